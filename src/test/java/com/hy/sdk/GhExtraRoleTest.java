package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.plugin.GHPluginLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhExtraRoleTest extends GhExtraTestSupport {

    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    /** A saved role is stored, tracked by AppsFlyer, Firebase and Adjust, and a paid undelivered purchase is delivered. */
    @Test
    public void saveRoleNameStoresRoleAndTracksIt() throws Exception {
        login();
        String order = pendingPurchase();
        HYSDK.saveRoleName(game, "r77", "Knight", "12");
        idle();
        GHRoleIdInfo role = GHLib.getInstance().getRoleInfo(game, uid);
        assertEquals("r77", role.getRoleId());
        assertEquals("Knight", role.getRoleName());
        assertTrue(last(AppsFlyerLib.getInstance().getLoggedEvents()).startsWith("saveRole{"));
        assertTrue(last(FirebaseAnalytics.getInstance(game).getLoggedEvents()).startsWith("saveRole"));
        assertTrue(last(Adjust.getTrackedEvents()).startsWith("gdsav1"));
        assertTrue(delivered(order));
    }

    /** A new role name is tracked as createRole with the game's create-role token. */
    @Test
    public void newRoleNameTracksCreateRole() {
        login();
        HYSDK.newRoleName(game, "r78", "Mage");
        idle();
        assertEquals("Mage", GHLib.getInstance().getRoleInfo(game, uid).getRoleName());
        assertTrue(last(AppsFlyerLib.getInstance().getLoggedEvents()).startsWith("createRole{"));
        assertTrue(last(Adjust.getTrackedEvents()).startsWith("gdcre1"));
    }

    /** An empty role id saves nothing; after the tip the game gets onSDKStart(false). */
    @Test
    public void emptyRoleIdGivesStartFalse() {
        login();
        HYSDK.saveRoleName(game, "", "Nobody", "1");
        idle();
        pressOk();
        assertEquals(List.of("start:false"), got);
        assertNull(GHLib.getInstance().getRoleInfo(game, uid));
    }

    /** A role saved while the plugin's resource info is not loaded is kept, without a crash. */
    @Test
    public void roleSavedWithoutResourceInfo() {
        login();
        GHPluginLoader.getInstance().setResInfo(game, null);
        HYSDK.saveRoleName(game, "r79", "Monk", "2");
        idle();
        assertEquals("r79", GHLib.getInstance().getRoleInfo(game, uid).getRoleId());
    }
}
