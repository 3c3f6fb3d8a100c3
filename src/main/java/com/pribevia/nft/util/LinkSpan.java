/*
 * A clickable text span that opens its url in WebActivity with its title, drawn in link colour
 * without an underline. Taps reach it only in a TextView that has a movement method such as
 * LinkMovementMethod, which DialogUtils sets on its message views.
 */
package com.pribevia.nft.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pribevia.nft.ui.WebActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends ClickableSpan {
    private String url;
    private String title;

    public LinkSpan(String url, String title) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Context context = widget.getContext();
        // The activity is started with the tapped view's context.
        WebActivity.companion.start(context, this.url, this.title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // super applies the link colour and turns the underline on. The underline is switched off
        // afterwards, so only the colour remains.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
