/*
 * Wraps a Facebook interstitial and acts as its own SDK listener, forwarding load, error, display
 * and dismissal to the inherited callbacks. Devices below API level 15 are screened out in two
 * ways. getCreator returns null for them, and the constructor and FetchAd skip the SDK and only
 * log.
 */
package com.garnolia.brad;

import android.os.Build;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAdNetwork extends JavaExternalAdNetwork implements InterstitialAdListener
{
	static JavaExternalAdNetwork.AdNetworkCreator getCreator()
	{
		// On an incompatible device, callers receive null instead of a factory and must handle
		// that.
		if (!IsDeviceCompatible())
			return null;
		return new JavaExternalAdNetwork.AdNetworkCreator()
		{
			@Override
			public JavaExternalAdNetwork Create(int wrapper) { return new FacebookAdNetwork(wrapper); }
		};
	}
	//Android 4.0.3 = 15, Android 2.3.3 = 10
	public static boolean IsDeviceCompatible() { return android.os.Build.VERSION.SDK_INT >= 15; }

	public FacebookAdNetwork(int wrapper)
	{
		super(wrapper);
		if (IsDeviceCompatible())
		{
			// Each instance makes one ad object, and every FetchAd reloads it. On incompatible
			// devices the field stays null.
			interstitialAd = new InterstitialAd(GetActivity(), gen_library_ids.getfacebook());
			interstitialAd.setAdListener(this);
		}
		else
		{
			Log.i("FacebookAdNetwork", "Device sdk version too low, can't use facebook ad netowork.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
	 	} 
	}
	
	@Override
	public String GetName() { return "facebook"; }

	private InterstitialAd interstitialAd = null;
	
	@Override
	public void FetchAd()
	{
		Log.i("FacebookAdNetwork", "FetchAd()");
		if (IsDeviceCompatible())
			interstitialAd.loadAd();
		else
			Log.i("FacebookAdNetwork", "Device sdk version is too low, can't use facebook ad netowork.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
	}
	
	@Override
	public void ShowAd() { interstitialAd.show(); }
	
	@Override
	public boolean IsReady() { return (interstitialAd != null && interstitialAd.isAdLoaded()); }
	
	@Override
	public void onAdClicked(Ad arg0) { }

	@Override
	public void onAdLoaded(Ad arg0) { AdFetchSucceeded(); }

	@Override
	public void onError(Ad arg0, AdError error)
	{
		Log.i("FacebookAdNetwork", "errormsg=" + error.getErrorMessage() + " errorcode=" + Integer.toString(error.getErrorCode())); 
		AdFetchFailed();
	}

	@Override
	public void onInterstitialDismissed(Ad arg0) { AdDismissed(); }

	@Override
	public void onInterstitialDisplayed(Ad arg0) { AdWillShow(); }
}
