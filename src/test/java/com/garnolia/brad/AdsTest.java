/*
 * Robolectric tests that drive the ad code through the launched app. They cover the MAX and
 * BidMachine networks made by JavaExternalAdNetwork's creators, MaxAdContainer's choice among
 * units, the banner and rewarded interfaces, fetch timeouts and MaxInitializer. forgetTheStart
 * clears the engine lines recorded during start-up, so each test counts only its own lines. Tests
 * that need a fresh singleton clear its static instance with forget. SDK callbacks are faked with
 * dynamic proxies for MaxError, MaxAd and MaxAdListener. Reports are checked by their order among
 * the engine's lines.
 */
package com.garnolia.brad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.garnolia.solitairefree.Engine;
import com.garnolia.solitairefree.LaunchedTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ads as the engine drives them, through the start's wiring and the ad stand-ins. Each network
 * and ad interface keeps its state in statics, so each is driven by one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends LaunchedTest
{
    @Before
    public void forgetTheStart()
    {
        // Start-up also records engine lines, so clearing them keeps the counts and indexOf
        // limited to this test.
        Engine.clear();
    }

    private static JavaExternalAdNetwork create(String name, long wrapper)
    {
        // Each creator is called in turn until one yields a network of the wanted name, so a
        // network is made for every creator tried.
        for (JavaExternalAdNetwork.AdNetworkCreator creator : JavaExternalAdNetwork.GetAdNetworkCreators()) {
            JavaExternalAdNetwork network = creator.Create(wrapper);
            if (network.GetName().equals(name)) {
                return network;
            }
        }
        throw new AssertionError("no creator for " + name);
    }

    /**
     * getMessage answers "No fill", every int getter answers 204 and anything else answers an
     * empty string, so a rewarded failure line reads 204: No fill.
     */
    private static final MaxError NO_FILL = (MaxError) Proxy.newProxyInstance(MaxError.class.getClassLoader(), new Class<?>[] {MaxError.class},
            (proxy, method, args) -> method.getName().equals("getMessage") ? "No fill" : method.getReturnType() == int.class ? (Object) 204 : "");

    /** Forgets the given singletons, as in a new process. */
    private static void forget(Class<?>... singletons) throws ReflectiveOperationException
    {
        for (Class<?> single : singletons) {
            // Relies on each singleton keeping itself in a static field named instance. set(null,
            // null) clears it, since a static field needs no receiver.
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The index of the first engine line that starts with the given text, or -1. */
    private static int indexOf(String start)
    {
        List<Engine.Call> calls = Engine.calls();
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).line().startsWith(start)) {
                return i;
            }
        }
        // Returns -1 when no line matches, which makes the ordering assertions fail.
        return -1;
    }

    /**
     * Shows the network's ad, checks that the engine got AdWillShow, AdRevenue and AdDismissed in
     * that order, and returns the AdWillShow and AdRevenue lines.
     */
    private static List<String> showAndCheckReports(JavaExternalAdNetwork network, long wrapper)
    {
        network.ShowAdOnMainThread();
        // Waiting for the last report first means the two earlier reports have already been
        // recorded.
        Engine.await("brad.Native.ImplAdDismissed(" + wrapper + ")");
        int willShow = indexOf("brad.Native.ImplAdWillShow(" + wrapper + ", {");
        int revenue = indexOf("brad.Native.ImplAdRevenue(" + wrapper + ", {");
        // willShow >= 0 together with the strict ordering proves that the revenue and dismissed
        // lines are present too.
        assertTrue(willShow >= 0 && willShow < revenue && revenue < indexOf("brad.Native.ImplAdDismissed(" + wrapper + ")"));
        return List.of(Engine.calls().get(willShow).line(), Engine.calls().get(revenue).line());
    }

    @Test
    public void creatorsCoverTheAdNetworksInTheBuild()
    {
        JavaExternalAdNetwork.AdNetworkCreator[] creators = JavaExternalAdNetwork.GetAdNetworkCreators();
        // There are exactly two creators, BidMachine first and MAX second.
        assertEquals(2, creators.length);
        assertTrue(creators[0].Create(1) instanceof BidMachineAdNetwork);
        assertTrue(creators[1].Create(2) instanceof MAXAdNetwork);
    }

    @Test
    public void maxInterstitialFetchesAfterTheAmazonBidAndShowsOnce() throws InterruptedException, ReflectiveOperationException
    {
        JavaExternalAdNetwork max = create("max", 101);
        assertFalse(max.IsReady());
        assertEquals(0, max.GetPrice(), 0);
        max.FetchAdOnMainThread();
        // The fetch reports mediated info before it reports success.
        Engine.await("brad.Native.ImplMediatedInfoAvailable(101, stand-in)");
        Engine.await("brad.Native.ImplAdFetchSucceeded(101)");
        // The bid request is logged once during the fetch.
        assertEquals("the Amazon bid is asked first", 1, ShadowLog.getLogsForTag("DTBAdRequest").size());
        assertTrue(max.IsInitialized());
        assertTrue(max.IsReady());
        // A loaded MAX interstitial is still priced at 0.
        assertEquals(0, max.GetPrice(), 0);

        boolean[] readyElsewhere = new boolean[1];
        // The blocking check has to run off the main thread, so a second thread calls it while
        // this loop idles the main looper, letting the posted work answer.
        Thread engineThread = new Thread(() -> readyElsewhere[0] = max.IsReadyBlockingOnMainThread());
        engineThread.start();
        while (engineThread.isAlive()) {
            Engine.idle();
            // Waits at most 5 ms per turn, so idling continues until the thread ends.
            engineThread.join(5);
        }
        assertTrue(readyElsewhere[0]);

        assertTrue(showAndCheckReports(max, 101).get(0).contains("mediator=Max"));
        // Showing uses up the ad.
        assertFalse(max.IsReady());

        Engine.clear();
        max.ShowAdOnMainThread();
        Engine.drainGlThread();
        // Show with nothing ready does nothing and sends no report.
        assertTrue("nothing ready, nothing shown", Engine.calls().isEmpty());

        // The listener is a non-static inner class, so its constructor takes the MAXAdNetwork as a
        // parameter.
        Constructor<?> listenerOf = Class.forName(MAXAdNetwork.class.getName() + "$InterstitialListener").getDeclaredConstructor(MAXAdNetwork.class);
        listenerOf.setAccessible(true);
        MaxAdListener listener = (MaxAdListener) listenerOf.newInstance(max);
        listener.onAdLoadFailed("YOUR_MAX_AD_UNIT_ID", NO_FILL);
        listener.onAdLoadFailed(gen_library_ids.getmax_unitID(), NO_FILL);
        Engine.await("brad.Native.ImplAdFetchFailed(101)");
        // Draining lets any second failure report arrive, so the count of one shows that only one
        // of the two units' failures reaches the engine.
        Engine.drainGlThread();
        assertEquals("the short-waterfall unit reports no fetch result", 1, Engine.lines("brad.Native.ImplAdFetchFailed(101)").size());
    }

    private static MaxAd loadedAd(String adUnitId, double revenue)
    {
        // Only getRevenue and getAdUnitId are answered. Every other MaxAd method returns null.
        return (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[] {MaxAd.class},
                (proxy, method, args) -> method.getName().equals("getRevenue") ? (Object) revenue
                        : method.getName().equals("getAdUnitId") ? adUnitId : null);
    }

    @Test
    public void containerChoosesTheMostValuableReadyUnit()
    {
        MaxAdContainer container = new MaxAdContainer();
        List<String> shown = new ArrayList<>();
        for (String unit : new String[] {"unit-a", "unit-b"}) {
            MaxInterstitialAd ad = new MaxInterstitialAd(unit, AppLovinSdk.getInstance(activity), activity);
            ad.setListener((MaxAdListener) Proxy.newProxyInstance(MaxAdListener.class.getClassLoader(),
                    new Class<?>[] {MaxAdListener.class}, (proxy, method, args) -> {
                        // Load callbacks carry the unit ID as a string and display callbacks carry
                        // a MaxAd, so the ID is taken from whichever arrives.
                        String id = args[0] instanceof MaxAd ? ((MaxAd) args[0]).getAdUnitId() : (String) args[0];
                        if (method.getName().equals("onAdLoaded")) {
                            // unit-b pays more than unit-a, 0.005 against 0.002.
                            container.SetLoadedAd(loadedAd(id, id.equals("unit-a") ? 0.002 : 0.005));
                        } else if (method.getName().equals("onAdDisplayed")) {
                            shown.add(id);
                        }
                        return null;
                    }));
            container.AddInterstitial(ad);
        }
        assertFalse(container.isReady());
        container.FetchAd();
        Engine.idle();
        // One FetchAd counts as a single fetch, even though it loads both units.
        assertEquals(1, container.GetNumFetches());
        // The price is the highest stored revenue among the units.
        assertEquals(0.005, container.GetPrice(), 0);

        container.ShowAd();
        Engine.idle();
        // ShowAd shows the most valuable ready unit, and the price then falls to the remaining
        // unit's 0.002.
        assertEquals(List.of("unit-b"), shown);
        assertEquals(0.002, container.GetPrice(), 0);

        container.resetLoadedAds();
        assertTrue("a ready unit with no stored ad is priced at 0", container.isReady());
        assertEquals(0, container.GetPrice(), 0);
        // A loaded ad whose unit is not in the container is refused.
        assertFalse(container.SetLoadedAd(loadedAd("unit-c", 1)));
        container.RemoveInterstitial("unit-a");
        assertFalse(container.containsAdWithID("unit-a"));
        // After unit-b was shown, unit-a was the only ready unit left, so removing it leaves none.
        assertFalse(container.isReady());
    }

    @Test
    public void bidMachineInterstitialWinsAtTheFloorAndReportsItsShow()
    {
        JavaExternalAdNetwork bidMachine = create("bidmachine", 202);
        // Filling at the floor makes 1.5 the ad's price.
        bidMachine.FetchAdWithPriceFloorOnMainThread(1.5);
        Engine.await("brad.Native.ImplMediatedInfoAvailable(202, stand-in)");
        Engine.await("brad.Native.ImplAdFetchSucceeded(202)");
        assertTrue(bidMachine.IsReady());
        assertEquals(1.5, bidMachine.GetPrice(), 0);

        bidMachine.NotifyPostbidWin();
        bidMachine.NotifyPostbidLoss("max", 2.0);
        // Win and loss notices are logged in call order, and the loss includes the winning network
        // and its price.
        assertEquals("mediation win", ShadowLog.getLogsForTag("BidMachine").get(0).msg);
        assertEquals("mediation loss to max at 2.0", ShadowLog.getLogsForTag("BidMachine").get(1).msg);

        // The revenue report carries the floor price.
        assertTrue(showAndCheckReports(bidMachine, 202).get(1).contains("revenue=1.5"));
        assertFalse(bidMachine.IsReady());
    }

    private MaxAdView bannerOnScreen()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof MaxAdView) {
                return (MaxAdView) child;
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsShowsMovesAndHides() throws ReflectiveOperationException
    {
        BannerAdInterface banner = BannerAdInterface.Get(true);
        Engine.await("brad.Native.ImplOnBannerAdLoadRequest()");
        // await returns the matched line, so its fields can be checked.
        assertTrue(Engine.await("brad.Native.ImplOnBannerAdLoaded(").contains("networkName=stand-in"));
        assertTrue(banner.IsLoaded());
        MaxAdView view = bannerOnScreen();
        // At the default density, 50 dp is 50 px.
        assertEquals(50, view.getLayoutParams().height);

        BannerAdInterface.SetTop(120);
        // SetTop moves the view by translation rather than through layout.
        assertEquals(120, view.getTranslationY(), 0);
        banner.Hide();
        Engine.idle();
        // Hide takes the view off the content view and marks the banner unloaded, but the height
        // can still be read.
        assertNull(bannerOnScreen());
        assertFalse(banner.IsLoaded());
        assertEquals(50, BannerAdInterface.GetBannerHeight(), 0);

        Engine.clear();
        assertEquals(banner, BannerAdInterface.Get(true));
        Engine.await("brad.Native.ImplOnBannerAdLoadRequest()");
        Engine.await("brad.Native.ImplOnBannerAdLoaded(");
        assertTrue(banner.IsLoaded());
        assertNotNull(bannerOnScreen());
        // Get returns the same interface, but a fresh view replaces the one that Hide removed.
        assertNotEquals("a new view comes back after Hide", view, bannerOnScreen());

        banner.Hide();
        Engine.idle();
        // Clearing these singletons imitates a new process, so Get(false) below builds a banner
        // before the SDK has initialised.
        forget(AppLovinSdk.class, MaxInitializer.class, BannerAdInterface.class);
        Engine.clear();
        BannerAdInterface early = BannerAdInterface.Get(false);
        early.Show();
        Engine.await("brad.Native.ImplOnBannerAdLoaded(");
        Engine.idle();
        // A single load request shows that the early Show was held and loaded once, and not again
        // after initialisation.
        assertEquals("a view shown before the SDK is initialised is kept", 1, Engine.lines("brad.Native.ImplOnBannerAdLoadRequest()").size());
        early.Hide();
        Engine.idle();
        assertNull(bannerOnScreen());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void bannerIsTallerOnATablet()
    {
        // On a tablet-width xhdpi screen the banner is 90 dp, which is 180 px at density 2.
        assertEquals(90 * 2, BannerAdInterface.GetBannerHeight(), 0);
    }

    @Test
    public void rewardedAdLoadsShowsRewardsLoadsTheNextAndRetriesFailedLoads()
    {
        RewardedAdInterface rewarded = RewardedAdInterface.Get();
        Engine.await("brad.Native.ImplOnRewardedAdLoadRequest()");
        Engine.await("brad.Native.ImplOnRewardedAdLoaded({");
        assertTrue(rewarded.isReady());

        Engine.clear();
        rewarded.showAd();
        Engine.await("brad.Native.ImplOnRewardedAdLoaded({");
        int displayed = indexOf("brad.Native.ImplOnRewardedAdDisplayed({");
        int revenue = indexOf("brad.Native.ImplOnRewardedAdRevenue({");
        int finished = indexOf("brad.Native.ImplOnRewardedAdFinished(1, {");
        // A completed show reports displayed, then revenue, then finished with 1, and only after
        // that loads the next ad.
        assertTrue(displayed >= 0 && displayed < revenue && revenue < finished
                && finished < indexOf("brad.Native.ImplOnRewardedAdLoaded({"));
        // The finished line ends with an empty last argument.
        assertTrue(Engine.calls().get(finished).line().endsWith("}, )"));
        assertTrue(rewarded.isReady());

        Engine.clear();
        rewarded.onAdHidden(loadedAd("YOUR_MAX_REWARDED_UNIT_ID", 0));
        // Hiding without a reward reports finished with 0 and still loads the next ad.
        assertTrue("closed before the reward", Engine.await("brad.Native.ImplOnRewardedAdFinished(").startsWith("brad.Native.ImplOnRewardedAdFinished(0, {"));
        Engine.await("brad.Native.ImplOnRewardedAdLoaded({");

        Engine.clear();
        for (int i = 0; i < 7; i++) {
            rewarded.onAdLoadFailed("YOUR_MAX_REWARDED_UNIT_ID", NO_FILL);
        }
        Engine.drainGlThread();
        // Each failure line joins the code, the message and the unit ID.
        assertEquals(7, Engine.lines("brad.Native.ImplOnRewardedAdLoadFailed(204: No fill | ad_unit_identifier: YOUR_MAX_REWARDED_UNIT_ID)").size());
        // Seven failures in a row retry after 2, 4, 8, 16, 32, 64 and 64 seconds.
        long[] seconds = {2, 4, 8, 16, 32, 64};
        int[] retries = {1, 2, 3, 4, 5, 7};
        for (int i = 0; i < seconds.length; i++) {
            // idleMainLooper advances time by a span, so each step subtracts the time already
            // passed to land 1 ms before the next retry time. For i = 2 it idles 8000 - 1 - 4000 =
            // 3999 ms.
            long elapsed = i == 0 ? 0 : seconds[i - 1] * 1000;
            ShadowLooper.idleMainLooper(seconds[i] * 1000 - 1 - elapsed, TimeUnit.MILLISECONDS);
            Engine.drainGlThread();
            // Just before each deadline, the count is still the previous one.
            assertEquals(i == 0 ? 0 : retries[i - 1], Engine.lines("brad.Native.ImplOnRewardedAdLoadRequest()").size());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Engine.drainGlThread();
            // Delays count from the failures at time 0. So by 64 s both the sixth and the seventh
            // retry, each capped at 64, have fired, which gives 7.
            assertEquals("retries by " + seconds[i] + " s", retries[i], Engine.lines("brad.Native.ImplOnRewardedAdLoadRequest()").size());
        }
    }

    @Test
    public void adFetchTimeoutIsCheckedAfterTheTimeoutAndConsentReachesTheSdk()
    {
        Brad.AdFetchStarted(3, 9);
        // The first argument is the timeout in seconds and the second is the ID passed back, as
        // the 3000 ms boundary and the (9) line show.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        Engine.drainGlThread();
        assertTrue(Engine.lines("brad.Native.ImplCheckForAdFetchTimeout").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(Engine.awaitCall("brad.Native.ImplCheckForAdFetchTimeout(9)").onGlThread());

        Brad.SetGDPRConsent(true);
        // Consent is passed on as the AppLovin SDK's user-consent setting.
        assertEquals("user consent true", ShadowLog.getLogsForTag("AppLovinSdk").get(0).msg);
    }

    @Test
    public void maxInitializerRunsEarlyCallbacksOnceAfterTheSdkIsInitialised() throws ReflectiveOperationException
    {
        // As in a new process: no SDK instance and no initializer yet.
        forget(AppLovinSdk.class, MaxInitializer.class);
        // Init starts SDK initialisation. Callbacks added before it finishes wait for it.
        MaxInitializer.Init(activity);
        int[] early = new int[1];
        MaxInitializer.getInstance().AddOnInitInterface(() -> early[0]++);
        assertEquals(0, early[0]);
        Engine.idle();
        // Idling lets initialisation finish, which runs the early callback once.
        assertEquals(1, early[0]);

        int[] late = new int[1];
        MaxInitializer.getInstance().AddOnInitInterface(() -> late[0]++);
        // After initialisation, a callback added is run at once, inside the call.
        assertEquals("once initialised, at once", 1, late[0]);
        Engine.idle();
        // More idling does not run the early callback again.
        assertEquals(1, early[0]);
    }
}
