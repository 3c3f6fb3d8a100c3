/*
 * Drives the app's start, home, login and session-end flows end to end under Robolectric. Each
 * test builds real activities, clicks their views, and then reads the dialogs, toasts, started
 * intents and stored preferences they leave behind. Every test starts from setUp, which takes the
 * shared server from TestServer and clears the login, consent and invite code that UserPrefs keeps
 * across tests. Network answers arrive on other threads, so tests poll with waitUntil, which
 * alternates draining the main looper with short real sleeps, instead of relying on a single
 * idle(). Tests that change process-wide hooks (ShareTrace install parameters, the verify token,
 * the RxJava computation scheduler) set them back afterwards so later tests see the defaults.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.igexin.sdk.PushManager;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.databinding.LoginFormBindingBase;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.LoginByCodeActivity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.SettingActivity;
import com.pribevia.nft.ui.SplashActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.umeng.umverify.UMVerifyHelper;

import cn.net.shoot.sharetracesdk.ShareTrace;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs under RobolectricTestRunner so that Android classes, the paused main looper and the shadows
 * used below all work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * Server handle, refreshed in setUp; tests use it to issue verify tokens, read the last code
     * sent to a number and end a number's sessions.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // UserPrefs keeps its preferences handle for the whole sandbox: start each test as a new install
        UserEntity.CREATOR.logout();
        // Consent is reset so the splash shows its dialog again, and the invite code is reset so
        // the ShareTrace assertion can't pass on an earlier test's value.
        UserPrefs.getInstance().setAllowProtocol(false);
        UserPrefs.getInstance().setInviteCode("");
    }

    // ---------------------------------------------------------------- start

    @Test
    public void consentStartsTheSdksAndOpensHome() {
        // The install parameters are set before the splash so that, once consent starts the SDKs,
        // MainActivity can read the invite code from them; the finally block clears them for later
        // tests.
        ShareTrace.setInstallParamsForTest("uid=XB2001");
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // On a first start the consent dialog comes up, and its positive button means consent.
            assertEquals("用户协议和隐私政策", title(latestDialog()));
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Button clicks post work to the main looper; idling runs that work before the
            // preference and finish checks.
            idle();
            assertTrue(UserPrefs.getInstance().getAllowProtocol());
            assertTrue(splash.get().isFinishing());
            // The splash's next started intent is the home screen; it is reused below so
            // MainActivity is built with the same extras.
            Intent home = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // the SDKs started on consent: ShareTrace's install parameters give the invite code
            Robolectric.buildActivity(MainActivity.class, home).setup();
            assertEquals("XB2001", UserPrefs.getInstance().getInviteCode());
        } finally {
            ShareTrace.setInstallParamsForTest(null);
        }
    }

    @Test
    public void refusingConsentOffersToQuitOrGoOn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Refusing opens a second, confirming dialog; its negative button quits, so the splash
        // finishes, starts nothing, and consent stays false.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("确认提示", title(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 退出应用
        idle();
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(UserPrefs.getInstance().getAllowProtocol());

        // A fresh splash starts from no consent again because quitting stored nothing; this time
        // the confirm dialog's positive button gives consent and opens home.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 同意并继续
        idle();
        assertTrue(UserPrefs.getInstance().getAllowProtocol());
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedConsentGoesStraightHome() {
        UserPrefs.getInstance().setAllowProtocol(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With consent already stored, no dialog is shown, so the latest dialog is null and home
        // starts at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- home shell

    @Test
    public void homeShellSwitchesTabsAndExitsOnADoubleBack() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The Mine tab is taken as the second child of the parent that holds ll_index (the home
        // tab), so the test does not depend on the Mine tab's own id.
        View mineTab = ((ViewGroup) main.get().findViewById(R.id.ll_index).getParent()).getChildAt(1);
        // logged out, the Mine tab asks for login and the home page stays
        mineTab.performClick();
        idle();
        // While logged out, the click starts the one-tap login screen and the pager stays on page
        // 0.
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.get().getBindingView().viewPager.getCurrentItem());

        // Logging in through TestServer lets the same click move the pager to page 1.
        TestServer.login("13800000001");
        mineTab.performClick();
        idle();
        assertEquals(1, main.get().getBindingView().viewPager.getCurrentItem());
        // recreated (a configuration change, or restored after the process was ended): tab and page stay in step
        main.recreate();
        idle();
        assertEquals(1, main.get().getBindingView().viewPager.getCurrentItem());
        // Recreation builds new views, so the Mine tab is looked up again; it must be selected,
        // matching page 1.
        assertTrue(((ViewGroup) main.get().findViewById(R.id.ll_index).getParent()).getChildAt(1).isSelected());
        // Clicking the home tab brings the pager back to page 0.
        main.get().findViewById(R.id.ll_index).performClick();
        idle();
        assertEquals(0, main.get().getBindingView().viewPager.getCurrentItem());

        Thread.sleep(600); // the app times back presses with System.currentTimeMillis: past 500 ms on either clock
        // Also moves the looper clock forward, so any handler-based timing sees more than 500 ms
        // since the last press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first back press only shows the toast and keeps the activity running.
        main.get().onBackPressed();
        assertEquals("双击退出", latestToast());
        assertFalse(main.get().isFinishing());
        // The second press comes 100 ms later, inside the 500 ms window, and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void toLoginExtraOpensLogin() {
        // A toLogin=true extra on the launching intent makes MainActivity start the one-tap login
        // screen at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("toLogin", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The same extra on a later intent delivered to the running activity also opens login.
        main.newIntent(new Intent(intent));
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- login

    @Test
    public void oneTapLoginWithAGivenTokenElseCodeLogin() throws Exception {
        // no carrier token: code login takes over
        ActivityController<UVerifyLoginActivity> plain = Robolectric.buildActivity(UVerifyLoginActivity.class).setup();
        // Without a token, the one-tap screen finishes at once and hands over to code login.
        assertTrue(plain.get().isFinishing());
        assertEquals(LoginByCodeActivity.class.getName(), shadowOf(plain.get()).getNextStartedActivity().getComponent().getClassName());

        // a token the server doesn't know: refused, code login takes over
        UMVerifyHelper.setTokenForTest("uv-unknown");
        ActivityController<UVerifyLoginActivity> refused = Robolectric.buildActivity(UVerifyLoginActivity.class).setup();
        // The rejection arrives asynchronously, so the test polls until the activity finishes.
        waitUntil(() -> refused.get().isFinishing());
        assertEquals(LoginByCodeActivity.class.getName(), shadowOf(refused.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserEntity.isLogin());

        // The listener is registered before login so the success broadcast is caught; the list
        // fills on the main thread.
        List<Intent> broadcasts = listenForLogin();
        // The server issues a token tied to 13800000401, so a successful login carries that phone
        // number.
        UMVerifyHelper.setTokenForTest(server.issueUVerifyToken("13800000401"));
        ActivityController<UVerifyLoginActivity> login = Robolectric.buildActivity(UVerifyLoginActivity.class).setup();
        // The test waits for both the finish and the broadcast, since they may land on different
        // looper turns.
        waitUntil(() -> login.get().isFinishing() && !broadcasts.isEmpty());
        assertTrue(UserEntity.isLogin());
        assertEquals("13800000401", UserEntity.self().getPhone_number());
        assertEquals(1, broadcasts.size());
        // After a successful login the screen only finishes; it starts no other activity.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // Clears the token so later tests run the no-token path.
        UMVerifyHelper.setTokenForTest(null);
    }

    @Test
    public void codeLoginWithTheSentCode() throws Exception {
        // All computation-scheduler work, including the resend countdown, runs on this
        // TestScheduler so the test moves time by hand; the finally block removes the handler.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            List<Intent> broadcasts = listenForLogin();
            ActivityController<LoginByCodeActivity> login = Robolectric.buildActivity(LoginByCodeActivity.class).setup();
            LoginFormBindingBase form = login.get().getBindingView();
            // The agreement box is ticked first, because without it sending a code is refused (see
            // the next test).
            form.allowProxyCheckBox.performClick();
            form.phoneNumInput.setText("13800000402");
            form.sendCodeView.performClick();
            // Each poll triggers due actions on the manual clock, so the countdown's first tick
            // shows 59s once the send call has returned.
            waitUntil(() -> {
                clock.triggerActions();
                return "59s后重发".contentEquals(form.sendCodeView.getText());
            });
            assertEquals("已发送验证码", latestToast());
            assertEquals("59s后重发", form.sendCodeView.getText().toString());
            assertFalse(form.sendCodeView.isEnabled());
            // After 58 more seconds the label reads 1s: 59 − 58 = 1.
            clock.advanceTimeBy(58, TimeUnit.SECONDS);
            idle();
            assertEquals("1s后重发", form.sendCodeView.getText().toString());
            // One more second ends the countdown: the label resets and the button is enabled
            // again.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            assertEquals("重新发送", form.sendCodeView.getText().toString());
            assertTrue(form.sendCodeView.isEnabled());

            // The server's last code for this number is entered, so the login succeeds.
            form.verifyCodeInput.setText(server.lastCode("13800000402"));
            form.loginButton.performClick();
            waitUntil(() -> login.get().isFinishing() && !broadcasts.isEmpty());
            assertTrue(login.get().isFinishing());
            assertEquals(1, broadcasts.size());
            assertEquals("13800000402", UserEntity.self().getPhone_number());
            // the config synced after login
            assertEquals("10000", UserPrefs.getInstance().getHelperAccount());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void codeLoginRefusesMissingAgreementBadNumberAndWrongCode() throws Exception {
        // The agreement box starts unticked, so sending is refused with a toast and the server
        // records no code.
        ActivityController<LoginByCodeActivity> login = Robolectric.buildActivity(LoginByCodeActivity.class).setup();
        LoginFormBindingBase form = login.get().getBindingView();
        form.phoneNumInput.setText("13800000403");
        form.sendCodeView.performClick();
        idle();
        assertEquals("请您阅读并同意隐私协议和用户协议", latestToast());
        assertNull(server.lastCode("13800000403"));
        // the agreement's links open the pages
        Spanned agreement = (Spanned) form.allowProxyCheckBox.getText();
        // There must be exactly two clickable spans; the first opens WebActivity with a url ending
        // in /user_agreement.
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(form.allowProxyCheckBox);
        Intent page = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/user_agreement"));

        // With the box ticked, a ten-digit number gets the wrong-number toast instead.
        form.allowProxyCheckBox.performClick();
        form.phoneNumInput.setText("1380000040");
        form.sendCodeView.performClick();
        idle();
        assertEquals("请输入正确的手机号", latestToast());

        // With eleven digits the code is sent; the poll waits for both the server record and the
        // sent toast.
        form.phoneNumInput.setText("13800000403");
        form.sendCodeView.performClick();
        waitUntil(() -> server.lastCode("13800000403") != null && "已发送验证码".equals(latestToast()));
        String right = server.lastCode("13800000403");
        // Picks a six-digit code that is sure to differ from the real one.
        form.verifyCodeInput.setText(right.equals("000000") ? "111111" : "000000");
        form.loginButton.performClick();
        waitUntil(() -> "验证码错误".equals(latestToast()));
        assertEquals("验证码错误", latestToast());
        assertFalse(login.get().isFinishing());
        assertFalse(UserEntity.isLogin());
    }

    // ---------------------------------------------------------------- session end

    @Test
    public void expiredSessionAndLogoutLeadBackToLogin() throws Exception {
        // The user logs in, then the server ends that number's sessions, so the next authorized
        // call is answered with 401.
        TestServer.login("13800000404");
        server.endSessions("13800000404");
        // the home screen uploads the push id: the server answers 401
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The 401 handling logs out and starts an activity from the application context, which is
        // where the shadow application records it.
        waitUntil(() -> !UserEntity.isLogin() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(UserEntity.isLogin());
        // Exactly one toLogin restart of MainActivity is seen, and building MainActivity from that
        // intent opens login.
        List<Intent> reopened = reopenedWithLogin();
        assertEquals(1, reopened.size());
        assertEquals(MainActivity.class.getName(), reopened.get(0).getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, reopened.get(0)).setup();
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // Logs in again to test the settings logout row: it logs out at once and starts home with
        // toLogin, which opens login.
        TestServer.login("13800000404");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().getBindingView().logoutRow.performClick();
        idle();
        assertFalse(UserEntity.isLogin());
        Intent home = shadowOf(settings.get()).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("toLogin", false));
        ActivityController<MainActivity> after = Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(after.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callsRefusedTogetherReopenLoginOnce() throws Exception {
        TestServer.login("13800000405");
        server.endSessions("13800000405");
        ApiService api = ApiService.holder.getApi();
        // Two authorized calls, both refused with 401, run in parallel on io threads;
        // blockingSubscribe blocks until the merged stream ends.
        Observable.merge(api.getMe().subscribeOn(Schedulers.io()), api.syncGetuiCid("cid").subscribeOn(Schedulers.io())).blockingSubscribe();
        idle();
        assertFalse(UserEntity.isLogin());
        // Even with two refusals, login is reopened only once.
        assertEquals(1, reopenedWithLogin().size());
    }

    // ---------------------------------------------------------------- helpers

    /** The activities started with toLogin since the last look (the 401 handling starts them from the application). */
    private static List<Intent> reopenedWithLogin() throws InterruptedException {
        // Gives the background 401 handling about half a second (ten rounds of idle plus a 50 ms
        // sleep) before reading the started activities.
        for (int k = 0; k < 10; k++) {
            idle();
            Thread.sleep(50);
        }
        List<Intent> reopened = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so the loop empties the
        // queue and a later call sees only new starts; only intents with toLogin are kept.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getBooleanExtra("toLogin", false)) reopened.add(next);
        }
        return reopened;
    }

    /**
     * Collects every LOGIN_SUCCESS local broadcast into the returned list; the receiver is never
     * unregistered, so it keeps collecting for the rest of the test.
     */
    private static List<Intent> listenForLogin() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.pribevia.nft.LOGIN_SUCCESS"));
        return received;
    }

    private static AlertDialog latestDialog() {
        // Returns the most recent dialog, cast to the androidx AlertDialog type the app's dialogs
        // use.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // Reads the title through appcompat's alertTitle view id.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String latestToast() {
        // Returns null when no toast was shown; otherwise the text of the toast's view, read as a
        // TextView.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the paused main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, 50 ms apart, so about 5 s at most. It returns without failing on
     * timeout, leaving the caller's asserts to catch it, and always idles once more so work posted
     * by the last check still runs.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int k = 0; k < 100 && !condition.getAsBoolean(); k++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }
}
