/*
 * Supplies the OkHttp client used for SDK requests: 120-second connect, read and write timeouts,
 * retry on connection failure, and an interceptor that passes each request through rewriteHost.
 * getOkhttp goes through a lazily created singleton, but init builds a new client on each call, so
 * each caller gets its own client with the same settings.
 */
package com.gh.sdk.http;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GHOkhttp {
    /**
     * 120 * 1000 ms is 120 s, and this one value is applied to all three timeouts.
     */
    public static final int TIMEOUT=120 * 1000;
    private static GHOkhttp instance;
    public static OkHttpClient getOkhttp(){
        return getInstance().init();
    }

    /**
     * The method is synchronized, so two threads racing on the first call still create only one
     * instance.
     */
    private static synchronized GHOkhttp getInstance() {
        if (instance == null) {
            instance = new GHOkhttp();
        }
        return instance;
    }

    private OkHttpClient init() {
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(rewriteHost(request.url())).build());
            }
        }).build();
        return client;
    }

    /**
     * The setting gh.server (a Java system property such as http://127.0.0.1:8080), when set,
     * takes the place of the scheme, host and port of every URL the client sends.
     */
    public static HttpUrl rewriteHost(HttpUrl url) {
        String server = System.getProperty("gh.server");
        // A gh.server value that cannot be parsed makes HttpUrl.parse return null, and the URL is
        // then sent unchanged. Path, query and fragment are always kept, and a server given
        // without a port gets its scheme's default port.
        HttpUrl target = server == null ? null : HttpUrl.parse(server.trim());
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
