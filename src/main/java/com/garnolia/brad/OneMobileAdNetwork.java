/*
 * Adapts the Millennial Media interstitial SDK to the JavaExternalAdNetwork base class. The static
 * onCreate initializes the SDK with the application, the constructor registers the site id, and
 * FetchAd creates and loads an interstitial for the placement id. The listener callbacks then turn
 * load, show-failure, close and expiry events into the base class's AdFetchSucceeded,
 * AdFetchFailed, AdDismissed and AdExpired notifications. Every SDK call except in ShowAd is gated
 * on IsDeviceCompatible, so on older devices FetchAd does nothing and IsReady stays false.
 */
package com.garnolia.brad;

import android.os.Build;
import android.util.Log;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

public class OneMobileAdNetwork extends JavaExternalAdNetwork implements InterstitialAd.InterstitialListener {

    /**
     * Stays null until the first fetch on a compatible device, and IsReady relies on that null
     * check; each FetchAd replaces it.
     */
    private InterstitialAd interstitialAd;

    public OneMobileAdNetwork(int wrapper) {
        super(wrapper);

        // An MMException while setting the site id is only printed, so the network is still
        // constructed and usable for fetch attempts.
        if (IsDeviceCompatible()) {
            try {
                AppInfo appInfo = new AppInfo();
                appInfo.setSiteId(gen_library_ids.getonemobile_site_id());
                MMSDK.setAppInfo(appInfo);
            } catch (MMException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String GetName() {
        return "onemobile";
    }

    /**
     * Unlike the Vungle creator, this one is returned on every device, so incompatibility is
     * handled inside each method instead.
     */
    static AdNetworkCreator getCreator() {
        return new AdNetworkCreator() {
            @Override
            public JavaExternalAdNetwork Create(int wrapper) {
                return new OneMobileAdNetwork(wrapper);
            }
     };
    }

    @Override
    public void FetchAd() {
        Log.d("brad", "OneMobileAdNetwork::FetchAd()");
        if (IsDeviceCompatible()) {
            try {
                // A new instance is made for every fetch, so fetching again drops any previously
                // loaded ad along with its listener binding.
                interstitialAd = InterstitialAd.createInstance(gen_library_ids.getonemobile_placement_id());
                interstitialAd.setListener(this);

                // Call load without an MMRequest
                interstitialAd.load(GetActivity(), null);
            } catch (MMException e) {
                e.printStackTrace();
                // A synchronous creation or load failure is reported the same way as an
                // asynchronous onLoadFailed.
                AdFetchFailed();
            }
        }
    }

    @Override
    public void ShowAd() {
        Log.d("brad", "OneMobileAdNetwork::ShowAd()");

        // Show the ad
        try {
            interstitialAd.show(GetActivity());
            // AdWillShow is reported as soon as show returns without throwing; if show throws, the
            // base class is not notified at all.
            AdWillShow();
        } catch (MMException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean IsReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    // Callbacks for loading and displaying ads are implemented by the
    // InterstitialAd.InterstitialListener callback

    // ad loaded
    @Override
    public void onLoaded(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onLoaded()");

        AdFetchSucceeded();
    }

    @Override
    public void onLoadFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
        Log.d("brad", "OneMobileAdNetwork::onLoadFailed() Error Code: " + errorStatus.toString());

        AdFetchFailed();
    }

    // ad shown
    @Override
    public void onShown(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onShown()");
    }

    @Override
    public void onShowFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
        Log.d("brad", "OneMobileAdNetwork::onShowFailed() Error Code: " + errorStatus.toString());

        // A failed show is reported as a dismissal so the base class sees the ad sequence end.
        AdDismissed();
    }

    // ad clicked
    @Override
    public void onClicked(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onClicked()");
    }

    @Override
    public void onAdLeftApplication(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onAdLeftApplication()");
    }

    // ad closed
    @Override
    public void onClosed(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onClosed()");

        AdDismissed();
    }

    // Ad expiration
    @Override
    public void onExpired(InterstitialAd ad) {
        Log.d("brad", "OneMobileAdNetwork::onExpired()");

        // Lets the base class know the loaded ad can no longer be shown, after which IsReady
        // depends on the SDK's isReady.
        AdExpired();
    }

    public static boolean IsDeviceCompatible() {
        // JELLY_BEAN is API level 16, so a device at level 15 gets false here.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void onCreate() {
        Log.d("brad", "OneMobileAdNetwork::onCreate()");
        if (IsDeviceCompatible()) {
            try {
                MMSDK.initialize(GetActivity().getApplication());
            } catch (MMException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.i("brad", "OneMobileAdNetowk - device sdk version too low");
        }
    }
}
