// Stand-in for cc.shinichi.library.glide.sunfusheng.progress.ProgressManager (BigImageViewer library, not served).
package cc.shinichi.library.glide.sunfusheng.progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;

/**
 * Keeps the response headers of image downloads by url until removeListener(url). They are recorded
 * by INTERCEPTOR, which must be one of the interceptors of the OkHttp client that downloads the images.
 */
public final class ProgressManager {
    private static final Map<String, Headers> RESPONSE_HEADERS = new ConcurrentHashMap<>();

    public static final Interceptor INTERCEPTOR = chain -> {
        okhttp3.Response response = chain.proceed(chain.request());
        RESPONSE_HEADERS.put(chain.request().url().toString(), response.headers());
        return response;
    };

    private ProgressManager() {
    }

    public static Headers getResponseHeaders(String url) {
        return url == null ? null : RESPONSE_HEADERS.get(url);
    }

    public static void removeListener(String url) {
        if (url != null) {
            RESPONSE_HEADERS.remove(url);
        }
    }
}
