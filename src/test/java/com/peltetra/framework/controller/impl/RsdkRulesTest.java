/*
 * Covers the guards RSDKPlatform applies before doing work. Init checks the network and shows a
 * dialog when it is down, calls made before init are refused, and ControlTime throttles a repeated
 * login. A pay made while another is still open is ignored.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.peltetra.framework.controller.info.ShareInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RsdkRulesTest {

    @Test
    public void offlineInitAsksTheUserAndFailsOnConfirm() throws Exception {
        RsdkTestSupport.reset();
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no active network, the device looks offline to the check init performs.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RSDKPlatform.getInstance().init(activity, "key", "secret", "private", recorder);
        // The dialog is found before any idle, so init shows it during the call itself.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("The network is unreachable. Please check your connection and try again.", message.getText().toString());
        // The init failure is recorded only after the positive button is clicked and the looper
        // drained.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RsdkTestSupport.idle();

        assertEquals(Arrays.asList("onInitFail:network fail"), recorder.calls);
    }

    @Test
    public void callsBeforeInitAreRefused() throws Exception {
        RsdkTestSupport.reset();
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();

        // No idle follows these three calls, so their refusals are recorded during the calls, in
        // call order.
        RSDKPlatform.getInstance().pay(RsdkPayTest.product(), recorder);
        RSDKPlatform.getInstance().share(new ShareInfo(), recorder);
        RSDKPlatform.getInstance().startPush(recorder);

        assertEquals(Arrays.asList("onPayFail:please call init first!", "onShareFail:please call init first!",
                "onPushInitFail:please call init first!"), recorder.calls);
    }

    @Test
    public void loginTwiceAtOnceIsThrottled() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);

        // The second login falls inside the throttle window and fails at once, which is why its
        // failure is recorded before the first login's success.
        RSDKPlatform.getInstance().login("", recorder);
        RSDKPlatform.getInstance().login("", recorder);
        RsdkTestSupport.idle();

        assertEquals("onLoginFail:操作太频繁,稍后再试", recorder.calls.get(0));
        assertEquals("onLoginSuccess", recorder.calls.get(1).split(":")[0]);
        assertEquals(2, recorder.calls.size());
    }

    @Test
    public void aPayWhileTheStoreIsBusyIsIgnored() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);

        RSDKPlatform.getInstance().pay(RsdkPayTest.product(), recorder);
        // Once ControlTime's flag has cleared, the throttle cannot refuse the second pay; it is
        // still dropped while the first pay is unanswered, leaving a single callback.
        RsdkTestSupport.awaitThrottleEnd(); // the first answer is still queued
        RSDKPlatform.getInstance().pay(RsdkPayTest.product(), recorder);
        RsdkTestSupport.idle();

        // Only the first pay's answer is here; the second pay produced no callback at all.
        assertEquals(Arrays.asList("onPayFail:pay cancel"), recorder.calls);
    }
}
