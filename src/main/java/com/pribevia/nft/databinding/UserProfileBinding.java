/*
 * Holds the views of a user profile screen: layouts for avatar, username, verification, a password
 * entry and unregistering, plus the avatar image and the username, phone, password and verify
 * status texts. A subclass passes them in by position, and this class keeps each as a public final
 * field.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class UserProfileBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout erjiPwdLayout;

  @NonNull
  public final FrameLayout verifyLayout;

  @NonNull
  public final FrameLayout unregisterLayout;

  @NonNull
  public final FrameLayout userHeadLayout;

  @NonNull
  public final FrameLayout usernameLayout;

  @NonNull
  public final ImageView userHeader;

  @NonNull
  public final TextView erjiPwd;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView verifyStatus;

  /**
   * Order must match UserProfileBindingImpl's casts. Five parameters are FrameLayouts and four are
   * TextViews, so a reorder here compiles but wires clicks or text to the wrong row. For example,
   * erjiPwdLayout comes from bindings[8] and verifyLayout from bindings[6].
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected UserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout erjiPwdLayout,
      FrameLayout verifyLayout, FrameLayout unregisterLayout, FrameLayout userHeadLayout,
      FrameLayout usernameLayout, ImageView userHeader, TextView erjiPwd, TextView phoneNumber,
      TextView username, TextView verifyStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.erjiPwdLayout = erjiPwdLayout;
    this.verifyLayout = verifyLayout;
    this.unregisterLayout = unregisterLayout;
    this.userHeadLayout = userHeadLayout;
    this.usernameLayout = usernameLayout;
    this.userHeader = userHeader;
    this.erjiPwd = erjiPwd;
    this.phoneNumber = phoneNumber;
    this.username = username;
    this.verifyStatus = verifyStatus;
  }
}
