/*
 * Opens the shell's Facebook share screen three times and checks the code each outcome reports as
 * callback 6 on the local broadcast channel. With a link, the screen starts a Facebook dialog
 * activity for result; the test builds that dialog, clicks a button and feeds its result back.
 * Without a link, an alert dialog appears, and its positive button ends the share. Results are
 * collected in order, so the expected list reads shared, cancelled, error.
 */
package com.gh.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.FacebookDialogActivity;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The shell's own share screen reports 1 (shared), 2 (cancelled) or -1 (error) as callback 6. */
@RunWith(RobolectricTestRunner.class)
public class GhFacebookShellShareTest {
    private final List<String> results = new ArrayList<>();

    private GHFacebookShareActivity open(String link) {
        ShareFacebookContent content = new ShareFacebookContent();
        content.setLinkUrl(link);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GHFacebookShareActivity.class).putExtra("data", content);
        return Robolectric.buildActivity(GHFacebookShareActivity.class, intent).setup().get();
    }

    /**
     * button1 is the dialog's positive button and button2 its negative one. The dialog's result
     * code and intent are handed back to the share screen as its activity result. The looper is
     * then idled so the callback broadcast arrives before the next step.
     */
    private void answer(GHFacebookShareActivity screen, boolean send) {
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(FacebookDialogActivity.class, opened.intent).setup().get();
        dialog.findViewById(send ? android.R.id.button1 : android.R.id.button2).performClick();
        shadowOf(screen).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharedCancelledOrFailed() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only code 6 is recorded; other callbacks on the same action are ignored, and a
                // missing code reads as 0.
                if (intent.getIntExtra(HYSDK.SDK_CALLBACK_CODE, 0) == 6) {
                    results.add(intent.getStringExtra(HYSDK.SDK_CALLBACK_DATA));
                }
            }
        }, new IntentFilter(HYSDK.SDK_CALLBACK_ACTION));
        answer(open("https://example.com/game"), true);
        answer(open("https://example.com/game"), false);
        // A null link takes the error path: no dialog activity is started, only an alert whose
        // positive button yields "-1".
        open(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1", "2", "-1"), results);
    }
}
