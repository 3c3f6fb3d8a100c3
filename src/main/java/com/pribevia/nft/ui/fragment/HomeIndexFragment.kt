package com.pribevia.nft.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pribevia.nft.R
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.base.BaseListFragment
import com.pribevia.nft.base.IntentUtils
import com.pribevia.nft.entity.BannerEntity
import com.pribevia.nft.entity.IndexEntity
import com.pribevia.nft.entity.IndexListEntity
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.ui.ProductDetailActivity
import com.pribevia.nft.ui.RealAuthActivity
import com.pribevia.nft.ui.UVerifyLoginActivity
import com.pribevia.nft.ui.WebActivity
import com.pribevia.nft.ui.adapter.IndexAdapter
import com.pribevia.nft.widget.CornerTextView
import io.reactivex.rxjava3.core.Observable

class HomeIndexFragment : BaseListFragment<IndexEntity, ViewDataBinding>(R.layout.fragment_index) {

    override fun initViews() {
        super.initViews()

        // 支持加载更多
        setLoadMoreEnabled(true)
    }

    override fun createAdapter(): BaseQuickAdapter<IndexEntity, *> {
        return IndexAdapter().apply {
            // Product types 0, 1 and 3 open the detail screen by id. Type 2 opens a web page and
            // needs non-null target_link and title. Other types are ignored.
            setOnItemClickListener { adapter, view, position ->
                when (getItem(position)!!.product_type) {
                    0, 1, 3 ->
                        IntentUtils.startFragmentActivityWithArgs(this@HomeIndexFragment,
                            ProductDetailActivity::class.java,
                            Bundle().apply {
                                putInt("id", getItem(position)!!.id)
                            })
                    2 ->
                        WebActivity.companion.start(
                            requireContext(),
                            getItem(position)!!.target_link!!,
                            getItem(position)!!.title!!
                        )
                    else -> {
                    }
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()


        // Banners come from a cached JSON string in prefs. A null or empty list returns early, so
        // no banner header is added.
        val bannerString = UserPrefs.getInstance().bannerEntity
        val bannerType = object : TypeToken<List<BannerEntity>>() {}.type
        val bannerData: List<BannerEntity>? = Gson().fromJson(bannerString, bannerType)
        if (bannerData.isNullOrEmpty()) {
            return
        }
        // A refresh binds the banner header already shown instead of a new, unattached one.
        val bannerView = if (adapter.headerLayoutCount == 0) View.inflate(context, R.layout.index_banner, null) else adapter.headerLayout!!.getChildAt(0)
        // The header is added only when none exists, so repeated loads do not stack banners.
        if (adapter.headerLayoutCount == 0) {
            adapter.addHeaderView(bannerView)
        }
        val banner = bannerView.findViewById<BGABanner>(R.id.banner)!!.apply {
            setAdapter { banner, itemView, model, position ->
                Glide.with(banner)
                    .load(model)
                    .dontAnimate()
                    .transform(CenterCrop(), RoundedCorners(55))
                    .into(itemView as ImageView)
            }
        }
        // These four lists run in parallel by banner position and must keep the same order and
        // length as bannerData.
        val listOfImg = arrayListOf<String>()
        val listOfTitle = arrayListOf<String>()
        val listOfTarget = arrayListOf<String>()
        val listOfType = arrayListOf<String>()

        bannerData.forEach {
            listOfImg.add(it.img)
            listOfTitle.add(it.title)
            listOfTarget.add(it.target)
            listOfType.add(it.type)
        }

        // Only image URLs are passed as models; titles and targets are looked up by position on
        // click.
        banner.setData(listOfImg, null)
        banner.setDelegate { banner, itemView, model, position ->
            if (listOfType[position] == "url") {
                WebActivity.companion.start(requireContext(), listOfTarget[position], listOfTitle[position])
            } else if (listOfType[position] == "product") {
                IntentUtils.startFragmentActivityWithArgs(this@HomeIndexFragment,
                    ProductDetailActivity::class.java,
                    Bundle().apply {
                        putInt("id", listOfTarget[position].toInt())
                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // An empty session key means logged out, so the login bar is shown. This runs in onResume
        // so the bar updates after returning from login or auth.
        if (UserPrefs.getInstance().sessionKey.isEmpty()) {
            binding.root.findViewById<RelativeLayout>(R.id.rl_login)!!.visibility = View.VISIBLE
            // The bar may still show the certification prompt from before a logout.
            binding.root.findViewById<TextView>(R.id.tvLoginOrCertTip)!!.text = "登录后即可参与抢购"
            binding.root.findViewById<CornerTextView>(R.id.tvLoginOrCert)!!.text = "立即登录"
            binding.root.findViewById<RelativeLayout>(R.id.rl_login)!!.setOnClickListener {
                IntentUtils.startFragmentActivityWithArgs(this@HomeIndexFragment, UVerifyLoginActivity::class.java, Bundle())
            }
        } else {
            // Cert levels 0 and 3 turn the bar into a real-name certification prompt. Any other
            // level hides it.
            when (UserEntity.self().cert_level) {
                0, 3 -> {
                    binding.root.findViewById<RelativeLayout>(R.id.rl_login)!!.visibility =
                        View.VISIBLE
                    binding.root.findViewById<TextView>(R.id.tvLoginOrCertTip)!!.text =
                        "完成实名认证，抢购快人一步"
                    binding.root.findViewById<CornerTextView>(R.id.tvLoginOrCert)!!.text =
                        "立即认证"
                    binding.root.findViewById<RelativeLayout>(R.id.rl_login)!!.setOnClickListener {
                        IntentUtils.startFragmentActivityWithArgs(this@HomeIndexFragment, RealAuthActivity::class.java, Bundle())
                    }
                }
                else -> binding.root.findViewById<RelativeLayout>(R.id.rl_login)!!.visibility =
                    View.GONE
            }
        }
    }

    override fun createRequest(): Observable<List<IndexEntity>> {
        return ApiService.holder.api.getProductList(keyword)
            .map {
                // Each response's next_url replaces keyword, so the following page request passes
                // it.
                keyword = it.meta.next_url
                (it.data as IndexListEntity).products
            }
    }
}
