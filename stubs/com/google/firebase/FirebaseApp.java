// Stand-in for Firebase core (com.google.firebase.FirebaseApp): the default app of this process,
// initialised once with its options; other Firebase stand-ins read their context from it.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
        if (sDefault != null) {
            apps.add(sDefault);
        }
        return apps;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (options == null) {
            throw new NullPointerException("FirebaseOptions is null");
        }
        // A second call returns the existing default app and ignores the new options, whereas
        // Firebase throws IllegalStateException once the default app exists.
        if (sDefault == null) {
            sDefault = new FirebaseApp(context.getApplicationContext(), options);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
