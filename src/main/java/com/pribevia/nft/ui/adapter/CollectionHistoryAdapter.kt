/*
 * Binds each CollectionEntity row of the collection-history list. It shows the product's name,
 * creator title and a center-cropped cover with rounded corners, the collection status, and a body
 * block built from the entity's data_list. BaseQuickAdapter recycles row holders, so the body is
 * cleared and rebuilt on every bind rather than appended to.
 */
package com.pribevia.nft.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribevia.nft.R
import com.pribevia.nft.entity.CollectionEntity

class CollectionHistoryAdapter : BaseQuickAdapter<CollectionEntity, BaseViewHolder>(R.layout.item_collection_history) {
    @SuppressLint("Range")
    override fun convert(holder: BaseViewHolder, item: CollectionEntity) {
        holder.setText(R.id.tv_order_title, item.product?.name)
        holder.setText(R.id.tv_creator, item.product?.creator?.title)
        Glide.with(context)
            .load(item.product?.list_cover_img)
            .transform(
                CenterCrop(), RoundedCorners(15)
            )
            .into(holder.getView<ImageView>(R.id.iv_cover_img))

        holder.setText(R.id.tv_order_status, item.collection_status)
        val llOrderBody = holder.getView<LinearLayout>(R.id.ll_order_body)
        // Recycled holders still carry the child views of the row they showed before. Without
        // clearing, entries from an earlier item would stay above the new ones.
        llOrderBody.removeAllViews()
        if (item.data_list != null && item.data_list!!.isNotEmpty()) {
            llOrderBody.visibility = View.VISIBLE
            // Each entry inflates one title/content pair, in list order, so a data_list of three
            // entries yields three stacked rows.
            for (dataListBean in item.data_list!!) {
                val bodyView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_collection_history_data_list, llOrderBody, false)
                val fl = bodyView as FrameLayout
                val tvTitle = fl.findViewById<TextView>(R.id.tv_order_data_title)!!
                val tvContent = fl.findViewById<TextView>(R.id.tv_order_data_content)!!
                tvTitle.text = dataListBean.title
                tvContent.text = dataListBean.content
                llOrderBody.addView(fl)
            }
        } else {
            // A null or empty data_list hides the body so no blank block remains.
            llOrderBody.visibility = View.GONE
        }
    }
}
