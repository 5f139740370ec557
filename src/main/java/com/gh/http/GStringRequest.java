package com.gh.http;

import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.n;
import com.android.volley.toolbox.e;
import com.android.volley.toolbox.m;

import java.io.UnsupportedEncodingException;

public class GStringRequest extends m {
    public GStringRequest(String url, n.b<String> listener,
                          n.a_2 errorListener) {
        super(url, listener, errorListener);
    }

    public GStringRequest(int method, String url, n.b<String> listener,
                          n.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected n<String> parseNetworkResponse(i response) {
        try {
            String parsed = new String(response.b, "UTF-8");
            return n.a(parsed, e.a(response));
        } catch (UnsupportedEncodingException e) {
            return n.a(new k(e));
        }
    }
}
