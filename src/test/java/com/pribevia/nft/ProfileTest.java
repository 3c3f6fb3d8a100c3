/*
 * Drives the profile tab of the home screen under Robolectric against a local test server. Each
 * test builds MainActivity, finds its MineFragment among the fragment manager's fragments, and
 * reads the views in the fragment adapter's header layout or its rows. Server state comes from
 * TestServer, and a user is logged in by phone number before the activity is built. The static
 * user in UserEntity.CREATOR is logged out before each test, so no session carries over.
 * Asynchronous work is awaited with waitFor, which drains the main looper between checks, and
 * clicked captures the intent that a single click starts.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.CollectionDetailActivity;
import com.pribevia.nft.ui.CollectionListActivity;
import com.pribevia.nft.ui.ConversationActivity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.OrderRecordActivity;
import com.pribevia.nft.ui.PersonalActivity;
import com.pribevia.nft.ui.SettingActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.ui.fragment.MineFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Profile tab (MineFragment + CollectionAdapter) inside MainActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final TestWork work = new TestWork();

    @Before
    public void setUp() throws Exception {
        // Fetches the shared test server first so it exists before any activity is built; the
        // returned object is not kept in this class.
        TestServer.get();
        // Logging out here means a test that never calls TestServer.login starts with no user,
        // which the logged-out tests rely on to see the 点击登录 placeholder.
        UserEntity.CREATOR.logout();
    }

    @After
    public void tearDown() {
        work.end();
        // V2TIMManager keeps static login state, so resetting it stops one test's IM login from
        // showing up in the next test.
        V2TIMManager.reset();
    }

    /**
     * Polls up to 100 rounds 50 ms apart, about 5 seconds of sleep in all. Each round first runs
     * every queued main-looper task so posted UI updates land, then checks the condition. The
     * sleep gives work on other threads real time to finish, and on timeout the AssertionError
     * names what was awaited. The method is package-visible and static because SettingsTest
     * imports it.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Returns the first MineFragment the fragment manager holds, or null while it has not been
     * created yet, so the waitFor conditions check for null before using it.
     */
    private static MineFragment mineFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        return null;
    }

    private static View header(MineFragment fragment, int id) {
        // The header views live in the adapter's header layout rather than directly in the
        // fragment's view tree, so ids are looked up there.
        return fragment.getAdapter().getHeaderLayout().findViewById(id);
    }

    private static String text(MineFragment fragment, int id) {
        return ((TextView) header(fragment, id)).getText().toString();
    }

    private static Intent clicked(MainActivity activity, View view) {
        ShadowActivity shadow = shadowOf(activity);
        // Drains the intents the shadow has already recorded, so the intent returned below is the
        // one this click started and not an older one.
        while (shadow.getNextStartedActivity() != null) { }
        view.performClick();
        // Idling after the click lets handlers that post their work still start their activity
        // before it is read; the result is null if the click starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Throws if the intent is null or has no explicit component, which makes a click that
        // starts nothing fail the assertion loudly.
        return intent.getComponent().getClassName();
    }

    @Test
    public void profileTabShowsTheUserAndCollectionsAndOpensEachRow() throws Exception {
        // Logging in before the activity is built lets the fragment load this user's profile when
        // it is created.
        TestServer.login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the second tab of the bottom navigator
        View navMe = activity.getBindingView().bottomNavigator.findViewById(R.id.ll_index);
        ((ViewGroup) navMe.getParent()).getChildAt(1).performClick();
        waitFor("the profile tab", () -> mineFragment(activity) != null && mineFragment(activity).isResumed());
        MineFragment fragment = mineFragment(activity);
        // The phone number in the header plus exactly two rows in the adapter data shows that both
        // the profile and the collection list have arrived from the server.
        waitFor("name and collections", () -> "13800000001".equals(text(fragment, R.id.tv_phone_number))
                && fragment.getAdapter().getData().size() == 2);
        assertEquals(UserEntity.CREATOR.getInstance().getUsername(), text(fragment, R.id.tv_username));
        // 点击登录 is the logged-out placeholder, so this also rules out the name never having been
        // filled in.
        assertNotEquals("点击登录", text(fragment, R.id.tv_username));

        RecyclerView list = fragment.getRecyclerView();
        // A RecyclerView binds no view holders until it is measured and laid out; a fixed 1080 by
        // 4000 pixel box is tall enough for the header and both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // position 0 is the header, 1 the first collection
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals(fragment.getAdapter().getData().get(0).getNft_serial_no(),
                ((TextView) first.itemView.findViewById(R.id.tv_nft_serial_no)).getText().toString());
        // Tapping the row at adapter position 1 must open the detail screen for data index 0 and
        // pass that collection's nft_code.
        Intent detail = clicked(activity, first.itemView);
        assertEquals(CollectionDetailActivity.class.getName(), target(detail));
        assertEquals(fragment.getAdapter().getData().get(0).getNft_code(), detail.getStringExtra("nft_code"));

        assertEquals(SettingActivity.class.getName(), target(clicked(activity, header(fragment, R.id.tv_setting))));
        assertEquals(PersonalActivity.class.getName(), target(clicked(activity, header(fragment, R.id.cl_info))));
        assertEquals(CollectionListActivity.class.getName(), target(clicked(activity, header(fragment, R.id.tv_collection_list))));
        assertEquals(OrderRecordActivity.class.getName(), target(clicked(activity, header(fragment, R.id.tv_order_record))));
        Intent home = clicked(activity, header(fragment, R.id.tv_personal_page));
        assertEquals(WebActivity.class.getName(), target(home));
        assertEquals(UserEntity.CREATOR.getInstance().getHome_link(), home.getStringExtra("url"));
        // The customer-service row needs the helper account from the config request, which arrives
        // asynchronously, so the test waits for it before clicking.
        waitFor("the helper account from the config", () -> !UserPrefs.getInstance().getHelperAccount().isEmpty());
        Intent service = clicked(activity, header(fragment, R.id.rl_service));
        assertEquals(ConversationActivity.class.getName(), target(service));
        assertEquals("10000", service.getStringExtra("oppositeUserId"));
        Intent block = clicked(activity, header(fragment, R.id.rl_block));
        assertEquals(WebActivity.class.getName(), target(block));
        assertEquals(UserPrefs.getInstance().getMeQueryLink(), block.getStringExtra("url"));
    }

    @Test
    public void loggedOutTabPromptsLoginAndPullToRefreshEnds() throws Exception {
        // There is no login here, so the session stays logged out from setUp.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is shown first, but the profile fragment is already created behind it, and
        // a non-null view is enough to read its header.
        waitFor("the profile page behind the home page", () -> mineFragment(activity) != null && mineFragment(activity).getView() != null);
        MineFragment fragment = mineFragment(activity);
        assertEquals("点击登录", text(fragment, R.id.tv_username));
        // While logged out, both the info block and the service row send the user to the login
        // screen instead of to their usual targets.
        assertEquals(UVerifyLoginActivity.class.getName(), target(clicked(activity, header(fragment, R.id.cl_info))));
        assertEquals(UVerifyLoginActivity.class.getName(), target(clicked(activity, header(fragment, R.id.rl_service))));

        // A pull-to-refresh while logged out must still leave the REFRESHING state, and the list
        // must stay empty.
        fragment.getRefreshLayout().beginRefreshing();
        waitFor("the refresh to end", () -> fragment.getRefreshLayout().getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        assertTrue(fragment.getAdapter().getData().isEmpty());
    }

    @Test
    public void loginBroadcastLoadsTheProfile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the profile page behind the home page", () -> mineFragment(activity) != null && mineFragment(activity).getView() != null);
        MineFragment fragment = mineFragment(activity);
        assertEquals("点击登录", text(fragment, R.id.tv_username));

        TestServer.login("13800000002");
        // The user is logged in without the fragment being told, and then only the local
        // LOGIN_SUCCESS broadcast is sent; the activity is not rebuilt, so the broadcast alone
        // must make the fragment reload.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pribevia.nft.LOGIN_SUCCESS"));
        waitFor("the profile after login", () -> "13800000002".equals(text(fragment, R.id.tv_phone_number)));
        assertNotEquals("点击登录", text(fragment, R.id.tv_username));
    }
}
