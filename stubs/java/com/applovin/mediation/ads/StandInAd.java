package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

/**
 * Stand-in for a filled MAX ad (not the real SDK): a blank ad of the given unit and format, from
 * the "stand-in" network, that earned no revenue.
 */
final class StandInAd implements MaxAd
{
    private final String adUnitId;
    private final MaxAdFormat format;

    StandInAd(String adUnitId, MaxAdFormat format)
    {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override public String getNetworkName() { return "stand-in"; }

    @Override public String getCreativeId() { return ""; }

    @Override public String getAdUnitId() { return adUnitId; }

    @Override public MaxAdFormat getFormat() { return format; }

    @Override public String getPlacement() { return null; }

    @Override public String getNetworkPlacement() { return ""; }

    @Override public double getRevenue() { return 0; }

    @Override public long getRequestLatencyMillis() { return 0; }
}
