/*
 * Drives HYSDK.checkServer end to end under Robolectric against a local HTTP server from
 * GHServerStandIn, whose base URL is passed to the SDK in the gh.server system property. setUp
 * starts the SDK, builds the version-check screen that start launched, waits for onSDKStart, and
 * saves a session for user u1, so every test begins signed in. Each test then seeds or breaks the
 * server, makes the game's call, builds the GHSDKActivity host from the started intent, and pumps
 * the main looper until a callback list fills. The starts and checks lists are filled by the
 * callback receiver and read by the tests.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.gh.platform.action.GHCheckUserServerAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.hy.sdk.HYSDK;

import ghstandin.GHServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** HYSDK.checkServer → GhCheckUserServerActivity inside GHSDKActivity, against the GH server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GhPlatformCheckServerTest {
    private GHServerStandIn server;
    private Activity game;
    private String gameCode;
    /**
     * Filled in arrival order by the receiver's onSDKStart and onSDKCheckServer; tests wait on
     * them through pumpUntil and then read index 0.
     */
    private final List<Boolean> starts = new ArrayList<>();
    private final List<GHServer> checks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GHServerStandIn.start();
        // Set before HYSDK.start and cleared in tearDown, so every SDK call in one test sees only
        // that test's server URL.
        System.setProperty("gh.server", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before start so the start result is caught; only the start and check-server
        // callbacks record anything, and the rest are ignored.
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { starts.add(isSuccess); }
            @Override public void onSDKLogin(User user, Server server) { }
            @Override public void onSDKCheckServer(GHServer server) { checks.add(server); }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
        HYSDK.start(game);
        // Robolectric only records the intent that HYSDK.start launched, so the test builds the
        // version-check screen from it by hand.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> !starts.isEmpty());
        // Exactly one start callback, with true, is required before any test runs.
        assertEquals(List.of(true), starts);
        // The game code is read from the started SDK because the server's game servers are keyed
        // by it in every addGameServer call.
        gameCode = GHAppInfo.getInstance().getGameCode(game);
        GHInfoUser user = new GHInfoUser();
        user.setUserid("u1");
        user.setSessionid("sess-u1");
        user.setToken("token-u1");
        // The saved token-u1 is what revokeToken targets in the invalid-token test, so the two
        // values must stay in step.
        GHLib.getInstance().saveUserInfo(game, user);
    }

    @After
    public void tearDown() {
        // Cleared before the server stops so no later test can pick up this server's URL.
        System.clearProperty("gh.server");
        server.stop();
    }

    private void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // Each round gives the main looper 100 ms of clock time and then sleeps 50 ms of real time
        // so network threads can post their results. After 600 rounds (about 30 s of real sleep)
        // it returns without failing, so callers must assert the outcome themselves.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The game's call; returns the host screen it opened. */
    private GHSDKActivity checkServer(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments are read as key/value pairs: (userId, u1, serverCode, s1) gives {userId=u1,
        // serverCode=s1}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        HYSDK.checkServer(game, map);
        // HYSDK.checkServer only starts the host activity; building it from the consumed intent is
        // what runs the check.
        Intent next = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GHSDKActivity.class, next).setup().get();
    }

    @Test
    public void checkServerReportsTheServerToTheGameAndSavesIt() throws Exception {
        // Status 1 with an empty notice makes the check succeed here, while the maintenance test
        // uses 0 with a notice and fails.
        server.addGameServer(gameCode, "s1", "Server One", 1, "10.0.0.1", "7001", "");
        GHSDKActivity screen = checkServer("userId", "u1", "serverCode", "s1");
        pumpUntil(() -> !checks.isEmpty());

        GHServer result = checks.get(0);
        assertTrue(result.isSuccess());
        assertEquals("s1", result.getServer().getServercode());
        assertEquals("Server One", result.getServer().getServername());
        assertEquals("10.0.0.1", result.getServer().getAddress());
        assertEquals("7001", result.getServer().getPort());
        // A successful check also stores the server in GHAppInfo, and the host screen finishes
        // without any tap.
        assertEquals("s1", GHAppInfo.getInstance().getServer(game).getServercode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverUnderMaintenanceShowsItsNotice() throws Exception {
        server.addGameServer(gameCode, "s2", "Server Two", 0, "10.0.0.2", "7002", "Back at 10:00");
        // the game's own call: the game hears of the failure
        checkServer("userId", "u1", "serverCode", "s2");
        pumpUntil(() -> !checks.isEmpty());
        assertFalse(checks.get(0).isSuccess());
        // A failed check stores no server at all.
        assertNull(GHAppInfo.getInstance().getServer(game));

        // the screen started directly (the built-in test screen's way) shows the notice
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "u1");
        params.put("serverCode", "s2");
        // The params map travels under PROXY_INTENT_DATA, so the activity can be built without the
        // GHSDKActivity host.
        Intent intent = new Intent(game, GhCheckUserServerActivity.class).putExtra("PROXY_INTENT_DATA", params);
        Robolectric.buildActivity(GhCheckUserServerActivity.class, intent).setup();
        pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the server's maintenance notice text, with a single OK button.
        assertEquals("Back at 10:00", shadowOf(tip).getMessage().toString());
        assertEquals("OK", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void missingServerCodeShowsTheParamsErrorCode() throws Exception {
        // With serverCode missing, the check stops before any request is sent.
        GHSDKActivity screen = checkServer("userId", "u1");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        // The dialog shows a code that contains 401, and the server log has no /server/check path.
        assertTrue(shadowOf(tip).getMessage().toString().contains("401"));
        assertTrue(server.getRequests().stream().noneMatch(p -> p.equals("/server/check")));
        // Dismissing the dialog is what finishes the host screen.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invalidTokenLogsOutAndBroadcastsTheSessionEvent() throws Exception {
        server.addGameServer(gameCode, "s1", "Server One", 1, "10.0.0.1", "7001", "");
        // The check's token is now rejected, so the SDK clears the saved user and sends one
        // com.hy.session.action broadcast.
        server.revokeToken("token-u1");
        List<Intent> sessionEvents = new ArrayList<>();
        // An export flag is passed because recent Android levels require one when a receiver is
        // registered at runtime.
        game.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { sessionEvents.add(intent); }
        }, new IntentFilter("com.hy.session.action"), Context.RECEIVER_EXPORTED);

        GHSDKActivity screen = checkServer("userId", "u1", "serverCode", "s1");
        pumpUntil(() -> !sessionEvents.isEmpty());

        assertEquals(1, sessionEvents.size());
        assertNull(GHLib.getInstance().getUserInfo(game));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedRequestIsSentOnceMoreThenReportedAndTheGameHearsTheFailure() throws Exception {
        // Every /server/check call now throws on the server side, so every request fails.
        server.register("/server/check", form -> { throw new IllegalStateException("server down"); });
        checkServer("userId", "u1", "serverCode", "s1");
        pumpUntil(() -> !checks.isEmpty());

        assertFalse(checks.get(0).isSuccess());
        // Two requests: the first failure is sent once more before the game is told.
        assertEquals(2, server.getRequests().stream().filter(p -> p.equals("/server/check")).count());
        // The error report arrives separately from the failure callback, so it gets its own wait.
        pumpUntil(() -> !server.getErrorReports().isEmpty());
        // The report's content field is MIME Base64 of a UTF-8 JSON array, and its first entry
        // carries errorid 404500.
        String report = new String(Base64.getMimeDecoder().decode(server.getErrorReports().get(0).get("content")), "UTF-8");
        assertEquals("404500", JSON.parseArray(report).getJSONObject(0).getString("errorid"));
    }

    @Test
    public void failureAfterASuccessIsSentOnceMoreLikeAFirstFailure() throws Exception {
        server.addGameServer(gameCode, "s1", "Server One", 1, "10.0.0.1", "7001", "");
        // The action is driven directly so both checks share one instance and whatever it keeps
        // between calls.
        GHCheckUserServerAction action = new GHCheckUserServerAction(game);
        action.setContext(game);
        List<Boolean> results = new ArrayList<>();
        // Each notification is a GHData whose success flag is recorded in order.
        action.addObserver((o, data) -> results.add(((GHData) data).isSuccess()));
        action.checkServer(game, "s1", true);
        pumpUntil(() -> results.size() == 1);
        server.register("/server/check", form -> { throw new IllegalStateException("server down"); });
        action.checkServer(game, "s1", true);
        pumpUntil(() -> results.size() == 2);

        assertEquals(List.of(true, false), results);
        // Three requests in all: one success, then a failure sent twice, so an earlier success
        // does not skip the second try.
        assertEquals(3, server.getRequests().stream().filter(p -> p.equals("/server/check")).count());
    }
}
