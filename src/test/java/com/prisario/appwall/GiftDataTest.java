/*
 * Checks the gift feed's data path against a local server. A cached feed is read at init, and a
 * reload runs only once the sub-update interval has passed. The reload fails over from the first
 * source to the second, and later starts are expected to ask the second source first. Load
 * listeners and the data-change listener write into one shared string, so the whole order of calls
 * is checked in one assertion. The version test reads a version and two intervals from a server
 * file and expects null for a file the server lacks.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.prisario.appwall.entity.GiftVersion;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.util.GiftUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gift data: cached feed, reload from the network with failover, listeners, reload interval. */
@RunWith(RobolectricTestRunner.class)
public class GiftDataTest extends AppWallTestBase {

    /**
     * Shared by both listeners and the data-change lambda. Each appends a word and a space, so
     * "begin data finish " proves both which calls came and their order.
     */
    private final StringBuilder events = new StringBuilder();

    private final DataSource.OnLoadListener loadListener = new DataSource.OnLoadListener() {
        @Override
        public void onLoadStarted() {
            events.append("begin ");
        }

        @Override
        public void onLoadFinished() {
            events.append("finish ");
        }
    };

    @Test
    public void reloadFailsOverToTheSecondSourceAndRemembersIt() throws Exception {
        String base = startServer();
        files.put("/feed/gifts.xml", resource("gifts.xml"));
        // The first source points at a path the server has no file for, so a load from it fails
        // and the manager has to move on to the second source.
        System.setProperty("appwall.first_base_url", base + "dead/");
        System.setProperty("appwall.first_xml_url", base + "dead/gifts.xml");
        System.setProperty("appwall.second_base_url", base + "feed/");
        System.setProperty("appwall.second_xml_url", base + "feed/gifts.xml");
        // A sub-update interval of 3600 * 1000 = 3,600,000 ms is one hour, so the first reload
        // call below fetches nothing.
        AppWallManager manager = init("<gifts><gift package=\"com.example.old\" title=\"Old\" icon=\"old.png\"/></gifts>",
                new AppWallParams().setSubUpdateInterval(3600 * 1000L));
        assertEquals("Old", manager.getDataSource().getLocalGifts().get(0).getTitle());
        manager.addOnLoadListener(loadListener);
        manager.addOnDataChangeListener(() -> events.append("data "));

        // Fetched a minute ago: within the hour nothing loads.
        manager.reloadGiftsIfTimeAllowed();
        assertFalse(manager.isLoadingFromNet());
        // With the interval cut to 1000 ms, the same call now finds the last fetch old enough and
        // loads from the network.
        manager.getParams().setSubUpdateInterval(1000);
        manager.reloadGiftsIfTimeAllowed();
        waitFor(() -> events.indexOf("finish") >= 0);
        assertEquals("begin data finish ", events.toString());
        List<GiftEntity> gifts = manager.getDataSource().getLocalGifts();
        assertEquals(4, gifts.size());
        assertEquals(base + "feed/icons/puzzle.png", gifts.get(0).getIconPath());
        assertEquals("market://details?id=com.example.puzzle&referrer=utm_source%3Dappwall",
                gifts.get(0).getMarketUrl());
        // The failing first source was asked only once during the failover.
        assertEquals(1, hits("/dead/gifts.xml"));

        // A new start asks the second source first.
        manager.init(app, manager.getParams());
        waitFor(() -> manager.getDataSource().getLocalGifts().size() == 4);
        manager.getDataSource().loadNetData();
        waitFor(() -> hits("/feed/gifts.xml") == 2);
        // The feed path reaches two hits while the dead path stays at one, so the restarted load
        // went straight to the second source.
        assertEquals(1, hits("/dead/gifts.xml"));
    }

    @Test
    public void versionFileGivesVersionAndIntervals() throws Exception {
        String base = startServer();
        files.put("/giftconfig.xml", resource("giftconfig.xml"));
        GiftVersion version = GiftUtils.loadVersionFromNet(base + "giftconfig.xml");
        assertEquals("3", version.getVersion());
        // 518400000 ms is 6 days, and 36000000 ms is 10 hours.
        assertEquals(518400000L, version.getInterval());
        assertEquals(36000000L, version.getSubInterval());
        assertNull(GiftUtils.loadVersionFromNet(base + "missing.xml"));
    }
}
