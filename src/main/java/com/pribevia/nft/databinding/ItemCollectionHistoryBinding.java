package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views arrive in alphabetical order of their names, so ItemCollectionHistoryBindingImpl passes them in that
 * order, not slot order.
 */
public abstract class ItemCollectionHistoryBinding extends ViewDataBinding {

    protected ItemCollectionHistoryBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView ivCoverImg
        , LinearLayout llOrderBody
        , RelativeLayout rlRecord
        , TextView tvCreator
        , TextView tvOrderStatus
        , TextView tvOrderTitle
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
