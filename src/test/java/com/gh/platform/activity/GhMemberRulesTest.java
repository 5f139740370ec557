package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.elrirel.gd.R;
import com.gh.platform.view.MessageView;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GhMemberRulesTest extends GhMemberTestBase {

    @Test
    public void passwordChangeNeedsTheRightOldPassword() throws Exception {
        loginMember("member@mail.example", "old-pass");
        HYSDK.changePassword(game);
        Activity screen = openNext(game);
        type(screen, R.id.gh_old_password, "guess");
        type(screen, R.id.gh_enter_new_password, "new-pass");
        type(screen, R.id.gh_confirm_new_password, "new-pass");
        click(screen, R.id.gh_confirm);
        // The first attempt uses a wrong old password, so the change is refused and the screen
        // stays open.
        waitForToast("Wrong password.");
        assertFalse(member.passwordChanged(userid));
        assertFalse(screen.isFinishing());

        // Only the old password is retyped; the new-password fields keep their earlier text.
        type(screen, R.id.gh_old_password, "old-pass");
        click(screen, R.id.gh_confirm);
        pumpUntil(screen::isFinishing);
        assertTrue(member.passwordChanged(userid));
        assertEquals("new-pass", login.passwordOf(userid));
    }

    @Test
    public void readMessagesAreNotCountedAgain() throws Exception {
        loginTrial();
        member.postMessage(gamecode, "Maintenance", "Servers restart at 3:00.", "2026-12-17");
        member.postMessage(gamecode, "Event", "Double points this week.", "2026-12-16");
        HYSDK.memberCenter(game);
        Activity center = openNext(game);
        MessageView count = center.findViewById(R.id.gh_member_btn_info);
        pumpUntil(() -> count.getCount() == 2);
        count.performClick();
        Activity messages = openNext(center);
        ListView list = messages.findViewById(R.id.gh_listview);
        shadowOf(list).performItemClick(1);
        // Opening the same message twice lowers the count by one, from 2 to 1.
        shadowOf(list).performItemClick(1);
        pumpUntil(() -> count.getCount() == 1);

        HYSDK.memberCenter(game);
        // A freshly opened center still shows 1, so the read state survives closing the screen.
        Activity again = openNext(game);
        MessageView countAgain = again.findViewById(R.id.gh_member_btn_info);
        pumpUntil(() -> countAgain.getCount() == 1);
        assertEquals(1, countAgain.getCount());
    }

    @Test
    public void bindingScreensRefuseBadInputBeforeAnyRequest() throws Exception {
        loginTrial();
        HYSDK.memberCenter(game);
        Activity center = openNext(game);
        click(center, R.id.gh_member_center_Safety_email_btn);
        Activity email = open(shadowOf(center).getNextStartedActivityForResult().intent);
        // No at-sign in the address, so the screen rejects it with a toast before sending.
        type(email, R.id.gh_enter_email, "not-an-address");
        click(email, R.id.gh_confirm);
        assertEquals(str(R.string.gh_forger_email_validate_fail), ShadowToast.getTextOfLatestToast());

        click(center, R.id.gh_member_center_Safety_phone_btn);
        Activity phone = open(shadowOf(center).getNextStartedActivityForResult().intent);
        // No phone area was added or picked, so asking for a code stops at the missing-area toast.
        type(phone, R.id.gh_phone_number, "912345678");
        click(phone, R.id.gh_get_verification_code);
        assertEquals(str(R.string.gh_phone_area_code_null), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        pump();
        assertFalse(server.getRequests().contains("/user/emailBind"));
        assertFalse(server.getRequests().contains("/user/userBindSMS"));
    }
}
