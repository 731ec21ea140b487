/*
 * Wraps the VunglePub singleton as a JavaExternalAdNetwork. The constructor initializes the SDK
 * with the app id and maps ad start and end events to AdWillShow and AdDismissed. FetchAd issues
 * no request: it checks whether the SDK already has a playable ad and reports success or failure
 * at once. getCreator returns null below Honeycomb, so no instance is made there through it.
 */
package com.garnolia.brad;

import android.os.Build;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdNetwork extends JavaExternalAdNetwork {

    /**
     * Fetched at field initialization, which happens even on incompatible devices where init is
     * never called.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    public static boolean IsDeviceCompatible() {
        // HONEYCOMB is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    static AdNetworkCreator getCreator() {
        if (!IsDeviceCompatible()) {
            return null;
        }
        else {
            return new AdNetworkCreator() {
                @Override
                public JavaExternalAdNetwork Create(int wrapper) {
                    return new VungleAdNetwork(wrapper);
                }
            };
        }
    }

    public VungleAdNetwork(int wrapper) {
        super(wrapper);

        if (IsDeviceCompatible()) {
            // initialize Vungle SDK with the app id
            vunglePub.init(GetActivity(), gen_library_ids.getvungle());

            // onAdEnd reports a dismissal whatever the view or click flags are; playable-changed
            // and unavailable events are ignored.
            vunglePub.setEventListeners(new EventListener() {

                @Override
                public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    AdDismissed();
                }

                @Override
                @Deprecated
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                }

                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {
                }

                @Override
                public void onAdStart() {
                    AdWillShow();
                }

                @Override
                public void onAdUnavailable(String reason) {
                }

            });
        }
        else {
            Log.i("VungleAdNetwork", "Device sdk version too low, can't use vungle ad netowork.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
        }
    }

    @Override
    public String GetName() {
        return "vungle";
    }

    @Override
    public void FetchAd() {
        Log.d("brad", "VungleAdNetwork::FetchAd()");

        // Readiness is checked synchronously, so with nothing cached the fetch fails immediately
        // and a later FetchAd may succeed once the SDK has an ad.
        if (IsReady()) {
            AdFetchSucceeded();
        } else {
            AdFetchFailed();
        }
    }

    @Override
    public void ShowAd() {
        Log.d("brad", "VungleAdNetwork::ShowAd()");
        
        // Show the ad
        vunglePub.playAd();
    }

    @Override
    public boolean IsReady() {
        return vunglePub.isAdPlayable();
    }
}
