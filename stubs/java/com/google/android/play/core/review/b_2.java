package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for the in-app review manager factory (not the real SDK).
 */
public class b_2
{
    /** create */
    public static a_2 a(Context context)
    {
        return new a_2();
    }
}
