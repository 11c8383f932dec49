/*
 * Robolectric tests for LoadHelper. It turns files, assets, drawables, content URIs, video frames,
 * APK entries and HTTP URLs into bitmaps of the requested size, applies a transformation and
 * caches the result in memory and on disk. Legacy Robolectric graphics do not draw pixels, so the
 * checks read the recorded steps from the bitmap's shadow description. Helpers build a 40x20 PNG,
 * write it to a temporary file, load with default arguments and count the descriptors open under
 * the cache directory.
 */
package com.lb.library.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lb.library.image.cache.ImageCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LoadHelperTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A 40x20 image as PNG. */
    private static byte[] png() {
        // A blank 40x20 ARGB_8888 bitmap at quality 100. The 2:1 shape is what the crop, fit and
        // rotate numbers below depend on.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File pngFile() throws Exception {
        File file = temp.newFile("a.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }

    private static Bitmap load(LoadHelper helper, ImageInfo info) {
        return helper.loadBitmap(info, null, false, false);
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compares one "WxH" string so a failure shows both dimensions at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Robolectric's default (legacy) graphics record what was drawn instead of drawing it. */
    private static void assertDrawn(Bitmap bitmap, String... steps) {
        // The description collects every recorded operation, and it is the failure message, so a
        // miss prints all steps.
        String description = shadowOf(bitmap).getDescription();
        for (String step : steps) {
            assertTrue(description, description.contains(step));
        }
    }

    @Test
    public void fileImageIsTransformedAndCachedInMemoryAndOnDisk() throws Exception {
        File file = pngFile();
        String dir = temp.newFolder("cache").getPath();
        LoadHelper helper = new LoadHelper(context, new ImageConfigure(0, true, 1 << 20, dir));

        // Crop trace: 40x20 sampled by 2 gives 20x10, which still covers 10x10. Centring 10 of the
        // 20 columns leaves (20-10)/2 = 5 on each side, hence translate -5 and scale 1.
        ImageInfo crop = new ImageInfo(0, "file", file.getPath(), 10, 10);
        Bitmap cropped = load(helper, crop);
        assertSize(10, 10, cropped);
        // Decoded at half size, which still covers 10x10, then drawn unscaled and cropped.
        assertDrawn(cropped, "inSampleSize=2", "translate=-5.0 0.0", "scale 1.0 1.0");
        // A new ImageInfo with the same fields returns the very same Bitmap, so the memory lookup
        // goes by field values, not object identity.
        assertSame(cropped, load(helper, new ImageInfo(0, "file", file.getPath(), 10, 10)));
        assertSame(cropped, helper.loadBitmap(crop, null, true, false));

        ImageInfo fit = new ImageInfo(0, "file", file.getPath(), 10, 10);
        // Fit-center trace: the 20x10 decode fits 10 wide at min(10/20, 10/10) = 0.5, giving 10x5
        // content inside a 10x10 bitmap.
        fit.transformation = LoadHelper.getBitmapTransformationFromPool(LoadHelper.TRANSFORM_FIT_CENTER);
        Bitmap fitted = load(helper, fit);
        assertSize(10, 10, fitted);
        assertDrawn(fitted, "scale 0.5 0.5");

        ImageInfo turned = new ImageInfo(0, "file", file.getPath(), 10, 10);
        // With a 90-degree turn the output is 10x20, and the pivot 5,10 is half of each side of
        // that output.
        turned.isAdjustSource = true;
        turned.rotateDegrees = 90;
        Bitmap rotated = load(helper, turned);
        assertSize(10, 20, rotated);
        assertDrawn(rotated, "rotate 90.0 5.0 10.0");

        // A new helper on the same directory finds the image on disk once the file is gone.
        assertEquals(true, file.delete());
        LoadHelper next = new LoadHelper(context, new ImageConfigure(0, true, 1 << 20, dir));
        Bitmap fromDisk = load(next, new ImageInfo(0, "file", file.getPath(), 10, 10));
        assertSize(10, 10, fromDisk);
        // The copy read back from disk is RGB_565, although the source was ARGB_8888.
        assertEquals(Bitmap.Config.RGB_565, fromDisk.getConfig());
        // The source file is gone and a 20x20 request finds nothing on disk, so the size is part
        // of what the disk cache looks up.
        assertNull(load(next, new ImageInfo(0, "file", file.getPath(), 20, 20)));

        // Disk reads and writes leave no file open; a cleared disk cache is empty and still works.
        ImageCache cache = next.getImageCache();
        // Counts before and after, so only descriptors that the put and get left open would change
        // the total.
        int open = openFilesIn(dir);
        cache.putBitmapToDisk("k", fromDisk);
        assertNotNull(cache.getBitmapFromDisk("k"));
        assertEquals(open, openFilesIn(dir));
        cache.clearDiskCache();
        cache.putBitmapToDisk("j", fromDisk);
        assertNotNull(cache.getBitmapFromDisk("j"));
        // After clearDiskCache, key k written earlier is gone while the new key j is stored and
        // read normally.
        assertNull(cache.getBitmapFromDisk("k"));
    }

    /**
     * Each entry in /proc/self/fd is a link to what the process holds open. The directory path is
     * made canonical because the link targets are resolved paths.
     */
    private static int openFilesIn(String dir) throws Exception {
        String path = new File(dir).getCanonicalPath();
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).toString().startsWith(path) ? 1 : 0;
            } catch (IOException gone) {
                // The listing's own descriptor is closed by now.
            }
        }
        return open;
    }

    @Test
    public void assetDrawableContentVideoAndApkImagesLoadAtTheWantedSize() throws Exception {
        // This helper is built with no disk directory.
        LoadHelper helper = new LoadHelper(context, new ImageConfigure(1 << 20, false, 0, null));
        assertSize(12, 8, load(helper, new ImageInfo(0, "assets", "images/android-logo-mask.png", 12, 8)));
        // A platform drawable's resource id is passed, as a string, for the path.
        String star = String.valueOf(android.R.drawable.star_big_on);
        assertSize(9, 9, load(helper, new ImageInfo(0, "drawable", star, 9, 9)));

        Uri uri = Uri.parse("content://images/1");
        // The content resolver shadow serves these PNG bytes for the URI; a stream can be read
        // only once.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        assertSize(10, 10, load(helper, new ImageInfo(0, "content", uri.toString(), 10, 10)));

        File video = temp.newFile("v.mp4");
        // Registers a 40x20 frame for the file's path, which ImageInfo kind 2 is loaded from here.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        assertSize(10, 10, load(helper, new ImageInfo(2, "file", video.getPath(), 10, 10)));

        Properties config = new Properties();
        // Robolectric's test config names the resource APK built for the tests; kind 3 on that
        // file yields a 6x6 bitmap, and on the mp4 it yields null.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        String apk = config.getProperty("android_resource_apk");
        assertSize(6, 6, load(helper, new ImageInfo(3, "file", apk, 6, 6)));
        assertNull(load(helper, new ImageInfo(3, "file", video.getPath(), 6, 6)));
    }

    @Test
    public void netImageIsDownloaded() throws Exception {
        byte[] body = png();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            // Sends the exact content length, then the body, then closes the exchange so the
            // client sees the end of the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LoadHelper helper = new LoadHelper(context, new ImageConfigure(1 << 20, false, 0, null));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            // The downloaded image is sampled by 2 just like the file, since it is the same 40x20
            // PNG.
            assertDrawn(load(helper, new ImageInfo(0, "net", url, 10, 10)), "inSampleSize=2");
            // /b.png matches no context on the server, so the request fails and the load returns
            // null.
            assertNull(load(helper, new ImageInfo(0, "net", url.replace("a.png", "b.png"), 10, 10)));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
