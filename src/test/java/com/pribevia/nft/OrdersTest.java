/*
 * Robolectric tests for the order record screen and the order detail screen, run against the stub
 * server. A fixture user with one unpaid and one paid order is created on the first setUp and kept
 * in static fields. Every setUp then puts back that user's session key and entity, because some
 * tests log in a different user or clear the session. The tests read the rows of each tab once its
 * load has ended, check the pay sheet and the detail screen, and cover the offline, unknown-order
 * and expired-session cases.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.OrderDetailEntity;
import com.pribevia.nft.entity.ProductOrderEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.OrderDetailActivity;
import com.pribevia.nft.ui.OrderRecordActivity;
import com.pribevia.nft.ui.fragment.OrderListFragment;
import com.pribevia.nft.util.TimeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The static fixture fields keep their values between tests, so only the first test to run pays
 * for the logins and orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public final TestWork work = new TestWork();

    /** A new user, real-name checked, who bought 星河 · 初光 (left unpaid) and 星河 · 盲盒 (paid). Made once per server. */
    private static String phone, sessionKey, unpaidNo, paidNo;
    /**
     * This is the logged-in UserEntity as it was just after the fixture login, so later tests can
     * put it back.
     */
    private static UserEntity me;

    @Before
    public void setUp() throws Exception {
        // Calling this makes sure the shared stub server is running before any call to the API.
        TestServer.get();
        // A null phone means no test has run yet, so the fixture is created only this one time.
        if (phone == null) {
            // The last four digits come from the clock in microseconds: 1234567 µs gives 4567, or
            // "13800064567", so a fresh run most likely gets a new user.
            phone = "1380006" + String.format("%04d", (int) (System.nanoTime() / 1000 % 10000));
            sessionKey = TestServer.loginCertified(phone).getSession_key();
            me = UserEntity.CREATOR.getInstance();
            // The fixture's orders are created through the app's own API client, signed in as the
            // fixture user.
            ApiService api = ApiService.holder.getApi();
            // blockingFirst waits for the server's reply, and the returned order id is the trade
            // number that the rows later show.
            unpaidNo = api.createOrder("0", "101", "4").blockingFirst().getData().getOrder().getId();
            paidNo = api.createOrder("3", "107", "1").blockingFirst().getData().getOrder().getId();
            // The stub server marks the second order as paid without going through any real
            // payment.
            TestServer.get().markPaid(paidNo);
        }
        // This puts back the session key and user that other tests may have replaced or cleared.
        UserPrefs.getInstance().setSessionKey(sessionKey);
        UserEntity.CREATOR.setInstance(me);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop polls at most 100 times with 50 ms sleeps, about 5 s in all, and it doesn't
        // fail by itself.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OrderListFragment page(OrderRecordActivity activity, int position) {
        // Each tab's page fragment is tagged "f" plus its position, and this returns null until
        // that page exists.
        return (OrderListFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The trade numbers of the rows a tab shows, once its load has ended (rows, or the empty view's text). */
    private static List<String> rowsOf(OrderRecordActivity activity, int position) throws InterruptedException {
        // An empty tab counts as loaded only once the empty view has its text, so an empty result
        // can't be mistaken for a load that is still running.
        await(() -> page(activity, position) != null && page(activity, position).getView() != null
                && (!page(activity, position).getAdapter().getData().isEmpty()
                || page(activity, position).getAdapter().getEmptyLayout().findViewById(R.id.tv_empty) != null));
        List<String> rows = new ArrayList<>();
        for (ProductOrderEntity order : page(activity, position).getAdapter().getData()) {
            rows.add(order.getOut_trade_no());
        }
        return rows;
    }

    private static OrderRecordActivity openOrderRecordFromMine() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 1 of the main pager holds the page with the order record entry, and false
        // switches to it without animation.
        main.getBindingView().viewPager.setCurrentItem(1, false);
        await(() -> main.findViewById(R.id.tv_order_record) != null);
        main.findViewById(R.id.tv_order_record).performClick();
        // The click only records an intent, so the test builds OrderRecordActivity from that
        // intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
    }

    @Test
    public void orderRecordTabsListTheOrdersOfTheirStatus() throws Exception {
        OrderRecordActivity activity = openOrderRecordFromMine();
        assertEquals("订单记录", ((TextView) activity.findViewById(R.id.customTitle)).getText().toString());
        TabLayout tabs = activity.getBindingView().tabLayout;
        String[] labels = {"全部", "待支付", "已支付", "已取消"};
        assertEquals(4, tabs.getTabCount());
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabText)).getText().toString());
            // Selecting a tab creates its page, so each tab's rows are read right after it is
            // selected.
            tabs.getTabAt(i).select();
            pages.add(rowsOf(activity, i));
        }
        // The "all" tab lists the paid order first, ahead of the unpaid order that was created
        // before it.
        assertEquals(List.of(paidNo, unpaidNo), pages.get(0));
        assertEquals(List.of(unpaidNo), pages.get(1));
        assertEquals(List.of(paidNo), pages.get(2));
        // The fixture never cancels an order, so the cancelled tab is empty.
        assertEquals(List.of(), pages.get(3));
    }

    @Test
    public void pendingRowOffersThePayChannelsAndPaidRowOpensItsDetail() throws Exception {
        OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        assertEquals(List.of(paidNo, unpaidNo), rowsOf(activity, 0));
        RecyclerView list = page(activity, 0).getRecyclerView();
        // Measuring and laying out the list gives it a size, so view holders are bound for the
        // rows; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Row 1 is the unpaid order, because rows follow the order of the "all" tab checked above.
        View unpaidRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("星河 · 初光", ((TextView) unpaidRow.findViewById(R.id.tv_order_title)).getText().toString());
        assertEquals("待支付", ((TextView) unpaidRow.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("星河工作室", ((TextView) unpaidRow.findViewById(R.id.tv_creator)).getText().toString());
        // The price text must match the entity's price_s string exactly.
        assertEquals(((ProductOrderEntity) page(activity, 0).getAdapter().getItem(1)).getPrice_s(),
                ((TextView) unpaidRow.findViewById(R.id.tv_price)).getText().toString());

        // the unpaid row: the pay sheet with both channels; WeChat isn't installed here, so the order stays unpaid
        unpaidRow.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(R.id.fl_alipay));
        // Choosing WeChat Pay without the WeChat app installed should only show a toast.
        sheet.findViewById(R.id.fl_wxpay).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("安装了微信App才能使用微信支付", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No payment screen is started, so nothing leaves the app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ApiResult<OrderDetailEntity> after = ApiService.holder.getApi().getOrderDetail(unpaidNo).blockingFirst();
        // The server still reports status 0 for the order, which the tabs show as awaiting
        // payment.
        assertEquals(0, after.getData().getOrder().getStatus());

        // the paid row opens its detail
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the paid row opens its detail screen, with the trade number passed as
        // "out_trade_no".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paidNo, detail.getStringExtra("out_trade_no"));
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        // The expected values are read from the server first, so the screen can be compared with
        // them.
        ProductOrderEntity order = ApiService.holder.getApi().getOrderDetail(paidNo).blockingFirst().getData().getOrder();
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("out_trade_no", paidNo)).setup().get();
        // The trade number is filled in once the load ends, so this marks when the other fields
        // can be checked.
        await(() -> activity.getBindingView().tradeNoText.length() > 0);
        assertEquals("已支付", activity.getBindingView().statusText.getText().toString());
        // The status icon arrives on its own, after the text fields, so the test waits for it
        // separately.
        await(() -> activity.getBindingView().statusIcon.getDrawable() != null);
        assertNotNull(activity.getBindingView().statusIcon.getDrawable());
        assertEquals("星河 · 盲盒", activity.getBindingView().titleText.getText().toString());
        assertEquals("星河工作室", activity.getBindingView().creatorText.getText().toString());
        assertEquals(order.getPrice_s(), activity.getBindingView().priceText.getText().toString());
        assertEquals(order.getPrice_s(), activity.getBindingView().payAmountText.getText().toString());
        // The times are formatted with the app's TimeUtils, so the test doesn't depend on one
        // fixed date format.
        assertEquals(TimeUtils.formatDateTime(order.getCreated_on()), activity.getBindingView().createTimeText.getText().toString());
        assertEquals(TimeUtils.formatDateTime(order.getExpire_on()), activity.getBindingView().expireTimeText.getText().toString());
        assertEquals(paidNo, activity.getBindingView().tradeNoText.getText().toString());
    }

    @Test
    public void unknownOrderNumberClosesTheDetail() throws Exception {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("out_trade_no", "T000000000000000000")).setup().get();
        // For a number the server doesn't know, the screen should close itself and show a toast.
        await(() -> activity.isFinishing() && ShadowToast.getLatestToast() != null);
        assertTrue(activity.isFinishing());
        assertEquals("订单不存在", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void offlineListOffersRetryThatLoadsTheOrders() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The test removes the active network before the activity is built, so the first load of
        // the list fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        try {
            assertEquals(List.of(), rowsOf(activity, 0));
            FrameLayout empty = page(activity, 0).getAdapter().getEmptyLayout();
            assertEquals("网络连接失败\n请重试", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
        } finally {
            // The finally block puts the network back even if the offline assertions fail, so the
            // retry and any later test in this sandbox run online.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // Tapping the empty view retries the load, and it should now list both orders.
        page(activity, 0).getAdapter().getEmptyLayout().performClick();
        await(() -> !page(activity, 0).getAdapter().getData().isEmpty());
        assertEquals(List.of(paidNo, unpaidNo), rowsOf(activity, 0));
    }

    @Test
    public void expiredSessionFailsTheListAndGoesToLogin() throws Exception {
        // This number is the fixture phone with 1380007 in front in place of 1380006, so it
        // belongs to a different user and the fixture's session stays valid.
        String other = "1380007" + phone.substring(7);
        TestServer.login(other);
        // Ending that user's sessions on the server makes the session the app holds expired before
        // the list loads.
        TestServer.get().endSessions(other);
        OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        assertEquals(List.of(), rowsOf(activity, 0));
        // This failure shows a different empty text from the offline case, one that offers a
        // retry.
        assertEquals("加载失败，点击重试", ((TextView) page(activity, 0).getAdapter().getEmptyLayout().findViewById(R.id.tv_empty)).getText().toString());
        // The redirect to login is started from the application context, so it is read from the
        // application's shadow and not from the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("toLogin", false));
        assertTrue(activity.isFinishing());
        // The stored session key is cleared, and the next setUp puts the fixture's key back.
        assertEquals("", UserPrefs.getInstance().getSessionKey());
    }
}
