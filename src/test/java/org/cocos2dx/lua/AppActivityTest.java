/*
 * Runs the app through AppActivity's own start and checks the calls Lua makes into it. Each test
 * launches with the network on or off, and with the sample feed or an empty one in the cache. The
 * first launch shows a start-up ad, and the second shows the gift dialog instead. The full-screen
 * and exit calls are judged by when Lua gets its answer. It comes after the ad or gift closes, or
 * at once when nothing can be shown or the app is already rated.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.RankGoogleServerTest.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallTestBase;
import com.prisario.appwall.GiftActivity;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftDisplayDialog;
import com.prisario.appwall.model.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start, and the ad, exit and app wall calls as Lua makes them, all through AppActivity's own start. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends AppWallTestBase {

    /**
     * Launches the app and lets its start-up window pass; offline turns the network off for the
     * rest of the test. The app wall loads the sample gifts or none from its cache, fetching nothing.
     */
    private void launch(boolean online, boolean gifts) throws Exception {
        // Clearing the active network makes the app see no connection from here to the end of the
        // test.
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // An empty gifts element gives a feed with no gifts.
        cache(gifts ? sampleFeed() : "<gifts/>");
        Robolectric.buildActivity(AppActivity.class).setup();
        // Only with gifts is there data to wait for, because the empty feed never fills.
        waitFor(() -> !gifts || !AppWallManager.getInstance().getDataSource().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void startSetsUpEveryPartAndShowsTheAdThenTheGiftOnTheSecondCount() throws Exception {
        // Disconnects first, so the login check below shows that the start logged in again.
        RankGoogleServer.disconnect();
        DataSource before = AppWallManager.getInstance().getDataSource();
        launch(true, true);
        // A different data source object shows that the start initialised the manager afresh.
        assertNotSame(before, AppWallManager.getInstance().getDataSource());
        assertTrue(RankGoogleServer.islogin());
        assertTrue(AdvManager.with(null).isEnterAdvExecuted());
        showAndClose(AdActivity.class);

        // The second launch shows the gift dialog in place of an ad.
        launch(true, true);
        assertTrue(AdvManager.with(null).isEnterAdvExecuted());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDisplayDialog);
        // The gift dialog took the ad's place, so no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void luaOpensTheGiftListAndReadsTheNewCount() throws Exception {
        launch(true, true);
        showAndClose(AdActivity.class);
        // All four sample gifts count as new.
        assertEquals(4, AppWall_SDK.getNum());
        AppWall_SDK.IntentActivity();
        showAndClose(GiftActivity.class);
    }

    @Test
    public void fullScreenAdAnswersLuaAfterTheAdOrTheGiftClosesOrAtOnce() throws Exception {
        launch(true, false);
        shadowOf(app).clearNextStartedActivities();
        // Online, the interstitial is loaded, so the call waits. The answer for id 1 is null until
        // the ad closes, then empty.
        assertTrue(AdvertisementFactory.isInterstitialAdvLoaded());
        AdvertisementFactory._showfullScreenAdv(1);
        assertNull(lua(1));
        showAndClose(AdActivity.class);
        assertEquals("", lua(1));

        // Offline with no gifts, nothing can be shown, so Lua is answered at once.
        launch(false, false);
        assertFalse(AdvertisementFactory.isInterstitialAdvLoaded());
        AdvertisementFactory._showfullScreenAdv(2);
        assertEquals("", lua(2));

        // Offline but with gifts, the full-screen gift display stands in for the ad, and the
        // answer waits until it closes.
        launch(false, true);
        shadowOf(app).clearNextStartedActivities();
        AdvertisementFactory._showfullScreenAdv(3);
        assertNull(lua(3));
        showAndClose(GiftDisplayActivity.class);
        assertEquals("", lua(3));
    }

    @Test
    public void exitShowsTheRateDialogUntilRatedThenAnswersLuaAtOnce() throws Exception {
        launch(true, false);
        shadowOf(app).clearNextStartedActivities();
        // The first exit call shows the rate dialog and leaves Lua unanswered.
        AdvertisementFactory._showExitAdv(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only rate is pressed: exit ends the process.
        find(dialog.getWindow().getDecorView(), "RATE").performClick();
        assertFalse(dialog.isShowing());
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(lua(4));

        // Once rated, exit answers Lua at once and opens no new dialog.
        AdvertisementFactory._showExitAdv(5);
        assertEquals("", lua(5));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
