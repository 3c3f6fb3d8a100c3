/*
 * Exposes the views of a save-card layout as public final fields, set once when a subclass
 * constructor passes them after ViewDataBinding's three base values.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

/**
 * 生成的databinding
 */
public abstract class AbstractSaveCardBinding extends ViewDataBinding {
    
    /**
     * Position decides which field each view lands in. The three ImageView and four TextView
     * parameters share types, so passing them in another order still compiles but fills the wrong
     * fields.
     */
    protected AbstractSaveCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCoverImg, ImageView ivQr, ImageView ivWanjing, LinearLayout llSaveBody, TextView tvCreator, CornerTextView tvNumber, TextView tvOwnerName, TextView tvProductName, TextView tvSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = ivCoverImg;
        this.qrImage = ivQr;
        this.saveBodyLayout = llSaveBody;
        this.creatorText = tvCreator;
        // numberText is typed CornerTextView, so the subclass must cast that slot to it.
        this.numberText = tvNumber;
        this.ownerNameText = tvOwnerName;
        this.productNameText = tvProductName;
        this.saveText = tvSave;
    }
    
    
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final LinearLayout saveBodyLayout;
    @NonNull
    public final TextView creatorText;
    @NonNull
    public final CornerTextView numberText;
    @NonNull
    public final TextView ownerNameText;
    @NonNull
    public final TextView productNameText;
    @NonNull
    public final TextView saveText;
}
