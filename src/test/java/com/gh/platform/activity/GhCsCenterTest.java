/*
 * Robolectric tests of the customer-service entry HYSDK.cs and of the email-support screen. The
 * first test starts the SDK and waits until the plugin parameters are in the config preferences.
 * It then checks that the menu shows only the online entry while the login flag is set and only
 * the email entry once it is cleared, and that each entry starts its own activity. The second test
 * clicks the email button first with no app able to take mailto, and then with one registered
 * through the shadow PackageManager.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GHSDKActivity;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** HYSDK.cs: the customer-service menu the game opens, and email support. */
@RunWith(RobolectricTestRunner.class)
public class GhCsCenterTest extends GhCsTestSupport {

    private GHSDKActivity openCs(Activity game) {
        HYSDK.cs(game);
        // cs only starts the activity, so the test builds GHSDKActivity itself from the started
        // intent.
        return Robolectric.buildActivity(GHSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void csShowsOnlineEntryLoggedInAndEmailEntryLoggedOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HYSDK.start(game);
        // The version-check screen that start launched is set up here. The test then waits for the
        // plugin parameters before it opens the menu.
        Robolectric.buildActivity(GhCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pumpUntil(() -> GHLib.getInstance().getConfigSP(game).getPluginParams() != null);
        new GHConfigSharedPreferences(game).setLoginStatus(true); // as a login does after the start

        GHSDKActivity menu = openCs(game);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.gh_online).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.gh_email).getVisibility());
        menu.findViewById(R.id.gh_online).performClick();
        assertEquals(GhCsOnlineActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        new GHConfigSharedPreferences(game).setLoginStatus(false);
        // A new menu is built after the flag changes; the first one is not reused for the second
        // check.
        menu = openCs(game);
        assertEquals(View.GONE, menu.findViewById(R.id.gh_online).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.gh_email).getVisibility());
        menu.findViewById(R.id.gh_email).performClick();
        assertEquals(GhCsEmailActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailOpensMailtoIntentOrTellsThereIsNoMailApp() {
        GhCsEmailActivity email = Robolectric.buildActivity(GhCsEmailActivity.class).setup().get();
        email.findViewById(R.id.gh_open).performClick();
        // With no activity for mailto, the click shows a one-button dialog instead of starting
        // anything. The dialog's button dismisses it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof GHDialogWith1Btn);
        assertEquals("No email app is installed on this device.",
                ((TextView) notice.findViewById(R.id.gh_dialog_msg)).getText().toString());
        notice.findViewById(R.id.gh_dialog_yes).performClick();
        assertFalse(notice.isShowing());
        assertEquals(null, shadowOf(email).getNextStartedActivity());

        // A compose activity with a SENDTO filter for the mailto scheme is registered, so the same
        // click now resolves and starts the mail intent.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        email.findViewById(R.id.gh_open).performClick();
        Intent mail = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@gameportal.example", mail.getDataString());
    }
}
