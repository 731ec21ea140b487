package com.applovin.mediation;

/**
 * Stand-in for a MAX ad (not the real SDK).
 */
public interface MaxAd
{
    String getNetworkName();

    String getCreativeId();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();

    String getNetworkPlacement();

    double getRevenue();

    long getRequestLatencyMillis();
}
