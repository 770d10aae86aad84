/*
 * Stand-in for the Play Games service (play-services-games is not served). It keeps what it is
 * sent for the local player (best score per leaderboard, unlocked achievements, steps per
 * achievement) and gives an Intent for each of its screens that names what the screen shows.
 * Like the real service, it refuses calls from a client that is not signed in.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** What the service keeps for the local player. */
    public static final Map<String, Long> bestScores = new HashMap<>();
    public static final Set<String> unlockedAchievements = new HashSet<>();
    public static final Map<String, Integer> achievementSteps = new HashMap<>();

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Leaderboards {

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            bestScores.merge(leaderboardId, score, Math::max);
        }
    }

    public static final class Achievements {

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlockedAchievements.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            // Steps are summed with no cap, unlike Play Games, where an incremental achievement
            // stops at its total step count.
            achievementSteps.merge(id, numSteps, Integer::sum);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }
}
