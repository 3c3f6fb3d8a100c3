/*
 * Holds the views of an address form: name, phone and address edits plus a save button. A subclass
 * hands over the views by position, and this class exposes the three edits and the save button as
 * public final fields.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class AddressEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText addressEdit;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final CornerTextView saveButton;

  /**
   * Argument order decides which view lands in which field. For example, AddressEditBindingImpl
   * passes bindings[5] as addressEdit and bindings[2] as nameEdit, so reordering these parameters
   * would silently swap fields of the same type.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected AddressEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addressEdit, EditText nameEdit, EditText phoneEdit, TextView nameTitle,
      TextView phoneTitle, CornerTextView saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressEdit = addressEdit;
    this.nameEdit = nameEdit;
    this.phoneEdit = phoneEdit;
    this.saveButton = saveButton;
  }
}
