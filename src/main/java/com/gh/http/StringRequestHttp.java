package com.gh.http;

import com.android.volley.m;
import com.android.volley.n;

import java.util.Map;

public class StringRequestHttp {
    public static void runStringRequest(m requestQueue, String url, n.b<String> listener, n.a_2 errorListener, final Map header) {
        requestQueue.a(new GStringRequest(url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (header != null) {
                    return header;
                } else {
                    return super.getHeaders();
                }
            }
        });
    }

    public static void runStringRequset(m requestQueue, String url, int methodType, n.b<String> listener, n.a_2 errorListener, final Map header, final Map body) {
        requestQueue.a(new GStringRequest(methodType, url,listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (header == null) {
                    return super.getHeaders();
                } else {
                    return header;
                }
            }
            @Override
            protected Map<String, String> getParams() {
                if (body == null) {
                    return super.getParams();
                } else {
                    return body;
                }
            }
        });
    }
}
