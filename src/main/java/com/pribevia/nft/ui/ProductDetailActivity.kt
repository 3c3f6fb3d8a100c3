/*
 * Shows one product's details and drives its single action button through the login, subscribe,
 * enroll, draw-result and payment flows. loadProduct fetches the product named by the intent's
 * "id" and sets shared state (productType, productStatus, isSubscribed, canEnroll, rewardInstance)
 * along with the button's text and color. The buy button's click handler reads that state to
 * decide which request to send. For a product that has not opened yet, startCountdown ticks once a
 * second and, at zero, flips canEnroll and productStatus so the next click goes ahead. A
 * successful enroll and the local broadcast caught by wePayReceiver both call loadProduct again,
 * which rebuilds that state from the server.
 */
package com.pribevia.nft.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.bumptech.glide.Glide
import com.pribevia.nft.R
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.base.IntentUtils
import com.pribevia.nft.databinding.NftDetailBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.face.PayViewModel
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.ui.dialog.PayMethodDialog
import com.pribevia.nft.ui.dialog.RewardResultDialog
import com.pribevia.nft.ui.dialog.ShareDialog
import com.pribevia.nft.util.ToastUtils
import com.pribevia.nft.util.TimeUtils
import com.pribevia.nft.widget.CornerTextView
import io.reactivex.rxjava3.core.Observable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Every request and the countdown are bound to ON_DESTROY through AutoDispose, so each one is
 * disposed when the activity is destroyed.
 */
class ProductDetailActivity :
    BaseActivity<NftDetailBinding>(R.layout.activity_product_detail) {
    /**
     * Mirrors the server's is_subscribe after each load and is also set locally after a successful
     * subscribe. It picks the "已订阅" or "订 阅" label during the countdown and blocks a second
     * subscribe request.
     */
    private var isSubscribed = false
    /**
     * Gates every step of the click handler after the subscribe step. loadProduct resets it to
     * false on each successful load. It becomes true only for a rewarded product, for begin_enroll
     * or ready_for_sale when exceed_limit is false, or when the countdown reaches zero.
     */
    private var canEnroll = false
    override fun initViews() {
        // productId is 0 when the intent has no "id" extra, and the request is still sent with
        // "0".
        loadProduct(productId.toString())
        // Registered here and unregistered in onDestroy, and the two calls must stay paired.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wePayReceiver, IntentFilter("com.pribevia.nft.wepay"))

        bindingView.buyButton.setOnClickListener {
            // A user who is not logged in is sent to the login screen and nothing else happens,
            // even for an unsubscribed product that has not started.
            if (!UserEntity.isLogin()) {
                IntentUtils.startActivityWithArgs(this, UVerifyLoginActivity::class.java, Bundle())
                return@setOnClickListener
            }
            // Subscribing is possible only while productStatus is still "not_start", because the
            // countdown changes it at zero. Success does not reload the product: only the flag and
            // the grey fill change, and the countdown shows "已订阅" on its next tick.
            if (!isSubscribed && productStatus == "not_start") {
                //预约
                RxLoadingTransformer.INSTANCE.applySchedulers(
                    ApiService.holder.api.subscribeProduct(productId.toString())
                ).let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
                    .to(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                this,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    )
                    .subscribe { apiResult ->
                        if (apiResult.isOk()) {
                            isSubscribed = true
                            bindingView.buyButton.setNormalColor(Color.parseColor("#999999"))
                        }
                    }
                return@setOnClickListener
            }

            // This click does nothing when canEnroll is false. That covers a subscribed product
            // that has not started, a sold-out or ended product, and one whose exceed_limit is
            // true.
            if (!canEnroll) {
                return@setOnClickListener
            }
            // Certification levels 0, 1 and 3 each stop here with their own toast. Any other level
            // goes on to enroll, fetch the draw result or pay.
            if (UserEntity.instance.cert_level == 0) {
                ToastUtils.show("请先完成认证")
                return@setOnClickListener
            }
            if (UserEntity.instance.cert_level == 1) {
                ToastUtils.show("您的信息还在认证审核中")
                return@setOnClickListener
            }

            if (UserEntity.instance.cert_level == 3) {
                ToastUtils.show("待人脸认证")
                return@setOnClickListener
            }

            // Type 1 products are never paid for. An "已开奖" button fetches the draw result, and any
            // other enabled state enrolls and then reloads the product. Every other type falls
            // through to the payment picker.
            if (productType == 1) {
                // loadProduct writes "已开奖" only for status "rewarded", and it sets canEnroll there
                // too, so this label is what selects the draw-result request.
                if (bindingView.buyButton.text == "已开奖") {
                    //获取抽签结果
                    RxLoadingTransformer.INSTANCE.applySchedulers(
                        ApiService.holder.api.getRewardResult(productId.toString())
                    ).let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }.to(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                this,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    ).subscribe {
                        // The dialog is shown only when the last loaded is_reward_instance was 1;
                        // otherwise a successful result is dropped without any feedback.
                        if (it.isOk() && rewardInstance == 1) {
                            var rewardResult = it.data.is_reward
                            var msg = it.data.msg!!
                            val dialog = RewardResultDialog.factory.newInstance(rewardResult, msg)
                            dialog.show(supportFragmentManager, "tranfer-dialog")
                        }
                    }
                    return@setOnClickListener
                }
                //报名
                RxLoadingTransformer.INSTANCE.applySchedulers(
                    ApiService.holder.api.enrollProduct(productId.toString())
                ).let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
                    .to(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                this,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    )
                    .subscribe {
                        // After a successful enroll the whole product is reloaded, so button text,
                        // color and canEnroll come from the server again.
                        if (it.isOk()) {
                            ToastUtils.show("报名成功")
                            loadProduct(productId.toString())
                        }
                    }
                return@setOnClickListener
            }

            //支付 拉起对应的支付
            showPayPicker()
        }
    }


    /**
     * Read once on first use, and every request on this screen sends its string form.
     */
    private val productId by lazy { intent.getIntExtra("id", 0) }

    /**
     * Created lazily from this activity's ViewModelProvider, so it is built only when the first
     * payment method is picked.
     */
    private val payViewModel by lazy { ViewModelProvider(this).get(PayViewModel::class.java) }
    /**
     * Starts at 2, so until the first successful load the click handler treats the product as one
     * to pay for. canEnroll is still false then, so no payment starts.
     */
    private var productType = 2
    /**
     * Holds product_status as a string. The click handler compares it with "not_start", and
     * startCountdown overwrites it at zero.
     */
    private var productStatus = ""
    /**
     * Copied from is_reward_instance only for type 1 products; for any other type it keeps its
     * previous value.
     */
    private var rewardInstance = 1

    /**
     * Opens the payment method dialog. The chosen channel goes to PayViewModel.createOrderAndPay
     * together with the product id and "0", and the Boolean it emits is only logged. Product state
     * is refreshed by the wePayReceiver broadcast, not by this result.
     */
    private fun showPayPicker() {
        val dialog = PayMethodDialog.factory.newInstance()
        dialog.setPickerListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onPayMethodSelected(channel: String) {
                payViewModel.createOrderAndPay(this@ProductDetailActivity, productId.toString() , "0", channel)
                    .to(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                this@ProductDetailActivity,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    )
                    .subscribe(::logPayStatus)
            }

            private fun logPayStatus(success: Boolean) {
                Log.i("", "pay status" + success);
            }
        })
        dialog.show(supportFragmentManager, "picker-dialog")
    }

    /**
     * Runs on every resume, so coming back from the login or certification screen updates the
     * banner. Logged-in status is judged here by the session key, while the click handler uses
     * UserEntity.isLogin().
     */
    override fun onResume() {
        super.onResume()
        if (UserPrefs.getInstance().sessionKey.isEmpty()) {
            bindingView.loginLayout.visibility = View.VISIBLE
            bindingView.loginLayout.setOnClickListener {
                IntentUtils.startActivityWithArgs(this, UVerifyLoginActivity::class.java, Bundle())
            }
        } else {
            // Levels 0 and 3 show the certification prompt. Level 1 hides the banner, although the
            // click handler still stops that user with a toast.
            if (UserEntity.instance.cert_level == 0 || UserEntity.instance.cert_level == 3) {
                bindingView.loginLayout.visibility = View.VISIBLE
                bindingView.loginOrCertTip.text = "完成实名认证，抢购快人一步"
                bindingView.loginOrCertButton.text = "立即认证"
                bindingView.loginLayout.setOnClickListener {
                    IntentUtils.startActivityWithArgs(this, RealAuthActivity::class.java, Bundle())
                }
            } else {
                bindingView.loginLayout.visibility = View.GONE
            }
        }
    }


    /**
     * A local broadcast with this action reloads the product so the button matches the server
     * again; any other action is ignored.
     */
    private val wePayReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "com.pribevia.nft.wepay") {
                loadProduct(productId.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wePayReceiver)
    }

    /**
     * intervalRange(0, countdown + 1, 0, 1, SECONDS) emits 0, 1, …, countdown, the first at once
     * and then one per second. For countdown 90, tick 0 shows 00:01:30, tick 89 shows 00:00:01 and
     * tick 90 opens the button. unix is used only for the date form, and productType picks the
     * labels.
     */
    private fun startCountdown(countdown: Long, unix: Long, productType: Int) {
        RxLoadingTransformer.INSTANCE
            .applySchedulers(Observable.intervalRange(0, countdown + 1, 0, 1, TimeUnit.SECONDS))
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe {
                // At zero the product opens on the client side without a reload. canEnroll becomes
                // true and productStatus takes the value loadProduct would set for the open state,
                // so the next click enrolls or pays.
                if (countdown == it) {
                    canEnroll = true
                    bindingView.buyButton.setNormalColor(Color.parseColor("#b48c5a"))
                    if (productType == 1) {
                        bindingView.buyButton.text = "开始报名"
                        productStatus = "begin_enroll"
                    } else {
                        bindingView.buyButton.text = "立即抢购"
                        productStatus = "ready_for_sale"
                    }
                } else {
                    // Builds a two-line label: the three-character subscribe state, a newline,
                    // then the time left.
                    val spannable = SpannableStringBuilder()
                    val formatted = formatTimeLeft(countdown - it, unix, productType)
                    // Only the date form ends in "售" or "始", and it gets an extra space after the
                    // newline that the countdown form does not.
                    if (formatted.contains("售") || formatted.contains("始")) {
                        if (isSubscribed) {
                            spannable.append("已订阅\n $formatted")
                        } else {
                            spannable.append("订 阅\n $formatted")
                        }
                    } else {
                        if (isSubscribed) {
                            spannable.append("已订阅\n$formatted")
                        } else {
                            spannable.append("订 阅\n$formatted")
                        }
                    }
                    // "已订阅" and "订 阅" are both three characters long, so characters 0 to 3 get
                    // 16dp and the newline plus the time get 12dp.
                    spannable.setSpan(
                        AbsoluteSizeSpan(16, true),
                        0,
                        3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        AbsoluteSizeSpan(12, true),
                        3,
                        spannable.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    bindingView.buyButton.setText(spannable)
                }
            }
    }

    /**
     * Below one day it returns HH:MM:SS, with each part padded to two digits. Example: 3725 gives
     * hours 1, then leave 125, minutes 2 and seconds 5, so the result is "01:02:05".
     */
    fun formatTimeLeft(countdown: Long, unix: Long, type: Int): String {
        // From one day on the output is the opening date with a "开售" suffix ("开始" for type 1), not
        // a countdown. The timestamp is in seconds, so it is multiplied by 1000 for
        // SimpleDateFormat. Callers rely on those two suffix characters to tell the two forms
        // apart.
        if (countdown >= 3600 * 24) {
            var saleSuffix = "开售"
            if (type == 1) {
                saleSuffix = "开始"
            }
            return SimpleDateFormat("MM.dd HH:mm $saleSuffix", Locale.CHINA).format(unix * 1000)
        }
        // Since the early return already handles a day or more, this modulo leaves the value
        // unchanged.
        var leave = countdown % (3600 * 24)

        val hours = leave / 3600
        leave %= 3600

        val minutes = leave / 60

        // Taken from countdown directly; because 3600 and 86400 are multiples of 60, this equals
        // leave % 60.
        val seconds = countdown % 60

        // For counts from 0 up to one day, hours stay below 24, so the result is eight characters
        // long.
        return (if(hours < 10) "0$hours" else "$hours") + ':' +
            (if(minutes < 10) "0$minutes" else "$minutes") + ':' +
            (if(seconds < 10) "0$seconds" else "$seconds")
    }

    /**
     * Each successful response rebuilds the screen: it clears canEnroll, copies the type, status
     * and subscribe flag, sets the button by type and status, then fills the title, images, tags,
     * texts, price and share handler. A failed response changes nothing.
     */
    @SuppressLint("Range", "SimpleDateFormat")
    fun loadProduct(id: String) {
        RxLoadingTransformer.INSTANCE
            .applySchedulers(ApiService.holder.api.getProductDetail(id))
            .let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            ).subscribe {
                if (it.isOk()) {
                    // Cleared before the branches, so only a status that allows action turns the
                    // button back on. Any status not matched below leaves it false.
                    canEnroll = false
                    productType = it.data.product.product_type
                    productStatus = it.data.product.product_status.toString()
                    isSubscribed = it.data.product.is_subscribe
                    // Type 1 products hide the price and follow the enroll and draw states; other
                    // types go by stock and sale status.
                    if (it.data.product.product_type == 1) {
                        bindingView.price.visibility = View.GONE
                        rewardInstance = it.data.product.is_reward_instance
                        if (it.data.product.product_status == "rewarded") {
                            //已开奖
                            bindingView.buyButton.text = "已开奖"
                            canEnroll = true
                        } else if (it.data.product.product_status == "begin_enroll") {
                            //开始报名
                            bindingView.buyButton.text = "开始报名"
                            // When exceed_limit is true the label stays, but the button remains
                            // disabled and does not get the #b48c5a fill.
                            if (!it.data.product.exceed_limit) {
                                canEnroll = true
                                bindingView.buyButton.setNormalColor(Color.parseColor("#b48c5a"))
                            }
                        } else if (it.data.product.product_status == "end_enroll") {
                            //已结束报名
                            val spannable = SpannableStringBuilder()
                            // The draw time from reward_on follows the newline, and the same
                            // 16dp/12dp split used by the countdown makes "待开奖" the larger line.
                            spannable.append("待开奖\n" + TimeUtils.formatShortDateTime(it.data.product.reward_on))
                            spannable.setSpan(
                                AbsoluteSizeSpan(16, true),
                                0,
                                3,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannable.setSpan(
                                AbsoluteSizeSpan(12, true),
                                3,
                                spannable.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            bindingView.buyButton.setText(spannable)
                        } else if (it.data.product.product_status == "not_start") {
                            //未开始
                            bindingView.buyButton.setText("未开始")
                            // "已订阅" replaces "未开始", and the first countdown tick overwrites either
                            // label if a countdown starts.
                            if (it.data.product.is_subscribe) {
                                bindingView.buyButton.setText("已订阅")
                            }
                            // open_on is in seconds, so the current time is divided by 1000.
                            // Example: open_on one hour ahead gives 3600, and the button then
                            // shows 01:00:00. At 0 or below, no countdown runs and canEnroll stays
                            // false.
                            val countdown =
                                (it.data.product.open_on - System.currentTimeMillis() / 1000)
                            if (countdown > 0) {
                                startCountdown(countdown, it.data.product.open_on, it.data.product.product_type)
                            }
                        } else if (it.data.product.product_status == "end") {
                            //已结束
                            bindingView.buyButton.text = "已结束"
                        }
                    } else {
                        // Stock is checked first: a remain_num of 0 or less shows "已售罄" whatever
                        // the status is.
                        if (it.data.product.remain_num > 0) {
                            if (it.data.product.product_status == "not_start") {
                                if(it.data.product.is_subscribe){
                                    bindingView.buyButton.setText("已订阅")
                                }else{
                                    // Only an unsubscribed product gets the #b48c5a fill, because
                                    // a click here sends the subscribe request.
                                    bindingView.buyButton.setText("订阅")
                                    bindingView.buyButton.setNormalColor(Color.parseColor("#b48c5a"))
                                }
                                var countdown =
                                    (it.data.product.open_on - System.currentTimeMillis() / 1000)
                                if (countdown > 0) {
                                    startCountdown(
                                        countdown,
                                        it.data.product.open_on,
                                        it.data.product.product_type
                                    )
                                }
                            } else if (it.data.product.product_status == "sold_out") {
                                bindingView.buyButton.setText("已售罄")
                            } else if (it.data.product.product_status == "ready_for_sale") {
                                bindingView.buyButton.setText("立即抢购")
                                if (!it.data.product.exceed_limit) {
                                    canEnroll = true
                                    bindingView.buyButton.setNormalColor(Color.parseColor("#b48c5a"))
                                }
                            } else if (it.data.product.product_status == "end") {
                                bindingView.buyButton.setText("已结束")
                            }
                        } else {
                            bindingView.buyButton.setText("已售罄")
                        }
                    }
                    bindingView.title.setText(it.data.product.title)
                    Glide.with(this).load(it.data.product.cover_img).into(
                        bindingView.coverImage
                    )
                    // Cleared first, so a reload replaces the tags instead of adding to them.
                    bindingView.tagLayout.removeAllViews()
                    for (tag in it.data.product.tags) {
                        val tagView = LayoutInflater.from(this)
                            .inflate(R.layout.layout_tag, bindingView.tagLayout, false)
                        // The root of layout_tag must be a CornerTextView or this cast throws.
                        val tagTextView = tagView as CornerTextView
                        tagTextView.text = tag.text
                        // tag.bg and tag.color must be strings that Color.parseColor accepts, or
                        // it throws IllegalArgumentException.
                        tagTextView.setNormalColor(Color.parseColor(tag.bg))
                        tagTextView.setTextColor(Color.parseColor(tag.color))
                        tagTextView.paint.isFakeBoldText = tag.bold
                        bindingView.tagLayout.addView(tagTextView)
                    }
                    bindingView.detailTitle.setText(it.data.product.detail_title)

                    Glide.with(this).load(it.data.product.details).into(
                        bindingView.detailsImage
                    )

                    // creator and issuer may be null, in which case null is passed to setText.
                    bindingView.creatorDesc.setText(it.data.product.creator?.title)
                    bindingView.issuerDesc.setText(it.data.product.issuer?.title)
                    bindingView.annoTitle.setText(it.data.product.ann_title)
                    bindingView.announcement.setText(it.data.product.announcement)
                    bindingView.price.setText(it.data.product.price_s.toString())

                    // The listener captures the product from this response, and each reload
                    // replaces it. The link comes from getShareLink, called with null and the
                    // product id.
                    bindingView.shareImage.setOnClickListener { _ ->
                        RxLoadingTransformer.INSTANCE.applySchedulers(
                            ApiService.holder.api.getShareLink(
                                null,
                                it.data.product.id.toString()
                            )
                        ).let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }.to(
                            AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                    this,
                                    Lifecycle.Event.ON_DESTROY
                                )
                            )
                        ).subscribe { result ->
                            if (result.isOk()) {
                                // list_cover_img and title are asserted non-null, while a missing
                                // creator becomes an empty string.
                                ShareDialog.create(
                                    result.data.link,
                                    it.data.product.list_cover_img!!,
                                    it.data.product.title!!,
                                    it.data.product.creator?.title ?: ""
                                )
                                    .show(supportFragmentManager, "share_product")
                            }
                        }
                    }
                }

            }
    }
}
