/*
 * Reacts to any broadcast it is registered for by passing the context, which must be non-null, to
 * PayViewModel's companion init; the intent itself is ignored.
 */
package com.pribevia.nft.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribevia.nft.face.PayViewModel;

import java.util.Objects;

public final class WxAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PayViewModel.Companion.init(Objects.requireNonNull(context));
    }
}
