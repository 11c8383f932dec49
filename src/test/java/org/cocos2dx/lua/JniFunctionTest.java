/*
 * Checks the static JniFunction helpers, with AppActivity started before each test. The device id
 * must be a UUID that stays the same over a second launch. An image file must come back as
 * percent-encoded text, and the version must match. The Wi-Fi and Internet checks are run over
 * each pair of Wi-Fi and mobile states.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class JniFunctionTest {

    /**
     * Runs before each test, so every helper is called with AppActivity already started.
     */
    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void deviceIdImageTextAndVersion() throws Exception {
        String id = JniFunction.getMacID();
        // Parsing and printing again gives back the same text only for a UUID in canonical
        // lowercase form.
        assertEquals(id, UUID.fromString(id).toString());
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(id, JniFunction.getMacID());

        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");
        Files.write(image.toPath(), new byte[]{(byte) 0xFB, (byte) 0xFF, (byte) 0xBF});
        // The expected value is percent-encoded text ending in an encoded line break. A path with
        // no file gives null.
        assertEquals("%2B%2F%2B%2F%0A", JniFunction.getByteFromImage(image.getPath()));
        assertNull(JniFunction.getByteFromImage(image.getPath() + ".missing"));

        assertEquals("1.0", JniFunction.getVersion());
    }

    @Test
    public void networkChecksTellWifiMobileAndNone() {
        // Each row is Wi-Fi up and mobile up, then the expected local Wi-Fi and Internet results.
        // Wi-Fi alone gives both, mobile alone gives only Internet, and neither gives nothing.
        boolean[][] wifiMobileThenLocalInternet = {
                {true, false, true, true}, {false, true, false, true}, {false, false, false, false}};
        for (boolean[] c : wifiMobileThenLocalInternet) {
            network(ConnectivityManager.TYPE_WIFI, c[0]);
            network(ConnectivityManager.TYPE_MOBILE, c[1]);
            assertEquals(c[2], JniFunction.isLocalWiFiAvailable());
            assertEquals(c[3], JniFunction.isInternetConnectionAvailable());
        }
        // A device without Wi-Fi hardware has no Wi-Fi network info.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(false, JniFunction.isLocalWiFiAvailable());
        assertEquals(true, JniFunction.isInternetConnectionAvailable());
    }

    /**
     * Sets the network info for one type as fully connected or fully disconnected, in both its
     * detailed and its plain state.
     */
    private static void network(int type, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
