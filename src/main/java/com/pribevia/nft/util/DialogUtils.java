/*
 * Builds and shows dialogs whose message is converted to text, parsed as HTML and passed through
 * SpanUtils.parseUrlSpan. The message view then gets LinkMovementMethod so link spans respond to
 * taps. showAlertDialog has negative and positive buttons, while showMaterialDialog has one
 * positive button and cancels the dialog before calling its listener. Button lambdas forward to
 * nullable listeners, so a null listener leaves the button only dismissing. A failing show is
 * caught and printed, and the dialog is returned anyway.
 */
package com.pribevia.nft.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    /**
     * Each set bit in i replaces one trailing argument: bit 32 makes cancelable false, 64 sets the
     * negative listener to null and 128 sets the positive listener to null. Example: i = 192 nulls
     * both listeners and keeps the given cancelable value.
     */
    public static AlertDialog showAlertDialog$default(com.pribevia.nft.util.DialogUtils dialogUtils, Context context, CharSequence charSequence, CharSequence charSequence2, String str, String str2, boolean z, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2, int i, Object obj) {
        if ((i & 32) != 0) {
            z = false;
        }
        boolean z2 = z;
        if ((i & 64) != 0) {
            onClickListener = null;
        }
        DialogInterface.OnClickListener onClickListener3 = onClickListener;
        if ((i & 128) != 0) {
            onClickListener2 = null;
        }
        return dialogUtils.showAlertDialog(context, charSequence, charSequence2, str, str2, z2, onClickListener3, onClickListener2);
    }

    public final AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message, String negativeText, String positiveText, boolean cancelable, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnClickListener positiveClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        // message.toString() drops any spans already on the CharSequence before Html.fromHtml
        // parses the text again. title and negativeText are not checked and may be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable).setTitle(title).setMessage(SpanUtils.INSTANCE.parseUrlSpan(Html.fromHtml(message.toString()))).setNegativeButton(negativeText, (dialog, which) -> onNegativeClick(negativeClickListener, dialog, which));
        AlertDialog dialog = builder.setPositiveButton(positiveText, (dialogInterface, which) -> onPositiveClick(positiveClickListener, dialogInterface, which)).create();
        // show can throw, for instance when the context's window is gone. The exception is
        // printed, and the caller still receives the dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message view is looked up after show. It can be null if the view was never set up,
        // which is why it is checked before styling.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#eeeeee"));
            // Without LinkMovementMethod, clickable spans in the message would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextSize(14.0f);
        }
        return dialog;
    }

    /**
     * AlertDialog buttons dismiss the dialog after this runs, so a null listener still closes it.
     */
    private static final void onNegativeClick(DialogInterface.OnClickListener onClickListener, DialogInterface dialog, int i) {
        if (onClickListener != null) {
            onClickListener.onClick(dialog, i);
        }
    }

    private static final void onPositiveClick(DialogInterface.OnClickListener onClickListener, DialogInterface dialog, int i) {
        if (onClickListener != null) {
            onClickListener.onClick(dialog, i);
        }
    }

    public final AlertDialog showMaterialDialog(Context context, CharSequence title, CharSequence message, String positiveText, boolean cancelable, DialogInterface.OnClickListener positiveClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        AlertDialog dialog = new MaterialAlertDialogBuilder(context).setCancelable(cancelable).setTitle(title).setMessage(SpanUtils.INSTANCE.parseUrlSpan(Html.fromHtml(message.toString()))).setPositiveButton(positiveText, (dialogInterface, which) -> onMaterialPositiveClick(positiveClickListener, dialogInterface, which)).create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No text colour is set here, so the material theme's message colour is kept, unlike in
        // showAlertDialog.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextSize(14.0f);
        }
        return dialog;
    }

    private static final void onMaterialPositiveClick(DialogInterface.OnClickListener onClickListener, DialogInterface dialog, int i) {
        // The dialog is cancelled first, which fires any cancel listener and closes it before the
        // caller's listener runs, for example before that listener starts an activity.
        dialog.cancel();
        if (onClickListener != null) {
            onClickListener.onClick(dialog, i);
        }
    }
}
