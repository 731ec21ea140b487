/*
 * Keeps one shared Greystripe full-screen ad for the whole app in static fields. Init creates it,
 * registers a listener and starts the first fetch. HasAd reports whether it is ready, and ShowAd
 * displays it on the UI thread. The listener fetches again after each dismissal or clickthrough,
 * and after a failed fetch it retries on the shared Advertising timer. Before Init runs, HasAd
 * returns false and ShowAd does nothing.
 */
package com.garnolia.solitairefree;

import android.app.Activity;
import android.util.Log;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

import java.util.TimerTask;

public class GreystripeInterstitialAd {
	
	private static Activity activity = null;
	private static GSFullscreenAd fullscreenAd = null;
	
	public static final String logTag = "SolitaireAdvertising";

	public static boolean HasAd() {
		boolean hasAd = false;
		if (fullscreenAd != null)
			hasAd = fullscreenAd.isAdReady();
		Log.i(logTag, "GreystripeInterstitialAd.HasAd() = " + hasAd);
		return hasAd;
	}
	
	public static void Init(Activity androidActivity) {
		activity = androidActivity;
		fullscreenAd = new GSFullscreenAd(activity);
		fullscreenAd.addListener(new GSAdListener(){
			public void onAdDismissal(GSAd ad) {
				fullscreenAd.fetch();
			}
			public void onAdClickthrough(GSAd ad) {
				fullscreenAd.fetch();
			}
			// The retry runs 30000 ms later on Advertising.refreshTimer's thread, not on the UI
			// thread, and each failure schedules another retry.
			public void onFailedToFetchAd(GSAd ad, GSAdErrorCode code) {
				Log.i(logTag, "GreystripeInterstitialAd failed to load ad: " + code);
				// retry after 30 seconds
				Advertising.refreshTimer.schedule(new TimerTask() {
					public void run() {
						fullscreenAd.fetch();
					}
				}, 30000);
			}
			public void onFetchedAd(GSAd ad) {
				Log.i(logTag, "GreystripeInterstitialAd ad loaded.");
			}			
			public void onAdCollapse(GSAd ad) {
			}
			public void onAdExpansion(GSAd ad) {
			}
		});
		fullscreenAd.fetch();
	}
	
	public static void ShowAd() {
		// The readiness check means a call made while nothing is loaded is silently ignored rather
		// than queued.
		if (fullscreenAd != null && fullscreenAd.isAdReady()) {
			activity.runOnUiThread(new Runnable() {			
				public void run() {
					fullscreenAd.display();
				}
			});
		}
	}

}
