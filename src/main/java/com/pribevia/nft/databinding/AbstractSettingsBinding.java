/*
 * Gives a settings layout's rows, avatar and text views typed public final fields, each set once
 * from a subclass constructor after the three values passed up to ViewDataBinding. Callers then
 * use the fields instead of looking views up.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * 生成的databinding
 */
public abstract class AbstractSettingsBinding extends ViewDataBinding {
    
    /**
     * The six FrameLayout parameters and the six TextView parameters each share a type, so only
     * their order ties a view to its field. The subclass must pass them exactly in the order
     * declared here.
     */
    protected AbstractSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clInfo, FrameLayout flAddress, FrameLayout flBlockchain, FrameLayout flCheckVersion, FrameLayout flFeedback, FrameLayout flLogout, FrameLayout flPersonalInfo, ImageView ivUserHeader, TextView tvCurrentVersion, TextView tvIdNumber, TextView tvPAndL, TextView tvUsername, TextView tvWalletAddress, TextView tvWalletAddressNull) {
        super(_bindingComponent, _root, _localFieldCount);
        // Field names drop the prefix and add Row or Text: flAddress becomes addressRow, and
        // tvPAndL becomes pAndLText.
        this.addressRow = flAddress;
        this.blockchainRow = flBlockchain;
        this.checkVersionRow = flCheckVersion;
        this.feedbackRow = flFeedback;
        this.logoutRow = flLogout;
        this.personalInfoRow = flPersonalInfo;
        this.userHeader = ivUserHeader;
        this.currentVersionText = tvCurrentVersion;
        this.idNumberText = tvIdNumber;
        this.pAndLText = tvPAndL;
        this.usernameText = tvUsername;
        this.walletAddressText = tvWalletAddress;
        this.walletAddressNullText = tvWalletAddressNull;
    }
    
    
    @NonNull
    public final FrameLayout addressRow;
    @NonNull
    public final FrameLayout blockchainRow;
    @NonNull
    public final FrameLayout checkVersionRow;
    @NonNull
    public final FrameLayout feedbackRow;
    @NonNull
    public final FrameLayout logoutRow;
    @NonNull
    public final FrameLayout personalInfoRow;
    @NonNull
    public final ImageView userHeader;
    @NonNull
    public final TextView currentVersionText;
    @NonNull
    public final TextView idNumberText;
    @NonNull
    public final TextView pAndLText;
    @NonNull
    public final TextView usernameText;
    @NonNull
    public final TextView walletAddressText;
    @NonNull
    public final TextView walletAddressNullText;
}
