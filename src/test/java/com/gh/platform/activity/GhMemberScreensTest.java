/*
 * Drives the member screens the SDK opens from a game activity and checks what a logged-in user
 * sees: system message read state, the notice page, the order list and the change-password check.
 * Each test logs in through the base class and seeds the member part of the server with data. It
 * then calls an HYSDK entry point and builds the screen that call started with openNext. Finally
 * it pumps the looper until the asynchronous load shows.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elrirel.gd.R;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.MessageView;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GhMemberScreensTest extends GhMemberTestBase {

    /**
     * HYSDK.memberCenter records the start of the host screen on game; openNext takes that intent
     * and builds the screen from it.
     */
    private Activity openCenter() {
        HYSDK.memberCenter(game);
        return openNext(game);
    }

    @Test
    public void openingASystemMessageMarksItRead() throws Exception {
        loginTrial();
        // Only the first message's id is kept, so its stored read state can be checked after it is
        // opened.
        int first = member.postMessage(gamecode, "Maintenance", "Servers restart at 3:00.", "2026-12-17");
        member.postMessage(gamecode, "Event", "Double points this week.", "2026-12-16");
        Activity center = openCenter();
        MessageView count = center.findViewById(R.id.gh_member_btn_info);
        // The unread badge fills asynchronously; it must reach 2 before the click, or the later
        // drop to 1 would prove nothing.
        pumpUntil(() -> count.getCount() == 2);
        count.performClick();
        Activity messages = openNext(center);
        ListView list = messages.findViewById(R.id.gh_listview);
        // Row 0 is the first message posted, as the content check below shows; clicking it opens
        // its detail and marks it read.
        shadowOf(list).performItemClick(0);
        assertEquals("Servers restart at 3:00.", text(messages, R.id.gh_message_content));
        assertEquals(GHSystemMessageRecordDb.READ, GHAppInfo.getInstance().isSystemMessageRead(game, first));
        // The badge on the center screen updates after the stored state, so it is pumped again
        // rather than read at once.
        pumpUntil(() -> count.getCount() == 1);
        assertEquals(1, count.getCount());
    }

    @Test
    public void noticeOpensTheProtocolPage() throws Exception {
        loginTrial();
        Activity center = openCenter();
        click(center, R.id.gh_member_center_event_notice);
        Activity page = openNext(center);
        WebView web = page.findViewById(R.id.gh_webview);
        // The notice button must load the URL in GHConfig.PRIVACY_EN into the page's WebView, read
        // here from Robolectric's record of the last loaded URL.
        assertEquals(GHConfig.PRIVACY_EN, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void orderInquiryListsTheUsersOrders() throws Exception {
        loginTrial();
        member.addOrder(userid, "GD1001", "60 gems", 60, "2026-12-16 10:00", true);
        member.addOrder(userid, "GD1002", "300 gems", 300, "2026-12-17 09:30", false);
        HYSDK.orderInquiry(game);
        Activity orders = openNext(game);
        ListView list = orders.findViewById(R.id.gh_listview);
        // Orders arrive from the server off the main thread, so the adapter is polled until it
        // holds both.
        pumpUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the second order added, the one passed false, and it must show the unpaid
        // status string.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("GD1002", text(newest, R.id.gh_order_id));
        assertEquals(str(R.string.gh_order_unpaid), text(newest, R.id.gh_order_status));
        // Once the list has loaded, the loading overlay must be hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.gh_loading_layout).getVisibility());
    }

    @Test
    public void changePasswordRefusesMismatchedPasswordsBeforeAnyRequest() throws Exception {
        loginMember("member@mail.example", "old-pass");
        HYSDK.changePassword(game);
        Activity screen = openNext(game);
        type(screen, R.id.gh_old_password, "old-pass");
        type(screen, R.id.gh_enter_new_password, "new-pass");
        type(screen, R.id.gh_confirm_new_password, "other-pass");
        click(screen, R.id.gh_confirm);
        // The sleep gives any request the click could have sent time to reach the server, and pump
        // runs posted UI work, before the test checks that none was made.
        Thread.sleep(300);
        pump();
        assertEquals(str(R.string.gh_password_unequals), ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequests().contains("/user/changePwd"));
        assertFalse(member.passwordChanged(userid));
    }
}
