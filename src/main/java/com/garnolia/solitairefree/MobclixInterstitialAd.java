/*
 * Keeps one static Mobclix full-screen ad view for the app, with a listener that only logs load
 * results. Init creates the view, registers the listener and calls c(). HasAd and RequestAd both
 * consult a(), and RequestAd calls c() only when a() is false. ShowAd calls d() and then c() on
 * the UI thread. RequestAd and ShowAd use the view without null checks, so Init must run before
 * them; HasAd alone returns false while adView is null.
 */
package com.garnolia.solitairefree;

import android.app.Activity;
import android.util.Log;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

public class MobclixInterstitialAd {
	
	private static Activity activity = null;	
	private static MobclixFullScreenAdView adView = null;

	public static boolean HasAd() {
		boolean hasAd = false;
		if (adView != null)
			hasAd = adView.a();
		Log.i(logTag, "MobclixInterstitialAd.HasAd() = " + hasAd);
		return hasAd;
	}
	
	public static void Init(Activity androidActivity) {
		activity = androidActivity;
		adView = new MobclixFullScreenAdView(activity);
		adView.a(new MobclixFullScreenAdViewListener() {			
			public void onFinishLoad(MobclixFullScreenAdView view) {
				Log.i(logTag, "MobclixInterstitialAd successfully loaded an ad");
			}			
			public void onFailedLoad(MobclixFullScreenAdView view, int errorCode) {
				Log.i(logTag, "MobclixInterstitialAd could not load an ad");
			}
			public void onPresentAd(MobclixFullScreenAdView view) {}
			public void onDismissAd(MobclixFullScreenAdView view) {}			
			public String keywords() {return null;}
			public String query() {return null;}
		});
		adView.c();
	}
	
	/**
	 * Throws NullPointerException if Init has not run, because adView is still null.
	 */
	public static void RequestAd() {
		if (!adView.a())
			adView.c();
	}
	
	/**
	 * Does not consult HasAd. The c() call after d() runs straight away, within the same UI-thread
	 * task.
	 */
	public static void ShowAd() {
		activity.runOnUiThread(new Runnable() {			
			public void run() {
				adView.d();
				adView.c();
			}
		});
	}
	
	// static information
	public static final String logTag = "SolitaireAdvertising";
	
}
