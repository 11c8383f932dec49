package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.prisario.adv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** J12: the gift display dialog and the dialog target of skipGiftActivity. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest extends AppWallTestBase {

    private static String shownTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString();
    }

    @Test
    public void eachGiftShowsAtMostMaxCountTimesThenTheActionRunsAtOnce() throws Exception {
        AppWallManager manager = init(sampleFeed(), new AppWallParams().setDisplayDialogMaxCount(1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger dismissed = new AtomicInteger();
        String[] titles = {"Puzzle", "Racer", "Chess"};
        for (int i = 0; i < titles.length; i++) {
            manager.showGiftDisplayDialog(activity, dismissed::incrementAndGet);
            assertEquals(titles[i], shownTitle());
            assertEquals(i, dismissed.get());
            ShadowDialog.getLatestDialog().dismiss();
            waitFor(() -> true);
        }
        assertEquals(3, dismissed.get());
        assertFalse(manager.canShowGiftDisplayDialog());
        manager.showGiftDisplayDialog(activity, dismissed::incrementAndGet);
        assertEquals(4, dismissed.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        manager.getParams().setTarget(AppWallParams.TARGET_DIALOG);
        manager.skipGiftActivity(activity);
        assertEquals("Puzzle", shownTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
