/*
 * Covers the non-payment channel features: account binding, user switching, social info, customer
 * service, ads and currency. They are reached directly on RSDKPlatform and through PlatformUtil's
 * string-command bridge. Most tests start from RsdkTestSupport.initialised or the signedIn helper,
 * then drain the main looper with idle so that posted callbacks land in order in the Recorder's
 * calls list. The bridge test instead collects "cmd|code|info" strings from the callback handed to
 * PlatformUtil.initSDK.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltetra.framework.SocialGraph;
import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user-channel functions, social, customer-service and ad plugins, from RSDKPlatform and the command bridge. */
@RunWith(RobolectricTestRunner.class)
public class RsdkChannelTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Recorder and no calls
     * carry over.
     */
    private final RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();

    /** Inits RSDK and signs in; returns the signed-in user id. */
    private String signedIn() throws Exception {
        RsdkTestSupport.initialised(recorder);
        RSDKPlatform.getInstance().login("", recorder);
        RsdkTestSupport.idle();
        // Clearing drops onLoginSuccess so that a test's first recorded call is its own; the
        // signed-in user stays in recorder.user.
        recorder.calls.clear();
        return recorder.user.getUserId();
    }

    @Test
    public void userChannelFunctionsAnswer() throws Exception {
        RsdkTestSupport.reset();
        List<String> answers = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda turns every bridge answer into "cmd|code|info", so answers compare as plain
        // strings.
        PlatformUtil.initSDK(activity, "key", "secret", "private", (cmd, code, info) -> answers.add(cmd + "|" + code + "|" + info));
        RsdkTestSupport.idle();
        PlatformUtil.visitCmd("sdkcmd_login", "");
        RsdkTestSupport.idle();
        // answers.get(0) is treated as the init answer and get(1) as the login answer; the JSON
        // after the "sdkcmd_login|0|" prefix carries the userId.
        String first = new JSONObject(answers.get(1).substring("sdkcmd_login|0|".length())).getString("userId");
        answers.clear();

        // The first bind succeeds with the pid and a bind list of just "account"; the second bind
        // of the same account is refused, which shows the binding is kept between calls.
        RSDKPlatform.getInstance().bindAccount(recorder);
        RsdkTestSupport.idle();
        RSDKPlatform.getInstance().bindAccount(recorder);
        RsdkTestSupport.idle();
        assertEquals(Arrays.asList("onBindSuccess:{\"pid\":\"" + first + "\",\"bind_list\":[\"account\"]}",
                "onBindFail:account already bound"), recorder.calls);

        // Both commands are issued before a single idle; they answer in issue order, each with the
        // bind list after its change.
        PlatformUtil.visitCmd("sdkcmd_bindfacebook", "");
        PlatformUtil.visitCmd("sdkcmd_unbindfacebook", "");
        RsdkTestSupport.idle();
        assertEquals(Arrays.asList("sdkcmd_bindfacebook|0|[\"account\",\"facebook\"]", "sdkcmd_unbindfacebook|0|[\"account\"]"), answers);

        answers.clear();
        // A switch to a new user yields three answers: the second is a fresh login and the third
        // is the switch itself; the first is not checked.
        PlatformUtil.visitCmd("sdkcmd_switch_new_user", "");
        RsdkTestSupport.idle();
        assertEquals(3, answers.size());
        assertTrue(answers.get(1), answers.get(1).startsWith("sdkcmd_login|0|"));
        String next = new JSONObject(answers.get(1).substring("sdkcmd_login|0|".length())).getString("userId");
        // The new user id must differ from the one signed in before.
        assertNotEquals(first, next);
        assertTrue(answers.get(2), answers.get(2).startsWith("sdkcmd_switch_new_user|0|"));
        JSONObject switched = new JSONObject(answers.get(2).substring("sdkcmd_switch_new_user|0|".length()));
        // The switch answer splits the user id into pid_prefix and pid, and joined back they equal
        // the new login's userId.
        assertEquals(next, switched.getString("pid_prefix") + switched.getString("pid"));
    }

    @Test
    public void socialAnswersMyInfoFriendsAndInvite() throws Exception {
        String me = signedIn();
        // The two friends differ in the third argument, yet both come back from getFriendsInfo in
        // the order they were added.
        SocialGraph.addFriend("f1", "Ann", true);
        SocialGraph.addFriend("f2", "Bo", false);

        RSDKPlatform.getInstance().getMyInfo(recorder);
        RSDKPlatform.getInstance().getFriendsInfo(recorder);
        RSDKPlatform.getInstance().invite("Come play", recorder);
        RsdkTestSupport.idle();

        // The calls are read by index because all three requests were queued before one idle and
        // answer in that order.
        assertEquals("onGetMyInfoSuccess:{\"id\":\"" + me + "\",\"picture\":\"icon\"}", recorder.calls.get(0));
        JSONArray friends = new JSONArray(recorder.calls.get(1).substring("onGetFriendsInfoSuccess:".length()));
        assertEquals("Ann Bo", friends.getJSONObject(0).getString("name") + " " + friends.getJSONObject(1).getString("name"));
        // With two friends added, the invite reports a count of 1 and echoes the message.
        assertEquals("onInviteSuccess:{\"message\":\"Come play\",\"invites\":1}", recorder.calls.get(2));
    }

    @Test
    public void customerServiceGetsRole() throws Exception {
        RsdkTestSupport.initialised(recorder);
        CustomerServiceInfo role = new CustomerServiceInfo();
        role.setGameUserId("role1");
        role.setGameUserName("Hero");
        role.setZoneId("3");
        role.setLevel(12);

        // Both calls take effect without draining the looper, because getShown is read straight
        // afterwards with no idle in between.
        RSDKPlatform.getInstance().showCustomerService(role);
        RSDKPlatform.getInstance().showChatService(role);

        // "600030" is one of the RSDKUser plugin ids loaded by init (see RsdkInitTest); its
        // getShown function lists each view opened, with the role passed in.
        JSONArray shown = new JSONArray(RSDKUser.getInstance().callStringFunction("600030", "getShown"));
        assertEquals(2, shown.length());
        for (int i = 0; i < 2; i++) {
            // tags is itself a JSON string inside each entry, so it needs a second parse.
            JSONObject tags = new JSONObject(shown.getJSONObject(i).getString("tags"));
            assertEquals(i == 0 ? "faq" : "chat", shown.getJSONObject(i).getString("view"));
            assertEquals("role1 Hero 12 3", tags.getString("roleId") + " " + tags.getString("roleName") + " "
                    + tags.getInt("level") + " " + tags.getString("zoneId"));
        }
    }

    @Test
    public void adPluginAnswersEachAdAndLoginStaysWithSignIn() throws Exception {
        // The signed-in user id carries the "600008_" prefix, the same prefix RsdkLoginTest
        // checks.
        assertTrue(signedIn().startsWith("600008_"));
        for (String adId : new String[] {"reward_gold_1", "interstitial_2"}) {
            // Each ad id gets a fresh list, so each pass checks exactly one answer; a failure
            // would be logged as "code:reason".
            List<String> answers = new ArrayList<String>();
            RSDKPlatform.getInstance().showAd("{\"adId\":\"" + adId + "\"}", new RSDKPlatformInterface.AdListener() {
                @Override public void onSuccess(String shown) { answers.add("ok:" + shown); }
                @Override public void onFail(String code, String reason) { answers.add(code + ":" + reason); }
            });
            RsdkTestSupport.idle();
            // On success the ad id comes back as the shown string.
            assertEquals(Arrays.asList("ok:" + adId), answers);
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void currencyInfoIsTheLocalesCurrency() throws Exception {
        // The de-rDE qualifier sets the device locale to German in Germany, and getCurrencyInfo
        // answers with that locale's currency.
        Activity activity = RsdkTestSupport.initialised(recorder);
        assertEquals("EUR", RSDKPlatform.getInstance().getCurrencyInfo(activity));
    }
}
