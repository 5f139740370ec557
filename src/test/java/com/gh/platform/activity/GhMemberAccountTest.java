/*
 * Covers upgrading a logged-in trial account to an email or a phone account, and resetting a
 * member's forgotten password by phone or by email. Each test drives its screen field by field and
 * button by button, pumping the looper between steps that wait on a request. It then reads the
 * result back from the login and member records of the test base. Phone and email flows take two
 * steps: a verification code is requested and read from member.lastCode, typed back, and only then
 * does the new-password step appear.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elrirel.gd.R;
import com.gh.platform.plugin.GHPluginActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GhMemberAccountTest extends GhMemberTestBase {

    private Activity start(Class<?> screen, Intent extras) {
        // putExtras copies the given extras onto an explicit intent for the screen class.
        Intent intent = new Intent(game, screen).putExtras(extras);
        GHPluginActivityHelper.startActivity(game, intent);
        // The helper records the launch from game; openNext builds the activity from it.
        return openNext(game);
    }

    private Activity startTrial(Class<?> screen) {
        // Reads showid and randomPwd from the trial login's reply and passes them as showid and
        // randPwd, so loginTrial must run before this.
        return start(screen, new Intent().putExtra("showid", loginReply.getString("showid"))
                .putExtra("randPwd", loginReply.getString("randomPwd")));
    }

    @Test
    public void trialAccountUpgradesToAnEmailAccount() throws Exception {
        loginTrial();
        Activity screen = startTrial(GhTrialBindingEmailActivity.class);
        type(screen, R.id.gh_enter_email, "guest@mail.example");
        // The email is confirmed before the password fields are filled and the final confirm is
        // clicked.
        click(screen, R.id.gh_email_confirm);
        type(screen, R.id.gh_enter_new_password, "pass-1");
        type(screen, R.id.gh_confirm_new_password, "pass-1");
        click(screen, R.id.gh_confirm);
        pumpUntil(screen::isFinishing);
        // After the upgrade the same userid has type 3 (email), the new password, and the email as
        // its login name.
        assertEquals(3, login.typeOf(userid));
        assertEquals("pass-1", login.passwordOf(userid));
        assertEquals(userid, login.userOfName("guest@mail.example"));
        // On finishing, the screen starts another activity whose name extra carries the new
        // account name.
        assertEquals("guest@mail.example", shadowOf(screen).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void trialAccountUpgradesToAPhoneAccount() throws Exception {
        loginTrial();
        member.addPhoneArea("Taiwan", "886");
        Activity screen = startTrial(GhTrialBindingPhoneActivity.class);
        pickArea(screen.findViewById(R.id.gh_phone_number_list));
        type(screen, R.id.gh_phone_number, "933000111");
        click(screen, R.id.gh_get_verification_code);
        // Waits until the member record has a code for this number, then types exactly that code.
        pumpUntil(() -> member.lastCode("933000111") != null);
        type(screen, R.id.gh_enter_verification_code, member.lastCode("933000111"));
        click(screen, R.id.gh_next);
        // The password step becomes visible only after the code is accepted.
        pumpUntil(() -> screen.findViewById(R.id.gh_froget_password_phone_two).getVisibility() == View.VISIBLE);
        type(screen, R.id.gh_enter_new_password, "pass-2");
        type(screen, R.id.gh_confirm_new_password, "pass-2");
        click(screen, R.id.gh_confirm);
        pumpUntil(screen::isFinishing);
        // Type 4 is the phone account.
        assertEquals(4, login.typeOf(userid));
        assertEquals("pass-2", login.passwordOf(userid));
        // The name extra is only checked to map back to the same user, so its exact phone format
        // is not fixed here.
        assertEquals(userid, login.userOfName(shadowOf(screen).getNextStartedActivity().getStringExtra("name")));
    }

    /** The tab of the forgotten-password pager that holds the given view. */
    private View page(Activity screen, int id) {
        ViewGroup pager = screen.findViewById(R.id.gh_viewpager);
        // Each pager child is one tab; the first whose subtree contains the id is returned, and
        // AssertionError is thrown when none does.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + id);
    }

    @Test
    public void forgottenPasswordIsResetByPhone() throws Exception {
        String uid = login.addMember("912000111", "old-pass");
        member.addPhoneArea("Taiwan", "886");
        Activity screen = start(GhForgetPasswordActivity.class, new Intent());
        // Both tabs share field ids such as gh_enter_new_password, so every later lookup goes
        // through this tab's view instead of the activity.
        View phone = page(screen, R.id.gh_forget_phone_one);
        pickArea(phone.findViewById(R.id.gh_phone_number_list));
        type(phone, R.id.gh_phone_number, "912000111");
        click(phone, R.id.gh_get_verification_code);
        pumpUntil(() -> member.lastCode("912000111") != null);
        type(phone, R.id.gh_enter_verification_code, member.lastCode("912000111"));
        click(phone, R.id.gh_next);
        pumpUntil(() -> phone.findViewById(R.id.gh_forget_phone_two).getVisibility() == View.VISIBLE);
        type(phone, R.id.gh_enter_new_password, "new-pass");
        type(phone, R.id.gh_confirm_new_password, "new-pass");
        click(phone, R.id.gh_confirm);
        pumpUntil(screen::isFinishing);
        // Only the password is checked: the member's uid keeps its account with the new password.
        assertEquals("new-pass", login.passwordOf(uid));
    }

    @Test
    public void forgottenPasswordIsResetByEmail() throws Exception {
        String uid = login.addMember("member@mail.example", "old-pass");
        Activity screen = start(GhForgetPasswordActivity.class, new Intent());
        View email = page(screen, R.id.gh_forget_email_one);
        type(email, R.id.gh_enter_email, "member@mail.example");
        click(email, R.id.gh_get_verification_code);
        pumpUntil(() -> member.lastCode("member@mail.example") != null);
        type(email, R.id.gh_enter_verification_code, member.lastCode("member@mail.example"));
        click(email, R.id.gh_next);
        pumpUntil(() -> email.findViewById(R.id.gh_forget_email_two).getVisibility() == View.VISIBLE);
        type(email, R.id.gh_enter_new_password, "new-pass");
        type(email, R.id.gh_confirm_new_password, "new-pass");
        click(email, R.id.gh_confirm);
        pumpUntil(screen::isFinishing);
        assertEquals("new-pass", login.passwordOf(uid));
    }
}
