// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one C2C message. Made by V2TIMMessageManager's
// create* methods; the manager fills in sender, peer, time and status when it is sent or received.
// Only the element of the message's own type is non-null (the app tells custom messages by that).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.Message;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private final Message message = new Message();
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMImageElem imageElem;
    private final V2TIMCustomElem customElem;
    // Set by the manager when the message is sent or received.
    String msgID;
    String userID;
    boolean self;
    volatile boolean peerRead;
    volatile long timestamp;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMImageElem imageElem, V2TIMCustomElem customElem) {
        this.textElem = textElem;
        this.imageElem = imageElem;
        this.customElem = customElem;
        this.elemType = textElem != null ? V2TIM_ELEM_TYPE_TEXT
                : imageElem != null ? V2TIM_ELEM_TYPE_IMAGE
                : customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_NONE;
        this.timestamp = V2TIMManager.now();
    }

    /** The SDK-internal message, which holds the send status. */
    public Message getMessage() {
        return message;
    }

    /** The peer of the C2C conversation (the receiver for a sent message, the sender for a received one). */
    public String getUserID() {
        return userID;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** No user profiles exist here, so there is no avatar URL. */
    public String getFaceUrl() {
        return null;
    }

    public int getElemType() {
        return elemType;
    }

    public int getStatus() {
        return message.getMessageStatus();
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
