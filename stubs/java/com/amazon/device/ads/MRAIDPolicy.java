package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads MRAID policies (not the real SDK).
 */
public enum MRAIDPolicy
{
    CUSTOM
}
