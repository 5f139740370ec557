package com.gh.platform.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elrirel.gd.R;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.activity.GhCheckUserServerActivity;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.hy.sdk.HYSDK;

import ghstandin.GHServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app has started the GH SDK once (against the stand-in server); the test screen runs on top of it. */
public abstract class GhTestScreenBase {
    protected GHServerStandIn server;
    protected Activity game;
    /**
     * Both are set in startSdk. uid is the guest id the server holds for this device's machine ID.
     */
    protected String gamecode, uid;

    @Before
    public void startSdk() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onSDKStart records anything; the list exists just to know when start has answered.
        final List<Boolean> starts = new ArrayList<>();
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { starts.add(isSuccess); }
            @Override public void onSDKLogin(User user, Server server) { }
            @Override public void onSDKCheckServer(GHServer server) { }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HYSDK.start(game);
        // Robolectric only records the intent that start launched, so the version-check screen is
        // built from it by hand.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> !starts.isEmpty());
        gamecode = GHAppInfo.getInstance().getGameCode(game);
        // Seeding comes after the start because it needs the game code read from the started SDK.
        uid = server.login().addGuest(GHInfo.getInstance().getMachineID(game));
        server.login().addServer(gamecode, "Asia", "a1", "Asia 1", 1, true);
        server.addGameServer(gamecode, "a1", "Asia 1", 1, "10.0.0.1", "9000", "");
    }

    @After
    public void stopServer() {
        System.clearProperty("gh.server");
        server.stop();
    }

    /** Starts the test screen with its permissions granted and signs in as this device's guest. */
    protected TestActivity loggedIn() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        tap(next(test, GhSdkLoginActivity.class), R.id.gh_login_trial);
        // Login counts as done once the role for uid is saved, which the test screen does after
        // the guest login.
        pumpUntil(() -> GHLib.getInstance().getRoleInfo(test, uid) != null);
        return test;
    }

    /** Taps check server: the platform then knows the user's server. */
    protected static void checkServer(TestActivity test) throws InterruptedException {
        tap(test, R.id.gh_check_server);
        Activity check = next(test, GhCheckUserServerActivity.class);
        // Returns once the check screen finishes. If it never does, pumpUntil times out without
        // failing.
        pumpUntil(check::isFinishing);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Builds and shows the screen that from started last (a real activity, as GHSDKTest starts them). */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing, or another screen, was started. The intent is consumed either way.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getSimpleName());
        }
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the main looper so work posted during setup has run before the test uses the
        // screen.
        idle();
        return started;
    }

    /** Records what reaches GHSDKTest's listener in the given slot (after the tap that set it), still passing it on. */
    protected static <T> List<Object[]> record(String slot, Class<T> type) {
        GHSDKTest test = GHSDKTest.getIntance();
        // The original listener is captured before it is replaced, so each call can still be
        // forwarded to it.
        Object original = ReflectionHelpers.getField(test, slot);
        List<Object[]> calls = new ArrayList<>();
        ReflectionHelpers.setField(test, slot, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Each call's arguments are stored as given; a method with no arguments adds
                    // null. The forwarded call's return value goes back to the caller.
                    calls.add(args);
                    return method.invoke(original, args);
                }));
        return calls;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until pred holds, for at most 10 s. */
    protected static void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        // 200 rounds of 100 ms of looper time make the 10 s, with 50 ms of real sleep per round so
        // background threads can finish. On timeout it returns silently.
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
