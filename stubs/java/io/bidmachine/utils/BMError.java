package io.bidmachine.utils;

/**
 * Stand-in for a BidMachine error (not the real SDK); the stand-in's auctions and loads succeed.
 */
public class BMError
{
}
