/*
 * Shows one shared, non-cancelable loading dialog over the activity held by MNApplication's
 * activity reference, and closes it on request or after a timeout. The controller keeps the dialog
 * in the static instance field. showLoading creates the dialog when the field is empty, shows it
 * on the UI thread and restarts a countdown. dismissLoading closes it and clears the field, so the
 * next showLoading builds a new dialog for the current activity.
 */
package com.pribevia.nft.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public final class LoadingDialog extends Dialog {
    public static final LoadingDialogController controller = new LoadingDialogController();
    private static LoadingDialog instance = null;
    private static Disposable timer = null;

    public LoadingDialog(final Context context) {
        super(context);
    }

    public static final LoadingDialog getInstance() {
        return instance;
    }

    public static final void setInstance(final LoadingDialog loadingDialog) {
        instance = loadingDialog;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);
    }

    public static final class LoadingDialogController {
        private LoadingDialogController() {
        }

        public final void showLoading() {
            // With no live activity there is nothing to attach the dialog to, so the call returns
            // before touching the dialog or the timer.
            if (MNApplication.Companion.getActivityRef() == null || MNApplication.Companion.getActivityRef().get() == null) {
                return;
            }

            try {
                if (LoadingDialog.getInstance() == null) {
                    final Activity activity = MNApplication.Companion.getActivityRef().get();
                    LoadingDialog.setInstance(activity != null ? new LoadingDialog(activity) : null);
                    LoadingDialog.getInstance().setCancelable(false);
                    final Window window = LoadingDialog.getInstance().getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                }
                // The activity reference is checked again before use, and show is posted to that
                // activity's UI thread, so showLoading can be called from any thread.
                if (!LoadingDialog.getInstance().isShowing() && MNApplication.Companion.getActivityRef() != null && MNApplication.Companion.getActivityRef().get() != null) {
                    MNApplication.Companion.getActivityRef().get().runOnUiThread(() -> LoadingDialog.getInstance().show());
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            /*计时到10时自动关闭loading*/
            // A new loading restarts the timer, so an earlier one cannot close it early.
            if (timer != null) {
                timer.dispose();
            }
            // intervalRange emits 1 through 10 one second apart with no initial delay, so the
            // tenth value, which closes the dialog, arrives about nine seconds after the call.
            timer = Observable.intervalRange(1L, 10L, 0, 1L, TimeUnit.SECONDS)
                .subscribe(tick -> {
                    if (tick != null && tick == 10) {
                        LoadingDialog.controller.dismissLoading();
                    }
                });
        }

        public final void dismissLoading() {
            // A dialog that exists but is not showing is left in place; the field is cleared only
            // together with a real dismiss.
            if (LoadingDialog.getInstance() != null && LoadingDialog.getInstance().isShowing()) {
                LoadingDialog.getInstance().dismiss();
                LoadingDialog.setInstance(null);
            }
        }
    }
}
