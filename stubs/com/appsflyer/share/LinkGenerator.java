// Stand-in for AppsFlyer's invite link builder (com.appsflyer.share.LinkGenerator): builds a
// OneLink-style URL from the channel and parameters locally and hands it to the listener.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the link locally and passes it to onResponse at once, on the caller's thread, and never
 * calls onResponseError. The AppsFlyer SDK asks its servers for the link and answers later.
 */
public class LinkGenerator {
    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }

    private final String mPackageName;
    private String mChannel;
    private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

    LinkGenerator(String packageName) {
        mPackageName = packageName;
    }

    public LinkGenerator setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        mParameters.put(key, value);
        return this;
    }

    public void generateLink(Context context, ResponseListener listener) {
        Uri.Builder builder = Uri.parse("https://app.onelink.example/invite").buildUpon()
                .appendQueryParameter("pid", "af_app_invites")
                .appendQueryParameter("af_siteid", mPackageName);
        if (mChannel != null) {
            builder.appendQueryParameter("af_channel", mChannel);
        }
        for (Map.Entry<String, String> e : mParameters.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        listener.onResponse(builder.build().toString());
    }
}
