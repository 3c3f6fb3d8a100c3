/*
 * Keeps one pending DownloadEntity in a static field, and checkUpdate shows a dialog chosen by its
 * force flag and message. Each update button opens the entity's URL through an ACTION_VIEW intent
 * and then clears the field. After that, later checkUpdate calls return at once until setEntity
 * supplies a new entity. The "否" button on the optional dialog with a message stores the current
 * date through UserPrefs.setCloseUpdateDate and leaves the entity in place. setEntity must come
 * before checkUpdate.
 */
package com.pribevia.nft.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.util.DialogUtils;
import com.pribevia.nft.util.SystemUtils;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateManager {
    /**
     * Shared by every caller. setEntity sets it, and each update-button handler clears it after
     * opening the page.
     */
    private static DownloadEntity entity;
    public static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    private static final void onForceUpdateClick(Context context, DialogInterface dialog, int which) {
        UpdateManager manager = INSTANCE;
        manager.openDownloadPage(context);
        // Cleared only after openDownloadPage, because that method reads the field to find the
        // URL.
        manager.setEntity(null);
    }

    private static final void onUpdateClick(Context context, DialogInterface dialog, int which) {
        UpdateManager manager = INSTANCE;
        manager.openDownloadPage(context);
        manager.setEntity(null);
    }

    /**
     * Only the optional dialog that has a message wires this handler. The dialog without a message
     * passes a null negative listener, so its "否" just dismisses and stores no date.
     */
    private static final void onCancelUpdateClick(DialogInterface dialog, int which) {
        Log.i("====>", "showUpgradeDialog: 取消更新");
        String currentDate = SystemUtils.INSTANCE.getCurrentDate();
        UserPrefs.Companion.getInstance().setCloseUpdateDate(currentDate);
    }

    private static final void onUpdateWithMessageClick(Context context, DialogInterface dialog, int which) {
        UpdateManager manager = INSTANCE;
        manager.openDownloadPage(context);
        manager.setEntity(null);
    }

    /**
     * Does nothing when no entity is set. Otherwise the URL is handed to whichever activity
     * handles an ACTION_VIEW intent for it.
     */
    private final void openDownloadPage(Context context) {
        DownloadEntity downloadEntity = entity;
        if (downloadEntity != null) {
            Uri uri = Uri.parse(downloadEntity.getDownloadUrl());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public final DownloadEntity getEntity() {
        return entity;
    }

    public final void setEntity(DownloadEntity downloadEntity) {
        entity = downloadEntity;
    }

    /**
     * Forced update: a non-cancelable dialog with only the update button, with the generic prompt
     * when the message is null. Optional update with a null or empty message: a generic prompt.
     * Optional update with a message: that message is shown, and the negative button records the
     * close date.
     */
    public final void checkUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DownloadEntity downloadEntity = entity;
        if (downloadEntity == null) {
            return;
        }
        // Forced path: cancelable is false, so back and outside taps cannot dismiss the dialog.
        // showMaterialDialog cancels the dialog before it runs the click handler.
        if (downloadEntity.getForce()) {
            DownloadEntity forcedEntity = entity;
            String message = forcedEntity.getMessage();
            DialogUtils.INSTANCE.showMaterialDialog(context, "新版本", message != null ? message : "检测到新版本，是否更新?", "更新", false,
                    (dialog, which) -> onForceUpdateClick(context, dialog, which));
            return;
        }
        DownloadEntity downloadEntity2 = entity;
        CharSequence message3 = downloadEntity2.getMessage();
        // An empty message counts as no message and gets the generic prompt.
        if (message3 == null || message3.length() == 0) {
            DownloadEntity downloadEntity3 = entity;
            DialogUtils.INSTANCE.showAlertDialog(context, null, "检测到新版本，是否更新?", "否", "更新",
                    !downloadEntity3.getForce(), null, (dialog, which) -> onUpdateClick(context, dialog, which));
        } else {
            DownloadEntity downloadEntity4 = entity;
            String message = downloadEntity4.getMessage();
            if (message != null) {
                DownloadEntity current = INSTANCE.getEntity();
                // INSTANCE.getEntity() reads the same static field, so current is the entity that
                // was checked above.
                DialogUtils.INSTANCE.showAlertDialog(context, null, message, "否", "更新", !current.getForce(),
                        (dialog, which) -> onCancelUpdateClick(dialog, which),
                        (dialog, which) -> onUpdateWithMessageClick(context, dialog, which));
            }
        }
    }
}
