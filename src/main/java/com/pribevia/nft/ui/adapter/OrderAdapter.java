package com.pribevia.nft.ui.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.c.a.b;
import com.pribevia.nft.R;
import com.pribevia.nft.entity.ProductOrderEntity;

public final class OrderAdapter extends b<ProductOrderEntity, BaseViewHolder> {
    public OrderAdapter() {
        super(R.layout.item_order, null);
    }

    @Override
    @SuppressLint("Range")
    protected void p(BaseViewHolder holder, ProductOrderEntity item) {
        holder.setText(R.id.tv_order_title, item.getProduct() == null ? null : item.getProduct().getTitle());
        holder.setText(R.id.tv_order_status, item.getOrder_status());

        com.bumptech.glide.b.t(w()).y(item.getProduct() == null ? null : item.getProduct().getList_cover_img()).C0((ImageView) holder.getView(R.id.iv_cover_img));

        // Both a missing product and a product without a creator leave the creator text null. The
        // nested conditional checks the product before the creator, so neither case throws.
        holder.setText(R.id.tv_creator, item.getProduct() == null ? null : item.getProduct().getCreator() == null ? null : item.getProduct().getCreator().getTitle());
        holder.setText(R.id.tv_price, item.getPrice_s());
    }
}
