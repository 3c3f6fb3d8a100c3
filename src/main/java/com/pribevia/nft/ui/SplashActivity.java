package com.pribevia.nft.ui;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.ActivitySplashBinding;
import com.pribevia.nft.face.ProtocolViewModel;
import com.pribevia.nft.prefs.UserPrefs;

// 启动页
public final class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    public SplashActivity() {
        super(R.layout.activity_splash, null);
    }

    /**
     * Asks for consent to the user agreement and privacy policy (a stored consent skips the
     * dialogs), then starts the SDKs and opens the home screen. Refusing leads to the exit dialog.
     */
    @Override
    public void initViews() {
        new ViewModelProvider(this).get(ProtocolViewModel.class).checkPrivacyPolicy(this)
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(allowed -> {
                    UserPrefs.getInstance().setAllowProtocol(true);
                    MNApplication.Companion.initSdks();
                    IntentUtils.startActivityWithArgs(this, MainActivity.class, new Bundle());
                    finish();
                });
    }
}
