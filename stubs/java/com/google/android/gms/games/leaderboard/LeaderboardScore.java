package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for a Play Games leaderboard score (not the real SDK).
 */
public interface LeaderboardScore
{
    long getRawScore();
}
