/*
 * Exercises the SDK's start path and some of its helpers against a fresh GHServerStandIn in each
 * test. setUp starts the server, sets gh.server to its URL and registers a receiver that records
 * only start results. start() calls HYSDK.start and builds the version-check screen it opened,
 * since Robolectric never runs started activities by itself. The tests cover a normal start,
 * forced and optional update tips, a denied storage permission, failing or malformed config
 * replies with their retry dialog, logout, the retry count of a version check, a download without
 * a length, an unreadable plugin archive and the debug log of a form with a null value.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.GHCheckVersionAction;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.http.GHDownload;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.util.GHLog;
import com.sun.net.httpserver.HttpServer;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;

import ghstandin.GHServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GhShellTest {
    private GHServerStandIn server;
    /**
     * Only start results are recorded; every other callback is ignored.
     */
    private final List<Boolean> starts = new ArrayList<>();
    private Activity game;

    /**
     * Storage is not granted here, so each test chooses whether to call grantStorage.
     */
    @Before
    public void setUp() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { starts.add(isSuccess); }
            @Override public void onSDKLogin(User user, Server server) { }
            @Override public void onSDKCheckServer(GHServer server) { }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
    }

    @After
    public void tearDown() {
        System.clearProperty("gh.server");
        server.stop();
    }

    /** HYSDK.start, then the version check screen it opened runs. */
    private GhCheckVersionActivity start() {
        HYSDK.start(game);
        Intent next = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GhCheckVersionActivity.class, next).setup().get();
    }

    /** Runs the main looper (and its clock) until pred holds, for at most 10 s. */
    private void pumpUntil(java.util.function.BooleanSupplier pred) throws InterruptedException {
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Without this, start stops at the permission dialog, as the denied-permission test shows.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startChecksVersionLoadsPluginAndReportsSuccess() throws Exception {
        grantStorage();
        GhCheckVersionActivity screen = start();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(true), starts);
        // The request for /mobile/get/config shows that the version check reached the server.
        assertTrue(server.getRequests().contains("/mobile/get/config"));
        assertTrue(screen.isFinishing());
    }

    /** The latest tip (GHTip); clicks a button of it. */
    private AlertDialog lastTip() {
        // Returns null until a dialog has been shown, and can return one already dismissed, which
        // is why the waits also check isShowing.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateShowsTipThenReportsFailure() throws Exception {
        grantStorage();
        // The release is marked forced, with its message and package id; the message must appear
        // as the tip, and the package id ends up in the Play store URL the screen opens.
        server.publishRelease("GD", new GHServerStandIn.Release("1.1", 2, true, "Please update", "com.elrirel.gd"));
        GhCheckVersionActivity screen = start();
        pumpUntil(() -> lastTip() != null && lastTip().isShowing());
        assertEquals("Please update", shadowOf(lastTip()).getMessage().toString());
        // On a forced tip the positive button ends the start in failure and opens the store page
        // checked below.
        lastTip().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(false), starts);
        assertEquals("https://play.google.com/store/apps/details?id=com.elrirel.gd",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalUpdateDeclinedStillStarts() throws Exception {
        grantStorage();
        // Not forced and with no package id; declining with the negative button still lets the
        // start succeed.
        server.publishRelease("GD", new GHServerStandIn.Release("1.1", 2, false, "New maps", null));
        start();
        pumpUntil(() -> lastTip() != null && lastTip().isShowing());
        lastTip().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(true), starts);
    }

    @Test
    public void deniedStoragePermissionShowsTipThenReportsFailure() throws Exception {
        // No grantStorage, so the screen shows its permission dialog first; gh_permission_next is
        // found by resource name at runtime.
        GhCheckVersionActivity screen = start();
        ShadowDialog.getLatestDialog().findViewById(screen.getResources()
                .getIdentifier("gh_permission_next", "id", screen.getPackageName())).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Robolectric does not answer permission requests itself, so the denial is fed to
        // onRequestPermissionsResult directly, with request code 101.
        screen.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission needed", shadowOf(lastTip()).getTitle().toString());
        lastTip().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(false), starts);
        // An empty request list shows that the config check never ran after the denial.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void unreachableConfigRetriesThenOffersRetryAndReportsTheError() throws Exception {
        grantStorage();
        // Every config request now throws on the server, so the SDK sees each call fail.
        server.register("/mobile/get/config", form -> { throw new IllegalStateException("down"); });
        start();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !server.getErrorReports().isEmpty());
        // Exactly two config requests are expected, the first attempt and one automatic retry, and
        // an error report with non-empty content must have been sent.
        assertEquals(2, server.getRequests().stream().filter("/mobile/get/config"::equals).count());
        assertTrue(server.getErrorReports().get(0).get("content").length() > 0);
        cancelRetryAndSeeTheStartFail();
    }

    /** Cancel on the retry dialog showing: the game hears that the start failed. */
    private void cancelRetryAndSeeTheStartFail() throws Exception {
        // The cancel view is looked up as gh_cancel by name in the game's package.
        android.app.Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(retry.getContext().getResources()
                .getIdentifier("gh_cancel", "id", game.getPackageName())).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(false), starts);
    }

    @Test
    public void logoutEndsTheSessionInThePlatform() throws Exception {
        grantStorage();
        start();
        pumpUntil(() -> !starts.isEmpty());
        GHInfoUser user = new GHInfoUser();
        user.setUserid("u1");
        GHLib.getInstance().saveUserInfo(game, user);
        // The login-free flag is set first so the test can see logout clear it along with the
        // saved user.
        GHLib.getInstance().getConfigSP(game).setLoginFree(true);
        HYSDK.logout(game);
        assertNull(GHLib.getInstance().getUserInfo(game));
        assertTrue(!GHLib.getInstance().getConfigSP(game).isLoginFree());
    }

    /** A config reply without its code, or a success without its data, offers the retry; cancel = start failed. */
    @Test
    public void malformedConfigReplyOffersRetry() throws Exception {
        grantStorage();
        // Two malformed replies: one without a code, and one with code 1000 and a success message
        // but no data.
        for (JSONObject reply : List.of(new JSONObject().fluentPut("message", "busy"),
                new JSONObject().fluentPut("code", 1000).fluentPut("message", "success"))) {
            // Each pass registers that pass's reply; starts and dialogs are reset so the wait and
            // the cancel act on this pass's dialog only.
            server.register("/mobile/get/config", form -> reply);
            starts.clear();
            ShadowDialog.reset();
            start();
            pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            cancelRetryAndSeeTheStartFail();
        }
    }

    /** After a version check succeeded, a later failing one is still retried once before it is reported. */
    @Test
    public void failingCheckAfterSuccessIsRetriedOnce() throws Exception {
        // The action is driven directly, without the screen, and each result is read from the
        // GHData it reports to its observers.
        GHCheckVersionAction action = new GHCheckVersionAction(game);
        List<Boolean> results = new ArrayList<>();
        action.addObserver((o, data) -> results.add(((GHData) data).isSuccess()));
        action.checkVersion();
        pumpUntil(() -> results.size() == 1);
        server.register("/mobile/get/config", form -> { throw new IllegalStateException("down"); });
        action.checkVersion();
        pumpUntil(() -> results.size() == 2);
        assertEquals(List.of(true, false), results);
        // Three config requests: one for the first, successful check, then two for the failing
        // one, its first try plus one retry.
        assertEquals(3, server.getRequests().stream().filter("/mobile/get/config"::equals).count());
    }

    /** A plugin download sent without a length (chunked) completes at 100 %, never shows a negative share. */
    @Test
    public void pluginDownloadWithoutLengthCompletes() throws Exception {
        // Port 0 takes any free port; passing 0 as the length to sendResponseHeaders makes the JDK
        // server send a chunked body, so the client gets no Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write(new byte[5000]); ex.close(); });
        chunked.start();
        // gh.server now points at this chunked server while the update URL names another host; the
        // test expects the download still to reach 100 done.
        System.setProperty("gh.server", "http://127.0.0.1:" + chunked.getAddress().getPort());
        GHVersionInfo info = new GHVersionInfo();
        info.setSdkUpdateUrl("https://data.game-sdk.example/files/ghmini.apk");
        List<String> shown = new ArrayList<>();
        new GHDownload(game).downloadBreakpoint(game, info, false, new GHDownload.GHDownloadCallback() {
            // Each progress report is recorded as its fraction text, with done appended on the
            // final one, e.g. 100 done.
            @Override public void onDownload(String fraction, boolean done, String path, GHVersionInfo i) { shown.add(fraction + (done ? " done" : "")); }
            @Override public void onDownloadError(String url, String msg, GHVersionInfo i) { shown.add("error"); }
        });
        pumpUntil(() -> shown.contains("100 done"));
        // Stopped with no delay once the wait ends; tearDown still stops the GHServerStandIn.
        chunked.stop(0);
        assertTrue(shown.toString(), shown.contains("100 done") && shown.stream().noneMatch(f -> f.startsWith("-")));
    }

    /** An unreadable plugin archive is not loaded and leaves its package and version unknown, instead of crashing. */
    @Test
    public void unreadablePluginArchiveLeavesItsVersionUnknown() throws Exception {
        // Plain text written under the files directory makes a file that is not a valid archive.
        File archive = new File(game.getFilesDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(archive)) {
            out.write("not an archive".getBytes());
        }
        // init gives the loader its context before loadApk and the params lookup run.
        GHPluginLoader.getInstance().init(game.getApplicationContext());
        assertNull(GHPluginLoader.getInstance().loadApk(archive));
        assertNull(GHPluginLoader.getInstance().getGHPluginParams(game).getPluginVersionCode());
    }

    /** The debug log of a request whose form holds an empty (null) value is written. */
    @Test
    public void debugLogOfFormWithNullValue() {
        // HashMap accepts a null value, which the log is expected to write as the text null.
        Map<String, String> form = new HashMap<>();
        form.put("language", null);
        GHLog.debugUrl("https://data.game-sdk.example/mobile/get/config", form);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GHLog.TAG);
        // The last log line for GHLog.TAG must end with the path and query, e.g.
        // config?language=null.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("config?language=null"));
    }
}
