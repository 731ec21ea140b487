package com.applovin.sdk;

import java.util.Locale;

/**
 * Stand-in for the AppLovin SDK's configuration (not the real SDK): the country is the device's.
 */
public class AppLovinSdkConfiguration
{
    public String getCountryCode()
    {
        return Locale.getDefault().getCountry();
    }
}
