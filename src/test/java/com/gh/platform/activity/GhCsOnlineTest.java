/*
 * Robolectric tests that drive the online support screens the way a player does: the question
 * list, the question editor, the picture picker and a question's conversation, all talking to the
 * server that GhCsTestSupport starts. Each screen that another screen starts for a result is
 * caught from the shadow activity, built by hand from the captured Intent, and its result is
 * delivered back with receiveResult, so the tests control each hop. Network work is asynchronous,
 * so every step waits with pumpUntil, and the outcome is checked both on screen and on the server
 * side through cs.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.dialog.GHCsOnlineEmptyDialog;
import com.gh.platform.dto.GHCsQAInfo;
import com.gh.platform.dto.GHQuestionInfo;

import ghstandin.GhCsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Online support: the question list, asking a question, a question's conversation. */
@RunWith(RobolectricTestRunner.class)
public class GhCsOnlineTest extends GhCsTestSupport {

    /**
     * Every list this opens carries serverCode "s1" in the PROXY_INTENT_DATA map, which is why a
     * question asked from it is stored with servercode "s1"; setup() takes the activity through
     * create, start and resume.
     */
    private ActivityController<GhCsOnlineActivity> openList() {
        Intent intent = new Intent(app, GhCsOnlineActivity.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("serverCode", "s1");
        intent.putExtra("PROXY_INTENT_DATA", params);
        return Robolectric.buildActivity(GhCsOnlineActivity.class, intent).setup();
    }

    /** Opens the picker the way intent says and picks its first picture. */
    private GhCsOnlineEditSelectImgActivity pickFirst(Intent intent) throws Exception {
        // Built from the caller's captured Intent, so any extras the starting screen put in reach
        // the picker unchanged.
        GhCsOnlineEditSelectImgActivity picker = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, intent)
                .setup().get();
        GridView grid = picker.findViewById(R.id.gh_gridView);
        // Pictures are loaded asynchronously, so the grid has no adapter or no rows at first; the
        // caller must have added at least one picture, or this waits the full 10 s and the next
        // line fails.
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Asks the adapter for a fresh cell view at position 0 and clicks it, selecting the first
        // picture as a tap would.
        grid.getAdapter().getView(0, null, grid).performClick();
        return picker;
    }

    /**
     * Casts the view to TextView, so the id must name a text view in the activity's current
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void askQuestionWithTypeTitleContentAndPictureAppearsInList() throws Exception {
        // One picture is listed before the editor exists, so the picker opened later has a row to
        // pick.
        addPicture("receipt.png");
        GhCsOnlineActivity list = openList().get();
        ListView questions = list.findViewById(R.id.gh_listview);
        // A list with no questions opens a dialog first; it is dismissed so the header button
        // below gets the click.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();

        list.findViewById(R.id.gh_header_edit).performClick();
        // The same captured Intent is used twice: to build the editor, and at the end to deliver
        // the editor's result back to the list.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        GhCsOnlineEditActivity editor = Robolectric.buildActivity(GhCsOnlineEditActivity.class, edit.intent).setup().get();
        Spinner types = editor.findViewById(R.id.gh_cs_type);
        // The server holds two question types, yet the spinner must reach three entries before a
        // selection is made; the test expects "Account" at position 2, whose code "2" is checked
        // on the stored question.
        pumpUntil(() -> types.getCount() == 3);
        assertEquals("Account", types.getItemAtPosition(2));
        types.setSelection(2);
        ((EditText) editor.findViewById(R.id.gh_cs_title)).setText("Lost my sword");
        ((EditText) editor.findViewById(R.id.gh_cs_content)).setText("It vanished after the update.");
        editor.findViewById(R.id.gh_cs_add_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        GhCsOnlineEditSelectImgActivity picker = pickFirst(pick.intent);
        picker.findViewById(R.id.gh_confirm).performClick();
        assertTrue(picker.isFinishing());
        // The test delivers a cancelled result with no data and still expects "1/3", so the count
        // must follow the pick made in the picker rather than this result Intent.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1/3", text(editor, R.id.gh_cs_img_count));

        editor.findViewById(R.id.gh_cs_commit).performClick();
        // Commit sends the question asynchronously, and the editor only finishes after that; the
        // result code is read only once it has finished.
        pumpUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The server had no questions before this test, so index 0 is the one just asked.
        GhCsStandIn.Question asked = cs.questions().get(0);
        assertEquals("2", asked.type);
        assertEquals("s1", asked.servercode);
        assertEquals(1, cs.imagesOf(asked.gqid).size());

        // Handing RESULT_OK to the list makes it load again, and the new question then shows as
        // its single row.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        pumpUntil(() -> questions.getAdapter().getCount() == 1);
        assertEquals("Lost my sword", ((GHQuestionInfo) questions.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void folderTapWithoutMountedStorageLeavesThePickerOpen() {
        // With storage unmounted, tapping the folder chooser must not close the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent intent = new Intent(app, GhCsOnlineEditSelectImgActivity.class).putExtra(GhCsOnlineEditSelectImgActivity.EXTRA_WHERE, 1);
        GhCsOnlineEditSelectImgActivity picker = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, intent).setup().get();
        picker.findViewById(R.id.gh_choose_dir).performClick();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void emptyTitleIsRefusedBeforeAnyRequest() throws Exception {
        Intent intent = new Intent(app, GhCsOnlineEditActivity.class);
        intent.putExtra("PROXY_INTENT_DATA", new HashMap<>(java.util.Collections.singletonMap("serverCode", "s1")));
        GhCsOnlineEditActivity editor = Robolectric.buildActivity(GhCsOnlineEditActivity.class, intent).setup().get();
        Spinner types = editor.findViewById(R.id.gh_cs_type);
        pumpUntil(() -> types.getCount() == 3);
        types.setSelection(1);
        ((EditText) editor.findViewById(R.id.gh_cs_content)).setText("It vanished after the update.");
        editor.findViewById(R.id.gh_cs_commit).performClick();
        // A fixed wait rather than pumpUntil, since the point is that nothing happens: any request
        // the click might start gets half a second to reach the server before the check.
        Thread.sleep(500);
        assertEquals("Please enter a title.", ShadowToast.getTextOfLatestToast());
        // The save endpoint must not appear among the requests the server has seen, proving the
        // title check runs before any network call.
        assertFalse(server.getRequests().contains("/gameQuestion/question/save"));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void openQuestionShowsAnswersTakesRepliesAndScore() throws Exception {
        addPicture("screen.png");
        // The question is created through the action directly, with no pictures, so the test
        // starts at the list instead of going through the editor.
        GHCsOnlineAction action = new GHCsOnlineAction(app);
        action.setContext(app);
        action.sendQuestion("1", "Payment missing", "I paid but got no gems.", null, "s1", "r1", "Hero");
        pumpUntil(() -> !cs.questions().isEmpty());
        long id = cs.questions().get(0).gqid;
        // The server adds an answer, so the conversation holds two messages: the question at index
        // 0 and this answer at index 1.
        cs.answer(id, "Please send us the receipt.");

        GhCsOnlineActivity list = openList().get();
        ListView questions = list.findViewById(R.id.gh_listview);
        pumpUntil(() -> questions.getAdapter().getCount() == 1);
        // Clicks row 0 with the question id as the row id; the started Intent must carry that id
        // as "quid", and -1 is only the fallback when it is missing.
        questions.performItemClick(null, 0, id);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(id, open.getLongExtra("quid", -1));
        GhCsOnlineDetailActivity detail = Robolectric.buildActivity(GhCsOnlineDetailActivity.class, open).setup().get();
        ListView messages = detail.findViewById(R.id.gh_qa_listview);
        pumpUntil(() -> messages.getAdapter().getCount() == 2);
        GHCsQAInfo answer = (GHCsQAInfo) messages.getAdapter().getItem(1);
        assertEquals("Please send us the receipt.", answer.getContent());
        // The answer's from value is 2, as the server writes it for the answer message.
        assertEquals(2, answer.getFrom());

        ((EditText) detail.findViewById(R.id.gh_reply_content)).setText("Here is my order number 42.");
        detail.findViewById(R.id.gh_reply_send).performClick();
        pumpUntil(() -> messages.getAdapter().getCount() == 3);
        // The reply is the third text on the server: question, answer, reply.
        assertEquals("Here is my order number 42.", cs.textsOf(id).get(2));

        detail.findViewById(R.id.gh_reply_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        GhCsOnlineEditSelectImgActivity picker = pickFirst(pick.intent);
        picker.findViewById(R.id.gh_confirm).performClick();
        pumpUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // This time the picker's own result Intent is forwarded, so the detail screen sends the
        // picked picture as a fourth message holding one image.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        pumpUntil(() -> messages.getAdapter().getCount() == 4);
        assertEquals(1, ((GHCsQAInfo) messages.getAdapter().getItem(3)).getImgs().size());

        ((RatingBar) detail.findViewById(R.id.gh_score_bar)).setRating(4);
        detail.findViewById(R.id.gh_score_commit).performClick();
        pumpUntil(() -> cs.questions().get(0).status == GhCsStandIn.CLOSED);
        assertEquals(4, cs.questions().get(0).mark);
        pumpUntil(() -> detail.findViewById(R.id.gh_reply_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.gh_score_layout).getVisibility());
    }

    @Test
    public void emptyListShowsEmptyDialogOnlyTheFirstTime() throws Exception {
        // The controller is kept so the same list activity can be paused and resumed below.
        ActivityController<GhCsOnlineActivity> controller = openList();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GHCsOnlineEmptyDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // Resuming makes the list load again; the loading view and its second child both become
        // visible while that happens.
        controller.pause().resume();
        View loading = controller.get().findViewById(R.id.gh_loading);
        pumpUntil(() -> loading.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) loading).getChildAt(1).getVisibility() == View.VISIBLE);
        // The latest dialog is still the first one and it is not showing, so the second empty load
        // opened no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
