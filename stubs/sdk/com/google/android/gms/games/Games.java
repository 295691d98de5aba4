// Stand-in of Google Play Games services for this project, not the real SDK.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Achievements and leaderboards are kept in memory for the process. They need a connected client,
 * as the real service does. The screens are Intents whose extras name what they show.
 */
public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class AchievementsApi {
        private final TreeSet<String> unlocked = new TreeSet<String>();
        private final Map<String, Integer> steps = new HashMap<String, Integer>();

        public synchronized void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
        }

        public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            Integer old = steps.get(id);
            steps.put(id, (old == null ? 0 : old) + numSteps);
        }

        /** Extras: "unlocked" (ids, sorted) and "steps" (id -> steps so far). */
        public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            Bundle stepsShown = new Bundle();
            for (Map.Entry<String, Integer> e : steps.entrySet()) {
                stepsShown.putInt(e.getKey(), e.getValue());
            }
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked))
                    .putExtra("steps", stepsShown);
        }
    }

    public static final class LeaderboardsApi {
        private final Map<String, Long> best = new HashMap<String, Long>();

        public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long old = best.get(leaderboardId);
            if (old == null || score > old) {
                best.put(leaderboardId, score);
            }
        }

        /** Extra "scores": leaderboard id -> the player's best score. */
        public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            Bundle scores = new Bundle();
            for (Map.Entry<String, Long> e : best.entrySet()) {
                scores.putLong(e.getKey(), e.getValue());
            }
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("scores", scores);
        }

        /** Extras "leaderboard_id" and, once one was submitted, "score" (the player's best). */
        public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("leaderboard_id", leaderboardId);
            if (best.containsKey(leaderboardId)) {
                intent.putExtra("score", best.get(leaderboardId).longValue());
            }
            return intent;
        }
    }
}
