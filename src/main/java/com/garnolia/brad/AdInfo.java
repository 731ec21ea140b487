/*
 * Copies a MAX ad's network name, creative id and ad unit id into public fields, passing each
 * through StringsHelper.nullToEmpty.
 */
package com.garnolia.brad;

import com.applovin.mediation.MaxAd;
import com.garnolia.bb.StringsHelper;

public class AdInfo
{
    public String networkName;
    public String creativeId;
    public String adUnitId;

    public AdInfo(MaxAd ad)
    {
        networkName = StringsHelper.nullToEmpty(ad.getNetworkName());
        creativeId = StringsHelper.nullToEmpty(ad.getCreativeId());
        adUnitId = StringsHelper.nullToEmpty(ad.getAdUnitId());
    }
}
