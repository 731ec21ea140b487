package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK's privacy settings (not the real SDK): keeps the user's consent.
 */
public class AppLovinPrivacySettings
{
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context)
    {
        hasUserConsent = consent;
        Log.i("AppLovinSdk", "user consent " + consent);
    }
}
