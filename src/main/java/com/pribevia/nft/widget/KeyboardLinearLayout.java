/*
 * A LinearLayout that treats a drop in its height as the soft keyboard opening and any other size
 * change as it closing, logging each through Timber and reporting it to an optional
 * KeyboardChangeListener. It depends on the layout actually being resized when the keyboard
 * appears. Both setter names store the same listener.
 */
package com.pribevia.nft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import timber.log.Timber;

public final class KeyboardLinearLayout extends LinearLayout {
    private KeyboardChangeListener keyboardChangeListener;


    public KeyboardLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final KeyboardChangeListener getKeyboardChangeListener() {
        return this.keyboardChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height is compared: going from 1800 to 1000 reports show, while going from 1000 to
        // 1800, keeping the same height after a width change, or the first layout from 0 all
        // report hidden.
        if (oldh > h) {
            Timber.Forest.d("键盘打开");
            KeyboardChangeListener keyboardChangeListener = getKeyboardChangeListener();
            if (keyboardChangeListener == null) {
                return;
            }
            keyboardChangeListener.onKeyBoardShow();
        } else {
            Timber.Forest.d("键盘收起");
            KeyboardChangeListener keyboardChangeListener = getKeyboardChangeListener();
            if (keyboardChangeListener == null) {
                return;
            }
            keyboardChangeListener.onKeyBoardHidden();
        }

    }

    public final void setKeyBoardChangeListener(KeyboardChangeListener keyboardChangeListener) {
        this.keyboardChangeListener = keyboardChangeListener;
    }

    public final void setKeyboardChangeListener(KeyboardChangeListener keyboardChangeListener) {
        this.keyboardChangeListener = keyboardChangeListener;
    }

    public interface KeyboardChangeListener {
        void onKeyBoardHidden();

        void onKeyBoardShow();
    }
}
