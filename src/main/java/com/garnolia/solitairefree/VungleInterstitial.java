/*
 * Adapts a video ad library to the mediation custom-event interface. A request installs a global
 * listener that maps video start and end to presentation and dismissal. It then reports at once
 * whether a video is available, without fetching. showInterstitial plays the video, and destroy
 * clears the listener.
 */
package com.garnolia.solitairefree;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.vungle.sdk.VunglePub;

public class VungleInterstitial implements CustomEventInterstitial 
{
    @Override
    public void destroy()
    {
        VunglePub.setEventListener(null);
    }

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra)
    {
        // The library holds one static listener, so a newer request replaces this one.
        VunglePub.setEventListener(new VunglePub.EventListener() 
        {
            @Override
            public void onVungleAdStart() 
            {
                listener.onPresentScreen();
            }
            
            @Override
            public void onVungleAdEnd()
            { 
                listener.onDismissScreen();
            }
            
            @Override
            public void onVungleView(double arg0, double arg1) 
            { 
            
            }
        });

        // No fetch is made here; availability depends on the library's own loading, which starts
        // with VunglePub.init in Advertising.init.
        if(VunglePub.isVideoAvailable())
        {
            listener.onReceivedAd();
        }
        else
        {
            listener.onFailedToReceiveAd();
        }
        
        SolitaireFree.ReceivedAdParams(serverParameter);
    }

    @Override
    public void showInterstitial() 
    {
        VunglePub.displayAdvert();
    }
}
