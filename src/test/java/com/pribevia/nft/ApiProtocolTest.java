/*
 * Calls the app's ApiService directly and blocks on each Observable with blockingFirst, checking
 * the protocol against the ApiStubServer. It covers SMS login and the session header, paging
 * through meta.next_url, an order refused and then accepted after certification, how a failing
 * meta is reported, and uploading a file through UploadViewModel. The session stored in UserPrefs
 * decides which account each call acts for. A login in the middle of a test therefore changes the
 * user for every call after it.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.IndexEntity;
import com.pribevia.nft.entity.IndexListEntity;
import com.pribevia.nft.entity.MineEntity;
import com.pribevia.nft.entity.OrderDetailEntity;
import com.pribevia.nft.entity.OrderEntity;
import com.pribevia.nft.entity.ProductOrderEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.face.UploadViewModel;
import com.pribevia.nft.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiStubServer;

/** The app's own ApiService (RetrofitClient + HeaderInterceptor + CustomGsonConverterFactory) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiProtocolTest {
    @Rule
    public final TestWork work = new TestWork();

    private ApiStubServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        api = ApiService.holder.getApi();
        UserEntity.CREATOR.logout(); // UserPrefs keeps its preferences handle for the whole sandbox
    }

    @Test
    public void newUserLogsInPagesTheProductListAndReadsBackAnOrder() throws Exception {
        String phone = "13800000301";
        // The code is never typed in: server.lastCode reads back the code the server issued for
        // this phone, and that code goes to phoneLogin.
        assertTrue(api.sendCode(phone, "86").blockingFirst().isOk());
        ApiResult<MineEntity> login = api.phoneLogin(phone, "86", server.lastCode(phone), "").blockingFirst();
        // The server's error message is the assertion text, so a failure shows the reason.
        assertTrue(login.getMeta().getError_message(), login.isOk());
        assertEquals(phone, login.getData().getMe().getPhone_number());
        // Without storing the key, the following getMe call would not carry this login's session.
        UserPrefs.getInstance().setSessionKey(login.getData().getSession_key());
        // HeaderInterceptor sends the stored session_key: the server knows who asks
        assertEquals(login.getData().getMe().getId(), api.getMe().blockingFirst().getData().getMe().getId());

        // page by page: meta.next_url goes back as the `next` header, which replaces the whole URL
        List<IndexEntity> products = new ArrayList<>();
        // next starts out null, so the first request asks for the first page.
        String next = null;
        int pages = 0, count = 0;
        do {
            ApiResult<IndexListEntity> page = api.getProductList(next).blockingFirst();
            assertTrue(page.isOk());
            products.addAll(page.getData().getProducts());
            count = page.getMeta().getCount();
            next = page.getMeta().getNext_url();
            pages++;
        } while (next != null && !next.isEmpty() && pages < 10);
        assertTrue("more than one page", pages > 1);
        // meta.count is the total across all pages, so the products collected must match it.
        // Putting the ids into a set catches a page that was fetched twice.
        assertEquals(count, products.size());
        HashSet<Integer> ids = new HashSet<>();
        for (IndexEntity p : products) ids.add(p.getId());
        assertEquals("no page repeated", products.size(), ids.size());

        // a new user is not verified yet: the order is refused with the server's reason
        IndexEntity forSale = null;
        for (IndexEntity p : products) {
            // Keeps the last product that is ready for sale and whose type is neither 1 nor 2. If
            // there is none, forSale stays null and the next line throws.
            if ("ready_for_sale".equals(p.getProduct_status()) && p.getProduct_type() != 1 && p.getProduct_type() != 2) forSale = p;
        }
        ApiResult<?> refused = api.createOrder(String.valueOf(forSale.getProduct_type()), String.valueOf(forSale.getId()), "4").blockingFirst();
        assertEquals("请先完成实名认证", refused.getMeta().getError_message());

        // once real-name checked, a user creates the order and reads it back
        TestServer.loginCertified("13800000305");
        OrderEntity order = api.createOrder(String.valueOf(forSale.getProduct_type()), String.valueOf(forSale.getId()), "4")
                .blockingFirst().getData().getOrder();
        // The only check on pay_info is that it contains out_trade_no.
        assertTrue(order.getPay_info().contains("out_trade_no"));
        ApiResult<OrderDetailEntity> detail = api.getOrderDetail(order.getId()).blockingFirst();
        assertTrue(detail.isOk());
        assertEquals(order.getId(), detail.getData().getOrder().getId());
        assertEquals(forSale.getId(), detail.getData().getOrder().getProduct().getId());
        assertEquals("待支付", detail.getData().getOrder().getOrder_status());
        boolean listed = false;
        // The OR over the whole unpaid list finds the new order wherever it sits in the list.
        for (ProductOrderEntity o : api.getMyOrders("0").blockingFirst().getData().getOrders()) listed |= o.getId().equals(order.getId());
        assertTrue("in the unpaid list", listed);
    }

    /** A failing meta that is not an ended session: its message is toasted, the user stays logged in, nothing is opened. */
    @Test
    public void wrongSmsCodeIsRefusedWithItsMessageAndDoesNotLogOut() throws Exception {
        TestServer.login("13800000302");
        String phone = "13800000303";
        api.sendCode(phone, "86").blockingFirst();
        // Takes whichever of the two six-digit codes differs from the one issued, so the login
        // cannot succeed by chance.
        String wrong = server.lastCode(phone).equals("000000") ? "111111" : "000000";

        ApiResult<MineEntity> result = api.phoneLogin(phone, "86", wrong, "").blockingFirst();
        // Idling lets the toast posted by the error handling show before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(result.isOk());
        assertNull(result.getData());
        assertEquals("验证码错误", result.getMeta().getError_message());
        assertEquals("验证码错误", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The user who logged in at the start of the test is still logged in, and no activity,
        // such as a login screen, was started.
        assertTrue(UserEntity.CREATOR.isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** upload.host points Qiniu's upload at the stand-in, which stores the file under its hash. */
    @Test
    public void uploadReachesTheUploadHost() throws Exception {
        TestServer.login("13800000304");
        File file = File.createTempFile("avatar", ".jpg");
        byte[] bytes = "not really a jpeg".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);

        AtomicReference<Object> got = new AtomicReference<>();
        // Both the value and an error are stored in got, so the loop ends either way, and
        // String.valueOf puts an error's text into a failing assertion.
        new UploadViewModel().upload(file.getPath()).subscribe(got::set, got::set);
        // Tries at most 200 times with 50 ms each, about 10 seconds, idling the main looper each
        // time for the work posted there.
        for (int i = 0; i < 200 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        String url = String.valueOf(got.get());
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        // The key of the stored file is the last path segment of the returned URL.
        assertArrayEquals(bytes, server.file(url.substring(url.lastIndexOf('/') + 1)));
    }
}
