package com.garnolia.solitaire.lib;

import android.app.Activity;

/**
 * Keeps the activity that daily games are shared from.
 */
public class DailyGameSharer
{
    private static Activity activity;

    public static void Init(Activity a)
    {
        activity = a;
    }
}
