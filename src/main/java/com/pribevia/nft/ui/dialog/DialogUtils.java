/*
 * Builds and shows Material alert dialogs through one shared instance. The message is turned into
 * a string, parsed as HTML and passed through SpanUtils.parseUrlSpan. After the dialog is shown, a
 * link movement method is set on the message view so links in the text respond to taps. The
 * $default variant fills in omitted trailing arguments before it delegates.
 */
package com.pribevia.nft.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.pribevia.nft.util.SpanUtils;

public final class DialogUtils {
    public static final DialogUtils instance = new DialogUtils();

    private DialogUtils() {
    }

    public static final AlertDialog showAlertDialog$default(
        DialogUtils dialogUtils,
        Context context,
        CharSequence title,
        CharSequence message,
        String negativeText,
        String positiveText,
        boolean cancelable,
        DialogInterface.OnClickListener negativeClickListener,
        DialogInterface.OnClickListener positiveClickListener,
        int i,
        Object obj) {
        // Each mask bit resets one trailing argument: 32 the cancelable flag, 64 the negative
        // listener and 128 the positive listener. A mask of 96 gives a non-cancelable dialog with
        // no negative callback.
        if ((i & 32) != 0) {
            cancelable = false;
        }
        if ((i & 64) != 0) {
            negativeClickListener = null;
        }
        if ((i & 128) != 0) {
            positiveClickListener = null;
        }
        return dialogUtils.showAlertDialog(context, title, message, negativeText, positiveText, cancelable, negativeClickListener, positiveClickListener);
    }

    public final AlertDialog showAlertDialog(final Context context, final CharSequence title, final CharSequence message, final String negativeText, final String positiveText, final boolean cancelable, final DialogInterface.OnClickListener negativeClickListener, final DialogInterface.OnClickListener positiveClickListener) {
        final AlertDialog dlg = new MaterialAlertDialogBuilder(context)
            .setCancelable(cancelable)
            .setTitle(title)
            .setMessage(SpanUtils.INSTANCE.parseUrlSpan(Html.fromHtml(message.toString())))
            .setNegativeButton(negativeText, (dialog, which) -> {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(dialog, which);
                }
            }).setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, which);
                }
            }).create();

        // A failure while showing is printed and swallowed, so the caller still gets the dialog
        // object back.
        try {
            dlg.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // The message view is looked up only after show, because that is when the dialog builds
        // its content views; if it is absent, the link and size styling is skipped.
        final TextView tvMessage = dlg.findViewById(android.R.id.message);
        if (tvMessage != null) {
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvMessage.setTextSize(14.0f);
        }

        return dlg;
    }
}
