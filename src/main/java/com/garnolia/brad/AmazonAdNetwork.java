/*
 * Wraps an Amazon interstitial. The constructor registers the app key, and FetchAd creates and
 * loads an ad only when none is held. The inner listener reports load, failure and dismissal back
 * through the inherited callbacks. The interstitialAd field is shared between the network and its
 * listener, and resetInterstitialAd clears it on failure or dismissal so the next FetchAd starts a
 * new load.
 */
package com.garnolia.brad;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

public class AmazonAdNetwork extends JavaExternalAdNetwork
{
  static JavaExternalAdNetwork.AdNetworkCreator getCreator()
  {
    return new JavaExternalAdNetwork.AdNetworkCreator()
    {
      @Override
      public JavaExternalAdNetwork Create(int wrapper) { return new AmazonAdNetwork(wrapper); }
    };
  }

  public AmazonAdNetwork(int wrapper)
  {
    super(wrapper);
    // The key is set in the constructor, before FetchAd can create any ad.
    AdRegistration.setAppKey(gen_library_ids.getamazon());
  };

  @Override
  public String GetName() { return "amazon"; }

  private InterstitialAd interstitialAd = null;

  @Override
  public void FetchAd()
  {
    Log.d("brad", "AmazonAdNetwork::FetchAd()");
    // While an ad is held, loading or loaded, repeated FetchAd calls do nothing, so this instance
    // has at most one request in flight.
    if (interstitialAd == null)
    {
      interstitialAd = new InterstitialAd(GetActivity());
      interstitialAd.setListener(new MyCustomAdListener(this));
      interstitialAd.loadAd();
    }
  }

  @Override
  public void ShowAd()
  {
    Log.d("brad", "AmazonAdNetwork::ShowAd()");
    AdWillShow();
    interstitialAd.showAd();
  }

  @Override
  public boolean IsReady()
  {
    // Ready means an ad object exists and is no longer loading. A failed load never reaches this
    // state, because the listener resets the field first.
    return (interstitialAd != null) && !interstitialAd.isLoading();
  }

  public void resetInterstitialAd()
  {
    interstitialAd.setListener(null);
    interstitialAd = null;
  }

  class MyCustomAdListener extends DefaultAdListener
  {
    AmazonAdNetwork adNetwork = null;

    public MyCustomAdListener(AmazonAdNetwork n)
    {
      adNetwork = n;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties)
    {
      Log.d("brad", "AmazonAdNetwork::onAdLoaded()");
      adNetwork.AdFetchSucceeded();
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error)
    {
      Log.d("brad", "AmazonAdNetwork::onAdFailedToLoad() errormsg=" + error.getMessage() + " errorcode=" + error.getCode());
      // The reset runs before AdFetchFailed, so any IsReady or FetchAd reached from that callback
      // sees no ad and can start over.
      adNetwork.resetInterstitialAd();
      adNetwork.AdFetchFailed();
    }

    @Override
    public void onAdExpanded(Ad ad)
    {
    }

    @Override
    public void onAdDismissed(Ad ad)
    {
      Log.d("brad", "AmazonAdNetwork::onAdDismissed()");
      adNetwork.resetInterstitialAd();
      adNetwork.AdDismissed();
    }

    @Override
    public void onAdCollapsed(Ad ad)
    {
    }
  };
}
