/*
 * Sorts the device's active network into one of four integer codes through one shared instance,
 * reading the connection state afresh on every call and keeping no state of its own.
 */
package com.pribevia.nft.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static final NetworkUtils instance = new NetworkUtils();

    private NetworkUtils() {
    }

    /**
     * 0 = no connection, 1 = Wi-Fi, 2 = mobile data, 3 = any other connected network. Needs the
     * ACCESS_NETWORK_STATE permission.
     */
    @SuppressWarnings("deprecation")
    public final int getNetworkType(Context context) {
        // A missing ConnectivityManager leaves both manager and info null, so the method returns
        // 0, the same as having no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected network that is neither Wi-Fi nor mobile data returns 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
