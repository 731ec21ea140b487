package io.bidmachine.interstitial;

import io.bidmachine.utils.BMError;

/**
 * Stand-in for the BidMachine interstitial listener (not the real SDK).
 */
public interface InterstitialListener
{
    void onAdLoaded(InterstitialAd ad);

    void onAdLoadFailed(InterstitialAd ad, BMError error);

    void onAdImpression(InterstitialAd ad);

    void onAdShowFailed(InterstitialAd ad, BMError error);

    void onAdClicked(InterstitialAd ad);

    void onAdExpired(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, boolean finished);
}
