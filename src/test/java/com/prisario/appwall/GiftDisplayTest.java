package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.List;

/** J13: the full-screen gift display with its listener. */
@RunWith(RobolectricTestRunner.class)
public class GiftDisplayTest extends AppWallTestBase {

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

    /** A copy as it comes out of an intent in another process. */
    private static GiftEntity parcelled(GiftEntity gift) {
        Parcel parcel = Parcel.obtain();
        gift.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GiftEntity copy = GiftEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private ActivityController<GiftDisplayActivity> open(GiftEntity gift, ArrayList<GiftEntity> gifts) {
        GiftDisplayActivity.openGiftDisplay(app, gift, gifts, listener);
        return Robolectric.buildActivity(GiftDisplayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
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
        assertEquals("Chess", ((TextView) slots.getChildAt(1).findViewById(R.id.adv_gift_title)).getText().toString());
        assertEquals(View.INVISIBLE, slots.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, slots.getChildAt(3).getVisibility());

        slots.getChildAt(1).performClick();
        assertTrue(local.get(2).isHasClicked());
        assertFalse(local.get(0).isHasClicked());
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals("opened closed ", events.toString());

        events.setLength(0);
        ActivityController<GiftDisplayActivity> empty = open(null, more);
        assertTrue(empty.get().isFinishing());
        empty.destroy();
        assertEquals("failed ", events.toString());
    }
}
