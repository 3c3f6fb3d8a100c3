/*
 * Binds each collection record into an item_collection row: product name, collection status and
 * serial number as text, the creator's name and round avatar, and a rounded cover image. A missing
 * product or creator turns each field that depends on it into null instead of failing. An empty
 * serial number shows a fixed placeholder text.
 */
package com.pribevia.nft.ui.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.R;
import com.pribevia.nft.entity.CollectionEntity;
import com.pribevia.nft.entity.NftClass;

public final class CollectionAdapter extends BaseQuickAdapter<CollectionEntity, BaseViewHolder> {
    public CollectionAdapter() {
        super(R.layout.item_collection, null);
    }

    @Override
    @SuppressLint("Range")
    protected void convert(BaseViewHolder holder, CollectionEntity item) {
        final NftClass nftClass = item.getProduct();
        holder.setText(R.id.tv_product_title, nftClass == null ? null : nftClass.getName());
        holder.setText(R.id.tv_status, item.getCollection_status());
        // Null and empty serial numbers are treated alike, so a record holding "" still gets the
        // placeholder instead of a blank field.
        if (item.getNft_serial_no() == null || item.getNft_serial_no().length() == 0) {
            holder.setText(R.id.tv_nft_serial_no, "待转入");
        } else {
            holder.setText(R.id.tv_nft_serial_no, item.getNft_serial_no());
        }

        holder.setText(R.id.tv_creator_name, item.getProduct() == null || item.getProduct().getCreator() == null ? null : item.getProduct().getCreator().getTitle());

        Glide.with(getContext())
            .load(item.getProduct() == null || item.getProduct().getCreator() == null ? null : item.getProduct().getCreator().getAvatar_url())
            .circleCrop()
            .into((ImageView) holder.getView(R.id.iv_creator_icon));

        // CenterCrop runs before RoundedCorners(15), so the image is first cropped to fill the
        // view and only then has its corners cut.
        Glide.with(getContext())
            .load(item.getProduct() == null ? null : item.getProduct().getList_cover_img())
            .transform(new CenterCrop(), new RoundedCorners(15))
            .into((ImageView) holder.getView(R.id.iv_product_bg));
    }
}
