/*
 * Robolectric tests for the Facebook invite, friend list, app request and app invite activities,
 * checking the JSON results they hand back, each identified by a type number from 13 to 16. Every
 * test starts from a reset graph holding two friends of ME and a current token for ME with
 * user_friends. Each activity runs through GhFacebookTestSupport, whose answer confirms or cancels
 * the dialog and whose result reads the JSON sent back for a given type. Invited ids are stored
 * per GH user and server, and the app request test relies on invites from earlier in the same
 * test.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.FacebookGraph;
import com.gh.platform.util.GHFacebookInviteFriendPreferences;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.util.GHUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Invites, friend lists, app requests and app invites, with the results the game parses (GHSDKTest types 13-16). */
@RunWith(RobolectricTestRunner.class)
public class GhFacebookFriendsTest {
    /**
     * The Facebook id of the signed-in user in most tests.
     */
    private static final String ME = "100001";

    @Before
    public void setUp() {
        FacebookGraph.reset();
        // The last argument decides which list a friend falls in: Ann (false) is returned as
        // invitable, Bob (true) by GET_FRIENDS.
        FacebookGraph.addFriend(ME, "200001", "Ann", false);
        FacebookGraph.addFriend(ME, "200002", "Bob", true);
        AccessToken.setCurrentAccessToken(new AccessToken(ME, new HashSet<>(Arrays.asList("public_profile", "user_friends"))));
    }

    @After
    public void tearDown() {
        // Clears the token so no sign-in leaks into the next test.
        AccessToken.setCurrentAccessToken(null);
    }

    private static FaceBookInviteFrisResult invite(String... ids) {
        FacebookInviteFrisContent content = new FacebookInviteFrisContent();
        content.setTitle("Join me");
        content.setMessage("Play with me");
        // Only ids are set on each friend; the activity needs nothing more to send the invite.
        GHFBFriend[] friends = new GHFBFriend[ids.length];
        for (int i = 0; i < ids.length; i++) {
            friends[i] = new GHFBFriend();
            friends[i].setId(ids[i]);
        }
        content.setInvitedFriList(Arrays.asList(friends));
        GhFacebookTestSupport run = new GhFacebookTestSupport().run(new GhFacebookInviteFriendsActivity(), GHUtil.toExtraJson(content));
        // answer(true) confirms the invite dialog and must succeed before the type-14 result
        // exists.
        assertTrue(run.answer(true));
        return JSON.parseObject(run.result(14), FaceBookInviteFrisResult.class);
    }

    @Test
    public void inviteFriendsReportsNewIdsAndKeepsThemPerUserAndServer() {
        GhFacebookTestSupport.signInGh("u1", "s1");
        // A first invite of two new ids returns code 200 and lists both as new.
        FaceBookInviteFrisResult first = invite("200001", "200002");
        assertEquals(200, first.getCode());
        assertEquals(ME, first.getMyFBId());
        assertEquals(Arrays.asList("200001", "200002"), first.getInvitedFriendsIdList());
        GHFacebookInviteFriendPreferences prefs = new GHFacebookInviteFriendPreferences(RuntimeEnvironment.getApplication());
        // Stored ids are kept under the GH user and server; the same user on server "s2" has none.
        assertEquals(new HashSet<>(Arrays.asList("200001", "200002")), prefs.getInvitedFriends("u1", "s1"));
        assertTrue(prefs.getInvitedFriends("u1", "s2").isEmpty());

        // Inviting 200001 again gives code 201, with no new ids (null list, count 0), while the
        // full list still names it.
        FaceBookInviteFrisResult again = invite("200001");
        assertEquals(201, again.getCode());
        assertEquals(0, again.getNumOfInvited());
        assertNull(again.getInvitedFriendsIdList());
        assertEquals(Arrays.asList("200001"), again.getAllInvitedFriendsIdList());
    }

    @Test
    public void friendListsFollowTheMode() {
        // A null extra asks for the default list, which gives the invitable friend Ann with a
        // picture URL built from her id.
        GhFacebookTestSupport invitable = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(), null);
        List<GHFBFriend> list = JSON.parseArray(invitable.result(13), GHFBFriend.class);
        assertEquals(1, list.size());
        assertEquals("Ann", list.get(0).getName());
        assertEquals("https://graph.facebook.com/200001/picture", list.get(0).getPictureUrl());

        GhFacebookTestSupport friends = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(),
                GHUtil.toExtraJsonWithEnumToString(GetFBFriendsMode.GET_FRIENDS));
        list = JSON.parseArray(friends.result(13), GHFBFriend.class);
        assertEquals(1, list.size());
        assertEquals("200002", list.get(0).getId());
        // The host activity finishes once it has answered.
        assertTrue(friends.host.isFinishing());
    }

    @Test
    public void appRequestsGiveTheSenders() {
        GhFacebookTestSupport.signInGh("u1", "s1");
        // ME invites 200001; next the user switches to 200002, who invites 200001 as well.
        invite("200001");
        AccessToken.setCurrentAccessToken(new AccessToken("200002", new HashSet<>(Arrays.asList("public_profile"))));
        invite("200001");
        // Signed in as 200001, the app requests must name both senders and no one else.
        AccessToken.setCurrentAccessToken(new AccessToken("200001", new HashSet<>(Arrays.asList("public_profile"))));

        GhFacebookTestSupport run = new GhFacebookTestSupport().run(new GhFacebookGetAppRequestsActivity(), null);
        FaceBookGetAppRequestsResult result = JSON.parseObject(run.result(16), FaceBookGetAppRequestsResult.class);
        assertEquals(200, result.getCode());
        assertEquals("200001", result.getFbUserId());
        assertEquals(new HashSet<>(Arrays.asList(ME, "200002")), result.getFromBeanSet());
    }

    @Test
    public void appInviteReportsItsResultCode() {
        FacebookAppInviteContent content = new FacebookAppInviteContent();
        content.setAppLinkUrl("https://fb.me/applink");
        content.setPromotionDetailsMsg("gift");
        content.setPromotionDetailsCode("123456");
        GhFacebookTestSupport sent = new GhFacebookTestSupport().run(new GhFacebookAppInviteActivity(), GHUtil.toExtraJson(content));
        // A confirmed invite answers code 200 and a cancelled one (below) answers 302.
        assertTrue(sent.answer(true));
        assertEquals(200, (int) JSON.parseObject(sent.result(15)).getInteger("code"));

        GhFacebookTestSupport cancelled = new GhFacebookTestSupport().run(new GhFacebookAppInviteActivity(), GHUtil.toExtraJson(content));
        assertTrue(cancelled.answer(false));
        assertEquals(302, (int) JSON.parseObject(cancelled.result(15)).getInteger("code"));
    }
}
