/*
 * Drives the pay entry points end to end against the server and billing from GhPayTestSupport. It
 * asserts on the onSDKPay results recorded as "success:points" strings, on the requests the server
 * saw and on delivered orders. pay lists the server's items that billing sells and buys the chosen
 * row; singlePay buys one item by proItemid; checkPurchase re-sends a saved purchase. The guest
 * test logs in through the login and server-choice screens, then pays and files a customer-service
 * question with the same session.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrirel.gd.R;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.hy.sdk.HYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

/** HYSDK.pay, singlePay, checkPurchase and the role rule. */
@RunWith(RobolectricTestRunner.class)
public class GhPayTest {
    private GhPayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GhPayTestSupport();
    }

    @After
    public void tearDown() {
        support.close();
    }

    /** Opens the item list and presses the buy button of its first row. */
    private ListView payAndBuyFirst() throws Exception {
        // An empty map passes no extra parameters to the item list.
        HYSDK.pay(support.game, new HashMap<String, String>());
        GHSDKActivity host = support.openedScreen();
        ListView list = host.findViewById(R.id.gh_gp_list);
        // The item list fills after the server reply and the billing lookup; the wait ends once
        // one row exists.
        support.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // If the list never filled, the message carries the requests and error reports the server
        // saw, the latest toast and dialog, and whether the host is finishing, to show where the
        // flow stopped.
        assertNotNull("item list: " + support.server.getRequests() + support.server.getErrorReports() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog " + ShadowAlertDialog.getLatestAlertDialog() + " finishing " + host.isFinishing(), list.getAdapter());
        // Builds row 0's view from the adapter and clicks the buy button inside it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.gh_gp_item_buy).performClick();
        // The purchase ends in an onSDKPay callback, which the support adds to payResults.
        support.pumpUntil(() -> !support.payResults.isEmpty());
        return list;
    }

    @Test
    public void payWithBillingUnpaidReportsFailure() throws Exception {
        support.login(true);
        ListView list = payAndBuyFirst();
        assertEquals(2, list.getAdapter().getCount()); // the item Play does not sell is left out
        // Billing is not set paid, so the buy fails and reports 0 points.
        assertEquals(List.of("false:0"), support.payResults);
        assertTrue(support.pay.delivered().isEmpty());
    }

    @Test
    public void payWithBillingPaidDeliversThePoints() throws Exception {
        support.login(true);
        support.billing.setPaid(true);
        payAndBuyFirst();
        // Row 0 is the 100-point item, so success reports 100.
        assertEquals(List.of("true:100"), support.payResults);
        assertEquals(1, support.pay.delivered().size());
        // The item list, order and pay calls must all have reached the server; containsAll does
        // not check their order.
        assertTrue(support.server.getRequests().containsAll(List.of("/item/get/itemList", "/google/order", "/google/pay")));
    }

    @Test
    public void singlePayBuysTheAskedItem() throws Exception {
        support.login(true);
        support.billing.setPaid(true);
        HashMap<String, String> map = new HashMap<>();
        // g500 matches the 500-point item, so success reports 500.
        map.put("proItemid", "g500");
        HYSDK.singlePay(support.game, map);
        support.openedScreen();
        support.pumpUntil(() -> !support.payResults.isEmpty());
        assertEquals(List.of("true:500"), support.payResults);
    }

    @Test
    public void singlePayWithoutPlayServicesReportsACancelledPurchase() throws Exception {
        support.login(true);
        // Removing the package the support installed makes Play services absent for this purchase.
        shadowOf(support.game.getPackageManager()).deletePackage("com.google.android.gms");
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "g500");
        HYSDK.singlePay(support.game, map);
        support.openedScreen();
        support.pumpUntil(() -> !support.payResults.isEmpty());
        // The purchase ends as failed with 0 points rather than with a dialog.
        assertEquals(List.of("false:0"), support.payResults);
    }

    @Test
    public void singlePayOfAnUnknownItemShowsDialog317() throws Exception {
        support.login(true);
        HashMap<String, String> map = new HashMap<>();
        // No server item has this id.
        map.put("proItemid", "nope");
        HYSDK.singlePay(support.game, map);
        support.openedScreen();
        support.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("code:317"));
    }

    @Test
    public void checkPurchaseResendsASavedPurchaseAndRemovesIt() throws Exception {
        support.login(true);
        Purchase purchase = support.ownedPurchase("gems_500");
        GHCoinUtil.save(support.game, purchase, false, null);
        HYSDK.checkPurchase(support.game, true);
        // The saved record disappears once the re-send is accepted, which ends the wait.
        support.pumpUntil(() -> GHCoinUtil.get(support.game, purchase.getOrderId()) == null);
        assertNull(GHCoinUtil.get(support.game, purchase.getOrderId()));
        // Exactly this purchase's order was delivered, the missed-purchase request was sent, and
        // billing holds no unconsumed purchase afterwards.
        assertEquals(List.of(purchase.getOrderId()), support.pay.delivered());
        assertTrue(support.server.getRequests().contains("/google/pay4miss"));
        assertEquals(0, support.ownedCount());
    }

    /** The screen the activity started last, built as its intent names it. */
    private Activity open(Activity from) throws Exception {
        // peek leaves the intent in place so the wait can poll; get then removes it.
        support.pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Unlike openedScreen, this builds whatever activity class the intent names, so it also
        // opens the login and customer-service screens.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** A guest login's session is good for pay and customer service on the one GH server stand-in. */
    @Test
    public void guestLoginThenPayAndAskOnTheOneServer() throws Exception {
        // The login server must offer S1 for this game code so the server check can pick it.
        support.server.login().addServer(GHAppInfo.getInstance().getGameCode(support.game), "Asia", "S1", "Server 1", 1, true);
        HYSDK.login(support.game);
        // The login screen's trial button logs in as a guest; the wait ends when the SDK has saved
        // the user.
        open(support.game).findViewById(R.id.gh_login_trial).performClick();
        support.pumpUntil(() -> GHLib.getInstance().getUserInfo(support.game) != null);
        HashMap<String, String> check = new HashMap<>();
        check.put("userId", GHLib.getInstance().getUserInfo(support.game).getUserid());
        check.put("serverCode", "S1");
        // checkServer with this user and S1 starts a screen, which is opened next; the wait ends
        // when the chosen server is saved.
        HYSDK.checkServer(support.game, check);
        open(support.game);
        support.pumpUntil(() -> GHAppInfo.getInstance().getServer(support.game) != null);
        // Without a saved role, pay is refused with 311, as the last test shows.
        HYSDK.saveRoleName(support.game, "r-77", "Hero", "12");
        support.billing.setPaid(true);
        payAndBuyFirst();
        assertEquals(List.of("true:100"), support.payResults);

        // The question types come from the server.
        support.server.cs().addQuestionType("Payment", "1");
        HYSDK.cs(support.game);
        Activity center = open(support.game);
        center.findViewById(R.id.gh_online).performClick();
        Activity online = open(center);
        online.findViewById(R.id.gh_header_edit).performClick();
        Activity editor = open(online);
        Spinner types = editor.findViewById(R.id.gh_cs_type);
        // The type spinner fills asynchronously; position 1 is selected once it holds two entries.
        support.pumpUntil(() -> types.getCount() == 2);
        types.setSelection(1);
        ((EditText) editor.findViewById(R.id.gh_cs_title)).setText("Gems missing");
        ((EditText) editor.findViewById(R.id.gh_cs_content)).setText("Bought 100 gems.");
        // Committing posts the question; the wait ends when the server has stored one.
        editor.findViewById(R.id.gh_cs_commit).performClick();
        support.pumpUntil(() -> !support.server.cs().questions().isEmpty());
        assertEquals("Gems missing", support.server.cs().questions().get(0).title);
        // The question belongs to the guest user, so the guest session also worked for customer
        // service.
        assertEquals(GHLib.getInstance().getUserInfo(support.game).getUserid(), support.server.cs().questions().get(0).userid);
    }

    @Test
    public void payWithoutRoleIsRefusedWith311() throws Exception {
        support.login(false);
        HYSDK.pay(support.game, new HashMap<String, String>());
        support.openedScreen();
        support.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:311"));
    }
}
