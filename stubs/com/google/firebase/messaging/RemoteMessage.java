// Stand-in for an FCM message (com.google.firebase.messaging.RemoteMessage): a data map and an
// optional notification (tag, title, body); Parcelable so it can travel in a broadcast.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * This public constructor has no counterpart in FCM, which builds messages from a Bundle or
     * with RemoteMessage.Builder; a null map becomes an empty one here.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Carries only tag, title and body, while FCM's Notification also exposes fields such as icon,
     * sound and click action.
     */
    public static class Notification {
        private final String tag;
        private final String title;
        private final String body;

        public Notification(String tag, String title, String body) {
            this.tag = tag;
            this.title = title;
            this.body = body;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        dest.writeBundle(bundle);
        dest.writeInt(notification == null ? 0 : 1);
        if (notification != null) {
            dest.writeString(notification.tag);
            dest.writeString(notification.title);
            dest.writeString(notification.body);
        }
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle(RemoteMessage.class.getClassLoader());
            Map<String, String> data = new HashMap<String, String>();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
            Notification n = in.readInt() == 1 ? new Notification(in.readString(), in.readString(), in.readString()) : null;
            return new RemoteMessage(data, n);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
