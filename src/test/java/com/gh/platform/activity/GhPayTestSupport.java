/*
 * Gives each pay test a fresh setup: a new request queue, a started GHServerStandIn with three
 * items, and a game activity whose onSDKPay results go to payResults. It also starts the SDK and
 * binds a BillingService selling two of those items. The constructor runs in order: the queue is
 * reset before anything sends, and gh.server is set and Play services installed before
 * HYSDK.start. Billing is bound only after the plugin parameters appear. login saves a user and
 * server as the login flow does, ownedPurchase makes an unconsumed purchase, and close stops the
 * server.
 */
package com.gh.platform.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.pay.gp.BillingService;
import com.gh.platform.pay.gp.Purchase;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.hy.sdk.HYSDK;

import ghstandin.GHServerStandIn;
import ghstandin.GhPayStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A started GH SDK, a logged-in user on server S1, the GH server and Play billing stand-ins. */
class GhPayTestSupport {
    final GHServerStandIn server;
    final GhPayStandIn pay;
    final BillingService billing;
    /**
     * Each onSDKPay call adds "isSuccess:point", for example "true:100".
     */
    final List<String> payResults = new ArrayList<>();
    final Activity game;

    GhPayTestSupport() throws Exception {
        // Runs first so no request queued by an earlier test reaches this test's server.
        freshRequestQueue();
        server = GHServerStandIn.start();
        pay = server.pay();
        System.setProperty("gh.server", server.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { }
            @Override public void onSDKLogin(User user, Server server) { }
            @Override public void onSDKCheckServer(GHServer server) { }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { payResults.add(isSuccess + ":" + point); }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installed so the SDK finds Play services; a test can delete it again.
        shadowOf(game.getPackageManager()).installPackage(gms);
        HYSDK.start(game);
        Robolectric.buildActivity(com.gh.sdk.activity.GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The start counts as done once the config holds plugin parameters, and the billing setup
        // below waits for that.
        pumpUntil(() -> GHLib.getInstance().getConfigSP(game).getPluginParams() != null);
        billing = BillingService.bind(game);
        billing.clear();
        // Billing sells only gems_100 and gems_500.
        billing.addProduct("gems_100", "100 gems", "$0.99");
        billing.addProduct("gems_500", "500 gems", "$4.99");
        String gamecode = GHAppInfo.getInstance().getGameCode(game);
        pay.addItem(gamecode, "11", "gems_100", "100 gems", "g100", 100);
        pay.addItem(gamecode, "12", "gems_500", "500 gems", "g500", 500);
        // The third item has no product on billing, so the pay list shows two rows.
        pay.addItem(gamecode, "13", "gems_900", "900 gems (not on Play)", "g900", 900);
    }

    /** What the login flow saves (user and session), the user's server; the role when withRole. */
    void login(boolean withRole) {
        // Registers a guest and logs it in on the server, so the saved session id (index 0) and
        // token (index 1) are ones the server issued.
        String uid = server.login().addGuest("m-10001");
        String[] session = server.login().logIn(uid);
        GHInfoUser user = new GHInfoUser();
        user.setUserid(uid);
        user.setShowname("Guest" + uid);
        user.setLoginType(2);
        user.setSessionid(session[0]);
        user.setToken(session[1]);
        GHAppInfo.getInstance().saveUserInfo(game, user);
        GHServerInfo info = new GHServerInfo();
        info.setServercode("S1");
        info.setServerName("Server 1");
        info.setStatus(1);
        GHAppInfo.getInstance().saveUserServer(game, new GHUserServer(uid, info));
        // Tests of the 311 refusal pass false so no role is saved.
        if (withRole) {
            HYSDK.saveRoleName(game, "r-77", "Hero", "12");
        }
    }

    /** A purchase paid on Play but not consumed (the app stopped before delivering it). */
    Purchase ownedPurchase(String sku) throws Exception {
        // Paid only for this one buy; turning it off again makes later buys in the test fail
        // unless the test sets it.
        billing.setPaid(true);
        // A version 3 in-app buy; its result data carries the purchase JSON and signature under
        // the billing keys.
        Intent data = billing.getBuyIntent(3, game.getPackageName(), sku, "inapp", "").getParcelable(BillingService.BUY_RESULT_DATA);
        billing.setPaid(false);
        return new Purchase("inapp", data.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
                data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
    }

    /** How many purchases Play still holds unconsumed. */
    int ownedCount() {
        // Counts the entries in the purchase data list billing returns for in-app items; the
        // re-send test expects 0 after consumption.
        return billing.getPurchases(3, game.getPackageName(), "inapp", null).getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST).size();
    }

    /** The host screen HYSDK opened for its last call. */
    GHSDKActivity openedScreen() {
        Intent next = shadowOf(game).getNextStartedActivity();
        // Always built as GHSDKActivity; the intent is removed from the game's started list.
        return Robolectric.buildActivity(GHSDKActivity.class, next).setup().get();
    }

    /** The platform's Volley queue is static: each test gets its own, not one left by an earlier test. */
    static void freshRequestQueue() throws Exception {
        // The queue is a private static field of GlobalUtil, so it is reached by reflection.
        java.lang.reflect.Field f = com.gh.utils.GlobalUtil.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        com.android.volley.RequestQueue old = (com.android.volley.RequestQueue) f.get(null);
        if (old != null) {
            // Cancels every pending request and stops the old queue's threads before the field is
            // cleared.
            old.cancelAll(request -> true);
            old.stop();
        }
        f.set(null, null);
    }

    void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            // Same loop as GhMemberTestBase.pumpUntil: 100 ms of looper time and 50 ms of sleep
            // per round, 200 rounds at most, returning quietly on timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    void close() {
        // Clears the URL so a later test cannot send to this stopped server.
        System.clearProperty("gh.server");
        server.stop();
    }
}
