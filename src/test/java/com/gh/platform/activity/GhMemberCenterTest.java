/*
 * Exercises the member center opened by HYSDK.memberCenter: its message count, user name, binding
 * labels, logout, and the email and phone binding screens it starts for result. Robolectric does
 * not deliver results between activities, so each binding screen is run until it finishes and its
 * result is handed to the center with receiveResult. Only then are the center's labels checked for
 * the bound text.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elrirel.gd.R;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.view.MessageView;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GhMemberCenterTest extends GhMemberTestBase {

    private Activity openCenter() {
        HYSDK.memberCenter(game);
        return openNext(game);
    }

    @Test
    public void memberCenterShowsUserBindingsAndMessageCountAndLogsOut() throws Exception {
        loginTrial();
        member.postMessage(gamecode, "Maintenance", "Servers restart at 3:00.", "2026-12-17");
        member.postMessage(gamecode, "Event", "Double points this week.", "2026-12-16");
        Activity center = openCenter();
        MessageView messages = center.findViewById(R.id.gh_member_btn_info);
        // The message count loads asynchronously, so the test waits for both posted messages to
        // appear.
        pumpUntil(() -> messages.getCount() == 2);
        assertEquals(2, messages.getCount());
        assertEquals(loginReply.getString("showname"), text(center, R.id.gh_member_user_name));
        assertEquals(str(R.string.gh_member_center_Safety_notbinding), text(center, R.id.gh_member_center_Safety_email));
        assertEquals(str(R.string.gh_member_center_Safety_notbinding), text(center, R.id.gh_member_center_Safety_phone));

        click(center, R.id.gh_member_btn_loginout);
        // logouts fills from the logout callback; exactly one call is expected.
        pumpUntil(() -> !logouts.isEmpty());
        assertEquals(1, logouts.size());
        assertTrue(center.isFinishing());
    }

    @Test
    public void bindEmailThenPhoneRefreshTheMemberCenter() throws Exception {
        loginTrial();
        member.addPhoneArea("Taiwan", "886");
        Activity center = openCenter();

        click(center, R.id.gh_member_center_Safety_email_btn);
        ShadowActivity.IntentForResult emailIntent = shadowOf(center).getNextStartedActivityForResult();
        // The email binding screen is started with request code 201.
        assertEquals(201, emailIntent.requestCode);
        Activity email = open(emailIntent.intent);
        type(email, R.id.gh_enter_email, "player@mail.example");
        type(email, R.id.gh_enter_new_password, "secret1");
        type(email, R.id.gh_confirm_new_password, "secret1");
        click(email, R.id.gh_confirm);
        pumpUntil(email::isFinishing);
        // The email screen also finishes with result code 201, which the test sends back to the
        // center.
        assertEquals(201, shadowOf(email).getResultCode());
        shadowOf(center).receiveResult(emailIntent.intent, 201, null);
        assertEquals(str(R.string.gh_member_center_Safety_binghinged), text(center, R.id.gh_member_center_Safety_email));

        click(center, R.id.gh_member_center_Safety_phone_btn);
        ShadowActivity.IntentForResult phoneIntent = shadowOf(center).getNextStartedActivityForResult();
        Activity phone = open(phoneIntent.intent);
        pickArea(phone);
        type(phone, R.id.gh_phone_number, "912345678");
        click(phone, R.id.gh_get_verification_code);
        pumpUntil(() -> member.lastCode("912345678") != null);
        // After requesting the code, the test also waits for the get-code button to become
        // disabled before filling the form.
        pumpUntil(() -> !view(phone, R.id.gh_get_verification_code).isEnabled());
        type(phone, R.id.gh_enter_verification_code, member.lastCode("912345678"));
        type(phone, R.id.gh_enter_new_password, "secret1");
        type(phone, R.id.gh_confirm_new_password, "secret1");
        click(phone, R.id.gh_confirm);
        pumpUntil(phone::isFinishing);
        // Passes the phone screen's own result code instead of a fixed value.
        shadowOf(center).receiveResult(phoneIntent.intent, shadowOf(phone).getResultCode(), null);
        assertEquals(str(R.string.gh_member_center_Safety_binghinged), text(center, R.id.gh_member_center_Safety_phone));
    }

    @Test
    public void blankRecordedEmailShowsUnboundAndOpensTheBindingScreen() throws Exception {
        loginTrial();
        GHBindingUserRecord record = new GHBindingUserRecord();
        record.setUserId(userid);
        record.setUserEmailName("");
        // A binding record with an empty email, saved under type 3, must still count as unbound.
        GHAppInfo.getInstance().saveUserBindingAccount(game, 3, record);
        Activity center = openCenter();
        assertEquals(str(R.string.gh_member_center_Safety_notbinding), text(center, R.id.gh_member_center_Safety_email));
        click(center, R.id.gh_member_center_Safety_email_btn);
        // Request code 201 shows the email binding screen is still offered.
        assertEquals(201, shadowOf(center).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        loginTrial();
        member.addPhoneArea("Taiwan", "886");
        Activity center = openCenter();
        click(center, R.id.gh_member_center_Safety_phone_btn);
        Activity phone = open(shadowOf(center).getNextStartedActivityForResult().intent);
        confirmPhoneWithWrongCode(phone);
        // The chosen area stays shown as name plus code after the refused confirm.
        assertEquals("Taiwan+886", text(phone, R.id.gh_phone_number_list));
        assertEquals("The verification code is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
    }

    private void pickArea(Activity phone) throws InterruptedException {
        pickArea(phone.findViewById(R.id.gh_phone_number_list));
        // The label joins area name and code: "Taiwan" and "886" give "Taiwan+886".
        assertEquals("Taiwan+886", text(phone, R.id.gh_phone_number_list));
    }
}
