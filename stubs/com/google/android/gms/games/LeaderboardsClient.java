/* Stand-in for Play Games' leaderboards (game server): keeps each board's best score, and gives the
 * screens' intents, which name the board and carry its score. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private static final Map<String, Long> bestScores = new HashMap<>();

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW).putExtra("leaderboard", leaderboardId);
        if (bestScores.containsKey(leaderboardId)) intent.putExtra("score", (long) bestScores.get(leaderboardId));
        return Tasks.forResult(intent);
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }
}
