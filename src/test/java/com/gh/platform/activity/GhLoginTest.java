package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrirel.gd.R;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.activity.GhCheckVersionActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** HYSDK.login / HYSDK.serverList the way a game calls them, against the GH server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GhLoginTest {
    private GHServerStandIn server;
    private Activity game;
    private final List<Boolean> starts = new ArrayList<>();
    /**
     * users and servers are filled together in onSDKLogin, so index i of each belongs to the same
     * login.
     */
    private final List<User> users = new ArrayList<>();
    private final List<Server> servers = new ArrayList<>();
    /**
     * Filled only by onSDKChangeServer, so it stays apart from logins made through the server
     * list.
     */
    private final List<Server> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        // The current Facebook token is static; clearing it keeps a token from an earlier test
        // from counting as a signed-in user.
        AccessToken.setCurrentAccessToken(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { starts.add(isSuccess); }
            @Override public void onSDKLogin(User user, Server s) { users.add(user); servers.add(s); }
            @Override public void onSDKChangeServer(Server s) { changes.add(s); }
            @Override public void onSDKCheckServer(GHServer s) { }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
        }));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HYSDK.start(game);
        // HYSDK.start records the launch of the version-check activity, and Robolectric does not
        // run started activities itself, so the test builds it from that intent to let the start
        // continue.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> !starts.isEmpty());
        // Also fails setUp when start never reported: get(0) on an empty list throws.
        assertEquals(true, starts.get(0));
    }

    @After
    public void tearDown() {
        System.clearProperty("gh.server");
        server.stop();
    }

    /**
     * Same bounded loop as GhFacebookTestSupport.pumpUntil: up to 200 rounds of 100 ms looper time
     * plus a 50 ms sleep, returning without error when pred stays false.
     */
    private void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The platform screen the activity started last, running in the host GHSDKActivity. */
    private Activity screen(Activity from) throws InterruptedException {
        // The launch can follow asynchronous work, so it waits for it, then builds GHSDKActivity
        // from that intent; getNextStartedActivity consumes the intent, so each launch is opened
        // once.
        pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(GHSDKActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private Activity login() throws InterruptedException {
        HYSDK.login(game);
        return screen(game);
    }

    private void click(Activity host, int id) {
        host.findViewById(id).performClick();
    }

    private void pick(Activity picker, int scope, int row) throws InterruptedException {
        ListView list = picker.findViewById(R.id.gh_server_list);
        // The server list gets its adapter only after the servers load, so clicking earlier would
        // hit an empty list.
        pumpUntil(() -> list.getAdapter() != null);
        ListView scopes = picker.findViewById(R.id.gh_scope_list);
        // The scope is clicked before the row, so row counts within that scope; in the test below,
        // scope 2 with row 1 gives e2 and scope 1 with row 0 gives a1.
        scopes.performItemClick(null, scope, scope);
        list.performItemClick(null, row, row);
    }

    @Test
    public void trialLoginSavesUserAndBindingsAndGivesTheAppointedServer() throws Exception {
        // The guest is keyed to this device's machine id, so a trial login from this device
        // resolves to uid.
        String uid = server.login().addGuest(GHInfo.getInstance().getMachineID(game));
        server.login().bindAccount(uid, 3, "guest@example.com");
        // The last argument is true here and false in the test without an appointed server, so
        // this server is the one login gives directly.
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
        Activity host = login();
        click(host, R.id.gh_login_trial);
        pumpUntil(() -> !users.isEmpty());
        assertEquals(uid, users.get(0).getUserId());
        // A trial login reports type 2; Facebook logins report 1 and member logins 3 in the tests
        // below.
        assertEquals(2, users.get(0).getLoginType());
        assertEquals("a1", servers.get(0).getServercode());
        assertEquals(uid, GHLib.getInstance().getUserInfo(game).getUserid());
        assertEquals(uid, GHAppInfo.getInstance().getUserRecord(game).get(0).getUserId());
        assertEquals("guest@example.com", GHAppInfo.getInstance().getUserBindingAccount(game, uid).getUserEmailName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void trialLoginGoesOnWhenItsPictureCannotBeSaved() throws Exception {
        String uid = server.login().addGuest(GHInfo.getInstance().getMachineID(game));
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
        // The picture path sits under GHConfig.GAME_FILE_PATH plus the package name; the delete
        // clears any file left from an earlier run before the folder is made in its place.
        File picture = new File(GHConfig.GAME_FILE_PATH + game.getPackageName(), "guest_find_uid.jpg");
        picture.delete();
        picture.mkdirs(); // a folder where the picture would go: it cannot be opened for writing
        click(login(), R.id.gh_login_trial);
        pumpUntil(() -> !users.isEmpty());
        // Removed before the assertion so a failure does not leave the folder for later tests.
        picture.delete();
        assertEquals(uid, users.get(0).getUserId());
    }

    @Test
    public void savedSessionLogsInWithoutATap() throws Exception {
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
        // The first trial login saves the session that the second login call below reuses without
        // any click.
        click(login(), R.id.gh_login_trial);
        pumpUntil(() -> !users.isEmpty());
        Activity host = login();
        pumpUntil(() -> users.size() == 2);
        assertEquals(users.get(0).getUserId(), users.get(1).getUserId());
        // Checks the second login went through the saved-session request, not a new trial login.
        assertTrue(server.getRequests().contains("/user/freeLogin"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void invalidSavedSessionDropsTheRecordAndShowsTheLoginChoices() throws Exception {
        GHInfoUser old = new GHInfoUser();
        old.setUserid("777");
        old.setShowname("old");
        old.setSessionid("forgotten");
        old.setToken("t");
        old.setLoginType(2);
        GHLib.getInstance().saveUserInfo(game, old);
        GHUserRecordInfo record = new GHUserRecordInfo();
        record.setUserId("777");
        record.setUserName("old");
        record.setUserLoginType(2);
        record.setUserSessionid("forgotten");
        GHAppInfo.getInstance().saveUserRecord(game, record);
        // Free login must be on, or login would show the choices without trying the saved session.
        GHLib.getInstance().getConfigSP(game).setLoginFree(true);

        Activity host = login();
        pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your login has expired, please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.findViewById(R.id.gh_login_layout).getVisibility());
        // The refused session's record is removed, and no login callback fires.
        assertTrue(GHAppInfo.getInstance().getUserRecord(game).isEmpty());
        assertTrue(users.isEmpty());
        assertFalse(host.isFinishing());
    }

    @Test
    public void facebookLoginThroughTheSignInStandIn() throws Exception {
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
        Activity host = login();
        click(host, R.id.gh_login_facebook);
        // The Facebook click starts FacebookActivity for result; the test checks which component
        // was started and answers with receiveResult instead of running it.
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(host).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ACCOUNT, "alice"));
        pumpUntil(() -> !users.isEmpty());
        User user = users.get(0);
        assertEquals(1, user.getLoginType());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(),
                GHAppInfo.getInstance().getUserBindingAccount(game, user.getUserId()).getUserFacebookName());
        assertEquals("a1", servers.get(0).getServercode());
    }

    @Test
    public void cancelledFacebookLoginLeavesTheUserLoggedOut() throws Exception {
        Activity host = login();
        click(host, R.id.gh_login_facebook);
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // Idles one second of looper time rather than pumping for a condition, because the
        // expected outcome is that nothing happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(users.isEmpty());
        // A cancelled sign-in must not reach the third-party login request.
        assertFalse(server.getRequests().contains("/user/tpLogin"));
        assertNull(GHLib.getInstance().getUserInfo(game));
        assertFalse(GHLib.getInstance().getConfigSP(game).getLoginStatus());
        assertFalse(host.isFinishing());
    }

    @Test
    public void withoutAppointedServerTheListOpensAndThePickLogsIn() throws Exception {
        // No server is appointed, so after the trial login a server picker opens from the host
        // instead of a login callback.
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, false);
        server.login().addServer("GD", "Europe", "e1", "Europe 1", 1, false);
        server.login().addServer("GD", "Europe", "e2", "Europe 2", 1, false);
        Activity host = login();
        click(host, R.id.gh_login_trial);
        pick(screen(host), 2, 1);
        pumpUntil(() -> !users.isEmpty());
        assertEquals("e2", servers.get(0).getServercode());
        assertEquals(GHLib.getInstance().getUserInfo(game).getUserid(), users.get(0).getUserId());

        // The server list is opened with no parameters; a pick here reports onSDKChangeServer, and
        // users stays at one entry.
        HYSDK.serverList(game, new HashMap<String, String>());
        Activity picker = screen(game);
        pick(picker, 1, 0);
        pumpUntil(() -> !changes.isEmpty());
        assertEquals("a1", changes.get(0).getServercode());
        assertEquals(1, users.size());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void memberLoginWithAWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        server.login().addMember("ann@example.com", "secret");
        Activity host = login();
        ((EditText) host.findViewById(R.id.gh_login_account)).setText("ann@example.com");
        ((EditText) host.findViewById(R.id.gh_login_password)).setText("wrong");
        click(host, R.id.gh_login_member);
        pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertTrue(users.isEmpty());
        assertFalse(host.isFinishing());
    }

    /** The forgot-password screen's hand-over: account filled in, no free login, member login. */
    @Test
    public void nameFromForgotPasswordGoesToTheMemberPath() throws Exception {
        server.login().addMember("ann@example.com", "secret");
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
        // Free login is switched on to show that the name extra overrides it: no freeLogin request
        // is made.
        GHLib.getInstance().getConfigSP(game).setLoginFree(true);
        // Launched through the plugin helper, which records a launch from game that screen(game)
        // then builds inside GHSDKActivity.
        GHPluginActivityHelper.startActivity(game, new Intent(game, GhSdkLoginActivity.class).putExtra("name", "ann@example.com"));
        Activity host = screen(game);
        assertEquals("ann@example.com", ((EditText) host.findViewById(R.id.gh_login_account)).getText().toString());
        ((EditText) host.findViewById(R.id.gh_login_password)).setText("secret");
        click(host, R.id.gh_login_member);
        pumpUntil(() -> !users.isEmpty());
        // Type 3 is the member login; the binding then holds the account as its email name.
        assertEquals(3, users.get(0).getLoginType());
        assertFalse(server.getRequests().contains("/user/freeLogin"));
        assertEquals("ann@example.com", GHAppInfo.getInstance().getUserBindingAccount(game, users.get(0).getUserId()).getUserEmailName());
    }
}
