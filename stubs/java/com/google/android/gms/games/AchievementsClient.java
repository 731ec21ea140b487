/*
 * Every call ignores its arguments and fails at once, rather than reaching Play Games as the real
 * client does.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play Games achievements client (not the real SDK); see Games.
 */
public class AchievementsClient
{
    AchievementsClient()
    {
    }

    public Task<Void> unlockImmediate(String id)
    {
        return Games.signedOut();
    }

    public Task<Intent> getAchievementsIntent()
    {
        return Games.signedOut();
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
    {
        return Games.signedOut();
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps)
    {
        return Games.signedOut();
    }
}
