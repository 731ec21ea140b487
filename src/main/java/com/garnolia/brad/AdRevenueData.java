/*
 * Records the revenue details of a MAX ad for reporting. Text fields pass through
 * StringsHelper.nullToEmpty, the country code comes from the AppLovin SDK configuration reached
 * through the given activity, and revenue and request latency are copied as numbers.
 */
package com.garnolia.brad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.garnolia.bb.StringsHelper;

public class AdRevenueData
{
    public String countryCode;
    public String networkName;    
    public String adUnitId;
    public String adFormat;
    public String placement;
    public String networkPlacement;
    public float requestLatency;
    
    public String currency;
    public double revenue;

    public AdRevenueData(MaxAd ad, Activity activity) {
        countryCode = StringsHelper.nullToEmpty(AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
        networkName = StringsHelper.nullToEmpty(ad.getNetworkName());
        adUnitId = StringsHelper.nullToEmpty(ad.getAdUnitId());
        adFormat = StringsHelper.nullToEmpty(ad.getFormat().getLabel());
        placement = StringsHelper.nullToEmpty(ad.getPlacement());
        networkPlacement = StringsHelper.nullToEmpty(ad.getNetworkPlacement());
        revenue = ad.getRevenue();
        // The ad's latency in milliseconds is stored in a float field.
        requestLatency =  ad.getRequestLatencyMillis();
        // Currency is a constant rather than read from the ad, so every instance reports USD.
        currency = "USD";
    }
}
