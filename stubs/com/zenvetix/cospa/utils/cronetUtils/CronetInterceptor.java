// Stand-in: replaces the interceptor that would route requests through the Cronet native engine
// (not available here); it hands each request on to OkHttp unchanged.
package com.zenvetix.cospa.utils.cronetUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CronetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
