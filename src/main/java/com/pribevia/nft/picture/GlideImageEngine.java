/*
 * Image engine that PictureSelector uses to draw pictures with Glide. Each implemented load first
 * checks the context with ActivityStateUtils and does nothing when its activity is finishing or
 * destroyed, since Glide cannot start a load for a destroyed activity.
 */
package com.pribevia.nft.picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.pribevia.nft.R;

/**
 * @desc Glide 加载引擎
 */
public final class GlideImageEngine implements ImageEngine {

    // Not part of PictureSelector 2.7's ImageEngine any more; kept as a plain method.
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // Loads the URL as an animated GIF, with the placeholder shown until it is ready.
        if (!ActivityStateUtils.isContextAlive(context)) return;
        Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!ActivityStateUtils.isContextAlive(context)) return;
        Glide.with(context)
                .load(url)
                .override(180, 180)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityStateUtils.isContextAlive(context)) return;
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityStateUtils.isContextAlive(context)) return;
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
            SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
    }

    public void loadImage(Context context, String url, ImageView imageView,
            SubsamplingScaleImageView longImageView) {

    }

}
