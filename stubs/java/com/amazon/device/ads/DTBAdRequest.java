package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for an Amazon ads bid request (not the real SDK): with no bidding server there is no
 * bid, so loadAd answers onFailure, later, on the main looper.
 */
public class DTBAdRequest
{
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes)
    {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("DTBAdRequest", "no bid for " + sizes.length + " slot(s)");
            callback.onFailure(new AdError("No bid"));
        });
    }
}
