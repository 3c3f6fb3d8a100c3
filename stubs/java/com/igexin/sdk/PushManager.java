// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (Getui is not served by any registry).
// Members the app calls: getInstance(), initialize(Context) (MNApplication.initSdks) and
// getClientid(Context) (MainActivity, null until initialize has run).
// initialize makes the client id on the device (there is no Getui server to register with), keeps it in
// the stand-in's own preferences so it stays the same across launches, and hands it to the app's
// GTIntentService subclass. sendTransmitMessage is not an SDK member: it is for a test's own call, and
// hands a transmitted message to that service as the SDK would.
// Delivery is context.startService(intent) to the GTIntentService subclass declared in the manifest
// (sendTransmitMessage returns that Intent). Under Robolectric a started service is only recorded, so a
// test runs it: Robolectric.buildService(WJPushIntentService.class, intent).create().startCommand(0, 1),
// the Intent taken from shadowOf(application).getNextStartedService() (initialize's client id) or from
// sendTransmitMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private volatile String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        clientId = cid;
        deliver(app, new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** Not an SDK member: a test's own call hands a transmitted message (payload bytes) to the app's service. */
    public Intent sendTransmitMessage(Context context, byte[] payload) {
        return deliver(context, new Intent(GTIntentService.ACTION_TRANSMIT).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private static Intent deliver(Context context, Intent intent) {
        Class<?> service = findIntentService(context);
        if (service == null) {
            return null;
        }
        intent.setClass(context, service);
        context.startService(intent);
        return intent;
    }

    /** The app's GTIntentService subclass, found among the services its manifest declares. */
    private static Class<?> findIntentService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services == null) {
                return null;
            }
            for (ServiceInfo info : services) {
                try {
                    Class<?> cls = Class.forName(info.name, false, context.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        return cls;
                    }
                } catch (ClassNotFoundException e) {
                    // a declared service that is not on the class path: not the one looked for
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
