package com.pribevia.nft.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class IntentUtils {

    public static final void startActivityWithArgs(Activity activity, Class<? extends Activity> target, Bundle args) {
        // Every entry of args is copied into the intent as an extra.
        activity.startActivity(new Intent(activity, target).putExtras(args));
    }

    public static final void startFragmentActivityWithArgs(Fragment fragment, Class<? extends Activity> target, Bundle args) {
        fragment.startActivity(new Intent(fragment.requireContext(), target).putExtras(args));
    }

    /**
     * Bit 2 of mask marks args as omitted and an empty Bundle is used. For example, mask 2 gives a
     * new Bundle and mask 0 passes args through. marker is ignored.
     */
    public static void startActivityWithArgs$default(Activity activity, Class target, Bundle args, int mask, Object marker) {
        startActivityWithArgs(activity, target, (mask & 2) != 0 ? new Bundle() : args);
    }

    public static void startFragmentActivityWithArgs$default(Fragment fragment, Class target, Bundle args, int mask, Object marker) {
        startFragmentActivityWithArgs(fragment, target, (mask & 2) != 0 ? new Bundle() : args);
    }
}
