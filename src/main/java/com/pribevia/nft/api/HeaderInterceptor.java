/*
 * Rewrites each outgoing request before it is sent. The body, whether a JSON object or a form, is
 * read into one JSON object, which gains the stored session_key and replaces the original body for
 * POST requests. Fixed device and app headers are added, plus a device identifier once the user
 * has allowed the protocol. A non-empty next header replaces the URL, which lets paged lists
 * follow a link from the server.
 */
package com.pribevia.nft.api;

import android.net.Uri;
import android.os.Build;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.util.DeviceId;

import kotlin.text.Regex;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public final  class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            final Request baseRequest = chain.request();

            Buffer sink = new Buffer();
            RequestBody body = baseRequest.body();
            if (body != null) {
                // With no body the text is empty, so the form branch below yields an empty object
                // and only session_key is sent.
                body.writeTo(sink);
            }

            String bodyText = sink.readUtf8();

            JSONObject jsonObject;
            // If the body matches the brace pattern, it is parsed as a JSON object.
            // Otherwise it is read as a URL-encoded form.
            if (new Regex("\\{.*.\\}").matches(bodyText)) {
                jsonObject = new JSONObject(bodyText);
            } else {
                jsonObject = new JSONObject();
                // The form text is parsed as a URL query. For a key that repeats, only its first
                // value is kept: a=1&a=2 gives a:"1". Empty keys, as in =x, are skipped.
                Uri uri = new Uri.Builder().encodedQuery(bodyText).build();
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                for (String paramKey : queryParameterNames) {
                    if (paramKey.length() > 0) {
                        jsonObject.put(paramKey, uri.getQueryParameter(paramKey));
                    }
                }
            }

            // Added last, so it overwrites any body field with the same name.
            jsonObject.put("session_key", UserPrefs.Companion.getInstance().getSessionKey());

            RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Request.Builder requestBuilder = baseRequest.newBuilder();

            requestBuilder.addHeader("Device-Model", Build.MODEL);
            requestBuilder.addHeader("Device-Platform", "android");
            requestBuilder.addHeader("Device-System", Build.VERSION.RELEASE);
            requestBuilder.addHeader("Dist-Channel", "xiaomi");
            requestBuilder.addHeader("App-Identifier", "com.pribevia.nft");
            requestBuilder.addHeader("App-Version", "1.0.0");
            requestBuilder.addHeader("Client-Version", "1.0.0");

            if (UserPrefs.Companion.getInstance().getAllowProtocol()) {
                requestBuilder.addHeader("Device-Identifier",
                         DeviceId.INSTANCE.getDeviceId(MNApplication.Companion.getApplication()));
            }

            // Read from the incoming request; ApiService.getProductList fills it with a full URL
            // for the next page.
            String nextUrl = baseRequest.header("next");

            if (nextUrl != null && nextUrl.length() > 0) {
                requestBuilder.url(nextUrl);
            }

            // Only POST requests get the rebuilt JSON body; any other method keeps its original
            // request.
            if ("POST".equals(baseRequest.method())) {
                requestBuilder.method(baseRequest.method(), newRequestBody);
            }

            Timber.Forest.i(requestBuilder.toString());

            return chain.proceed(requestBuilder.build());
        } catch (JSONException e) {
            // JSONException is checked but is not an IOException, so it is rethrown unchanged
            // without being declared or wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
