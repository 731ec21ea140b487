/*
 * Extends the engine's Solitaire activity. Once the base onCreate has run, it hands this activity
 * to the ad, haptic and support services and passes the launch intent to the deep-link handling.
 * It then registers the daily receiver with AlarmNotificationManager, keyed by its category. Its
 * crash-library hooks write debug messages to logcat, and a forced crash throws.
 */
package com.garnolia.solitairefree;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.garnolia.bb.CustomerSupportManager;
import com.garnolia.bb.HapticFeedbackManager;
import com.garnolia.brad.BannerAdInterface;
import com.garnolia.brad.JavaExternalAdNetwork;
import com.garnolia.brad.RewardedAdInterface;
import com.garnolia.econ.AlarmNotificationManager;
import com.garnolia.econ.NotificationReceiver;
import com.garnolia.solitaire.lib.DeepLinks;
import com.garnolia.solitaire.lib.GarnoliaApp;
import com.garnolia.solitaire.lib.Solitaire;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher activity. After the game screen is set up, it starts the ad, haptic, support,
 * deep-link and notification parts that nothing else starts.
 */
public class SolitaireFree extends Solitaire
{
    private static final String HELPSHIFT_API_KEY = "YOUR_HELPSHIFT_API_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs first, so the base activity is fully created before the services below receive this
        // activity.
        super.onCreate(savedInstanceState);

        JavaExternalAdNetwork.Init(this);
        BannerAdInterface.Init(this);
        RewardedAdInterface.Init(this);
        HapticFeedbackManager.Init(this);
        // Passes in the shared HelpshiftConfig map. The support tests read the custom issue fields
        // back from this map after each show.
        CustomerSupportManager.Init(this, GarnoliaApp.HelpshiftConfig, HELPSHIFT_API_KEY);
        // The AppsFlyer subscriber is set up before the launch intent is handed over.
        DeepLinks.SetUpAppsFlyerDeepLinkSubscriber(AppsFlyerLib.getInstance());
        DeepLinks.LoaderActivityCreatedWithIntent(getIntent());

        Map<String, NotificationReceiver> notificationReceivers = new HashMap<>();
        // The map key has to equal the receiver's channel ID, which is why the same constant is
        // used for both.
        notificationReceivers.put(DailyNotificationReceiver.CATEGORY_IDENTIFIER, new DailyNotificationReceiver());
        // Given the application context, so the manager does not hold this activity through it.
        AlarmNotificationManager.Init(getApplicationContext(), notificationReceivers);
    }

    @Override
    protected void CrashLibraryLogDebugImpl(String logMessage)
    {
        Log.d(TAG, logMessage);
    }

    @Override
    protected void ForceCrashImpl(String crashMessage)
    {
        // If nothing catches the unchecked exception, the app crashes with the given message.
        throw new RuntimeException(crashMessage);
    }
}
