package com.amazon.device.ads;

/**
 * Stand-in for an Amazon ads error (not the real SDK).
 */
public class AdError
{
    private final String message;

    AdError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return message;
    }
}
