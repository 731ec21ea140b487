/*
 * Drives Chartboost interstitials at the fixed location "Default". The constructor installs a
 * global delegate that turns SDK events into the inherited callbacks. FetchAd either reports an
 * already cached ad at once or starts caching, and the isFetching flag lets only a fetch started
 * here report its result. The static onCreate starts the SDK and keeps the app's display metrics
 * unchanged across that start.
 */
package com.garnolia.brad;

import android.util.DisplayMetrics;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostAdNetwork extends JavaExternalAdNetwork
{
	static JavaExternalAdNetwork.AdNetworkCreator getCreator()
	{
		return new JavaExternalAdNetwork.AdNetworkCreator()
		{
			@Override
			public JavaExternalAdNetwork Create(int wrapper) { return new ChartboostAdNetwork(wrapper); }
		};
	}
	
	/**
	 * FetchAd sets this flag, and the first cache success or failure clears it, so each started
	 * fetch reports at most one outcome.
	 */
	private boolean isFetching = false;
	
	public ChartboostAdNetwork(int wrapper)
	{
		super(wrapper);
		// The delegate is static SDK state, so building a second instance replaces the first
		// instance's delegate.
		Chartboost.setDelegate(new ChartboostDelegate()
		{
			@Override
			public boolean shouldRequestInterstitial(String location) { return true; }
			@Override
			public boolean shouldDisplayInterstitial(String location) { AdWillShow(); return true; }
			@Override
			public void didDismissInterstitial(String location) { AdDismissed(); }
			@Override
			public void didCloseInterstitial(String location) { }
			@Override
			public void didClickInterstitial(String location) { }
			@Override
			public void didCacheInterstitial(String location)
			{
				if (isFetching)
				{
					isFetching = false;
					AdFetchSucceeded();
				}
			}
			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
			{
				if (isFetching)
				{
					isFetching = false;
					AdFetchFailed();
				}
			}
			@Override
			public void didFailToRecordClick(String uri, CBError.CBClickError error) { }
		});
	}

	@Override
	public String GetName() { return "chartboost"; }

	@Override 
	public void FetchAd()
	{
		Log.d("brad", "ChartboostAdNetwork::FetchAd()");
		// If an ad is already cached, success is reported synchronously and isFetching stays
		// false, so a later cache event triggers no extra report.
		if (!Chartboost.hasInterstitial("Default"))
		{
			isFetching = true;
			Chartboost.cacheInterstitial("Default");
		}
		else
			AdFetchSucceeded();
	}

	@Override 
	public void ShowAd()
	{
		Log.d("brad", "ChartboostAdNetwork::ShowAd()");
		Chartboost.showInterstitial("Default");
	}

	@Override
	public boolean IsReady() { return Chartboost.hasInterstitial("Default"); }
	
	public static void onCreate()
	{
		/* Restore the application's display metrics in case Chartboost
		 * initialization changes them.
		 */
		
		DisplayMetrics dmCopy = new DisplayMetrics();
		// The metrics are copied into a separate object because getDisplayMetrics returns a live
		// instance that the SDK start may alter.
		DisplayMetrics currentDM = GetActivity().getApplicationContext().getResources().getDisplayMetrics();
		dmCopy.setTo(currentDM);
		
		Chartboost.startWithAppId(GetActivity(), gen_library_ids.getchartboost_app_id(), gen_library_ids.getchartboost_app_signature());
		
		currentDM = GetActivity().getApplicationContext().getResources().getDisplayMetrics();
		// Writes the saved values back into whichever metrics object the resources hold after the
		// start.
		currentDM.setTo(dmCopy);
		
		// Runs only after startWithAppId, and this method keeps that order.
		Chartboost.onCreate(GetActivity());
	}
}
