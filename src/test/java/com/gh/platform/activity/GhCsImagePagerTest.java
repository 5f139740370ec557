/*
 * Robolectric test of the picture viewer. A question with three pictures is sent through
 * GHCsOnlineAction, and its conversation is opened in GhCsOnlineDetailActivity. A click on the
 * second picture then starts GhCsImagePagerActivity. The viewer must open on that picture and keep
 * its indicator, current page + 1 over the count, in step as the pager moves.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.gd.R;
import com.gh.platform.action.GHCsOnlineAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The picture viewer, opened from a message's pictures in a question's conversation. */
@RunWith(RobolectricTestRunner.class)
public class GhCsImagePagerTest extends GhCsTestSupport {

    @Test
    public void viewerPagesThroughTheMessagesPictures() throws Exception {
        GHCsOnlineAction action = new GHCsOnlineAction(app);
        action.setContext(app);
        action.sendQuestion("2", "Strange screen", "The map turns black.",
                Arrays.asList(addPicture("a.png"), addPicture("b.png"), addPicture("c.png")), "s1", "r1", "Hero");
        pumpUntil(() -> !cs.questions().isEmpty());
        // The first question that cs holds supplies the gqid the detail screen is opened with, and
        // status 0 is passed along with it.
        Intent open = new Intent(app, GhCsOnlineDetailActivity.class).putExtra("quid", cs.questions().get(0).gqid)
                .putExtra("status", 0);
        GhCsOnlineDetailActivity detail = Robolectric.buildActivity(GhCsOnlineDetailActivity.class, open).setup().get();
        ListView messages = detail.findViewById(R.id.gh_qa_listview);
        pumpUntil(() -> messages.getAdapter().getCount() == 1);
        // getView is called on the adapter directly, so the row is built without laying out the
        // list.
        ViewGroup pictures = messages.getAdapter().getView(0, null, messages).findViewById(R.id.gh_qa_imgs);
        assertEquals(3, pictures.getChildCount());
        // Child 1 is the second picture, so the viewer must start on page 1, shown as "2/3".
        pictures.getChildAt(1).performClick();

        GhCsImagePagerActivity viewer = Robolectric.buildActivity(GhCsImagePagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.gh_pager);
        TextView indicator = viewer.findViewById(R.id.gh_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        pager.setCurrentItem(2);
        // Idling the main looper runs any posted work before the indicator is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/3", indicator.getText().toString());
    }
}
