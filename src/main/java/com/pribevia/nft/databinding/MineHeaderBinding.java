/*
 * Base binding for a user header layout with a menu area, user info block, avatar, phone,
 * username, unread badge and several entry texts. Its constructor takes these views in a fixed
 * order and forwards the binding component, root view and local field count to ViewDataBinding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class MineHeaderBinding extends ViewDataBinding {
  /**
   * A subclass must pass the views in this exact order and with these types. rlMenu, for instance,
   * must be the framework android.widget.Toolbar, not the AppCompat one.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected MineHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBlock, TextView btnService, ConstraintLayout clInfo, ImageView ivUserHeader,
      LinearLayout llMenu, RelativeLayout rlBlock, Toolbar rlMenu, RelativeLayout rlService,
      TextView tvCollectionList, TextView tvOrderRecord, TextView tvPersonalPage,
      TextView tvPhoneNumber, TextView tvSetting, CornerTextView tvUnreadCount, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
