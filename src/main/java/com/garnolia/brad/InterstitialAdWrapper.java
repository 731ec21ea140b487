/*
 * Pairs a MAX interstitial ad with its last loaded MaxAd; readiness and revenue need that MaxAd
 * set, while loading, showing and the unit id go straight to the interstitial.
 */
package com.garnolia.brad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

class InterstitialAdWrapper
{
    private MaxAd ad;
    public MaxInterstitialAd interstitialAd;

    InterstitialAdWrapper( MaxInterstitialAd interstitialAd, MaxAd ad )
    {
        this.interstitialAd = interstitialAd;
        this.ad = ad;
    }

    public String getAdUnitId()
    {
        return interstitialAd.getAdUnitId();
    }

    public double getRevenue()
    {
        // Scales revenue by 1000, e.g. 0.002 gives 2.0; with no ad set the result is 0.
        return hasAd() ? ad.getRevenue() * 1000 : 0;
    }

    public boolean hasAd()
    {
        return ad != null;
    }

    public boolean isReady()
    {
        return hasAd() && interstitialAd.isReady();
    }

    public void loadAd()
    {
        interstitialAd.loadAd();
    }

    public void setAd( MaxAd ad )
    {
        this.ad = ad;
    }

    public void showAd()
    {
        interstitialAd.showAd();
    }
}
