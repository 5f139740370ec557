package com.gh.http;

import com.android.volley.m;
import com.android.volley.n;
import com.android.volley.toolbox.j;

import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequestHttp {
    /**
     * json数据请求
     *
     * @param url        地址
     * @param listener   请求回调
     * @param errorListener error回调
     */
    public static void runJsonObjectRequest(m requestQueue, String url, n.b<JSONObject> listener, n.a_2 errorListener, final Map header) {
        requestQueue.a(new j(url,
                null, listener, errorListener) {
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

    public static void runJsonObjectRequset(m requestQueue, String url, int methodType, final n.b<JSONObject> listener, n.a_2 errorListener, final Map header, final Map body) {
        requestQueue.a(new j(methodType, url,
                null, listener, errorListener, body) {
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
}
