/*
 * Nothing is sent to an auction server; demand source and creative format are fixed, and mediation
 * notices are only logged.
 */
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

import io.bidmachine.PriceFloorParams;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

/**
 * Stand-in for a BidMachine interstitial request (not the real SDK): the auction is won, later on
 * the main looper, at the highest price floor asked; win and loss notices are recorded.
 */
public class InterstitialRequest
{
    public interface AdRequestListener
    {
        void onRequestSuccess(InterstitialRequest request, AuctionResult auctionResult);

        void onRequestFailed(InterstitialRequest request, BMError error);

        void onRequestExpired(InterstitialRequest request);
    }

    public static class Builder
    {
        private AdRequestListener listener;
        private PriceFloorParams priceFloorParams = new PriceFloorParams();

        public Builder setListener(AdRequestListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder setPriceFloorParams(PriceFloorParams priceFloorParams)
        {
            this.priceFloorParams = priceFloorParams;
            return this;
        }

        public InterstitialRequest build()
        {
            return new InterstitialRequest(listener, priceFloorParams);
        }
    }

    private final AdRequestListener listener;
    private final PriceFloorParams priceFloorParams;
    private AuctionResult auctionResult;
    private String mediationResult;

    private InterstitialRequest(AdRequestListener listener, PriceFloorParams priceFloorParams)
    {
        this.listener = listener;
        this.priceFloorParams = priceFloorParams;
    }

    public void request(Context context)
    {
        // The price is the highest floor asked instead of a real bid: floors 0.5 and 1.2 give 1.2,
        // and no floors give 0.
        final double price = priceFloorParams.getPriceFloors().isEmpty()
                ? 0 : Collections.max(priceFloorParams.getPriceFloors().values());
        new Handler(Looper.getMainLooper()).post(() -> {
            auctionResult = new AuctionResult() {
                @Override public double getPrice() { return price; }

                @Override public String getDemandSource() { return "stand-in"; }

                @Override public String getCreativeFormat() { return "Video"; }
            };
            listener.onRequestSuccess(this, auctionResult);
        });
    }

    public AuctionResult getAuctionResult()
    {
        return auctionResult;
    }

    public boolean isExpired()
    {
        // Fixed false in this stub, whereas real requests can expire.
        return false;
    }

    public void notifyMediationWin()
    {
        mediationResult = "win";
        Log.i("BidMachine", "mediation win");
    }

    public void notifyMediationLoss(String winnerNetworkName, double winnerPrice)
    {
        mediationResult = "loss to " + winnerNetworkName + " at " + winnerPrice;
        Log.i("BidMachine", "mediation " + mediationResult);
    }
}
