package com.pribevia.nft.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class SystemUtils {
    public static final SystemUtils INSTANCE;

    private SystemUtils() {
    }

    static {
        SystemUtils systemUtils = new SystemUtils();
        INSTANCE = systemUtils;
    }

    // Resets the launcher badge count on Huawei launchers
    public final void clearBadge(Activity activity) {
        // A launcher without this provider makes the call throw. Any failure is swallowed, so the
        // call is a no-op there.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.pribevia.nft");
            bundle.putString("class", "com.pribevia.nft.ui.SplashActivity");
            bundle.putInt("badgenumber", 0);
            activity.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception ignored){}
    }

    @SuppressLint("SimpleDateFormat")
    public final String getCurrentDate() {
        // The two branches pad differently. For month 3, day 5 this branch gives "03" and "05",
        // while the fallback gives "3" and "5".
        if (Build.VERSION.SDK_INT >= 24) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        Calendar instance = Calendar.getInstance();
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, hence the +1.
        return instance.get(1) + "-" + (instance.get(2) + 1) + "-" + instance.get(5);
    }

    public final void openNotificationSettings(FragmentActivity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 26+ reads the package from the standard extra. Older builds read the
            // "app_package" and "app_uid" extras instead.
            intent.putExtra("android.provider.extra.APP_PACKAGE", "com.pribevia.nft");
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", "com.pribevia.nft");
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        activity.startActivity(intent);
    }

    public static final boolean isNotificationEnabled(Context context) {
        // Any failure reads as "notifications disabled".
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception ignored) {
            return false;
        }
    }
}
