// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3.RxPermissions, not served by any registry).
// Members the app calls (ui/WebActivity, ui/WXH5PayActivity): new RxPermissions(activity) and
// request(permissions...) -> Observable<Boolean>, true when every permission is granted.
// It reads the real permission state with ContextCompat.checkSelfPermission when subscribed; it does not
// show the system prompt itself, so a permission not yet granted gives false (under Robolectric a test
// grants with shadowOf(application).grantPermissions(...)).
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
