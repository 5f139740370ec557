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
    private GhPayTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new GhPayTestSupport();
    }

    @After
    public void tearDown() {
        t.close();
    }

    @Test
    public void itemsPlayDoesNotSellGiveDialog316() throws Exception {
        t.login(true);
        t.billing.clear();
        HYSDK.pay(t.game, new HashMap<String, String>());
        t.openedScreen();
        t.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:316"));
    }

    @Test
    public void payWithoutALoggedInUserGivesDialog311() throws Exception {
        HYSDK.pay(t.game, new HashMap<String, String>());
        t.openedScreen();
        t.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code:311"));
    }

    @Test
    public void checkPurchaseWithoutRoleLeavesThePurchaseAlone() throws Exception {
        t.login(false);
        Purchase purchase = t.ownedPurchase("gems_100");
        GHCoinUtil.save(t.game, purchase, false, null);
        HYSDK.checkPurchase(t.game, true);
        t.pumpUntil(() -> false);
        assertEquals(1, t.ownedCount());
        assertTrue(t.pay.delivered().isEmpty());
    }

    @Test
    public void savedPurchasesAreEncryptedAtRest() throws Exception {
        t.login(true);
        Purchase purchase = t.ownedPurchase("gems_100");
        GHCoinUtil.save(t.game, purchase, false, null);
        SQLiteDatabase db = new GHSQLiteHelper(t.game, 1, "gh_status", GHCoinDb.TABLE_NAME, GHCoinDb.sql, true).getReadableDatabase();
        Cursor c = db.rawQuery("select gh_data from gh_tabale_status where gh_status_id=?", new String[]{purchase.getOrderId()});
        assertTrue(c.moveToNext());
        assertFalse(c.getString(0).contains(purchase.getOrderId()));
        c.close();
        db.close();
        String statusData = GHCoinUtil.get(t.game, purchase.getOrderId()).getStatusData();
        assertEquals(purchase.getOriginalJson(), new org.json.JSONObject(statusData).getString("OriginalJson"));
    }
}
