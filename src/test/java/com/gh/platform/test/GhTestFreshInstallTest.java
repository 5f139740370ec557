/*
 * Starts TestActivity from a launcher intent with no earlier HYSDK.start, and checks that a guest
 * login from the login screen reaches the screen's loginUser. JUnit runs only the overriding
 * startSdk, so the base class's SDK start and seeding are skipped. Only the server is started,
 * with login server a1 seeded under game code GD.
 */
package com.gh.platform.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.elrirel.gd.R;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.sdk.dto.User;

import ghstandin.GHServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The test screen from the launcher on a fresh install (nothing ran HYSDK.start). */
@RunWith(RobolectricTestRunner.class)
public class GhTestFreshInstallTest extends GhTestScreenBase {
    @Before
    @Override
    public void startSdk() throws Exception {
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        server.login().addServer("GD", "Asia", "a1", "Asia 1", 1, true);
    }

    @Test
    public void launcherStartOpensLoginAndTheGuestReachesTheListener() throws Exception {
        // Both permissions are granted before the screen is built, so it goes straight to the
        // login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), TestActivity.class.getName());
        TestActivity test = Robolectric.buildActivity(TestActivity.class, launcher).setup().get();
        tap(next(test, GhSdkLoginActivity.class), R.id.gh_login_trial);
        // Waits until the guest login has filled the private loginUser field.
        pumpUntil(() -> ReflectionHelpers.getField(test, "loginUser") != null);
        User user = ReflectionHelpers.getField(test, "loginUser");
        // The id that addGuest returns for this device's machine ID must equal the signed-in
        // user's id.
        assertEquals(server.login().addGuest(GHInfo.getInstance().getMachineID(test)), user.getUserId());
    }
}
