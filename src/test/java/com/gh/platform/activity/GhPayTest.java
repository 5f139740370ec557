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
    private GhPayTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new GhPayTestSupport();
    }

    @After
    public void tearDown() {
        t.close();
    }

    /** Opens the item list and presses the buy button of its first row. */
    private ListView payAndBuyFirst() throws Exception {
        HYSDK.pay(t.game, new HashMap<String, String>());
        GHSDKActivity host = t.openedScreen();
        ListView list = host.findViewById(R.id.gh_gp_list);
        t.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertNotNull("item list: " + t.server.getRequests() + t.server.getErrorReports() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog " + ShadowAlertDialog.getLatestAlertDialog() + " finishing " + host.isFinishing(), list.getAdapter());
        list.getAdapter().getView(0, null, list).findViewById(R.id.gh_gp_item_buy).performClick();
        t.pumpUntil(() -> !t.payResults.isEmpty());
        return list;
    }

    @Test
    public void payWithBillingUnpaidReportsFailure() throws Exception {
        t.login(true);
        ListView list = payAndBuyFirst();
        assertEquals(2, list.getAdapter().getCount()); // the item Play does not sell is left out
        assertEquals(List.of("false:0"), t.payResults);
        assertTrue(t.pay.delivered().isEmpty());
    }

    @Test
    public void payWithBillingPaidDeliversThePoints() throws Exception {
        t.login(true);
        t.billing.setPaid(true);
        payAndBuyFirst();
        assertEquals(List.of("true:100"), t.payResults);
        assertEquals(1, t.pay.delivered().size());
        assertTrue(t.server.getRequests().containsAll(List.of("/item/get/itemList", "/google/order", "/google/pay")));
    }

    @Test
    public void singlePayBuysTheAskedItem() throws Exception {
        t.login(true);
        t.billing.setPaid(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "g500");
        HYSDK.singlePay(t.game, map);
        t.openedScreen();
        t.pumpUntil(() -> !t.payResults.isEmpty());
        assertEquals(List.of("true:500"), t.payResults);
    }

    @Test
    public void singlePayWithoutPlayServicesReportsACancelledPurchase() throws Exception {
        t.login(true);
        shadowOf(t.game.getPackageManager()).deletePackage("com.google.android.gms");
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "g500");
        HYSDK.singlePay(t.game, map);
        t.openedScreen();
        t.pumpUntil(() -> !t.payResults.isEmpty());
        assertEquals(List.of("false:0"), t.payResults);
    }

    @Test
    public void singlePayOfAnUnknownItemShowsDialog317() throws Exception {
        t.login(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("proItemid", "nope");
        HYSDK.singlePay(t.game, map);
        t.openedScreen();
        t.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("code:317"));
    }

    @Test
    public void checkPurchaseResendsASavedPurchaseAndRemovesIt() throws Exception {
        t.login(true);
        Purchase purchase = t.ownedPurchase("gems_500");
        GHCoinUtil.save(t.game, purchase, false, null);
        HYSDK.checkPurchase(t.game, true);
        t.pumpUntil(() -> GHCoinUtil.get(t.game, purchase.getOrderId()) == null);
        assertNull(GHCoinUtil.get(t.game, purchase.getOrderId()));
        assertEquals(List.of(purchase.getOrderId()), t.pay.delivered());
        assertTrue(t.server.getRequests().contains("/google/pay4miss"));
        assertEquals(0, t.ownedCount());
    }

    /** The screen the activity started last, built as its intent names it. */
    private Activity open(Activity from) throws Exception {
        t.pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** A guest login's session is good for pay and customer service on the one GH server stand-in. */
    @Test
    public void guestLoginThenPayAndAskOnTheOneServer() throws Exception {
        t.server.login().addServer(GHAppInfo.getInstance().getGameCode(t.game), "Asia", "S1", "Server 1", 1, true);
        HYSDK.login(t.game);
        open(t.game).findViewById(R.id.gh_login_trial).performClick();
        t.pumpUntil(() -> GHLib.getInstance().getUserInfo(t.game) != null);
        HashMap<String, String> check = new HashMap<>();
        check.put("userId", GHLib.getInstance().getUserInfo(t.game).getUserid());
        check.put("serverCode", "S1");
        HYSDK.checkServer(t.game, check);
        open(t.game);
        t.pumpUntil(() -> GHAppInfo.getInstance().getServer(t.game) != null);
        HYSDK.saveRoleName(t.game, "r-77", "Hero", "12");
        t.billing.setPaid(true);
        payAndBuyFirst();
        assertEquals(List.of("true:100"), t.payResults);

        t.server.cs().addQuestionType("Payment", "1");
        HYSDK.cs(t.game);
        Activity center = open(t.game);
        center.findViewById(R.id.gh_online).performClick();
        Activity online = open(center);
        online.findViewById(R.id.gh_header_edit).performClick();
        Activity editor = open(online);
        Spinner types = editor.findViewById(R.id.gh_cs_type);
        t.pumpUntil(() -> types.getCount() == 2);
        types.setSelection(1);
        ((EditText) editor.findViewById(R.id.gh_cs_title)).setText("Gems missing");
        ((EditText) editor.findViewById(R.id.gh_cs_content)).setText("Bought 100 gems.");
        editor.findViewById(R.id.gh_cs_commit).performClick();
        t.pumpUntil(() -> !t.server.cs().questions().isEmpty());
        assertEquals("Gems missing", t.server.cs().questions().get(0).title);
        assertEquals(GHLib.getInstance().getUserInfo(t.game).getUserid(), t.server.cs().questions().get(0).userid);
    }

    @Test
    public void payWithoutRoleIsRefusedWith311() throws Exception {
        t.login(false);
        HYSDK.pay(t.game, new HashMap<String, String>());
        t.openedScreen();
        t.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:311"));
    }
}
