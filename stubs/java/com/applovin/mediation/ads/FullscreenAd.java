package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for a MAX full-screen ad (not the real SDK). loadAd fills it with a blank ad; showAd on
 * a ready ad calls displayed, revenue paid and hidden, and on one that is not ready, display
 * failed. Every callback comes later, on the main looper.
 */
abstract class FullscreenAd
{
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final MaxError NOT_READY = new MaxError() {
        @Override public int getCode() { return -24; }

        @Override public String getMessage() { return "Ad is not ready"; }

        @Override public int getMediatedNetworkErrorCode() { return 0; }

        @Override public String getMediatedNetworkErrorMessage() { return ""; }
    };

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format)
    {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener)
    {
        this.revenueListener = revenueListener;
    }

    public boolean isReady()
    {
        return ad != null;
    }

    public void loadAd()
    {
        MAIN.post(() -> {
            ad = new StandInAd(adUnitId, format);
            listener.onAdLoaded(ad);
        });
    }

    public void showAd()
    {
        final MaxAd shown = ad;
        if (shown == null) {
            MAIN.post(() -> listener.onAdDisplayFailed(new StandInAd(adUnitId, format), NOT_READY));
            return;
        }
        ad = null;
        MAIN.post(() -> {
            listener.onAdDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            onShown(shown);
            listener.onAdHidden(shown);
        });
    }

    /** Called between the revenue and the hide of a shown ad. */
    void onShown(MaxAd shown)
    {
    }
}
