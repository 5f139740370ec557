package rsdk.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKIAP;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import rsdk.webgame.cachewebviewlib.CacheWebView;

/** Starts MainActivity (RSDK state fresh) and calls its bridge the way the game page does. */
public abstract class WebgameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CacheWebView webView;
    protected RSDKPlatformAppInterface bridge;

    @Before
    public void startApp() throws Exception {
        resetRsdk();
        MainActivity.abTestSubAppId = "";
        MainActivity.isLogin = false;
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

    /** RSDK keeps its state in singletons and statics, which outlive one test in this JVM. */
    static void resetRsdk() throws Exception {
        RSDKPlatform platform = RSDKPlatform.getInstance();
        ReflectionHelpers.setField(platform, "mInitSuccessed", false);
        ReflectionHelpers.setField(platform, "mLoadPluginEnd", false);
        for (String name : new String[] {"mLoginListener", "mCurrentLoginPluginId", "mCurrentpayPluginId", "mCurrentSharePluginId"}) {
            ReflectionHelpers.setField(platform, name, null);
        }
        RSDKIAP.getInstance().resetPayState();
        for (Field f : PluginWrapper.class.getDeclaredFields()) {
            if (f.getName().matches("_[a-zA-Z]+Plugins")) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
        }
        unthrottle();
    }

    /** Ends RSDK's one-second window in which a second login or pay is refused. */
    static void unthrottle() {
        ReflectionHelpers.setField(ControlTime.getInstance(), "mTimestamp", false);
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

    /** The text argument of a javascript:RSDKClient.x(...,"text") URL, read as the page's script reads it. */
    protected static String lastArg(String url) throws JSONException {
        return (String) new JSONTokener(url.replaceFirst("^[^'\"]*", "")).nextValue();
    }
}
