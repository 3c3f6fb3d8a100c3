/*
 * Main screen with two pages, a home page and a mine page, in a ViewPager2 whose swiping is off,
 * so only the bottom navigator switches pages. On creation it starts the ShareTrace install lookup
 * and, for a logged-in user with a push client id, uploads that id. onResume repeats the upload
 * until one succeeds and sets clientIdBound. A "toLogin" extra, on the first intent or a new one,
 * opens UVerifyLoginActivity. The current page is saved and restored across recreation, and back
 * must be pressed twice within 500 ms to leave.
 */
package com.pribevia.nft.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.igexin.sdk.PushManager;
import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.ActivityMainBinding;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.fragment.HomeIndexFragment;
import com.pribevia.nft.ui.fragment.MineFragment;
import com.pribevia.nft.util.ToastUtils;

import autodispose2.ObservableSubscribeProxy;
import autodispose2.AutoDispose;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

// APP首页
public final class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Position 0 builds HomeIndexFragment and every other position builds MineFragment; with a
     * count of 2 that other position is 1.
     */
    public static final class MainPagerAdapter extends FragmentStateAdapter {
        @Override
        public Fragment createFragment(int position) {
            return position != 0 ? new MineFragment() : new HomeIndexFragment();
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        public MainPagerAdapter(FragmentActivity activity) {
            super(activity);
        }
    }

    private boolean toLogin;

    /**
     * Starts at construction time, so a back press within 500 ms of creating the activity leaves
     * at once.
     */
    private long lastBackPressedTime = System.currentTimeMillis();

    // Set once the push client id has been uploaded successfully
    private boolean clientIdBound;

    public MainActivity() {
        super(R.layout.activity_main, null);
    }

    /**
     * Both bind handlers set the flag only on an ok result, so a failed upload is tried again on
     * the next onResume.
     */
    private static final void onResumeBindResult(MainActivity activity, ApiResult result) {
        if (result.isOk()) {
            activity.clientIdBound = true;
        }
    }

    private static final void onCreateBindResult(MainActivity activity, ApiResult result) {
        if (result.isOk()) {
            activity.clientIdBound = true;
        }
    }

    @Override
    public void initViews() {
        this.toLogin = getIntent().getBooleanExtra("toLogin", false);
        getBindingView().viewPager.setUserInputEnabled(false);
        // With only two pages, a limit of one page on each side keeps both fragments alive.
        getBindingView().viewPager.setOffscreenPageLimit(1);
        getBindingView().viewPager.setAdapter(new MainPagerAdapter(this));
        getBindingView().bottomNavigator.setOnItemSelectedListener(new Function1<Integer, Unit>() {

            private final void selectPage(int position) {
                getBindingView().viewPager.setCurrentItem(position, false);
            }

            @Override
            public Unit invoke(Integer position) {
                selectPage(position);
                return Unit.INSTANCE;
            }
        });
        // The callback may save an invite code that LoginByCodeActivity sends with the next login.
        ShareTrace.getInstallTrace(new ShareTraceInstallCallback());
        // The upload needs both a logged-in user and a non-null client id; otherwise onResume
        // tries it later.
        if (UserEntity.CREATOR.isLogin() && PushManager.getInstance().getClientid(this) != null) {
            String clientid = PushManager.getInstance().getClientid(this);
            Observable observable = RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().syncGetuiCid(clientid == null ? "" : clientid));
            ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
            proxy.subscribe((Consumer<ApiResult>) result -> onCreateBindResult(this, result));
        }
        if (this.toLogin) {
            IntentUtils.startActivityWithArgs(this, UVerifyLoginActivity.class, new Bundle());
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at time t shows the toast; a second press at t+300 ms exits; a press at
        // t+800 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - this.lastBackPressedTime < 500L) {
            super.onBackPressed();
            return;
        }
        ToastUtils.INSTANCE.show("双击退出", Toast.LENGTH_SHORT);
        this.lastBackPressedTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = savedInstanceState == null ? 0 : savedInstanceState.getInt("current");
        // Index 0 is the pager's default, so only a non-zero saved page is applied to both the
        // pager and the navigator.
        if (i != 0) {
            getBindingView().viewPager.setCurrentItem(i);
            getBindingView().bottomNavigator.setCurrent(i);
        }
    }

    // The page read back in onCreate, so the navigator shows the page the pager restores
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current", getBindingView().viewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads toLogin from each new intent, so a reused instance can still open the login
        // screen.
        if (intent != null) {
            this.toLogin = intent.getBooleanExtra("toLogin", false);
            if (this.toLogin) {
                IntentUtils.startActivityWithArgs(this, UVerifyLoginActivity.class, new Bundle());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.clientIdBound && UserEntity.CREATOR.isLogin() && PushManager.getInstance().getClientid(this) != null) {
            String clientid = PushManager.getInstance().getClientid(this);
            Observable observable = RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().syncGetuiCid(clientid == null ? "" : clientid));
            ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
            proxy.subscribe((Consumer<ApiResult>) result -> onResumeBindResult(this, result));
        }
    }

    /**
     * Forwards the count to the bottom navigator's personal unread badge and logs it.
     */
    public final void setPersonalUnreadCount(int count) {
        Log.i("===>", "setPersonalUnread: " + count);
        getBindingView().bottomNavigator.setPersonalUnread(count);
    }
}
