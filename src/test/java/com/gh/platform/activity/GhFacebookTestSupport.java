/*
 * Hosts a GHBaseActivity screen inside a plain Robolectric activity whose intent carries a
 * PROXY_INTENT_DATA extra, and routes the screen's proxy handler into the results list. Call run
 * first, because answer, signIn and the results all depend on the host and screen it sets. answer
 * and signIn take the activity the host last started for result and build it as the Facebook
 * dialog or sign-in activity. They drive that activity's views, then pass its result code and
 * intent to screen.onActivityResult and drain the main looper. signInGh stores a GH user and
 * server through GHAppInfo, the way a finished login leaves them.
 */
package com.gh.platform.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.FacebookDialogActivity;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHInfoUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs a platform screen inside a host activity, as GHSDKActivity does, and keeps what it reports. */
class GhFacebookTestSupport {
    final List<Message> results = new ArrayList<>();
    Activity host;
    GHBaseActivity screen;

    GhFacebookTestSupport run(GHBaseActivity screen, String proxyIntentData) {
        Intent intent = new Intent().putExtra("PROXY_INTENT_DATA", proxyIntentData);
        host = Robolectric.buildActivity(Activity.class, intent).setup().get();
        this.screen = screen;
        // The proxy must be in place before onCreate so the screen already has its host, shared
        // map and handler when it starts.
        screen.setProxy(host, new HashMap<String, Object>(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original after handleMessage
                // returns, which would clear what/obj in a stored reference.
                results.add(Message.obtain(msg));
            }
        });
        screen.onCreate(null);
        // Drains whatever onCreate posted to the main looper, so results already holds any
        // messages sent while the screen starts.
        idle();
        return this;
    }

    /** Answers the Facebook screen the host opened (Send or Cancel, ticking the given friends) and hands its result back. */
    boolean answer(boolean send, String... tick) {
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        if (opened == null) {
            // Returns false when the host started nothing for result, so a test can assert that no
            // dialog was shown.
            return false;
        }
        Activity dialog = Robolectric.buildActivity(FacebookDialogActivity.class, opened.intent).setup().get();
        // Each id must match the tag of a checkbox in the dialog; an unknown id makes
        // findViewWithTag return null and the call throws NullPointerException.
        for (String id : tick) {
            ((android.widget.CheckBox) dialog.getWindow().getDecorView().findViewWithTag(id)).setChecked(true);
        }
        // button1 and button2 are the platform's positive and negative dialog button ids, standing
        // for Send and Cancel here.
        dialog.findViewById(send ? android.R.id.button1 : android.R.id.button2).performClick();
        // The dialog's recorded result goes to the screen by hand under the original request code,
        // then idle lets the handler messages it triggers reach results.
        screen.onActivityResult(opened.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        return true;
    }

    /** Answers the Facebook sign-in screen the host opened: signs in as account, or cancels when null. */
    void signIn(String account) {
        // Unlike answer there is no null check: if the host started nothing, opened.intent throws
        // NullPointerException.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        Activity login = Robolectric.buildActivity(com.facebook.FacebookActivity.class, opened.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        if (account != null) {
            ((EditText) form.getChildAt(0)).setText(account);
        }
        // The form's child 0 is the account field; child 1 is clicked to sign in and child 2 to
        // cancel.
        form.getChildAt(account != null ? 1 : 2).performClick();
        screen.onActivityResult(opened.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    String result(int type) {
        for (Message m : results) {
            if (m.what == type) {
                // Only the first message with a matching what is returned, and its obj is cast to
                // String, so another obj type throws ClassCastException.
                return (String) m.obj;
            }
        }
        // null means the screen never reported that type.
        return null;
    }

    /** The GH user and server a login leaves behind. */
    static void signInGh(String userId, String serverCode) {
        GHInfoUser user = new GHInfoUser();
        user.setUserid(userId);
        GHAppInfo.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user);
        GHServerInfo server = new GHServerInfo();
        server.setServercode(serverCode);
        GHAppInfo.getInstance().saveUserServer(RuntimeEnvironment.getApplication(), new GHUserServer(userId, server));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs at most 200 rounds, each moving looper time 100 ms and sleeping 50 ms so other threads
     * can progress, up to 20 s of looper time. It returns quietly if done never holds, so callers
     * must assert afterwards.
     */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
