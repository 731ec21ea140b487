package io.bidmachine.models;

/**
 * Stand-in for a BidMachine auction result (not the real SDK).
 */
public interface AuctionResult
{
    double getPrice();

    String getDemandSource();

    String getCreativeFormat();
}
