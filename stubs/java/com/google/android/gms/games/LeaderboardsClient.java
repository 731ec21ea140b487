/*
 * Ids, scores, span and collection are ignored in this stub; the real client sends them to Play
 * Games.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play Games leaderboards client (not the real SDK); see Games.
 */
public class LeaderboardsClient
{
    LeaderboardsClient()
    {
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection)
    {
        return Games.signedOut();
    }

    public Task<Intent> getAllLeaderboardsIntent()
    {
        return Games.signedOut();
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score)
    {
        return Games.signedOut();
    }
}
