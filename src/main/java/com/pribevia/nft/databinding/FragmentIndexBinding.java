package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevia.nft.widget.CornerTextView;
import com.pribevia.nft.widget.CustomRefreshLayout;

public abstract class FragmentIndexBinding extends ViewDataBinding {
  /**
   * FragmentIndexBindingImpl passes these five views by position, for example recyclerView from
   * bindings[2]. Order and types must match its casts.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected FragmentIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CustomRefreshLayout refreshLayout, RelativeLayout loginLayout,
      CornerTextView loginOrCertButton, TextView loginOrCertTip) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
