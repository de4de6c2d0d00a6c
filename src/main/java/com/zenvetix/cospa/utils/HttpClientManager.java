/*
 * Builds and shares the app's OkHttp setup: a static builder with timeouts, TLS, cache and
 * interceptors, one base client built from it, and a DNS-configured client derived from that base.
 * `initClient` fills the builder when the class loads and again on reset. `buildOkHttpClient`
 * lazily builds the base client, then picks either a DNS-over-HTTPS resolver (bootstrap hosts read
 * from preferences) or a `LoggingDns` for the returned client. `createService` wraps that client
 * in Retrofit. A separate HTTP lookup fills a host-to-IP map that `getCachedIp` reads.
 */
package com.zenvetix.cospa.utils;

import android.os.Build;
import android.os.Environment;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.StringHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.bean.DnsInfo;
import com.zenvetix.cospa.model.impl.RequestInterceptor;
import com.zenvetix.cospa.model.impl.SslSocketFactoryProvider;
import com.zenvetix.cospa.utils.cronetUtils.CronetInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.brotli.BrotliInterceptor;
import okhttp3.dnsoverhttps.DnsOverHttps;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpClientManager {
    /**
     * Built once from the builder by the first `buildOkHttpClient` call; it serves as the parent
     * of `dnsClient` and as the transport for DNS-over-HTTPS queries.
     */
    private static OkHttpClient baseClient;
    /**
     * The client handed out by `getHttpClient`; it shares `baseClient`'s pool and settings and
     * differs only in its resolver.
     */
    private static OkHttpClient dnsClient;

    private static HttpDns cookieStore;
    private static OkHttpClient.Builder clientBuilder;
    private static LoggingDns systemDns;
    private static DnsOverHttps dnsOverHttps;

    /**
     * 1800 seconds is 30 minutes; connect, read and write all use the same limit.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 1800;
    public static final int READ_TIMEOUT_SECONDS = 1800;
    private static final long WRITE_TIMEOUT_SECONDS = 1800;
    /**
     * Keyed by host name and written only by `queryDnsPod`; an entry is kept even when it holds no
     * IPs.
     */
    private static Map<String, DnsInfo> dnsCache = new HashMap<String, DnsInfo>();

    static {
        // Runs as soon as the class loads, so `clientBuilder` is filled before any public method
        // runs; a failure here surfaces as a class initialization error.
        initClient();
    }

    /**
     * Builds the DNS-over-HTTPS resolver whose queries travel over `bootstrapClient`; the
     * bootstrap addresses let it reach the query host without a normal DNS lookup.
     */
    private static DnsOverHttps buildDnsOverHttps(OkHttpClient bootstrapClient) {
        // 检查是否有存储的 DNS 设置，如果没有，使用默认设置
        String comicDnsQuery = PreferenceHelper.getInstance(CartoonApplication.getAppContext()
        ).getString("COMIC_DNS_QUERY", null);
        String comicDnsIP1 = PreferenceHelper
                .getInstance(CartoonApplication.getAppContext())
                .getString("COMIC_DNS_1", null);
        String comicDnsIP2 = PreferenceHelper
                .getInstance(CartoonApplication.getAppContext())
                .getString("COMIC_DNS_2", null);

        DnsOverHttps builtClient;

        // All three settings must be non-blank to be used; if even one is missing, the built-in
        // endpoint and the four built-in bootstrap addresses replace all of them.
        if (StringHelper.isBlank(comicDnsQuery) || StringHelper.isBlank(comicDnsIP1) || StringHelper.isBlank(comicDnsIP2)) {
            comicDnsQuery = "https://dns.alidns.com/dns-query";
            comicDnsIP1 = "223.5.5.5";
            comicDnsIP2 = "223.6.6.6";
            // 阿里 ipv6地址
            String comicDnsIPv6_1 = "2400:3200::1";
            String comicDnsIPv6_2 = "2400:3200:baba::1";
            builtClient = new DnsOverHttps.Builder().client(bootstrapClient)
                    .url(HttpUrl.get(comicDnsQuery))
                    .bootstrapDnsHosts(toInetAddress(comicDnsIP1), toInetAddress(comicDnsIP2), toInetAddress(comicDnsIPv6_1), toInetAddress(comicDnsIPv6_2))
                    .includeIPv6(true).build();

        } else {
            // Any exception in the user-settings branch, for example `HttpUrl.get` rejecting a
            // malformed stored URL, falls through to the built-in defaults below.
            try {
                // 检查是否需要加ipv6地址
                boolean add_ipv6Switch = PreferenceHelper.getInstance(CartoonApplication.getAppContext()
                ).getBoolean("add_ipv6dns_switch", false);
                // User IPv6 bootstrap hosts are added only when this switch is on and both
                // addresses are non-blank.
                if (add_ipv6Switch) {
                    String comicDnsIPv6_1 = PreferenceHelper.getInstance(CartoonApplication.getAppContext()
                    ).getString("COMIC_IPV6_DNS_1", null);
                    String comicDnsIPv6_2 = PreferenceHelper.getInstance(CartoonApplication.getAppContext()
                    ).getString("COMIC_IPV6_DNS_2", null);
                    if (StringHelper.isBlank(comicDnsIPv6_1) || StringHelper.isBlank(comicDnsIPv6_2)) {
                        // Shows a toast, then still builds the resolver with only the IPv4
                        // bootstrap hosts.
                        ToastUtils.show("设置ipv6-dns失败!");
                        builtClient = new DnsOverHttps.Builder().client(bootstrapClient)
                                .url(HttpUrl.get(comicDnsQuery))
                                .bootstrapDnsHosts(toInetAddress(comicDnsIP1), toInetAddress(comicDnsIP2))
                                .includeIPv6(true).build();
                    } else {
                        builtClient = new DnsOverHttps.Builder().client(bootstrapClient)
                                .url(HttpUrl.get(comicDnsQuery))
                                .bootstrapDnsHosts(toInetAddress(comicDnsIP1), toInetAddress(comicDnsIP2)
                                        , toInetAddress(comicDnsIPv6_1), toInetAddress(comicDnsIPv6_2))
                                .includeIPv6(true).build();
                    }
                } else {
                    builtClient = new DnsOverHttps.Builder().client(bootstrapClient)
                            .url(HttpUrl.get(comicDnsQuery))
                            .bootstrapDnsHosts(toInetAddress(comicDnsIP1), toInetAddress(comicDnsIP2))
                            .includeIPv6(true).build();
                }
            } catch (Exception e) {
                ToastUtils.show("设置失败：" + e.getMessage());
                comicDnsQuery = "https://dns.alidns.com/dns-query";
                comicDnsIP1 = "223.5.5.5";
                comicDnsIP2 = "223.6.6.6";
                String comicDnsIPv6_1 = "2400:3200::1";
                String comicDnsIPv6_2 = "2400:3200:baba::1";
                builtClient = new DnsOverHttps.Builder().client(bootstrapClient)
                        .url(HttpUrl.get(comicDnsQuery))
                        .bootstrapDnsHosts(toInetAddress(comicDnsIP1), toInetAddress(comicDnsIP2)
                                , toInetAddress(comicDnsIPv6_1), toInetAddress(comicDnsIPv6_2))
                        .includeIPv6(true).build();
            }
        }

        return builtClient;
    }

    /**
     * Places the cache in a subfolder of the external cache directory. A failed `mkdirs` is only
     * logged, and the `Cache` is still returned for that path.
     */
    public static Cache createCache(final String cacheName, int cacheSize) {
        File cacheDir = new File(CartoonApplication.getAppContext()
                .getExternalCacheDir(), cacheName);
        if (!cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdirs();
            if (!isSuccess) {
                LogUtils.d(CartoonApplication.getAppContext().getClass().getSimpleName(), "创建文件夹失败");
            }
        }


        return new Cache(cacheDir, cacheSize);
    }

    private static Interceptor keepAliveInterceptor() {
        return chain -> addCommonHeaders(chain);
    }

    /**
     * On a map miss this performs a blocking network lookup through `queryDnsPod`, which also
     * fills the map. A cached entry with no IPs returns null without querying again. Only the
     * first IP is ever returned.
     */
    public static String getCachedIp(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return null;
        }
        DnsInfo info = dnsCache.get(hostName);
        if (info == null) {
            String ip = queryDnsPod(hostName);
            return ip;
        } else if (info.ips != null && info.ips.size() > 0) {
            return info.ips.get(0);
        }
        return null;
    }

    /**
     * Double-checked creation guarded by the class lock. The static initializer normally fills the
     * field already, so `initClient` runs here only if it was cleared.
     */
    public static OkHttpClient.Builder getClientBuilder() {
        if (clientBuilder == null) {
            synchronized (HttpClientManager.class) {
                if (clientBuilder == null) {
                    initClient();
                }
            }
        }
        return clientBuilder;
    }

    /**
     * Always returns the shared `dnsClient`; once `baseClient` exists, later builder changes have
     * no effect until `resetClient`.
     */
    public static OkHttpClient getHttpClient() {
        return buildClient(getClientBuilder());
    }

    /**
     * Delegates to the platform's default `HttpsURLConnection` hostname verifier.
     */
    private static boolean verifyAllHosts(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    /**
     * Initialising the factory with a null `KeyStore` loads the platform's default trusted CAs.
     * The first X509 manager found is returned, or an exception is thrown if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Replaces `clientBuilder` with a fresh builder and reads the Cronet switch each time it runs.
     * Clients already built keep their old settings.
     */
    private static void initClient() {
        final boolean cronetSwitch = PreferenceHelper
                .getInstance(CartoonApplication.getAppContext()).getBoolean("cronet_engine_switch",
                        false);
        // 检查是否需要初始化Cronet
        if (cronetSwitch && !com.zenvetix.cospa.utils.cronetUtils.CronetHelper.getInstance().isInitialized()) {
            // 第一次调用，初始化Cronet
            com.zenvetix.cospa.utils.cronetUtils.CronetHelper.getInstance().init(CartoonApplication.getAppContext());
        }

        clientBuilder = new OkHttpClient.Builder();

        final X509TrustManager trustManager;
        try {
            // The same trust manager is passed to `sslSocketFactory` below, because OkHttp needs
            // it alongside a custom socket factory.
            trustManager = defaultTrustManager();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        TrustManager[] trustManagers = new TrustManager[1];
        trustManagers[0] = trustManager;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            TlsSocketFactory testandDns = new TlsSocketFactory(SslSocketFactoryProvider.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
        clientBuilder.proxySelector(new AppProxySelector());
        clientBuilder.readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(CONNECT_TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        // Keeps at most 5 idle connections, each for at most 1 second before eviction.
        clientBuilder.connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
        // 仅在 Android 7.0 (API 24) 上使用扩展的 TLS 配置
        if (Build.VERSION.SDK_INT == 24) {
            ConnectionSpec cs = ConnectionSpec.MODERN_TLS;
            ConnectionSpec tls12 = new ConnectionSpec.Builder(cs)
                    .tlsVersions(TlsVersion.TLS_1_1,
                            TlsVersion.TLS_1_2,
                            TlsVersion.TLS_1_3).build();
            clientBuilder.connectionSpecs(
                    Arrays.asList(cs, ConnectionSpec.COMPATIBLE_TLS,
                            ConnectionSpec.CLEARTEXT, tls12));
        } else {
            clientBuilder.connectionSpecs(Arrays.asList(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        }
        clientBuilder.followRedirects(true);
        clientBuilder.followSslRedirects(true);

        File downloadDir = CartoonApplication.getAppContext().getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS);
        // `getExternalFilesDir` returns null when external storage is unavailable, so the cache
        // then goes to internal storage.
        if (downloadDir == null) {
            downloadDir = CartoonApplication.getAppContext().getCacheDir();
        }
        clientBuilder.cache(new Cache(new File(downloadDir, "okhttp_cache"), FileUtil
                .calculateCacheSize(downloadDir)));

        clientBuilder.sslSocketFactory(new TlsSocketFactory(SslSocketFactoryProvider.create()),
                trustManager);
        clientBuilder
                .hostnameVerifier((s, sslSession) -> verifyAllHosts(s, sslSession));

        // 添加log拦截器
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                message -> logMessage(message));
        // HEADERS level logs request and response lines with headers, never bodies. It is a
        // network interceptor, so redirects and retries are logged one by one.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        clientBuilder.addNetworkInterceptor(interceptor);
        // Application interceptors run in the order they are added: `RequestInterceptor`, the
        // common headers, Cronet (only when enabled), Brotli decoding, then progress tracking.
        clientBuilder.addInterceptor(new RequestInterceptor(1));
        clientBuilder.addInterceptor(keepAliveInterceptor());
        if (cronetSwitch) {
            clientBuilder.addInterceptor(new CronetInterceptor());
        }
        clientBuilder.addInterceptor(BrotliInterceptor.INSTANCE);
        clientBuilder.addInterceptor(cc.shinichi.library.glide.sunfusheng.progress.ProgressManager.INTERCEPTOR);
        clientBuilder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)));
    }

    private static void logMessage(String message) {

    }

    public static OkHttpClient buildClient(OkHttpClient.Builder builder) {
        return buildOkHttpClient(builder, false);
    }

    public static DnsInfo parseDnsInfo(String host, String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            DnsInfo info = new DnsInfo();
            List<String> ips = new ArrayList<String>();
            if (responseString.indexOf(";") != -1) {
                String content[] = responseString.split(";");
                String last = content[content.length - 1];
                if (last.indexOf(",") != -1) {
                    String[] a = last.split(",");
                    for (int i = 0; i < content.length - 1; i++) {
                        ips.add(content[i]);
                    }
                    ips.add(a[0]);
                } else {
                    for (int i = 0; i < content.length - 1; i++) {
                        ips.add(content[i]);
                    }
                }
                info.ips = ips;

            } else if (responseString.indexOf(",") != -1) {
                String[] a = responseString.split(",");
                ips.add(a[0]);
                info.ips = ips;
            }
            info.hostmame = host;
            return info;
        }
        return null;
    }


    /**
     * Same as `buildClient`, but forces the DNS resolver and `dnsClient` to be rebuilt from
     * current preferences.
     */
    public static OkHttpClient createDnsClient() {
        return buildOkHttpClient(getClientBuilder(), true);
    }

    /**
     * Creates a new Gson and Retrofit instance on every call, all sharing the single `dnsClient`.
     * Converter factories are consulted in the order they are registered.
     */
    public static <T> T createService(Class<T> cls, String endpoint) {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
                .create();
        final OkHttpClient client = getHttpClient();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(endpoint)
                .client(client).addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        T service = retrofit.create(cls);
        return service;
    }

    /**
     * Holds the same lock as the lazy getters. The fresh builder is installed before the clients
     * are cleared, so the next `buildOkHttpClient` builds `baseClient` from the new builder.
     */
    public static void resetClient() {
        synchronized (HttpClientManager.class) {
            // 重建Client
            initClient();
            baseClient = null;
            dnsOverHttps = null;
            dnsClient = null;
        }
    }

    /**
     * Sends a blocking GET for `host` through the shared client, so it must not run on the main
     * thread. The body's lines are concatenated with no separator. Any parsed result is cached,
     * and the first IP is returned. A non-2xx status, an IOException or an empty IP list all give
     * null. The `finally` block always closes the response.
     */
    public static String queryDnsPod(String host) {
        String url = String.format("http://119.29.29.29/d?dn=%s&ttl=1", host);
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = HttpClientManager.getHttpClient();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream responseStream = response.body().byteStream();
                StringBuilder responseContent = new StringBuilder();
                BufferedReader bi = new BufferedReader(new InputStreamReader(responseStream));
                String line;
                while ((line = bi.readLine()) != null) {
                    responseContent.append(line);
                }
                String responseString = responseContent.toString();
                LogUtils.e("httpdns", "get ip for host(" + host + ") success :" + responseString);
                DnsInfo dnsInfo = parseDnsInfo(host, responseString);
                if (dnsInfo != null) {
                    dnsCache.put(host, dnsInfo);
                    List<String> ips = dnsInfo.ips;
                    if (ips != null && ips.size() > 0) {
                        return ips.get(0);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * `addHeader` appends rather than replaces, so a request that already carries one of these
     * headers ends up sending both values.
     */
    private static Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        Request newRequest = chain
                .request()
                .newBuilder()
                .addHeader("Keep-Alive", "300")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Cache-Control", "no-cache").build();
        return chain.proceed(newRequest);
    }

    /**
     * `baseClient` is built only from the first builder passed in; later calls ignore `builder`
     * until `resetClient` clears it. With `needRebuild` false, the resolver and `dnsClient` are
     * created once and cached. With true, both are rebuilt from current preferences on every call,
     * outside the lock. The `dnspod_analysis_switch` preference selects DNS-over-HTTPS, otherwise
     * `LoggingDns`.
     */
    public static OkHttpClient buildOkHttpClient(OkHttpClient.Builder builder, boolean needRebuild) {
        if (baseClient == null) {
            synchronized (HttpClientManager.class) {
                if (baseClient == null) {
                    baseClient = builder.build();
                }
            }
        }
        if (cookieStore == null) {
            synchronized (HttpClientManager.class) {
                if (cookieStore == null) {
                    cookieStore = new HttpDns();
                }
            }
        }
        if (systemDns == null) {
            synchronized (HttpClientManager.class) {
                if (systemDns == null) {
                    systemDns = new LoggingDns();
                }
            }
        }

        if (!needRebuild) {
            if (dnsOverHttps == null) {
                synchronized (HttpClientManager.class) {
                    if (dnsOverHttps == null) {
                        dnsOverHttps = buildDnsOverHttps(baseClient);
                    }
                }
            }
            if (dnsClient == null) {
                synchronized (HttpClientManager.class) {
                    if (dnsClient == null) {
                        boolean dnspod = PreferenceHelper
                                .getInstance(CartoonApplication.getAppContext()).getBoolean("dnspod_analysis_switch",
                                        false);
                        dnsClient = baseClient.newBuilder()
                                .dns(dnspod ? dnsOverHttps : systemDns)
                                .build();
                    }
                }
            }
        } else {
            // Overwrites the shared fields without taking the lock, so other threads may briefly
            // see the old or the new client.
            dnsOverHttps = buildDnsOverHttps(baseClient);
            boolean dnspod = PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getBoolean("dnspod_analysis_switch",
                            false);
            dnsClient = baseClient.newBuilder()
                            .dns(dnspod ? dnsOverHttps : systemDns)
                            .build();
        }
        return dnsClient;
    }

    /**
     * Returns null instead of throwing when the address cannot be resolved. Numeric IPv4 or IPv6
     * literals are parsed without any network lookup.
     */
    public static InetAddress toInetAddress(String addr) {
        try {
            return InetAddress.getByName(addr);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
