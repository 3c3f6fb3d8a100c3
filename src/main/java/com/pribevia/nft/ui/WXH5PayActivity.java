/*
 * Shows a payment page in a WebView and lets that page ask the app to save an image. The target
 * URL and toolbar title come from the launching Intent through Companion.start and are read
 * lazily. initViews loads the page, configures the WebView, and sets session cookies for the URL.
 * PayWebViewClient reloads every navigation itself so that it carries a fixed Referer header.
 * Pages call PayJsBridge.postMessage, which passes a "downloadImg" request to saveBase64Image;
 * that method asks for storage permission, decodes the image through Glide and hands the file to
 * ImageSaver.
 */
package com.pribevia.nft.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 付款页面
 */
public final class WXH5PayActivity extends BaseActivity<WebViewBindingBase> {
    public static final Companion companion = new Companion();

    /**
     * Reads the "url" extra on first access and caches it for later calls. checkNotNull throws if
     * the extra is absent, so the activity must be launched with it, as Companion.start does.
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
     * Cached like the URL; a missing "title" extra throws on first use.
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

    public WXH5PayActivity() {
        super(R.layout.activity_web, "...");
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initViews() {
        // The toolbar keeps this Intent title, because onReceivedTitle does not replace it.
        this.initToolbar(this.getPageTitle());
        // Open the target page through a redirect script served under the referer host as base URL
        this.getBindingView().webView.loadDataWithBaseURL("web.example", "<script>window.location.href=\"" + this.getUrl() + "\";</script>", "text/html", "utf-8", null);
        // With NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
        this.getBindingView().webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.getBindingView().webView.getSettings().setJavaScriptEnabled(true);
        this.getBindingView().webView.getSettings().setSupportZoom(false);
        this.getBindingView().webView.getSettings().setBuiltInZoomControls(false);
        this.getBindingView().webView.getSettings().setUseWideViewPort(true);
        // Page scripts reach PayJsBridge as window.android, for example
        // window.android.postMessage(jsonString).
        this.getBindingView().webView.addJavascriptInterface(new PayJsBridge(), "android");
        this.getBindingView().webView.setWebViewClient(new PayWebViewClient());
        this.getBindingView().webView.setWebChromeClient(new PayWebChromeClient());

        // Three cookies are stored for the page URL's domain: client, version and the current
        // session key from UserPrefs.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie(this.getUrl(), "client=android");
        CookieManager.getInstance().setCookie(this.getUrl(), "version=1.0.0");
        CookieManager.getInstance().setCookie(this.getUrl(), "session_key=" + UserPrefs.Companion.getInstance().getSessionKey());
        // flush writes the cookies to persistent storage, so later requests in this process and
        // later runs can use them.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (this.getBindingView().webView.canGoBack()) {
            this.getBindingView().webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public final void saveBase64Image(@NotNull String base64) {
        Intrinsics.checkNotNullParameter(base64, "base64");
        // Nothing reaches map or the subscriber unless the user grants storage permission, because
        // filter drops a false result. The Base64 text is decoded with DEFAULT flags, so line
        // breaks in the string are accepted.
        Observable<File> observable = (new RxPermissions(this)).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).filter(granted -> granted).subscribeOn(Schedulers.io()).map((new Function<Boolean, File>() {
            public final File apply(Boolean it) throws Exception {
                byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
                // downloadOnly makes Glide write the bytes to its disk cache and return that File.
                // submit().get() blocks until the write is done.
                return Glide.with(WXH5PayActivity.this).downloadOnly().load(byteArray).submit().get();
            }

        })).observeOn(AndroidSchedulers.mainThread());

        // The subscription is disposed on ON_DESTROY, so a save that finishes after the activity
        // is gone does not call ImageSaver with a destroyed context.
        ObservableSubscribeProxy<File> subscribeProxy = observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));

        // No error consumer is passed, so a decode or Glide failure goes to RxJava's global error
        // handler.
        subscribeProxy.subscribe(new Consumer<File>() {
            public final void accept(File it) {
                ImageSaver.INSTANCE.saveImageToGallery(WXH5PayActivity.this, it);
            }
        });
    }

    /**
     * Holds the launch helper, reached through the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts url and title under the same keys the lazy fields read. Both parameters are checked
         * for null here, so the lazies' checkNotNull cannot fail for activities started this way.
         */
        public final void start(@NotNull Context context, @NotNull String url, @NotNull String title) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(title, "title");
            Intent intent = new Intent(context, WXH5PayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    public final class PayWebChromeClient extends WebChromeClient {
        public PayWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Sends alert text to standard output (an empty line for null), then uses the default
            // alert handling.
            System.out.println(message == null ? "" : message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the progress bar only when loading reaches 100. Nothing here shows it again
            // for later navigations.
            if (newProgress == 100) {
                WXH5PayActivity.this.getBindingView().progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public final class PayWebViewClient extends WebViewClient {
        public PayWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(@NotNull WebView view, @NotNull SslErrorHandler handler, @NotNull SslError error) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(handler, "handler");
            Intrinsics.checkNotNullParameter(error, "error");
            // cancel stops loading the resource that has the certificate error instead of going on
            // with it.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Logs every requested URL and any Referer header without changing the request. Header
            // map keys are looked up by exact case, so both spellings are checked.
            Map<String, String> requestHeaders = request == null ? null : request.getRequestHeaders();
            Log.i("url=1", String.valueOf(request != null ? request.getUrl() : null));
            if (requestHeaders != null && requestHeaders.containsKey("Referer")) {
                Log.i("url=1", "有Referer: " + requestHeaders.get("Referer"));
            }

            if (requestHeaders != null && requestHeaders.containsKey("referer")) {
                Log.i("url=1", "有referer: " + requestHeaders.get("referer"));
            }

            // Returns the default result, so the WebView fetches the resource as usual.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull WebResourceRequest request) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(request, "request");
            Log.i("url=>2", "shouldOverrideUrlLoading: ");
            // Each navigation on newer WebView versions is loaded again with an explicit Referer
            // header. Returning true stops the WebView from also loading the original request.
            Map headers = new HashMap<String, String>();
            headers.put("Referer", "web.example");
            view.loadUrl(request.getUrl().toString(), headers);
            // The link is loaded above, so the WebView must not load it a second time.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull String url) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            Log.i("url=>3", "shouldOverrideUrlLoading: ");
            // Older WebView versions call this overload. It reloads the URL without the extra
            // Referer header.
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * A JavaScript interface whose only entry point is postMessage. It expects JSON shaped like
     * {"data":{"action":"downloadImg","data":"<base64 image>"}}.
     */
    public final class PayJsBridge {
        public PayJsBridge() {
        }

        @JavascriptInterface
        public final void postMessage(@Nullable final String message) {
            // Methods marked with @JavascriptInterface run on a WebView background thread. The
            // work is posted to the UI thread because saveBase64Image creates RxPermissions and
            // subscribes from there.
            WXH5PayActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (message == null) {
                        return;
                    }

                    JSONObject json;
                    // Text that is not valid JSON becomes an empty object, so the message is
                    // ignored instead of throwing.
                    try {
                        json = new JSONObject(message);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }

                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData == null) {
                        jsonData = new JSONObject();
                    }

                    // Only the "downloadImg" action does anything; any other action or a missing
                    // data object is ignored.
                    if ("downloadImg".equals(jsonData.optString("action"))) {
                        String imageData = jsonData.optString("data");
                        WXH5PayActivity.this.saveBase64Image(imageData);
                    }

                }
            });
        }

    }
}
