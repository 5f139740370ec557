/*
 * Runs a sample game under Robolectric and prints what happens instead of asserting. ExampleGame
 * registers a receiver that prints each callback and starts the SDK in onCreate. The start test
 * launches a GHServerStandIn, points gh.server at it, grants storage and builds the game. It then
 * builds the version-check screen from the intent the game started, waits for onSDKStart and
 * prints the request paths the server received before stopping it.
 */
package com.hy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;

import ghstandin.GHServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Start command of the GH SDK (mvn test -Dtest=GhShellStart): runs the game example below under
 * Robolectric against the GH server stand-in and prints the callbacks the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class GhShellStart {

    /** The game's part: register the receiver, then start the SDK. */
    public static class ExampleGame extends Activity {
        /**
         * Written from the start callback and polled by the test's loop; volatile makes a write
         * from any thread visible to that loop.
         */
        static volatile boolean started;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            HYSDK.addCallbackReceiver(this, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
                @Override public void onSDKStart(boolean isSuccess) { started = true; System.out.println("game got onSDKStart(" + isSuccess + ")"); }
                @Override public void onSDKLogin(User user, Server server) { System.out.println("game got onSDKLogin(" + user + ", " + server + ")"); }
                @Override public void onSDKCheckServer(GHServer server) { System.out.println("game got onSDKCheckServer(" + server + ")"); }
                @Override public void onSDKMemberCenterLogout() { System.out.println("game got onSDKMemberCenterLogout()"); }
                @Override public void onSDKPay(boolean isSuccess, int point) { System.out.println("game got onSDKPay(" + isSuccess + ", " + point + ")"); }
                @Override public void onSDKFacebookShare(boolean isSuccess) { System.out.println("game got onSDKFacebookShare(" + isSuccess + ")"); }
            }));
            // The receiver is registered first so the start result has somewhere to go.
            HYSDK.start(this);
        }
    }

    @Test
    public void start() throws Exception {
        GHServerStandIn server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        System.out.println("GH server stand-in at " + server.getBaseUrl());
        // Granted before the game is built, because onCreate already calls HYSDK.start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // Robolectric does not start activities by itself: the screen HYSDK.start opened runs here.
        Intent next = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(GhCheckVersionActivity.class, next).setup();
        // Ends when started flips or after 200 rounds; a start that never reports just ends the
        // wait, and the requests are still printed.
        for (int i = 0; i < 200 && !ExampleGame.started; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("GH server got: " + server.getRequests());
        // Reached only if nothing above throws, since there is no finally block.
        server.stop();
    }
}
