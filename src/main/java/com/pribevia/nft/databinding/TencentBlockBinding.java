/*
 * Holds a layout's single text view as a public final field, set once when a subclass constructs
 * the binding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TencentBlockBinding extends ViewDataBinding {
  @NonNull
  public final TextView tencentBlock;

  /**
   * A subclass must pass the TextView it found. The field is final and never reassigned.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected TencentBlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tencentBlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tencentBlock = tencentBlock;
  }
}
