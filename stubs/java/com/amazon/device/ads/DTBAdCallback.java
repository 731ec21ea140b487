package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads bid callback (not the real SDK).
 */
public interface DTBAdCallback
{
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
