/*
 * Holds a panel layout's single RecyclerView as a public final field, set once when a subclass
 * constructs the binding.
 */
package com.pribevia.nft.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentInputPanelBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A subclass must pass the RecyclerView it found. The field is final and cannot be replaced
   * later.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected FragmentInputPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
