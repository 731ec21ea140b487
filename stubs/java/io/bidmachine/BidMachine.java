/*
 * Initialisation completes at once, with no network setup, and the logging flag and consent are
 * only stored.
 */
package io.bidmachine;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BidMachine SDK (not the real SDK): initialises at once and keeps the consent.
 */
public class BidMachine
{
    private static boolean loggingEnabled;
    private static boolean initialized;
    private static String sourceId;
    private static boolean hasConsent;
    private static String consentString;

    public static void setLoggingEnabled(boolean enabled)
    {
        loggingEnabled = enabled;
    }

    public static void initialize(Context context, String source)
    {
        sourceId = source;
        initialized = true;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setConsentConfig(boolean consent, String consentText)
    {
        hasConsent = consent;
        consentString = consentText;
        Log.i("BidMachine", "consent " + consent);
    }
}
