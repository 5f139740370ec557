/*
 * Sends a ShareInfo through RSDKPlatform.share and rgShare after init and checks the JSON each
 * answers with. It also checks that share fails once the device has no active network.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.peltetra.framework.controller.info.ShareInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsdkShareTest {

    private static ShareInfo shareInfo() {
        ShareInfo info = new ShareInfo();
        info.setCaption("Join me");
        info.setDescription("A game");
        info.setLink("https://example.invalid/game");
        info.setPictureUrl("https://example.invalid/p.png");
        // The callback is passed as a quoted JSON string, and a successful share returns it
        // unquoted as callbackHandler.
        info.setCallback("\"cb7\"");
        return info;
    }

    @Test
    public void shareThroughShareDebugSucceedsOnlineAndFailsOffline() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        Activity activity = RsdkTestSupport.initialised(recorder);

        RSDKPlatform.getInstance().share(shareInfo(), recorder);
        RsdkTestSupport.idle();
        // Going offline between the two shares, each drained on its own, lets the first succeed
        // and the second fail.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RSDKPlatform.getInstance().share(shareInfo(), recorder);
        RsdkTestSupport.idle();

        assertEquals(Arrays.asList("onShareSuccess:{\"success\":1,\"callbackHandler\":\"cb7\"}",
                "onShareFail:Network error!"), recorder.calls);
    }

    @Test
    public void rgShareAnswersItsListener() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);

        RSDKPlatform.getInstance().rgShare(shareInfo(), recorder);
        RsdkTestSupport.idle();

        // rgShare answers through the same ShareListener with the same JSON as share.
        assertEquals(Arrays.asList("onShareSuccess:{\"success\":1,\"callbackHandler\":\"cb7\"}"), recorder.calls);
    }
}
