// Stand-in for the Facebook SDK's AppLinkData: deferred app links come from Facebook's ad
// servers, which do not exist here, so the fetch finds no link for this install and says so on a
// background thread, as the real fetch does (only the members this project calls).
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private String promotionCode;

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        }).start();
    }

    public String getPromotionCode() {
        return promotionCode;
    }
}
