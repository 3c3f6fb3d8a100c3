// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): conversations of the logged-in user (drafts,
// unread counts) kept by V2TIMManager, and the one conversation listener. Only C2C conversations
// ("c2c_" + user id) exist here.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMConversationManager {
    private volatile V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    /**
     * Replaces the listener. When a user is logged in, the new listener gets a sync start/finish and
     * the current total unread count (as after a server sync).
     */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
        long total;
        synchronized (V2TIMManager.LOCK) {
            if (listener == null || !V2TIMManager.isLoggedIn()) {
                return;
            }
            total = V2TIMManager.totalUnreadCount();
        }
        V2TIMManager.post(() -> {
            listener.onSyncServerStart();
            listener.onSyncServerFinish();
            listener.onTotalUnreadMessageCountChanged(total);
        });
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation conversation;
        synchronized (V2TIMManager.LOCK) {
            if (!V2TIMManager.isLoggedIn()) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            if (conversationID == null || !conversationID.startsWith("c2c_")) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "unknown conversation " + conversationID));
                return;
            }
            conversation = V2TIMManager.conversationFor(conversationID);
        }
        V2TIMManager.post(() -> callback.onSuccess(conversation));
    }

    /** An empty or null text clears the draft. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        V2TIMConversation conversation;
        boolean created;
        synchronized (V2TIMManager.LOCK) {
            if (!V2TIMManager.isLoggedIn()) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            if (conversationID == null || !conversationID.startsWith("c2c_")) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "unknown conversation " + conversationID));
                return;
            }
            created = V2TIMManager.findConversation(conversationID) == null;
            conversation = V2TIMManager.conversationFor(conversationID);
            conversation.draftText = draftText == null || draftText.isEmpty() ? null : draftText;
        }
        if (callback != null) {
            V2TIMManager.post(callback::onSuccess);
        }
        notifyChanged(conversation, created, 0, 0);
    }

    /** Tells the listener of a new or changed conversation, and of a changed total unread count. */
    void notifyChanged(V2TIMConversation conversation, boolean created, long totalBefore, long totalAfter) {
        V2TIMConversationListener l = listener;
        if (l == null) {
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(conversation);
        V2TIMManager.post(() -> {
            if (created) {
                l.onNewConversation(list);
            } else {
                l.onConversationChanged(list);
            }
            if (totalBefore != totalAfter) {
                l.onTotalUnreadMessageCountChanged(totalAfter);
            }
        });
    }
}
