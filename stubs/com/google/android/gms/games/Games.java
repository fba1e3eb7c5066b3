/*
 * Stand-in for Google Play Games' leaderboards, which no registry serves: a game's server is not
 * rebuilt, so the score is logged (tag "Games") instead of submitted.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final class Leaderboards {
        public static void submitScoreImmediate(GoogleApiClient apiClient, String leaderboardId, long score) {
            Log.i("Games", "submitScoreImmediate " + leaderboardId + " " + score);
        }
    }
}
