/*
 * Retrofit declaration of a GET to a full URL with per-call headers; it returns the whole response
 * with the body as a string.
 */
package com.zenvetix.cospa.utils.analyzeUrl.impl;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

public interface IHttpGetApi {
    @GET
    Observable<Response<String>> getWebContent(@Url String url, @HeaderMap Map<String, String> headers);
}
