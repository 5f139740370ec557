/*
 * Checks how the WebView client's request interception caches a script, driven through the bridge.
 * The MockWebServer queues four bodies, "v1" to "v4", so each body a fetch returns shows how many
 * times the server was really reached. Repeated fetches of one URL are served from the cache until
 * the entry is deleted or the cache is cleared. Disabling the cache makes interception return
 * null, so the WebView loads the request itself.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebgameCacheTest extends WebgameTestBase {

    @Test
    public void cacheCommandsFromThePage() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 1; i <= 4; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "text/javascript; charset=utf-8").setBody("v" + i));
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            String url = server.url("/game.js").toString();
            // The later steps expect caching to be on, so the test stops here if
            // MainActivity.USE_CACHE is not "true".
            assertEquals("true", MainActivity.USE_CACHE);
            assertEquals("v1", fetch(url));
            assertEquals("v1", fetch(url));
            // The second fetch is answered from the cache, so the server has still seen only one
            // request.
            assertEquals(1, server.getRequestCount());

            bridge.deleteCacheByUrl(url);
            assertEquals("v2", fetch(url));
            bridge.clearCache("0");
            // The main looper is drained after the clear, before the next fetch; that fetch must
            // reach the server again and get "v3".
            idle();
            assertEquals("v3", fetch(url));
            // Three requests so far: the first fetch, the fetch after deleting the entry, and the
            // fetch after clearing.
            assertEquals(3, server.getRequestCount());

            bridge.setDisableCache("1");
            // With the cache disabled there is no response to read, so this calls
            // shouldInterceptRequest directly instead of fetch.
            assertNull(web().getWebViewClient().shouldInterceptRequest(webView, request(url)));
            assertEquals("1", bridge.getDisableCache());
            bridge.setDisableCache("0");
            // "v3" rather than "v4" shows the cached entry survived switching the cache off and
            // on.
            assertEquals("v3", fetch(url));

            bridge.setEnableCacheForver("1");
            // Only the stored flag is read back here; no fetch checks its effect.
            assertEquals("1", bridge.getEnableCacheForver());
        } finally {
            server.shutdown();
        }
    }

    private String fetch(String url) throws Exception {
        WebResourceResponse response = web().getWebViewClient().shouldInterceptRequest(webView, request(url));
        // Assumes interception returned a response; a null result would fail here with
        // NullPointerException.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(final String url) {
        // A minimal GET request with no headers, a fresh empty map on each call, so the client
        // sees only the URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
