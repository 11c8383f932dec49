/*
 * Follows one gift icon from the server into its cache file and onto several image views. The
 * server holds back the puzzle icon until the gate opens, so the default icon can be seen first.
 * After the release, both waiting views get the 3 px wide bitmap from a single request. The cache
 * file then exists with no temporary file beside it, and a later view is given the bitmap without
 * waiting.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prisario.adv.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Gift icons from the network, through the file and memory caches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GiftIconTest extends AppWallTestBase {

    /**
     * Opened only after both views have asked for the icon, so both requests meet the same held
     * download.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    @Override
    protected void beforeAnswer(String path) {
        // Only the puzzle icon is held, and other paths answer at once. The wait is capped at 20
        // s, so a failing test cannot hang the server thread forever.
        if (path.equals("/icons/puzzle.png")) {
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Width of the shown bitmap, or -1 when the view holds no bitmap drawable.
     */
    private static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void iconIsDownloadedIntoItsCacheFileOnceForAllViewsOfItsUrl() throws Exception {
        // Like a device: a missing or broken file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = startServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 image, so a width of 3 tells the downloaded icon apart from the 48 px default.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("/icons/puzzle.png", png.toByteArray());
        // Points the icon base URL at the local server, so the icon paths resolve there.
        prefs().edit().putString("preference_image_base_url", base).commit();
        // Init preloads the icons; the puzzle's download waits at the server.
        AppWallManager manager = init(sampleFeed(), null);
        GiftEntity puzzle = manager.getDataSource().getLocalGifts().get(0);
        String url = puzzle.getIconPath();

        GiftDisplayDialog.showDialog(activity, puzzle, null);
        ImageView first = ShadowDialog.getLatestDialog().findViewById(R.id.appwall_image);
        ImageView second = new ImageView(activity);
        AppWallBitmapLoader.loadBitmap(second, url);
        // The 48 px default icon shows until the download is in.
        assertEquals(48, shownWidth(first));
        gate.countDown();
        waitFor(() -> shownWidth(first) == 3 && shownWidth(second) == 3);
        assertEquals(1, hits("/icons/puzzle.png"));
        assertTrue(new File(GiftUtils.getImagePath(url)).exists());
        // No ".tmp" file is left next to the cache file once the download is in.
        assertFalse(new File(GiftUtils.getImagePath(url) + ".tmp").exists());
        assertTrue(puzzle.isIconLoaded());

        ImageView third = new ImageView(activity);
        AppWallBitmapLoader.loadBitmap(third, url);
        // Checked without waiting, since the icon is already held from the earlier download.
        assertEquals(3, shownWidth(third));
    }
}
