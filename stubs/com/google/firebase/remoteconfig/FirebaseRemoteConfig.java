// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
// there is no Remote Config backend here, so the active values are the in-app defaults (an XML
// <defaultsMap> of <entry><key/><value/></entry>); fetchAndActivate succeeds and reports that
// nothing new was activated.
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<String, String>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are only stored and nothing is ever fetched, so the minimum fetch interval
        // has no effect.
        this.settings = settings;
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        try {
            // The XML is parsed on the calling thread before this method returns, unlike Firebase,
            // which loads defaults in the background.
            XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId);
            String tag = null, key = null, value = null;
            for (int e = parser.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (e == XmlResourceParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    if ("value".equals(tag)) value = parser.getText();
                } else if (e == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        synchronized (defaults) {
                            defaults.put(key.trim(), value == null ? "" : value.trim());
                        }
                        key = value = null;
                    }
                    tag = null;
                }
            }
            source.setResult(null);
        } catch (Exception ex) {
            source.setException(ex);
        }
        return source.getTask();
    }

    public FetchTask fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<Boolean>();
        // Nothing is fetched; the result is always false, meaning nothing new was activated, while
        // Firebase fetches from its backend and reports whether new values were activated.
        source.setResult(false);
        return new FetchTask(source.getTask());
    }

    public boolean getBoolean(String key) {
        String v;
        synchronized (defaults) {
            v = defaults.get(key);
        }
        // Accepts true, 1, yes and on, ignoring case for the words; Firebase also takes t and y. A
        // missing key gives false, as in Firebase.
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
    }

    /** The result of fetchAndActivate; also takes listeners scoped to an Activity. */
    public static class FetchTask extends Task<Boolean> {
        private final Task<Boolean> task;

        FetchTask(Task<Boolean> task) {
            this.task = task;
        }

        @Override
        public boolean isSuccessful() {
            return task.isSuccessful();
        }

        @Override
        public Boolean getResult() {
            return task.getResult();
        }

        @Override
        public Exception getException() {
            return task.getException();
        }

        @Override
        public Task<Boolean> addOnCompleteListener(OnCompleteListener<Boolean> listener) {
            task.addOnCompleteListener(listener);
            return this;
        }

        /**
         * The Activity is ignored, so the listener is not removed when that activity stops, as a
         * real Activity-scoped listener is.
         */
        public Task<Boolean> addOnCompleteListener(Activity activity, OnCompleteListener<Boolean> listener) {
            return addOnCompleteListener(listener);
        }
    }
}
