/*
 * Tests the AppsFlyer invite flow: building an invite link for the game, and asking the server for
 * the reward owed to the invite this install came through. beforeStart, a hook from
 * GhExtraTestSupport, sets AppsFlyer's install link before the SDK starts, so the install appears
 * to come from player u9's invite. Server work runs in GHActiveInviteService, which the test
 * starts itself from the intent the SDK queued and then pumps until a condition holds. Answers
 * reach the got list in "prefix:value" form.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.elrirel.gd.R;
import com.gh.ghinfo.GHInfo;
import com.gh.sdk.afinvite.GDAFActiveInviteSharedPreferences;
import com.gh.sdk.afinvite.GHActiveInviteService;
import com.gh.sdk.afinvite.GHAppsflyerChannel;
import com.hy.hwcore.HWManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GhExtraInviteTest extends GhExtraTestSupport {

    /** This install came through player u9's invite link. */
    @Override
    protected void beforeStart() {
        AppsFlyerLib.getInstance().setInstallLink("https://app.onelink.example/invite?pid=af_app_invites"
                + "&af_channel=channel_line&invite_event_key=install&invite_event_value=channel_line"
                + "&af_referrer_uid=u9&inviter_server_code=S1&inviter_role_id=r9&inviter_role_name=Bard");
    }

    /** Runs the invite service the SDK started, until done holds. */
    private void runInviteService(BooleanSupplier done) throws InterruptedException {
        // Takes the next queued service start; each SDK request that starts the service must be
        // matched here once, in order, or the class assertion fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GHActiveInviteService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GHActiveInviteService.class, intent).create().startCommand(0, 1);
        pumpUntil(done);
    }

    /**
     * appsflyerInviteLink gives the game the role's invite link with this
     * install's machine id (the one the Huawei login sends) and the share text (onAppsflyerInviteLink).
     */
    @Test
    public void inviteLinkGoesToTheGame() {
        // Logging in gives uid, which the link must carry as af_referrer_uid.
        login();
        HYSDK.appsflyerInviteLink(game, "r5", "Archer", GHAppsflyerChannel.LINE);
        idle();
        String link = got.get(0);
        assertTrue(link.startsWith("link:https://app.onelink.example/invite?"));
        assertTrue(link.contains("af_channel=channel_line") && link.contains("inviter_role_id=r5")
                && link.contains("af_referrer_uid=" + uid));
        String machineId = GHInfo.getInstance().getMachineID(game);
        assertTrue(link.contains("invite_machine_id=" + machineId));
        // The share text from resources follows a "|" at the end, so one callback carries both the
        // link and the text.
        assertTrue(link.endsWith("|" + game.getString(R.string.share)));
        // A later Huawei login must send the same machine id as its "machineid" parameter, checked
        // on the last recorded call.
        HuaWeiSDK_V2.login(game);
        List<String> calls = HWManager.getCalls();
        assertTrue(calls.get(calls.size() - 1).contains("machineid=" + machineId));
    }

    /** The invite this install came through is rewarded once (onAppsflyerInviteReward true, then false). */
    @Test
    public void inviteRewardIsAskedOfTheServer() throws Exception {
        // The first service run handles this install's own invite; waiting until a cached entry
        // has isCallback set ensures it is recorded before the reward is requested.
        runInviteService(() -> new GDAFActiveInviteSharedPreferences(game).getCacheMap().values().stream()
                .anyMatch(c -> c.isCallback));
        login();
        HYSDK.saveRoleName(game, "r5", "Archer", "3");
        HYSDK.appsflyerInviteReward(game);
        runInviteService(() -> got.size() == 1);
        assertEquals(List.of("reward:true"), got);
        assertTrue(server.getRequests().contains("/invite/active/reward"));
        // A second request for the same invite must answer false, so the reward is granted only
        // once.
        HYSDK.appsflyerInviteReward(game);
        runInviteService(() -> got.size() == 2);
        assertEquals(List.of("reward:true", "reward:false"), got);
    }
}
