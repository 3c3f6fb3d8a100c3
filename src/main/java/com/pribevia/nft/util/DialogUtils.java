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
    public static final com.pribevia.nft.util.DialogUtils INSTANCE = new com.pribevia.nft.util.DialogUtils();

    private DialogUtils() {
    }

    /**
     * Each bit of i marks an omitted parameter: 32 sets cancelable to false, 64 sets the negative
     * listener to null and 128 sets the positive listener to null. Example: i = 224 takes all
     * three defaults.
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

    /**
     * title and negativeText may be null. message is parsed as HTML and then through parseUrlSpan.
     * Both buttons dismiss the dialog, and a null listener simply does nothing on click.
     */
    public final AlertDialog showAlertDialog(Context context, CharSequence charSequence, CharSequence message, String negativeText, String positiveText, boolean z, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        AlertDialog.Builder negativeButton = new AlertDialog.Builder(context).setCancelable(z).setTitle(charSequence).setMessage(SpanUtils.INSTANCE.parseUrlSpan(Html.fromHtml(message.toString()))).setNegativeButton(negativeText, (dialog, which) -> onNegativeClick(onClickListener, dialog, which));
        AlertDialog dialog = negativeButton.setPositiveButton(positiveText, (dialogInterface, which) -> onPositiveClick(onClickListener2, dialogInterface, which)).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "Builder(context)\n            .setCancelable(cancelable)\n            .setTitle(title)\n            .setMessage(StringUtils.parseUrlSpan(Html.fromHtml(message.toString())))\n            .setNegativeButton(\n                negativeText\n            ) { dialog, which ->\n                negativeClickListener?.onClick(dialog, which)\n            }.setPositiveButton(positiveText) { dialog, which ->\n                positiveClickListener?.onClick(dialog, which)\n            }.create()");
        // A failed show() is logged rather than thrown, and the dialog is still returned to the
        // caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message view only exists after show() has built the layout. This lookup must follow
        // show(), and it returns null if show() failed.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#eeeeee"));
            // Without LinkMovementMethod, the spans added by parseUrlSpan would not react to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextSize(14.0f);
        }
        return dialog;
    }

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

    /**
     * Single-button variant. title may be null. Tapping the button cancels the dialog before
     * calling the listener.
     */
    public final AlertDialog showMaterialDialog(Context context, CharSequence charSequence, CharSequence message, String positiveText, boolean z, DialogInterface.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        AlertDialog dialog = new MaterialAlertDialogBuilder(context).setCancelable(z).setTitle(charSequence).setMessage(SpanUtils.INSTANCE.parseUrlSpan(Html.fromHtml(message.toString()))).setPositiveButton(positiveText, (dialogInterface, which) -> onMaterialPositiveClick(onClickListener, dialogInterface, which)).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "MaterialAlertDialogBuilder(context)\n            .setCancelable(cancelable)\n            .setTitle(title)\n            .setMessage(StringUtils.parseUrlSpan(Html.fromHtml(message.toString())))\n            .setPositiveButton(positiveText) { dialog, which ->\n                dialog.cancel()\n                positiveClickListener?.onClick(dialog, which)\n            }.create()");
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextSize(14.0f);
        }
        return dialog;
    }

    private static final void onMaterialPositiveClick(DialogInterface.OnClickListener onClickListener, DialogInterface dialog, int i) {
        // cancel() runs first, so any cancel listener fires before onClickListener. The listener
        // receives a dialog that is already closing.
        dialog.cancel();
        if (onClickListener != null) {
            onClickListener.onClick(dialog, i);
        }
    }
}
