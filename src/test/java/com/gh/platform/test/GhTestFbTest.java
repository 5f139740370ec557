/*
 * Tests TestFbActivity's friend lists and its game request. Before each test, FacebookGraph is
 * reset and given three friends of ME, an access token for ME is set, and the user signs in,
 * checks the server and opens the Facebook screen. The token is cleared afterwards. load taps a
 * list button, runs the friend-list screen that tap starts, and reads the names from the list's
 * rows.
 */
package com.gh.platform.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.facebook.AccessToken;
import com.facebook.FacebookDialogActivity;
import com.facebook.FacebookGraph;
import com.gh.platform.activity.GhFacebookGetInvitableFriActivity;
import com.gh.platform.activity.GhFacebookInviteFriendsActivity;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.listener.FacebookInviteFriendsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** TestFbActivity (TestActivity's Facebook friends button): friend lists and a game request to the ticked friends. */
@RunWith(RobolectricTestRunner.class)
public class GhTestFbTest extends GhTestScreenBase {
    private static final String ME = "100001";
    private TestFbActivity fb;
    private ListView list;

    @Before
    public void openFbScreen() throws Exception {
        FacebookGraph.reset();
        // The flag splits the friends: Ann and Cy (false) come back from the invitable button, and
        // Bob (true) from the plain friends button, as the first test asserts.
        FacebookGraph.addFriend(ME, "200001", "Ann", false);
        FacebookGraph.addFriend(ME, "200002", "Bob", true);
        FacebookGraph.addFriend(ME, "200003", "Cy", false);
        AccessToken.setCurrentAccessToken(new AccessToken(ME, new HashSet<>(Arrays.asList("public_profile", "user_friends"))));
        TestActivity test = loggedIn();
        // The server is checked before the Facebook screen opens, so the platform already knows
        // the user's server.
        checkServer(test);
        tap(test, R.id.gh_fb_get_invitable_fri);
        fb = next(test, TestFbActivity.class);
        list = fb.findViewById(R.id.gd_fb_fri_listview);
    }

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Taps a list button: the friend-list screen runs and the list shows the names it gave. */
    private List<String> load(int button) throws InterruptedException {
        tap(fb, button);
        next(fb, GhFacebookGetInvitableFriActivity.class);
        // Waits until the list has rows, for at most the pumpUntil limit.
        pumpUntil(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        // Only the rows the list has laid out as child views are read, in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.gd_fb_adapter_textview)).getText().toString());
        }
        return names;
    }

    @Test
    public void invitableAndPlainFriendsFillTheList() throws Exception {
        assertEquals(Arrays.asList("Ann", "Cy"), load(R.id.gd_get_fb_invialbe_fri_btn));
        assertEquals(Arrays.asList("Bob"), load(R.id.gd_get_fb_fri_btn));
    }

    @Test
    public void requestGoesToTheTappedRowThoughItsViewIsRecycled() throws Exception {
        load(R.id.gd_get_fb_invialbe_fri_btn);
        shadowOf(list).performItemClick(0); // then, before the list redraws, a scroll rebinds its view
        // Binding position 1 and then 0 into the same view imitates recycling. The request must
        // still go to 200001 (Ann), the row that was tapped.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        list.getAdapter().getView(0, list.getChildAt(0), list);
        tap(fb, R.id.gd_send_fb_request_btn);
        Activity invite = next(fb, GhFacebookInviteFriendsActivity.class);
        assertEquals(Arrays.asList("200001"),
                shadowOf(invite).getNextStartedActivityForResult().intent.getStringArrayListExtra(FacebookDialogActivity.EXTRA_RECIPIENTS));
    }

    @Test
    public void requestGoesToTheTickedFriends() throws Exception {
        load(R.id.gd_get_fb_invialbe_fri_btn);
        // Row 1 of the invitable list is Cy, id 200003.
        shadowOf(list).performItemClick(1);
        idle();
        tap(fb, R.id.gd_send_fb_request_btn);
        // Wrapped after the send tap, which is what sets this listener slot.
        List<Object[]> results = record("mFacebookInviteFriendsListener", FacebookInviteFriendsListener.class);
        Activity invite = next(fb, GhFacebookInviteFriendsActivity.class);
        ShadowActivity.IntentForResult opened = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("200003"), opened.intent.getStringArrayListExtra(FacebookDialogActivity.EXTRA_RECIPIENTS));
        Activity dialog = Robolectric.buildActivity(FacebookDialogActivity.class, opened.intent).setup().get();
        dialog.findViewById(android.R.id.button1).performClick();
        // The dialog's result is passed back by hand, as Robolectric does not route results
        // between activities.
        shadowOf(invite).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        FaceBookInviteFrisResult result = (FaceBookInviteFrisResult) results.get(0)[0];
        // The listener gets code 200 with Cy's id only, and the screen toasts the result's
        // message.
        assertEquals(200, result.getCode());
        assertEquals(Arrays.asList("200003"), result.getInvitedFriendsIdList());
        assertEquals(result.getMessage(), ShadowToast.getTextOfLatestToast());
    }
}
