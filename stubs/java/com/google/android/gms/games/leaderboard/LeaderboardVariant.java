package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the Play Games leaderboard variants (not the real SDK).
 */
public interface LeaderboardVariant
{
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
