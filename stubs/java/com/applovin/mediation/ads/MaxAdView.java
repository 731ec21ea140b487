package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a MAX banner view (not the real SDK): loadAd fills it with a blank ad, reported
 * later on the main looper; it shows nothing.
 */
public class MaxAdView extends FrameLayout
{
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity)
    {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Always reports a blank loaded ad, never onAdLoadFailed, and never refreshes, unlike the real
     * view, which can fail to fill.
     */
    public void loadAd()
    {
        FullscreenAd.MAIN.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(new StandInAd(adUnitId, MaxAdFormat.BANNER));
            }
        });
    }

    public void setExtraParameter(String key, String value)
    {
        extraParameters.put(key, value);
    }

    public void startAutoRefresh()
    {
        autoRefresh = true;
    }

    public void stopAutoRefresh()
    {
        autoRefresh = false;
    }

    public void destroy()
    {
        listener = null;
        autoRefresh = false;
    }
}
