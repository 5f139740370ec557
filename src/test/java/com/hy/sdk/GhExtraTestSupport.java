/*
 * Gives each subclass a game activity whose GH SDK start has already succeeded against a freshly
 * started GHServerStandIn, with the listener callbacks recorded as short strings in got. startSdk
 * starts the server and points the gh.server property at it. It registers the receiver, grants
 * storage, installs a Play services package and lets a subclass adjust the device in beforeStart.
 * It then drives the version-check screen that HYSDK.start opened, waits for start:true and clears
 * got. Helpers stage a logged-in player, Play and server products or an undelivered Play purchase,
 * and pumpUntil and idle run the main looper so queued callbacks reach got.
 */
package com.hy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.pay.gp.BillingService;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.service.CallbackReceiver;

import ghstandin.GHServerStandIn;
import ghstandin.GhPayStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game that has started the GH SDK (HYSDK.start against the GH server stand-in); callbacks land in got. */
public abstract class GhExtraTestSupport {
    /**
     * Started afresh in each startSdk and stopped in stopServer; login() adds accounts to it and
     * the purchase helpers reach it through pay.
     */
    protected GHServerStandIn server;
    /**
     * The server's pay side: sellGems adds items to it, and delivered reads the order ids it has
     * received.
     */
    protected GhPayStandIn pay;
    /** The logged-in player's user id (after login()). */
    protected String uid;
    /**
     * Plain activity acting as the game; it is built before the SDK starts so the receiver and the
     * screens started by the SDK attach to it.
     */
    protected Activity game;
    /**
     * Synchronized list, so additions and reads from different threads are serialized; each entry
     * is a prefix followed by values, e.g. pay:false:0 for an unpaid order of 0 points.
     */
    protected final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The gh.server property is set and the receiver registered before HYSDK.start, so the SDK is
     * started with this server's URL in place and its start result lands in got.
     */
    @Before
    public void startSdk() throws Exception {
        server = GHServerStandIn.start();
        pay = server.pay();
        System.setProperty("gh.server", server.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every callback except logout and Facebook share appends its prefix and values; those two
        // record nothing.
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean ok) { got.add("start:" + ok); }
            @Override public void onSDKLogin(User user, Server server) { got.add("login:" + user.getUserId()); }
            @Override public void onSDKCheckServer(GHServer server) { got.add("server:" + server.getServer().getServercode()); }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean ok, int point) { got.add("pay:" + ok + ":" + point); }
            @Override public void onSDKFacebookShare(boolean ok) { }
            @Override public void onSDKInternationalProductList(String data) { got.add("products:" + data); }
            @Override public void onSDKObject(String data) { got.add("object:" + data); }
            @Override public void onAppsflyerInviteLink(String link, String msg) { got.add("link:" + link + "|" + msg); }
            @Override public void onAppsflyerInviteReward(boolean reward) { got.add("reward:" + reward); }
        }));
        // Granting storage up front keeps the version-check screen from stopping at its permission
        // prompt, which GhShellTest shows ends the start in failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A package named com.google.android.gms is installed in the shadow package manager, so
        // any lookup the SDK makes for it finds it.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
        // The hook runs after the device set-up and before start, so an override can change what
        // the start sees.
        beforeStart();
        HYSDK.start(game);
        // Robolectric records started activities but does not run them, so the version-check
        // screen HYSDK.start asked for is built here from its intent.
        Intent next = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(GhCheckVersionActivity.class, next).setup();
        // If start:true never arrives within the wait, set-up goes on anyway; clearing got
        // afterwards means each test sees only its own callbacks.
        pumpUntil(() -> got.contains("start:true"));
        got.clear();
    }

    /** What happened on the device before the game started the SDK. */
    protected void beforeStart() {
    }

    @After
    public void stopServer() {
        // Clearing the property means the next test's startSdk sets it afresh to that test's own
        // server.
        System.clearProperty("gh.server");
        server.stop();
    }

    /** The player has logged in (a guest account, uid) and chosen server S1. */
    protected void login() {
        // The guest account is created from m-1001 and its id becomes uid; logIn returns the
        // session as {session id, token}, read in that order below.
        uid = server.login().addGuest("m-1001");
        String[] session = server.login().logIn(uid);
        GHInfoUser user = new GHInfoUser();
        user.setUserid(uid);
        user.setSessionid(session[0]);
        user.setToken(session[1]);
        // Nothing goes through the SDK's login screens: the user and the chosen server S1 are
        // written straight into the SDK's stores, and the ad test later sees uid and S1 in its
        // request.
        GHLib.getInstance().saveUserInfo(game, user);
        com.gh.platform.dto.GHUserServer chosen = new com.gh.platform.dto.GHUserServer();
        chosen.setUserId(uid);
        chosen.setServercode("S1");
        chosen.setServerName("Server One");
        GHAppInfo.getInstance().saveUserServer(game, chosen);
    }

    /** The game sells gems_100 and gems_500 on the GH server and on Play (Play prices in dollars). */
    protected BillingService sellGems() {
        // clear() removes products left from earlier calls, so after this method the Play side
        // sells exactly these two.
        BillingService billing = BillingService.bind(game);
        billing.clear();
        billing.addProduct("gems_100", "100 gems", "$0.99");
        billing.addProduct("gems_500", "500 gems", "$4.99");
        // Each Play product id gets a matching server item under game code GD with its point
        // value, 100 or 500.
        pay.addItem("GD", "11", "gems_100", "100 gems", "g100", 100);
        pay.addItem("GD", "12", "gems_500", "500 gems", "g500", 500);
        return billing;
    }

    /** A gems_500 purchase paid on Play but not delivered (saved for re-sending); its Play order id. */
    protected String pendingPurchase() throws Exception {
        BillingService billing = sellGems();
        // The billing service is set to paid only while the buy intent is fetched and is set back
        // to unpaid right after, so later buys in the test stay unpaid.
        billing.setPaid(true);
        Intent data = billing.getBuyIntent(3, game.getPackageName(), "gems_500", "inapp", "")
                .getParcelable(BillingService.BUY_RESULT_DATA);
        billing.setPaid(false);
        // The purchase is rebuilt from the intent's data and signature extras and stored with
        // GHCoinUtil.save, so it is held locally until a purchase check sends it.
        Purchase purchase = new Purchase("inapp", data.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
                data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
        GHCoinUtil.save(game, purchase, false, null);
        return purchase.getOrderId();
    }

    /** Waits until the purchase check delivered the order; whether it was. */
    protected boolean delivered(String orderId) throws InterruptedException {
        // The wait needs both the server to list the order and the local saved copy to be gone,
        // but the result checks only the server's list.
        pumpUntil(() -> pay.delivered().contains(orderId) && GHCoinUtil.get(game, orderId) == null);
        return pay.delivered().contains(orderId);
    }

    /** Runs the main looper (and its clock) until pred holds, for at most 10 s. */
    protected static void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        // At most 200 rounds, each moving the looper's clock 100 ms and sleeping 50 ms, so up to
        // 20 s of looper time; it returns without failing when pred never holds, and callers
        // assert afterwards.
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper without moving its clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void pressOk() {
        // Takes the newest dialog Robolectric saw, which may already be dismissed; with no dialog
        // at all the cast value is null and the next line throws.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
