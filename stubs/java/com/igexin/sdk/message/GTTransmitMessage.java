// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (Getui is not served by
// any registry): a transmitted (pass-through) message. The app reads only getPayload(); the constructor
// is the stand-in's own, used by GTIntentService when PushManager.sendTransmitMessage hands one over.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
