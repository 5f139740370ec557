/*
 * Robolectric tests for the rules the support screens rely on: a list opened with an expired token
 * closes itself, a closed question refuses replies, the picture picker takes at most three
 * pictures and closes when none can be found, and a large photo still uploads. The last test
 * checks GHMultipartRequest directly: its body must come out the same on every call and match the
 * length the bean declares. Every test uses the server, cs, app and picture store prepared by
 * GhCsTestSupport and waits on asynchronous work with pumpUntil.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.gh.core.GHMultipartPostBean;
import com.gh.core.GHMultipartRequest;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHInfoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

/** Rules the support screens rest on: expired sessions, closed questions, the picture picker's limits. */
@RunWith(RobolectricTestRunner.class)
public class GhCsRulesTest extends GhCsTestSupport {

    @Test
    public void expiredSessionClosesTheListWithLoginError() throws Exception {
        // Reads the user that setUpServer saved and writes it back with a token the server does
        // not hold, so the next request with it is rejected.
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(app);
        user.setToken("expired");
        GHAppInfo.getInstance().saveUserInfo(app, user);
        Intent intent = new Intent(app, GhCsOnlineActivity.class);
        // An empty PROXY_INTENT_DATA map is enough, since the list must close on the token error
        // alone.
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
        // Scoring the question closes it on the server; the wait below lasts until its status
        // reads CLOSED.
        action.score(id, 5);
        pumpUntil(() -> cs.questions().get(0).status == ghstandin.GhCsStandIn.CLOSED);

        // The detail screen is opened directly with a status extra of 1, as if started from the
        // list.
        Intent open = new Intent(app, GhCsOnlineDetailActivity.class).putExtra("quid", id).putExtra("status", 1);
        GhCsOnlineDetailActivity detail = Robolectric.buildActivity(GhCsOnlineDetailActivity.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.gh_reply_content)).setText("One more thing");
        detail.findViewById(R.id.gh_reply_send).performClick();
        pumpUntil(() -> "This question is already closed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This question is already closed.", ShadowToast.getTextOfLatestToast());
        // Only the question and the answer are stored, so the refused reply never reached the
        // server.
        assertEquals(2, cs.textsOf(id).size());
    }

    @Test
    public void pickerTakesAtMostThreePicturesAndClosesWhenThereAreNone() throws Exception {
        for (String name : new String[] {"1.png", "2.png", "3.png", "4.png"}) {
            addPicture(name);
        }
        // Four pictures are listed, one more than the picker accepts.
        Intent pick = new Intent(app, GhCsOnlineEditSelectImgActivity.class).putExtra("where", 1);
        GhCsOnlineEditSelectImgActivity picker = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, pick)
                .setup().get();
        GridView grid = picker.findViewById(R.id.gh_gridView);
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // All four cells are clicked; the fourth click must be refused with a toast while the
        // confirm label stays at "OK 3/3".
        for (int i = 0; i < 4; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("OK 3/3", ((TextView) picker.findViewById(R.id.gh_confirm)).getText().toString());
        assertEquals("You can pick at most 3 pictures.", ShadowToast.getTextOfLatestToast());

        // Clearing the list makes the picture store return an empty cursor, so a new picker finds
        // nothing and shows its one-button notice.
        Pictures.paths.clear();
        GhCsOnlineEditSelectImgActivity empty = Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, pick)
                .setup().get();
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof com.gh.platform.dialog.GHDialogWith1Btn);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("There are no pictures on this device.",
                ((TextView) notice.findViewById(R.id.gh_dialog_msg)).getText().toString());
        // Confirming the notice finishes the picker, so nothing is left for the user to pick from.
        notice.findViewById(R.id.gh_dialog_yes).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void pickerClosesWhenTheListedPicturesWereDeleted() throws Exception {
        // The file is deleted while its path stays listed, so the store returns a path that no
        // longer exists; the picker must treat that like an empty store.
        new File(addPicture("gone.png")).delete();
        Intent pick = new Intent(app, GhCsOnlineEditSelectImgActivity.class).putExtra("where", 1);
        Robolectric.buildActivity(GhCsOnlineEditSelectImgActivity.class, pick).setup();
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof com.gh.platform.dialog.GHDialogWith1Btn);
        assertEquals("There are no pictures on this device.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gh_dialog_msg)).getText().toString());
    }

    @Test
    public void aLargePhotoStillGoesWithTheQuestion() throws Exception {
        // An 1800 x 1800 image of random pixels, seeded with 1 so every run writes the same image;
        // random pixels barely compress, so the PNG stays large.
        BufferedImage photo = new BufferedImage(1800, 1800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1800; x++) {
            for (int y = 0; y < 1800; y++) {
                photo.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(app.getExternalFilesDir(null), "photo.png");
        ImageIO.write(photo, "png", file);
        GHCsOnlineAction action = new GHCsOnlineAction(app);
        action.setContext(app);
        boolean[] answered = {false};
        // The observer only flips the flag when the action reports back, which is the signal that
        // the send is done.
        action.addObserver((o, data) -> answered[0] = true);
        action.sendQuestion("1", "Photo", "See the photo.", Collections.singletonList(file.getPath()), "s1", "r1", "Hero");
        pumpUntil(() -> answered[0]);
        // The server stored exactly one image for the question, so the large file went through.
        assertEquals(1, cs.imagesOf(cs.questions().get(0).gqid).size());
    }

    @Test
    public void multipartBodyIsTheSameOnEachSendAndAsLongAsDeclared() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("title", "Payment missing");
        GHMultipartPostBean bean = new GHMultipartPostBean("http://customer.portal.example/q", 305, fields, null);
        File picture = new File(addPicture("1.png"));
        bean.addFilePart("file1", picture);
        bean.addStringPart("content", "I paid but got no gems.");
        // getBody is called twice on the same request below; both calls must produce equal bytes.
        GHMultipartRequest request = new GHMultipartRequest(1, bean.getUrl(), null, bean, app);
        byte[] body = request.getBody();
        assertArrayEquals(body, request.getBody());
        // The declared content length must equal the real body length, or the length header and
        // the body would disagree.
        assertEquals(body.length, bean.getContentLength());
        // The boundary is read from the Content-Type value, taking the text after "boundary=".
        String boundary = bean.getContentType().getValue().split("boundary=")[1];
        // ISO_8859_1 maps each byte to exactly one char, so the PNG bytes and the body can be
        // compared as strings byte for byte.
        String data = new String(Files.readAllBytes(picture.toPath()), StandardCharsets.ISO_8859_1);
        // The raw file bytes must be followed directly by CRLF and the next boundary, since the
        // string part was added after the file part.
        assertTrue(new String(body, StandardCharsets.ISO_8859_1).contains(data + "\r\n--" + boundary + "\r\n"));
    }
}
