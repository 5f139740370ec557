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

import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GhCheckVersionActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhShellTest {
    private GHServerStandIn server;
    private final List<Boolean> starts = new ArrayList<>();
    private Activity game;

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

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startChecksVersionLoadsPluginAndReportsSuccess() throws Exception {
        grantStorage();
        GhCheckVersionActivity screen = start();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(true), starts);
        assertTrue(server.getRequests().contains("/mobile/get/config"));
        assertTrue(screen.isFinishing());
    }

    /** The latest tip (GHTip); clicks a button of it. */
    private AlertDialog lastTip() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateShowsTipThenReportsFailure() throws Exception {
        grantStorage();
        server.publishRelease("GD", new GHServerStandIn.Release("1.1", 2, true, "Please update", "com.elrirel.gd"));
        GhCheckVersionActivity screen = start();
        pumpUntil(() -> lastTip() != null && lastTip().isShowing());
        assertEquals("Please update", shadowOf(lastTip()).getMessage().toString());
        lastTip().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(false), starts);
        assertEquals("https://play.google.com/store/apps/details?id=com.elrirel.gd",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalUpdateDeclinedStillStarts() throws Exception {
        grantStorage();
        server.publishRelease("GD", new GHServerStandIn.Release("1.1", 2, false, "New maps", null));
        start();
        pumpUntil(() -> lastTip() != null && lastTip().isShowing());
        lastTip().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(true), starts);
    }

    @Test
    public void deniedStoragePermissionShowsTipThenReportsFailure() throws Exception {
        GhCheckVersionActivity screen = start();
        ShadowDialog.getLatestDialog().findViewById(screen.getResources()
                .getIdentifier("gh_permission_next", "id", screen.getPackageName())).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        screen.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission needed", shadowOf(lastTip()).getTitle().toString());
        lastTip().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !starts.isEmpty());
        assertEquals(List.of(false), starts);
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void unreachableConfigRetriesThenOffersRetryAndReportsTheError() throws Exception {
        grantStorage();
        server.register("/mobile/get/config", form -> { throw new IllegalStateException("down"); });
        start();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !server.getErrorReports().isEmpty());
        assertEquals(2, server.getRequests().stream().filter("/mobile/get/config"::equals).count());
        assertTrue(server.getErrorReports().get(0).get("content").length() > 0);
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
        GHLib.getInstance().getConfigSP(game).setLoginFree(true);
        HYSDK.logout(game);
        assertNull(GHLib.getInstance().getUserInfo(game));
        assertTrue(!GHLib.getInstance().getConfigSP(game).isLoginFree());
    }
}
