/*
 * Parent for product card bindings; its constructor receives the card's seven views in
 * alphabetical order of their names and hands the component, root and local field count to
 * ViewDataBinding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.pribevia.nft.widget.CornerTextView;

public abstract class ProductCardBindingBase extends ViewDataBinding {

    protected ProductCardBindingBase(Object bindingComponent, View root, int localFieldCount
        , TextView age
        , FlexboxLayout flTags
        , ImageView ivProductBg
        , TextView tvPrice
        , CornerTextView tvProductStatus
        , TextView tvProductTitle
        , TextView tvProductUser
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
