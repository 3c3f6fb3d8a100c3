/*
 * Base type for a collection list item layout; it passes the binding component, root view and
 * local field count to ViewDataBinding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * 生成的databinding
 */
public abstract class ItemCollectionBinding extends ViewDataBinding {
    
    /**
     * Takes six view arguments in a fixed order after the three base values.
     */
    protected ItemCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCreatorIcon, ImageView ivProductBg, TextView tvCreatorName, TextView tvNftSerialNo, TextView tvProductTitle, TextView tvStatus) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    
    
}
