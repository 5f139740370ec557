/*
 * Static helpers that queue Volley JSON requests whose headers a caller's map can replace
 * wholesale; a null map keeps the request's own headers.
 */
package com.gh.http;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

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
    public static void runJsonObjectRequest(RequestQueue requestQueue, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, final Map header) {
        // With a null JSON body, Volley's JsonObjectRequest uses GET.
        requestQueue.add(new JsonObjectRequest(url,
                null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    // The raw Map is returned unchecked as Map<String, String>, and it replaces
                    // every default header instead of adding to them.
                    return header;
                } else {
                    return super.getHeaders();
                }
            }
        });
    }

    public static void runJsonObjectRequset(RequestQueue requestQueue, String url, int methodType, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, final Map header, final Map body) {
        // Passes the chosen method and the body map through to FormJsonObjectRequest with no JSON
        // body; only the header override is added here.
        requestQueue.add(new FormJsonObjectRequest(methodType, url,
                null, listener, errorListener, body) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    return header;
                } else {
                    return super.getHeaders();
                }
            }

        });
    }
}
