/*
 * Presents a certificate screen's detail icon, a container layout and several name and hash text
 * views as public final fields, each assigned once by a subclass constructor.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * 生成的databinding
 */
public abstract class ActivityCertificateBinding extends ViewDataBinding {
    
    /**
     * Fields are declared in a different order from these parameters. Only the parameter position
     * decides which view each field gets, so callers must follow this list, not the field list
     * below.
     */
    protected ActivityCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView detailsIcon, LinearLayout liuzhuanContainer, TextView annoTitle, TextView creatorName, TextView hashCode, TextView issuerName, TextView nftClassName, TextView ownerName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailsIcon = detailsIcon;
        this.liuzhuanContainer = liuzhuanContainer;
        this.creatorName = creatorName;
        this.hashCode = hashCode;
        this.issuerName = issuerName;
        this.nftClassName = nftClassName;
        this.ownerName = ownerName;
    }
    
    @NonNull
    public final ImageView detailsIcon;
    @NonNull
    public final TextView nftClassName;
    @NonNull
    public final TextView creatorName;
    @NonNull
    public final TextView hashCode;
    @NonNull
    public final TextView issuerName;
    @NonNull
    public final TextView ownerName;
    @NonNull
    public final LinearLayout liuzhuanContainer;
}
