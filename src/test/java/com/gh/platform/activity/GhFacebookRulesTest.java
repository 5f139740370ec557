/*
 * Robolectric tests for the Facebook flows when the user is not signed in, lacks the friends
 * permission or gives an incomplete invite: the activity starts a sign-in, and
 * GhFacebookTestSupport.signIn either completes it under a name or cancels it with null. Each test
 * starts signed out with an empty graph. A cancelled sign-in gives code 302 for app requests and
 * an empty list for friends, while an invite with no title gives 401.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookGraph;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.util.GHUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Sign-in fallbacks, refused invites and the friend picker. */
@RunWith(RobolectricTestRunner.class)
public class GhFacebookRulesTest {

    @Before
    public void setUp() {
        FacebookGraph.reset();
        // No token at the start, so every activity here must start its own sign-in.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void appRequestsSignInFirstWhenNobodyIsSignedIn() {
        GhFacebookTestSupport cancelled = new GhFacebookTestSupport().run(new GhFacebookGetAppRequestsActivity(), null);
        // Cancelling the sign-in answers app requests with code 302.
        cancelled.signIn(null);
        assertEquals(302, JSON.parseObject(cancelled.result(16), FaceBookGetAppRequestsResult.class).getCode());

        GhFacebookTestSupport signed = new GhFacebookTestSupport().run(new GhFacebookGetAppRequestsActivity(), null);
        signed.signIn("ann");
        String annId = AccessToken.getCurrentAccessToken().getUserId();
        // The request is added after the "signed" run has already answered, so only the "again"
        // run sees it.
        FacebookGraph.addRequest("300001", Collections.singletonList(annId), "hi");
        GhFacebookTestSupport again = new GhFacebookTestSupport().run(new GhFacebookGetAppRequestsActivity(), null);
        FaceBookGetAppRequestsResult first = JSON.parseObject(signed.result(16), FaceBookGetAppRequestsResult.class);
        FaceBookGetAppRequestsResult second = JSON.parseObject(again.result(16), FaceBookGetAppRequestsResult.class);
        assertEquals(annId, first.getFbUserId());
        assertTrue(first.getFromBeanSet().isEmpty());
        assertEquals(Collections.singleton("300001"), second.getFromBeanSet());
    }

    @Test
    public void friendListWithoutPermissionSignsInAndGivesTheListAsked() {
        String mode = GHUtil.toExtraJsonWithEnumToString(GetFBFriendsMode.GET_FRIENDS);
        GhFacebookTestSupport first = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(), mode);
        // Before sign-in no result is sent back.
        assertNull(first.result(13));
        first.signIn("bob");
        // Ann's graph was still empty when the sign-in completed, so the list is "[]".
        assertEquals("[]", first.result(13));
        String bobId = AccessToken.getCurrentAccessToken().getUserId();
        FacebookGraph.addFriend(bobId, "200001", "Ann", false);
        FacebookGraph.addFriend(bobId, "200002", "Cid", true);

        // The token drops user_friends, so the second run must sign in again before it can list
        // friends.
        AccessToken.setCurrentAccessToken(new AccessToken(bobId, new HashSet<>(Arrays.asList("public_profile"))));
        GhFacebookTestSupport second = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(), mode);
        second.signIn("bob");
        List<GHFBFriend> list = JSON.parseArray(second.result(13), GHFBFriend.class);
        assertEquals(1, list.size());
        // In GET_FRIENDS mode only Cid, added with true, is returned.
        assertEquals("Cid", list.get(0).getName());
    }

    @Test
    public void friendListSignInCancelledOrFriendsRefusedAnswersAnEmptyList() {
        GhFacebookTestSupport cancelled = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(), null);
        cancelled.signIn(null);
        assertEquals("[]", cancelled.result(13));

        GhFacebookTestSupport refused = new GhFacebookTestSupport().run(new GhFacebookGetInvitableFriActivity(), null);
        // The pending sign-in Intent is edited to ask only for public_profile, so the sign-in
        // grants no friends permission.
        shadowOf(refused.host).peekNextStartedActivityForResult().intent
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList("public_profile")));
        refused.signIn("bob");
        assertEquals("[]", refused.result(13));
        // The answer is an empty list, and no second sign-in is started after the refusal.
        assertNull(shadowOf(refused.host).getNextStartedActivityForResult());
    }

    @Test
    public void inviteNeedsATitleAndWithoutFriendsTheUserPicks() {
        GhFacebookTestSupport.signInGh("u1", "s1");
        AccessToken.setCurrentAccessToken(new AccessToken("100001", new HashSet<>(Arrays.asList("user_friends"))));
        FacebookGraph.addFriend("100001", "200001", "Ann", false);
        FacebookGraph.addFriend("100001", "200002", "Bob", false);

        FacebookInviteFrisContent content = new FacebookInviteFrisContent();
        content.setMessage("Play with me");
        // The content has a message but no title and no friends, and the result is code 401.
        GhFacebookTestSupport untitled = new GhFacebookTestSupport().run(new GhFacebookInviteFriendsActivity(), GHUtil.toExtraJson(content));
        assertEquals(401, JSON.parseObject(untitled.result(14), FaceBookInviteFrisResult.class).getCode());

        content.setTitle("Join me");
        GhFacebookTestSupport picked = new GhFacebookTestSupport().run(new GhFacebookInviteFriendsActivity(), GHUtil.toExtraJson(content));
        // With a title but no friend list, the user picks 200002 from the friend picker, and only
        // that id is reported as invited.
        assertTrue(picked.answer(true, "200002"));
        FaceBookInviteFrisResult result = JSON.parseObject(picked.result(14), FaceBookInviteFrisResult.class);
        assertEquals(200, result.getCode());
        assertEquals(Collections.singletonList("200002"), result.getInvitedFriendsIdList());
    }
}
