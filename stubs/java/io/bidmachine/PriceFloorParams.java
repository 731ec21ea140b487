package io.bidmachine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for BidMachine's price floors (not the real SDK).
 */
public class PriceFloorParams
{
    private final Map<String, Double> priceFloors = new LinkedHashMap<>();

    public PriceFloorParams addPriceFloor(String id, double price)
    {
        priceFloors.put(id, price);
        return this;
    }

    public Map<String, Double> getPriceFloors()
    {
        return priceFloors;
    }
}
