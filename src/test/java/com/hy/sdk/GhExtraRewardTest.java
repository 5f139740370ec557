/*
 * Checks that Play purchases paid but not yet delivered are sent to the game server and delivered
 * to the game once. The paths tested are handlerReward, handlerGoogleRegister and onResume. Each
 * test logs in, saves a role, then calls settle to drain the work the role save started before
 * creating the purchase, so the call under test is the one that delivers it. pendingPurchase,
 * delivered and sellGems come from GhExtraTestSupport, and pay.delivered lists the order ids the
 * game received.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gh.platform.pay.gp.BillingService;
import com.gh.platform.pay.gp.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhExtraRewardTest extends GhExtraTestSupport {

    /**
     * Runs fifteen rounds of advancing the main looper 100 ms and sleeping 100 ms, about 1.5 s in
     * all, so both delayed main-thread tasks and background threads can finish.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** handlerReward checks unfinished orders at once. */
    @Test
    public void handlerRewardDeliversPendingPurchase() throws Exception {
        login();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        // Settling before the purchase exists means the role save's own check cannot be what
        // delivers it.
        settle();
        String order = pendingPurchase();
        HYSDK.handlerReward(game);
        assertTrue(delivered(order));
    }

    /** Two paid purchases left on Play are both delivered through the server, each once. */
    @Test
    public void handlerRewardDeliversEveryOwnedPurchaseOnce() throws Exception {
        login();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        settle();
        BillingService billing = sellGems();
        // Only the two buys below are made while paid is set, so both come back as paid purchases
        // left on Play.
        billing.setPaid(true);
        List<String> orders = new ArrayList<>();
        for (String sku : List.of("gems_100", "gems_500")) {
            // Uses API version 3, type "inapp" and an empty payload; the purchase data in the
            // result intent gives each order id.
            Intent data = billing.getBuyIntent(3, game.getPackageName(), sku, "inapp", "").getParcelable(BillingService.BUY_RESULT_DATA);
            orders.add(new Purchase("inapp", data.getStringExtra(BillingService.INAPP_PURCHASE_DATA), "").getOrderId());
        }
        billing.setPaid(false);
        HYSDK.handlerReward(game);
        pumpUntil(() -> pay.delivered().size() == 2);
        settle();
        assertEquals(new HashSet<>(orders), new HashSet<>(pay.delivered()));
        // Exactly two pay4miss requests means one per order, with none repeated.
        assertEquals(2, server.getRequests().stream().filter("/google/pay4miss"::equals).count());
    }

    /** onResume checks only once handlerReward/handlerGoogleRegister asked for it; saving a role stops it. */
    @Test
    public void onResumeChecksOnlyWhenAsked() throws Exception {
        login();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        settle();
        String order = pendingPurchase();
        HYSDK.onResume(game);
        // No earlier handlerReward or handlerGoogleRegister call asked for a check, so this
        // onResume must leave the order undelivered.
        settle();
        assertFalse(pay.delivered().contains(order));
        HYSDK.handlerGoogleRegister(game);
        HYSDK.onResume(game);
        assertTrue(delivered(order));
    }

    /** handlerGoogleRegister (AwardServices) delivers a paid Play purchase left unconsumed, once. */
    @Test
    public void handlerGoogleRegisterDeliversTheOwnedPurchaseOnce() throws Exception {
        login();
        HYSDK.saveRoleName(game, "r1", "Knight", "5");
        settle();
        String order = pendingPurchase();
        HYSDK.handlerGoogleRegister(game);
        assertTrue(delivered(order));
        // A second call after delivery must not deliver again; the delivered list still holds just
        // the one order.
        HYSDK.handlerGoogleRegister(game);
        settle();
        assertEquals(List.of(order), pay.delivered());
    }
}
