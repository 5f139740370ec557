// Stand-in for Firebase options (com.google.firebase.FirebaseOptions): read from the app's
// google-services strings; null when google_app_id is absent, as in Firebase.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        return id == 0 ? null : new FirebaseOptions(context.getString(id));
    }

    public String getApplicationId() {
        return applicationId;
    }
}
