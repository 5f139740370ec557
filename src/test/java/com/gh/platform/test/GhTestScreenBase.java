package com.gh.platform.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

    @Before
    public void startSdk() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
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
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> !starts.isEmpty());
    }

    @After
    public void stopServer() {
        System.clearProperty("gh.server");
        server.stop();
    }

    /** Builds and shows the screen that from started last (a real activity, as GHSDKTest starts them). */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getSimpleName());
        }
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    /** Records what reaches GHSDKTest's listener in the given slot, still passing it on to the screen's listener. */
    protected static <T> List<Object[]> record(String slot, Class<T> type) {
        GHSDKTest test = GHSDKTest.getIntance();
        Object original = ReflectionHelpers.getField(test, slot);
        List<Object[]> calls = new ArrayList<>();
        ReflectionHelpers.setField(test, slot, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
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
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
