package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.elrirel.gd.R;
import com.hy.sdk.HYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GhMemberGiftTest extends GhMemberTestBase {

    @Test
    public void giftIsClaimedOnceItsSerialCopiedAndASecondClaimShowsTheServersMessage() throws Exception {
        loginTrial();
        // One gift with two serials; only the first is handed out in this test.
        member.addGift(gamecode, "Starter Pack", "100 gold", 1798761600L, "SERIAL-A", "SERIAL-B");
        HYSDK.memberCenter(game);
        Activity center = openNext(game);
        GridView grid = center.findViewById(R.id.gh_gridview);
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        grid.performItemClick(null, 0, 0);
        Activity gift = openNext(center);
        // Waits on the suffix because the label adds the "Serial number: " prefix.
        pumpUntil(() -> text(gift, R.id.gh_get_gift_serial_number).endsWith("SERIAL-A"));
        assertEquals("Serial number: SERIAL-A", text(gift, R.id.gh_get_gift_serial_number));
        assertEquals("Starter Pack", text(gift, R.id.gh_get_gift_title));
        click(gift, R.id.gh_gift_btn);
        ClipboardManager cm = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare serial, without the prefix, on the clipboard.
        assertEquals("SERIAL-A", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.gh_copy_success), ShadowToast.getTextOfLatestToast());

        // The same grid position is clicked again, opening a new gift screen for a second claim.
        grid.performItemClick(null, 0, 0);
        Activity again = openNext(center);
        pumpUntil(() -> text(again, R.id.gh_get_gift_serial_number).length() > 0);
        assertEquals("You have already claimed this gift.", text(again, R.id.gh_get_gift_serial_number));
        assertFalse(again.findViewById(R.id.gh_gift_btn).isEnabled());
    }
}
