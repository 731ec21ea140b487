package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play Games achievement buffer (not the real SDK).
 */
public interface AchievementBuffer extends Iterable<Achievement>
{
    void release();
}
