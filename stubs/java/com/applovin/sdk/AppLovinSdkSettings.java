package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's settings (not the real SDK).
 */
public class AppLovinSdkSettings
{
    private boolean muted;

    public AppLovinSdkSettings(Context context)
    {
    }

    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }
}
