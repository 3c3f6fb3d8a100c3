// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a C2C conversation ("c2c_" + peer id) of the
// logged-in user, holding its messages (oldest first), unread count and draft in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    final String conversationID;
    final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    String draftText;

    V2TIMConversation(String conversationID, String userID) {
        this.conversationID = conversationID;
        this.userID = userID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public int getUnreadCount() {
        synchronized (V2TIMManager.LOCK) {
            return unreadCount;
        }
    }

    /** The saved draft, or null when there is none. */
    public String getDraftText() {
        synchronized (V2TIMManager.LOCK) {
            return draftText;
        }
    }
}
