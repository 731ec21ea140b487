/*
 * Hosts two native entry points, forwards GDPR consent to MAXAdNetwork, and schedules
 * fetch-timeout checks on the main thread.
 */
package com.garnolia.brad;

import android.os.Handler;
import android.os.Looper;

public class Brad
{
    public native static boolean UseShortWaterfall(int retryAttempt);
    public native static void UpdatePrivacyPreferences();

    public static void SetGDPRConsent(boolean consent)
    {
        MAXAdNetwork.SetGDPRConsent(consent);
    }

    static void AdFetchStarted(long timeout, final long requestId)
    {
        Handler timeoutHandler =  new Handler(Looper.getMainLooper());
        // The timeout is in seconds; for example, 30 posts the check 30000 ms later on the main
        // thread. The fetch itself is not cancelled.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Native.CheckForAdFetchTimeout(requestId);
            }
            }, timeout * 1000
        );
    }
}
