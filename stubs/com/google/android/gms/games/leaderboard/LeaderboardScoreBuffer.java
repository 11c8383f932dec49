package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games' LeaderboardScoreBuffer: a list of scores, best first.
 */
public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {

    /** Frees the scores; the buffer is empty afterwards. */
    public void release() {
        clear();
    }
}
