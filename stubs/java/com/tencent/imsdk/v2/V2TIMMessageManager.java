// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): creating, sending, paging and read-marking
// C2C messages in V2TIMManager's in-memory store, and the message listeners. There is no server:
// a sent message is stored and reported sent; messages from a peer come in through
// V2TIMManager.receiveMessageFromPeer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null, null);
    }

    /** imagePath is a local file. */
    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(null, new V2TIMImageElem(imagePath), null);
    }

    /** extension is not kept by this stand-in. */
    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(null, null, new V2TIMCustomElem(data, description));
    }

    /**
     * Sends a C2C message to receiver (groups are not supported): it is stored in "c2c_" + receiver
     * with status SEND_SUCC, an image reports upload progress 100, and the callback gets the message.
     * Not logged in, no receiver or a message sent before: status SEND_FAIL and onError. Returns the
     * message id, or null on failure.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMConversation conversation;
        boolean created;
        synchronized (V2TIMManager.LOCK) {
            String error = null;
            int code = V2TIMManager.ERR_INVALID_PARAMETERS;
            if (!V2TIMManager.isLoggedIn()) {
                error = "not logged in";
                code = V2TIMManager.ERR_NOT_LOGGED_IN;
            } else if (message == null || message.msgID != null) {
                error = "message is null or was already sent";
            } else if (groupID != null && !groupID.isEmpty()) {
                error = "group messages are not supported";
            } else if (receiver == null || receiver.isEmpty()) {
                error = "receiver is empty";
            }
            if (error != null) {
                if (message != null && message.msgID == null) {
                    // Still the user's own message to receiver, as the SDK fills those in before sending.
                    message.userID = receiver;
                    message.self = true;
                    message.getMessage().setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                }
                String desc = error;
                int errCode = code;
                if (callback != null) {
                    V2TIMManager.post(() -> callback.onError(errCode, desc));
                }
                return null;
            }
            String conversationID = V2TIMManager.conversationIdOf(receiver);
            created = V2TIMManager.findConversation(conversationID) == null;
            conversation = V2TIMManager.conversationFor(conversationID);
            V2TIMManager.store(conversation, message, receiver, true);
            message.getMessage().setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        }
        if (callback != null) {
            V2TIMManager.post(() -> {
                if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                    callback.onProgress(100);
                }
                callback.onSuccess(message);
            });
        }
        V2TIMManager.getConversationManager().notifyChanged(conversation, created, 0, 0);
        return message.msgID;
    }

    /**
     * Up to count messages of "c2c_" + userID that are older than lastMsg (the newest ones when
     * lastMsg is null or not in that conversation), newest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result;
        synchronized (V2TIMManager.LOCK) {
            if (!V2TIMManager.isLoggedIn()) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            if (userID == null || userID.isEmpty() || count <= 0) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid userID or count"));
                return;
            }
            V2TIMConversation conversation = V2TIMManager.findConversation(V2TIMManager.conversationIdOf(userID));
            List<V2TIMMessage> messages = conversation == null ? Collections.emptyList() : conversation.messages;
            int end = messages.size();
            if (lastMsg != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i) == lastMsg) {
                        end = i;
                        break;
                    }
                }
            }
            result = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
            Collections.reverse(result);
        }
        V2TIMManager.post(() -> callback.onSuccess(result));
    }

    /** Marks everything received from userID as read: the conversation's unread count becomes 0. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMConversation conversation;
        long before;
        long after;
        synchronized (V2TIMManager.LOCK) {
            if (!V2TIMManager.isLoggedIn()) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            conversation = userID == null ? null : V2TIMManager.findConversation(V2TIMManager.conversationIdOf(userID));
            before = V2TIMManager.totalUnreadCount();
            if (conversation != null) {
                conversation.unreadCount = 0;
            }
            after = V2TIMManager.totalUnreadCount();
        }
        V2TIMManager.post(callback::onSuccess);
        if (conversation != null && before != after) {
            V2TIMManager.getConversationManager().notifyChanged(conversation, false, before, after);
        }
    }

    void notifyNewMessage(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener l : listeners) {
            V2TIMManager.post(() -> l.onRecvNewMessage(message));
        }
    }

    void notifyReadReceipt(List<V2TIMMessageReceipt> receipts) {
        for (V2TIMAdvancedMsgListener l : listeners) {
            V2TIMManager.post(() -> l.onRecvC2CReadReceipt(receipts));
        }
    }

    void removeAllListeners() {
        listeners.clear();
    }
}
