package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

/**
 * Stand-in for SafeDK's bridge (not the real SDK): destroys the banner view it is given.
 */
public class SpecialsBridge
{
    public static void maxAdViewDestroy(MaxAdView adView)
    {
        adView.destroy();
    }
}
