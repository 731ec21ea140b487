/*
 * Manages a single MAX banner view laid over the activity's content root and forwards its events
 * to Native. Init must store the activity before Get is called, because construction, sizing and
 * every UI step use that static activity. Get builds the lone instance, which waits for
 * MaxInitializer before creating the view. Show creates the view on demand, attaches it and starts
 * auto refresh, while Hide detaches and destroys it. The static top offset is kept so that a view
 * created later still gets the position last passed to SetTop.
 */
package com.garnolia.brad;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.garnolia.solitaire.lib.Solitaire;
import com.safedk.android.internal.special.SpecialsBridge;

public class BannerAdInterface implements MaxAdViewAdListener
{
    private MaxAdView adView;
    private MaxAd ad;
    private static Activity activity;
    private static int top;
    private static boolean initialized;
    private static BannerAdInterface instance;

    public BannerAdInterface(boolean showAdAfterCreating)
    {
        // The ad view is only created once the MAX SDK reports it is initialized, so Show
        // requested in Get is deferred until then; a view that Show made before then is kept.
        MaxInitializer.Init(activity.getApplicationContext());
        MaxInitializer.getInstance().AddOnInitInterface(() ->
        {
            if (adView == null)
                CreateAd();
            if (showAdAfterCreating)
                Show();
        });
    }

    private void CreateAd()
    {
        adView = new MaxAdView( gen_library_ids.getmax_banner_unitID(), activity);
        adView.setListener(this);
        // The banner spans the full width, and its height from GetBannerHeight is truncated to
        // whole pixels.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)GetBannerHeight()));
        // Reapplies the stored offset, so a SetTop made before the view existed still takes
        // effect.
        SetTop(top);
        adView.setBackgroundColor(0);

        Native.OnBannerAdLoadRequest();

        adView.loadAd();

        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Auto refresh is stopped right after the first load, so refreshing only runs once Show
        // calls startAutoRefresh.
        adView.stopAutoRefresh();
    }

    /**
     * Returns the lone instance and creates it on the first call. On later calls a true argument
     * shows the banner at once instead of waiting for SDK init.
     */
    public static BannerAdInterface Get(boolean showAdAfterCreating)
    {
        if (instance == null)
            instance = new BannerAdInterface(showAdAfterCreating);
        else if(showAdAfterCreating)
            instance.Show();


        return instance;
    }

    public void Hide()
    {
        // Removes and destroys the view and clears the adView field, so a later Show creates and
        // loads a new one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(adView);

                adView.setListener(null);
                SpecialsBridge.maxAdViewDestroy(adView);
                adView = null;
                ad = null;
            }
        });
    }

    public void UpdateOrientation()
    {
    }

    public boolean IsLoaded()
    {
        // True from the last successful load until a load failure or Hide clears ad.
        return ad != null;
    }

    public static float GetBannerHeight()
    {
        // The height is 90 dp on tablets and 50 dp otherwise, converted to pixels with the display
        // density; for example, a phone at density 3.0 gets 150 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Solitaire.IsTablet() ? 90:50, activity.getResources().getDisplayMetrics());
    }

    public static void Init(Activity activity)
    {
        BannerAdInterface.activity = activity;
        initialized = true;
    }

    public static void SetTop(float top)
    {
        // CreateAd reapplies this int copy, so an offset of 12.7 is later set as 12, while an
        // existing view gets 12.7 directly.
        BannerAdInterface.top = (int)top;
        if(instance != null && instance.adView != null)
        {
            instance.adView.setTranslationY(top);
        }
    }

    public void Show()
    {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adView == null)
                    CreateAd();

                // Checking the parent keeps repeated Show calls from adding the same view twice.
                if(adView.getParent() == null)
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);

                adView.startAutoRefresh();
            }
        });
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Banner ad is ready to be shown.
        ad = maxAd;
        Native.OnBannerAdLoaded(new AdInfo(ad), new AdRevenueData(maxAd, activity));
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        String description = GetErrorDescription(error);

        // Banner ad failed to load.
        Native.OnBannerAdLoadFailed(description, adUnitId);
        // Clearing ad makes IsLoaded return false after a failed load.
        ad = null;
    }

    private String GetErrorDescription(MaxError error) {
        // Produces text of the form "code: message | networkCode: networkMessage", joining the MAX
        // error with the mediated network's error.
        String description = String.format("%d: %s | %d: %s", error.getCode(), error.getMessage(),
                error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage());
        return description;
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {

        String description = GetErrorDescription(error);

        // Banner ad failed to display.
        Native.OnBannerAdDisplayFailed(new AdInfo(maxAd), description);
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        Native.OnBannerAdClick(new AdInfo(maxAd));
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
        Native.OnBannerAdExpand(new AdInfo(ad));
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
        Native.OnBannerAdCollapse(new AdInfo(ad));
    }
}
