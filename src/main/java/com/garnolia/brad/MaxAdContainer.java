/*
 * Keeps one AdUnit per MAX interstitial, pairing the SDK ad object with the last MaxAd reported as
 * loaded for it, and chooses among the units by price. Readiness comes from the SDK ad, while
 * price comes from the stored MaxAd's revenue, so a ready unit with no stored ad counts as 0.
 * FetchAd loads every unit and counts the calls, and ShowAd shows the ready unit with the highest
 * revenue.
 */
package com.garnolia.brad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashSet;
import java.util.Set;

public class MaxAdContainer {
    /**
     * AdUnit doesn't override equals or hashCode, so the set holds distinct objects by identity
     * and iterates in no fixed order; callers check containsAdWithID to keep IDs unique.
     */
    private Set<AdUnit> AdUnitSet = new HashSet<>();
    /**
     * Incremented on each FetchAd; MAXAdNetwork passes it to Brad.UseShortWaterfall.
     */
    private int numFetches = 0;

    /**
     * Returns the ready unit with the strictly highest price, or null if none is ready; on a tie,
     * the first one iterated wins.
     */
    private AdUnit GetMostValuableAd()
    {
        AdUnit result = null;

        for(AdUnit ad: AdUnitSet) {
            if(ad.isReady()) {
                if(result == null ||
                        ad.getPrice() > result.getPrice()) {
                    result = ad;
                }
            }
        }

        return result;
    }

    public void AddInterstitial(MaxInterstitialAd interstitialAd)
    {
        AdUnit adUnit = new AdUnit(interstitialAd, null);
        AdUnitSet.add(adUnit);
    }

    public void FetchAd()
    {
        numFetches++;

        for(AdUnit adUnit: AdUnitSet) {
            adUnit.fetch();
        }
    }

    public int GetNumFetches()
    {
        return numFetches;
    }

    public double GetPrice()
    {
        return GetMostValuableAd() == null ? 0f: GetMostValuableAd().getPrice();
    }

    public void RemoveInterstitial(String adUnitId)
    {
        AdUnit adUnit = null;

        for(AdUnit ad : AdUnitSet) {
            if(ad.getAdUnitId().equals(adUnitId)) {
                adUnit = ad;
                break;
            }
        }

        if(adUnit != null) {
            AdUnitSet.remove(adUnit);
        }
    }

    /**
     * Returns false when no unit has the ad's ID, for example after its unit was removed; the ad
     * is then not recorded.
     */
    public boolean SetLoadedAd(MaxAd ad)
    {
        for(AdUnit adUnit : AdUnitSet) {
            if(adUnit.getAdUnitId().equals(ad.getAdUnitId())) {
                adUnit.setLoadedAd(ad);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the key on the SDK ad of every unit, so all units carry the same Amazon result.
     */
    public void SetLocalExtraParameter(String key, Object value)
    {
        for(AdUnit adUnit : AdUnitSet)
        {
            adUnit.ad.setLocalExtraParameter(key, value);
        }
    }

    /**
     * Does nothing when no unit is ready.
     */
    public void ShowAd()
    {
        if (isReady())
        {
            if(GetMostValuableAd() != null) {
                GetMostValuableAd().show();
            }
        }
    }

    public boolean containsAdWithID(String ID)
    {
        for (AdUnit adUnit : AdUnitSet)
        {
            if(adUnit.getAdUnitId().equals(ID)) {
                return true;
            }
        }
        return false;
    }

    public boolean isReady()
    {
        for (AdUnit adUnit : AdUnitSet)
        {
            if (adUnit.isReady())
            {
                return true;
            }
        }
        return false;
    }

    public void resetLoadedAds()
    {
        for (AdUnit adUnit : AdUnitSet)
        {
            adUnit.setLoadedAd(null);
        }
    }

    private class AdUnit
    {
        private MaxInterstitialAd ad;
        private MaxAd loaded_ad;

        public AdUnit(MaxInterstitialAd interstitialAd, MaxAd loadedAd)
        {
            this.ad = interstitialAd;
            this.loaded_ad = loadedAd;
        }

        public String getAdUnitId()
        {
            return ad.getAdUnitId();
        }

        public double getPrice()
        {
            // 0 until a loaded ad is recorded, and again after resetLoadedAds clears it.
            return loaded_ad == null ? 0f: loaded_ad.getRevenue();
        }

        public boolean isReady()
        {
            return this.ad.isReady();
        }

        public boolean setLoadedAd(MaxAd loadedAd)
        {
            loaded_ad = loadedAd;
            return true;
        }

        public void fetch()
        {
            ad.loadAd();
        }

        public void show()
        {
            ad.showAd();
        }
    }
}
