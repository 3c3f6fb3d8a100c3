/*
 * Holds the views of a detail screen: cover, share and details images, a tag layout, and title,
 * creator, issuer and announcement texts. It also covers a login-or-cert area and a price and buy
 * row. A subclass finds twenty views and passes them in by position, and this class exposes
 * fifteen of them as public final fields.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.pribevia.nft.widget.CornerTextView;

public abstract class NftDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView detailsImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final RelativeLayout loginLayout;

  /**
   * A FlexboxLayout from the flexbox library, so tag views added to it wrap onto new lines when a
   * row is full.
   */
  @NonNull
  public final FlexboxLayout tagLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView annoTitle;

  @NonNull
  public final TextView announcement;

  /**
   * buyButton and loginOrCertButton are CornerTextView instances rather than Button widgets, so
   * callers treat them as views with click listeners.
   */
  @NonNull
  public final CornerTextView buyButton;

  @NonNull
  public final TextView creatorDesc;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final TextView issuerDesc;

  @NonNull
  public final CornerTextView loginOrCertButton;

  @NonNull
  public final TextView loginOrCertTip;

  @NonNull
  public final TextView price;

  /**
   * Order must match NftDetailBindingImpl's casts, not the layout's slot numbers. For example,
   * detailsImage comes from bindings[8] and shareImage from bindings[2]. Many parameters share a
   * type, so a reorder here compiles yet binds the wrong views.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected NftDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, ImageView detailsImage, ImageView leftImage, ImageView rightImage,
      ImageView shareImage, RelativeLayout buyLayout, RelativeLayout loginLayout,
      FlexboxLayout tagLayout, TextView title, TextView annoTitle, TextView announcement,
      CornerTextView buyButton, TextView creatorTitle, TextView creatorDesc, TextView detailTitle,
      TextView issuerTitle, TextView issuerDesc, CornerTextView loginOrCertButton,
      TextView loginOrCertTip, TextView price) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.detailsImage = detailsImage;
    this.shareImage = shareImage;
    this.loginLayout = loginLayout;
    this.tagLayout = tagLayout;
    this.title = title;
    this.annoTitle = annoTitle;
    this.announcement = announcement;
    this.buyButton = buyButton;
    this.creatorDesc = creatorDesc;
    this.detailTitle = detailTitle;
    this.issuerDesc = issuerDesc;
    this.loginOrCertButton = loginOrCertButton;
    this.loginOrCertTip = loginOrCertTip;
    this.price = price;
  }
}
