/*
 * Builds an OkHttpClient whose network interceptor replaces each response body with a
 * ProgressBody. Reading that body posts the running byte count to the listener with
 * ThreadUtils.runOnUiThread after every read. One listener is bound per client, so every request
 * made with it reports to the same listener.
 */
package com.zenvetix.cospa.utils.download;

import android.support.v4.ThreadUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp clients for file downloads whose response bodies report their progress to a listener, on
 * the main thread, as they are read.
 */
public class DownloadClients {

    public static OkHttpClient createClient(ProgressListener listener) {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // Status and headers are copied unchanged; only the body is wrapped, and bytes
                    // are counted only as they are consumed.
                    return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                })
                .build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is created once and reused, so the running total covers the
            // whole body across repeated calls to source().
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long total = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // At the end of the body read is -1, which must not be added. Reads of
                        // 8192, 100 and then -1 report 8192, 8292 and 8292, the last with done
                        // true.
                        total += read != -1 ? read : 0;
                        // Copied into effectively final locals because the lambda runs later on
                        // the main thread, when total may already have changed.
                        long bytesRead = total;
                        boolean done = read == -1;
                        ThreadUtils.runOnUiThread(() -> listener.onProgress(bytesRead, body.contentLength(), done));
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
