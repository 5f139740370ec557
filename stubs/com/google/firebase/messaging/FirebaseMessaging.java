// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). There is
// no FCM project here: the device's registration token is made once per install run, and topic
// subscriptions are kept in memory.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Set<String> mTopics = new LinkedHashSet<String>();
    private String mToken;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * The token lives only in memory, so each process gets a new one, while a real FCM token is
     * kept across restarts; the task is also already complete on return.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<String>();
        synchronized (this) {
            if (mToken == null) {
                mToken = UUID.randomUUID().toString().replace("-", "");
            }
            source.setResult(mToken);
        }
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicChange(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicChange(topic, false);
    }

    private Task<Void> topicChange(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        // Only a null or empty topic is rejected here; FCM also rejects names with characters
        // outside its allowed set.
        if (topic == null || topic.isEmpty()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            return source.getTask();
        }
        synchronized (this) {
            if (subscribe) {
                mTopics.add(topic);
            } else {
                mTopics.remove(topic);
            }
        }
        source.setResult(null);
        return source.getTask();
    }
}
