/*
 * Robolectric tests for AdvManager and ControllerHolder. They cover per-site interstitial loaders,
 * the first-launch flags, the gift fallback from the app wall feed when offline, the start-up ad
 * within a time window, and the rate dialog. manager() sets connectivity, feed, activity and an
 * initialized manager. idle() advances the main looper clock so timed loads complete. showAndClose
 * checks which activity was started and finishes it, which is what runs the close action.
 */
package com.prisario.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.prisario.adv.admob.AdmobInterstitialAdAgent;
import com.prisario.adv.admob.AdmobUnitIdProvider;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;
import com.prisario.adv.base.loader.ControllerHolder;
import com.prisario.adv.base.loader.IInterstitialLoader;
import com.prisario.adv.base.traffic.RandomTrafficStrategy;
import com.prisario.adv.gift.GiftInterstitialAdAgent;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallTestBase;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftDisplayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Ad configuration and loading, AdvManager, and the rules of the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdvManagerTest extends AppWallTestBase {

    /**
     * The same site name is given to the traffic strategy and to the unit provider, so lookups by
     * SITE find the configured unit.
     */
    private static final String SITE = "MAIN";
    /**
     * A one-gift feed. Once cached and loaded, it lets an offline loader hand out a gift agent.
     */
    private static final String FEED = "<gifts><gift package=\"com.example.a\" title=\"A\" icon=\"file:/a.png\"/></gifts>";

    private final StringBuilder events = new StringBuilder();
    /**
     * Appends once per run, so a test can tell zero, one or two runs apart by the string.
     */
    private final Runnable onClose = () -> events.append("closed ");
    private Activity activity;

    private AdvConfigure configure() {
        return new AdvConfigure().setInterstitialRepeatLoadAllowed(true)
                .addUnitProvider(new AdmobUnitIdProvider().addInterstitialId(SITE, "unit").addTestDevice("dev"));
    }

    private AdvManager manager(boolean online, String feed) throws InterruptedException {
        // A null active network makes the device look offline.
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // With no feed, the app wall is initialized without cached gifts, so no gift fallback
        // exists.
        if (feed != null) {
            init(feed, null);
        } else {
            AppWallManager.getInstance().init(app, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvManager manager = AdvManager.with(new RandomTrafficStrategy().setMainAdSite(SITE));
        // Only this manager gets the first-show and first-repeat-load flags; configure() alone
        // sets neither.
        manager.init(app, configure().setInterstitialFirstShow(true).setInterstitialFirstRepeatLoadAllowed(true));
        return manager;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void configureFlagsByFirstLaunchAndGiftFallback() throws Exception {
        manager(false, FEED);
        ControllerHolder holder = new ControllerHolder();
        holder.configControllers(app, configure(), true);
        // First launch without the first-show flag: no interstitial.
        assertNull(holder.findInterstitialController(SITE).getInterstitialAdAsync());

        // Later launch: allowed, preloaded, and repeat loading starts a new load when one is taken.
        holder.configControllers(app, configure(), false);
        IInterstitialLoader loader = holder.findInterstitialController(SITE);
        assertTrue(loader.getInterstitialAdAsync() instanceof AdmobInterstitialAdAgent);
        // 600 ms covers the 500 ms load noted further down. Offline, the ad agent gives way to the
        // gift.
        idle(600);
        BaseInterstitialAdAgent gift = loader.getInterstitialAd();
        assertTrue(gift instanceof GiftInterstitialAdAgent);
        // Taking the gift with repeat loading allowed starts a new load straight away.
        BaseInterstitialAdAgent loading = loader.getInterstitialAdAsync();
        assertTrue(loading.isLoading());
        // A load in flight is kept, not replaced by a new one.
        assertSame(loading, loader.getInterstitialAdAsync());

        // First launch with the first-show flag but no first repeat load: one load only.
        holder.configControllers(app, configure().setInterstitialFirstShow(true), true);
        loader = holder.findInterstitialController(SITE);
        idle(600);
        assertTrue(loader.isPrepared());
        gift = loader.getInterstitialAd();
        assertTrue(gift.show(activity));
        // Showing the gift starts GiftDisplayActivity; closing it ends the show.
        showAndClose(GiftDisplayActivity.class);
        // Without a first repeat load, taking the gift starts nothing new: the same agent comes
        // back, neither loading nor prepared.
        assertSame(gift, loader.getInterstitialAdAsync());
        assertFalse(gift.isLoading() || loader.isPrepared());
    }

    @Test
    public void onlineAdShowsAtStartUpAndRunsTheActionAfterClosing() throws Exception {
        AdvManager manager = manager(true, null);
        // The 2500 ms window is longer than the load, so the start-up ad runs within it.
        manager.onCreateLoading(activity, 2500);
        idle(600);
        assertTrue(manager.isEnterAdvExecuted());
        showAndClose(AdActivity.class);

        // The next ad is loading (500 ms), so a 200 ms window passes without a start-up ad.
        assertFalse(manager.isInterstitialOrGiftLoaded());
        manager.onCreateLoading(activity, 200);
        idle(600);
        assertFalse(manager.isEnterAdvExecuted());
        // Nothing was started for the missed window.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(manager.isInterstitialOrGiftLoaded());

        // The action waits until the ad is closed, as the empty log and then "closed " show.
        manager.showInterstitialWithGiftDelay(activity, false, onClose);
        assertEquals("", events.toString());
        showAndClose(AdActivity.class);
        assertEquals("closed ", events.toString());
    }

    @Test
    public void offlineShowsTheGiftInsteadAndTheGiftDialog() throws Exception {
        AdvManager manager = manager(false, FEED);
        idle(600);
        assertTrue(manager.isInterstitialOrGiftLoaded());
        manager.showInterstitialWithGiftDelay(activity, false, onClose);
        assertEquals("", events.toString());
        showAndClose(GiftDisplayActivity.class);
        assertEquals("closed ", events.toString());

        assertTrue(manager.canShowGiftDisplayDialog());
        // Showing the gift dialog with true also makes isEnterAdvExecuted report true.
        manager.showGiftDisplayDialog(activity, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDisplayDialog);
        assertTrue(manager.isEnterAdvExecuted());
    }

    @Test
    public void withNeitherAdNorGiftNothingShowsAndTheActionRunsAtOnce() throws Exception {
        AdvManager manager = manager(false, null);
        manager.onCreateLoading(activity, 2500);
        // 3000 ms passes the whole 2500 ms window with nothing loaded.
        idle(3000);
        assertFalse(manager.isInterstitialOrGiftLoaded() || manager.isEnterAdvExecuted() || manager.canShowGiftDisplayDialog());
        // There is nothing to show, so onClose runs during the call and no activity starts.
        manager.showInterstitialWithGiftDelay(activity, true, onClose);
        assertEquals("closed ", events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateIsRememberedAndExitRunsTheAction() throws Exception {
        AdvManager manager = manager(true, null);
        assertTrue(manager.canShowRateDialog());
        manager.showRateDialog(activity, onClose);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // EXIT runs the action and closes the dialog without recording a rating, so the dialog can
        // still be shown.
        find(dialog.getWindow().getDecorView(), "EXIT").performClick();
        assertEquals("closed ", events.toString());
        assertFalse(dialog.isShowing());
        assertTrue(manager.canShowRateDialog());

        manager.showRateDialog(activity, onClose);
        // RATE opens the market page for the app and stops further rate dialogs. It does not run
        // onClose again, so the log still holds one entry.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "RATE").performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(manager.canShowRateDialog());
        assertEquals("closed ", events.toString());
    }
}
