package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a MAX rewarded ad (not the real SDK), one per ad unit; see FullscreenAd. A shown ad
 * also rewards the user, with 1 coin.
 */
public class MaxRewardedAd extends FullscreenAd
{
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId)
    {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity)
    {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener)
    {
        this.listener = listener;
    }

    @Override
    void onShown(MaxAd shown)
    {
        ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward() {
            @Override public int getAmount() { return 1; }

            @Override public String getLabel() { return "coin"; }
        });
    }
}
