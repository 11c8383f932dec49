package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games' Leaderboard: only its variants.
 */
public class Leaderboard {

    private final ArrayList<LeaderboardVariant> mVariants;

    public Leaderboard(ArrayList<LeaderboardVariant> variants) {
        mVariants = variants;
    }

    public ArrayList<LeaderboardVariant> getVariants() {
        return mVariants;
    }
}
