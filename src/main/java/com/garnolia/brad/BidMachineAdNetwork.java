/*
 * Wraps BidMachine interstitials as an external ad network that reports each step to the native
 * wrapper. A fetch builds a request with a price floor, and a successful auction triggers loading
 * an InterstitialAd. The loaded callback then reports the mediated network and fetch success.
 * ShowAd shows the ad and reports AdWillShow with data built from the auction result, and closing
 * goes through DismissAd, which destroys the ad and reports the dismissal. The most recent request
 * is kept for postbid win or loss notices, and a flag keeps each show from being dismissed twice.
 */
package com.garnolia.brad;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import io.bidmachine.BidMachine;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class BidMachineAdNetwork extends JavaExternalAdNetwork {

    /**
     * The same constant is passed to BidMachine.initialize and reported as the ad unit id in
     * clicks and revenue data.
     */
    public final static String adUnitId = "215";

    private InterstitialAd interstitialAd;
    private InterstitialRequest interstitialRequest;
    private InterstitialRequest.Builder interstitialRequestBuilder;

    private Activity appActivity;

    /**
     * ShowAd sets this flag and DismissAd clears it, so the close callback and an outside dismiss
     * together report only one AdDismissed per show.
     */
    private boolean expectingDismiss = false;

    public static String TAG = "BidMachine";

    public BidMachineAdNetwork(long externalAdNetworkWrapper)
    {
        super(externalAdNetworkWrapper);

        // On an incompatible device the constructor stops here, leaving appActivity and the
        // request builder null; getCreator avoids constructing on such devices.
        if(!IsDeviceCompatible()) {
            Log.i(TAG, "Device sdk version too low, can't use BidMachine ad network.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
            return;
        }

        appActivity = GetActivity();

        BidMachine.setLoggingEnabled(true);
        BidMachine.initialize(appActivity.getApplicationContext(), adUnitId);

        interstitialRequestBuilder = new InterstitialRequest.Builder();
        // One builder is reused for every fetch, and its listener starts the load step when an
        // auction succeeds.
        interstitialRequestBuilder.setListener(new RequestListener());

    }

    static JavaExternalAdNetwork.AdNetworkCreator getCreator()
    {
        // Returns null instead of a network on devices below the supported SDK level.
        return externalAdNetworkWrapper -> IsDeviceCompatible() ? new BidMachineAdNetwork(externalAdNetworkWrapper) : null;
    }

    public String GetName()
    {
        return "bidmachine";
    }

    public static boolean IsDeviceCompatible()
    {
        return android.os.Build.VERSION.SDK_INT >= 16; //bidmachine only works on androids 4.1 and up
    }

    public boolean IsInitialized()
    {
        return BidMachine.isInitialized();
    }

    public double GetPrice()
    {
        // The price comes from the loaded ad's auction result, and 0.0 is returned when nothing is
        // loaded.
        if(interstitialAd.isLoaded()) {
            return interstitialAd.getAuctionResult().getPrice();
        }
        return 0.0;
    }

    public void FetchAdWithPriceFloor(double priceFloor)
    {
        FetchBidMachineInterstitial(priceFloor);

        if(!IsDeviceCompatible()) {
            Log.i("BidMachine", "Device sdk version too low, can't use BidMachine ad network.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
        }
    }

    public void FetchAd(String placement)
    {
        FetchAdWithPriceFloor(0.0);
    }

    public void NotifyPostbidLoss(String demandSource, double price)
    {
        // Both postbid notices go to the request most recently built by
        // FetchBidMachineInterstitial.
        interstitialRequest.notifyMediationLoss(demandSource, price);
    }

    public void NotifyPostbidWin()
    {
        interstitialRequest.notifyMediationWin();
    }

    public void ShowAd()
    {
        // AdWillShow is reported only when the ad was actually shown, but expectingDismiss is set
        // either way, so a later DismissAd still reports a dismissal.
        if (interstitialAd.canShow() && interstitialAd.isLoaded())
        {
            interstitialAd.show();
            AdWillShow(DataFromAuctionResult(interstitialAd.getAuctionResult()));
        }

        expectingDismiss = true;
    }

    public void DismissAd()
    {
        // For example, onAdClosed followed by DismissAdOnMainThread destroys the ad and reports
        // the dismissal only once.
        if(expectingDismiss)
        {
            expectingDismiss = false;
            destroyInterstitialAd();
            AdDismissed();
        }
    }

    public boolean IsReady()
    {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    private void FetchBidMachineInterstitial(double price_floor)
    {
        // The floor is attached under the key mediation_price, and FetchAd passes 0.0.
        PriceFloorParams params = new PriceFloorParams().addPriceFloor("mediation_price", price_floor);
        interstitialRequestBuilder.setPriceFloorParams(params);
        // Each fetch builds a fresh request, replacing the one that LoadInterstitialAd and the
        // postbid notices use.
        interstitialRequest = interstitialRequestBuilder.build();
        interstitialRequest.request(appActivity.getApplicationContext());
    }

    private void LoadInterstitialAd()
    {
        // An ad is only loaded from a request that has an auction result and has not expired; any
        // previous ad is destroyed first, and otherwise the fetch is reported as failed.
        if (interstitialRequest.getAuctionResult() != null && !interstitialRequest.isExpired()) {
            destroyInterstitialAd();
            interstitialAd = new InterstitialAd(appActivity.getApplicationContext());
            interstitialAd.setListener(new InterstitialAdListener());
            interstitialAd.load(interstitialRequest);
        }
        else
        {
            AdFetchFailed();
        }
    }

    private void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private String GetMediatedNetworkName(@NonNull InterstitialAd interstitialAd)
    {
        // The auction's demand source is reported as the mediated network name.
        return interstitialAd != null ? interstitialAd.getAuctionResult().getDemandSource() : "none";
    }

    public static void SetGDPRConsent(boolean consent)
    {
        BidMachine.setConsentConfig(consent, "");
    }


    /**
     * Price and demand source come from the auction and the creative format is turned into text.
     * Currency is fixed to USD, and the country and placement fields are set to N/A.
     */
    public JavaExternalAdNetwork.AdRevenueData DataFromAuctionResult(AuctionResult actionResult)
    {
        AdRevenueData data = new AdRevenueData();
        data.revenue = actionResult.getPrice();
        data.currency = "USD";
        data.countryCode = "N/A";
        data.networkName = actionResult.getDemandSource();
        data.adUnitId = adUnitId;
        data.adFormat = actionResult.getCreativeFormat().toString();
        data.placement = "N/A";
        data.networkPlacement = "N/A";
        data.mediator = "BidMachine";
        return data;
    }

    private class InterstitialAdListener implements InterstitialListener
    {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd bidMachineAd)
        {
            // The mediated network name is sent before AdFetchSucceeded.
            MediatedInfoAvailable(GetMediatedNetworkName(bidMachineAd));
            AdFetchSucceeded();
        }

        @Override
        public void onAdLoadFailed(@NonNull InterstitialAd bidMachineAd, @NonNull BMError error)
        {
            // A failed load destroys the ad, so IsReady returns false.
            destroyInterstitialAd();
            AdFetchFailed();
        }

        @Override
        public void onAdImpression(@NonNull InterstitialAd bidMachineAd)
        {
            AdRevenueData data = DataFromAuctionResult(bidMachineAd.getAuctionResult());
            AdRevenue(data);
        }

        @Override
        public void onAdShowFailed(@NonNull InterstitialAd bidMachineAd, @NonNull BMError error)
        {
            // A failed show is reported as a dismissal without destroying the ad or clearing
            // expectingDismiss.
            AdDismissed();
        }

        @Override
        public void onAdClicked(@NonNull InterstitialAd bidMachineAd)
        {
            // The click goes to the shared AppsFlyer click event as network name, format and ad
            // unit id.
            AppsFlyerAdClickEvent.Invoke(GetName(), "Interstitial", adUnitId);
        }

        @Override
        public void onAdExpired(@NonNull InterstitialAd bidMachineAd)
        {
            AdExpired();
        }

        @Override
        public void onAdClosed(@NonNull InterstitialAd bidMachineAd, boolean finished)
        {
            // Closing is routed through DismissAd, so the dismissal is only reported if ShowAd set
            // expectingDismiss.
            DismissAd();
        }
    }

    private class RequestListener implements InterstitialRequest.AdRequestListener
    {
        @Override
        public void onRequestSuccess(@NonNull InterstitialRequest interstitialRequest, @NonNull AuctionResult auctionResult)
        {
            // A won auction moves on to loading the ad, while a failed or expired request ends the
            // fetch as failed.
            LoadInterstitialAd();
        }

        @Override
        public void onRequestFailed(@NonNull InterstitialRequest interstitialRequest, @NonNull BMError error)
        {
            AdFetchFailed();
        }

        @Override
        public void onRequestExpired(@NonNull InterstitialRequest interstitialRequest)
        {
            AdFetchFailed();
        }
    }

}
