/*
 * Adapts AppLovin's shared ad service to the JavaExternalAdNetwork interface. FetchAd asks for the
 * next interstitial and stores it in the ad field, IsReady only checks that field, and ShowAd
 * renders the stored ad in a new dialog. The expectingDismiss flag pairs each display with at most
 * one dismissal report.
 */
package com.garnolia.brad;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdNetwork extends JavaExternalAdNetwork
{
	static JavaExternalAdNetwork.AdNetworkCreator getCreator()
	{
		return new JavaExternalAdNetwork.AdNetworkCreator()
		{
			@Override
			public JavaExternalAdNetwork Create(int wrapper) { return new AppLovinAdNetwork(wrapper); }
		};
	}
	
	public AppLovinAdNetwork(int wrapper) { super(wrapper); }
	
	@Override
	public String GetName() { return "applovin"; }
	
	private AppLovinAd ad = null;
	private boolean expectingDismiss = false;
	 
	public void FetchAd()
	{
		Log.d("brad", "AppLovinAdNetwork::FetchAd()");
		// Clearing the field first makes IsReady false while the request is outstanding.
		ad = null;
		AppLovinSdk.getInstance(GetActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
		{
			@Override
		    public void adReceived(AppLovinAd oad)
		    {
		    	ad = oad;
		    	AdFetchSucceeded();
		    }
			@Override
		    public void failedToReceiveAd(int errorCode)
		    {
		    	ad = null;
		    	AdFetchFailed();
		    }
		});
	}
	
	@Override
	public void ShowAd()
	{
		Log.d("brad", "AppLovinAdNetwork::ShowAd()");
		AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(GetActivity()), GetActivity());
		adDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
		{
			@Override
			public void adHidden(AppLovinAd raejad)
			{
				// A hide with no display before it, or a second hide, is ignored, so AdDismissed
				// follows AdWillShow at most once per showing.
				if (expectingDismiss)
				{
					AdDismissed();
					expectingDismiss = false;
				}
			}
			@Override
			public void adDisplayed(AppLovinAd raejad)
			{
				AdWillShow();
				expectingDismiss = true;
			}
		});
		// The ad field is not cleared after showing, so IsReady stays true until the next FetchAd
		// replaces it.
		adDialog.showAndRender(ad);
	}
	
	@Override
	public boolean IsReady()
	{		
		return ad != null;
	}
}
