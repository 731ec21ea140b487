package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a MAX interstitial (not the real SDK); see FullscreenAd.
 */
public class MaxInterstitialAd extends FullscreenAd
{
    private final Map<String, Object> localExtraParameters = new HashMap<>();

    /**
     * The SDK and activity arguments are ignored in this stub; the real class uses them.
     */
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity)
    {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener)
    {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value)
    {
        localExtraParameters.put(key, value);
    }
}
