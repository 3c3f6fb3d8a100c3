/*
 * Robolectric tests that drive the home feed inside MainActivity against the shared stub API
 * server. They cover paging through the feed and opening its items, the offline empty view and its
 * retry, the config and upgrade prompt when the app returns to the foreground, and the bar that
 * asks for login or real-name checks. Every test starts from a logged-out user with no stored
 * banner config and no dismissed-update date. The helpers find the feed fragment, drive its
 * RecyclerView and poll by draining the main looper with short real sleeps, since replies arrive
 * asynchronously.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.pribevia.nft.entity.IndexEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.ProductDetailActivity;
import com.pribevia.nft.ui.RealAuthActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.ui.fragment.HomeIndexFragment;
import com.pribevia.nft.update.UpdateManager;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test runs in a Robolectric sandbox, so activities are built and driven on a simulated main
 * looper that only moves when the test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * The prompt-bar test calls this rule's end() partway through, before it logs in a different
     * user.
     */
    @Rule
    public final TestWork work = new TestWork();

    /**
     * The expected web links are built from this server's url().
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is shared by all tests, so a test that changes its answers with setVersions
        // puts them back in a finally block.
        server = TestServer.get();
        // UserPrefs keeps its preferences handle for the whole sandbox: start each test as a new install
        UserEntity.CREATOR.logout();
        // Clearing the stored banner config lets the upgrade test wait for it to become non-empty,
        // as proof that this run fetched the config.
        UserPrefs.getInstance().setBannerEntity("");
        // Clearing the close-update date keeps an earlier "not again today" from hiding the first
        // upgrade offer.
        UserPrefs.getInstance().setCloseUpdateDate("");
    }

    @Test
    public void feedPagesThroughNextUrlAndOpensProducts() throws Exception {
        // setup() runs create, start and resume, so the feed begins its first load right away.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeIndexFragment home = home(main);
        // The first page holds 5 products, and the first of them is the sale product with id 101.
        waitUntil(() -> home.getAdapter().getData().size() == 5);
        assertEquals("星河 · 初光", home.getAdapter().getData().get(0).getTitle());

        // scrolling to the end loads the second page, and then no more
        scrollToEnd(home);
        // The second page adds 4 products, so 5 + 4 = 9.
        waitUntil(() -> home.getAdapter().getData().size() == 9);
        assertEquals(9, home.getAdapter().getData().size());
        // A second scroll to the end must fetch nothing: the status turns End and the count stays
        // at 9.
        scrollToEnd(home);
        waitUntil(() -> home.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(LoadMoreStatus.End, home.getAdapter().getLoadMoreModule().getLoadMoreStatus());
        assertEquals(9, home.getAdapter().getData().size());

        // a sale product opens its detail page, a link product its web page
        click(home, 0);
        // Under Robolectric, a click only records the started intent, and this reads it back.
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
        // The link product is found by its title instead of a fixed row, so a change in feed order
        // doesn't break the click.
        click(home, titles(home).indexOf("藏家活动专题"));
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/web/activity", web.getStringExtra("url"));

        // pulling down starts again from the first page
        home.getRefreshLayout().beginRefreshing();
        waitUntil(() -> home.getAdapter().getData().size() == 5);
        assertEquals(5, home.getAdapter().getData().size());
    }

    @Test
    public void offlineFeedOffersARetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so it can be put back for the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app should see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeIndexFragment home = home(main);
        // A single drain is enough, because the offline empty view is expected without any wait
        // for the server.
        idle();
        assertEquals(0, home.getAdapter().getData().size());
        assertEquals("网络连接失败\n请重试", ((TextView) home.getAdapter().getEmptyLayout().findViewById(R.id.tv_empty)).getText().toString());

        // With the network back, a tap on the empty view should load the first page again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.getAdapter().getEmptyLayout().performClick();
        waitUntil(() -> home.getAdapter().getData().size() == 5);
        assertEquals(5, home.getAdapter().getData().size());

        // a load-more while offline is marked failed, so the footer offers it again
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // onLoadMore is called directly, and the Fail status is checked with no idle in between,
        // so it must be set at once.
        home.onLoadMore();
        assertEquals(LoadMoreStatus.Fail, home.getAdapter().getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void returnToForegroundStoresTheConfigAndOffersAnUpgrade() throws Exception {
        // The server advertises 1.0.1 while the second value stays 1.0.0, so the offer can be put
        // off; the test later raises the second value to 1.0.1 and expects a prompt that can't be
        // cancelled.
        server.setVersions("1.0.1", "1.0.0");
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // This waits for both the stored banners and the offer, because the config fetch and
            // the upgrade check can finish in either order.
            waitUntil(() -> !UserPrefs.getInstance().getBannerEntity().isEmpty() && ShadowDialog.getLatestDialog() != null);
            assertEquals("10000", UserPrefs.getInstance().getHelperAccount());
            assertEquals(server.url() + "/web/query", UserPrefs.getInstance().getMeQueryLink());
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertEquals("修复已知问题，优化购买体验", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 否: not again today
            idle();

            // The count of shown dialogs is saved so the test can tell whether returning to the
            // foreground shows a new one.
            int shown = ShadowDialog.getShownDialogs().size();
            // Clearing the helper account means its return proves the config was fetched again
            // after the return.
            UserPrefs.getInstance().setHelperAccount("");
            // Stopping and then restarting the activity simulates leaving the app and coming back.
            main.pause().stop();
            main.restart().resume();
            waitUntil(() -> !UserPrefs.getInstance().getHelperAccount().isEmpty());
            assertEquals("10000", UserPrefs.getInstance().getHelperAccount());
            // No new dialog appears, because the offer was put off for today.
            assertEquals(shown, ShadowDialog.getShownDialogs().size());

            // a forced upgrade is offered even so, and can't be put off
            server.setVersions("1.0.1", "1.0.1");
            main.pause().stop();
            main.restart().resume();
            // The forced version is offered on the next return even though the user put the offer
            // off today.
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(false, shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

            // the banners stored from the config head the feed on the next refresh
            HomeIndexFragment home = home(main);
            // The refresh should rebuild the feed with a header that holds a banner for each of
            // the 2 stored banner entries.
            home.getRefreshLayout().beginRefreshing();
            waitUntil(() -> home.getAdapter().getHeaderLayoutCount() == 1);
            BGABanner banner = home.getAdapter().getHeaderLayout().findViewById(R.id.banner);
            assertEquals(2, banner.getItemCount());

            // opening another screen is no return (the new one starts before the old one stops): no prompt
            long prompted = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
            // The calls follow Android's order for moving to another screen: the old one pauses,
            // the new one is set up, and then the old one stops.
            main.pause();
            Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", 101)).setup();
            main.stop();
            // The sleep gives any fetch that the stop might trigger time to come back before the
            // count is checked again.
            Thread.sleep(500);
            idle();
            assertEquals(prompted, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        } finally {
            // Putting the server's versions and UpdateManager's entity back keeps later tests in
            // this sandbox from seeing an upgrade.
            server.setVersions("1.0.0", "1.0.0");
            UpdateManager.INSTANCE.setEntity(null);
        }
    }

    @Test
    public void promptBarAsksForLoginThenForRealName() throws Exception {
        ActivityController<MainActivity> loggedOut = Robolectric.buildActivity(MainActivity.class).setup();
        View bar = loggedOut.get().findViewById(R.id.rl_login);
        // A logged-out user sees the bar asking to log in, and a tap opens the login screen.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("立即登录", ((TextView) loggedOut.get().findViewById(R.id.tvLoginOrCert)).getText().toString());
        bar.performClick();
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(loggedOut.get()).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13800000501"); // a new user: not yet real-name checked
        ActivityController<MainActivity> newUser = Robolectric.buildActivity(MainActivity.class).setup();
        bar = newUser.get().findViewById(R.id.rl_login);
        // A logged-in user who hasn't passed the check sees a request for real-name checks, and a
        // tap opens RealAuthActivity.
        assertEquals("立即认证", ((TextView) newUser.get().findViewById(R.id.tvLoginOrCert)).getText().toString());
        bar.performClick();
        assertEquals(RealAuthActivity.class.getName(), shadowOf(newUser.get()).getNextStartedActivity().getComponent().getClassName());

        work.end(); // the new user's screen has loaded that user: its replies must not land after the switch
        TestServer.login("13800000001"); // checked
        ActivityController<MainActivity> checked = Robolectric.buildActivity(MainActivity.class).setup();
        // A user who has passed the check sees no bar at all.
        assertEquals(View.GONE, checked.get().findViewById(R.id.rl_login).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static HomeIndexFragment home(ActivityController<MainActivity> main) {
        // The feed fragment is looked up by the tag "f0", and assertNotNull fails at once if it
        // isn't attached yet.
        HomeIndexFragment home = (HomeIndexFragment) main.get().getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(home);
        return home;
    }

    private static List<String> titles(HomeIndexFragment home) {
        List<String> titles = new ArrayList<>();
        // The titles are kept in adapter order, so indexOf gives the data index that click()
        // expects.
        for (IndexEntity product : home.getAdapter().getData()) titles.add(product.getTitle());
        return titles;
    }

    private static void scrollToEnd(HomeIndexFragment home) {
        // Scrolling to the last adapter position, which is counted by getItemCount and so includes
        // any header and footer, brings the footer into view so the load-more module can fire.
        home.getRecyclerView().scrollToPosition(home.getAdapter().getItemCount() - 1);
        idle();
    }

    private static void click(HomeIndexFragment home, int index) {
        RecyclerView list = home.getRecyclerView();
        // Data indexes are shifted by the header count: with a banner header, product 0 is at
        // adapter position 1.
        int position = index + home.getAdapter().getHeaderLayoutCount();
        // The item must be scrolled to and laid out first, or findViewHolderForAdapterPosition
        // returns null for it.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void idle() {
        // This runs every task queued on the main looper, including ones that were posted while it
        // ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop polls at most 60 times with 50 ms sleeps, about 3 s in all; it never fails by
        // itself, so the assertions after it report a timeout.
        for (int k = 0; k < 60 && !condition.getAsBoolean(); k++) {
            idle();
            Thread.sleep(50);
        }
        // A final drain runs work posted during the last sleep, even when the condition already
        // held.
        idle();
    }
}
