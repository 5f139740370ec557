package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrirel.ads.AdManager;
import com.elrirel.samsungcore.SamsungAgent;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.plugin.GHPluginLoader;
import com.hy.hwcore.HWManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GhExtraStoreAgentTest extends GhExtraTestSupport {

    /** On a Samsung build a saved role makes the Samsung agent check missed purchases; paying is not completed. */
    @Test
    public void samsungBuildChecksMissedPurchasesAfterSavedRole() {
        GHPluginLoader.getInstance().getResInfo(game).setPlatform("Samsung");
        login();
        HYSDK.saveRoleName(game, "r5", "Archer", "7");
        List<Map<String, Object>> checks = SamsungAgent.getPayMissChecks();
        Map<String, Object> check = checks.get(checks.size() - 1);
        assertEquals("r5", check.get("roleId"));
        assertEquals("S1", check.get("serverCode"));
        assertEquals(uid, check.get("userId"));

        SamsungAgent.addProduct("gem100", 100);
        SamsungSDK.pay(game, "gem100");
        idle();
        assertEquals(List.of("pay:false:0"), got);
    }

    /** On a Huawei build a saved role runs the Huawei core's missed-purchase check; its product list is callback 7. */
    @Test
    public void huaweiBuildChecksMissedPurchasesAfterSavedRole() {
        GHPluginLoader.getInstance().getResInfo(game).setPlatform("HW");
        login();
        HYSDK.saveRoleName(game, "r6", "Monk", "3");
        List<String> calls = HWManager.getCalls();
        assertEquals("payMiss", calls.get(calls.size() - 1));

        HWManager.addProduct("gem50", 50);
        HuaWeiSDK_V2.getPayList(game);
        idle();
        assertEquals(List.of("products:[{\"payId\":\"gem50\",\"point\":50}]"), got);
    }

    /** On a Huawei build the Huawei login is the logged-in user; the game checks its server and saves a role. */
    private String huaweiLoginServerAndRole() throws Exception {
        GHPluginLoader.getInstance().getResInfo(game).setPlatform("HW");
        HuaWeiSDK_V2.login(game);
        pumpUntil(() -> !got.isEmpty());
        String userId = got.get(0).substring("login:".length());
        server.addGameServer("GD", "S2", "Server Two", 1, "10.0.0.2", "7002", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("serverCode", "S2");
        HYSDK.checkServer(game, map);
        Robolectric.buildActivity(GHSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> got.size() == 2);
        HYSDK.saveRoleName(game, "r8", "Druid", "4");
        return userId;
    }

    /** Huawei login → onSDKLogin; check server and a saved role → the role is kept, the Huawei missed-purchase check runs. */
    @Test
    public void huaweiLoginThenRoleRunsTheMissedPurchaseCheck() throws Exception {
        String userId = huaweiLoginServerAndRole();
        assertEquals(List.of("login:" + userId, "server:S2"), got);
        assertEquals("r8", GHLib.getInstance().getRoleInfo(game, userId).getRoleId());
        List<String> calls = HWManager.getCalls();
        assertEquals("payMiss", calls.get(calls.size() - 1));
    }

    /** Huawei pay asks the core with the product, the role and the chosen server; unpaid → onSDKPay(false). */
    @Test
    public void huaweiPayAsksTheCoreWithRoleAndServer() throws Exception {
        huaweiLoginServerAndRole();
        got.clear();
        HWManager.addProduct("gem50", 50);
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "gem50");
        HuaWeiSDK_V2.pay(game, map);
        idle();
        List<String> calls = HWManager.getCalls();
        String pay = calls.get(calls.size() - 1);
        assertTrue(pay, pay.startsWith("pay{") && pay.contains("payId=gem50") && pay.contains("roleId=r8")
                && pay.contains("serverCode=S2"));
        assertEquals(List.of("pay:false:0"), got);
    }

    /** AdsSDK asks the ad agent for an ad with the player's user, role and server; none is filled. */
    @Test
    public void adsAskTheAdAgentForThePlayer() {
        login();
        HYSDK.saveRoleName(game, "r7", "Rogue", "9");
        AdsSDK ads = new AdsSDK(game);
        ads.loadAd("reward_video");
        ads.showAd("reward_video");
        List<String> requests = AdManager.getRequests();
        String last = requests.get(requests.size() - 1);
        assertTrue(last.startsWith("reward_video{"));
        assertTrue(last.contains("roleId=r7") && last.contains("serverCode=S1") && last.contains("userId=" + uid));
    }

    /** A Huawei login result whose server has no repair notice still reaches the game. */
    @Test
    public void huaweiLoginWithServerWithoutNoticeReachesTheGame() throws Exception {
        java.lang.reflect.Field handler = HuaWeiSDK_V2.class.getDeclaredField("handlerData");
        handler.setAccessible(true);
        HuaWeiSDK_V2.mActivity = game;
        org.json.JSONObject user = new org.json.JSONObject().put("userid", "hw1").put("sessionid", "s1")
                .put("token", "t1").put("currentType", 41).put("showname", "Huawei player");
        org.json.JSONObject server = new org.json.JSONObject().put("servercode", "S2").put("address", "10.0.0.2")
                .put("gamecode", "GD").put("port", "7002").put("status", 1).put("serverName", "Server Two");
        ((android.os.Handler) handler.get(null)).obtainMessage(21,
                new org.json.JSONObject().put("user", user).put("server", server)).sendToTarget();
        idle();
        assertEquals(List.of("login:hw1"), got);
    }
}
