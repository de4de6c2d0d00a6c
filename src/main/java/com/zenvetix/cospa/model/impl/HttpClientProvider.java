/*
 * Builds a Retrofit instance on the shared client, whose calls return String bodies through the
 * scalars converter and RxJava 2 types through the call adapter.
 */
package com.zenvetix.cospa.model.impl;

import com.zenvetix.cospa.utils.HttpClientManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit over the app's one OkHttp client (HttpClientManager), answering with text.
 */
public class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit(String baseUrl) {
        // A new instance is built on every call; baseUrl must parse as an HTTP URL, and Retrofit
        // rejects one with a path that does not end in a slash.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(HttpClientManager.getHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
