/*
 * Puts a single AdMob interstitial behind the JavaExternalAdNetwork interface. FetchAd builds and
 * loads a fresh ad, and the SDK listener reports load success, load failure and close back through
 * the inherited callbacks. IsReady gates ShowAd. The interstitialAd field is the shared state; it
 * is cleared after a failure or a close, so each showing needs a new FetchAd first.
 */
package com.garnolia.brad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdNetwork extends JavaExternalAdNetwork
{
	static JavaExternalAdNetwork.AdNetworkCreator getCreator()
	{
		return new JavaExternalAdNetwork.AdNetworkCreator()
		{
			@Override
			public JavaExternalAdNetwork Create(int wrapper) { return new AdMobAdNetwork(wrapper); }
		};
	}
	
	public AdMobAdNetwork(int wrapper) { super(wrapper); }
	
	@Override
	public String GetName() { return "admob"; }
	
	InterstitialAd interstitialAd;
	
	@Override 
	public void FetchAd()
	{
		Log.d("brad", "AdMobAdNetwork::FetchAd()");
		interstitialAd = new InterstitialAd(GetActivity());
        interstitialAd.setAdUnitId(gen_library_ids.getadmob());
        interstitialAd.setAdListener(new AdListener()
        {
        	@Override 
            public void onAdLoaded() { AdFetchSucceeded(); }
        	@Override
        	public void onAdFailedToLoad(int errorCode) { AdFetchFailed(); interstitialAd.setAdListener(null); interstitialAd = null; }
        	@Override
        	public void onAdClosed() { AdDismissed(); interstitialAd.setAdListener(null); interstitialAd = null; }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
	@Override 
	public void ShowAd()
	{
		AdWillShow();
		// ShowAd assumes a prior successful fetch: interstitialAd is null before FetchAd and after
		// a failure or close.
		interstitialAd.show();
	}
	
	@Override
	public boolean IsReady()
	{
		return interstitialAd != null && interstitialAd.isLoaded();
	}
}
