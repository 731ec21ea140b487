/*
 * Adapts an ad library's fullscreen ads to the mediation custom-event interface.
 * requestInterstitialAd initializes that library once per process and installs a listener that
 * forwards open, close, leave, receive and fail events to the mediation listener. It then reports
 * an already cached ad, or starts a fetch into the activity's main view. showInterstitial uses the
 * activity stored by the request, so a request must come first, and destroy removes the library's
 * listener.
 */
package com.garnolia.solitairefree;

import android.app.Activity;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class FlurryInterstitial implements CustomEventInterstitial 
{
    Activity activity;
    /**
     * Every request and display uses this one ad space name.
     */
    private static String adSpace = "solitaireAndroidInterstitial";
    /**
     * Static, so initialization happens once across all instances.
     */
    private static Boolean flurryAdsInitialized = false;
    
    @Override
    public void destroy() 
    {
        FlurryAds.setAdListener(null);
    }

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra)
    {
        this.activity = activity;

        if(!flurryAdsInitialized)
        { 
            FlurryAds.initializeAds(activity);
            flurryAdsInitialized = true;
        }
        // The listener is global to the library, so each request replaces the one set by an
        // earlier request.
        FlurryAds.setAdListener( new FlurryAdListener()
        {
            @Override
            public void onVideoCompleted(String arg0) {}
            
            @Override
            public void onRenderFailed(String arg0) {}
            
            @Override
            public void onApplicationExit(String arg0) 
            {
                listener.onLeaveApplication();
            }
            
            @Override
            public void onAdOpened(String arg0) 
            {
                listener.onPresentScreen();
            }
            
            @Override
            public void onAdClosed(String arg0)
            {
                listener.onDismissScreen();
            }
            
            @Override
            public void onAdClicked(String arg0)  
            {   
                
            }
            
            @Override
            public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) 
            { 
                // Every ad the library offers is allowed to display.
                return true; 
            }
            
            @Override
            public void spaceDidReceiveAd(String arg0) 
            {
                listener.onReceivedAd();
            }
            
            @Override
            public void spaceDidFailToReceiveAd(String arg0) 
            {
                listener.onFailedToReceiveAd();
            }
        });

        // A cached ad is reported as received at once, without a new fetch.
        if(FlurryAds.isAdAvailable(activity, adSpace, FlurryAdSize.FULLSCREEN, 0))
        {
            listener.onReceivedAd();
        }
        else
        {
            // The fetched ad is attached to the view whose id is main, the same view
            // showInterstitial uses.
            FlurryAds.fetchAd(activity, adSpace, (ViewGroup)this.activity.findViewById(R.id.main), FlurryAdSize.FULLSCREEN);
        }
        
        // Passes the server parameter from mediation on to native code.
        SolitaireFree.ReceivedAdParams(serverParameter);
    }

    @Override
    public void showInterstitial() 
    {
        FlurryAds.displayAd(this.activity, adSpace, (ViewGroup)this.activity.findViewById(R.id.main));
    }
}
