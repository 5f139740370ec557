package com.peltetra.Util;

import android.content.Context;

/** Keeps the application context for the RSDK network helpers. */
public class PTNetworkUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
