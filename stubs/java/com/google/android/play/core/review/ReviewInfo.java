package com.google.android.play.core.review;

/**
 * Stand-in for the in-app review API's review info (not the real SDK): a token for one review flow.
 */
public class ReviewInfo
{
    ReviewInfo()
    {
    }
}
