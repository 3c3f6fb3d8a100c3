/*
 * Holds the views of a screen with a title, two edit fields and a submit button. A subclass passes
 * in the views it found, and this class keeps each one as a public final field so callers can
 * reach it directly.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class ActivityRealAuthBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatEditText firstEdit;

  @NonNull
  public final AppCompatEditText secondEdit;

  @NonNull
  public final CornerTextView submitButton;

  @SuppressWarnings({ "unchecked", "deprecation" })
  protected ActivityRealAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, AppCompatEditText firstEdit, AppCompatEditText secondEdit,
      CornerTextView submitButton) {
    // The component, root and local field count go to ViewDataBinding first, as Java requires. The
    // views are then assigned once and cannot be replaced.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.submitButton = submitButton;
  }
}
