package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play Games client (not the real SDK); see Games.
 */
public class GamesClient
{
    GamesClient()
    {
    }

    public Task<Void> setViewForPopups(View view)
    {
        return Games.signedOut();
    }
}
