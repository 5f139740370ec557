package com.gh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GhExtraWebPayTest extends GhExtraTestSupport {
    private WebPayPageStandIn pages;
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
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("onload=\"([^\"]*)\"").matcher(html);
        if (m.find()) {
            call(view, m.group(1));
        }
    }

    private void click(WebView view, String id) throws Exception {
        Matcher m = Pattern.compile("id=\"" + id + "\" (href|onclick)=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        if (m.group(1).equals("href")) {
            open(view, shadowOf(view).getLastLoadedUrl().replaceAll("^(http://[^/]+).*", "$1") + m.group(2));
        } else {
            call(view, m.group(2));
        }
    }

    private void call(WebView view, String js) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(js.replace("&quot;", "\""));
        assertTrue(m.matches());
        Object target = shadowOf(view).getJavascriptInterface(m.group(1));
        List<String> args = new ArrayList<>();
        Matcher a = Pattern.compile("'([^']*)'|(-?\\d+)").matcher(m.group(3));
        while (a.find()) {
            args.add(a.group(1) != null ? a.group(1) : a.group(2));
        }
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
                idle();
                return;
            }
        }
        throw new AssertionError("no JS method " + js);
    }

    private <T extends Activity> T started(Class<T> screen) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Job 4: plugin code 22 opens the web pay page; its SendPayResult gives onSDKPay, close() finishes. */
    @Test
    public void webPayPageReportsPaymentAndCloses() throws Exception {
        String url = pages.newOrder(WebPayPageStandIn.Kind.WEB_PAY, 300);
        GHControler.getInstance().handlerResult(22, url, game);
        GHWebPayActivity screen = started(GHWebPayActivity.class);
        WebView view = (WebView) ((ViewGroup) ResLoader.getView(screen, "gh_web_pay_layout")).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        open(view, url);
        click(view, "pay");
        assertTrue(got.isEmpty());
        pages.setPaid(true);
        open(view, url);
        click(view, "pay");
        assertEquals(List.of("pay:true:300"), got);
        assertFalse(screen.isFinishing());
        click(view, "close");
        assertTrue(screen.isFinishing());
    }

    /** Job 4: plugin code 25 opens the Huawu page with its callbackvn object; it closes the screen and reports no payment. */
    @Test
    public void hwWebPayPageCloses() throws Exception {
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

    /** Job 4: GHWPActivity (extra URL) answers the page's notify("pch-result") with onSDKPay. */
    @Test
    public void wpPageNotifiesPaymentResult() throws Exception {
        pages.setPaid(true);
        String url = pages.newOrder(WebPayPageStandIn.Kind.WP, 80);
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

    /** Issue 16 job 6: HYSDK.vnPay makes the page address for the item (GhHuawuPayActivity) and code 25 shows it. */
    @Test
    public void vnPayShowsThePageOfTheItemsOrder() throws Exception {
        login();
        sellGems();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "g500");
        HYSDK.vnPay(game, map);
        Robolectric.buildActivity(GHSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        GHHWWebPayActivity screen = started(GHHWWebPayActivity.class);
        WebView view = (WebView) ResLoader.getView(screen, "gh_webview");
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GHConfig.GH_VN_PAY + "?upcode="));
        open(view, url.replaceFirst("^https://[^/]+", pages.getBaseUrl()));
        assertTrue(html, html.contains(": 500 points"));
        click(view, "close");
        assertTrue(screen.isFinishing());
        assertTrue(got.isEmpty());
    }

    /** Issue 16 job 8: GHWPActivity's v3 path (the page's Google Play choice) buys that item on Play. */
    @Test
    public void wpV3PathBuysTheItemOnPlay() throws Exception {
        login();
        sellGems();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        String url = pages.newOrder(WebPayPageStandIn.Kind.WP, 100);
        GHGpPayItem item = new GHGpPayItem();
        item.setGameItemId("g100");
        item.setPmtty(3);
        item.setPmttrdlk(url);
        GHWPActivity screen = Robolectric.buildActivity(GHWPActivity.class,
                new Intent(game, GHWPActivity.class).putExtra("itemInfo", JSON.toJSONString(item))).setup().get();
        WebView view = (WebView) ResLoader.getView(screen, "gd_third_webview");
        open(view, url);
        click(view, "origin");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GhSingleGooglePlayActivity.class.getName(), next.getStringExtra("PROXY_CLASS_NAME"));
        Robolectric.buildActivity(GHSDKActivity.class, next).setup();
        pumpUntil(() -> !got.isEmpty());
        assertEquals(List.of("pay:false:0"), got);
    }
}
