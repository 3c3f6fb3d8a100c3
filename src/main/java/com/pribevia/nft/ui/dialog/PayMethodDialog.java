/*
 * Presents a bottom sheet built from the dialog_pay layout. Tapping one of two payment rows
 * reports a channel code to the listener set through setPickerListener and then closes the sheet.
 * The close button only dismisses. The layout is attached in onCreateDialog, and the row handlers
 * are wired in onStart, once those views exist inside the dialog.
 */
package com.pribevia.nft.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribevia.nft.R;

public final class PayMethodDialog extends BottomSheetDialogFragment {
    public static final PayMethodDialogFactory factory = new PayMethodDialogFactory();

    private OnPayMethodSelectedListener pickerListener;

    public final void setPickerListener(final OnPayMethodSelectedListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_pay);

        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> {
            this.dismiss();
        });

        return dialog;
    }

    @SuppressLint("AutoDispose")
    @Override
    public void onStart() {
        super.onStart();
        // The sheet container's own background is made transparent, so only the layout's
        // background is drawn.
        this.getDialog().getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        this.getDialog().findViewById(R.id.fl_alipay)
            .setOnClickListener(view -> {
                // The listener is optional: with none set, a tap still closes the sheet without
                // reporting anything. The fl_alipay row reports "4" and the fl_wxpay row reports
                // "1".
                if (this.pickerListener != null) {
                    this.pickerListener.onPayMethodSelected("4");
                }
                dismiss();
            });
        this.getDialog().findViewById(R.id.fl_wxpay)
            .setOnClickListener(view -> {
                if (this.pickerListener != null) {
                    this.pickerListener.onPayMethodSelected("1");
                }
                final Dialog dialog = this.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static final class PayMethodDialogFactory {
        private PayMethodDialogFactory() {
        }

        public final PayMethodDialog newInstance() {
            // The fragment gets an empty argument bundle, so no options are passed in.
            final Bundle bundle = new Bundle();
            final PayMethodDialog fragment = new PayMethodDialog();
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    public interface OnPayMethodSelectedListener {
        void onPayMethodSelected(String channel);
    }
}
