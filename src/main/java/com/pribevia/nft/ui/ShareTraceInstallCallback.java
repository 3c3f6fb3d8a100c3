package com.pribevia.nft.ui;

import android.util.Log;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.pribevia.nft.prefs.UserPrefs;

import h.a0.c.h_2;
import h.g0.e_2;

import m.a.a_2;

public final class ShareTraceInstallCallback implements ShareTraceInstallListener {
    ShareTraceInstallCallback() {
    }

    /**
     * Errors are only logged, and any stored invite code is kept.
     */
    @Override
    public void onError(int i, String str) {
        a_2.a.b(h_2.k("shareTrace error ===>>>", str));
    }

    @Override
    public void onInstall(AppData appData) {
        String str = appData.getParamsData();
        // Without params the stored invite code stays as it is.
        if (str != null) {
            UserPrefs prefs = UserPrefs.Companion.getInstance();
            String params = appData.paramsData;
            // The install parameters carry the inviter as "uid=<code>"
            prefs.setInviteCode(e_2.k(params, "uid=", "", false, 4, null));
            Log.i("masknft shareTrace=>", String.valueOf(str));
        }
    }
}
