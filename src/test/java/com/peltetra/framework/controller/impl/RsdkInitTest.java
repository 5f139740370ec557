/*
 * Checks RSDKPlatform.init end to end. With keys passed in, init loads plugins into the RSDKUser,
 * RSDKIAP and RSDKShare singletons and answers onInitSuccess once the main looper is drained. With
 * empty keys and the matching manifest meta-data removed, it answers onInitFail instead.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKUser;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsdkInitTest {

    @Test
    public void initLoadsConfiguredPluginsAndSucceeds() throws Exception {
        RsdkTestSupport.reset();
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RSDKPlatform.getInstance().init(activity, "key", "secret", "private", recorder);
        RsdkTestSupport.idle();

        // Exactly one callback arrives; init posts it to the main looper, so it shows only after
        // idle.
        assertEquals(Arrays.asList("onInitSuccess:UserPlugin Init Success"), recorder.calls);
        // Both sides are compared as sets, so only membership counts, not the order getPluginId
        // returns.
        assertEquals(new HashSet<String>(Arrays.asList("600008", "600030", "800001")), new HashSet<String>(RSDKUser.getInstance().getPluginId()));
        assertEquals(Arrays.asList("600001"), RSDKIAP.getInstance().getPluginId());
        assertEquals(Arrays.asList("500001"), RSDKShare.getInstance().getPluginId());
        // With a single IAP plugin loaded, that plugin becomes the current pay plugin.
        assertEquals("600001", RSDKPlatform.getInstance().getCurrentPayPluginId());
    }

    @Test
    public void initWithoutKeysAndWithoutMetaDataFails() throws Exception {
        RsdkTestSupport.reset();
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package info exposes mutable application meta-data; removing these three
        // keys removes the other source of app key, secret and private key when the init arguments
        // are empty.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        for (String key : new String[] {"RSDKClient_APP_KEY", "RSDKClient_APP_SECRET", "RSDKClient_PRIVATE_KEY"}) {
            metaData.remove(key);
        }

        // Empty strings, not null, are what init is given as missing keys here.
        RSDKPlatform.getInstance().init(activity, "", "", "", recorder);
        RsdkTestSupport.idle();

        assertEquals(Arrays.asList("onInitFail:params error"), recorder.calls);
    }
}
