package com.applovin.mediation;

/**
 * Stand-in for the MAX ad formats (not the real SDK).
 */
public final class MaxAdFormat
{
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
