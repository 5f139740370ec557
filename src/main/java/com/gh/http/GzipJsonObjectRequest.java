/*
 * Volley request that sends an optional string or JSONObject body and gives the listener the raw
 * response text, inflating it first when the server marks it as gzip. parseNetworkResponse checks
 * mGzipEnabled and the Content-Encoding header through isGzipped, runs decompressResponse, then
 * decodes the bytes with the header charset. disableGzip only takes effect if it is called before
 * the response is parsed. Any failure becomes a ParseError instead of falling back to the raw
 * bytes.
 */
package com.gh.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class GzipJsonObjectRequest extends JsonRequest<String> {

    private static final String ENCODING_GZIP = "gzip";
    private static final String HEADER_ENCODING = "Content-Encoding";
    /**
     * Starts true; only disableGzip clears it, and nothing sets it back.
     */
    private boolean mGzipEnabled = true;

    public GzipJsonObjectRequest(int method, String url, String requestBody, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public GzipJsonObjectRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    public GzipJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // A null JSONObject becomes a null body, not the text "null".
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    public GzipJsonObjectRequest(String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    public GzipJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // Picks GET when there is no body and POST otherwise.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener,
                errorListener);
    }

    private boolean isGzipped(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        // The key lookup matches keys the way the headers map defines, while the value compare
        // ignores case, so "GZIP" counts but a value listing several encodings such as "gzip, br"
        // does not.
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
            // Copies in 8 KiB chunks until read returns -1 at the end of the gzip stream; a
            // corrupt or non-gzip body throws IOException out to the caller.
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
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = null;

            if (mGzipEnabled && isGzipped(response)) {
                byte[] decompressed = decompressResponse(response.data);
                // Decoded with the header charset, or Volley's default when Content-Type names
                // none.
                jsonString = new String(decompressed, HttpHeaderParser.parseCharset(response.headers));
            }

            // Still null only when the gzip branch was skipped; a decompression failure never gets
            // here because it jumps to the catch.
            if (jsonString == null) {
                jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            }
            return Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

    }
}
