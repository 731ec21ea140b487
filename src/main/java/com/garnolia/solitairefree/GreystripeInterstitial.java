/*
 * Adapts another ad library's fullscreen ads to the mediation custom-event interface. Each request
 * creates a new fullscreen ad, registers this object as its listener and starts a fetch. Fetch
 * success, fetch failure and dismissal are forwarded to the listener saved by the request.
 * showInterstitial and destroy use the ad from the latest request, so a request must come first.
 */
package com.garnolia.solitairefree;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

public class GreystripeInterstitial implements CustomEventInterstitial, GSAdListener
{
    CustomEventInterstitialListener listener;
    GSFullscreenAd fullscreenAd;
    
    @Override
    public void destroy() 
    {
        fullscreenAd.removeListener(this);
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra)
    {
        this.listener = listener;
        this.fullscreenAd = new GSFullscreenAd(activity, "YOUR_GREYSTRIPE_APP_ID");
        fullscreenAd.addListener(this);
        fullscreenAd.fetch();
        
        // Passes the server parameter on to native code.
        SolitaireFree.ReceivedAdParams(serverParameter);
    }

    @Override
    public void showInterstitial()
    {
        fullscreenAd.display();
        // None of this library's callbacks here forward a presentation event, so presentation is
        // reported as soon as display is called.
        listener.onPresentScreen();
    }
    
    @Override
    public void onAdClickthrough(GSAd arg0)
    {
    }
    
    @Override
    public void onAdDismissal(GSAd arg0)
    {
        listener.onDismissScreen();
    }
    
    @Override
    public void onAdCollapse(GSAd arg0)
    {
    }
    
    @Override
    public void onAdExpansion(GSAd arg0)
    {
    }
    
    @Override
    public void onFailedToFetchAd(GSAd arg0, GSAdErrorCode arg1)
    {
        listener.onFailedToReceiveAd();
    }
    
    @Override
    public void onFetchedAd(GSAd arg0)
    {
        listener.onReceivedAd();
    }
}
