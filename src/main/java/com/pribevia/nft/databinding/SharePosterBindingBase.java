package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views arrive in alphabetical order of their names, and SharePosterBinding passes them in that
 * order, not slot order.
 */
public abstract class SharePosterBindingBase extends ViewDataBinding {

    protected SharePosterBindingBase(Object bindingComponent, View root, int localFieldCount
        , FrameLayout flDown
        , ImageView ivAppIcon
        , ImageView ivCoverImg
        , ImageView ivQr
        , TextView tvAppName
        , TextView tvAppSlogan
        , TextView tvShareTitle
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
