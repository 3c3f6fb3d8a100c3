// Stand-in for the Getui push SDK's com.igexin.sdk.PushService (Getui is not served by any registry).
// The app's service/WJPushService only extends it. The real service keeps the connection to Getui's
// servers; there are none here, so it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
