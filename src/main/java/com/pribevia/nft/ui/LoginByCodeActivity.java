/*
 * Phone-number-and-code sign-in screen. The send-code button and the login button both check the
 * agreement checkbox and an 11-character phone number first. A successful send starts a 60-second
 * countdown that disables the send button. A successful login stores the session key and user,
 * clears the stored invite code, then loads the global config. Only when that config call emits,
 * or fails while a user is logged in, does loginSuccess broadcast and close the screen.
 */
package com.pribevia.nft.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.databinding.LoginFormBindingBase;
import com.pribevia.nft.entity.GlobalConfigEntity;
import com.pribevia.nft.entity.MineEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.update.DownloadEntity;
import com.pribevia.nft.update.UpdateManager;
import com.pribevia.nft.util.SpanUtils;
import com.pribevia.nft.util.ToastUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import autodispose2.ObservableSubscribeProxy;
import autodispose2.AutoDispose;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

// 登录
public final class LoginByCodeActivity extends BaseActivity<LoginFormBindingBase> {
    /**
     * Holds the running countdown subscription so a new send can dispose it first; null until the
     * first code is sent.
     */
    private Disposable countdownDisposable;

    public LoginByCodeActivity() {
        super(R.layout.activity_login_by_code, null);
    }

    /**
     * Runs when the post-login config request emits. On an ok result it copies helper account,
     * helper tip and query link into UserPrefs, replacing null with an empty string. It hands an
     * upgrade entry to UpdateManager only when one is present. A non-ok result skips all of that,
     * but loginSuccess is still called, so the screen closes whatever the config holds.
     */
    private static final void handleGlobalConfig(LoginByCodeActivity activity, ApiResult result) {
        if (result.isOk()) {
            String helperAccount = ((GlobalConfigEntity) result.getData()).getHelperAccount();
            UserPrefs.Companion.getInstance().setHelperAccount(helperAccount == null ? "" : helperAccount);
            String helperTip = ((GlobalConfigEntity) result.getData()).getHelperTip();
            UserPrefs.Companion.getInstance().setHelperTip(helperTip == null ? "" : helperTip);
            String meQueryLink = ((GlobalConfigEntity) result.getData()).getMe_query_link();
            UserPrefs.Companion.getInstance().setMeQueryLink(meQueryLink == null ? "" : meQueryLink);
            if (((GlobalConfigEntity) result.getData()).getUpgrade() != null) {
                String url = ((GlobalConfigEntity) result.getData()).getUpgrade().getUrl();
                UpdateManager.INSTANCE.setEntity(new DownloadEntity(url == null ? "" : url, ((GlobalConfigEntity) result.getData()).getUpgrade().getMessage(), ((GlobalConfigEntity) result.getData()).getUpgrade().getForce()));
            }
        }
        activity.loginSuccess();
    }

    private final void sendVerifyCode(String phoneNumber) {
        RxLoadingTransformer rxLoadingTransformer = RxLoadingTransformer.INSTANCE;
        Observable observable = rxLoadingTransformer.withLoadingMessage(rxLoadingTransformer.applySchedulers(ApiService.holder.getApi().sendCode(phoneNumber, "86")), this, "请求中...");
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        proxy.subscribe((Consumer<ApiResult>) result -> onSendCodeResult(this, result));
    }

    /**
     * Only an ok result starts the countdown and shows the sent toast; otherwise nothing changes
     * and the user can tap send again.
     */
    private static final void onSendCodeResult(LoginByCodeActivity activity, ApiResult result) {
        if (result.isOk()) {
            activity.startCountdown();
            ToastUtils.INSTANCE.show("已发送验证码", Toast.LENGTH_SHORT);
        }
    }

    private final void startCountdown() {
        getBindingView().sendCodeView.setEnabled(false);
        getBindingView().sendCodeView.setNormalColor(Color.parseColor("#999999"));
        RxLoadingTransformer rxLoadingTransformer = RxLoadingTransformer.INSTANCE;
        // intervalRange(1, 60, 0, 1s) emits 1, 2, ..., 60, the first at once and then one per
        // second, so the last tick comes about 59 seconds after the first.
        Observable countdownTicks = rxLoadingTransformer.applySchedulers(Observable.intervalRange(1L, 60L, 0L, 1L, TimeUnit.SECONDS));
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) countdownTicks.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        // Kept so onSendCodeClick can dispose it. ON_DESTROY also disposes it, so the timer stops
        // writing to the views once the activity is destroyed.
        this.countdownDisposable = proxy.subscribe((Consumer<Long>) tick -> updateCountdown(this, tick));
    }

    /**
     * The label shows the remaining seconds: tick = 1 shows "59s后重发" and tick = 59 shows "1s后重发". At
     * tick = 60 the label is overwritten, the button is re-enabled and its colour restored.
     */
    private static final void updateCountdown(LoginByCodeActivity activity, Long tick) {
        activity.getBindingView().sendCodeView.setText((60L - tick.longValue()) + "s后重发");
        if (tick.longValue() == 60L) {
            activity.getBindingView().sendCodeView.setText("重新发送");
            activity.getBindingView().sendCodeView.setEnabled(true);
            activity.getBindingView().sendCodeView.setNormalColor(Color.parseColor("#b48c5a"));
        }
    }

    // Notifies listeners that the user logged in and closes this screen
    private final void loginSuccess() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.pribevia.nft.LOGIN_SUCCESS"));
        finish();
    }

    /**
     * Checks run in order: agreement checkbox, empty number, then a length of exactly 11. Only the
     * length is checked, so "1380013800" (10 characters) is rejected while any 11 characters pass.
     */
    private static final void onSendCodeClick(LoginByCodeActivity activity, View view) {
        if (!activity.getBindingView().allowProxyCheckBox.isChecked()) {
            ToastUtils.INSTANCE.show("请您阅读并同意隐私协议和用户协议", Toast.LENGTH_SHORT);
            return;
        }
        final String phoneNumber = activity.getBindingView().phoneNumInput.getText().toString();
        if (phoneNumber.length() == 0) {
            ToastUtils.INSTANCE.show("请输入手机号", Toast.LENGTH_SHORT);
        } else if (phoneNumber.length() != 11) {
            ToastUtils.INSTANCE.show("请输入正确的手机号", Toast.LENGTH_SHORT);
        } else {
            // Stops any running countdown before requesting a new code, so two timers never write
            // the label at the same time.
            Disposable disposable = activity.countdownDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            activity.sendVerifyCode(phoneNumber);
        }
    }

    /**
     * Uses the same checkbox and phone checks as onSendCodeClick, then requires a non-empty code.
     * The first check that fails shows its toast and returns without a request.
     */
    private static final void onLoginClick(LoginByCodeActivity activity, View view) {
        if (!activity.getBindingView().allowProxyCheckBox.isChecked()) {
            ToastUtils.INSTANCE.show("请您阅读并同意隐私协议和用户协议", Toast.LENGTH_SHORT);
            return;
        }
        final String phoneNumber = activity.getBindingView().phoneNumInput.getText().toString();
        if (phoneNumber.length() == 0) {
            ToastUtils.INSTANCE.show("请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (phoneNumber.length() != 11) {
            ToastUtils.INSTANCE.show("请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        final String verifyCode = activity.getBindingView().verifyCodeInput.getText().toString();
        if (verifyCode.length() == 0) {
            ToastUtils.INSTANCE.show("请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        RxLoadingTransformer rxLoadingTransformer = RxLoadingTransformer.INSTANCE;
        // Sends the invite code saved by ShareTraceInstallCallback along with the login.
        Observable loginRequest = rxLoadingTransformer.withLoadingMessage(rxLoadingTransformer.applySchedulers(ApiService.holder.getApi().phoneLogin(phoneNumber, "86", verifyCode, UserPrefs.Companion.getInstance().getInviteCode())), activity, "请求中...");
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) loginRequest.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)));
        proxy.subscribe((Consumer<ApiResult>) result -> onLoginResult(activity, result));
    }

    /**
     * On an ok result it stores the session key and user before asking for the global config, so
     * onLoginError can see a logged-in user if that call fails. A non-ok login result does nothing
     * and the screen stays open.
     */
    private static final void onLoginResult(LoginByCodeActivity activity, ApiResult result) {
        if (result.isOk()) {
            UserPrefs.getInstance().setSessionKey(((MineEntity) result.getData()).getSession_key());
            UserEntity.CREATOR.setInstance(((MineEntity) result.getData()).getMe());
            // Clearing it means the invite code goes with at most one successful login.
            UserPrefs.getInstance().setInviteCode("");
            // This request shows no loading message. doOnError sends a failure to onLoginError,
            // because handleGlobalConfig never runs when the request fails.
            Observable configRequest = RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().getGlobalConfig()).doOnError(new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable th) {
                    onLoginError(activity, th);
                }
            });
            ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) configRequest.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)));
            proxy.subscribe((Consumer<ApiResult>) configResult -> handleGlobalConfig(activity, configResult));
        }
    }

    /**
     * Closes the screen after a config failure only when UserEntity reports a logged-in user;
     * otherwise the screen stays open.
     */
    private static final void onLoginError(LoginByCodeActivity activity, Throwable th) {
        if (UserEntity.CREATOR.isLogin()) {
            activity.loginSuccess();
        }
    }

    @Override
    public void initViews() {
        // LinkMovementMethod makes the URL spans built by parseUrlSpan clickable inside the
        // checkbox text.
        getBindingView().allowProxyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getBindingView().allowProxyCheckBox.getText();
        getBindingView().allowProxyCheckBox.setText(SpanUtils.INSTANCE.parseUrlSpan(text));
        getBindingView().sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSendCodeClick(LoginByCodeActivity.this, view);
            }
        });
        getBindingView().loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onLoginClick(LoginByCodeActivity.this, view);
            }
        });
    }
}
