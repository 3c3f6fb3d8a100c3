// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): kit start-up and its IM event listeners. init
// "connects" at once (the in-memory IM stand-in needs no server), so a listener added after init is
// told onConnected right away; incoming messages are forwarded to onNewMessage.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final V2TIMAdvancedMsgListener FORWARDER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : LISTENERS) {
                l.onNewMessage(msg);
            }
        }
    };
    private static volatile boolean connected;

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        // Added again on each init, since V2TIMManager.reset() drops message listeners.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(FORWARDER);
        if (!connected) {
            connected = true;
            for (IMEventListener l : LISTENERS) {
                l.onConnected();
            }
        }
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener == null || LISTENERS.contains(listener)) {
            return;
        }
        LISTENERS.add(listener);
        if (connected) {
            listener.onConnected();
        }
    }
}
