/*
 * Provides the base for ad networks driven from native code. Each instance holds the native
 * wrapper handle it received, and its protected Ad* methods pass that handle to Native for every
 * lifecycle event. The static activity must be set with Init before networks are built, because
 * subclasses such as BidMachineAdNetwork read it in their constructors. The OnMainThread helpers
 * post the abstract operations to the main looper. When a fetch or show cannot be posted, it is
 * reported as failed or dismissed. IsReadyBlockingOnMainThread lets another thread wait briefly
 * for IsReady to run on the main thread.
 */
package com.garnolia.brad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garnolia.brad.java_events.JavaEvent3;

public abstract class JavaExternalAdNetwork
{
    public interface AdNetworkCreator
    {
        JavaExternalAdNetwork Create(long externalAdNetworkWrapper);
    }

    /**
     * Handle of the native wrapper, passed back in each Native callback.
     */
    private long externalAdNetworkWrapper;
    private static Activity activity;

    /**
     * Built once when the class loads, from gen_ad_creators.
     */
    private static AdNetworkCreator[] adNetworkCreators = gen_ad_creators.makeAdNetworkCreators();

    /**
     * These events are static, so every network shares the same two.
     */
    public static JavaEvent3<String, String, String> AppsFlyerAdViewEvent = new JavaEvent3<>();
    public static JavaEvent3<String, String, String> AppsFlyerAdClickEvent = new JavaEvent3<>();

    public JavaExternalAdNetwork(long externalAdNetworkWrapper)
    {
        this.externalAdNetworkWrapper = externalAdNetworkWrapper;
    }


    public static AdNetworkCreator[] GetAdNetworkCreators()
    {
        return adNetworkCreators;
    }

    public static class AdRevenueData
    {
        public String countryCode;
        public String networkName;
        public String adUnitId;
        public String adFormat;
        public String placement;
        public String networkPlacement;
        public String currency;
        public double revenue;
        public String mediator;
    }

    public abstract void FetchAdWithPriceFloor(double priceFloor);
    public abstract boolean IsReady();
    public abstract boolean IsInitialized();
    public abstract double GetPrice();
    public abstract void DismissAd();
    public abstract void NotifyPostbidLoss(String demandSourceName, double priceFloor);
    public abstract void NotifyPostbidWin();
    public abstract void ShowAd();
    public abstract String GetName();
    public abstract void FetchAd(String placement);

    protected static String GetStringFromId(int id)
    {
        return activity.getResources().getString(id);
    }

    protected static Activity GetActivity()
    {
        return activity;
    }

    public static void Init(Activity activity)
    {
        JavaExternalAdNetwork.activity = activity;
    }

    private boolean PostToMainThread(Runnable action)
    {
        // Returns Handler.post's result, which is false when the main looper cannot accept the
        // task.
        return new Handler(Looper.getMainLooper()).post(action);
    }

    public void DismissAdOnMainThread()
    {
        PostToMainThread(new Runnable() {
            @Override
            public void run() {
                DismissAd();
            }
            }
        );
    }

    public void FetchAdOnMainThreadWithPlacement(final String placement)
    {
        if(!PostToMainThread(new Runnable() {
            @Override
            public void run() {
                FetchAd(placement);
            }
        })) {
            // If posting fails, the fetch is reported as failed at once.
            AdFetchFailed();
        }
    }

    public void FetchAd()
    {
        FetchAd("");
    }

    public void FetchAdOnMainThread()
    {
        if(!PostToMainThread(new Runnable() {
            @Override
            public void run() {
                FetchAd();
            }
        }))
        {
            AdFetchFailed();
        }
    }

    public void FetchAdWithPriceFloorOnMainThread(final double priceFloor)
    {
        PostToMainThread(new Runnable() {
            @Override
            public void run() {
                FetchAdWithPriceFloor(priceFloor);
            }
        });
    }

    public void GetPriceOnMainThread()
    {
        // The price is computed on the main thread and discarded, so the caller gets nothing back.
        PostToMainThread(new Runnable() {
            @Override
            public void run() {
                GetPrice();
            }
        });
    }

    /**
     * Being synchronized, concurrent callers on one instance wait one after another.
     */
    public synchronized boolean IsReadyBlockingOnMainThread()
    {
        // On the main thread IsReady runs directly, because waiting there for a task posted to
        // that same thread would stall until the timeout.
        if(Looper.myLooper() == Looper.getMainLooper())
            return IsReady();
        Object lock = new Object();
        LockedTask isReadyBlock = new LockedTask(lock) {
            @Override
            public boolean compute() {
                return IsReady();
            }
        };

        synchronized (lock)
        {
            // Returns false when the task cannot be posted.
            if(!new Handler(Looper.getMainLooper()).post(isReadyBlock))
                return false;

            try
            {
                // Waits at most 1000 ms, and the value returned is whatever the task's result
                // field holds at that point.
                lock.wait(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return isReadyBlock.result;
    }

    public void ShowAdOnMainThread()
    {
         if(!PostToMainThread(new Runnable() {
            @Override
            public void run() {
                ShowAd();
            }
         }))
         {
            // A show that cannot be posted is reported as dismissed.
            AdDismissed();
         }
    }

    protected void AdFetchSucceeded()
    {
        Native.AdFetchSucceeded(externalAdNetworkWrapper);
    }

    protected void AdFetchFailed()
    {
        Native.AdFetchFailed(externalAdNetworkWrapper);
    }

    protected void AdWillShow(JavaExternalAdNetwork.AdRevenueData adRevenueData)
    {
        Native.AdWillShow(externalAdNetworkWrapper, adRevenueData);
    }

    protected void AdDismissed()
    {
        Native.AdDismissed(externalAdNetworkWrapper);
    }



    protected void AdRevenue(AdRevenueData adRevenueData)
    {
        Native.AdRevenue(externalAdNetworkWrapper, adRevenueData);
    }



    protected void MediatedInfoAvailable(String mediatedNetworkName)
    {
        Native.MediatedInfoAvailable(externalAdNetworkWrapper, mediatedNetworkName );
    }

    protected void AdExpired()
    {
        Native.AdExpired(externalAdNetworkWrapper);
    }
}
