/*
 * Tests the web pay screens by driving their WebViews with a small page runner instead of a
 * browser. open fetches a page from the local WebPayPageStandIn server and runs its onload call,
 * and click follows an element's href or runs its onclick. call parses a call such as
 * obj.method('a', 3) and invokes the matching @JavascriptInterface method on the object the screen
 * added to the view. Results land in the got list from GhExtraTestSupport, as strings such as
 * pay:true:300. Other tests call bridge methods from a separate thread or pass addresses to the
 * view's WebViewClient.
 */
package com.gh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.gh.platform.activity.GhSingleGooglePlayActivity;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.ResLoader;
import com.hy.sdk.GhExtraTestSupport;
import com.hy.sdk.HYSDK;

import ghstandin.WebPayPageStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GhExtraWebPayTest extends GhExtraTestSupport {
    private WebPayPageStandIn pages;
    /**
     * The page that open fetched last. click searches only this text, so it sees only the most
     * recently opened page.
     */
    private String html;

    @Before
    public void startPages() throws Exception {
        pages = WebPayPageStandIn.start();
    }

    @After
    public void stopPages() {
        pages.stop();
    }

    // ---- a browser for the stand-in pages: fetches them, runs their onload/onclick calls on the screen's JS objects

    private void open(WebView view, String url) throws Exception {
        // The page is fetched over plain HTTP outside the WebView, so only the page's own markup
        // drives the test.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first onload attribute is run; a page without one is just stored.
        Matcher m = Pattern.compile("onload=\"([^\"]*)\"").matcher(html);
        if (m.find()) {
            call(view, m.group(1));
        }
    }

    private void click(WebView view, String id) throws Exception {
        // The pattern needs the id, then exactly one space, then href or onclick. Any other
        // attribute layout fails the assert.
        Matcher m = Pattern.compile("id=\"" + id + "\" (href|onclick)=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        if (m.group(1).equals("href")) {
            open(view, shadowOf(view).getLastLoadedUrl().replaceAll("^(http://[^/]+).*", "$1") + m.group(2));
        } else {
            call(view, m.group(2));
        }
    }

    private void call(WebView view, String js) throws Exception {
        // &quot; is unescaped first so quoted arguments in attribute values parse, and the whole
        // string must be a single object.method(args) call.
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(js.replace("&quot;", "\""));
        assertTrue(m.matches());
        Object target = shadowOf(view).getJavascriptInterface(m.group(1));
        List<String> args = new ArrayList<>();
        // Arguments are single-quoted strings or integers, kept in order, so pay('a', -2) gives
        // [a, -2]. Any other literal is skipped and changes the count.
        Matcher a = Pattern.compile("'([^']*)'|(-?\\d+)").matcher(m.group(3));
        while (a.find()) {
            args.add(a.group(1) != null ? a.group(1) : a.group(2));
        }
        // The method is matched by name, argument count and the @JavascriptInterface annotation.
        // int parameters get parsed values, and all others keep the string.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = args.toArray();
                for (int i = 0; i < values.length; i++) {
                    if (method.getParameterTypes()[i] == int.class) {
                        values[i] = Integer.parseInt(args.get(i));
                    }
                }
                method.invoke(target, values);
                // Runs the main looper so UI work that the bridge method posted is done before the
                // test checks it.
                idle();
                return;
            }
        }
        throw new AssertionError("no JS method " + js);
    }

    /** Runs a page's bridge call as the WebView does, on a thread of its own, then the main looper. */
    private static void onBridgeThread(Runnable js) throws Exception {
        // The array carries an error out of the lambda. join makes it visible before the check,
        // and the main looper then runs what the call posted.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                js.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        idle();
    }

    /** The page navigates the view to url. */
    private static void navigate(WebView view, String url) {
        // Only the WebResourceRequest overload is called, with a main-frame GET that has a user
        // gesture and no redirect.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    private <T extends Activity> T started(Class<T> screen) {
        // Takes the intent the game activity started, fails if it targets another screen, and
        // builds that screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Plugin code 22 opens the web pay page; its SendPayResult gives onSDKPay, close() finishes. */
    @Test
    public void webPayPageReportsPaymentAndCloses() throws Exception {
        String url = pages.newOrder(WebPayPageStandIn.Kind.WEB_PAY, 300);
        GHControler.getInstance().handlerResult(22, url, game);
        GHWebPayActivity screen = started(GHWebPayActivity.class);
        WebView view = (WebView) ((ViewGroup) ResLoader.getView(screen, "gh_web_pay_layout")).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // While the order is unpaid, the page's pay click reports nothing to the game.
        open(view, url);
        click(view, "pay");
        assertTrue(got.isEmpty());
        // The page is fetched again after setPaid so it reflects the paid order. The same click
        // then gives exactly one pay:true:300, and the screen stays open until close.
        pages.setPaid(true);
        open(view, url);
        click(view, "pay");
        assertEquals(List.of("pay:true:300"), got);
        assertFalse(screen.isFinishing());
        click(view, "close");
        assertTrue(screen.isFinishing());
    }

    /** Plugin code 25 opens the Huawu page with its callbackvn object; it closes the screen and reports no payment. */
    @Test
    public void hwWebPayPageCloses() throws Exception {
        // The order is paid, yet this screen reports no payment to the game.
        pages.setPaid(true);
        String url = pages.newOrder(WebPayPageStandIn.Kind.HW_PAY, 120);
        GHControler.getInstance().handlerResult(25, url, game);
        GHHWWebPayActivity screen = started(GHHWWebPayActivity.class);
        WebView view = (WebView) ResLoader.getView(screen, "gh_webview");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        open(view, url);
        click(view, "pay");
        click(view, "close");
        assertTrue(screen.isFinishing());
        assertTrue(got.isEmpty());
    }

    /** GHWPActivity (extra URL) answers the page's notify("pch-result") with onSDKPay. */
    @Test
    public void wpPageNotifiesPaymentResult() throws Exception {
        pages.setPaid(true);
        String url = pages.newOrder(WebPayPageStandIn.Kind.WP, 80);
        // The URL extra alone sets what the screen loads.
        GHWPActivity screen = Robolectric.buildActivity(GHWPActivity.class,
                new Intent(game, GHWPActivity.class).putExtra("URL", url)).setup().get();
        WebView view = (WebView) ResLoader.getView(screen, "gd_third_webview");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        open(view, url);
        click(view, "pay");
        assertEquals(List.of("pay:true:80"), got);
        click(view, "close");
        assertTrue(screen.isFinishing());
    }

    /** HYSDK.vnPay makes the page address for the item (GhHuawuPayActivity) and code 25 shows it. */
    @Test
    public void vnPayShowsThePageOfTheItemsOrder() throws Exception {
        login();
        sellGems();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "g500");
        HYSDK.vnPay(game, map);
        // vnPay starts the host screen. After building it, the looper is pumped until the host
        // starts the next screen.
        Robolectric.buildActivity(GHSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        GHHWWebPayActivity screen = started(GHHWWebPayActivity.class);
        WebView view = (WebView) ResLoader.getView(screen, "gh_webview");
        String url = shadowOf(view).getLastLoadedUrl();
        // The page address must begin with GHConfig.GH_VN_PAY and an upcode query. Its https host
        // is replaced with the local server's so the page can be fetched.
        assertTrue(url, url.startsWith(GHConfig.GH_VN_PAY + "?upcode="));
        open(view, url.replaceFirst("^https://[^/]+", pages.getBaseUrl()));
        // The fetched page must show the order's 500 points.
        assertTrue(html, html.contains(": 500 points"));
        click(view, "close");
        assertTrue(screen.isFinishing());
        assertTrue(got.isEmpty());
    }

    /** GHWPActivity's v3 path (the page's Google Play choice) buys that item on Play. */
    @Test
    public void wpV3PathBuysTheItemOnPlay() throws Exception {
        login();
        sellGems();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        String url = pages.newOrder(WebPayPageStandIn.Kind.WP, 100);
        // A pay item with pmtty 3 and the page URL in pmttrdlk goes to the screen as JSON in the
        // itemInfo extra.
        GHGpPayItem item = new GHGpPayItem();
        item.setGameItemId("g100");
        item.setPmtty(3);
        item.setPmttrdlk(url);
        GHWPActivity screen = Robolectric.buildActivity(GHWPActivity.class,
                new Intent(game, GHWPActivity.class).putExtra("itemInfo", JSON.toJSONString(item))).setup().get();
        WebView view = (WebView) ResLoader.getView(screen, "gd_third_webview");
        open(view, url);
        // Clicking origin finishes the screen and starts the host with GhSingleGooglePlayActivity
        // as its proxy class.
        click(view, "origin");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GhSingleGooglePlayActivity.class.getName(), next.getStringExtra("PROXY_CLASS_NAME"));
        Robolectric.buildActivity(GHSDKActivity.class, next).setup();
        pumpUntil(() -> !got.isEmpty());
        // The game then hears pay:false:0 from the Play flow.
        assertEquals(List.of("pay:false:0"), got);
    }

    /** The web pay page (code 22) with an address without scheme opens it through the GH redirect. */
    @Test
    public void webPayPageWithoutSchemeLoadsTheRedirect() {
        // An address without a scheme is put after goto= on the redirect base, and the assert
        // holds the whole expected URL.
        GHControler.getInstance().handlerResult(22, "pay.example/order/7", game);
        GHWebPayActivity screen = started(GHWebPayActivity.class);
        WebView view = (WebView) ((ViewGroup) ResLoader.getView(screen, "gh_web_pay_layout")).getChildAt(0);
        assertEquals("https://gamepoint.sdkvendor.example/Google.android/redirect/?goto=pay.example/order/7",
                shadowOf(view).getLastLoadedUrl());
    }

    /** The web pay page's SendSMS with a tip asks first, from the bridge's own thread. */
    @Test
    public void webPaySmsWithTipAsksFirst() throws Exception {
        String url = pages.newOrder(WebPayPageStandIn.Kind.WEB_PAY, 300);
        GHControler.getInstance().handlerResult(22, url, game);
        GHWebPayActivity screen = started(GHWebPayActivity.class);
        // The bridge call runs off the main thread; its confirmation dialog shows only after
        // onBridgeThread idles the main looper.
        onBridgeThread(() -> screen.SendSMS("10086", "PAY 300", "Send a text to pay?", "smsDone"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Send a text to pay?", shadowOf(dialog).getMessage().toString());
    }

    /** The page's enter-page event, from the bridge's own thread, hides the progress bar. */
    @Test
    public void wpEnterPageHidesTheProgressBar() throws Exception {
        String url = pages.newOrder(WebPayPageStandIn.Kind.WP, 80);
        GHWPActivity screen = Robolectric.buildActivity(GHWPActivity.class, new Intent(game, GHWPActivity.class)
                .putExtra("URL", url).putExtra("jsInterface", "GdSDKCall")).setup().get();
        WebView view = (WebView) ResLoader.getView(screen, "gd_third_webview");
        // The finished-load callback runs first, so the event arrives in the order a real load
        // gives.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        onBridgeThread(() -> screen.notify("enter-page"));
        assertEquals(View.GONE, ResLoader.getView(screen, "progress_bar").getVisibility());
    }

    /** An app link (intent: address) from either pay page opens as a link from a browser would (BROWSABLE). */
    @Test
    public void payPagesOpenAppLinksAsBrowsable() throws Exception {
        // Both screens get the same intent: link. Each must start an intent for the link's package
        // with the BROWSABLE category.
        String link = "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end";
        GHControler.getInstance().handlerResult(22, pages.newOrder(WebPayPageStandIn.Kind.WEB_PAY, 300), game);
        GHWebPayActivity pay = started(GHWebPayActivity.class);
        navigate((WebView) ((ViewGroup) ResLoader.getView(pay, "gh_web_pay_layout")).getChildAt(0), link);
        GHWPActivity wp = Robolectric.buildActivity(GHWPActivity.class, new Intent(game, GHWPActivity.class)
                .putExtra("URL", pages.newOrder(WebPayPageStandIn.Kind.WP, 80))).setup().get();
        navigate((WebView) ResLoader.getView(wp, "gd_third_webview"), link);
        // Each screen's started intent is read from that screen's own shadow, not from the game.
        for (Activity screen : new Activity[] {pay, wp}) {
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.google.zxing.client.android", opened.getPackage());
            assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
    }
}
