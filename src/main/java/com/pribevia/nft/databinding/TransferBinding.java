/*
 * Holds the views of a transfer step screen: a help tip, title, subtitle and description texts,
 * and a next button. A subclass passes them in by position, and this class exposes the button and
 * the three texts as public final fields.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class TransferBinding extends ViewDataBinding {
  @NonNull
  public final CornerTextView nextButton;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Order must match TransferBindingImpl's casts. descText, subtitleText and titleText are all
   * TextViews, so a reorder here compiles yet puts each text in the wrong field.
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  protected TransferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView helpQrTip, CornerTextView nextButton, TextView descText, TextView subtitleText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.descText = descText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
