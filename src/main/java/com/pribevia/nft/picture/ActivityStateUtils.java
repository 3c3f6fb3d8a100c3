package com.pribevia.nft.picture;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityStateUtils {
    /**
     * Return whether the context is alive.
     *
     * @param context The context
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isContextAlive(Context context) {
        // An Activity context counts as alive only while it is neither finishing nor destroyed.
        if (context instanceof Activity) {
            return !isActivityFinishedOrDestroyed((Activity) context);
        }
        // Only one wrapper level is unwrapped; an Activity nested deeper is not found and the
        // context counts as alive.
        if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityFinishedOrDestroyed((Activity) wrapper.getBaseContext());
            }
        }
        // Application and other non-Activity contexts always count as alive.
        return true;
    }


    /**
     * Return whether the activity is finished and destroyed.
     *
     * @param activity The activity.
     * @return `true`: yes<br>`false`: no
     */
    public static boolean isActivityFinishedOrDestroyed(Activity activity) {
        // A null activity counts as finished, so callers skip their work.
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }

}
