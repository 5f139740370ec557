package rsdk.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import rsdk.webgame.cachewebviewlib.CacheWebView;

/** Starts MainActivity and calls its bridge the way the game page does. */
public abstract class WebgameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CacheWebView webView;
    protected RSDKPlatformAppInterface bridge;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (CacheWebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (RSDKPlatformAppInterface) web().getJavascriptInterface(MainActivity.JS_INTERFACE_NAME);
        idle();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    protected ShadowWebView web() {
        return shadowOf((WebView) webView);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) until the bridge loads a URL starting with prefix; returns it. */
    protected String awaitUrl(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            String url = web().getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + "..., last URL: " + web().getLastLoadedUrl());
    }
}
