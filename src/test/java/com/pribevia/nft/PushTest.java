/*
 * Checks the push path of the app under Robolectric. Payloads are wrapped into service intents by
 * the Getui PushManager and handed to WJPushIntentService, and its notifications are read back
 * from the shadow NotificationManager. Other tests check that the Getui client id reaches the test
 * server for a logged-in user when MainActivity starts or resumes, reading it back from the
 * server's per-phone snapshot JSON. The last test checks that a WeChat refresh broadcast makes the
 * app send a registration broadcast. setUp fetches the shared server and logs out, so each test
 * begins without a session.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.service.WJPushIntentService;
import com.pribevia.nft.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Push messages (Getui stand-in hands them to the app's service), client id sync, WeChat registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * This is the channel id the service posts on, checked both on the notification itself and
     * when looking up the channel's sound.
     */
    private static final String CHANNEL = "com.pribevia.nft.message";
    /** WeChat's signing certificate as the real WeChat SDK checks it before it registers an app. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b30090603550406130238363112301006"
            + "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465"
            + "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775"
            + "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b30090603550406130238363112301006"
            + "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465"
            + "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775"
            + "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2"
            + "072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e93020301000130"
            + "0d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd"
            + "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a0"
            + "53e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The Robolectric application of the current test, used for system services and for reading
     * the activities and broadcasts it records.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        UserEntity.CREATOR.logout(); // UserPrefs keeps its preferences handle for the whole sandbox
    }

    private static Intent message(String payload) {
        // Has the push manager wrap the UTF-8 bytes of the payload into the intent that is then
        // given to WJPushIntentService.
        return PushManager.getInstance().sendTransmitMessage(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8));
    }

    private List<Notification> notifications() {
        // Every notification posted so far in this test, as the shadow NotificationManager records
        // them.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void transmittedMessageShowsANotificationThatOpensHome() throws Exception {
        // A single create followed by one start command, so the service handles this one message
        // before the notifications are counted.
        Robolectric.buildService(WJPushIntentService.class, message("{\"title\":\"开售提醒\",\"content\":\"星河 · 远航 即将开售\"}"))
                .create().startCommand(0, 1);

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("开售提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("星河 · 远航 即将开售", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CHANNEL, n.getChannelId());
        assertEquals(2131755009, R.raw.push_sound); // the code names the sound by this number
        // The channel's sound must be an android.resource URI built from the app package and the
        // raw sound's resource id.
        assertEquals(Uri.parse("android.resource://com.pribevia.nft/" + R.raw.push_sound),
                app.getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL).getSound());

        // Sending the content PendingIntent records a started activity on the application shadow,
        // and that activity must be MainActivity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each message gets its own notification; a payload that is not JSON is dropped without a notification. */
    @Test
    public void eachMessageGetsItsOwnNotificationAndABadPayloadNone() {
        // One service instance handles all three messages through withIntent with start ids 1 to
        // 3, so a count of two also shows that the bad payload in the middle does not stop the
        // message after it.
        ServiceController<WJPushIntentService> service = Robolectric.buildService(WJPushIntentService.class).create();
        service.withIntent(message("{\"title\":\"一\",\"content\":\"a\"}")).startCommand(0, 1);
        service.withIntent(message("not json")).startCommand(0, 2);
        service.withIntent(message("{\"title\":\"二\",\"content\":\"b\"}")).startCommand(0, 3);

        assertEquals(2, notifications().size());
    }

    /**
     * Works like ProfileTest.waitFor, but it checks before idling and returns silently after 100
     * rounds, so the caller's following assertEquals reports the actual value on a timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String heldCid(String phone) throws Exception {
        // Reads the client id the server stored for this phone: null when the server has no
        // snapshot for the phone or its getui_cid field is JSON null, otherwise that field's
        // string value.
        String snapshot = TestServer.get().snapshot(phone);
        JsonObject json = snapshot == null ? null : JsonParser.parseString(snapshot).getAsJsonObject();
        return json == null || json.get("getui_cid").isJsonNull() ? null : json.get("getui_cid").getAsString();
    }

    @Test
    public void homeUploadsTheClientIdWhenLoggedIn() throws Exception {
        String phone = "13800000711";
        TestServer.login(phone);
        // The SDKs are initialised by hand so the push manager can hand out a client id, and the
        // id is read before the activity starts so the wait can compare against it.
        MNApplication.Companion.initSdks();
        String cid = PushManager.getInstance().getClientid(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> {
            // BooleanSupplier cannot throw checked exceptions, so a failure inside heldCid is
            // rethrown as a RuntimeException.
            try {
                return cid.equals(heldCid(phone));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        assertEquals(cid, heldCid(phone));
    }

    /** Home opened logged out sends nothing; after login, the next resume uploads the id. */
    @Test
    public void clientIdIsUploadedOnResumeAfterLogin() throws Exception {
        String phone = "13800000712";
        MNApplication.Companion.initSdks();
        String cid = PushManager.getInstance().getClientid(app);
        // Home is built while logged out, and idling lets its start-up work run while no user
        // exists.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        TestServer.login(phone);
        // Nothing has been uploaded yet: logging in by itself sends no id, and only the next
        // resume should send it.
        assertNull(heldCid(phone));
        // Pausing and then resuming replays onResume on the same activity, which is where the
        // upload is expected to happen.
        home.pause().resume();
        await(() -> {
            try {
                return cid.equals(heldCid(phone));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        assertEquals(cid, heldCid(phone));
    }

    @Test
    public void weChatRefreshBroadcastRegistersTheAppWithWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        // Installs a package under WeChat's name carrying that certificate, so the registration
        // code in the app finds an installed and correctly signed WeChat.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idling lets the refresh receiver run and send its own register broadcast, which the
        // application shadow records.
        shadowOf(Looper.getMainLooper()).idle();

        Intent register = null;
        // Keeps the last broadcast with the register action if several were sent, and ignores
        // every other broadcast.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())) register = i;
        }
        assertNotEquals(null, register);
        assertEquals("com.pribevia.nft", register.getStringExtra("_mmessage_appPackage"));
        // The content must be a weixin registerapp URI carrying the app id that the pay view model
        // exposes.
        assertEquals("weixin://registerapp?appid=" + com.pribevia.nft.face.PayViewModel.Companion.getAppId(),
                register.getStringExtra("_mmessage_content"));
    }
}
