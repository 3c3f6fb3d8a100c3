/*
 * Runs one-tap login as a chain: initViews asks the SDK for a token, loginWithToken trades it at
 * the server and stores the session, and onConfigLoaded saves the global config before
 * loginSuccess announces the login and closes the screen. Every failure before the session is
 * stored leads to openCodeLogin instead. Both server requests are bound to this activity's
 * ON_DESTROY, so leaving the screen drops any reply still pending.
 */
package com.pribevia.nft.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.ProgressOverlayBindingBase;
import com.pribevia.nft.entity.GlobalConfigEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.update.DownloadEntity;
import com.pribevia.nft.update.UpdateManager;
import com.umeng.umverify.UMVerifyHelper;

/**
 * One-tap login through UMeng U-Verify: the server exchanges the carrier token for the phone
 * number. Without a token, or when the server refuses it, SMS code login takes over.
 */
public final class UVerifyLoginActivity extends BaseActivity<ProgressOverlayBindingBase> {

    public UVerifyLoginActivity() {
        super(R.layout.activity_login_u_verify, null);
    }

    @Override
    public void initViews() {
        // Both token callbacks come through this listener: a token goes to the server exchange,
        // and a failure reason only triggers the switch to code login.
        UMVerifyHelper helper = UMVerifyHelper.getInstance(this, new UMVerifyHelper.UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                loginWithToken(token);
            }

            @Override
            public void onTokenFailed(String reason) {
                openCodeLogin();
            }
        });
        // When checkEnvAvailable is false, no token is requested at all.
        if (helper.checkEnvAvailable()) {
            helper.getLoginToken(this, 5000);
        } else {
            openCodeLogin();
        }
    }

    /**
     * finish() removes this screen, so going back from code login does not return to it.
     */
    private void openCodeLogin() {
        IntentUtils.startActivityWithArgs(this, LoginByCodeActivity.class, new Bundle());
        finish();
    }

    /**
     * Stores the session and user and clears the used invite code, as LoginByCodeActivity does,
     * then syncs the global config. A config error still finishes the login.
     */
    private void loginWithToken(String token) {
        // The stored invite code goes along with the token and is cleared only after a successful
        // reply, so a failed attempt leaves it in place for code login.
        RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().phoneLoginWithUVerify(token, UserPrefs.getInstance().getInviteCode()))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    if (!result.isOk()) {
                        openCodeLogin();
                        return;
                    }
                    UserPrefs.getInstance().setSessionKey(result.getData().getSession_key());
                    UserEntity.CREATOR.setInstance(result.getData().getMe());
                    UserPrefs.getInstance().setInviteCode("");
                    RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().getGlobalConfig())
                            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(this::onConfigLoaded, error -> loginSuccess());
                }, error -> openCodeLogin());
    }

    private void onConfigLoaded(ApiResult<GlobalConfigEntity> result) {
        if (result.isOk()) {
            GlobalConfigEntity config = result.getData();
            // Missing values are stored as empty strings, so they overwrite whatever an earlier
            // session saved.
            UserPrefs.getInstance().setHelperAccount(config.getHelperAccount() == null ? "" : config.getHelperAccount());
            UserPrefs.getInstance().setHelperTip(config.getHelperTip() == null ? "" : config.getHelperTip());
            UserPrefs.getInstance().setMeQueryLink(config.getMe_query_link() == null ? "" : config.getMe_query_link());
            // The update entity is replaced only when the config carries an upgrade; a null URL
            // becomes empty, while message and force pass through unchanged.
            if (config.getUpgrade() != null) {
                String url = config.getUpgrade().getUrl();
                UpdateManager.INSTANCE.setEntity(new DownloadEntity(url == null ? "" : url, config.getUpgrade().getMessage(), config.getUpgrade().getForce()));
            }
        }
        // Also reached for a config reply that is not OK, because the session is already stored by
        // then.
        loginSuccess();
    }

    // MineFragment listens for this broadcast
    private void loginSuccess() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.pribevia.nft.LOGIN_SUCCESS"));
        finish();
    }
}
