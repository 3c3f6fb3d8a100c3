/*
 * Covers the settings screen, the update prompt and the feedback screen under Robolectric, against
 * the test server held in server. setUp logs out and clears the close-update date and the me-query
 * link in UserPrefs, because those preferences outlive a test. tearDown sets the server's versions
 * back to 1.0.0 with minimum 0 and resets IM. Static helpers read the latest toast, capture the
 * activity a click starts, write real PNG files, and replay the photo picker's result callback.
 * The photo tests open the picker on the list's last tile so its listener is set, then call pick.
 */
package com.pribevia.nft;

import static com.pribevia.nft.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.AddressActivity;
import com.pribevia.nft.ui.BlockChainActivity;
import com.pribevia.nft.ui.FeedBackActivity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.PersonalActivity;
import com.pribevia.nft.ui.SettingActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.update.DownloadEntity;
import com.pribevia.nft.update.UpdateManager;
import com.pribevia.nft.util.SystemUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.tools.DoubleUtils;
import org.robolectric.util.ReflectionHelpers;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ApiStubServer;

/** Settings screen, app update prompt and feedback, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * Shared test server: versions are changed per test through setVersions, and stored feedback
     * and files are read back through snapshot and file.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        UserEntity.CREATOR.logout();
        // An empty close date lets the optional update be offered again. An empty me-query link
        // lets tests tell when the start-up config has filled it again.
        UserPrefs.getInstance().setCloseUpdateDate("");
        UserPrefs.getInstance().setMeQueryLink("");
    }

    @After
    public void tearDown() {
        work.end();
        // Puts the versions back to those the version-check test treats as up to date, so a newer
        // version set by one test does not prompt in the next.
        server.setVersions("1.0.0", "0");
        V2TIMManager.reset();
    }

    static String toast() {
        // Reads the text from the latest toast's own TextView, or returns null when no toast has
        // been shown.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static Intent started(Activity activity, View view) {
        // Same approach as ProfileTest.clicked but for any Activity: earlier intents are drained
        // first, so a null result means this click started nothing.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Returns null for a null intent, so a click that starts nothing fails as an unequal value
        // rather than as a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A real PNG file, as the picker hands back after compressing. */
    static File image(Context context, String name, int rgb) throws Exception {
        // Each pixel is the base colour plus x*y, at most 23*15 = 345, so files written from
        // different base colours differ byte for byte, which the upload test relies on to tell
        // them apart.
        BufferedImage img = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 24; x++) img.setRGB(x, y, rgb + x * y);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        // Written into the context's cache directory under the given name; a later call with the
        // same name overwrites the file.
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** What PictureSelector's result delivery does in callback mode: the listener forResult stored gets the chosen, compressed media. */
    /** Opens the picker. Its guard against a second open within 800 ms keeps the last open's time in a static field, which outlives a test (and the test's clock) in the sandbox: clear it first. */
    static Intent openPicker(Activity activity, View view) {
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        return started(activity, view);
    }

    static void pick(File file) {
        // Points the original, real and compressed paths all at the one file and marks it as an
        // already compressed PNG. It then calls the static result listener directly, which only
        // exists once a picker has been opened, so pick must follow opening the picker.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setCompressed(true);
        media.setCompressPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestAlert() {
        // The latest dialog only counts if it is an AlertDialog that is still showing, so a
        // dismissed prompt reads as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void settingsShowTheUserAndOpenEachRow() throws Exception {
        TestServer.login("13800000821");
        UserEntity me = UserEntity.CREATOR.getInstance();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(me.getUsername(), activity.getBindingView().usernameText.getText().toString());
        assertEquals("ID:" + me.getId(), activity.getBindingView().idNumberText.getText().toString());
        // When the user has a wallet address, the address text is shown and the empty-address note
        // is hidden.
        assertEquals(View.VISIBLE, activity.getBindingView().walletAddressText.getVisibility());
        assertEquals(View.GONE, activity.getBindingView().walletAddressNullText.getVisibility());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the address copies it to the clipboard and toasts 已复制, and clicking the id
        // copies the id in the same way.
        activity.getBindingView().walletAddressText.performClick();
        assertEquals(me.getWallet_address(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toast());
        activity.getBindingView().idNumberText.performClick();
        assertEquals(me.getId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(FeedBackActivity.class.getName(), target(started(activity, activity.getBindingView().feedbackRow)));
        assertEquals(AddressActivity.class.getName(), target(started(activity, activity.getBindingView().addressRow)));
        assertEquals(PersonalActivity.class.getName(), target(started(activity, activity.getBindingView().personalInfoRow)));
        assertEquals(BlockChainActivity.class.getName(), target(started(activity, activity.getBindingView().blockchainRow)));

        Spanned links = (Spanned) activity.getBindingView().pAndLText.getText();
        // The policy text holds exactly two clickable spans, and the second one opens the privacy
        // policy page with its title.
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Drains earlier started intents so the intent read next comes from the span click alone.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        spans[1].onClick(activity.getBindingView().pAndLText);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), target(web));
        assertTrue(web.getStringExtra("url").endsWith("/h5/privacy_policy"));
        assertEquals("《隐私政策》", web.getStringExtra("title"));
    }

    @Test
    public void withoutWalletAddressTheRowOnlyTellsWhenItComes() throws Exception {
        TestServer.login("13800000823");
        UserEntity me = UserEntity.CREATOR.getInstance();
        // Clearing the address on the cached user before the screen is built switches the screen
        // to the no-address layout.
        me.setWallet_address("");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.getBindingView().walletAddressNullText.getVisibility());
        assertEquals(View.GONE, activity.getBindingView().walletAddressText.getVisibility());
        // Without an address the blockchain row starts nothing and only toasts that the address is
        // created after real-name verification.
        assertNull(started(activity, activity.getBindingView().blockchainRow));
        assertEquals("您实名认证通过后生成", toast());
    }

    @Test
    public void versionCheckSaysLatestOrPromptsOptionalAndForcedUpdates() throws Exception {
        TestServer.login("13800000824");
        server.setVersions("1.0.0", "0");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits for the start-up config, seen as the me-query link that setUp cleared being filled
        // again, before checking the version by hand.
        waitFor("the config of the first start", () -> !UserPrefs.getInstance().getMeQueryLink().isEmpty());
        activity.getBindingView().checkVersionRow.performClick();
        waitFor("the up-to-date toast", () -> "当前已是最新版本".equals(toast()));
        assertNull(latestAlert());

        // A newer 1.1.0 with minimum 0 must give an optional prompt that can be cancelled, showing
        // the server's update message.
        server.setVersions("1.1.0", "0");
        activity.getBindingView().checkVersionRow.performClick();
        waitFor("the update prompt", () -> latestAlert() != null);
        AlertDialog optional = latestAlert();
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("修复已知问题，优化购买体验", ((TextView) optional.findViewById(android.R.id.message)).getText().toString());
        // Closing the prompt with the negative button stores today's date from SystemUtils as the
        // close date.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SystemUtils.INSTANCE.getCurrentDate(), UserPrefs.getInstance().getCloseUpdateDate());

        activity.getBindingView().checkVersionRow.performClick();
        // Checking again from the row still prompts on the day the prompt was closed, and it must
        // be a new dialog rather than the one already closed.
        waitFor("the prompt again", () -> latestAlert() != null && latestAlert() != optional);
        // The positive button opens the server's download URL in an ACTION_VIEW intent.
        Intent download = started(activity, latestAlert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/web/download", download.getDataString());

        // With 2.0.0 and minimum 1.5.0 the prompt is forced: it cannot be cancelled and has no
        // visible later button.
        server.setVersions("2.0.0", "1.5.0");
        activity.getBindingView().checkVersionRow.performClick();
        waitFor("the forced prompt", () -> latestAlert() != null);
        AlertDialog forced = latestAlert();
        assertFalse(shadowOf(forced).isCancelable());
        View later = forced.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The later button may be missing or just hidden, and either case passes.
        assertTrue(later == null || later.getVisibility() != View.VISIBLE);
        Intent forcedDownload = started(activity, forced.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(server.url() + "/web/download", forcedDownload.getDataString());

        // a forced update that comes without a message is prompted all the same
        UpdateManager.INSTANCE.setEntity(new DownloadEntity(server.url() + "/web/download", null, true));
        // Sets the entity directly, with a null message and forced set to true, without asking the
        // server. The check then runs at once on the main looper, and the prompt must be a new
        // dialog that still cannot be cancelled.
        UpdateManager.INSTANCE.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestAlert() != null && latestAlert() != forced);
        assertFalse(shadowOf(latestAlert()).isCancelable());
    }

    @Test
    public void optionalUpdateIsNotOfferedAgainOnTheDayItWasClosed() throws Exception {
        TestServer.login("13800000825");
        server.setVersions("1.1.0", "0");
        UserPrefs.getInstance().setCloseUpdateDate(SystemUtils.INSTANCE.getCurrentDate());
        // With today already stored as the close date, the check when the screen starts shows no
        // optional prompt.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        waitFor("the config of the first start", () -> !UserPrefs.getInstance().getMeQueryLink().isEmpty());
        assertNull(latestAlert());

        // back from the background on a day without a close date
        UserPrefs.getInstance().setCloseUpdateDate("");
        UserPrefs.getInstance().setMeQueryLink("");
        // Going to the background and back runs the update check again on resume. With no close
        // date the optional prompt appears, and closing it stores today's date.
        controller.pause().stop().restart().resume();
        waitFor("the prompt on return", () -> latestAlert() != null);
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a forced update is prompted on every return, closed today or not
        server.setVersions("2.0.0", "1.5.0");
        // The close date is today at this point, so the forced prompt on the next return shows
        // that forced updates ignore it.
        assertEquals(SystemUtils.INSTANCE.getCurrentDate(), UserPrefs.getInstance().getCloseUpdateDate());
        AlertDialog closed = latestAlert();
        controller.pause().stop().restart().resume();
        // Must be a new dialog, not the optional one closed above, and it must not be cancelable.
        waitFor("the forced prompt on return", () -> latestAlert() != null && latestAlert() != closed);
        assertFalse(shadowOf(latestAlert()).isCancelable());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginOnce() throws Exception {
        TestServer.login("13800000826");
        // the profile tab signs the user into IM
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the IM login", () -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout must start exactly one activity, MainActivity, finish the settings screen and
        // clear the login.
        Intent main = started(activity, activity.getBindingView().logoutRow);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(UserEntity.CREATOR.isLogin());
        assertEquals(MainActivity.class.getName(), target(main));
        // the next user to log in gets an IM session of their own
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());

        // Home is built from the intent that logout started, and it sends the user to login once.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UVerifyLoginActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        // the home page's own requests run logged out: none of them sends the user to login again
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void feedbackWithTwoPhotosIsStoredWithThem() throws Exception {
        TestServer.login("13800000827");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView photos = activity.getBindingView().imageList;
        File first = image(activity, "fb1.png", 0x336699), second = image(activity, "fb2.png", 0x993366);

        // The add tile is the last adapter item, and each pick puts a photo before it, so two
        // photos plus the add tile make three items.
        assertEquals(PictureSelectorActivity.class.getName(), target(openPicker(activity, addTile(photos))));
        pick(first);
        assertEquals(PictureSelectorActivity.class.getName(), target(openPicker(activity, addTile(photos))));
        pick(second);
        assertEquals(3, photos.getAdapter().getItemCount());

        activity.getBindingView().editText.setText("购买页偶尔卡顿");
        activity.findViewById(R.id.onNext).performClick();
        waitFor("the feedback sent", activity::isFinishing);
        assertEquals("已提交反馈", toast());
        // Takes the last feedback the server stored for this phone, which is the one this test
        // just sent.
        JsonArray feedbacks = JsonParser.parseString(server.snapshot("13800000827")).getAsJsonObject().getAsJsonArray("feedbacks");
        JsonObject sent = feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
        assertEquals("购买页偶尔卡顿", sent.get("desc").getAsString());
        assertEquals(2, sent.getAsJsonArray("imgs").size());
        // the stand-in holds both pictures, byte for byte, under the URLs the feedback names
        List<String> stored = new ArrayList<>();
        for (JsonElement img : sent.getAsJsonArray("imgs")) {
            // Each image URL is the server's /files/ prefix followed by a stored file name, and
            // that name fetches the bytes. Base64 strings are used because byte arrays do not
            // compare by content in List.contains.
            stored.add(Base64.getEncoder().encodeToString(server.file(img.getAsString().substring((server.url() + "/files/").length()))));
        }
        assertTrue(stored.contains(Base64.getEncoder().encodeToString(Files.readAllBytes(first.toPath()))));
        assertTrue(stored.contains(Base64.getEncoder().encodeToString(Files.readAllBytes(second.toPath()))));
    }

    @Test
    public void feedbackNeedsTextAndTakesAtMostThreePhotos() throws Exception {
        TestServer.login("13800000828");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Text that is only whitespace counts as empty: a toast asks for a description and the
        // screen stays open.
        activity.getBindingView().editText.setText("   ");
        activity.findViewById(R.id.onNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请描述您要反馈的问题", toast());
        assertFalse(activity.isFinishing());

        RecyclerView photos = activity.getBindingView().imageList;
        for (int i = 0; i < 3; i++) {
            // Each round opens the picker from the current last tile and picks a new file with its
            // own colour.
            openPicker(activity, addTile(photos));
            pick(image(activity, "cap" + i + ".png", 0x202020 * (i + 1)));
        }
        // three photos and no add tile
        assertEquals(3, photos.getAdapter().getItemCount());
        // With three photos, position 2 has view type 200. Tapping remove on that item keeps the
        // count at 3, but the type at position 2 becomes 202.
        assertEquals(200, photos.getAdapter().getItemViewType(2));
        addTile(photos).findViewById(R.id.btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, photos.getAdapter().getItemCount());
        assertEquals(202, photos.getAdapter().getItemViewType(2));
    }

    @Test
    public void feedbackIsNotSentWhenAPhotoFailsToUpload() throws Exception {
        TestServer.login("13800000820");
        String uploadHost = System.getProperty("upload.host");
        // The old upload.host value is kept and restored in finally, so later tests upload to
        // their normal host.
        System.setProperty("upload.host", "127.0.0.1:9"); // nothing listens there
        try {
            FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            started(activity, addTile(activity.getBindingView().imageList));
            pick(image(activity, "lost.png", 0x445566));
            activity.getBindingView().editText.setText("图片传不上去");
            activity.findViewById(R.id.onNext).performClick();
            waitFor("the upload failure", () -> "上传失败".equals(toast()));
            assertFalse(activity.isFinishing());
            // No feedback is stored for this phone, which shows the feedback request was never
            // sent once the photo upload failed.
            assertEquals(0, JsonParser.parseString(server.snapshot("13800000820")).getAsJsonObject().getAsJsonArray("feedbacks").size());
        } finally {
            System.setProperty("upload.host", uploadHost);
        }
    }

    @Test
    public void reportModeSaysReportAndNamesTheUser() throws Exception {
        TestServer.login("13800000829");
        // The from=report and reportUserId extras switch the screen to report mode, with the title
        // 举报, the toast 已提交举报 and reported_user_id in the stored record. No photo is picked, so
        // imgs stays empty.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FeedBackActivity.class)
                .putExtra("from", "report").putExtra("reportUserId", "20002");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        assertEquals("举报", ((TextView) activity.findViewById(R.id.customTitle)).getText().toString());
        activity.getBindingView().editText.setText("发布违规内容");
        activity.findViewById(R.id.onNext).performClick();
        waitFor("the report sent", activity::isFinishing);
        assertEquals("已提交举报", toast());
        JsonArray feedbacks = JsonParser.parseString(server.snapshot("13800000829")).getAsJsonObject().getAsJsonArray("feedbacks");
        JsonObject sent = feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
        assertEquals("20002", sent.get("reported_user_id").getAsString());
        assertEquals(0, sent.getAsJsonArray("imgs").size());
    }

    private static View addTile(RecyclerView photos) {
        // Measures the list 1080 pixels wide and at most 2000 high so its holders get bound. It
        // returns the item at the last adapter position, which is the add tile while fewer than
        // three photos are picked and the third photo otherwise.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 1080, 2000);
        int last = photos.getAdapter().getItemCount() - 1;
        return photos.findViewHolderForAdapterPosition(last).itemView;
    }
}
