// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): login state and the in-memory message store.
// The real SDK runs on device-only native code and talks to the vendor's servers; here each user's C2C
// conversations (messages, unread counts, drafts) are kept in memory for the life of the process.
// Login succeeds only with a user id and a user sig that the API stand-in's im/timSign issued for that
// id and that has not expired (checked with stubserver.ApiStubServer.checkTimSign). Callbacks and
// listeners run on the main thread, posted there even when called from it (as the SDK calls back later).
// No server exists, so a test delivers what a peer would send with the static receive* methods below.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    // Error codes of this stand-in.
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_SIG_INVALID = 70003;

    static final Object LOCK = new Object();
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    // user id -> (conversation id -> conversation)
    private static final Map<String, Map<String, V2TIMConversation>> STORES = new HashMap<>();
    private static String loginUser;
    private static long lastMsgSeq;
    private static volatile long clockOffsetSeconds;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        if (!stubserver.ApiStubServer.checkTimSign(userID, userSig)) {
            post(() -> callback.onError(ERR_USER_SIG_INVALID, "userSig is invalid or expired"));
            return;
        }
        synchronized (LOCK) {
            loginUser = userID;
            if (!STORES.containsKey(userID)) {
                STORES.put(userID, new HashMap<>());
            }
        }
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LOCK) {
            loginUser = null;
        }
        post(callback::onSuccess);
    }

    public int getLoginStatus() {
        synchronized (LOCK) {
            return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
        }
    }

    // ---- Entry points for tests (what the vendor's server would push) ----

    /**
     * Delivers {@code message} (made with the message manager's create* methods) from {@code peerID}
     * to the logged-in user: it is stored in conversation "c2c_" + peerID, counts as unread, and the
     * message, TUIKit and conversation listeners are told (new message, conversation new/changed,
     * total unread count). Throws IllegalStateException when nobody is logged in.
     */
    public static V2TIMMessage receiveMessageFromPeer(String peerID, V2TIMMessage message) {
        V2TIMConversation conversation;
        boolean created;
        long before;
        long after;
        synchronized (LOCK) {
            requireLoggedIn();
            if (peerID == null || peerID.isEmpty()) {
                throw new IllegalArgumentException("peerID is empty");
            }
            if (message.msgID != null) {
                throw new IllegalArgumentException("message was already sent or received");
            }
            before = totalUnreadCount();
            created = findConversation(conversationIdOf(peerID)) == null;
            conversation = conversationFor(conversationIdOf(peerID));
            store(conversation, message, peerID, false);
            message.getMessage().setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
            conversation.unreadCount++;
            after = totalUnreadCount();
        }
        MESSAGE_MANAGER.notifyNewMessage(message);
        CONVERSATION_MANAGER.notifyChanged(conversation, created, before, after);
        return message;
    }

    /** Shorthand for a text message from {@code peerID}; see {@link #receiveMessageFromPeer}. */
    public static V2TIMMessage receiveTextFromPeer(String peerID, String text) {
        return receiveMessageFromPeer(peerID, MESSAGE_MANAGER.createTextMessage(text));
    }

    /**
     * {@code peerID} reads what the logged-in user sent: those messages become peer-read and the
     * message listeners get a C2C read receipt.
     */
    public static void receiveReadReceiptFromPeer(String peerID) {
        V2TIMMessageReceipt receipt;
        synchronized (LOCK) {
            requireLoggedIn();
            V2TIMConversation conversation = findConversation(conversationIdOf(peerID));
            if (conversation != null) {
                for (V2TIMMessage m : conversation.messages) {
                    if (m.self) {
                        m.peerRead = true;
                    }
                }
            }
            receipt = new V2TIMMessageReceipt(peerID, now());
        }
        MESSAGE_MANAGER.notifyReadReceipt(Collections.singletonList(receipt));
    }

    /** Moves the stand-in's clock (the times of messages sent or received from now on) on by seconds. */
    public static void advanceClock(long seconds) {
        synchronized (LOCK) {
            clockOffsetSeconds += seconds;
        }
    }

    /** Forgets all users, messages and listeners and the clock offset (for tests sharing one process). */
    public static void reset() {
        synchronized (LOCK) {
            STORES.clear();
            loginUser = null;
            lastMsgSeq = 0;
            clockOffsetSeconds = 0;
        }
        CONVERSATION_MANAGER.setConversationListener(null);
        MESSAGE_MANAGER.removeAllListeners();
    }

    // ---- Shared by the managers; callers hold LOCK ----

    static boolean isLoggedIn() {
        return loginUser != null;
    }

    static void requireLoggedIn() {
        if (loginUser == null) {
            throw new IllegalStateException("no IM user is logged in");
        }
    }

    static String conversationIdOf(String userID) {
        return "c2c_" + userID;
    }

    static V2TIMConversation findConversation(String conversationID) {
        return STORES.get(loginUser).get(conversationID);
    }

    static V2TIMConversation conversationFor(String conversationID) {
        Map<String, V2TIMConversation> store = STORES.get(loginUser);
        V2TIMConversation conversation = store.get(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(conversationID, conversationID.substring("c2c_".length()));
            store.put(conversationID, conversation);
        }
        return conversation;
    }

    static void store(V2TIMConversation conversation, V2TIMMessage message, String peerID, boolean self) {
        message.msgID = "msg-" + (++lastMsgSeq);
        message.userID = peerID;
        message.self = self;
        message.timestamp = now();
        if (message.getImageElem() != null) {
            message.getImageElem().fillImages();
        }
        conversation.messages.add(message);
    }

    /** Seconds since the epoch on the stand-in's clock. */
    static long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    static long totalUnreadCount() {
        long total = 0;
        for (V2TIMConversation c : STORES.get(loginUser).values()) {
            total += c.unreadCount;
        }
        return total;
    }

    /** Runs on the main thread, always posted (as the SDK calls back later, never inside the call). */
    static void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
