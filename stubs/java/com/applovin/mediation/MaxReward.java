package com.applovin.mediation;

/**
 * Stand-in for a MAX reward (not the real SDK).
 */
public interface MaxReward
{
    int getAmount();

    String getLabel();
}
