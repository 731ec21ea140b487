/*
 * Imitates an interstitial by showing one shared, static Mobclix 300x250 rectangle ad inside an
 * activity of its own. Init builds the view and registers a listener whose load results set
 * adLoaded. HasAd reports that flag, and RequestAd uses it to decide whether to call w() again.
 * ShowAd launches this class as an activity on the UI thread. onCreate puts the shared view in the
 * centre of the layout with a dismiss button, and onDestroy takes it out again.
 */
package com.garnolia.solitairefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;

public class MobclixFakeFullScreenAd extends android.app.Activity {
	
	private static Activity activity = null;
	private static MobclixIABRectangleMAdView adView = null;
	private RelativeLayout screenLayout = null;
	/**
	 * Written only by the listener: true after a successful load, and after a failed load true
	 * only for code -777777.
	 */
	private static boolean adLoaded = false;

	public static boolean HasAd() {
		Log.i(logTag, "MobclixFakeFullScreenAd.HasAd() = " + adLoaded);
		return adLoaded;
	}
	
	public static void Init(Activity androidActivity) {
		activity = androidActivity;
		adView = new MobclixIABRectangleMAdView(activity);
		adView.a(new MobclixAdViewListener() {			
			public void onSuccessfulLoad(MobclixAdView adView) {
				adLoaded = true;
				Log.i(logTag, "MobclixFakeFullScreenAd successfully loaded an ad");
			}			
			public void onFailedLoad(MobclixAdView adView, int errorCode) {
				// Any failure code other than -777777 clears the flag, so the next RequestAd calls
				// w() again. Code -777777 counts as loaded.
				adLoaded = errorCode == -777777;
				Log.i(logTag, "MobclixFakeFullScreenAd could not load an ad: " + errorCode);
			}			
			public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {return false;}
			public void onCustomAdTouchThrough(MobclixAdView adView, String url) {}
			public void onAdClick(MobclixAdView adView) {}
			public String keywords() {return null;}
			public String query() {return null;}
		});
		adView.d(false);
		adView.f(true);
		adView.w();
	}
	
	/**
	 * Does nothing while adLoaded is true, and only a failed load clears that flag.
	 */
	public static void RequestAd() {
		if (!adLoaded)
			adView.w();
	}
	
	/**
	 * Unlike the other ShowAd methods, this does not check whether an ad is loaded before opening
	 * the screen.
	 */
	public static void ShowAd() {
		activity.runOnUiThread(new Runnable() {	
			public void run() {
				Intent intent = new Intent();
				intent.setClassName("com.garnolia.solitairefree", "com.garnolia.solitairefree.MobclixFakeFullScreenAd");
				activity.startActivity(intent);
			}
		});
	}
	
	// static information
	public static String logTag = "SolitaireAdvertising";
	
	/**
	 * Inner class that finishes whichever activity it is given. onCreate passes this activity, so
	 * tapping the button closes the ad screen and leads to onDestroy.
	 */
	public class Dismiss implements View.OnClickListener {
		private Activity activity = null;
		
		Dismiss(Activity a) {
			activity = a;
		}
		
		@Override
		public void onClick(View arg0) {			
			activity.finish();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// shows the rectangle ad centered on a full screen with a dismiss button
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fakefullscreenad);
		
		// The size is a fixed 300 by 250 in raw pixels, and the view is centred in the parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 250);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		screenLayout = (RelativeLayout)findViewById(R.id.screen_layout);
		// adView is static and reused on every show. An Android view can have only one parent, so
		// removing it in onDestroy is what lets the next onCreate add it again without an
		// IllegalStateException.
		screenLayout.addView(adView, layoutParams);
		
		Button dismissButton = (Button)this.findViewById(R.id.dismiss_button);
		View.OnClickListener listener = new Dismiss(this);
		dismissButton.setOnClickListener(listener);
		
		adView.w();
	}
	
	@Override
	public void onDestroy() {
		adView.w();
		screenLayout.removeView(adView);
		super.onDestroy();
	}

}
