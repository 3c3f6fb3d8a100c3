/*
 * Holds the views of a media grid item: a remove button, a square image and two overlay icons. A
 * subclass passes them in by position, and this class keeps each as a public final field.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.SquareImageView;

public abstract class MediaItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final SquareImageView image;

  @NonNull
  public final ImageView hotIcon;

  @NonNull
  public final ImageView playIcon;

  /**
   * Parameter order must match MediaItemBindingImpl's casts. Both icons are plain ImageViews, so
   * swapping hotIcon and playIcon here would compile but bind the wrong view.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected MediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton removeButton, SquareImageView image, ImageView hotIcon, ImageView playIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.removeButton = removeButton;
    this.image = image;
    this.hotIcon = hotIcon;
    this.playIcon = playIcon;
  }
}
