/*
 * Robolectric tests of the chat with the helper account through ConversationActivity,
 * MessageAdapter and V2TIMManager. They cover sending text, faces and images, keeping the draft
 * and history across a restart, the unread badges on MineFragment and on MainActivity's tab,
 * paging of older messages, time labels, notify tips, the face panel's timing, failed sends and a
 * failed IM login. Incoming messages and time are driven through V2TIMManager's static
 * receiveTextFromPeer, receiveMessageFromPeer and advanceClock. V2TIMManager.reset() runs before
 * and after each test so one test's messages never reach the next. Before reading the screen, the
 * tests idle the main looper once, run it on for a span of virtual time, or poll it with
 * waitUntil.
 */
package com.pribevia.nft;

import com.luck.picture.lib.tools.DoubleUtils;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pribevia.nft.exception.ApiException;
import com.pribevia.nft.face.ImLoginViewModel;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.ConversationActivity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.adapter.MessageAdapter;
import com.pribevia.nft.ui.fragment.MineFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final TestWork work = new TestWork();

    /**
     * The peer id of the online-service chat. conversation() builds the conversation id from it as
     * "c2c_" plus this id.
     */
    private static final String HELPER = "10000";

    @Before
    public void setUp() throws Exception {
        V2TIMManager.reset();
        TestServer.get();
    }

    @After
    public void tearDown() {
        work.end();
        V2TIMManager.reset();
    }

    // ---- Job 1: chat with the helper account, opened from the profile's online service ----

    @Test
    public void onlineServiceChatSendsTextsEmojiAndImageAndKeepsDraftAndHistory() throws Exception {
        TestServer.login("13800000310");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMinePage(main);
        // The test never logs into IM itself here. Both the stored helper account and the
        // logged-in status have to come about from opening the app and the profile page.
        waitUntil(() -> HELPER.equals(UserPrefs.getInstance().getHelperAccount())
                && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, "IM login");

        mine.requireView().findViewById(R.id.rl_service).performClick();
        // The service row must start ConversationActivity. The same intent is reused later to
        // build the chat a second time.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity chat = controller.get();
        idle();

        // text by the IME's send action
        TextView input = chat.getBindingView().inputEdit;
        input.setText("你好");
        // Sending through the keyboard's send action clears the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals("", input.getText().toString());
        // emoji from the face panel, then the send button it shows
        chat.getBindingView().centerButton.performClick();
        // Moves the looper's clock 200 ms forward so the face panel's fragment is shown in
        // more_groups.
        idleFor(200);
        GridView faces = (GridView) fragmentIn(chat, R.id.more_groups).requireView();
        // Two taps on position 0 add the first face twice, and the last item in the grid removes
        // one whole face, leaving exactly one: 2 - 1 = 1.
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0); // the delete key takes a whole face
        assertEquals("[微笑]", input.getText().toString());
        input.append("在吗");
        // Once there is text in the input, the right button is visible and sends it.
        assertEquals(View.VISIBLE, chat.getBindingView().rightButton.getVisibility());
        chat.getBindingView().rightButton.performClick();
        idle();
        // image from the more panel's photo button
        chat.getBindingView().centerButton.performClick(); // closes the face panel
        chat.getBindingView().leftButton.performClick();
        idleFor(200);
        RecyclerView buttons = fragmentIn(chat, R.id.more_groups).requireView().findViewById(R.id.bottom_panel);
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L); // see SettingsTest.openPicker
        buttons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker opens asynchronously, so the test polls for its start instead of idling once.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null, "the photo button opening the picture selector");
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The picker's screens are never driven. The result goes straight to
        // PictureSelectionConfig.listener as a single LocalMedia whose compress path is the temp
        // file.
        LocalMedia media = new LocalMedia();
        media.setMimeType("image/jpeg");
        media.setCompressPath(photo.getAbsolutePath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        idleFor(200);

        MessageAdapter adapter = chat.adapter;
        // Three messages in the order they were sent: the typed text, the face text and the image.
        assertEquals(3, adapter.getData().size());
        assertEquals("你好", rowText(chat, 0));
        assertEquals("[微笑]在吗", adapter.getItem(1).getValue().getTextElem().getText());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, adapter.getItem(2).getValue().getElemType());
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.ivPhoto).getVisibility());
        // Every sent message must report success and show neither the sending mark nor the failure
        // mark.
        for (int i = 0; i < 3; i++) {
            assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, adapter.getItem(i).getValue().getStatus());
            assertEquals(View.GONE, row(chat, i).findViewById(R.id.sending).getVisibility());
            assertEquals(View.GONE, row(chat, i).findViewById(R.id.sendFail).getVisibility());
        }
        // history asks the SDK for up to 100 messages, so this checks that all three were stored,
        // not just shown.
        assertEquals(3, history(HELPER).size());

        // leave with a draft, come back: draft and history are there
        input.setText("草稿");
        // The first chat is torn down with text left in the input. The new one has to restore the
        // draft both into the input and into the view model's status message.
        controller.pause().stop().destroy();
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        idleFor(200);
        assertEquals("草稿", again.getBindingView().inputEdit.getText().toString());
        assertEquals("草稿", again.getViewModel().getStatusMessage().getValue());
        assertEquals(3, again.adapter.getData().size());
        assertEquals("你好", rowText(again, 0));
        // only the open chat still listens
        V2TIMManager.receiveTextFromPeer(HELPER, "在的");
        idleFor(200);
        // The new chat has 4 rows, the 3 earlier ones plus the live one, while the destroyed chat
        // stays at 3, so its listener no longer receives.
        assertEquals(4, again.adapter.getData().size());
        assertEquals(3, chat.adapter.getData().size());
    }

    // ---- Job 2: the unread badge ----

    @Test
    public void helperMessageRaisesTheBadgeAndOpeningTheChatClearsIt() throws Exception {
        TestServer.login("13800000311");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMinePage(main);
        waitUntil(() -> HELPER.equals(UserPrefs.getInstance().getHelperAccount())
                && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, "IM login");
        View mineBadge = mine.requireView().findViewById(R.id.tv_unread_count);
        View tabBadge = main.findViewById(R.id.personal_unread);
        // The tab badge is hidden before any message arrives.
        assertEquals(View.GONE, tabBadge.getVisibility());

        V2TIMManager.receiveTextFromPeer(HELPER, "您好，有什么可以帮您？");
        idle();
        assertEquals(View.VISIBLE, mineBadge.getVisibility());
        assertEquals(View.VISIBLE, tabBadge.getVisibility());

        mine.requireView().findViewById(R.id.rl_service).performClick();
        // Opening the chat from the started intent clears both badges within 200 ms, and the SDK's
        // unread count for the conversation drops to 0.
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idleFor(200);
        assertEquals(View.GONE, mineBadge.getVisibility());
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(0, conversation(HELPER).getUnreadCount());
    }

    // ---- rules and error paths ----

    @Test
    public void historyPagesOlderMessagesFifteenAtATimeUntilNoneAreLeft() throws Exception {
        loginIm("13800000312");
        // Twenty messages, each one clock step after the last, so ordering them by time is strict.
        for (int i = 0; i < 20; i++) {
            V2TIMManager.receiveTextFromPeer(HELPER, "m" + i);
            V2TIMManager.advanceClock(1);
        }
        ConversationActivity chat = openChat();
        MessageAdapter adapter = chat.adapter;
        RecyclerView list = chat.getBindingView().messageList;
        // Each scroll to the top, followed by 200 ms, gives the list's up-fetch a chance to load
        // older messages. With pages of fifteen, 20 messages take two fetches, of 15 and 5.
        list.scrollToPosition(0);
        idleFor(200);
        list.scrollToPosition(0);
        idleFor(200);
        assertEquals(20, adapter.getData().size());
        for (int i = 0; i < 20; i++) {
            assertEquals("m" + i, adapter.getItem(i).getValue().getTextElem().getText());
        }
        // Up-fetch is switched off once no older message is left.
        assertFalse(adapter.getUpFetchModule().isUpFetchEnable());
        assertEquals(0, conversation(HELPER).getUnreadCount());
    }

    @Test
    public void timeShowsAfterTwoMinutesAndLiveNotifyTipsGoOnTop() throws Exception {
        loginIm("13800000313");
        V2TIMManager.receiveTextFromPeer(HELPER, "a");
        // The steps are 119 and then 120. b is under two minutes after a and gets no time label,
        // while c is exactly 120 after b and gets one; the first row always shows its time.
        V2TIMManager.advanceClock(119);
        V2TIMManager.receiveTextFromPeer(HELPER, "b");
        V2TIMManager.advanceClock(120);
        V2TIMManager.receiveTextFromPeer(HELPER, "c");
        ConversationActivity chat = openChat();
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.tvDate).getVisibility());
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.tvDate).getVisibility());
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.tvDate).getVisibility());

        // A "notify" custom message shows as a tip at the top. The "other" custom message and the
        // text from peer "10001" do not show. That leaves 5 rows: the tip, a, b, c and d.
        V2TIMManager.receiveMessageFromPeer(HELPER, V2TIMManager.getMessageManager()
                .createCustomMessage("客服已接入".getBytes(StandardCharsets.UTF_8), "notify", null));
        V2TIMManager.receiveMessageFromPeer(HELPER, V2TIMManager.getMessageManager()
                .createCustomMessage("{}".getBytes(StandardCharsets.UTF_8), "other", null));
        V2TIMManager.receiveTextFromPeer("10001", "not this chat");
        V2TIMManager.receiveTextFromPeer(HELPER, "d");
        idleFor(200);
        assertEquals(5, chat.adapter.getData().size());
        assertEquals("客服已接入", rowText(chat, 0));
        assertEquals("d", rowText(chat, 4));

        // a tip that lands on top while a sent message awaits its callback: the callback updates the sent row
        V2TIMManager.receiveMessageFromPeer(HELPER, V2TIMManager.getMessageManager()
                .createCustomMessage("客服正在输入".getBytes(StandardCharsets.UTF_8), "notify", null));
        TextView input = chat.getBindingView().inputEdit;
        input.setText("e");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleFor(200);
        // 5 rows plus a second tip at the top and e at the end makes 7, so d moves from index 4 to
        // 5. e must still show its text at 6 after its send callback.
        assertEquals(7, chat.adapter.getData().size());
        assertEquals("d", chat.adapter.getItem(5).getValue().getTextElem().getText());
        assertEquals("e", rowText(chat, 6));
    }

    @Test
    public void facePanelLeftWhileTheKeyboardGoesDownIsNotOpened() throws Exception {
        loginIm("13800000316");
        ConversationActivity chat = openChat();
        View keyboardLayout = chat.getBindingView().keyboardLayout;
        // the keyboard comes up: the layout loses height
        keyboardLayout.layout(keyboardLayout.getLeft(), keyboardLayout.getTop(), keyboardLayout.getRight(), keyboardLayout.getBottom() - 200);
        chat.getBindingView().centerButton.performClick(); // the face panel, once the keyboard is down
        chat.getBindingView().inputEdit.performClick(); // back to typing within those 100 ms
        idleFor(200);
        // No panel fragment was added, because returning to typing dropped the pending open.
        assertNull(chat.getSupportFragmentManager().findFragmentById(R.id.more_groups));
    }

    @Test
    public void emptyChatShowsALiveMessageOnceIgnoresBlankInputAndMarksAFailedSend() throws Exception {
        loginIm("13800000314");
        ConversationActivity chat = openChat();
        V2TIMManager.receiveTextFromPeer(HELPER, "欢迎");
        idleFor(200); // the live row, whose binding starts an up-fetch of the newest page
        idleFor(200); // that page holds the same message: not added twice
        assertEquals(1, chat.adapter.getData().size());

        TextView input = chat.getBindingView().inputEdit;
        // Input made only of spaces is not sent, and the count stays at 1.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals(1, chat.adapter.getData().size());

        // Logging out of IM before sending makes the send fail. The row is kept, with the failed
        // status and its failure mark shown.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        input.setText("还在吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleFor(200);
        assertEquals(2, chat.adapter.getData().size());
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL, chat.adapter.getItem(1).getValue().getStatus());
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.sendFail).getVisibility());
    }

    @Test
    public void imLoginFailsWithoutAValidSession() throws Exception {
        TestServer.login("13800000315");
        // Ends the account's sessions on the server, so the IM login fails when it asks for
        // credentials.
        TestServer.get().endSessions("13800000315");
        List<Throwable> errors = new ArrayList<>();
        new ImLoginViewModel().loginIm(RuntimeEnvironment.getApplication()).subscribe(ok -> { }, errors::add);
        waitUntil(() -> !errors.isEmpty(), "IM login error");
        assertTrue(errors.get(0) instanceof ApiException);
        // The error is an ApiException carrying this message, and the IM status stays logged out.
        assertEquals("获取聊天IM异常", errors.get(0).getMessage());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    // ---- helpers ----

    private static void loginIm(String phone) throws Exception {
        // Logs into the app and stores the helper account directly in UserPrefs, instead of taking
        // it from the profile page. It then runs the IM login and polls until the status is logged
        // in. Errors are only printed, so a failed login shows up as the waitUntil timeout.
        TestServer.login(phone);
        UserPrefs.getInstance().setHelperAccount(HELPER);
        new ImLoginViewModel().loginIm(RuntimeEnvironment.getApplication()).subscribe(ok -> { }, Throwable::printStackTrace);
        waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, "IM login");
    }

    /** The chat as MineFragment's online service opens it. */
    private static ConversationActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("showName", "在线客服").putExtra("oppositeUserId", HELPER).putExtra("wx", "");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        idleFor(200);
        return chat;
    }

    private static V2TIMConversation conversation(String peer) {
        // A one-element array lets the anonymous callback write the result. Idling runs the
        // callback, and result[0] stays null if onError is called instead.
        V2TIMConversation[] result = new V2TIMConversation[1];
        V2TIMManager.getConversationManager().getConversation("c2c_" + peer, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation c) {
                result[0] = c;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        return result[0];
    }

    private static MineFragment openMinePage(MainActivity main) {
        // The tab bar is taken to be the parent of ll_index, and child 1 is tapped as the profile
        // tab. waitUntil then finds MineFragment once its view exists.
        View tabs = (View) main.findViewById(R.id.ll_index).getParent();
        ((ViewGroup) tabs).getChildAt(1).performClick();
        idle();
        waitUntil(() -> mineOf(main) != null && mineOf(main).getView() != null, "MineFragment shown");
        return mineOf(main);
    }

    private static MineFragment mineOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        return null;
    }

    private static Fragment fragmentIn(ConversationActivity chat, int containerId) {
        Fragment f = chat.getSupportFragmentManager().findFragmentById(containerId);
        assertNotNull(f);
        return f;
    }

    private static View row(ConversationActivity chat, int position) {
        RecyclerView list = chat.getBindingView().messageList;
        // Scrolls first so the row is laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not bound.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String rowText(ConversationActivity chat, int position) {
        return ((TextView) row(chat, position).findViewById(R.id.tvContent)).getText().toString();
    }

    private static List<V2TIMMessage> history(String peer) {
        List<V2TIMMessage> result = new ArrayList<>();
        // Passing null as the last message starts from the newest, and 100 caps the count. Idling
        // runs the callback before the list is returned.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                result.addAll(list);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the looper's virtual clock, so work posted with a delay runs without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier condition, String what) {
        // Tries at most 100 times, idling and then sleeping 50 ms in real time each round, about 5
        // seconds for work on other threads. After that it fails with the description given.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out waiting for " + what, tries < 100);
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
