package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games' Leaderboards: one in-memory store for the whole process keeps
 * each player's best score per board (any board id is accepted) and ranks them, best first, equal
 * scores sharing a rank. Calls act for the client's signed-in player and answer on the main looper
 * once the client is connected; time span and collection are always all-time public.
 */
public class Leaderboards {

    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, Map<Player, Long>> sBoards = new HashMap<>();

    public interface LoadPlayerScoreResult {
        /** The current player's score, or null when the player has none on the board. */
        LeaderboardScore getScore();
    }

    public interface SubmitScoreResult {
    }

    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer mScores;
        private final Leaderboard mLeaderboard;

        LoadScoresResult(LeaderboardScoreBuffer scores, Leaderboard leaderboard) {
            mScores = scores;
            mLeaderboard = leaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }

        public Leaderboard getLeaderboard() {
            return mLeaderboard;
        }
    }

    /**
     * The span and leaderboardCollection arguments are ignored in this stub, as they are in
     * loadTopScores and loadPlayerCenteredScores: every call reads the single all-time store. Play
     * Games, by contrast, keeps separate scores for each time span and for the public and social
     * collections.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(final GoogleApiClient client, final String leaderboardId, int span, int leaderboardCollection) {
        return new PendingResult<>(client, () -> {
            LeaderboardScoreBuffer ranked = ranked(leaderboardId);
            int index = indexOf(ranked, client.getPlayer());
            LeaderboardScore score = index < 0 ? null : ranked.get(index);
            return () -> score;
        });
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, final String leaderboardId, int span, int leaderboardCollection, final int maxResults) {
        return new PendingResult<>(client, () -> page(client, leaderboardId, 0, maxResults));
    }

    /**
     * Up to maxResults scores with the current player's in the middle, or the top page when the
     * player has no score.
     */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(final GoogleApiClient client, final String leaderboardId, int span, int leaderboardCollection, final int maxResults, boolean forceReload) {
        return new PendingResult<>(client, () -> {
            LeaderboardScoreBuffer ranked = ranked(leaderboardId);
            int index = indexOf(ranked, client.getPlayer());
            int start = index < 0 ? 0 : Math.max(0, Math.min(index - maxResults / 2, ranked.size() - maxResults));
            return page(client, leaderboardId, start, maxResults);
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }

    public void submitScore(final GoogleApiClient client, final String leaderboardId, final long score) {
        client.enqueue(() -> keepBest(client.getPlayer(), leaderboardId, score));
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(final GoogleApiClient client, final String leaderboardId, final long score) {
        return new PendingResult<>(client, () -> {
            keepBest(client.getPlayer(), leaderboardId, score);
            return new SubmitScoreResult() {
            };
        });
    }

    private static void keepBest(Player player, String leaderboardId, long score) {
        sBoards.computeIfAbsent(leaderboardId, id -> new LinkedHashMap<>()).merge(player, score, Math::max);
    }

    private static LeaderboardScoreBuffer ranked(String leaderboardId) {
        List<Map.Entry<Player, Long>> entries = new ArrayList<>(sBoards.getOrDefault(leaderboardId, Collections.emptyMap()).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        LeaderboardScoreBuffer ranked = new LeaderboardScoreBuffer();
        for (int i = 0; i < entries.size(); i++) {
            long score = entries.get(i).getValue();
            long rank = i > 0 && ranked.get(i - 1).getRawScore() == score ? ranked.get(i - 1).getRank() : i + 1;
            ranked.add(new LeaderboardScore(entries.get(i).getKey(), score, rank));
        }
        return ranked;
    }

    private static int indexOf(LeaderboardScoreBuffer ranked, Player player) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder() == player) {
                return i;
            }
        }
        return -1;
    }

    private static LoadScoresResult page(GoogleApiClient client, String leaderboardId, int start, int maxResults) {
        LeaderboardScoreBuffer ranked = ranked(leaderboardId);
        LeaderboardScoreBuffer page = new LeaderboardScoreBuffer();
        page.addAll(ranked.subList(start, Math.min(ranked.size(), start + maxResults)));
        ArrayList<LeaderboardVariant> variants = new ArrayList<>();
        variants.add(new LeaderboardVariant(LeaderboardVariant.TIME_SPAN_ALL_TIME, indexOf(ranked, client.getPlayer()) >= 0, ranked.size()));
        return new LoadScoresResult(page, new Leaderboard(variants));
    }
}
