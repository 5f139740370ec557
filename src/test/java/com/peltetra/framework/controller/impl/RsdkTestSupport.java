/*
 * Keeps the Rsdk*Test classes independent even though RSDK holds its state in singletons and
 * statics. reset writes fixed private fields of RSDKPlatform and ControlTime by reflection, resets
 * RSDKIAP's pay state and empties every plugin map in PluginWrapper. initialised then runs a full
 * init on a new activity. Callbacks are posted to the Robolectric main looper, so tests call idle
 * to deliver them into a Recorder, which logs each listener call as "method:argument" in arrival
 * order.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKIAP;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Shared by the Rsdk*Test classes: fresh RSDK state per test and a listener that records calls. */
final class RsdkTestSupport {
    private RsdkTestSupport() {
    }

    /** RSDK keeps its state in statics and singletons; tests share one JVM, so it is reset here. */
    static void reset() throws Exception {
        // The platform singleton lives across tests in one JVM, so its fields are cleared in place
        // rather than by making a new instance.
        RSDKPlatform platform = RSDKPlatform.getInstance();
        // With both flags false the platform acts as if init never ran, so calls before init are
        // refused again.
        for (String name : new String[] {"mInitSuccessed", "mLoadPluginEnd"}) {
            set(RSDKPlatform.class, platform, name, false);
        }
        // Nulling the listeners and current plugin ids means nothing from an earlier test's init,
        // login, pay or share is reused.
        for (String name : new String[] {"mLoginListener", "mPayListener", "mPushListener", "mSharelistener",
                "mCurrentLoginPluginId", "mCurrentpayPluginId", "mCurrentSharePluginId"}) {
            set(RSDKPlatform.class, platform, name, null);
        }
        set(ControlTime.class, ControlTime.getInstance(), "mTimestamp", false);
        // ControlTime's mTimestamp was set false just above, which ends any throttle window an
        // earlier test left open; RSDKIAP's pay state is reset as well.
        RSDKIAP.getInstance().resetPayState();
        for (Field f : PluginWrapper.class.getDeclaredFields()) {
            // The pattern matches every static field shaped like _iapPlugins; each match is cast
            // to Map and cleared so that init loads plugins afresh, and a matching field that is
            // not a Map would throw ClassCastException here.
            if (f.getName().matches("_[a-zA-Z]+Plugins")) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
        }
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, so a renamed or inherited field
     * throws NoSuchFieldException and stops the test.
     */
    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Waits (at most 10 s) until ControlTime's one-second throttle window has closed. */
    static void awaitThrottleEnd() throws Exception {
        Field f = ControlTime.class.getDeclaredField("mTimestamp");
        f.setAccessible(true);
        // 200 polls of 50 ms give the 10-second bound; if the flag never clears, the loop just
        // ends and the caller goes on without an error.
        for (int i = 0; i < 200 && f.getBoolean(ControlTime.getInstance()); i++) {
            Thread.sleep(50);
        }
    }

    static void idle() {
        // Runs the tasks due on the main looper; work running on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Resets, then inits RSDK on a new activity with keys and waits for its answer. */
    static Activity initialised(Recorder recorder) throws Exception {
        // reset runs first, so this init starts clean whatever earlier tests did.
        reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RSDKPlatform.getInstance().init(activity, "key", "secret", "private", recorder);
        idle();
        // Only the method name before the colon is compared; calls.get(0) throws if init answered
        // nothing.
        assertEquals("onInitSuccess", recorder.calls.get(0).split(":")[0]);
        // Clearing leaves calls empty, so the caller's assertions see only its own calls.
        recorder.calls.clear();
        return activity;
    }

    /**
     * One object serves as every listener type the tests pass, so a test can hand the same
     * Recorder to init, login, pay and the rest and read one ordered log.
     */
    static class Recorder implements InitListener, LoginListener, PayListener, ShareListener, PushListener,
            BindAccountListener, GetMyInfoListener, GetFriendsInfoListener, InviteListener {
        final List<String> calls = new ArrayList<String>();
        /**
         * Holds the UserInfo from the last onLoginSuccess, so tests can inspect fields beyond the
         * logged id.
         */
        UserInfo user;

        private void add(String call, String arg) {
            // Concatenation logs a null argument as "null".
            calls.add(call + ":" + arg);
        }

        @Override public void onInitSuccess(String r) { add("onInitSuccess", r); }
        @Override public void onInitFail(String r) { add("onInitFail", r); }
        /**
         * Only the user id goes into the log line; the whole object is kept in user.
         */
        @Override public void onLoginSuccess(UserInfo u) { user = u; add("onLoginSuccess", u.getUserId()); }
        @Override public void onAntiAddictionQueryAdult(String r) { add("onAntiAddictionQueryAdult", r); }
        @Override public void onAntiAddictionQueryNoAdult(String r) { add("onAntiAddictionQueryNoAdult", r); }
        @Override public void onAntiAddictionQueryNoCertification(String r) { add("onAntiAddictionQueryNoCertification", r); }
        @Override public void onLoginFail(String r) { add("onLoginFail", r); }
        @Override public void onAccountSwitchSuccess(String r) { add("onAccountSwitchSuccess", r); }
        @Override public void onLoginCancel(String r) { add("onLoginCancel", r); }
        @Override public void onAccountSwitchCancel(String r) { add("onAccountSwitchCancel", r); }
        @Override public void onAccountSwitchFail(String r) { add("onAccountSwitchFail", r); }
        /**
         * The command and the result are joined by a comma inside the argument.
         */
        @Override public void onCustomFunctionCallbak(String cmd, String r) { add("onCustomFunctionCallbak", cmd + "," + r); }
        @Override public void onPaySuccess(String r) { add("onPaySuccess", r); }
        @Override public void onPayCancel(String r) { add("onPayCancel", r); }
        @Override public void onPayFail(String r) { add("onPayFail", r); }
        @Override public void onShareSuccess(String r) { add("onShareSuccess", r); }
        @Override public void onShareFail(String r) { add("onShareFail", r); }
        @Override public void onPushInitSuccess(String r) { add("onPushInitSuccess", r); }
        @Override public void onPushInitFail(String r) { add("onPushInitFail", r); }
        @Override public void onBindSuccess(String r) { add("onBindSuccess", r); }
        @Override public void onBindFail(String r) { add("onBindFail", r); }
        /**
         * This callback has no argument, so its line ends with a bare colon.
         */
        @Override public void onBindcancel() { add("onBindcancel", ""); }
        @Override public void onGetMyInfoSuccess(String r) { add("onGetMyInfoSuccess", r); }
        @Override public void onGetMyInfoFail(String r) { add("onGetMyInfoFail", r); }
        @Override public void onGetFriendsInfoSuccess(String r) { add("onGetFriendsInfoSuccess", r); }
        @Override public void onGetFriendsInfoFail(String r) { add("onGetFriendsInfoFail", r); }
        @Override public void onInviteSuccess(String r) { add("onInviteSuccess", r); }
        @Override public void onInviteFail(String r) { add("onInviteFail", r); }
    }
}
