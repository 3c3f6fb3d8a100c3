/*
 * Binds each product order into an item_order row: the product title, order status, cover image,
 * creator name and the price text from getPrice_s. Every product-derived field becomes null when
 * the order has no product, and the creator name also becomes null when the product has no
 * creator.
 */
package com.pribevia.nft.ui.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.R;
import com.pribevia.nft.entity.ProductOrderEntity;

public final class OrderAdapter extends BaseQuickAdapter<ProductOrderEntity, BaseViewHolder> {
    public OrderAdapter() {
        super(R.layout.item_order, null);
    }

    @Override
    @SuppressLint("Range")
    protected void convert(BaseViewHolder holder, ProductOrderEntity item) {
        holder.setText(R.id.tv_order_title, item.getProduct() == null ? null : item.getProduct().getTitle());
        holder.setText(R.id.tv_order_status, item.getOrder_status());

        // The cover is loaded with no crop or corner transform, unlike the collection list.
        Glide.with(getContext()).load(item.getProduct() == null ? null : item.getProduct().getList_cover_img()).into((ImageView) holder.getView(R.id.iv_cover_img));

        holder.setText(R.id.tv_creator, item.getProduct() == null ? null : item.getProduct().getCreator() == null ? null : item.getProduct().getCreator().getTitle());
        holder.setText(R.id.tv_price, item.getPrice_s());
    }
}
