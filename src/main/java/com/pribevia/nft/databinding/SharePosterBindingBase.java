/*
 * Keeps the share poster's eight views as public final fields so callers reach them through the
 * binding; the subclass supplies them from its mapped slot array in this parameter order.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SharePosterBindingBase extends ViewDataBinding {
    public final FrameLayout flDown;
    public final ImageView ivAppIcon;
    public final ImageView ivCoverImg;
    public final ImageView ivQr;
    public final TextView tvAppName;
    public final TextView tvAppSlogan;
    public final TextView tvShareCreator;
    public final TextView tvShareTitle;

    protected SharePosterBindingBase(Object bindingComponent, View root, int localFieldCount
        , FrameLayout flDown
        , ImageView ivAppIcon
        , ImageView ivCoverImg
        , ImageView ivQr
        , TextView tvAppName
        , TextView tvAppSlogan
        , TextView tvShareCreator
        , TextView tvShareTitle
        ) {
        // Each field is assigned once, after the parent is built, from the parameter of the same
        // name. The types alone do not catch two same-typed arguments passed in the wrong order.
        super(bindingComponent, root, localFieldCount);
        this.flDown = flDown;
        this.ivAppIcon = ivAppIcon;
        this.ivCoverImg = ivCoverImg;
        this.ivQr = ivQr;
        this.tvAppName = tvAppName;
        this.tvAppSlogan = tvAppSlogan;
        this.tvShareCreator = tvShareCreator;
        this.tvShareTitle = tvShareTitle;
    }

}
