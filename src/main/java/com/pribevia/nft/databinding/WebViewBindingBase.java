/*
 * Exposes the WebView and its progress bar as public final fields, assigned once in the
 * constructor from views the subclass takes out of the mapped array.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBindingBase extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final WebView webView;

    protected WebViewBindingBase(Object bindingComponent, View root, int localFieldCount
        , ProgressBar progressBar
        , WebView webView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.webView = webView;
    }

}
