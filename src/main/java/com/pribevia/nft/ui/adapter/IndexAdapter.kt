/*
 * Feeds a paged list of IndexEntity items with a load-more footer. When a footer holder is
 * created, its end-of-list view gets a fixed text. Each item bind picks a status label from
 * product_type and product_status, then sets a rounded cover, title, creator, a row of styled tags
 * and the price string. Tags are rebuilt per bind because holders are recycled.
 */
package com.pribevia.nft.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.pribevia.nft.R
import com.pribevia.nft.entity.IndexEntity
import com.pribevia.nft.util.TimeUtils
import com.pribevia.nft.widget.CornerTextView

class IndexAdapter : BaseQuickAdapter<IndexEntity, BaseViewHolder>(R.layout.item_index), LoadMoreModule {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // Only the load-more footer type is changed, and normal item holders pass through
        // unchanged. The text goes to the first child of the end view's FrameLayout, which must be
        // a TextView or the cast throws.
        if (viewType == LOAD_MORE_VIEW) {
            val loadingView = loadMoreModule.loadMoreView.getLoadEndView(viewHolder)
            val loadMoreLoadingEndView = loadingView.findViewById<FrameLayout>(R.id.load_more_load_end_view)!!
            val tvLoading = loadMoreLoadingEndView.getChildAt(0) as TextView
            tvLoading.text = "没有更多数据了"
        }
        return viewHolder
    }

    @SuppressLint("Range")
    override fun convert(holder: BaseViewHolder, item: IndexEntity) {

        // The label is shown again on every bind because product_type 2 hides it, and a recycled
        // holder would otherwise stay hidden for the next item.
        holder.setVisible(R.id.tv_product_status, true)
        // Type 1 uses the states rewarded, begin_enroll, end_enroll, not_start and end. Type 2
        // shows no label. Every other type uses sold_out, ready_for_sale, not_start and end. A
        // status outside the matching set leaves the text and color the holder showed last.
        if (item.product_type == 1) {
            if (item.product_status == "rewarded") {
                holder.setText(R.id.tv_product_status, "已开奖")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "begin_enroll") {
                holder.setText(R.id.tv_product_status, "报名中")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "end_enroll") {
                holder.setText(R.id.tv_product_status, "待开奖")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "not_start") {
                // For not_start the label is open_on formatted by TimeUtils.formatShortDateTime
                // plus a suffix; this branch and the sale branch append different suffixes.
                holder.setText(R.id.tv_product_status, TimeUtils.formatShortDateTime(item.open_on) + "开始")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "end") {
                holder.setText(R.id.tv_product_status, "已结束")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#999999"))
            }

        } else if (item.product_type == 2) {
            holder.setVisible(R.id.tv_product_status, false)
        } else {
            if (item.product_status == "sold_out") {
                holder.setText(R.id.tv_product_status, "已售罄")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#999999"))
            } else if (item.product_status == "ready_for_sale") {
                holder.setText(R.id.tv_product_status, "已开售")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "not_start") {
                holder.setText(R.id.tv_product_status, TimeUtils.formatShortDateTime(item.open_on) + "开售")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#00FF00"))
            } else if (item.product_status == "end") {
                holder.setText(R.id.tv_product_status, "已结束")
                holder.setTextColor(R.id.tv_product_status, Color.parseColor("#999999"))
            }
        }


        Glide.with(context).load(item.list_cover_img)
            .transform(
                CenterCrop(), RoundedCorners(55)
            ).into(holder.getView<ImageView>(R.id.iv_product_bg))
        holder.setText(R.id.tv_product_title, item.title)
        holder.setText(R.id.tv_product_user, item.creator?.title)

        val flTags = holder.getView<FlexboxLayout>(R.id.fl_tags)
        // Old tags are removed first so tags from a previously bound item don't pile up in a
        // recycled row.
        flTags.removeAllViews()

        for (tag in item.tags) {
            val tagView = LayoutInflater.from(context).inflate(R.layout.layout_tag, flTags, false) as CornerTextView
            tagView.text = tag.text
            // Color.parseColor throws IllegalArgumentException on a string it can't parse, so
            // every tag needs valid bg and color strings.
            tagView.setNormalColor(Color.parseColor(tag.bg))
            tagView.setTextColor(Color.parseColor(tag.color))
            tagView.paint.isFakeBoldText = tag.bold
            flTags.addView(tagView)
        }

        holder.setText(R.id.tv_price, item.price_s)

    }
}
