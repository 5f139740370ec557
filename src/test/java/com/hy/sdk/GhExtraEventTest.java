/*
 * Checks that HYSDK's event calls fan out to the SDK's own GHAD log and to AppsFlyer, Firebase
 * Analytics and Adjust, each of which keeps a list of what it received in tests. logOf captures
 * standard output while a call runs, so the GHAD line can be searched. The first test splits a
 * name:token event between the trackers and expects the userId entry to be dropped from the
 * parameters. The second covers the tutorial and level events and checks that an event without a
 * token sends nothing to Adjust.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GhExtraEventTest extends GhExtraTestSupport {

    /**
     * Returns the newest entry; the list must not be empty, since get(-1) would throw.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    /** Runs r and returns what the SDK logged meanwhile (GHAD logs each event it gets). */
    private static String logOf(Runnable r) {
        // System.out is swapped for an auto-flushing buffer and restored in finally, so a failing
        // call cannot leave later output captured. The looper is idled inside the capture, so
        // logging posted to the main thread is included.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
            idle();
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /** "name:token" goes to GHAD whole, to AppsFlyer and Firebase as name, to Adjust as token; no user id. */
    @Test
    public void eventReachesGhadAndTheThreeTrackers() {
        Map<String, Object> map = new HashMap<>();
        map.put("gold", 50);
        map.put("userId", "cheat");
        String log = logOf(() -> HYSDK.event(game, "level_up:gdlvl9", map));
        assertTrue(log.contains("GHAD event 6: {"));
        assertTrue(log.contains("event=level_up:gdlvl9"));
        assertEquals("level_up{gold=50}", last(AppsFlyerLib.getInstance().getLoggedEvents()));
        // Firebase entries read as the name followed by the Bundle text; the part before "Bundle"
        // is the name alone, here "level_up".
        assertEquals("level_up", last(FirebaseAnalytics.getInstance(game).getLoggedEvents()).split("Bundle")[0]);
        assertEquals("gdlvl9{gold=50}", last(Adjust.getTrackedEvents()));
    }

    /** The tutorial and level events carry the role; without a token Adjust gets nothing. */
    @Test
    public void tutorialAndLevelEvents() {
        int adjustBefore = Adjust.getTrackedEvents().size();
        String log = logOf(() -> HYSDK.eventTutorialCompletionEvent(game, "r1", "3", "Knight"));
        assertTrue(log.contains("event=af_tutorial_completion"));
        String af = last(AppsFlyerLib.getInstance().getLoggedEvents());
        assertTrue(af.startsWith("af_tutorial_completion{"));
        assertTrue(af.contains("af_roleName=Knight"));
        HYSDK.eventLevelAchievedEvent(game, "r1", "10");
        assertTrue(last(AppsFlyerLib.getInstance().getLoggedEvents()).startsWith("af_level_achieved_10{"));
        assertTrue(last(FirebaseAnalytics.getInstance(game).getLoggedEvents()).startsWith("af_level_achieved_10"));
        // Adjust's list is shared across calls, so the size taken before the calls is the
        // baseline; an unchanged size means neither event reached Adjust.
        assertEquals(adjustBefore, Adjust.getTrackedEvents().size());
        assertFalse(af.contains("userId"));
    }
}
