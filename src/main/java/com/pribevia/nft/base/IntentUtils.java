/*
 * Starts an activity of the given class from an activity or a fragment, copying the bundle's
 * entries into the intent as extras; the fragment variant needs the fragment attached for
 * requireContext.
 */
package com.pribevia.nft.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class IntentUtils {

    public static final void startActivityWithArgs(Activity activity, Class<? extends Activity> target, Bundle args) {
        activity.startActivity(new Intent(activity, target).putExtras(args));
    }

    public static final void startFragmentActivityWithArgs(Fragment fragment, Class<? extends Activity> target, Bundle args) {
        fragment.startActivity(new Intent(fragment.requireContext(), target).putExtras(args));
    }
}
