/*
 * Offers a collection detail screen's images, text views and a serial-number CornerTextView as
 * public final fields, each assigned once from a subclass constructor after the three values
 * handed to ViewDataBinding.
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
public abstract class ActivityCollectionDetailBinding extends ViewDataBinding {
    
    /**
     * Twenty view parameters follow the base values: seven ImageViews, one LinearLayout, then text
     * views with a CornerTextView among them. Views of the same type are placed by position only,
     * so a reordered call still compiles but fills the wrong fields.
     */
    protected ActivityCollectionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCover, ImageView ivCreatorHeader, ImageView ivDetails, ImageView ivLeft, ImageView ivOwnerAvatar, ImageView ivRight, ImageView ivThreeD, LinearLayout rlBuy, TextView title, TextView tvAnnoTitle, TextView tvAnnouncement, TextView tvCertify, TextView tvCreator, TextView tvDetailTitle, TextView tvHashCode, TextView tvOwnerName, CornerTextView tvSerialNo, TextView tvShare, TextView tvTencentCode, TextView tvZuan) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = ivCover;
        this.creatorHeaderImage = ivCreatorHeader;
        this.detailsImage = ivDetails;
        this.ownerAvatarImage = ivOwnerAvatar;
        this.threeDImage = ivThreeD;
        // The parameter named title fills titleText. The other names drop their iv or tv prefix
        // and gain Image or Text; for example, tvZuan becomes zuanText.
        this.titleText = title;
        this.annoTitleText = tvAnnoTitle;
        this.announcementText = tvAnnouncement;
        this.certifyText = tvCertify;
        this.creatorText = tvCreator;
        this.detailTitleText = tvDetailTitle;
        this.hashCodeText = tvHashCode;
        this.ownerNameText = tvOwnerName;
        this.serialNoText = tvSerialNo;
        this.shareText = tvShare;
        this.tencentCodeText = tvTencentCode;
        this.zuanText = tvZuan;
    }
    
    
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ImageView creatorHeaderImage;
    @NonNull
    public final ImageView detailsImage;
    @NonNull
    public final ImageView ownerAvatarImage;
    @NonNull
    public final ImageView threeDImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView annoTitleText;
    @NonNull
    public final TextView announcementText;
    @NonNull
    public final TextView certifyText;
    @NonNull
    public final TextView creatorText;
    @NonNull
    public final TextView detailTitleText;
    @NonNull
    public final TextView hashCodeText;
    @NonNull
    public final TextView ownerNameText;
    /**
     * serialNoText keeps the CornerTextView type, so the subclass must pass a view of that class
     * in the tvSerialNo position.
     */
    @NonNull
    public final CornerTextView serialNoText;
    @NonNull
    public final TextView shareText;
    @NonNull
    public final TextView tencentCodeText;
    @NonNull
    public final TextView zuanText;
}
