/*
 * No creative is fetched or displayed: a load always succeeds, and a show always reports an
 * impression then a finished close, with no clicks or expiry.
 */
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.models.AuctionResult;

/**
 * Stand-in for a BidMachine interstitial (not the real SDK): it loads the request's auction
 * result; a show gives an impression, then closes. Callbacks come later, on the main looper.
 */
public class InterstitialAd
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private AuctionResult auctionResult;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setListener(InterstitialListener listener)
    {
        this.listener = listener;
    }

    public void load(InterstitialRequest request)
    {
        main.post(() -> {
            auctionResult = request.getAuctionResult();
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean canShow()
    {
        return loaded;
    }

    public void show()
    {
        loaded = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdImpression(this);
            }
            if (listener != null) {
                listener.onAdClosed(this, true);
            }
        });
    }

    public AuctionResult getAuctionResult()
    {
        return auctionResult;
    }

    public void destroy()
    {
        listener = null;
        loaded = false;
    }
}
