package com.pribevia.nft;

import static com.pribevia.nft.CollectionsTest.lastToast;
import static com.pribevia.nft.CollectionsTest.openDetail;
import static com.pribevia.nft.CollectionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.ui.CollectionDetailActivity;
import com.pribevia.nft.ui.PassOnActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStubServer;

/** Issue 7: handing an NFT on (TransferDialog → PassOnActivity → CommitmentDialog → transferNft), as seed user 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Closes this test's activities and waits for io tasks and in-flight requests, so a late reply
     * cannot run in the next test's set-up.
     */
    @Rule
    public final TestWork work = new TestWork();

    static final String OWNER = "13800000001", OWNER_PWD = "123456", RECEIVER = "13800000002", RECEIVER_PWD = "654321";

    ApiStubServer server;
    String code;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.login(OWNER);
        // Needs the owner to hold at least one NFT, else get(0) throws; the success test gives the
        // NFT back so this keeps holding.
        code = nfts(OWNER).get(0).getAsString();
    }

    JsonObject snapshot(String phone) {
        return JsonParser.parseString(server.snapshot(phone)).getAsJsonObject();
    }

    JsonArray nfts(String phone) {
        return snapshot(phone).getAsJsonArray("nfts");
    }

    String wallet(String phone) {
        return snapshot(phone).getAsJsonObject("me").get("wallet_address").getAsString();
    }

    /**
     * Asserts the fragment with this tag is shown; requireDialog throws if the fragment has no
     * dialog.
     */
    static View dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog.requireDialog().findViewById(id);
    }

    PassOnActivity passOn() {
        // Opens the form directly with the extras the detail screen would pass, skipping
        // TransferDialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassOnActivity.class)
                .putExtra("nft_code", code).putExtra("product_name", "星河 · 初光").putExtra("serial_no", "#0001/1000");
        return Robolectric.buildActivity(PassOnActivity.class, intent).setup().get();
    }

    /** Fills the form, submits and agrees to the commitment; then waits for the server's answer (the toast expected). */
    static void submitAndAgree(PassOnActivity activity, String address, String pwd, String expected) throws Exception {
        activity.getBindingView().addressInput.setText(address);
        activity.getBindingView().payPassword.setText(pwd);
        // Clears earlier toasts, such as a lookup's, so the toast waited for can only come from
        // this submit.
        ShadowToast.reset();
        activity.getBindingView().submitButton.performClick();
        // Runs the click's posts so the commitment dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity, "tran-dialog", R.id.btnConfirm).performClick();
        // The server's answer arrives from another thread, so the toast is waited for rather than
        // read at once.
        waitFor(() -> expected.equals(lastToast()));
        assertEquals(expected, lastToast());
    }

    @Test
    public void ownerHandsTheNftToAnotherUsersWalletAddress() throws Exception {
        CollectionDetailActivity detail = openDetail(code);
        detail.getBindingView().zuanText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星河 · 初光 #0001/1000", ((TextView) dialogView(detail, "tranfer-dialog", R.id.tv_transfer_subtitle)).getText().toString());
        assertEquals("下一步", ((TextView) dialogView(detail, "tranfer-dialog", R.id.onNext)).getText().toString());
        dialogView(detail, "tranfer-dialog", R.id.onNext).performClick();
        // onNext should start PassOnActivity; the shadow records the intent instead of launching
        // it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PassOnActivity.class.getName(), next.getComponent().getClassName());

        // Built from that very intent, so the name and serial below are the extras the detail
        // screen actually sent.
        PassOnActivity activity = Robolectric.buildActivity(PassOnActivity.class, next).setup().get();
        assertEquals(detail.getBindingView().titleText.getText().toString(), activity.getBindingView().productName.getText().toString());
        assertEquals(detail.getBindingView().serialNoText.getText().toString(), activity.getBindingView().serialNo.getText().toString());

        // The owner's address is read before the transfer, because the finally block needs it to
        // send the NFT back.
        String address = wallet(RECEIVER), back = wallet(OWNER);
        activity.getBindingView().addressInput.setText(address);
        activity.getBindingView().queryButton.performClick();
        waitFor(() -> activity.getBindingView().recipientLayout.getVisibility() == View.VISIBLE);
        assertEquals("藏家小黑", activity.getBindingView().recipientName.getText().toString());

        try {
            submitAndAgree(activity, address, OWNER_PWD, "转赠成功");
            assertTrue(activity.isFinishing());
            // Matches the code inside the JSON text of the array rather than a single field.
            assertTrue(nfts(RECEIVER).toString().contains(code));
            assertFalse(nfts(OWNER).toString().contains(code));

            // now it is no longer the owner's: the transfer explanation leads nowhere
            CollectionDetailActivity after = openDetail(code);
            after.getBindingView().zuanText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialogView(after, "tranfer-dialog", R.id.onNext).performClick();
            // Once the NFT belongs to another user, onNext starts nothing.
            assertNull(shadowOf(after).getNextStartedActivity());
        } finally {
            // give it back, so the seed user keeps two NFTs for the other tests
            if (nfts(RECEIVER).toString().contains(code)) {
                // Runs even when an assertion above failed, and only while the receiver holds the
                // NFT; it sends the NFT back with the receiver's own pay password, then logs the
                // owner in again so the session matches set-up.
                TestServer.login(RECEIVER);
                ApiService.holder.getApi().transferNft(code, back, RECEIVER_PWD).blockingFirst();
                TestServer.login(OWNER);
            }
        }
        assertTrue(nfts(OWNER).toString().contains(code));
    }

    @Test
    public void wrongPayPasswordIsRefusedAndTheNftStays() throws Exception {
        PassOnActivity activity = passOn();
        // A wrong pay password keeps the form open and the NFT with the owner.
        submitAndAgree(activity, wallet(RECEIVER), "000000", "支付密码错误");
        assertFalse(activity.isFinishing());
        assertTrue(nfts(OWNER).toString().contains(code));
    }

    @Test
    public void unknownWalletAddressIsRefused() throws Exception {
        // Shaped like a wallet address, with 0x and 40 digits.
        String unknown = "0x" + "0".repeat(40);
        PassOnActivity activity = passOn();
        activity.getBindingView().addressInput.setText(unknown);
        activity.getBindingView().queryButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未找到该地址对应的用户", lastToast());
        // A failed lookup leaves the recipient row hidden.
        assertEquals(View.GONE, activity.getBindingView().recipientLayout.getVisibility());

        // The form still submits with this address, and the server refuses it.
        submitAndAgree(activity, unknown, OWNER_PWD, "接收地址不存在");
        assertFalse(activity.isFinishing());
        assertTrue(nfts(OWNER).toString().contains(code));
    }

    /** Blank address and a pay password under 6 characters stop before the commitment; declining it sends nothing. */
    @Test
    public void formIsCheckedAndTheCommitmentMustBeAgreed() throws Exception {
        PassOnActivity activity = passOn();
        activity.getBindingView().payPassword.setText(OWNER_PWD);
        activity.getBindingView().submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The address field is still empty, so the form stops before showing the commitment.
        assertEquals("请输入正确的地址", lastToast());

        activity.getBindingView().addressInput.setText(wallet(RECEIVER));
        // Refused even though its raw length is seven characters.
        activity.getBindingView().payPassword.setText(" 12345 ");
        activity.getBindingView().submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的支付密码", lastToast());
        // A refused form never shows the commitment dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tran-dialog"));

        activity.getBindingView().payPassword.setText(OWNER_PWD);
        activity.getBindingView().submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity, "tran-dialog", R.id.btnCancel).performClick();
        // The recipient row becoming visible shows that the activity's pending reply has been
        // handled.
        waitFor(() -> activity.getBindingView().recipientLayout.getVisibility() == View.VISIBLE);
        // Gives any request the cancel might have sent time to answer before checking that nothing
        // changed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(nfts(OWNER).toString().contains(code));
    }
}
