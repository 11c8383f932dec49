/*
 * Exercises the gift display in its two forms. The dialog test caps each gift at one showing, so
 * three calls show Puzzle, Racer and Chess in turn. After that the dialog can no longer be shown
 * and the given action runs at once. The activity test passes gifts through parcels, as an intent
 * to another process would, then checks the title, the slots and the listener events. It does this
 * for a slot click, a lone gift and a missing main gift.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.adv.base.OnAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The gift display dialog, and the full-screen gift display with its listener. */
@RunWith(RobolectricTestRunner.class)
public class GiftDisplayTest extends AppWallTestBase {

    /**
     * Collects the listener calls in order, so an assertion can check which events came and that
     * each came only once.
     */
    private final StringBuilder events = new StringBuilder();

    private final OnAdLoadListener listener = new OnAdLoadListener() {
        @Override
        public void onFailed(String msg) {
            events.append("failed ");
        }

        @Override
        public void onOpened() {
            events.append("opened ");
        }

        @Override
        public void onClosed() {
            events.append("closed ");
        }
    };

    /**
     * Asserts that the newest dialog is showing and returns the gift title in its name view.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString();
    }

    @Test
    public void dialogShowsEachGiftAtMostMaxCountTimesThenRunsTheActionAtOnce() throws Exception {
        AppWallManager manager = init(sampleFeed(), new AppWallParams().setDisplayDialogMaxCount(1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String title : new String[]{"Puzzle", "Racer", "Chess"}) {
            manager.showGiftDisplayDialog(activity, () -> events.append("done "));
            assertEquals(title, dialogTitle());
            ShadowDialog.getLatestDialog().dismiss();
            // Lets the work posted by the dismiss run. By the end of the loop, the three
            // dismissals have each appended "done " once.
            waitFor(() -> true);
        }
        assertFalse(manager.canShowGiftDisplayDialog());
        // Every gift has reached its count of one, so no dialog opens and the action runs straight
        // away. The last dialog stays dismissed.
        manager.showGiftDisplayDialog(activity, () -> events.append("at once"));
        assertEquals("done done done at once", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        manager.getParams().setTarget(AppWallParams.TARGET_DIALOG);
        // With the target set to the dialog, this opens the dialog on Puzzle even though
        // canShowGiftDisplayDialog was false just before. It starts no activity.
        manager.skipGiftActivity(activity);
        assertEquals("Puzzle", dialogTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A copy as it comes out of an intent in another process. */
    private static GiftEntity parcelled(GiftEntity gift) {
        Parcel parcel = Parcel.obtain();
        gift.writeToParcel(parcel, 0);
        // Rewinds to the start, so the read gets back what was just written rather than starting
        // past its end.
        parcel.setDataPosition(0);
        return GiftEntity.CREATOR.createFromParcel(parcel);
    }

    /**
     * Starts the display through its static entry point, takes the intent it sent and builds the
     * activity from that intent. The activity therefore sees only what survived the intent.
     */
    private ActivityController<GiftDisplayActivity> open(GiftEntity gift, ArrayList<GiftEntity> gifts) {
        GiftDisplayActivity.openGiftDisplay(app, gift, gifts, listener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GiftDisplayActivity.class, intent).setup();
    }

    @Test
    public void displayFillsSlotsAndASlotClickMarksItsGiftAndClosesOnce() throws Exception {
        AppWallManager manager = init(sampleFeed(), null);
        List<GiftEntity> local = manager.getDataSource().getLocalGifts();
        ArrayList<GiftEntity> more = new ArrayList<>();
        more.add(parcelled(local.get(1)));
        more.add(parcelled(local.get(2)));
        ActivityController<GiftDisplayActivity> controller = open(parcelled(local.get(0)), more);
        GiftDisplayActivity activity = controller.get();
        assertEquals("opened ", events.toString());
        assertEquals("Puzzle", ((TextView) activity.findViewById(R.id.gift_display_title)).getText().toString());
        ViewGroup slots = activity.findViewById(R.id.gift_display_gift);
        // Slot 1 shows the second extra gift, Chess. With only two extras, slots 2 and 3 stay
        // invisible.
        assertEquals("Chess", ((TextView) slots.getChildAt(1).findViewById(R.id.adv_gift_title)).getText().toString());
        assertEquals(View.INVISIBLE, slots.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, slots.getChildAt(3).getVisibility());

        slots.getChildAt(1).performClick();
        // The clicked slot held a parcel copy, yet the data source's own Chess entry is marked.
        // The main gift, Puzzle, stays unmarked.
        assertTrue(local.get(2).isHasClicked());
        assertFalse(local.get(0).isHasClicked());
        // The click finishes the activity. The "closed" event comes only with destroy, and only
        // once.
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals("opened closed ", events.toString());

        events.setLength(0);
        // With a null extra list, the activity stays open and even its first slot is invisible.
        GiftDisplayActivity alone = open(parcelled(local.get(0)), null).get();
        assertFalse(alone.isFinishing());
        assertEquals(View.INVISIBLE, ((ViewGroup) alone.findViewById(R.id.gift_display_gift)).getChildAt(0).getVisibility());

        events.setLength(0);
        // A null main gift finishes the activity at once and reports "failed" rather than "opened"
        // or "closed".
        ActivityController<GiftDisplayActivity> empty = open(null, more);
        assertTrue(empty.get().isFinishing());
        empty.destroy();
        assertEquals("failed ", events.toString());
    }
}
