/*
 * Static helpers that queue GStringRequest calls, so replies are always read as UTF-8. They take
 * optional caller headers and, in the variant that takes a method, optional form parameters; null
 * maps fall back to Volley's defaults.
 */
package com.gh.http;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Map;

public class StringRequestHttp {
    public static void runStringRequest(RequestQueue requestQueue, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, final Map header) {
        // The short constructor makes this a GET.
        requestQueue.add(new GStringRequest(url, listener, errorListener) {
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

    public static void runStringRequset(RequestQueue requestQueue, String url, int methodType, Response.Listener<String> listener, Response.ErrorListener errorListener, final Map header, final Map body) {
        requestQueue.add(new GStringRequest(methodType, url,listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header == null) {
                    return super.getHeaders();
                } else {
                    // Replaces all default headers instead of merging with them.
                    return header;
                }
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (body == null) {
                    return super.getParams();
                } else {
                    return body;
                }
            }
        });
    }
}
