package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer deep-link result (not the real SDK).
 */
public interface DeepLinkResult
{
    enum Status { FOUND, NOT_FOUND, ERROR }

    Status getStatus();

    DeepLink getDeepLink();
}
