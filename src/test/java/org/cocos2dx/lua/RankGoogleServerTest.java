package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RankGoogleServerTest {

    /**
     * Runs every main-looper task due within the next second of fake time, including tasks posted
     * while it runs. One second covers the 300 ms connect delay and the 500 ms ad load delay,
     * together with the calls they release.
     */
    static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The string Lua's function id received, or null while the function is not yet released. */
    static String lua(int id) {
        // The trailing colon keeps id 1 from matching a message for id 10 or 12.
        String call = "call " + id + ": ";
        String value = null;
        boolean released = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The last call message for the id wins, so a function called twice reports its later
            // value.
            value = item.msg.startsWith(call) ? item.msg.substring(call.length()) : value;
            released |= item.msg.equals("release " + id);
        }
        // Example: the logs "call 3: a|b" then "release 3" give "a|b". Without the release line
        // the result is null, even when a call was logged.
        return released ? value : null;
    }

    @Test
    public void offlineCommitKeepsTheBestAndSubmitsItOnConnect() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        String board = RankGoogleServer.STAR_LEADERBOARD_ID;
        RankGoogleServer.commit(board, 40.9f, true);
        RankGoogleServer.commit(board, 12, true);
        pass();
        assertFalse(RankGoogleServer.islogin());
        SharedPreferences saved = activity.getSharedPreferences(RankGoogleServer.SAVE_ROOT_NODE, Context.MODE_PRIVATE);
        // The test expects the better of the two offline scores to be kept, truncated: 40.9
        // becomes 40, and the later 12 does not replace it.
        assertEquals(40, saved.getInt(board, 0));

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RankGoogleServer.getMyScore(board, 1);
        pass();
        // Once connected, the kept score is expected to be submitted and its saved entry cleared,
        // so the default 0 comes back.
        assertEquals(0, saved.getInt(board, 0));
        String[] mine = lua(1).split(",");
        // Fields are split on commas: field 0 is the player id, field 2 the avatar uri, field 3
        // the score and field 4 the rank.
        assertEquals("40,1", mine[3] + "," + mine[4]);
        String avatar = Uri.parse(mine[2]).getLastPathSegment() + ".png";
        assertTrue(new File(Cocos2dxHelper.getCocos2dxWritablePath(), avatar).exists());
    }

    @Test
    public void scoresOfTwoPlayersReachLuaBestFirst() {
        String board = "two-players";
        Robolectric.buildActivity(AppActivity.class).setup();
        pass();
        RankGoogleServer.commit(board, 100, false);
        RankGoogleServer.getMyScore(board, 1);
        pass();
        String first = lua(1);
        assertTrue(first, first.endsWith(",100,1"));

        // The second activity is expected to act for a newly signed-in player, which the differing
        // ids checked below confirm.
        Robolectric.buildActivity(AppActivity.class).setup();
        pass();
        RankGoogleServer.commit(board, 300, true);
        // The store keeps each player's maximum, so 200 after 300 leaves 300.
        RankGoogleServer.commit(board, 200, false);
        RankGoogleServer.getMyScore(board, 2);
        RankGoogleServer.getTop10PlayerScore(board, 3);
        RankGoogleServer.getPlayerCenterScore(board, 4);
        pass();
        String second = lua(2);
        assertTrue(second, second.endsWith(",300,1"));
        assertNotEquals(first.split(",")[0], second.split(",")[0]);
        // With 300 ranked first, the first player's row moves to rank 2: ",100,1" minus its last
        // character, plus "2", gives ",100,2".
        String both = second + "|" + first.substring(0, first.length() - 1) + "2";
        assertEquals(both, lua(3));
        // The top page and the centred page hold the same two rows. The second player sits at
        // index 0, so the centred page also starts at 0.
        assertEquals(both, lua(4));

        // The connected players are all signed in so far: the second one's id is player<count>.
        RankGoogleServer.getConnectedPlayers();
        pass();
        // The count is the digits after "player" in the second id; for example, "player2,..."
        // gives "2".
        String count = second.substring("player".length(), second.indexOf(','));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("num --- > " + count)));
    }

    @Test
    public void leaderboardScreenWhenConnectedOtherwiseAConnection() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowActivity activity = shadowOf(controller.get());
        pass();
        // The start-up ad opened first.
        assertEquals(AdActivity.class.getName(), activity.getNextStartedActivityForResult().intent.getComponent().getClassName());
        RankGoogleServer.showLeaderboards("b");
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals("b", screen.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        // The board id "b" is expected to pass through unchanged, and 10001 is the request code
        // the app is expected to use for the leaderboard screen.
        assertEquals(10001, screen.requestCode);

        RankGoogleServer.disconnect();
        RankGoogleServer.showLeaderboards("b");
        // While connecting, no screen is asked of the client yet.
        RankGoogleServer.showAllLeaderboards();
        assertNull(activity.getNextStartedActivityForResult());
        pass();
        // By the time pass() returns, the reconnection started by showLeaderboards has finished,
        // which the test sees through islogin().
        assertTrue(RankGoogleServer.islogin());

        RankGoogleServer.disconnect();
        // A successful sign-in result is expected to start a new connection, which pass() lets
        // complete.
        controller.get().onActivityResult(RankGoogleServer.RC_SIGN_IN, Activity.RESULT_OK, null);
        pass();
        assertTrue(RankGoogleServer.islogin());
        controller.destroy();
        // Destroying the activity is expected to leave RankGoogleServer signed out.
        assertFalse(RankGoogleServer.islogin());
    }
}
