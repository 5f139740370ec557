/*
 * Drives the web game shell from the page's side. Each test calls bridge methods as page script
 * would, waits for the javascript: URL the shell loads back into the WebView, such as
 * RSDKClient.loginCallback(...), and parses that URL's last argument. The activity, WebView and
 * bridge come from WebgameTestBase. Statics such as RSDKPlatform.isDebugModel and
 * FirebaseMessaging's instance are changed by reflection, and isDebugModel is restored in a
 * finally block.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peltetra.Util.MD5Util;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebgameBridgeTest extends WebgameTestBase {
    /**
     * The page loaded at start, and loaded again after a sub app id change in shellQueries.
     */
    private static final String GAME_URL = "http://127.0.0.1:18080/index.html";

    @Test
    public void appStartsWithGamePageBridgeAndRsdk() {
        // The last URL the WebView was asked to load shows that the start page was requested.
        assertEquals(GAME_URL, web().getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(bridge != null);
        // Successful init is checked through the MainActivity log line.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.startsWith("RSDK init success")));
    }

    @Test
    public void loginThenLogout() throws Exception {
        bridge.login("{\"level\":3}");
        // The callback carries the user JSON as its last argument, and custom_data echoes the
        // string passed to login.
        String url = awaitUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,");
        JSONObject user = new JSONObject(lastArg(url));
        String pid = user.getString("userId").substring("600008_".length());
        assertEquals("600008_", user.getString("prefix"));
        assertEquals(MD5Util.md5(pid), user.getString("token"));
        assertEquals("{\"level\":3}", user.getString("custom_data"));
        // MainActivity.isLogin is a static flag that login sets and logout clears.
        assertTrue(MainActivity.isLogin);

        bridge.logout();
        awaitUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,");
        assertFalse(MainActivity.isLogin);
    }

    @Test
    public void payIsAnsweredUnpaidAndIncompleteOrderRefused() throws Exception {
        bridge.pay("{\"price\":\"0.99\",\"productId\":\"gem_1\",\"productName\":\"60 gems\",\"coinNum\":\"60\","
                + "\"serverId\":\"1\",\"gameUserId\":\"role1\",\"gameUserName\":\"Hero\"}");
        // Even a complete order is answered with the "pay cancel" failure seen in RsdkPayTest.
        assertEquals("pay cancel", lastArg(awaitUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_FAIL,")));

        // RSDK's own order checks run in debug mode: an order without serverId never reaches billing
        ReflectionHelpers.setStaticField(RSDKPlatform.class, "isDebugModel", true);
        try {
            // unthrottle runs before the second pay, so the first pay's throttle window cannot be
            // what refuses it.
            unthrottle();
            // Loading about:blank marks the WebView, so any callback URL loaded afterwards would
            // change the last loaded URL.
            webView.loadUrl("about:blank");
            bridge.pay("{\"price\":\"0.99\",\"productId\":\"gem_1\",\"productName\":\"60 gems\",\"coinNum\":\"60\","
                    + "\"gameUserId\":\"role1\",\"gameUserName\":\"Hero\"}");
            idle();
            assertEquals("about:blank", web().getLastLoadedUrl());
            // The only trace of the refusal is an RSDK-TIPS log line naming zoneId.
            assertTrue(ShadowLog.getLogsForTag("RSDK-TIPS").stream().anyMatch(l -> l.msg.contains("zoneId")));
        } finally {
            // The flag is restored in finally, so a failed assertion does not leave debug checks
            // on for later tests.
            ReflectionHelpers.setStaticField(RSDKPlatform.class, "isDebugModel", false);
        }
    }

    @Test
    public void share() throws Exception {
        // An empty imageurl is accepted, and success is judged only by the "success":1 field.
        bridge.share("{\"title\":\"Play\",\"desc\":\"A web game\",\"link\":\"http://127.0.0.1/\",\"imageurl\":\"\"}");
        assertTrue(lastArg(awaitUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,")).contains("\"success\":1"));
    }

    @Test
    public void pushTagsAndAliasAreTopicsOfThisInstall() throws Exception {
        // The topic set held by the FirebaseMessaging instance is read once; the later assertions
        // see it change, so it is the live set.
        Set<String> topics = ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "mTopics");
        bridge.setPushTags("[\"guild_77\",\"lvl_10_plus\"]");
        bridge.setPushAlias("aria-8812");
        // Each tag and the alias become a topic; a fourth topic, "elrirel", is already present and
        // only closePush removes it.
        assertTrue(topics.toString(), topics.containsAll(Arrays.asList("guild_77", "lvl_10_plus", "aria-8812", "elrirel")));
        Set<String> before = new HashSet<String>(topics);
        // A plain string that is not a JSON array adds nothing, and the topic set stays equal to
        // the snapshot.
        bridge.setPushTags("guild_99");
        assertEquals(before, topics);

        // Deleting through RSDKPlatform removes exactly the topics that the tags and alias added.
        RSDKPlatform.getInstance().delTags(new ArrayList<String>(Arrays.asList("guild_77", "lvl_10_plus")));
        RSDKPlatform.getInstance().delAlias("aria-8812");
        assertEquals(without(before, "guild_77", "lvl_10_plus", "aria-8812"), topics);
        // closePush also drops the remaining "elrirel" topic.
        RSDKPlatform.getInstance().closePush();
        assertEquals(without(before, "guild_77", "lvl_10_plus", "aria-8812", "elrirel"), topics);
    }

    @Test
    public void startPushGivesThisInstallsToken() throws Exception {
        bridge.startPush();
        // The token in the callback equals the one FirebaseMessaging holds for this install.
        String token = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.startPushCallback("))).getString("googlePushToken");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token);

        stopApp();
        // With sInstance cleared, the next getInstance builds a new instance, as on another
        // install.
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "sInstance", null); // another install: FCM has no token yet
        startApp();
        bridge.startPush();
        String other = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.startPushCallback("))).getString("googlePushToken");
        // The second install must get a token that is non-empty and differs from the first.
        assertFalse(other.isEmpty() || other.equals(token));
    }

    /**
     * Works on a copy, so the snapshot passed in stays unchanged for the next comparison.
     */
    private static Set<String> without(Set<String> topics, String... gone) {
        Set<String> left = new HashSet<String>(topics);
        left.removeAll(Arrays.asList(gone));
        return left;
    }

    @Test
    public void adsAreShownByTheAdPlugin() throws Exception {
        bridge.checkHasAd("{}");
        // checkHasAd answers '0' for an empty query.
        awaitUrl("javascript:RSDKClient.checkHasAdCallback('0')");
        bridge.showAd("{\"adId\":\"reward_gold_1\"}");
        JSONObject ad = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.showAdCallback(")));
        assertEquals("0", ad.getString("code"));
        assertEquals("reward_gold_1", ad.getString("data"));

        // Blanking the page means the earlier showAdCallback URL cannot satisfy the next wait.
        webView.loadUrl("about:blank");
        bridge.showAd("{\"adId\":\"\"}");
        ad = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.showAdCallback(")));
        // An empty adId fails with code "1" and the reason "no ad id".
        assertEquals("1", ad.getString("code"));
        assertEquals("no ad id", ad.getString("data"));
    }

    @Test
    public void logEventReachesAnalytics() throws Exception {
        String info = "{\"gameUserId\":\"role1\",\"gameUserName\":\"Hero\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"step\":\"2\","
                + "\"price\":\"0.99\",\"customEventName\":\"boss\"}";
        // Nine codes are sent, but only seven events follow the two from init, so two of these
        // codes queue nothing; the names below follow call order, not code order.
        for (String code : new String[] {"-1", "-2", "-3", "-4", "-5", "-7", "-8", "-6", "-9"}) {
            bridge.logEvent(code, info);
        }
        JSONArray events = new JSONArray(bridge.callStringFunction("analytics", "getPendingEvents", ""));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            names.append(events.getJSONObject(i).getString("event")).append(' ');
        }
        assertEquals("activated_app rsdk_init_success completed_login tutorial_step completed_registration completed_pay user_update "
                + "completed_tutorial custom ", names.toString());
        // Index 5 is completed_pay once the two init events are counted; an order id is filled in
        // even though the info gives none.
        JSONObject pay = events.getJSONObject(5).getJSONObject("properties");
        assertFalse(pay.getString("game_orderid").isEmpty());
    }

    @Test
    public void eventSubAppIdFallsBackToAbTestGroup() throws Exception {
        // After an AB test sub_app_id is set, events carry it as their sub_app_id.
        bridge.setABTestFlag("{\"sub_app_id\":\"3003\"}");
        bridge.logEvent("-8", "{\"customEventName\":\"boss\"}");
        JSONArray events = new JSONArray(bridge.callStringFunction("analytics", "getPendingEvents", ""));
        assertEquals("3003", events.getJSONObject(events.length() - 1).getJSONObject("properties").getString("sub_app_id"));
    }

    @Test
    public void customFunctionsReachPlugins() throws Exception {
        bridge.callFunction("analytics", "taAction", "{\"functionName\":\"taTrack\",\"eventName\":\"level_up\"}");
        String events = bridge.callStringFunction("analytics", "getPendingEvents", "");
        assertTrue(events.contains("\"level_up\""));
        // callStringFunction both returns the events and loads a getPendingEventsCallback with the
        // same text into the page.
        assertEquals(events, lastArg(awaitUrl("javascript:RSDKClient.getPendingEventsCallback(")));

        bridge.callCustomFunctionWithCallback("iap", "reqProducts", "gem_1,gem_2");
        String url = awaitUrl("javascript:RSDKClient.reqProductsCallback(");
        // The comma-separated product ids come back as a JSON array under "unavailable".
        assertEquals("[\"gem_1\",\"gem_2\"]", new JSONObject(lastArg(url)).getJSONArray("unavailable").toString());
    }

    @Test
    public void textWithAnApostropheReachesThePageWhole() throws Exception {
        // Callback arguments are quoted with single quotes, as in checkHasAdCallback('0'), so an
        // apostrophe must reach the page without cutting the argument short.
        bridge.login("{\"name\":\"O'Neil\"}");
        JSONObject user = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,")));
        assertEquals("{\"name\":\"O'Neil\"}", user.getString("custom_data"));

        bridge.callCustomFunctionWithCallback("iap", "reqProducts", "dragon's_egg");
        JSONObject products = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.reqProductsCallback(")));
        assertEquals("dragon's_egg", products.getJSONArray("unavailable").getString(0));
    }

    @Test
    public void shellQueries() throws Exception {
        // getSubAppId returns the id and also loads a callback carrying it.
        assertEquals("1001", bridge.getSubAppId());
        awaitUrl("javascript:RSDKClient.getSubAppIdCallback('1001')");
        assertEquals("1", bridge.getVersion());
        assertEquals("1", bridge.getVersionCode());
        awaitUrl("javascript:RSDKClient.getVersionCodeCallback && RSDKClient.getVersionCodeCallback('1')");
        assertEquals("1", bridge.getNetworkStatus());
        // The answer matches the API level the Robolectric run reports.
        assertEquals("35", bridge.getAndroidAPILevel());
        bridge.getDeviceInfo();
        JSONObject device = new JSONObject(lastArg(awaitUrl("javascript:RSDKClient.getDeviceInfoCallback(")));
        assertEquals("com.elrirel.gd", device.getString("packageName"));
        assertEquals(1, device.getInt("versionCode"));

        bridge.copyToClipboard("{\"msg\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.loadUrl("{\"url\":\"http://127.0.0.1:18080/level2.html\"}");
        awaitUrl("http://127.0.0.1:18080/level2.html");
        bridge.openUrl("{\"url\":\"\"}");
        // An empty url opens the store page for the app's own package through a market: URI.
        assertEquals("market://details?id=com.elrirel.gd", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, and
        // the second openUrl must survive that.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openUrl("{\"url\":\"\"}"); // no store app on this device: nothing opens, the app goes on

        bridge.keepScreenOn();
        bridge.setDebugEnabled();
        bridge.disposeDebugEnabled();
        idle();
        // Only keepScreenOn's window flag is checked; the two debug calls just must not throw.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A new common sub app id reloads the game page and becomes what getSubAppId answers.
        bridge.reciveCommonSubAppId("{\"commonSubAppId\":\"2002\",\"gameLanguage\":\"en\"}");
        awaitUrl(GAME_URL);
        assertEquals("2002", bridge.getSubAppId());
        assertEquals("2002", MainActivity.getKeyAreaCommonSupAppId());
        idle();
        // A later AB test sub_app_id replaces it, again with a reload.
        bridge.setABTestFlag("{\"sub_app_id\":\"3003\"}");
        awaitUrl(GAME_URL);
        assertEquals("3003", bridge.getSubAppId());

        bridge.goExit();
        idle();
        // goExit finishes the activity once the looper has run.
        assertTrue(activity.isFinishing());
    }
}
