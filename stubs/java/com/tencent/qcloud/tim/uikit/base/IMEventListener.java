// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): IM events forwarded by TUIKit; subclasses override
// what they need. In this stand-in onConnected and onNewMessage are sent (see TUIKit); with no server
// there is no force-offline, sig expiry, disconnect, Wi-Fi auth or server conversation refresh.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onWifiNeedAuth(String name) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }
}
