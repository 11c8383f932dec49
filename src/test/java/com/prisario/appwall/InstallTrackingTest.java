/*
 * Checks that package broadcasts, and a recheck when the next activity starts, keep each gift's
 * installed mark and the new counts current. It then walks the list rotation. The manager is set
 * up by AppActivity's own start rather than by init, reading the sample feed from the cache. With
 * a show count of 1, an update moves the first list entity from Puzzle to Chess.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.lb.library.ActivityLifecycle;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppWall_SDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Install tracking, new-gift counts and the list rotation. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest extends AppWallTestBase {

    /**
     * Sends an add or remove broadcast for one package, then waits a round so the receiver has run
     * before the assertions.
     */
    private void broadcast(String action, String packageName) throws InterruptedException {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        waitFor(() -> true);
    }

    @Test
    public void broadcastsAndRecheckTrackInstallsAndCounts() throws Exception {
        // The activity tracker is process-wide: start it afresh on this test's application.
        Field instance = ActivityLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The game screen alone is up, started as the app starts.
        cache(sampleFeed());
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        AppWallManager manager = AppWallManager.getInstance();
        waitFor(() -> !manager.getDataSource().isEmpty());
        GiftEntity puzzle = manager.getDataSource().getLocalGifts().get(0);
        GiftEntity racer = manager.getDataSource().getLocalGifts().get(1);
        // All four sample gifts start out as new.
        assertEquals(4, manager.getNewCount());
        assertTrue(manager.hasNewGift(1));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
        assertTrue(puzzle.isHasInstalled());
        // Installing the puzzle drops the count to 3, as read through the Lua-facing getNum.
        // hasNewGift(1) then turns false while hasNewGift(2) stays true.
        assertEquals(3, AppWall_SDK.getNum());
        assertFalse(manager.hasNewGift(1));
        assertTrue(manager.hasNewGift(2));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.puzzle");
        assertFalse(puzzle.isHasInstalled());

        // Installed while no activity listened: the next screen's start rechecks.
        first.destroy();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.racer";
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(racer::isHasInstalled);
        assertFalse(racer.isHasClicked());

        manager.getParams().setShowCount(1);
        // Racer is installed and never turns up, so the first entity after Puzzle is Chess.
        assertEquals("Puzzle", manager.getFirstEntityForShowOnList().getTitle());
        manager.updateFirstEntityForShowOnList();
        assertEquals("Chess", manager.getFirstEntityForShowOnList().getTitle());

        // Puzzle, chess, notes: each is shown twice in a row, in turn.
        String shown = "";
        for (int i = 0; i < 5; i++) {
            shown += manager.getEntityForShowOnList().getTitle() + " ";
        }
        // Racer is skipped here too, so the turns run Puzzle, Chess, Notes.
        assertEquals("Puzzle Puzzle Chess Chess Notes ", shown);
    }
}
