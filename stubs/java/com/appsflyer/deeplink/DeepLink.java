package com.appsflyer.deeplink;

/**
 * Stand-in for an AppsFlyer deep link (not the real SDK).
 */
public interface DeepLink
{
    String getAfSub1();
}
