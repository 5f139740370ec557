/*
 * Base for screen tests: before each test it starts a local GHServerStandIn and points the
 * gh.server property at it. It then builds a plain Activity as the game and starts the SDK through
 * its version-check screen, waiting for onSDKStart. Tests log in with loginTrial or loginMember,
 * which get a reply from the server's login part and save it into GHAppInfo as the login flow
 * would, and they open SDK screens with openNext. SDK work finishes on the main looper after
 * network replies, so the pump helpers run the Robolectric looper and also sleep so those replies
 * can arrive.
 */
package com.gh.platform.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elrirel.gd.R;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.hy.sdk.HYSDK;

import ghstandin.GHServerStandIn;
import ghstandin.GhLoginStandIn;
import ghstandin.GhMemberStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The game started the GH SDK against the stand-in server; a user can be logged in. */
public abstract class GhMemberTestBase {
    protected GHServerStandIn server;
    protected GhLoginStandIn login;
    protected GhMemberStandIn member;
    protected Activity game;
    /**
     * The listener's onSDKMemberCenterLogout adds one entry per logout callback, for tests to
     * count.
     */
    protected final List<String> logouts = new ArrayList<>();
    protected String gamecode, userid;
    /**
     * The last reply saved by saveLogin; null until a test logs in.
     */
    protected JSONObject loginReply;

    @Before
    public void startSdk() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        login = server.login();
        member = server.member();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects onSDKStart results; the wait below ends as soon as one arrives, whether it
        // reports success or failure.
        final List<Boolean> starts = new ArrayList<>();
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { starts.add(isSuccess); }
            @Override public void onSDKLogin(User user, Server server) { }
            @Override public void onSDKCheckServer(GHServer server) { }
            @Override public void onSDKMemberCenterLogout() { logouts.add("logout"); }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
        // Grants WRITE_EXTERNAL_STORAGE to the application before start, so the SDK's start path
        // finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HYSDK.start(game);
        // HYSDK.start only records a started GhCheckVersionActivity; building that screen from its
        // intent runs the check the wait below relies on to report the start.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> !starts.isEmpty());
        // form() and both signatures use this field, so logins must come after startSdk has run.
        gamecode = GHAppInfo.getInstance().getGameCode(game);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops so the next test sets its own server URL.
        System.clearProperty("gh.server");
        server.stop();
    }

    /** Logs in as the login flow does: the stand-in's login reply saved as user, and a server chosen. */
    protected void saveLogin(JSONObject reply) {
        loginReply = reply;
        userid = reply.getString("userid");
        GHInfoUser user = new GHInfoUser();
        user.setUserid(userid);
        user.setShowname(reply.getString("showname"));
        user.setLoginType(reply.getIntValue("currentType"));
        user.setSessionid(reply.getString("sessionid"));
        user.setToken(reply.getString("token"));
        GHAppInfo.getInstance().saveUserInfo(game, user);
        // Marks the login status as well as saving the user, which GhPayTestSupport.login does not
        // do.
        new GHConfigSharedPreferences(game).setLoginStatus(true);
        GHServerInfo info = new GHServerInfo();
        info.setServercode("S1");
        info.setServerName("Server 1");
        info.setStatus(1);
        // Every login here binds the user to the same server S1 with status 1.
        GHAppInfo.getInstance().saveUserServer(game, new GHUserServer(userid, info));
    }

    /** A guest (trial) login of this device. */
    protected void loginTrial() {
        Map<String, String> f = form();
        f.put("sitecode", "gh");
        // The signature is the MD5 of machineid, gamecode, site code, platform and timestamp
        // joined in this order; loginMember puts email and password first and machineid after the
        // platform.
        f.put("signature", com.gh.sdk.util.MD5.getMD5(f.get("machineid") + gamecode + "gh" + "android" + f.get("timestamp") + "SIGNATURE_KEY_PLACEHOLDER"));
        saveLogin(login.tourLogin(f));
    }

    /** A member login with an email and password the stand-in knows. */
    protected void loginMember(String email, String password) {
        // Registers the credentials first so memberLogin accepts them.
        login.addMember(email, password);
        Map<String, String> f = form();
        f.put("sitecode", "gh");
        f.put("username", email);
        f.put("password", password);
        f.put("signature", com.gh.sdk.util.MD5.getMD5(email + password + gamecode + "gh" + "android" + f.get("machineid")
                + f.get("timestamp") + "SIGNATURE_KEY_PLACEHOLDER"));
        saveLogin(login.memberLogin(f));
    }

    /**
     * Fields both logins share; gamecode must already be set by startSdk.
     */
    private Map<String, String> form() {
        Map<String, String> f = new HashMap<>();
        f.put("machineid", GHAppInfo.getInstance().getMachineID(game));
        f.put("gamecode", gamecode);
        // Timestamp in whole seconds: 1234567 ms gives "1234".
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return f;
    }

    /** The host screen the last activity started (through GHSDKActivity), created and resumed. */
    protected Activity openNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start, and with none pending it returns null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return open(next);
    }

    protected Activity open(Intent intent) {
        // The host class is always GHSDKActivity, whatever component the intent names; pump then
        // runs work posted while the screen was set up.
        ActivityController<GHSDKActivity> c = Robolectric.buildActivity(GHSDKActivity.class, intent).setup();
        pump();
        return c.get();
    }

    /** Runs the main looper (and its clock) until pred holds, for at most 10 s. */
    protected void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        // Each round advances the looper clock 100 ms and sleeps 50 ms of real time so replies
        // from other threads can arrive. The 200 rounds give up to 20 s of looper time and 10 s of
        // sleep. On timeout the loop returns quietly and leaves the failure to the caller's
        // assertion.
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    protected void pump() {
        // Runs only the tasks already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) throws InterruptedException {
        // Compares with the latest toast only, so an earlier toast with the same text also ends
        // the wait if no newer toast followed it.
        pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int id) {
        // EditText and Button extend TextView, so the same cast serves inputs and buttons.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Opens an area list popup (filled from the stand-in) and picks its first entry. */
    protected void pickArea(View areaButton) throws InterruptedException {
        // The popup's list fills from the server after it opens, so each round clicks again. A
        // missing or empty list is dismissed and retried until an entry exists.
        pumpUntil(() -> {
            areaButton.performClick();
            android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.widget.ListView list = pop == null ? null : (android.widget.ListView) pop.getContentView();
            if (list == null || list.getAdapter().getCount() == 0) {
                if (pop != null) {
                    pop.dismiss();
                }
                return false;
            }
            // Clicking row 0 picks the first area and ends the wait.
            shadowOf(list).performItemClick(0);
            return true;
        });
    }

    /**
     * On a phone binding screen (Taiwan area set up): picks the area, asks a code for 912345678 and
     * confirms with a wrong code and password secret1, until the server's message shows.
     */
    protected void confirmPhoneWithWrongCode(Activity phone) throws InterruptedException {
        pickArea(view(phone, R.id.gh_phone_number_list));
        type(phone, R.id.gh_phone_number, "912345678");
        click(phone, R.id.gh_get_verification_code);
        // Waits until the server has issued a code for this number, so the typed code can be
        // chosen against it.
        pumpUntil(() -> member.lastCode("912345678") != null);
        // Types whichever of 000000 and 111111 differs from the issued code, so the code is wrong
        // in every case.
        type(phone, R.id.gh_enter_verification_code, "000000".equals(member.lastCode("912345678")) ? "111111" : "000000");
        type(phone, R.id.gh_enter_new_password, "secret1");
        type(phone, R.id.gh_confirm_new_password, "secret1");
        click(phone, R.id.gh_confirm);
        // The wait ends when the latest toast shows the server's wrong-code message.
        waitForToast("The verification code is wrong.");
    }

    protected static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    protected static String text(Activity a, int id) {
        // Searches the whole window through its decor view, the same way as the View overloads.
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
