/*
 * Robolectric tests of the buy flow on ProductDetailActivity, each run as a newly certified
 * account. A test taps buy, picks a row in the pay sheet, and then checks four things: the toast,
 * how many CLOSE_PAY local broadcasts arrived, the unpaid orders read back through ApiService, and
 * that RxJava reported no unhandled error. setUp installs the RxJava error handler and the
 * broadcast receiver, and tearDown removes both, so nothing carries into later tests. open, await,
 * toastText and newPhone come from ProductTest.
 */
package com.pribevia.nft;

import static com.pribevia.nft.ProductTest.await;
import static com.pribevia.nft.ProductTest.newPhone;
import static com.pribevia.nft.ProductTest.open;
import static com.pribevia.nft.ProductTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebSettings;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.ProductOrderEntity;
import com.pribevia.nft.face.PayViewModel;
import com.pribevia.nft.ui.ProductDetailActivity;
import com.pribevia.nft.ui.WXH5PayActivity;
import com.pribevia.nft.ui.dialog.PayMethodDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Rule
    public final TestWork work = new TestWork();

    /** What would end the app: errors no subscriber handles. */
    private final List<Throwable> uncaught = new ArrayList<>();
    /**
     * Holds the action of every CLOSE_PAY broadcast received; the tests count these to see that a
     * pay attempt has ended.
     */
    private final List<String> closePay = new ArrayList<>();
    private final BroadcastReceiver closePayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closePay.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        TestServer.loginCertified(newPhone());
        // Sends errors that reach no subscriber into uncaught, instead of RxJava's default of
        // passing them to the thread's uncaught exception handler. Every test ends by asserting
        // that the list is empty.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        LocalBroadcastManager.getInstance(MNApplication.Companion.getApplication())
                .registerReceiver(closePayReceiver, new IntentFilter("com.pribevia.nft.CLOSE_PAY"));
    }

    @After
    public void tearDown() {
        work.end();
        // Setting null restores RxJava's default error handling for the test classes that run
        // afterwards.
        RxJavaPlugins.setErrorHandler(null);
        LocalBroadcastManager.getInstance(MNApplication.Companion.getApplication()).unregisterReceiver(closePayReceiver);
    }

    /**
     * The tests treat getMyOrders("0") as the unpaid list, and each expects its orders there with
     * the to-pay status.
     */
    private static List<ProductOrderEntity> toPay() {
        return ApiService.holder.getApi().getMyOrders("0").blockingFirst().getData().getOrders();
    }

    /** Taps buy, then the pay sheet's row. */
    private static void buyWith(ProductDetailActivity activity, int row) throws InterruptedException {
        activity.getBindingView().buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by the tag "picker-dialog". If the buy tap did not show it, sheet
        // is null and the next line throws.
        PayMethodDialog sheet = (PayMethodDialog) activity.getSupportFragmentManager().findFragmentByTag("picker-dialog");
        // row is a view id inside the sheet's dialog, such as R.id.fl_alipay.
        sheet.getDialog().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alipayEndsUnpaidAndTheOrderStaysToPay() throws Exception {
        ProductDetailActivity activity = open(101);
        buyWith(activity, R.id.fl_alipay);
        await(() -> "支付失败".equals(toastText()));
        assertEquals("支付失败", toastText());
        // Exactly one CLOSE_PAY broadcast arrives, and the order the tap created stays as the only
        // unpaid one.
        assertEquals(1, closePay.size());
        assertEquals(1, toPay().size());
        assertEquals("待支付", toPay().get(0).getOrder_status());
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void wechatWithoutTheAppEndsUnpaidAndTheOrderStaysToPay() throws Exception {
        ProductDetailActivity activity = open(101);
        buyWith(activity, R.id.fl_wxpay);
        await(() -> toastText() != null);
        assertEquals("安装了微信App才能使用微信支付", toastText());
        assertEquals(1, closePay.size());
        assertEquals(1, toPay().size());
        assertEquals("待支付", toPay().get(0).getOrder_status());
        assertEquals(List.of(), uncaught);
    }

    /** Channel "5" (no row of the pay sheet offers it; the view model is called as the sheet's listener would). */
    @Test
    public void wechatH5OpensThePayPageOfTheOrder() throws Exception {
        ProductDetailActivity activity = open(101);
        PayViewModel payViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
        payViewModel.createOrderAndPay(activity, "101", "0", "5").subscribe();
        // Polls until an activity start is queued, because the order is created over the network
        // before the pay page opens.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXH5PayActivity.class.getName(), intent.getComponent().getClassName());
        String tradeNo = toPay().get(0).getOut_trade_no();
        // The expected URL is built from the server's base URL and the new order's out_trade_no,
        // so it matches whatever trade number the server generated.
        String url = TestServer.get().url() + "/pay/h5?out_trade_no=" + tradeNo + "&redirect_url=h5.shop.example";
        assertEquals(url, intent.getStringExtra("url"));
        WXH5PayActivity page = Robolectric.buildActivity(WXH5PayActivity.class, intent).setup().get();
        // The page hands HTML to loadDataWithBaseURL, so the check looks for the URL inside that
        // data. Mixed content must be fully refused.
        assertTrue(shadowOf(page.getBindingView().webView).getLastLoadDataWithBaseURL().data.contains(url));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getBindingView().webView.getSettings().getMixedContentMode());
        assertEquals(List.of(), uncaught);
    }

    /** The button stays open after an unpaid order, so a tap past the limit meets the server's refusal. */
    @Test
    public void buyingPastTheLimitShowsTheServersMessage() throws Exception {
        // Two unpaid orders for product 107 are made through the API first. The first tap on the
        // screen then makes a third, and the second tap goes past the limit.
        ApiService.holder.getApi().createOrder("0", "107", "4").blockingFirst();
        ApiService.holder.getApi().createOrder("0", "107", "4").blockingFirst();
        ProductDetailActivity activity = open(107);
        buyWith(activity, R.id.fl_wxpay);
        // Waiting for the first tap's single CLOSE_PAY keeps the two taps from overlapping.
        await(() -> closePay.size() == 1); // the first tap has ended (WeChat isn't installed), so its toast can't come after the refusal's
        buyWith(activity, R.id.fl_wxpay);
        await(() -> "超出限购数量".equals(toastText()));
        assertEquals("超出限购数量", toastText());
        // 2 orders from the API plus 1 from the first tap makes 3; the refused tap adds none.
        assertEquals(3, toPay().size());
        assertEquals(List.of(), uncaught);
    }
}
