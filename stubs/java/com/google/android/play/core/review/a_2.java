package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import p0.d;

/**
 * Stand-in for the in-app review manager (not the real SDK): the request succeeds with a
 * ReviewInfo and the flow completes; no review dialog exists here.
 */
public class a_2
{
    /** requestReviewFlow */
    public d<ReviewInfo> a()
    {
        return new d<>(new ReviewInfo());
    }

    /** launchReviewFlow */
    public d<Void> b(Activity activity, ReviewInfo reviewInfo)
    {
        Log.i("ReviewManager", "review flow launched");
        return new d<>(null);
    }
}
