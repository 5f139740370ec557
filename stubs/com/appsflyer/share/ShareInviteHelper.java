// Stand-in for AppsFlyer's invite helper (com.appsflyer.share.ShareInviteHelper): hands out a
// LinkGenerator for this app.
package com.appsflyer.share;

import android.content.Context;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(context.getPackageName());
    }
}
