/*
 * An OkHttp interceptor that repeats a request after an IOException, up to retries extra attempts,
 * and stops early once the call is cancelled.
 */
package com.zenvetix.cospa.model.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request again, up to the given number of times, when it fails with an IOException.
 */
public class RequestInterceptor implements Interceptor {
    private final int retries;

    public RequestInterceptor(int retries) {
        this.retries = retries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure;
        int tried = 0;
        do {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                failure = e;
            }
        } while (tried++ < retries && !chain.call().isCanceled());
        throw failure;
    }
}
