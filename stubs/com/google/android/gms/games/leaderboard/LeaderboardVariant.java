package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games' LeaderboardVariant: a board's scores over one time span, whether
 * the current player is among them, and how many there are. The stand-in keeps all-time public
 * scores only.
 */
public class LeaderboardVariant {

    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private final int mTimeSpan;
    private final boolean mHasPlayerInfo;
    private final int mNumScores;

    public LeaderboardVariant(int timeSpan, boolean hasPlayerInfo, int numScores) {
        mTimeSpan = timeSpan;
        mHasPlayerInfo = hasPlayerInfo;
        mNumScores = numScores;
    }

    public int getTimeSpan() {
        return mTimeSpan;
    }

    public boolean hasPlayerInfo() {
        return mHasPlayerInfo;
    }

    public int getNumScores() {
        return mNumScores;
    }
}
