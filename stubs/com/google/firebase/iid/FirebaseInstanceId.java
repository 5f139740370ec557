// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the instance id
// is made once per process; the token is the one FirebaseMessaging hands out.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    /**
     * The id is random for each process and is never stored, unlike the real Instance ID, which is
     * kept across app restarts.
     */
    private final String mId = UUID.randomUUID().toString().replace("-", "").substring(0, 11);

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    /**
     * The task is already complete when returned, while the real call completes later, after
     * reaching Firebase.
     */
    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<InstanceIdResult>();
        final String token = getToken();
        source.setResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return mId;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
        return source.getTask();
    }
}
