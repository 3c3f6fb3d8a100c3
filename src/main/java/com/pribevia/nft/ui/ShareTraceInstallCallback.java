/*
 * Receives the ShareTrace install result that MainActivity requests. When the install carries
 * parameters, every "uid=" is removed and the rest is saved as the invite code, so "uid=123"
 * becomes "123". LoginByCodeActivity later sends that code with the login request. Errors are only
 * logged.
 */
package com.pribevia.nft.ui;

import android.util.Log;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.pribevia.nft.prefs.UserPrefs;

import timber.log.Timber;

public final class ShareTraceInstallCallback implements ShareTraceInstallListener {
    ShareTraceInstallCallback() {
    }

    @Override
    public void onError(int code, String msg) {
        Timber.e("shareTrace error ===>>>" + msg);
    }

    @Override
    public void onInstall(AppData appData) {
        String paramsData = appData.getParamsData();
        if (paramsData != null) {
            UserPrefs prefs = UserPrefs.getInstance();
            String params = appData.paramsData;
            // The install parameters carry the inviter as "uid=<code>"
            prefs.setInviteCode(params.replace("uid=", ""));
            Log.i("masknft shareTrace=>", paramsData);
        }
    }
}
