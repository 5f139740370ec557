/*
 * Exercises the analytics path of RSDKPlatform under Robolectric. Each test resets and initialises
 * the static SDK state through RsdkTestSupport, then sends events through loginAnalytics,
 * RSDKAnalytics.logEvent or the generic callFunction bridge. It reads the events back as a JSON
 * array from the analytics getPendingEvents string function. That list also holds the events init
 * emits on its own, so assertions either count from index 0 or look only at the last entry.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.peltetra.framework.AnalyticsTrack;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.java.RSDKAnalytics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RsdkAnalyticsTest {

    @Test
    public void analyticsAndCustomFunctionsReachThePluginAndIdsComeFromTheAsset() throws Exception {
        // The recorder is needed only for init; initialised checks its init answer and clears it.
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);
        RSDKPlatform platform = RSDKPlatform.getInstance();

        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("role1");
        info.setGameUserName("Hero");
        info.setZoneID("3");
        info.setZoneName("S3");
        info.setRegistTimestamp("1700000000");
        platform.loginAnalytics(info);
        // callFunction with type "analytics" and a JSON argument whose functionName is taTrack is
        // expected to queue an event named by eventName.
        platform.callFunction("analytics", "taAction", "{\"functionName\":\"taTrack\",\"eventName\":\"level_up\"}");
        // getPendingEvents answers with a string, and parsing it as a JSONArray fails the test if
        // the answer is anything but an array.
        JSONArray events = new JSONArray(platform.callStringFunction("analytics", "getPendingEvents", ""));

        // init logs activated_app and tracks rsdk_init_success, then the two calls above
        assertEquals(4, events.length());
        assertEquals("activated_app", events.getJSONObject(0).getString("event"));
        assertEquals("rsdk_init_success", events.getJSONObject(1).getString("event"));
        JSONObject login = events.getJSONObject(2);
        assertEquals("completed_login", login.getString("event"));
        JSONObject props = login.getJSONObject("properties");
        assertEquals("role1", props.getString("game_user_id"));
        assertEquals("3", props.getString("server_id"));
        // The AnalyticsInfo above sets no level, and the login event carries "0" for it.
        assertEquals("0", props.getString("level"));
        assertEquals("level_up", events.getJSONObject(3).getString("event"));

        // Neither id is set anywhere in this test, so both values come from configuration the
        // platform read during init.
        assertEquals("1001", platform.getSubAppId());
        assertEquals("1000", platform.getChannelAppId());
    }

    @Test
    public void eventWithoutInfoIsSentWithDefaults() throws Exception {
        RsdkTestSupport.initialised(new RsdkTestSupport.Recorder());
        // A null info argument is accepted, and the event is still queued with default properties.
        RSDKAnalytics.getInstance().logEvent("700297", "completed_registration", null);
        JSONArray events = new JSONArray(RSDKPlatform.getInstance().callStringFunction("analytics", "getPendingEvents", ""));
        // Only the last event is checked because the init events come before it; its default level
        // is "1", unlike the "0" that a login without a level gets.
        assertEquals("1", events.getJSONObject(events.length() - 1).getJSONObject("properties").getString("level"));
    }

    @Test
    public void customFunctionsReachTheAnalyticsPluginsWhenThereAreSeveral() throws Exception {
        // reset empties the plugin maps, and the AnalyticsTrack put into _analyticsPlugins below
        // goes in before init, so the platform may hold more than one analytics plugin when
        // callFunction dispatches.
        RsdkTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.<Map<String, Object>>getStaticField(PluginWrapper.class, "_analyticsPlugins")
                .put("700005", new AnalyticsTrack(activity));
        RSDKPlatform platform = RSDKPlatform.getInstance();
        platform.init(activity, "key", "secret", "private", new RsdkTestSupport.Recorder());
        // init answers on the main looper, so the queue is drained before any call that needs a
        // finished init.
        RsdkTestSupport.idle();

        platform.callFunction("analytics", "taAction", "{\"functionName\":\"taTrack\",\"eventName\":\"level_up\"}");
        JSONArray events = new JSONArray(platform.callStringFunction("analytics", "getPendingEvents", ""));
        // The taTrack event must still reach the plugin that answers getPendingEvents, even with
        // the extra plugin registered.
        assertEquals("level_up", events.getJSONObject(events.length() - 1).getString("event"));
    }
}
