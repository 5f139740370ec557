/*
 * Checks pay rules outside the normal buy path, using GhPayTestSupport for a started SDK, server
 * and billing in each test. An empty Play product list and a missing login each end in a dialog
 * with a code. A saved purchase is not re-sent without a role. A saved purchase is stored so its
 * order ID does not appear in the raw table, yet it reads back intact.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.db.GHCoinDb;
import com.gh.platform.pay.gp.Purchase;
import com.gh.sdk.db.GHSQLiteHelper;
import com.gh.platform.util.GHCoinUtil;
import com.hy.sdk.HYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** Rules the pay flows rest on: what Play sells, the role check of the re-send, records at rest. */
@RunWith(RobolectricTestRunner.class)
public class GhPayRulesTest {
    private GhPayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GhPayTestSupport();
    }

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void itemsPlayDoesNotSellGiveDialog316() throws Exception {
        support.login(true);
        // With no products on billing, none of the server's items can be sold, and the dialog must
        // name code 316.
        support.billing.clear();
        HYSDK.pay(support.game, new HashMap<String, String>());
        support.openedScreen();
        support.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:316"));
    }

    @Test
    public void payWithoutALoggedInUserGivesDialog311() throws Exception {
        // No login is made in this test, so pay runs with no user.
        HYSDK.pay(support.game, new HashMap<String, String>());
        support.openedScreen();
        support.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:311"));
    }

    @Test
    public void checkPurchaseWithoutRoleLeavesThePurchaseAlone() throws Exception {
        support.login(false);
        Purchase purchase = support.ownedPurchase("gems_100");
        // Saves the owned purchase locally as a pending one for checkPurchase to find.
        GHCoinUtil.save(support.game, purchase, false, null);
        HYSDK.checkPurchase(support.game, true);
        // The condition never holds, so this runs all 200 rounds and gives any re-send its full
        // time before the test checks that nothing happened.
        support.pumpUntil(() -> false);
        // One purchase still unconsumed on billing and nothing delivered mean the re-send was not
        // made.
        assertEquals(1, support.ownedCount());
        assertTrue(support.pay.delivered().isEmpty());
    }

    @Test
    public void savedPurchasesAreEncryptedAtRest() throws Exception {
        support.login(true);
        Purchase purchase = support.ownedPurchase("gems_100");
        GHCoinUtil.save(support.game, purchase, false, null);
        // Opens the database the coin store uses, by its name, version and table, to read the
        // stored column as raw text.
        SQLiteDatabase db = new GHSQLiteHelper(support.game, 1, "gh_status", GHCoinDb.TABLE_NAME, GHCoinDb.sql, true).getReadableDatabase();
        Cursor c = db.rawQuery("select gh_data from gh_tabale_status where gh_status_id=?", new String[]{purchase.getOrderId()});
        assertTrue(c.moveToNext());
        // The stored text must not contain the order ID in plain form.
        assertFalse(c.getString(0).contains(purchase.getOrderId()));
        c.close();
        db.close();
        String statusData = GHCoinUtil.get(support.game, purchase.getOrderId()).getStatusData();
        // Read back through GHCoinUtil, the status data is JSON whose OriginalJson equals the
        // purchase's original JSON.
        assertEquals(purchase.getOriginalJson(), new org.json.JSONObject(statusData).getString("OriginalJson"));
    }
}
