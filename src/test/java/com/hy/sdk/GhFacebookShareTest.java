/*
 * Tests HYSDK.facebookShare end to end. setUp starts the SDK against a fresh GHServerStandIn and
 * waits for the start callback; share then builds content, asks for the share and builds the
 * GHSDKActivity host the SDK started. With a link, the host opens FacebookDialogActivity for a
 * result; the test clicks its button, feeds the result back and expects one successful share
 * callback and a finishing host. Without a link, the host must toast a message, never open the
 * dialog, finish, and report no share at all.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookDialogActivity;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.gh.sdk.share.ShareFacebookContent;

import ghstandin.GHServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HYSDK.facebookShare: the plugin share screen runs in the host and the game hears callback 6. */
@RunWith(RobolectricTestRunner.class)
public class GhFacebookShareTest {
    private GHServerStandIn server;
    /**
     * Start results; setUp polls until this holds one.
     */
    private final List<Boolean> starts = new ArrayList<>();
    /**
     * One entry per onSDKFacebookShare call, so the tests can check both the result and how often
     * it came.
     */
    private final List<Boolean> shares = new ArrayList<>();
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
            @Override public void onSDKFacebookShare(boolean isSuccess) { shares.add(isSuccess); }
        }));
        // Storage is granted before start so the version check does not stop at its permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HYSDK.start(game);
        Robolectric.buildActivity(com.gh.sdk.activity.GhCheckVersionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Up to 200 rounds of 100 ms looper time plus 50 ms sleep, ending once any start result
        // arrives; setUp does not check that it was true.
        for (int i = 0; i < 200 && starts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("gh.server");
        server.stop();
    }

    /**
     * The link may be null; after the host's setup the looper is idled so the host's queued work
     * has run before the tests inspect what it started or toasted.
     */
    private GHSDKActivity share(String link) {
        ShareFacebookContent content = new ShareFacebookContent();
        content.setTitle("My game");
        content.setDescription("Come and play");
        content.setImageURL("https://example.com/game.png");
        content.setLinkUrl(link);
        HYSDK.facebookShare(game, content);
        Intent next = shadowOf(game).getNextStartedActivity();
        ActivityController<GHSDKActivity> host = Robolectric.buildActivity(GHSDKActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return host.get();
    }

    @Test
    public void shareReachesTheGame() {
        GHSDKActivity host = share("https://example.com/game");
        // The host started the dialog for a result, so this intent is kept to pair the dialog's
        // result back through receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(FacebookDialogActivity.class, opened.intent).setup().get();
        // android.R.id.button1 is the framework id of a dialog's positive button; clicking it sets
        // the result code and intent passed back below.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(host).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), shares);
        assertTrue(host.isFinishing());
    }

    @Test
    public void contentWithoutLinkIsRefused() {
        GHSDKActivity host = share(null);
        assertEquals("The share has no link", ShadowToast.getTextOfLatestToast());
        // Drains every activity the host started and checks that none of them is the Facebook
        // dialog.
        for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; ) {
            assertNotEquals(FacebookDialogActivity.class.getName(), started.getComponent().getClassName());
        }
        assertTrue(host.isFinishing());
        assertTrue(shares.isEmpty());
    }
}
