/*
 * Runs the privacy-consent flow as an Observable of Booleans. checkPrivacyPolicy starts from the
 * stored allowProtocol flag, and if it is false a protocol dialog is shown. Refusing there opens a
 * second dialog that offers to exit the app or to agree after all. Only true ever reaches the
 * subscriber: directly when consent was already stored, or after either agree button. Choosing
 * exit finishes all activities and emits nothing.
 */
package com.pribevia.nft.face;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.ViewModel;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.util.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;

public final class ProtocolViewModel extends ViewModel {

    /**
     * Second stage: a true from the first stage passes straight through, and a false opens the
     * exit confirmation dialog.
     */
    private static final ObservableSource<Boolean> checkExitConfirmed(Context context, Boolean bool) {
        return bool ? Observable.just(bool) : Observable.create(emitter -> showExitDialog(context, emitter));
    }

    /**
     * First stage: stored consent skips the dialog; otherwise the protocol dialog's answer becomes
     * the emitted value.
     */
    private static final ObservableSource<Boolean> checkProtocolAccepted(Context context, Boolean bool) {
        return bool ? Observable.just(bool) : Observable.create(emitter -> showProtocolDialog(context, emitter));
    }

    /**
     * Closes every activity through MNApplication and leaves the emitter without a value, so the
     * chain stops here.
     */
    private static final void onExitConfirmed(DialogInterface dialogInterface, int which) {
       MNApplication.Companion.finishAllActivities();
    }

    private static final void onContinueAccepted(ObservableEmitter<Boolean> observableEmitter, DialogInterface dialogInterface, int which) {
        observableEmitter.onNext(Boolean.valueOf(true));
    }

    private static final void showExitDialog(Context context, ObservableEmitter<Boolean> observableEmitter) {
        String message = context.getString(R.string.login_tip2);
        DialogInterface.OnClickListener exitListener = (dialog, which) -> onExitConfirmed(dialog, which);
        DialogInterface.OnClickListener continueListener = (dialog, which) -> onContinueAccepted(observableEmitter, dialog, which);
        DialogUtils.INSTANCE.showAlertDialog(context, "确认提示", message, "退出应用", "同意并继续", false, exitListener, continueListener);
    }

    /**
     * No button completes the emitter, so the Observable stays open after a choice is made.
     */
    private static final void showProtocolDialog(Context context, ObservableEmitter<Boolean> observableEmitter) {
        String message = context.getString(R.string.login_tip);
        DialogInterface.OnClickListener rejectListener = (dialog, which) -> onProtocolRejected(observableEmitter, dialog, which);
        DialogInterface.OnClickListener acceptListener = (dialog, which) -> onProtocolAccepted(observableEmitter, dialog, which);
        DialogUtils.INSTANCE.showAlertDialog(context, "用户协议和隐私政策", message, "暂不同意", "同意并接受", false, rejectListener, acceptListener);
    }

    private static final void onProtocolRejected(ObservableEmitter<Boolean> observableEmitter, DialogInterface dialogInterface, int which) {
        observableEmitter.onNext(Boolean.valueOf(false));
    }

    private static final void onProtocolAccepted(ObservableEmitter<Boolean> observableEmitter, DialogInterface dialogInterface, int which) {
        observableEmitter.onNext(Boolean.valueOf(true));
    }

    /**
     * Chains the two stages. Nothing is shown until subscription, and each subscription reads the
     * stored flag again.
     */
    public final Observable<Boolean> checkPrivacyPolicy(Context context) {
        return Observable.just(Boolean.valueOf(UserPrefs.getInstance().getAllowProtocol()))
                .flatMap(bool -> checkProtocolAccepted(context, bool))
                .flatMap(bool -> checkExitConfirmed(context, bool));
    }
}
