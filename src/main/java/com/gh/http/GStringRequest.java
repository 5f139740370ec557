/*
 * Volley string request that decodes every response body as UTF-8 instead of the charset named in
 * the Content-Type header, while keeping Volley's cache headers; the two constructors only pass
 * through, and the one without a method gives a GET.
 */
package com.gh.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class GStringRequest extends StringRequest {
    public GStringRequest(String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public GStringRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // UTF-8 is supported on every Java platform, so the ParseError branch is not expected
            // in practice.
            String parsed = new String(response.data, "UTF-8");
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
