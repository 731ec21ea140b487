package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play Games players client (not the real SDK); see Games.
 */
public class PlayersClient
{
    PlayersClient()
    {
    }

    public Task<String> getCurrentPlayerId()
    {
        return Games.signedOut();
    }
}
