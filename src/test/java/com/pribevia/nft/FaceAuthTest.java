/*
 * Robolectric tests run the real-name and pay-password screens against the shared stub server,
 * with the face verification SDK set to refuse or to succeed. Each test logs in as its own phone
 * number, fills the screen's views, clicks, and pumps the main looper with waitFor until the
 * screen finishes. It then checks the last toast, the user record in the server's JSON snapshot
 * and the locally stored user state. tearDown puts the SDK back to refusing, so a test that turns
 * success on does not leak it into the next.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.PayPwdActivity;
import com.pribevia.nft.ui.RealAuthActivity;
import com.webank.facelight.api.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiStubServer;

/** Real-name check and pay password through the WeBank face check stand-in (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * The refusal reason the face check shows as a toast; comparing with it tells a refused check
     * from a passed one.
     */
    private static final String FACE_REFUSAL = "人脸核身不可用：本环境无法检测人脸，也无法校验授权";

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Clears the latest toast, so a toast from an earlier test is not taken as this one's.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Several tests turn the face check's success on, so it is set back to refusing after
        // every test.
        work.end();
        WbCloudFaceVerifySdk.setVerifySucceedsForTest(false);
    }

    @Test
    public void realNameCheckPassesTheFaceCheckAndStoresCertLevelOne() throws Exception {
        String phone = "13800009101";
        TestServer.login(phone);
        WbCloudFaceVerifySdk.setVerifySucceedsForTest(true);

        // With the face check succeeding, a valid name and ID carry the screen through the check;
        // it closes, and both the server and the local prefs show cert level 1.
        RealAuthActivity activity = submitRealName("王五", idNumber(phone, false));

        waitFor(activity::isFinishing);
        assertEquals("认证审核中", lastToast());
        assertEquals(1, me(phone).get("cert_level").getAsInt());
        assertEquals(1, UserPrefs.getInstance().getCertLevel());
    }

    @Test
    public void payPasswordSetThroughTheFaceCheckIsAcceptedByATransfer() throws Exception {
        String receiver = "13800009103", phone = "13800009102";
        String toAddress = TestServer.login(receiver).getMe().getWallet_address();
        TestServer.login(phone);
        WbCloudFaceVerifySdk.setVerifySucceedsForTest(true);
        waitFor(submitRealName("赵六", idNumber(phone, false))::isFinishing);
        server.advanceClock(601); // the real-name review passes: cert level 2, so the user may buy

        PayPwdActivity activity = Robolectric.buildActivity(PayPwdActivity.class).setup().get();
        activity.getBindingView().passwordInput.setText("246810");
        activity.getBindingView().actionButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals("设置成功", lastToast());
        assertTrue(me(phone).get("has_pay_password").getAsBoolean());
        assertTrue(UserEntity.CREATOR.getInstance().getHas_pay_password());

        // The API is called directly: an order is created and marked paid on the server, which
        // returns the code of the NFT it gave this user.
        ApiService api = ApiService.holder.getApi();
        String orderNo = api.createOrder("0", "101", "4").blockingFirst().getData().getOrder().getId();
        String nft = server.markPaid(orderNo);
        // A transfer with a wrong pay password must be refused before the right one succeeds and
        // the receiver's snapshot lists the NFT.
        ApiResult<?> wrong = api.transferNft(nft, toAddress, "111111").blockingFirst();
        assertFalse(wrong.isOk());
        assertTrue(api.transferNft(nft, toAddress, "246810").blockingFirst().isOk());
        assertTrue(server.snapshot(receiver).contains(nft));
    }

    /** The ID rule (15 or 18 digits with a real month; the 18th the checksum, x or X) is applied before any call. */
    @Test
    public void idNumberRuleRefusesBadNumbersBeforeAnyCall() throws Exception {
        String phone = "13800009104";
        TestServer.login(phone);
        String good = idNumber(phone, false);
        char wrongCheck = good.charAt(17) == '0' ? '1' : '0';
        // Three bad numbers: the right body with a different check digit, the 17-digit body alone,
        // and one whose month digits are 13 with a final 0.
        for (String bad : new String[]{good.substring(0, 17) + wrongCheck, good.substring(0, 17),
                good.substring(0, 10) + "13" + good.substring(12, 17) + "0"}) {
            RealAuthActivity activity = submitRealName("王五", bad);
            // The screen must still be open after the toast, so the rule stopped the submit; the
            // first assert argument names the failing number.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(bad, "请输入合法身份证号", lastToast());
            assertFalse(bad, activity.isFinishing());
        }
        // A name of only a space counts as missing even with a good ID, and none of these refusals
        // changes the server's cert level.
        RealAuthActivity noName = submitRealName(" ", good);
        assertEquals("请输入姓名", lastToast());
        assertFalse(noName.isFinishing());
        assertEquals(0, me(phone).get("cert_level").getAsInt());

        // a 15-digit number passes on the pattern alone and reaches the face check (which refuses by default)
        RealAuthActivity fifteen = submitRealName("王五", "11010588" + good.substring(10, 14) + phone.substring(8));
        waitFor(fifteen::isFinishing);
        assertEquals(FACE_REFUSAL, lastToast());

        // a lowercase x checksum is a good number and reaches the face check
        WbCloudFaceVerifySdk.setVerifySucceedsForTest(true);
        // idNumber with true gives a number whose check is X; lowercasing it shows that x is
        // accepted as well.
        RealAuthActivity activity = submitRealName("王五", idNumber(phone, true).toLowerCase());
        waitFor(activity::isFinishing);
        assertEquals("认证审核中", lastToast());
    }

    /** The face SDK stand-in refuses by default: its reason is shown, the screen closes, nothing is stored. */
    @Test
    public void faceCheckRefusalIsShownAndStoresNothing() throws Exception {
        String phone = "13800009105";
        TestServer.login(phone);

        RealAuthActivity auth = submitRealName("孙七", idNumber(phone, false));
        waitFor(auth::isFinishing);
        assertEquals(FACE_REFUSAL, lastToast());
        assertEquals(0, me(phone).get("cert_level").getAsInt());
        assertEquals(0, UserPrefs.getInstance().getCertLevel());

        TestServer.login("13800000001"); // real-named, has a pay password: a refused face check changes nothing
        // The pay-password screen runs the same face check, so with it refusing, that screen also
        // closes with the refusal text.
        PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class).setup().get();
        pwd.getBindingView().passwordInput.setText("135790");
        pwd.getBindingView().actionButton.performClick();
        waitFor(pwd::isFinishing);
        assertEquals(FACE_REFUSAL, lastToast());
    }

    /** At cert level 3 (name and ID on file, face check pending) the face check starts as the screen opens. */
    @Test
    public void certLevelThreeStartsTheFaceCheckAtOnce() throws Exception {
        String phone = "13800009100"; // seeded at cert level 3
        TestServer.login(phone);
        // No submit is needed: opening the screen at level 3 starts the check at once, and a
        // refusal leaves the server at level 3.
        RealAuthActivity refused = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        waitFor(refused::isFinishing);
        assertEquals(FACE_REFUSAL, lastToast());
        assertEquals(3, me(phone).get("cert_level").getAsInt());

        WbCloudFaceVerifySdk.setVerifySucceedsForTest(true);
        RealAuthActivity passed = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        waitFor(passed::isFinishing);
        assertEquals("认证审核中", lastToast());
        assertEquals(1, me(phone).get("cert_level").getAsInt());
        assertEquals(1, UserPrefs.getInstance().getCertLevel());
    }

    /** Pay password: six digits checked first; before the real-name check the server's refusal is shown. */
    @Test
    public void payPasswordNeedsSixDigitsAndARealName() throws Exception {
        String phone = "13800009106";
        TestServer.login(phone);
        WbCloudFaceVerifySdk.setVerifySucceedsForTest(true);

        PayPwdActivity activity = Robolectric.buildActivity(PayPwdActivity.class).setup().get();
        activity.getBindingView().passwordInput.setText("12345");
        activity.getBindingView().actionButton.performClick();
        assertEquals("请设置六位操作密码", lastToast());
        assertFalse(activity.isFinishing());

        activity.getBindingView().passwordInput.setText("123456");
        activity.getBindingView().actionButton.performClick();
        waitFor(activity::isFinishing);
        assertTrue(shownToasts().contains("请先完成实名认证")); // the server's refusal (the app's own follows it)
        assertFalse(me(phone).get("has_pay_password").getAsBoolean());
    }

    // ---------------------------------------------------------------- helpers

    private static RealAuthActivity submitRealName(String name, String idNumber) {
        // setup() runs the screen through create, start and resume before secondEdit gets the name
        // and firstEdit the ID number; it returns right after the click, so callers wait or idle
        // for the result.
        RealAuthActivity activity = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        activity.getBindingView().secondEdit.setText(name);
        activity.getBindingView().firstEdit.setText(idNumber);
        activity.getBindingView().submitButton.performClick();
        return activity;
    }

    /** An 18-digit ID number with a good checksum, unique per phone; with x, one whose checksum is X. */
    private static String idNumber(String phone, boolean endingInX) {
        // The check character is the weighted sum of the 17 body digits modulo 11, looked up in
        // checks: a remainder of 0 gives 1 and a remainder of 2 gives X. Stepping k changes the
        // month (1 + k % 12) and the last digit (k % 10) until the check is X exactly when
        // endingInX asks for it.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        for (int k = 0; ; k++) {
            // Six fixed digits, the year 1988, the month, the phone's last two digits, its 8th and
            // 9th digits and k % 10: for phone 13800009101 and k = 0 the body is
            // 11010519880101910, so phones differing in their last four digits get different
            // numbers.
            String body = "110105" + "1988" + String.format("%02d", 1 + k % 12) + phone.substring(9) + phone.substring(7, 9) + (k % 10);
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
            char check = checks.charAt(sum % 11);
            if ((check == 'X') == endingInX) return body + check;
        }
    }

    /**
     * The me object of the server's snapshot for that phone, which holds cert_level and
     * has_pay_password.
     */
    private JsonObject me(String phone) {
        return JsonParser.parseString(server.snapshot(phone)).getAsJsonObject().getAsJsonObject("me");
    }

    private static String lastToast() {
        // Expects a toast to have been shown; with none, getLatestToast returns null and the cast
        // call throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Every toast shown in the application, not only the latest, for checks where the app shows
     * its own toast after the server's.
     */
    private static List<String> shownToasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) texts.add(((TextView) t.getView()).getText().toString());
        return texts;
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between tries, about 5
     * seconds in all, then idles once more; unlike the plain loop it fails the test with timed out
     * when the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
