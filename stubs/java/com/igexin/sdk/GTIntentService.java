// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (Getui is not served by any registry).
// Only what the app's service/WJPushIntentService uses: the callbacks it overrides.
// The SDK hands its events to the app's subclass (a <service> in the manifest) by starting it with an
// Intent; this stand-in reads that Intent in onStartCommand and calls the matching callback with the
// service itself as the Context. PushManager builds those Intents (initialize: the client id;
// sendTransmitMessage: a test's own transmitted message).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT_MESSAGE";
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_PAYLOAD = "payload";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent != null && ACTION_TRANSMIT.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage message) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }

    public void onReceiveDeviceToken(Context context, String token) {
    }
}
