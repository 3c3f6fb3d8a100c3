/*
 * A zero-argument Kotlin function that builds an OkHttp client with HeaderInterceptor;
 * RetrofitClient passes it to a lazy, so the client is built on first use.
 */
package com.pribevia.nft.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class HttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {

    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    HttpClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        return builder.build();
    }
}
