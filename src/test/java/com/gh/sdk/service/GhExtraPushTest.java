/*
 * Checks the push path under Robolectric. Before each test, a receiver is registered to capture
 * the SDK's message and token broadcasts. Messages are delivered by starting
 * HYFirebaseMessagingService with a messaging-event intent that carries a RemoteMessage. A data
 * message should reach the game as exactly one broadcast, while a message tagged backend should
 * become a system notification instead. A new token from either the messaging service or the
 * instance id service should be stored and broadcast. Broadcasts reach the shared received list on
 * the main looper, so every step idles that looper before asserting.
 */
package com.gh.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.hy.sdk.HYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GhExtraPushTest {
    /**
     * Holds every intent the game-side receiver got, in arrival order; the tests assert on its
     * size, which works because JUnit builds a new test instance, and so an empty list, for each
     * test.
     */
    private final List<Intent> received = new ArrayList<>();
    private Application app;

    @Before
    public void gameListens() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(HYSDK.FIREBASE_MESSAGE_ACTION);
        filter.addAction(HYSDK.FIREBASE_TOKEN_ACTION);
        // Both actions feed the same list, so message and token broadcasts are counted together;
        // the receiver is not exported, so only this app's broadcasts reach it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void deliver(RemoteMessage message) {
        // Runs the service through create and onStartCommand with the message as the "message"
        // extra, so the service's own intent handling is exercised rather than a direct handler
        // call.
        Robolectric.buildService(HYFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message)).create().startCommand(0, 1);
        // Broadcast delivery is queued on the main looper; without idling here, received would
        // still be empty when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game message is broadcast to the game; a "backend" one becomes a notification instead. */
    @Test
    public void messageIsBroadcastToTheGame() {
        deliver(new RemoteMessage(Map.of("gift", "sword"), null));
        assertEquals(1, received.size());
        assertEquals(HYSDK.FIREBASE_MESSAGE_ACTION, received.get(0).getAction());
        RemoteMessage got = received.get(0).getParcelableExtra(HYSDK.FIREBASE_MESSAGE_VALUE);
        assertEquals("sword", got.getData().get("gift"));

        // Tagged "backend": received stays at 1, so no broadcast was sent, and the notification
        // manager now holds one notification.
        deliver(new RemoteMessage(Map.of("tag", "backend", "title", "Event", "body", "Double gold today"), null));
        assertEquals(1, received.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** A new messaging token is stored and broadcast; a refreshed instance id token is broadcast too. */
    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.setupService(HYFirebaseMessagingService.class).onNewToken("fcm-token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-1", new FirebaseTokenSharedPreferences(app).getFirebaseToken());
        assertEquals("fcm-token-1", received.get(0).getStringExtra(HYSDK.FIREBASE_TOKEN_VALUE));

        Robolectric.setupService(HYFirebaseInstanceIdService.class).onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        // Compared against whatever the instance id library returns; the next line rules out both
        // sides being empty.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), received.get(1).getStringExtra(HYSDK.FIREBASE_TOKEN_VALUE));
        assertTrue(received.get(1).getStringExtra(HYSDK.FIREBASE_TOKEN_VALUE).length() > 0);
    }

    /** A game message with both a data and a notification part reaches the game once. */
    @Test
    public void messageWithDataAndNotificationIsBroadcastOnce() {
        // Carries both a data part and a notification part; a count of 1 shows the game is not
        // told twice.
        deliver(new RemoteMessage(Map.of("gift", "sword"), new RemoteMessage.Notification(null, "Gift", "A sword")));
        assertEquals(1, received.size());
    }
}
