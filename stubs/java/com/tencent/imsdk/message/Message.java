// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the SDK-internal message behind a V2TIMMessage,
// reached by the app as V2TIMMessage.getMessage(). Written from the app's callers; only the send
// status the chat screen reads and writes is kept here.
package com.tencent.imsdk.message;

public class Message {
    private volatile int messageStatus;

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
