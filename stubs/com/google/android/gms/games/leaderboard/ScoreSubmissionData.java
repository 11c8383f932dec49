package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games' ScoreSubmissionData, the answer to a submitted score. The app
 * reads none of its fields, so it holds none.
 */
public class ScoreSubmissionData {
}
