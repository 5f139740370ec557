/*
 * getPayOrderId and sendPaymentToServer both call post, which starts a new thread for each
 * request. That thread runs request to build and send the form POST. deliver then passes a null
 * response, meaning any exception, to onError, and any other response to onResponse.
 */
package com.peltetra.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * HTTP to the order and payment-control servers. The request table names its server under
 * "server_url"; the other entries are posted as a form. Requests always run on a worker thread;
 * isAsync false hands the answer back on the main thread, true on the worker.
 */
public class WrapperUtil {

    public static void getPayOrderId(Context context, Hashtable<String, String> request, SdkHttpListener listener) {
        // Order-id requests answer on the main thread.
        post(request, false, listener);
    }

    public static void sendPaymentToServer(Context context, Hashtable<String, String> param, boolean isAsync,
            SdkHttpListener listener) {
        post(param, isAsync, listener);
    }

    private static void post(final Hashtable<String, String> param, final boolean isAsync,
            final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    // Any failure, including a missing server_url or a non-2xx status, is caught
                    // here and leaves response null.
                    response = request(param);
                } catch (Exception e) {
                    PTLog.tag("HTTP").e("request failed", e);
                }
                deliver(response, isAsync, listener);
            }
        }).start();
    }

    private static String request(Hashtable<String, String> param) throws Exception {
        String url = param.get("server_url");
        // Throwing here sends a missing address to onError through the same catch as network
        // errors.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("server_url missing");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // The address itself is not posted. Hashtable iteration order is unspecified, so the
            // order of fields in the body may vary.
            if ("server_url".equals(entry.getKey())) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are form-encoded as UTF-8; for example, "a b&c" is sent as a+b%26c.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Integer division gives the status class: 200 to 299 give 2, so a 302 or a 500 throws
            // and the caller gets onError.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Collects the whole body before decoding it as UTF-8, so multi-byte characters split
            // across buffers stay intact.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(final String response, boolean isAsync, final SdkHttpListener listener) {
        // With no listener the answer is dropped, but the request has still been sent.
        if (listener == null) {
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onError();
                } else {
                    listener.onResponse(response);
                }
            }
        };
        // With isAsync true the callback runs on the worker thread, so it must not touch views.
        // With false it is posted to the main looper.
        if (isAsync) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
