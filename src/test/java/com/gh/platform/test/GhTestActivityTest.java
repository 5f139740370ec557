/*
 * Exercises TestActivity's buttons after GhTestScreenBase has started the SDK and seeded a guest
 * for this device and server a1 at 10.0.0.1. Most tests sign in through loggedIn, tap a button,
 * build the started screen with next, and then drive it. Where a listener result matters, the test
 * wraps GHSDKTest's listener field with record so the call is counted and still forwarded.
 * Assertions read TestActivity's private loginUser and loginServer fields by reflection and check
 * which screens finish.
 */
package com.gh.platform.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.elrirel.gd.R;
import com.facebook.FacebookDialogActivity;
import com.gh.platform.activity.GhCheckPurchaseActivity;
import com.gh.platform.activity.GhCheckUserServerActivity;
import com.gh.platform.activity.GhCsCenterActivity;
import com.gh.platform.activity.GhFacebookShareActivity;
import com.gh.platform.activity.GhMemberCenterActivity;
import com.gh.platform.pay.gp.BillingService;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.listener.CheckServerListener;
import com.gh.sdk.listener.FacebookShareListener;
import com.gh.sdk.listener.MemberListener;

import ghstandin.GhPayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** TestActivity, the platform's own test screen: its buttons drive GHSDKTest and the screens it starts directly. */
@RunWith(RobolectricTestRunner.class)
public class GhTestActivityTest extends GhTestScreenBase {
    @Test
    public void startInitsTheSdkLogsInAndSavesTheRole() throws Exception {
        TestActivity test = loggedIn();
        // After login the saved resource info carries the game code that the base setup read.
        assertEquals(gamecode, GHLib.getInstance().getResInfo(test).getGameCode());
        assertEquals(uid, ((User) ReflectionHelpers.getField(test, "loginUser")).getUserId());
        // Server a1 is the only login server the base class seeds for this game.
        assertEquals("a1", ((Server) ReflectionHelpers.getField(test, "loginServer")).getServercode());
        assertEquals("4295032099", GHLib.getInstance().getRoleInfo(test, uid).getRoleId());
        // Signing in leaves the test screen open.
        assertFalse(test.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheScreenBeforeAnyLogin() {
        // This test skips loggedIn, so READ_PHONE_STATE stays ungranted and the screen must ask
        // for it.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The denial is delivered by hand with the screen's request code. The dialog's negative
        // button is then what closes the screen.
        test.onRequestPermissionsResult(303, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(test.isFinishing());
        // The only started intent is the platform permission request, and the second read returns
        // null, so no login screen was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(test).getNextStartedActivity().getAction());
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void memberCenterLogoutReachesTheListener() throws Exception {
        TestActivity test = loggedIn();
        tap(test, R.id.gh_member_center);
        // The tap installs the listener in this slot, so a wrapper set before the tap would be
        // replaced and would record nothing.
        List<Object[]> logouts = record("ghMemberListener", MemberListener.class);
        GhMemberCenterActivity member = next(test, GhMemberCenterActivity.class);
        tap(member, R.id.gh_member_btn_loginout);
        idle();
        // Exactly one logout reaches the listener, and only the member screen closes.
        assertEquals(1, logouts.size());
        assertTrue(member.isFinishing());
        assertFalse(test.isFinishing());
    }

    @Test
    public void customerServiceOpensOnlineSupportForTheLoggedInUser() throws Exception {
        TestActivity test = loggedIn();
        tap(test, R.id.gh_cs);
        GhCsCenterActivity cs = next(test, GhCsCenterActivity.class);
        // For a signed-in user the online-support view is shown and the email view is hidden.
        assertEquals(View.VISIBLE, cs.findViewById(R.id.gh_online).getVisibility());
        assertEquals(View.GONE, cs.findViewById(R.id.gh_email).getVisibility());
    }

    @Test
    public void checkServerGivesTheServerToTheListener() throws Exception {
        TestActivity test = loggedIn();
        tap(test, R.id.gh_check_server);
        List<Object[]> checks = record("checkUserServerListener", CheckServerListener.class);
        GhCheckUserServerActivity check = next(test, GhCheckUserServerActivity.class);
        // The check screen sends the listener the server that the base class seeded, at 10.0.0.1.
        pumpUntil(() -> !checks.isEmpty());
        assertEquals("10.0.0.1", ((Server) checks.get(0)[0]).getAddress());
        // The test screen's own loginServer is updated to the same address, and the check screen
        // finishes by itself.
        assertEquals("10.0.0.1", ((Server) ReflectionHelpers.getField(test, "loginServer")).getAddress());
        assertTrue(check.isFinishing());
    }

    @Test
    public void facebookShareReportsSharedToTheScreen() throws Exception {
        TestActivity test = loggedIn();
        tap(test, R.id.gh_fb_share);
        List<Object[]> shares = record("facebookShareListener", FacebookShareListener.class);
        GhFacebookShareActivity share = next(test, GhFacebookShareActivity.class);
        // The share screen opens the Facebook dialog for a result. The test builds that dialog,
        // presses its positive button (button1), and passes the result back by hand because
        // Robolectric does not route results between activities.
        ShadowActivity.IntentForResult opened = shadowOf(share).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(FacebookDialogActivity.class, opened.intent).setup().get();
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(share).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        assertEquals(1, shares.size());
        // A completed share reaches the listener with 1 as its first argument.
        assertEquals(1, shares.get(0)[0]);
        assertTrue(share.isFinishing());
    }

    @Test
    public void checkPurchaseReplaysAPurchaseLeftUnfinished() throws Exception {
        GhPayStandIn pay = server.pay();
        pay.addItem(gamecode, "12", "gems_500", "500 gems", "g500", 500);
        PackageInfo gms = new PackageInfo();
        // A package named com.google.android.gms is installed before binding billing so the
        // package lookup for it succeeds.
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
        BillingService billing = BillingService.bind(game);
        billing.clear();
        billing.addProduct("gems_500", "500 gems", "$4.99");
        TestActivity test = loggedIn();
        // Checking the server first lets the platform know the user's server before the replay.
        checkServer(test);
        // A paid buy intent is made only to get signed purchase data. Paid is then turned off so
        // no new purchase can complete.
        billing.setPaid(true);
        Intent paid = billing.getBuyIntent(3, test.getPackageName(), "gems_500", "inapp", "").getParcelable(BillingService.BUY_RESULT_DATA);
        billing.setPaid(false);
        Purchase purchase = new Purchase("inapp", paid.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
                paid.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
        // The purchase is saved locally as one left unfinished, which is what the check-purchase
        // button replays.
        GHCoinUtil.save(test, purchase, false, null);
        tap(test, R.id.gh_check_purchase);
        GhCheckPurchaseActivity check = next(test, GhCheckPurchaseActivity.class);
        // Waits for both the delivery and the screen closing. The server must list exactly this
        // order id.
        pumpUntil(() -> !pay.delivered().isEmpty() && check.isFinishing());
        assertEquals(Arrays.asList(purchase.getOrderId()), pay.delivered());
        assertTrue(check.isFinishing());
    }
}
