/*
 * Manages one interstitial ad through a static singleton that init creates, so init must run
 * before AdCheckpoint or IsReady. The constructor starts loading an ad at once. After a failure a
 * shared timer retries five seconds later on the UI thread, and after a dismissal a fresh ad is
 * loaded. init also starts the sessions of two other ad SDKs for the same activity.
 */
package com.garnolia.solitairefree;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.vungle.sdk.VunglePub;

import java.util.Timer;
import java.util.TimerTask;

public class Advertising  implements AdListener 
{
    private Activity activity;
    private String unitId;
    private InterstitialAd interstitialAd;
    /**
     * Static, so all retries share one timer thread.
     */
    static Timer refreshTimer = new Timer();
    private static Advertising singleton;
    
    public static void AdCheckpoint()
    {
        singleton.showAd();
    }

    public static boolean IsReady()
    {
    	return singleton.interstitialAd.isReady(); 
    }

    public Advertising(Activity activity, String id) 
    {
        this.unitId = id;
        this.activity = activity;
        
        fetchAd();
    }
    
    private void fetchAd() 
    {
        // Each fetch replaces the previous ad object, so IsReady and showAd act on the latest
        // request.
        this.interstitialAd = new InterstitialAd(activity, unitId);
        this.interstitialAd.setAdListener(this);
        interstitialAd.loadAd(new AdRequest());
    }
    
    public static void init(Activity a, String id)
    {
        singleton = new Advertising(a, id);
               
        VunglePub.init(a, "YOUR_VUNGLE_APP_ID");
        Chartboost.sharedChartboost().onCreate(a, "YOUR_CHARTBOOST_APP_ID",
            "YOUR_CHARTBOOST_APP_SIGNATURE", null);
        
    	Chartboost.sharedChartboost().setImpressionsUseActivities(true);
        Chartboost.sharedChartboost().startSession();  
    }

    public void onReceiveAd(Ad arg0) 
    { 
        
    }
    
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
    {
        final Advertising advertising = this;
        
        // The delay is in milliseconds. The TimerTask runs on the timer's thread, so fetchAd is
        // posted back to the UI thread.
        refreshTimer.schedule(new TimerTask() 
        {
            @Override
            public void run() 
            {
                activity.runOnUiThread(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        advertising.fetchAd();
                    }
                });
            }
        }, 5000);
    }
    
    public void onPresentScreen(Ad arg0) 
    {
        // Reports each shown ad to native code.
        Native.AdWasShown();
    }

    public void onDismissScreen(Ad arg0) 
    {
        fetchAd();
    }

    public void onLeaveApplication(Ad arg0) 
    { 
        
    }
    
    public void showAd() 
    { 
        // Callers can check IsReady before showing.
        interstitialAd.show(); 
    }
}
