package com.applovin.mediation;

/**
 * Stand-in for a MAX error (not the real SDK).
 */
public interface MaxError
{
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();
}
