package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads mediation network info (not the real SDK).
 */
public class DTBAdNetworkInfo
{
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network)
    {
        this.network = network;
    }
}
