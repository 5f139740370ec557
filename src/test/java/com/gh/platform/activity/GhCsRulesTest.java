package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHInfoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Rules the support screens rest on: expired sessions, closed questions, the picture picker's limits. */
@RunWith(RobolectricTestRunner.class)
public class GhCsRulesTest extends GhCsTestSupport {

    @Test
    public void expiredSessionClosesTheListWithLoginError() throws Exception {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(app);
        user.setToken("expired");
        GHAppInfo.getInstance().saveUserInfo(app, user);
        Intent intent = new Intent(app, GhCsOnlineActivity.class);
        intent.putExtra("PROXY_INTENT_DATA", new HashMap<String, String>());
        GhCsOnlineActivity list = Robolectric.buildActivity(GhCsOnlineActivity.class, intent).setup().get();
        pumpUntil(list::isFinishing);
        assertTrue(list.isFinishing());
        assertEquals("Your login has expired, please log in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyToAClosedQuestionIsRefused() throws Exception {
        GHCsOnlineAction action = new GHCsOnlineAction(app);
        action.setContext(app);
        action.sendQuestion("1", "Payment missing", "I paid but got no gems.", null, "s1", "r1", "Hero");
        pumpUntil(() -> !cs.questions().isEmpty());
        long id = cs.questions().get(0).gqid;
        cs.answer(id, "Delivered again.");
        action.score(id, 5);
        pumpUntil(() -> cs.questions().get(0).status == ghstandin.GhCsStandIn.CLOSED);

        Intent open = new Intent(app, GhCsOnlineDetailActivity.class).putExtra("quid", id).putExtra("status", 1);
        GhCsOnlineDetailActivity detail = Robolectric.buildActivity(GhCsOnlineDetailActivity.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.gh_reply_content)).setText("One more thing");
        detail.findViewById(R.id.gh_reply_send).performClick();
        pumpUntil(() -> "This question is already closed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This question is already closed.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cs.textsOf(id).size());
    }

    @Test
    public void pickerTakesAtMostThreePicturesAndClosesWhenThereAreNone() throws Exception {
        for (String name : new String[] {"1.png", "2.png", "3.png", "4.png"}) {
            addPicture(name);
        }
        Intent pick = new Intent(app, GhCsOnlineEditSelectImgActivity.class).putExtra("where", 1);
        GhCsOnlineEditSelectImgActivity picker = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, pick)
                .setup().get();
        GridView grid = picker.findViewById(R.id.gh_gridView);
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("OK 3/3", ((TextView) picker.findViewById(R.id.gh_confirm)).getText().toString());
        assertEquals("You can pick at most 3 pictures.", ShadowToast.getTextOfLatestToast());

        Pictures.paths.clear();
        GhCsOnlineEditSelectImgActivity empty = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, pick)
                .setup().get();
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof com.gh.platform.dialog.GHDialogWith1Btn);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("There are no pictures on this device.",
                ((TextView) notice.findViewById(R.id.gh_dialog_msg)).getText().toString());
        notice.findViewById(R.id.gh_dialog_yes).performClick();
        assertTrue(empty.isFinishing());
    }
}
