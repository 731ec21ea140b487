package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer deep-link listener (not the real SDK).
 */
public interface DeepLinkListener
{
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
