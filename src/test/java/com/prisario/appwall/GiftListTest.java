/*
 * Drives the gift list screen with one sample gift already installed. skipGiftActivity starts
 * GiftActivity, whose list shows three rows and leaves out the installed racer. A click on the
 * first row hides its new badge, opens the store through the gift's market URL and lowers the new
 * count. A click whose URL no activity takes shows a toast, but the click still counts. Both
 * clicks are still marked after a fresh init.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.adv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The gift list screen and a click on a row. */
@RunWith(RobolectricTestRunner.class)
public class GiftListTest extends AppWallTestBase {

    @Test
    public void listShowsUninstalledGiftsAndARowClickOpensTheStore() throws Exception {
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Racer counts as installed, so the list shows only three of the four sample gifts.
        packages.installPackage(racer);
        AppWallManager manager = init(sampleFeed(), null);
        String puzzleUrl = manager.getDataSource().findGiftByPackageName("com.example.puzzle").getMarketUrl();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // With activity checks on, starting an intent that nothing resolves fails instead of being
        // recorded. That is how the chess click reaches its toast.
        shadowOf(app).checkActivities(true);
        // Only the puzzle's market URL resolves, to the store entry built above.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(puzzleUrl)), store);

        manager.skipGiftActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.gift_list);
        // The rows are waited for, not read at once; the wait ends when all three rows exist.
        waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        ImageView badge = row.findViewById(R.id.new_image);
        assertEquals("Puzzle", ((TextView) row.findViewById(R.id.tv_gift_title)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.appwall_new_2, shadowOf(badge.getDrawable()).getCreatedFromResId());
        View chess = list.getChildAt(1);
        assertEquals("Chess", ((TextView) chess.findViewById(R.id.tv_gift_title)).getText().toString());

        row.performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(Uri.parse(puzzleUrl), shadowOf(app).getNextStartedActivity().getData());
        // Four gifts, minus the installed racer and the clicked puzzle, leaves 2 new.
        assertEquals(2, manager.getNewCount());

        // No store takes the chess gift: a toast tells so, the click still counts.
        chess.performClick();
        assertEquals(app.getString(R.string.gift_open_failed), ShadowToast.getTextOfLatestToast());

        // Initialising again and waiting for the data shows that the click marks outlive the
        // reload.
        manager.init(app, null);
        waitFor(() -> !manager.getDataSource().isEmpty());
        assertTrue(manager.getDataSource().findGiftByPackageName("com.example.puzzle").isHasClicked());
        assertTrue(manager.getDataSource().findGiftByPackageName("com.example.chess").isHasClicked());
    }
}
