// Stand-in for the Firebase Cloud Messaging service base
// (com.google.firebase.messaging.FirebaseMessagingService): a Service told about new tokens and
// received messages (delivered by whoever starts it with MESSAGING_EVENT).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage message = intent == null ? null : (RemoteMessage) intent.getParcelableExtra("message");
        if (message != null) {
            onMessageReceived(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
