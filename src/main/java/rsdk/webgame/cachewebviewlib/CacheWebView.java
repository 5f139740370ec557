/*
 * Intercepts the WebView's sub-resource requests and answers them from files in a folder under the
 * app cache. The first time a resource is asked for, it is downloaded with OkHttp. The constructor
 * installs CacheWebViewClient, whose shouldInterceptRequest hands each request to
 * interceptRequest. That method lets page loads, non-GET requests and non-http(s) requests pass,
 * maps the URL to a hex digest key, and calls fetch when either the body file or its .type
 * companion is absent. response splits the stored content type into a MIME type and an encoding.
 * mEnableCache is volatile so a change made on another thread is seen by the intercept path.
 */
package rsdk.webgame.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A WebView that keeps the resources of its pages (scripts, images, sounds, ... loaded with GET
 * over http/https) in a folder of the app's cache and serves them from there on later loads.
 * The page itself (the main frame) always comes from the network.
 */
public class CacheWebView extends WebView {
    private static final String CACHE_FOLDER = "CacheWebView";
    /**
     * One OkHttp client is shared by every CacheWebView, so all instances share its connection
     * pool.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Per URL, this folder holds a body file named by the key and a text file named key + ".type"
     * holding the Content-Type header. The folder is only created on the first successful fetch.
     */
    private final File mCacheDir;
    private volatile boolean mEnableCache = true;

    public CacheWebView(Context context) {
        this(context, null);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCacheDir = new File(context.getCacheDir(), CACHE_FOLDER);
        setWebViewClient(new CacheWebViewClient());
    }

    /** Off: resources are neither read from nor written to the cache. */
    public void setEnableCache(boolean enable) {
        mEnableCache = enable;
    }

    /** Removes every cached resource. */
    public void clearCache() {
        // listFiles returns null when the folder was never created, that is, when no fetch has
        // happened yet. A file that cannot be deleted is left in place without an error, unlike in
        // deleteCacheByUrl.
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /** Removes the cached copy of one resource. */
    public void deleteCacheByUrl(String url) throws IOException {
        String key = key(url);
        // Both files of the entry are removed. A missing file is not an error, so deleting a URL
        // that was never cached does nothing.
        for (File file : new File[]{new File(mCacheDir, key), new File(mCacheDir, key + ".type")}) {
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /** Serves a resource from the cache, fetching and storing it first when it is not there. */
    WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        String scheme = request.getUrl().getScheme();
        // Returning null lets the WebView load the request itself. This happens when caching is
        // off, for the main frame, for POST and other methods, and for schemes such as file: or
        // data:.
        if (!mEnableCache || request.isForMainFrame() || !"GET".equalsIgnoreCase(request.getMethod())
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return null;
        }
        // The key is built from the full URL string, query included, so URLs that differ only in a
        // query parameter are stored separately.
        String key = key(url);
        File body = new File(mCacheDir, key);
        File type = new File(mCacheDir, key + ".type");
        try {
            // A hit needs both files. An entry with only one of them is fetched again, which
            // rewrites both.
            if (!body.exists() || !type.exists()) {
                if (!fetch(request, body, type)) {
                    return null;
                }
            }
            // readAll reads the type file fully and closes it. The body stream is handed open to
            // the WebResourceResponse for the WebView to read.
            return response(new String(readAll(new FileInputStream(type)), StandardCharsets.UTF_8),
                    new FileInputStream(body));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean fetch(WebResourceRequest request, File body, File type) throws IOException {
        // The request is replayed with the WebView's own headers. header() replaces an existing
        // value rather than appending, so each name is sent once.
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        Map<String, String> headers = request.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = sClient.newCall(builder.build()).execute()) {
            // A reply outside 2xx is not cached, and interceptRequest then returns null.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            mCacheDir.mkdirs();
            // The body is written to key.tmp and renamed into place only at the end, so a download
            // cut off midway never leaves a partial body under the real name.
            File tmp = new File(mCacheDir, body.getName() + ".tmp");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            // A reply without Content-Type is stored as application/octet-stream.
            String contentType = response.header("Content-Type", "application/octet-stream");
            try (OutputStream out = new FileOutputStream(type)) {
                out.write(contentType.getBytes(StandardCharsets.UTF_8));
            }
            // If the rename fails the method returns false. The .type file already exists, but the
            // absent body makes the next request fetch again.
            return tmp.renameTo(body);
        }
    }

    private static WebResourceResponse response(String contentType, InputStream data) {
        String mimeType = contentType;
        String encoding = null;
        // Example: "text/html; charset=UTF-8" gives mimeType "text/html" and encoding "UTF-8".
        // "image/png" has no semicolon, so it passes whole with a null encoding. The charset=
        // marker is searched in a lowercased copy but cut from the original, so the encoding keeps
        // its case.
        int semicolon = contentType.indexOf(';');
        if (semicolon >= 0) {
            mimeType = contentType.substring(0, semicolon).trim();
            int charset = contentType.toLowerCase().indexOf("charset=", semicolon);
            if (charset >= 0) {
                encoding = contentType.substring(charset + "charset=".length()).trim();
            }
        }
        return new WebResourceResponse(mimeType, encoding, data);
    }

    private static String key(String url) {
        try {
            // MD5 gives 16 bytes, so the key is always 32 lowercase hex characters and works as a
            // file name whatever the URL contains.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a byte argument, %02x prints the unsigned value, so (byte) -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The try-with-resources takes over the passed stream and closes it after reading.
        try (InputStream input = in; java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            copy(input, out);
            return out.toByteArray();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Routes the WebView's resource requests through the cache. */
    public class CacheWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The WebView calls this on a background thread, so interceptRequest may block on the
            // network.
            return interceptRequest(request);
        }
    }
}
