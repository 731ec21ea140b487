package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK (not the real SDK): one instance per process; initializeSdk marks
 * it initialised and then calls back on the main looper.
 */
public class AppLovinSdk
{
    public interface SdkInitializationListener
    {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings)
    {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context)
    {
        if (instance == null) {
            instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        }
        return instance;
    }

    /**
     * This stub ignores the key and settings and returns the single instance; the real SDK uses
     * both.
     */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context)
    {
        return getInstance(context);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener)
    {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            listener.onSdkInitialized(sdk.configuration);
        });
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public AppLovinSdkSettings getSettings()
    {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration()
    {
        return configuration;
    }

    public void setMediationProvider(String provider)
    {
        mediationProvider = provider;
    }
}
