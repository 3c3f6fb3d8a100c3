/*
 * Robolectric tests drive the collection screens against the shared stub API server as the seeded
 * owner: the records list, the detail screen and the activities it starts, the certificate, the
 * share card and the wallet address screen. Each test builds an activity, clicks its views and
 * pumps the main looper with waitFor until the server's answer has been bound. Intents started by
 * a click are read back from the shadow activity. The share card's saves go to the Gallery
 * provider registered under the media store authority, so the test can check the written bytes and
 * the inserted values.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribevia.nft.entity.CollectionDetailEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.BlockChainActivity;
import com.pribevia.nft.ui.CertificateActivity;
import com.pribevia.nft.ui.CollectionDetailActivity;
import com.pribevia.nft.ui.CollectionListActivity;
import com.pribevia.nft.ui.PayPwdActivity;
import com.pribevia.nft.ui.ShareActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.ui.fragment.RecommendCollectionFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiStubServer;

/** Issue 7: collection records, detail, certificate, share card and wallet address, as seed user 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * Phone of the seeded user whose holdings, display name and pay password the assertions
     * expect.
     */
    static final String OWNER = "13800000001";

    ApiStubServer server;

    /**
     * Runs before each test, so every test starts with the shared server and a fresh login as
     * OWNER.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.login(OWNER);
    }

    /**
     * Polls the condition up to 100 times, idling the main looper and sleeping 50 ms between
     * tries, so it gives up after about 5 seconds without failing; the final idle flushes work
     * posted by the last answer, and the caller's own asserts report a timeout.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the most recent toast, or null when none has been shown; the toast's view is cast to
     * TextView to read it.
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * Returns the first code in the nfts array of the server's JSON snapshot for the phone; it
     * throws if that array is empty, so the user must own at least one NFT.
     */
    String firstOwnedNft(String phone) {
        return JsonParser.parseString(server.snapshot(phone)).getAsJsonObject().getAsJsonArray("nfts").get(0).getAsString();
    }

    /**
     * The detail screen binds the server's answer asynchronously, so a non-empty title marks the
     * point where its views can be asserted on; after about 5 seconds it returns anyway.
     */
    static CollectionDetailActivity openDetail(String nftCode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("nft_code", nftCode);
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.getBindingView().titleText.getText().length() > 0);
        return detail;
    }

    /** The same trip the Intent takes between processes on a device. */
    static Intent parcelled(Intent intent) {
        // Writing and reading back through a Parcel keeps only what the extras actually write, so
        // a Parcelable extra that leaves out a field shows up in the copy; the position is reset
        // to 0 so reading starts at the first written byte.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void recordsListShowsHoldingsAndARowOpensItsDetail() throws Exception {
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        RecommendCollectionFragment fragment = (RecommendCollectionFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The list fills only after the server answers, so the test waits for two or more loaded
        // items before laying it out.
        waitFor(() -> fragment.getAdapter().getData().size() >= 2);
        RecyclerView list = fragment.recyclerView;
        // Robolectric does not lay out views on its own, so the RecyclerView is measured and laid
        // out at an exact 1080 by 1920 px to make it create and bind its rows; without this
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals(fragment.getAdapter().getData().get(0).getProduct().getName(), ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());
        assertTrue(((LinearLayout) row.findViewById(R.id.ll_order_body)).getChildCount() >= 2);
        row.performClick();

        // getNextStartedActivity returns and removes the intent the click started, so each intent
        // is read once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment.getAdapter().getData().get(0).getNft_code(), started.getStringExtra("nft_code"));
    }

    @Test
    public void detailShowsTheNftAndOpensMediaCertificateShareAndTransfer() throws Exception {
        String code = firstOwnedNft(OWNER);
        CollectionDetailActivity detail = openDetail(code);
        assertEquals("藏家小白", detail.getBindingView().ownerNameText.getText().toString());
        assertTrue(detail.getBindingView().serialNoText.getText().toString().startsWith("#"));

        // Each click below starts one activity, whose intent is read and removed before the next
        // click so intents from different buttons are not mixed up.
        detail.getBindingView().threeDImage.performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.url()));

        detail.getBindingView().certifyText.performClick();
        Intent cert = shadowOf(detail).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), cert.getComponent().getClassName());
        assertNotNull(cert.getParcelableExtra("nft_data"));

        // The share intent is started only after an asynchronous step, so the test waits until one
        // is queued; its extras must carry the detail screen's title, owner and serial, and a link
        // under the server's share path for this code.
        detail.getBindingView().shareText.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("link_url").startsWith(server.url() + "/share/nft/" + code));
        assertEquals(detail.getBindingView().titleText.getText().toString(), share.getStringExtra("tv_product_name"));
        assertEquals("藏家小白", share.getStringExtra("owner_name"));
        assertEquals(detail.getBindingView().serialNoText.getText().toString(), share.getStringExtra("number"));
        assertNotNull(share.getStringExtra("tv_creator"));
        assertNotNull(share.getStringExtra("img_url"));

        // The transfer button opens a dialog fragment; idling lets the fragment transaction run
        // before the tag is looked up.
        detail.getBindingView().zuanText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("tranfer-dialog"));
    }

    /** Without a pay password the transfer button leads to setting one, not to the transfer. */
    @Test
    public void transferWithoutPayPasswordGoesToPayPwdSetup() throws Exception {
        CollectionDetailActivity detail = openDetail(firstOwnedNft(OWNER));
        // The logged-in user is a shared singleton: the flag is cleared to reach the branch
        // without a pay password and restored in finally, so later tests still see the seed user
        // with one.
        UserEntity me = UserEntity.CREATOR.getInstance();
        me.setHas_pay_password(false);
        try {
            detail.getBindingView().zuanText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PayPwdActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            assertNull(detail.getSupportFragmentManager().findFragmentByTag("tranfer-dialog"));
        } finally {
            me.setHas_pay_password(true);
        }
    }

    @Test
    public void certificateShowsEachValueInItsViewAndTheRecordsTimeline() throws Exception {
        CollectionDetailActivity detail = openDetail(firstOwnedNft(OWNER));
        detail.getBindingView().certifyText.performClick();
        // The intent is passed through a Parcel as between processes, so the certificate screen
        // gets an entity rebuilt from its parcelled fields.
        Intent intent = parcelled(shadowOf(detail).getNextStartedActivity());
        CollectionDetailEntity data = intent.getParcelableExtra("nft_data");

        CertificateActivity cert = Robolectric.buildActivity(CertificateActivity.class, intent).setup().get();
        assertEquals(detail.getBindingView().titleText.getText().toString(), cert.getBindingView().nftClassName.getText().toString());
        assertEquals(detail.getBindingView().creatorText.getText().toString(), cert.getBindingView().creatorName.getText().toString());
        assertEquals("数字文化发行中心", cert.getBindingView().issuerName.getText().toString());
        assertEquals("藏家小白", cert.getBindingView().ownerName.getText().toString());
        assertEquals(detail.getBindingView().hashCodeText.getText().toString(), cert.getBindingView().hashCode.getText().toString());

        // One timeline child per record, in the records' order, as the first row is compared with
        // the first record.
        LinearLayout timeline = cert.getBindingView().liuzhuanContainer;
        assertEquals(data.getNft().getRecords().size(), timeline.getChildCount());
        View first = timeline.getChildAt(0);
        assertEquals(data.getNft().getRecords().get(0).getTitle(), ((TextView) first.findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals(data.getNft().getRecords().get(0).getTx_code(), ((TextView) first.findViewById(R.id.tv_record_tx_code)).getText().toString());
        // a record's time is a time ("刚刚", "5分钟前"...), never the chat-presence word "在线"
        assertTrue(((TextView) first.findViewById(R.id.tv_record_build_on)).getText().toString().matches("刚刚|\\d+分钟前|半小时前|\\d+小时前"));
        // The first row hides its upper connector and the last row its vertical line; both are
        // INVISIBLE, so they keep their layout space.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.view_line_one).getVisibility());
        assertEquals(View.INVISIBLE, timeline.getChildAt(timeline.getChildCount() - 1).findViewById(R.id.view_v_line).getVisibility());
    }

    @Test
    public void shareCardShowsQrOfTheLinkAndSavesTheCard() throws Exception {
        // The link carries a query, and the decoded QR text is compared with the whole link, query
        // included.
        String link = server.url() + "/share/nft/X?invite=XB2001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("link_url", link).putExtra("tv_product_name", "星河 · 初光").putExtra("tv_creator", "星河工作室")
                .putExtra("owner_name", "藏家小白").putExtra("number", "#0001/1000").putExtra("img_url", server.url() + "/img/list-101.png");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals("星河 · 初光", share.getBindingView().productNameText.getText().toString());
        assertEquals("藏家小白", share.getBindingView().ownerNameText.getText().toString());
        assertEquals("#0001/1000", share.getBindingView().numberText.getText().toString());

        // The QR bitmap's pixels are read row by row as ARGB ints, the form RGBLuminanceSource
        // takes.
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) share.getBindingView().qrImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // a generated image: its modules are read as drawn (the default reader misses some codes of 1 px modules)
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertEquals(link, decoded);

        // The gallery write lands in this buffer: after the save, a non-empty buffer and the
        // values passed to insert show the card was written through the media store.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        galleryRowWritesTo(gallery);
        share.getBindingView().saveText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存到本地", lastToast());
        assertTrue(gallery.size() > 0);
        assertTrue(Gallery.inserted.toString(), Gallery.inserted.toString().contains("shareicon"));
    }

    /** The gallery: rows go to ROW, whose bytes are written into out (the host's own file streams cannot be closed under Robolectric). */
    static void galleryRowWritesTo(OutputStream out) {
        // Registers Gallery for the MediaStore authority, so inserts into the images table reach
        // it and return ROW, and opening an output stream on ROW yields out.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Gallery.ROW, out);
    }

    /**
     * Keeps the last inserted values, answers every insert with the same ROW and accepts any
     * update or delete; query returns null.
     */
    public static class Gallery extends ContentProvider {
        /**
         * A fixed row URI under the external images table; galleryRowWritesTo ties the output
         * stream to this exact URI.
         */
        static final Uri ROW = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/70");
        /**
         * Static, so the test can read it after the save through whatever provider instance
         * handled the insert; delete sets it back to null.
         */
        static ContentValues inserted;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = new ContentValues(values); return ROW; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        @Override public int delete(Uri uri, String s, String[] a) { inserted = null; return 1; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /** The gallery's storage fails while the card is written: the user must not be told it was saved. */
    @Test
    public void shareCardSaveFailureIsNotReportedAsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("link_url", server.url() + "/share/nft/X");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Accepts the written bytes but throws when closed, so the save fails only at the end of
        // the write; the screen must show the failure toast, not the saved one.
        galleryRowWritesTo(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("no space left on device");
            }
        });
        share.getBindingView().saveText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", lastToast());
    }

    @Test
    public void walletAddressIsShownAndCopied() throws Exception {
        // The address comes from the logged-in user; the 0x check confirms the seed user has one
        // before the screen is opened.
        String address = UserEntity.CREATOR.getInstance().getWallet_address();
        assertTrue(address.startsWith("0x"));
        BlockChainActivity activity = Robolectric.buildActivity(BlockChainActivity.class).setup().get();
        assertEquals(address, activity.getBindingView().tencentBlock.getText().toString());
        // Clicking the address must put the same text in the clipboard's first item and then show
        // the copied toast.
        activity.getBindingView().tencentBlock.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", lastToast());
    }
}
