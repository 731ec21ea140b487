package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play Games achievement (not the real SDK).
 */
public interface Achievement
{
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;

    String getAchievementId();

    int getType();

    int getState();

    int getCurrentSteps();

    int getTotalSteps();
}
