package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for a Play Games score submission result (not the real SDK).
 */
public interface ScoreSubmissionData
{
}
