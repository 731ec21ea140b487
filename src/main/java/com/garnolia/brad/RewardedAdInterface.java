package com.garnolia.brad;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

/**
 * Singleton bridge between the MAX rewarded ad and native code; Init must run before Get, since
 * the constructor reads the static activity.
 */
public class RewardedAdInterface implements MaxRewardedAdListener, MaxAdRevenueListener
{
    private static boolean initialized = false;
    private int retryAttempt;
    /** Set by onUserRewarded, reported and cleared when the ad is hidden. */
    private int reward;
    private MaxRewardedAd rewardedAd;
    private static Activity activity;
    private static boolean rewardedAdCreated = false;

    private static RewardedAdInterface instance = null;

    private void OnAdDisplayed(MaxAd ad) { Native.OnRewardedAdDisplayed(new AdInfo(ad)); }
    private void OnAdFinished(int reward, MaxAd ad, String error_description) { Native.OnRewardedAdFinished(reward, new AdInfo(ad), error_description); }
    private void OnAdLoadFailed(String error_description) { Native.OnRewardedAdLoadFailed(error_description); }
    private void OnAdLoadRequest() { Native.OnRewardedAdLoadRequest(); }
    private void OnAdLoaded(MaxAd ad) { Native.OnRewardedAdLoaded(new AdInfo(ad)); }
    private void OnAdRevenue(MaxAd ad) { Native.OnRewardedAdRevenue(new AdInfo(ad), ad.getRevenue()); }

    public RewardedAdInterface()
    {
        // Throws if Init has not yet stored an activity.
        MaxInitializer.Init(activity.getApplicationContext());
        // The ad is only created once the SDK reports initialization, so rewardedAd stays null
        // until then.
        MaxInitializer.getInstance().AddOnInitInterface(()-> createRewardedAd());
    }

    public static RewardedAdInterface Get()
    {
        if(instance == null) instance = new RewardedAdInterface();
        return instance;
    }

    public static  void Init(Activity activity)
    {
        RewardedAdInterface.activity = activity;
        initialized = true;
    }

    private String description(MaxError error)
    {
        return error.getCode() + ": " + error.getMessage() + " | ad_unit_identifier: " +  gen_library_ids.getmax_rewarded_unitID();
    }

    void createRewardedAd()
    {
        OnAdLoadRequest();
        rewardedAd = MaxRewardedAd.getInstance( gen_library_ids.getmax_rewarded_unitID(), activity );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener( this );
        // Set before loadAd so isReady can query the ad as soon as it exists.
        rewardedAdCreated = true;
        rewardedAd.loadAd();
    }

    //region isReady
    public boolean isReady()
    {
        // Guards against calling isReady before the init callback has created the ad.
        if(rewardedAdCreated) return rewardedAd.isReady();
        return false;
    }
    //endregion

    //region MaxAdListener
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // A display failure is reported as finished with reward 0, then the next ad is preloaded.
        OnAdFinished(0, ad, description(error));
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        OnAdDisplayed(ad);
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // The reward is reported on hide with an empty error text: 1 only when onUserRewarded came
        // first, 0 when the user closed the ad before earning it.
        OnAdFinished(reward, ad, "");
        reward = 0;
        // Rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        OnAdLoadFailed(description(error));

        retryAttempt++;
        // Delay is 2^min(6, attempt) seconds: attempt 1 gives 2 s, 3 gives 8 s, 6 and above stay
        // at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // Handler() binds to the calling thread's looper, so this callback must arrive on a looper
        // thread.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                OnAdLoadRequest();
                rewardedAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        // Resets the backoff so the next failure starts again at 2 seconds.
        retryAttempt = 0;
        OnAdLoaded(maxAd);
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {}
    //endregion

    //region MaxAdRevenueListener
    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        // Rewarded ad revenue paid; forward it to native code.
        OnAdRevenue(ad);
    }
    //endregion

    //region MaxRewardedAdListener
    @Override
    public void onRewardedVideoStarted(final MaxAd maxAd) {}

    @Override
    public void onRewardedVideoCompleted(final MaxAd maxAd) {}

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
    {
        // Rewarded ad was displayed and user should receive the reward
        System.out.println("Rewarded user: " + maxReward.getAmount() + " " + maxReward.getLabel());
        reward = 1;
    }
    //endregion

    public void showAd()
    {
        // Throws if called before the ad has been created.
        rewardedAd.showAd();
    }
}
