package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads mediation networks (not the real SDK).
 */
public enum DTBAdNetwork
{
    MAX
}
