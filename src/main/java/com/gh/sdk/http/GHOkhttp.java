package com.gh.sdk.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GHOkhttp {
    public static final int TIMEOUT=120 * 1000;
    private static GHOkhttp instance;
    public static OkHttpClient getOkhttp(){
        return getInstance().init();
    }

    private static synchronized GHOkhttp getInstance() {
        if (instance == null) {
            instance = new GHOkhttp();
        }
        return instance;
    }

    private OkHttpClient init() {
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).build();
        return client;
    }
}
