package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (not the real SDK): events and user properties are written to
 * the log, as there is no analytics server.
 */
public final class FirebaseAnalytics
{
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value)
    {
        Log.i(TAG, "user property " + name + "=" + value);
    }
}
