package com.pribevia.nft.api;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public final class RetrofitClient {

    public static final RetrofitClient INSTANCE = new RetrofitClient();

    /**
     * The client is built by HttpClientFactory the first time getValue is called.
     */
    private final static Lazy<OkHttpClient> clientLazy = LazyKt.lazy(HttpClientFactory.INSTANCE);

    private final OkHttpClient getClient() {
        return clientLazy.getValue();
    }

    /**
     * INSTANCE is declared above, so it is already set when this initializer calls
     * INSTANCE.getClient(). Building Retrofit here forces the lazy client as soon as the class
     * loads. The base URL can be set with the system property api.base.url (for example a local
     * test server); without it the shop's own URL is used.
     */
    private final static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "https://api.collectibles.example"))
            .client(INSTANCE.getClient())
            .addConverterFactory(CustomGsonConverterFactory.Companion.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create()) // 支持RxJava
            .build();
    private RetrofitClient() {

    }

    public final <T> T create(Class<T> clz) {
        return retrofit.create(clz);
    }
}
