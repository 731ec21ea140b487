/*
 * Plugs AppLovin MAX interstitials, with an Amazon bid attached to the first load, into the
 * JavaExternalAdNetwork interface the rest of the program drives. The constructor builds a static
 * list of ad unit IDs and sets up the SDKs. The first FetchAd turns that list into units inside a
 * shared static MaxAdContainer, asks Amazon for a bid, and then loads every unit. SDK callbacks
 * come back through InterstitialListener and RevenueListener, which record loaded ads in the
 * container and pass fetch, show, dismiss and revenue events to the base class. IsReady, GetPrice
 * and ShowAd defer to the container, which picks the ready unit with the highest reported revenue.
 */
package com.garnolia.brad;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.ArrayList;

public class MAXAdNetwork extends JavaExternalAdNetwork {
    public static String TAG = "MAX";
    private static final String AD_UNIT_ID_SHORT_WATERFALL = "YOUR_MAX_AD_UNIT_ID";

    private static MaxInterstitialAd interstitialAd;
    /**
     * Shared by every instance; it holds one unit per ad unit ID and the count of fetches.
     */
    private static MaxAdContainer maxAdContainer = new MaxAdContainer();

    /**
     * Static, so each constructed instance appends its IDs again; the containsAdWithID check in
     * FetchAd keeps duplicates from becoming extra units.
     */
    private static ArrayList<String> adUnitIds = new ArrayList<>();
    /**
     * Static, so only the first FetchAd across all instances creates units and sends the Amazon
     * request, and the listeners stay bound to that instance.
     */
    private static boolean isFirstLoad = true;

    public MAXAdNetwork(long cppInstance)
    {
        super(cppInstance);

        // Returning here leaves adUnitIds unchanged and the SDKs unconfigured; getCreator already
        // refuses such devices, so this check only matters when the class is constructed directly.
        if (!IsDeviceCompatible()) {
            Log.i(TAG, "Device sdk version too low, can't use MAX ad network.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
            return;
        }

        // The short-waterfall unit is added before the regular one, and only when
        // Brad.UseShortWaterfall(0) is true; FetchAd may drop it later.
        if(Brad.UseShortWaterfall(0))
        {
            adUnitIds.add(AD_UNIT_ID_SHORT_WATERFALL);
        }

        adUnitIds.add(gen_library_ids.getmax_unitID());

        // Init must run before getInstance, which returns null until then.
        MaxInitializer.Init(GetActivity().getApplicationContext());
        MaxInitializer.getInstance().AddOnInitInterface(() -> {

        });

        Brad.UpdatePrivacyPreferences();

        // Amazon is given the MAX network info and MRAID versions 1.0 to 3.0 under a custom policy
        // before any DTBAdRequest is made in FetchAd.
        AdRegistration.getInstance(gen_library_ids.getamazon_appId(), GetActivity());
        AdRegistration.setAdNetworkInfo(
                new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(
                new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    /**
     * Converts each paid impression with DataFromImpression and passes it to the base class as
     * revenue.
     */
    private class RevenueListener implements MaxAdRevenueListener {
        public void onAdRevenuePaid(final MaxAd ad) {
            final AdRevenueData revenueInfo = DataFromImpression(ad);
            MAXAdNetwork.this.AdRevenue(revenueInfo);
        }
    }

    /**
     * One instance per unit; as an inner class it reports to the MAXAdNetwork that created the
     * units.
     */
    private class InterstitialListener implements MaxAdListener {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Storing the MaxAd gives that unit a price, its revenue, which the container uses to
            // choose the most valuable ad.
            maxAdContainer.SetLoadedAd(ad);

            // The short-waterfall unit does not report fetch results.
            if(!ad.getAdUnitId().equals(AD_UNIT_ID_SHORT_WATERFALL)) {
                MediatedInfoAvailable(GetMediatedNetworkName(ad));
                AdFetchSucceeded();
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            AppsFlyerAdViewEvent.Invoke(ad.getNetworkName(), "Interstitial", ad.getAdUnitId());

            // AdWillShow carries the same kind of revenue record that AdRevenue reports.
            AdRevenueData revenueData = DataFromImpression(ad);
            MAXAdNetwork.this.AdWillShow(revenueData);
            // Arms DismissAd so the hide callback that follows produces at most one AdDismissed
            // for this display.
            expectingDismiss = true;
        }
        @Override
        public void onAdHidden(final MaxAd ad) {
            MAXAdNetwork.this.DismissAd();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            AppsFlyerAdClickEvent.Invoke(ad.getNetworkName(), "Interstitial", ad.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // The short-waterfall unit does not report fetch results, as in onAdLoaded.
            if(!adUnitId.equals(AD_UNIT_ID_SHORT_WATERFALL)) {
                MAXAdNetwork.this.AdFetchFailed();
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // Clearing the stored loaded ads drops every unit's price to 0 until the units load
            // again.
            maxAdContainer.resetLoadedAds();

            // Treat a display failure as a dismissal.
            MAXAdNetwork.this.AdDismissed();
        }
    }

    private AppLovinSdk GetAppLovinSdkInstance() {
        return AppLovinSdk.getInstance(gen_library_ids.getapplovin(),
                new AppLovinSdkSettings(GetActivity().getApplicationContext()),
                GetActivity());
    }

    /**
     * Returns "none" for a null ad, otherwise the name of the network that filled it.
     */
    private String GetMediatedNetworkName(@NonNull MaxAd ad) {
        String result = "none";
        if(ad!=null)
        {
            result = ad.getNetworkName();
        }

        return result;
    }

    /**
     * Requires API level 16 (Jelly Bean) or higher.
     */
    public static boolean IsDeviceCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void SetGDPRConsent(boolean isConsented) {
        AppLovinPrivacySettings.setHasUserConsent(isConsented, GetActivity());
    }

    /**
     * Currency is fixed to USD and the mediator to Max, and the country code comes from the SDK
     * configuration rather than from the ad.
     */
    public AdRevenueData DataFromImpression(final MaxAd ad) {
        AdRevenueData revenueData = new AdRevenueData();
        revenueData.revenue = ad.getRevenue();
        revenueData.currency = "USD";
        revenueData.adFormat = ad.getFormat().getLabel();
        revenueData.adUnitId = ad.getAdUnitId();
        revenueData.placement = ad.getPlacement();
        revenueData.networkPlacement = ad.getNetworkPlacement();
        revenueData.countryCode = AppLovinSdk.getInstance(GetActivity().getApplicationContext()).getConfiguration().getCountryCode();
        revenueData.networkName = ad.getNetworkName();
        revenueData.mediator = "Max";
        return revenueData;
    }

    @Override
    public boolean IsInitialized() {
        return AppLovinSdk.getInstance(GetActivity()).isInitialized();
    }

    @Override
    public void FetchAdWithPriceFloor(double priceFloor) {

    }

    @Override
    public void FetchAd(final String placementId) {

        // Once UseShortWaterfall returns false for the current fetch count, the short-waterfall
        // unit is removed. Units are only built on the first load, so the removal is permanent.
        // Before that load the container is empty and this does nothing.
        if(!Brad.UseShortWaterfall(maxAdContainer.GetNumFetches())) {
            maxAdContainer.RemoveInterstitial(AD_UNIT_ID_SHORT_WATERFALL);
        }

        if (IsDeviceCompatible()) {
            // Clears prices from the previous round so GetPrice reflects only ads from this load.
            maxAdContainer.resetLoadedAds();

            if(isFirstLoad)
            {
                isFirstLoad = false;

                for (String adUnitId : adUnitIds) {

                    // Skips IDs that already have a unit, for example when the constructor ran
                    // twice and listed the regular ID twice.
                    if(!maxAdContainer.containsAdWithID(adUnitId)) {
                        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId, GetAppLovinSdkInstance(), GetActivity());
                        interstitialAd.setListener(new InterstitialListener());
                        interstitialAd.setRevenueListener(new RevenueListener());

                        maxAdContainer.AddInterstitial(interstitialAd);
                    }
                }

                // Requests a 320x480 Amazon video bid. On success or failure the result is
                // attached to every unit under its own key, and only then are all units loaded, so
                // the first load waits for Amazon.
                DTBAdRequest loader = new DTBAdRequest();
                loader.setSizes( new DTBAdSize.DTBVideo(320, 480, gen_library_ids.getamazon_unitID()) );
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        maxAdContainer.SetLocalExtraParameter("amazon_ad_error", adError);
                        maxAdContainer.FetchAd();
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        maxAdContainer.SetLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        maxAdContainer.FetchAd();
                    }
                });
            }
            else {
                // Later fetches reload every unit without a new Amazon request.
                maxAdContainer.FetchAd();
            }
        } else {
            Log.i(TAG, "Device sdk version too low, can't use MAX ad network.  Sdk Level = " + Integer.toString(android.os.Build.VERSION.SDK_INT));
        }
    }

    @Override
    public void NotifyPostbidWin() {

    }

    @Override
    public void NotifyPostbidLoss(String winningBid, double price) {

    }

    @Override
    public boolean IsReady()
    {
        return maxAdContainer.isReady();
    }

    @Override
    public double GetPrice() {
        // Returns 0.0 unless some unit is ready; for example, ready units with revenue 0.002 and
        // 0.005 give 0.005.
        if(maxAdContainer.isReady()) {
            return maxAdContainer.GetPrice();
        }
        else {
            return 0.0;
        }
    }

    @Override
    public void ShowAd() {
        maxAdContainer.ShowAd();
    }

    @Override
    public void DismissAd() {
        // Prevents a second AdDismissed for the same display; onAdDisplayed sets the flag.
        if (expectingDismiss) {
            expectingDismiss = false;
            AdDismissed();
        }
    }

    @Override
    public String GetName() {
        return "max";
    }

    private boolean expectingDismiss = false;

    static AdNetworkCreator getCreator() {
        // Returns null on devices below API 16, so no instance is made there.
        return cppInstance -> IsDeviceCompatible() ? new MAXAdNetwork(cppInstance) : null;
    }
};
