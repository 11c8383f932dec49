/*
 * Holds the player, raw score and rank as given, and lacks the library's getDisplayScore and
 * getDisplayRank.
 */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Google Play games' LeaderboardScore: one player's best score on a board and its rank.
 */
public class LeaderboardScore {

    private final Player mScoreHolder;
    private final long mRawScore;
    private final long mRank;

    public LeaderboardScore(Player scoreHolder, long rawScore, long rank) {
        mScoreHolder = scoreHolder;
        mRawScore = rawScore;
        mRank = rank;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolder.getDisplayName();
    }

    public Uri getScoreHolderIconImageUri() {
        return mScoreHolder.getIconImageUri();
    }

    public long getRawScore() {
        return mRawScore;
    }

    public long getRank() {
        return mRank;
    }
}
