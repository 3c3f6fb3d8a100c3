/*
 * Provides small device helpers on one eagerly created shared instance: clearing the launcher
 * badge, formatting today's date, opening the app's notification settings and checking whether
 * notifications are enabled.
 */
package com.pribevia.nft.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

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
        INSTANCE = new SystemUtils();
    }

    // Resets the launcher badge count on Huawei launchers
    public final void clearBadge(Activity activity) {
        // The call goes to a launcher content provider that may not exist on other devices; any
        // exception is swallowed, so the method does nothing there.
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
        // From API 24 the pattern pads month and day to two digits; the Calendar branch joins the
        // raw numbers with dashes and does not pad them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        Calendar calendar = Calendar.getInstance();
        // MONTH counts from 0, hence the +1.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void openNotificationSettings(FragmentActivity activity) {
        Intent intent = new Intent();
        // Both branches open the same settings action. API 26 and later identify the app through
        // EXTRA_APP_PACKAGE, and older releases through the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.pribevia.nft");
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", "com.pribevia.nft");
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // NEW_TASK lets the settings screen start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static final boolean isNotificationEnabled(Context context) {
        // Any exception thrown by the check is reported as notifications being disabled.
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception ignored) {
            return false;
        }
    }
}
