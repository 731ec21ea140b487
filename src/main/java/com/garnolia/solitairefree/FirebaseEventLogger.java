package com.garnolia.solitairefree;

import android.os.Bundle;

import com.garnolia.solitaire.lib.EventLogger;
import com.garnolia.solitaire.lib.Solitaire;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's EventLogger, made by the engine's MakeEventLoggerInstance: every event goes to
 * Firebase Analytics with the Bundle that EventLogger builds.
 */
public class FirebaseEventLogger extends EventLogger
{
    @Override
    protected void LogEventBundle(String action, Bundle bundle)
    {
        FirebaseAnalytics.getInstance(Solitaire.GetInstance().getApplicationContext()).logEvent(action, bundle);
    }
}
