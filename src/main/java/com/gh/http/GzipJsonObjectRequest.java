package com.gh.http;

import com.android.volley.i;
import com.android.volley.n;
import com.android.volley.toolbox.e;
import com.android.volley.toolbox.k;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class GzipJsonObjectRequest extends k<String> {

    private static final String ENCODING_GZIP = "gzip";
    private static final String HEADER_ENCODING = "Content-Encoding";
    private boolean mGzipEnabled = true;

    public GzipJsonObjectRequest(int method, String url, String requestBody, n.b<String> listener,
                                 n.a_2 errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public GzipJsonObjectRequest(int method, String url, n.b<String> listener,
                                 n.a_2 errorListener) {
        super(method, url, null, listener, errorListener);
    }

    public GzipJsonObjectRequest(int method, String url, JSONObject jsonRequest, n.b<String> listener,
                                 n.a_2 errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    public GzipJsonObjectRequest(String url, n.b<String> listener,
                                 n.a_2 errorListener) {
        super(0, url, null, listener, errorListener);
    }

    public GzipJsonObjectRequest(String url, JSONObject jsonRequest, n.b<String> listener,
                                 n.a_2 errorListener) {
        this(jsonRequest == null ? 0 : 1, url, jsonRequest, listener,
                errorListener);
    }

    private boolean isGzipped(i response) {
        Map<String, String> headers = response.c;
        if (headers != null && !headers.isEmpty() && headers.containsKey(HEADER_ENCODING)) {
            if (headers.get(HEADER_ENCODING).equalsIgnoreCase(ENCODING_GZIP)) {
                return true;
            }
        }
        return false;
    }

    protected byte[] decompressResponse(byte[] input) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(input);
            GZIPInputStream gis = new GZIPInputStream(bais);
            byte[] buf = new byte[1024 * 8];
            bos = new ByteArrayOutputStream();
            while (true) {
                int len = gis.read(buf, 0, buf.length);
                if (len == -1) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * Disables decompression of gzip-encoded responses.
     */
    public void disableGzip() {
        mGzipEnabled = false;
    }

    @Override
    protected n<String> parseNetworkResponse(i response) {
        try {
            String jsonString = null;

            if (mGzipEnabled && isGzipped(response)) {
                byte[] decompressed = decompressResponse(response.b);
                jsonString = new String(decompressed, e.a(response.c));
            }

            if (jsonString == null) {
                jsonString = new String(response.b,
                        e.a(response.c));
            }
            return n.a(jsonString,
                    e.a(response));
        } catch (UnsupportedEncodingException e) {
            return n.a(new com.android.volley.k(e));
        } catch (Exception e) {
            return n.a(new com.android.volley.k(e));
        }

    }
}
