/*
 * Holds the views of a tab bar with index and personal entries. A subclass passes in the views it
 * found, and this class keeps the index entry layout, the root layout and the unread badge as
 * public final fields.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class MainTabBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llIndex;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CornerTextView personalUnread;

  /**
   * rootLayout is the layout's root view itself. MainTabBindingImpl passes bindings[0] here
   * instead of holding a separate root field, so the root is reachable through this public field.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected MainTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llIndex, ImageView navIndex, ImageView navMe, LinearLayout rootLayout,
      CornerTextView personalUnread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llIndex = llIndex;
    this.rootLayout = rootLayout;
    this.personalUnread = personalUnread;
  }
}
