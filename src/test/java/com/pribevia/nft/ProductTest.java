/*
 * Robolectric tests for the product detail screen and the web page of a link product, run against
 * the stub server with a new user for most tests. They check what a sale product shows and what
 * buying does, the redirect to login, subscribing to a product that hasn't started, the messages
 * for each cert level that blocks buying, a lottery through to its draw result, and the share
 * poster with its QR code. Gallery is a ContentProvider under the "media" authority that stores
 * each saved image as a file in a temp folder. Its static flags let tests make it refuse new rows
 * or fail writes, to check that a failed save is reported.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.IndexEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.ProductDetailActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.ui.dialog.PayMethodDialog;
import com.pribevia.nft.widget.CornerTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Each test runs in a Robolectric sandbox, and the stub server is shared with the other test
 * classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    @Rule
    public final TestWork work = new TestWork();

    @Before
    public void setUp() throws Exception {
        TestServer.get();
    }

    /**
     * The counter starts from the clock in microseconds modulo 1,000,000, so separate runs most
     * likely start at different numbers.
     */
    private static int phones = (int) (System.nanoTime() / 1000 % 1000000);

    /** A phone number no user has yet (new on each call). */
    static synchronized String newPhone() {
        // Numbers grow by one on each call and wrap at 1,000,000, so they always have six digits:
        // 42 gives "13855000042". synchronized keeps two callers from getting the same number.
        return "13855" + String.format("%06d", phones++ % 1000000);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop polls at most 100 times with 50 ms sleeps, about 5 s in all, and the assertions
        // after it report a timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toastText() {
        // This returns null when no toast has been shown, and otherwise the text of the latest
        // toast's view.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Opens the product as the home list does (extra Int "id") and waits for its first load. */
    static ProductDetailActivity open(int id) throws InterruptedException {
        // The intent carries the id as an int extra named "id".
        Intent intent = new Intent(MNApplication.Companion.getApplication(), ProductDetailActivity.class).putExtra("id", id);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // A non-empty title means the first load of the product has ended.
        await(() -> activity.getBindingView().title.getText().length() > 0);
        return activity;
    }

    static IndexEntity server(int id) {
        // This reads the product straight from the server, so the tests can check its state apart
        // from the screen.
        return ApiService.holder.getApi().getProductDetail(String.valueOf(id)).blockingFirst().getData().getProduct();
    }

    @Test
    public void saleProductShowsStatusTagsPriceAndBuyOpensThePayPicker() throws Exception {
        // A new certified user can buy, so the buy button should open the payment picker.
        TestServer.loginCertified(newPhone());
        ProductDetailActivity activity = open(101);
        assertEquals("星河 · 初光", activity.getBindingView().title.getText().toString());
        assertEquals("¥9.90", activity.getBindingView().price.getText().toString());
        // Product 101 has exactly one tag.
        assertEquals(1, activity.getBindingView().tagLayout.getChildCount());
        assertEquals("限量", ((CornerTextView) activity.getBindingView().tagLayout.getChildAt(0)).getText().toString());
        assertEquals("立即抢购", activity.getBindingView().buyButton.getText().toString());

        activity.getBindingView().buyButton.performClick();
        // A drain lets the picker's fragment transaction commit before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("picker-dialog") instanceof PayMethodDialog);
    }

    @Test
    public void notLoggedInBuyOpensLogin() throws Exception {
        UserEntity.CREATOR.logout();
        ProductDetailActivity activity = open(101);
        // With no user logged in, the login layout is shown, and buying opens the login screen.
        assertEquals(View.VISIBLE, activity.getBindingView().loginLayout.getVisibility());
        activity.getBindingView().buyButton.performClick();
        assertEquals(UVerifyLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notStartedProductIsSubscribedOnTheServer() throws Exception {
        TestServer.login(newPhone());
        // Product 102 hasn't started, so for a logged-in user the buy button subscribes to it.
        ProductDetailActivity activity = open(102);
        // A new user starts out not subscribed, so the later true result must come from the click.
        assertFalse(server(102).is_subscribe());
        activity.getBindingView().buyButton.performClick();
        // The test polls the server until it records the subscription made by the tap.
        await(() -> server(102).is_subscribe());
        assertTrue(server(102).is_subscribe());
        // The running countdown relabels the button on its next tick: hours, minutes, seconds left.
        await(() -> activity.getBindingView().buyButton.getText().toString().startsWith("已订阅"));
        // The pattern checks two-digit hours, and minutes and seconds from 00 to 59 (a first digit
        // of 0–5), on the line after the label.
        assertTrue(activity.getBindingView().buyButton.getText().toString(),
                activity.getBindingView().buyButton.getText().toString().matches("已订阅\n\\d\\d:[0-5]\\d:[0-5]\\d"));
    }

    @Test
    public void certLevelsZeroOneAndThreeBlockBuyingWithTheirMessage() throws Exception {
        TestServer.login(newPhone());
        ProductDetailActivity activity = open(101);
        // The messages are indexed by cert level; slot 2 is never read, because the loop skips
        // level 2.
        String[] messages = {"请先完成认证", "您的信息还在认证审核中", null, "待人脸认证"};
        for (int level : new int[]{0, 1, 3}) {
            // Only the user entity in memory is changed, and each click reads the level again, so
            // the same screen serves all three levels.
            UserEntity.CREATOR.getInstance().setCert_level(level);
            activity.getBindingView().buyButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(messages[level], toastText());
            // None of the blocked levels may open the payment picker.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("picker-dialog"));
        }
    }

    @Test
    public void lotteryEnrollThenTheDrawResultAfterTheDraw() throws Exception {
        TestServer.loginCertified(newPhone());
        // Product 105 is a lottery: it shows no price, and its button enrols the user.
        ProductDetailActivity activity = open(105);
        assertEquals(View.GONE, activity.getBindingView().price.getVisibility());
        assertEquals("开始报名", activity.getBindingView().buyButton.getText().toString());
        activity.getBindingView().buyButton.performClick();
        await(() -> "报名成功".equals(toastText()));
        assertEquals("报名成功", toastText());
        // After enrolling, the server reports exceed_limit for this user.
        await(() -> server(105).getExceed_limit());
        assertTrue(server(105).getExceed_limit());

        // Moving the server's clock forward by 7200 puts the draw in the past, and the finally
        // block moves it back by the same amount so the shared server is left as it was.
        TestServer.get().advanceClock(7200);
        try {
            // The test expects this local broadcast to make the screen load the product again and
            // find the draw finished.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pribevia.nft.wepay"));
            await(() -> "已开奖".equals(activity.getBindingView().buyButton.getText().toString()));
            assertEquals("已开奖", activity.getBindingView().buyButton.getText().toString());
            activity.getBindingView().buyButton.performClick();
            // The result dialog is looked up by the tag "tranfer-dialog", spelled exactly as it is
            // here.
            await(() -> activity.getSupportFragmentManager().findFragmentByTag("tranfer-dialog") != null);
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tranfer-dialog");
            assertNotNull(dialog);
            assertEquals("恭喜您 中奖了", ((TextView) dialog.getDialog().findViewById(R.id.tvRewardResult)).getText().toString());
            assertEquals("恭喜您中签，藏品已发放至您的账户", ((TextView) dialog.getDialog().findViewById(R.id.tvSubTitle)).getText().toString());
        } finally {
            TestServer.get().advanceClock(-7200);
        }
    }

    /** The phone's gallery (MediaStore's "media" authority): rows are files in a folder; it can refuse rows or writes. */
    public static class Gallery extends ContentProvider {
        /**
         * The fields are static so tests can set the flags and read the results without a
         * reference to the provider instance.
         */
        static boolean refuseRows, failWrites;
        /**
         * Each row's content Uri maps to the file that receives its bytes.
         */
        static final Map<Uri, File> rows = new HashMap<>();
        /**
         * The values are recorded before the refusal check, so a test can read them even when the
         * row is refused.
         */
        static ContentValues lastValues;
        /**
         * setUpGallery creates a new temp folder, so each test that calls it starts with an empty
         * gallery.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            lastValues = values;
            // A null Uri is how an insert reports that no row was made.
            if (refuseRows) return null;
            // Row ids are the row count plus one, so the first insert gets ".../1".
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // Each file is named after the inserted _display_name.
            File file = new File(folder, values.getAsString("_display_name"));
            rows.put(row, file);
            // The row's stream as the resolver hands it out (a file descriptor can't be closed under Robolectric on JDK 17).
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FilterOutputStream(new FileOutputStream(file)) {
                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            // The flag is read on every write, so a stream already open also fails
                            // once failWrites is set.
                            if (failWrites) throw new IOException("no space left");
                            out.write(b, off, len);
                        }
                    };
                } catch (FileNotFoundException e) {
                    // The supplier can't throw a checked exception, so the FileNotFoundException
                    // is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor answers every query with one row, holding the file's path in the _data
            // column; the save toast is expected to quote this path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{rows.get(uri).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports itself as a JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A delete reports 1 when the row existed and 0 when it didn't.
            return rows.remove(uri) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are ignored and report that no row changed.
            return 0;
        }
    }

    static void setUpGallery() throws Exception {
        // The rows and both flags are reset, because they are static and would otherwise carry
        // over from an earlier test.
        Gallery.rows.clear();
        Gallery.refuseRows = Gallery.failWrites = false;
        Gallery.folder = Files.createTempDirectory("gallery").toFile();
        // The provider is registered under the "media" authority, so the app's writes to
        // MediaStore reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    private static DialogFragment openShare(ProductDetailActivity activity) throws InterruptedException {
        // The test waits for the share dialog fragment, tagged "share_product", to be added.
        activity.getBindingView().shareImage.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("share_product") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_product");
    }

    @Test
    public void sharePosterShowsTheProductAndAQrOfItsLinkAndIsSaved() throws Exception {
        setUpGallery();
        TestServer.login(newPhone());
        ProductDetailActivity activity = open(101);
        // The expected QR payload is the share link that the server returns for product 101.
        String link = ApiService.holder.getApi().getShareLink(null, "101").blockingFirst().getData().getLink();
        android.app.Dialog dialog = openShare(activity).getDialog();
        assertEquals("星河 · 初光", ((TextView) dialog.findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("星河工作室", ((TextView) dialog.findViewById(R.id.tv_share_creator)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The QR bitmap is copied out as ARGB pixels, which RGBLuminanceSource takes as input.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // a generated image: its modules are read as drawn (the default reader misses some codes of 1 px modules)
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());

        dialog.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving should make exactly one gallery row.
        assertEquals(1, Gallery.rows.size());
        File saved = Gallery.rows.values().iterator().next();
        assertEquals("图片已保存至:" + saved.getPath(), toastText());
        // A non-empty file shows that the image bytes were written to the row's stream.
        assertTrue(saved.length() > 0);
        // the gallery's date_added is in seconds
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Gallery.lastValues.getAsLong("date_added")) < 60);
    }

    @Test
    public void aProductWithoutCreatorIsSharedWithAnEmptyCreator() throws Exception {
        TestServer.login(newPhone());
        // Product 108 has no creator, and its poster should show an empty creator line.
        android.app.Dialog dialog = openShare(open(108)).getDialog();
        assertEquals("藏家活动专题", ((TextView) dialog.findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_share_creator)).getText().toString());
    }

    @Test
    public void aFailedPosterSaveIsReportedAsFailed() throws Exception {
        setUpGallery();
        TestServer.login(newPhone());
        ProductDetailActivity activity = open(101);
        android.app.Dialog dialog = openShare(activity).getDialog();
        // With writes failing, the stream throws on the first write, and the user should see a
        // failure toast.
        Gallery.failWrites = true;
        dialog.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", toastText());

        Gallery.failWrites = false;
        Gallery.refuseRows = true;
        // Resetting the toasts makes sure the second assertion reads a new toast and not the one
        // left from the first save.
        ShadowToast.reset();
        dialog.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", toastText());
    }

    @Test
    public void webLinkProductOpensItsPageWithTheSessionCookieAndItsBridgeSavesImages() throws Exception {
        setUpGallery();
        // The session key that login returns is the one expected in the web page's cookie.
        String session = TestServer.login(newPhone()).getSession_key();
        IndexEntity web = server(108);
        // Product 108 has product_type 2, the link product, and its target_link is the page to
        // load.
        assertEquals(2, web.getProduct_type());
        Intent intent = new Intent(MNApplication.Companion.getApplication(), WebActivity.class)
                .putExtra("url", web.getTarget_link()).putExtra("title", web.getTitle());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("藏家活动专题", ((TextView) activity.findViewById(R.id.customTitle)).getText().toString());
        assertEquals(web.getTarget_link(), shadowOf(activity.getBindingView().webView).getLastLoadedUrl());
        // The cookie store for the page's URL must carry session_key, so the page sees the
        // logged-in user.
        assertTrue(CookieManager.getInstance().getCookie(web.getTarget_link()).contains("session_key=" + session));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.getBindingView().webView.getSettings().getMixedContentMode());

        // The bridge's save needs the storage permission, so it is granted to the application
        // first.
        shadowOf(MNApplication.Companion.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 blank bitmap, encoded as PNG, is enough to test a save.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The page's bridge is registered under the name "android", the name that the page's
        // script calls.
        WebActivity.ContentJsBridge bridge = (WebActivity.ContentJsBridge) shadowOf(activity.getBindingView().webView).getJavascriptInterface("android");
        // NO_WRAP keeps line breaks out of the Base64, which would otherwise split the JSON
        // string.
        bridge.postMessage("{\"data\":{\"action\":\"downloadImg\",\"data\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}}");
        // The test waits for both the gallery row and its toast, since the save finishes
        // asynchronously.
        await(() -> !Gallery.rows.isEmpty() && toastText() != null && toastText().startsWith("图片已保存至"));
        assertEquals(1, Gallery.rows.size());
        assertEquals("图片已保存至:" + Gallery.rows.values().iterator().next().getPath(), toastText());
    }
}
