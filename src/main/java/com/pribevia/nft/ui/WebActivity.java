/*
 * Shows a content page in a WebView, fits its images to the screen width, and lets the page ask
 * the app to save an image. The URL and toolbar title come from the launching Intent and are read
 * lazily. initViews configures the WebView, sets session cookies and then loads the URL, and
 * ContentWebViewClient shrinks images after each page finishes. Pages call
 * ContentJsBridge.postMessage, which passes a "downloadImg" request to saveBase64Image; that
 * method gets storage permission, decodes the image through Glide and hands the file to
 * ImageSaver. Links open inside the same WebView with default handling.
 */
package com.pribevia.nft.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.pribevia.nft.R;
import com.pribevia.nft.databinding.WebViewBindingBase;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.util.ImageSaver;
import com.tbruyelle.rxpermissions3.RxPermissions;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import androidx.lifecycle.Lifecycle;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class WebActivity extends BaseActivity<WebViewBindingBase> {
    public static final Companion companion = new Companion();

    /**
     * Read from the "url" extra on first access and cached. checkNotNull throws if the extra is
     * missing or null.
     */
    private final Lazy urlLazy = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("url");
            Intrinsics.checkNotNull(stringExtra);
            return stringExtra;
        }
    });

    /**
     * Cached like the URL; a null "title" extra throws on first access.
     */
    private final Lazy pageTitleLazy = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("title");
            Intrinsics.checkNotNull(stringExtra);
            return stringExtra;
        }
    });

    private final String getUrl() {
        return (String) this.urlLazy.getValue();
    }

    private final String getPageTitle() {
        return (String) this.pageTitleLazy.getValue();
    }

    public WebActivity() {
        super(R.layout.activity_web, "...");
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initViews() {
        // This title stays in place, because ContentWebChromeClient.onReceivedTitle ignores titles
        // from the page.
        this.initToolbar(this.getPageTitle());

        // With NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
        this.getBindingView().webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.getBindingView().webView.getSettings().setJavaScriptEnabled(true);
        this.getBindingView().webView.getSettings().setSupportZoom(false);
        this.getBindingView().webView.getSettings().setBuiltInZoomControls(false);
        this.getBindingView().webView.getSettings().setUseWideViewPort(true);

        // SINGLE_COLUMN and overview mode make wide pages fit the screen width, alongside the
        // image resizing done in fitImages.
        this.getBindingView().webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.getBindingView().webView.getSettings().setLoadWithOverviewMode(true);

        // Page scripts reach ContentJsBridge as window.android.
        this.getBindingView().webView.addJavascriptInterface(new ContentJsBridge(), "android");
        this.getBindingView().webView.setWebViewClient(new ContentWebViewClient());
        this.getBindingView().webView.setWebChromeClient(new ContentWebChromeClient());

        // The cookies are set and flushed before loadUrl, so the first request to the URL can
        // carry the client, version and session key.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie(this.getUrl(), "client=android");
        CookieManager.getInstance().setCookie(this.getUrl(), "version=1.0.0");
        CookieManager.getInstance().setCookie(this.getUrl(), "session_key=" + UserPrefs.Companion.getInstance().getSessionKey());
        CookieManager.getInstance().flush();

        this.getBindingView().webView.loadUrl(this.getUrl());
    }

    // Scales every image of the loaded page down to the page width
    private final void fitImages() {
        // A "javascript:" URL runs the script in the current document without navigating away.
        // Image heights are set to auto so each image keeps its aspect ratio after the width cap.
        this.getBindingView().webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()");
    }

    @Override
    public void onBackPressed() {
        // Goes back through WebView history before letting the activity close.
        if (this.getBindingView().webView.canGoBack()) {
            this.getBindingView().webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public final void saveBase64Image(@NotNull String base64) {
        Intrinsics.checkNotNullParameter(base64, "base64");
        // Storage permission must be granted before anything else happens; a refusal is dropped by
        // filter, so nothing is saved and no error is raised.
        Observable<File> observable = (new RxPermissions(this)).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).filter(granted -> granted).subscribeOn(Schedulers.io()).map((new Function<Boolean, File>() {
            public final File apply(Boolean it) throws Exception {
                byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
                // Glide writes the decoded bytes to its disk cache. submit().get() blocks until
                // the File exists.
                return Glide.with(WebActivity.this).downloadOnly().load(byteArray).submit().get();
            }

        })).observeOn(AndroidSchedulers.mainThread());

        // Disposed on ON_DESTROY, so ImageSaver is never called for a destroyed activity.
        ObservableSubscribeProxy<File> subscribeProxy = observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));

        // With no error consumer, a failed decode or download is sent to RxJava's global error
        // handler.
        subscribeProxy.subscribe(new Consumer<File>() {
            public final void accept(File it) {
                ImageSaver.INSTANCE.saveImageToGallery(WebActivity.this, it);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unlike the payment launcher, url and title may be null here. A null value is stored as
         * the extra, and the lazy getters then throw when initViews first reads it.
         */
        public final void start(@NotNull Context context, @Nullable String url, @Nullable String title) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    public final class ContentWebChromeClient extends WebChromeClient {
        public ContentWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Prints the alert text (an empty line for null), then keeps the default alert
            // handling.
            System.out.println(message == null ? "" : message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar is hidden once loading reaches 100 and is not shown again for later
            // pages.
            if (newProgress == 100) {
                WebActivity.this.getBindingView().progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    public final class ContentWebViewClient extends WebViewClient {
        public ContentWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished fires for each completed page, so images on every page loaded in this
            // WebView are resized, including later navigations.
            WebActivity.this.fitImages();
        }

        @Override
        public void onPageStarted(WebView view, String url, @Nullable Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default returns false, so the WebView itself loads each link.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, @NotNull String url) {
            Intrinsics.checkNotNullParameter(url, "url");

            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Same message format as the payment bridge: {"data":{"action":"downloadImg","data":"<base64
     * image>"}}.
     */
    public final class ContentJsBridge {
        public ContentJsBridge() {
        }

        @JavascriptInterface
        public final void postMessage(@Nullable final String message) {
            // Bridge calls arrive on a WebView background thread and are moved to the UI thread
            // before saveBase64Image runs.
            WebActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (message == null) {
                        return;
                    }

                    JSONObject json;
                    try {
                        // Text that is not valid JSON falls back to an empty object, so the
                        // message does nothing.
                        json = new JSONObject(message);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }

                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData == null) {
                        jsonData = new JSONObject();
                    }

                    // Any action other than "downloadImg" is ignored.
                    if ("downloadImg".equals(jsonData.optString("action"))) {
                        String imageData = jsonData.optString("data");
                        WebActivity.this.saveBase64Image(imageData);
                    }

                }
            });
        }

    }
}
