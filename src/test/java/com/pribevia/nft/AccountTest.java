/*
 * Robolectric tests of the account screens against the ApiStubServer from TestServer. They cover
 * renaming in EditUserNameDialog, uploading an avatar through the picture picker, how the
 * real-name and pay-password rows follow the cert level, cancelling the account, and the address
 * form. Each test logs in with its own phone number. The tests read back what the server stored
 * through server.snapshot(phone) as JSON, so each one checks both the screen and the server. setUp
 * clears the user held in UserEntity, and tearDown calls work.end() and resets V2TIMManager. The
 * picker, toast and activity-start helpers are imported from SettingsTest and ProfileTest.
 */
package com.pribevia.nft;

import static com.pribevia.nft.ProfileTest.waitFor;
import static com.pribevia.nft.SettingsTest.image;
import static com.pribevia.nft.SettingsTest.pick;
import static com.pribevia.nft.SettingsTest.started;
import static com.pribevia.nft.SettingsTest.target;
import static com.pribevia.nft.SettingsTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.AddressActivity;
import com.pribevia.nft.ui.PayPwdActivity;
import com.pribevia.nft.ui.PersonalActivity;
import com.pribevia.nft.ui.RealAuthActivity;
import com.pribevia.nft.ui.SettingActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.dialog.EditUserNameDialog;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.ApiStubServer;

/** Account and security (PersonalActivity, EditUserNameDialog, avatar upload) and the address form, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final TestWork work = new TestWork();

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Clears any user that an earlier test in the same sandbox left in UserEntity, so each
        // test starts from its own login.
        UserEntity.CREATOR.logout();
    }

    @After
    public void tearDown() {
        work.end();
        V2TIMManager.reset();
    }

    /**
     * The snapshot is a JSON document for the phone's account, and its "me" member holds the
     * stored user fields that the tests read, such as username and avatar_url.
     */
    private JsonObject me(String phone) {
        return JsonParser.parseString(server.snapshot(phone)).getAsJsonObject().getAsJsonObject("me");
    }

    /**
     * Clicking usernameLayout should add the dialog under the tag "edit_username". Idling the main
     * looper lets that fragment transaction commit first; without it, findFragmentByTag returns
     * null and the cast result is unusable.
     */
    private static EditUserNameDialog renameDialog(PersonalActivity activity) {
        activity.getBindingView().usernameLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (EditUserNameDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_username");
    }

    /**
     * Types the name and taps confirm, then idles so the click's toast and any posted work have
     * run before the caller asserts.
     */
    private static void confirm(EditUserNameDialog dialog, String name) {
        ((TextView) dialog.requireView().findViewById(R.id.etUsername)).setText(name);
        dialog.requireView().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The model of the Glide request an ImageView shows. */
    private static Object glideModel(ImageView view) throws Exception {
        // The view's tag is the Glide request that was set on it. Its private field "model" is
        // read by reflection, so a rename of that field inside Glide makes getDeclaredField throw.
        Object request = view.getTag(R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void renameSendsTheTrimmedNameAndRefusesBadOnes() throws Exception {
        TestServer.login("13800000831");
        String old = UserEntity.CREATOR.getInstance().getUsername();
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The screen starts out showing the name that UserEntity holds.
        assertEquals(old, activity.getBindingView().username.getText().toString());

        EditUserNameDialog dialog = renameDialog(activity);
        assertEquals("原昵称：" + old, ((TextView) dialog.requireView().findViewById(R.id.tvOldName)).getText().toString());
        // Input of only spaces is refused on the device with a toast, and the dialog stays added
        // so the user can try again.
        confirm(dialog, "  ");
        assertEquals("昵称不可为空", toast());
        assertTrue(dialog.isAdded());
        // The name is sent with its leading and trailing spaces trimmed. The next three checks
        // expect exactly the four-character name on screen, on the server and in UserEntity.
        confirm(dialog, "  林间小鹿 ");
        waitFor("the new name", () -> "林间小鹿".equals(activity.getBindingView().username.getText().toString()));
        assertEquals("林间小鹿", me("13800000831").get("username").getAsString());
        assertEquals("林间小鹿", UserEntity.CREATOR.getInstance().getUsername());

        // one character: the server refuses, the screen keeps the name
        confirm(renameDialog(activity), "鹿");
        // The toast here is the server's refusal, which is why the test has to wait for it. The
        // three checks after it show that the name stayed the same on screen, in UserEntity and on
        // the server.
        waitFor("the refusal", () -> "昵称长度需为2-16个字".equals(toast()));
        assertEquals("林间小鹿", activity.getBindingView().username.getText().toString());
        assertEquals("林间小鹿", UserEntity.CREATOR.getInstance().getUsername());
        assertEquals("林间小鹿", me("13800000831").get("username").getAsString());
    }

    @Test
    public void newAvatarIsUploadedStoredAndShown() throws Exception {
        TestServer.login("13800000833");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        File picked = image(activity, "avatar.png", 0x3377aa);
        // The avatar row has to open PictureSelectorActivity before the picked file is handed
        // over.
        assertEquals(PictureSelectorActivity.class.getName(), target(SettingsTest.openPicker(activity, activity.getBindingView().userHeadLayout)));
        pick(picked);

        // The wait ends once avatar_url in the server's snapshot is no longer empty, which means
        // the upload and the profile update have both landed.
        waitFor("the avatar on the server", () -> !me("13800000833").get("avatar_url").getAsString().isEmpty());
        String url = me("13800000833").get("avatar_url").getAsString();
        // Uploaded files are served under server.url() + "/files/". The rest of the URL is the key
        // for server.file, and the bytes stored under it must equal the picked file exactly.
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.file(url.substring((server.url() + "/files/").length())));
        // The test also waits for the loading dialog to close, so no request is still running when
        // SettingActivity is built.
        waitFor("the app to hold the new avatar", () -> url.equals(UserEntity.CREATOR.getInstance().getAvatar_url()) && LoadingDialogGone.check());

        // the settings screen shows what the app now holds for the user
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // SettingActivity must ask Glide for exactly the uploaded URL, which shows it reads the
        // avatar that UserEntity now holds.
        assertEquals(url, glideModel(settings.getBindingView().userHeader));
    }

    @Test
    public void realNameAndPayPasswordRowsFollowTheCertLevel() throws Exception {
        TestServer.login("13800000834"); // new user: cert level 0, no pay password
        PersonalActivity fresh = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("未认证", fresh.getBindingView().verifyStatus.getText().toString());
        assertEquals("未设置", fresh.getBindingView().erjiPwd.getText().toString());
        // At cert level 0, both the real-name row and the pay-password row lead to
        // RealAuthActivity. The pay-password tap also toasts that real-name verification has to
        // come first.
        assertEquals(RealAuthActivity.class.getName(), target(started(fresh, fresh.getBindingView().verifyLayout)));
        assertEquals(RealAuthActivity.class.getName(), target(started(fresh, fresh.getBindingView().erjiPwdLayout)));
        assertEquals("请先完成实名认证", toast());

        // The level is changed only in the UserEntity the app holds, with no server call, and the
        // newly built activity shows it as under review.
        UserEntity.CREATOR.getInstance().setCert_level(1); // under review
        PersonalActivity review = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("审核中", review.getBindingView().verifyStatus.getText().toString());
        // While the account is under review, the pay-password row starts nothing (started returns
        // null) and only shows a toast.
        assertNull(started(review, review.getBindingView().erjiPwdLayout));
        assertEquals("请等实名认证通过后继续", toast());

        TestServer.login("13800000001"); // cert level 2 with a pay password
        PersonalActivity certified = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("已认证", certified.getBindingView().verifyStatus.getText().toString());
        assertEquals("已设置", certified.getBindingView().erjiPwd.getText().toString());
        // Once the account is certified, the real-name row opens nothing and the pay-password row
        // goes to PayPwdActivity.
        assertNull(started(certified, certified.getBindingView().verifyLayout));
        assertEquals(PayPwdActivity.class.getName(), target(started(certified, certified.getBindingView().erjiPwdLayout)));
    }

    @Test
    public void unregisterSendsTheRequestLogsOutAndOpensLogin() throws Exception {
        TestServer.login("13800000835");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        activity.getBindingView().unregisterLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is the latest dialog Robolectric recorded, and it must be showing
        // before its positive button is tapped.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Empties the queue of started activities, so after confirming, getNextStartedActivity
        // returns only what the cancellation started.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition needs both the logout and the success toast, because the request ends away
        // from the main thread.
        waitFor("the login screen", () -> !UserEntity.CREATOR.isLogin() && "提交注销成功".equals(toast()));
        assertEquals(UVerifyLoginActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
        // After opening the login screen, the personal screen is finishing.
        assertTrue(activity.isFinishing());
        // The cancellation must be the account's newest feedback entry, with report_type "1". Only
        // the last element is checked, so earlier feedback entries do not matter.
        JsonArray feedbacks = JsonParser.parseString(server.snapshot("13800000835")).getAsJsonObject().getAsJsonArray("feedbacks");
        assertEquals("1", feedbacks.get(feedbacks.size() - 1).getAsJsonObject().get("report_type").getAsString());
    }

    @Test
    public void addressIsSavedAndLoadedBack() throws Exception {
        TestServer.login("13800000836");
        AddressActivity form = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Waits until the first address load has ended, so its result cannot overwrite the fields
        // typed next.
        waitFor("the empty address", () -> LoadingDialogGone.check());
        form.getBindingView().nameEdit.setText("王小明");
        form.getBindingView().phoneEdit.setText("13912345678");
        form.getBindingView().addressEdit.setText("北京市海淀区中关村大街1号");
        form.getBindingView().saveButton.performClick();
        // A successful save finishes the activity, and the toast is read after that.
        waitFor("the save", form::isFinishing);
        assertEquals("保存成功", toast());

        // A second form has to load the saved address back from the server. The wait keys on the
        // address field filling in, and the name and phone are checked after it.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitFor("the saved address", () -> "北京市海淀区中关村大街1号".equals(again.getBindingView().addressEdit.getText().toString()));
        assertEquals("王小明", again.getBindingView().nameEdit.getText().toString());
        assertEquals("13912345678", again.getBindingView().phoneEdit.getText().toString());
    }

    @Test
    public void addressFormRefusesShortNameWrongPhoneAndEmptyAddress() throws Exception {
        TestServer.login("13800000837");
        AddressActivity form = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitFor("the empty address", () -> LoadingDialogGone.check());
        form.getBindingView().nameEdit.setText("王");
        form.getBindingView().phoneEdit.setText("13912345678");
        form.getBindingView().addressEdit.setText("北京市");
        form.getBindingView().saveButton.performClick();
        // A one-character name is refused, and the message shows the name is checked before the
        // phone.
        assertEquals("请输入合法的姓名", toast());
        form.getBindingView().nameEdit.setText("王小");
        // The name is now two characters, so it passes, and a ten-digit phone is refused next.
        form.getBindingView().phoneEdit.setText("1391234567");
        form.getBindingView().saveButton.performClick();
        assertEquals("请输入正确的手机号", toast());
        form.getBindingView().phoneEdit.setText("13912345678");
        // Name and phone are now valid, so an empty address is the only check left to refuse.
        form.getBindingView().addressEdit.setText("");
        form.getBindingView().saveButton.performClick();
        assertEquals("请输入收货地址", toast());
        // Sleeps and then idles so that any request the tap might have started has time to finish.
        // The unchanged toast and the activity still being open show that nothing was saved.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入收货地址", toast());
        assertFalse(form.isFinishing());
    }

    /** True once no loading dialog is up (requests through withLoadingMessage have ended). */
    static final class LoadingDialogGone {
        /**
         * A null instance counts as gone, the same as a dialog that exists but is not showing.
         */
        static boolean check() {
            com.pribevia.nft.ui.dialog.LoadingDialog d = com.pribevia.nft.ui.dialog.LoadingDialog.getInstance();
            return d == null || !d.isShowing();
        }
    }
}
