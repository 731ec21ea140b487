package com.appsflyer;

import com.appsflyer.deeplink.DeepLinkListener;

/**
 * Stand-in for the AppsFlyer attribution SDK (not the real SDK): it keeps the deep-link listener;
 * with no attribution server, it never calls it.
 */
public class AppsFlyerLib
{
    private static AppsFlyerLib instance;

    private DeepLinkListener deepLinkListener;

    public static synchronized AppsFlyerLib getInstance()
    {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void subscribeForDeepLink(DeepLinkListener listener)
    {
        deepLinkListener = listener;
    }
}
