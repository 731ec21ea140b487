package com.amazon.device.ads;

/**
 * Stand-in for an Amazon ads bid (not the real SDK); the stand-in never bids.
 */
public interface DTBAdResponse
{
}
