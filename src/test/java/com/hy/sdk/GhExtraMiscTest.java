/*
 * Covers four smaller HYSDK entry points, each checked through the got callbacks, the latest
 * dialog or the review counter. object opens GhExtraObjectScreen inside GHSDKActivity, which the
 * test builds itself from the started intent. The product list needs a logged-in user with a saved
 * role, plus a catalog set up by sellGems. showTips is answered with pressOk. googleEvaluate is
 * called before and after a start that turned comments on.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.activity.GHSDKActivity;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhExtraMiscTest extends GhExtraTestSupport {

    /** HYSDK.object opens the named screen through GHSDKActivity; its code-10 answer is onSDKObject. */
    @Test
    public void objectAnswersWithCallback99() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "guild");
        // Passes the screen's class name, with a map the screen echoes back as "hello " plus name.
        HYSDK.object(game, GhExtraObjectScreen.class.getName(), map);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GHSDKActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started activities by itself. Setting this one up runs the
        // proxied screen's onCreate, which posts code 10; idle then delivers it as the object
        // callback.
        Robolectric.buildActivity(GHSDKActivity.class, intent).setup();
        idle();
        assertEquals(List.of("object:hello guild"), got);
    }

    /** getInternationalProductList gives the server's items Play sells, with Play's prices (callback 7). */
    @Test
    public void productListCarriesPlayPrices() throws Exception {
        login();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        sellGems();
        HYSDK.getInternationalProductList(game);
        pumpUntil(() -> !got.isEmpty());
        // The callback is "products:" followed by a JSON array; stripping the prefix leaves the
        // array to parse.
        JSONArray list = JSON.parseArray(got.get(0).substring("products:".length()));
        assertEquals(2, list.size());
        assertEquals("gems_100", list.getJSONObject(0).getString("productid"));
        // The price comes from Play's product details, while productid and point come from the
        // server's items.
        assertEquals("$0.99", list.getJSONObject(0).getString("price"));
        assertEquals(500, list.getJSONObject(1).getIntValue("point"));
    }

    /** showTips shows the text with an OK button that calls the game back. */
    @Test
    public void showTipsCallsBackOnOk() {
        List<String> pressed = new ArrayList<>();
        HYSDK.showTips(game, "Server restarts in 5 minutes", () -> pressed.add("ok"));
        idle();
        assertEquals("Server restarts in 5 minutes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        pressOk();
        assertEquals(List.of("ok"), pressed);
    }

    /**
     * googleEvaluate asks Play for a review only when the config server
     * turned comments on (commentOn set on the stand-in, then the SDK's start).
     */
    @Test
    public void googleEvaluateFollowsCommentSwitch() throws Exception {
        int before = ReviewManager.getLaunchedFlows();
        HYSDK.googleEvaluate(game);
        idle();
        // Comments are off until the config says otherwise, so no review flow is launched yet.
        assertEquals(before, ReviewManager.getLaunchedFlows());
        server.setCommentOn(true);
        HYSDK.start(game);
        // start opens GhCheckVersionActivity, which must be built here for start to finish.
        // Waiting for "start:true" ensures the config with commentOn has loaded before
        // googleEvaluate is called again.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> got.contains("start:true"));
        HYSDK.googleEvaluate(game);
        idle();
        assertEquals(before + 1, ReviewManager.getLaunchedFlows());
    }
}
