/*
 * Passes ad events from Java into native code. Each public method wraps its arguments in a
 * Runnable handed to ThreadHelper.runJavaOnGLThread. That Runnable calls the matching private
 * native Impl method while holding ThreadHelper.syncObject, so native handlers run on the GL
 * thread and never overlap other code that holds the same lock. Interstitial events carry the
 * cppInstance handle passed in by the caller, while banner and rewarded events carry only ad data.
 */
package com.garnolia.brad;

import com.garnolia.bb.ThreadHelper;

public class Native {
    /**
     * Parameters are final so the anonymous Runnable can capture them; they reach native code when
     * the Runnable runs.
     */
    public static void AdDismissed(final long cppInstance) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                // Taking syncObject inside the Runnable, rather than around the post, means the
                // calling thread never waits on this lock here.
                synchronized (ThreadHelper.syncObject) {
                    ImplAdDismissed(cppInstance);
                }
            }
        });
    }

    /**
     * Same pattern as AdDismissed, used to report an expired ad.
     */
    public static void AdExpired(final long cppInstance) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplAdExpired(cppInstance);
                }
            }
        });
    }

    /**
     * Fetch failure and fetch success reach native code through separate entry points.
     */
    public static void AdFetchFailed(final long cppInstance) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplAdFetchFailed(cppInstance);
                }
            }
        });
    }

    public static void AdFetchSucceeded(final long cppInstance) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplAdFetchSucceeded(cppInstance);
                }
            }
        });
    }

    /**
     * The Runnable holds the same AdRevenueData reference, so changes made to it before the
     * Runnable runs reach native code.
     */
    public static void AdRevenue(final long cppInstance, final JavaExternalAdNetwork.AdRevenueData adRevenueData) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplAdRevenue(cppInstance, adRevenueData);
                }
            }
        });
    }

    /**
     * Takes the same kind of revenue record as AdRevenue; MAXAdNetwork sends it when an
     * interstitial is displayed.
     */
    public static void AdWillShow(final long cppInstance, final JavaExternalAdNetwork.AdRevenueData adRevenueData) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplAdWillShow(cppInstance, adRevenueData);
                }
            }
        });
    }


    /**
     * Only passes the handle on; any timeout logic lives in the native implementation.
     */
    public static void CheckForAdFetchTimeout(final long cppInstance) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplCheckForAdFetchTimeout(cppInstance);
                }
            }
        });
    }

    /**
     * Passes the mediated network name unchanged, for example "none" when MAXAdNetwork had no ad
     * to read it from.
     */
    public static void MediatedInfoAvailable(final long cppInstance, final String mediationNetworkName) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplMediatedInfoAvailable(cppInstance, mediationNetworkName);
                }
            }
        });
    }


    /**
     * Banner events carry no cppInstance, so native code receives only the AdInfo describing the
     * ad.
     */
    public static void OnBannerAdClick(final AdInfo adInfo) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdClick(adInfo);
                }
            }
        });
    }

    public static void OnBannerAdCollapse(final AdInfo adInfo) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdCollapse(adInfo);
                }
            }
        });
    }

    /**
     * The error text is passed to native code as the second argument.
     */
    public static void OnBannerAdDisplayFailed(final AdInfo adInfo, final String error) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdDisplayFailed(adInfo, error);
                }
            }
        });
    }

    public static void OnBannerAdExpand(final AdInfo adInfo) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdExpand(adInfo);
                }
            }
        });
    }


    /**
     * Load failures pass two strings and no AdInfo.
     */
    public static void OnBannerAdLoadFailed(final String bannerInfo, final String errorCode) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdLoadFailed(bannerInfo, errorCode);
                }
            }
        });
    }

    /**
     * Takes no arguments; native code receives only the event itself.
     */
    public static void OnBannerAdLoadRequest() {
        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdLoadRequest();
                }
            }
        });
    }

    /**
     * Delivers the banner's AdInfo and its revenue record together in one native call.
     */
    public static void OnBannerAdLoaded(final AdInfo adInfo, final AdRevenueData adRevenueData) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnBannerAdLoaded(adInfo, adRevenueData);
                }
            }
        });
    }


    public static void OnRewardedAdDisplayed(final AdInfo info) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdDisplayed(info);
                }
            }
        });
    }


    /**
     * success is an int rather than a boolean, and it is passed unchanged along with the reward
     * string.
     */
    public static void OnRewardedAdFinished(final int success, final AdInfo adInfo, final String reward) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdFinished(success, adInfo, reward);
                }
            }
        });
    }

    public static void OnRewardedAdLoadFailed(final String interactiveInfo) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdLoadFailed(interactiveInfo);
                }
            }
        });
    }

    public static void OnRewardedAdLoadRequest() {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdLoadRequest();
                }
            }
        });
    }

    public static void OnRewardedAdLoaded(final AdInfo adInfo) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdLoaded(adInfo);
                }
            }
        });
    }

    /**
     * Revenue arrives here as a bare double, unlike the AdRevenueData records used on the
     * interstitial path.
     */
    public static void OnRewardedAdRevenue(final AdInfo adInfo, final double revenue) {

        ThreadHelper.runJavaOnGLThread(new Runnable() {
            public void run() {
                synchronized (ThreadHelper.syncObject) {
                    ImplOnRewardedAdRevenue(adInfo, revenue);
                }
            }
        });
    }



    /**
     * Private, so callers outside this class reach these only through the wrappers above, and
     * therefore always on the GL thread under syncObject.
     */
    private static native void ImplAdDismissed(long cppInstance);
    private static native void ImplAdExpired(long cppInstance);
    private static native void ImplAdFetchFailed(long cppInstance);
    private static native void ImplAdFetchSucceeded(long cppInstance);
    private static native void ImplAdRevenue(long cppInstance, JavaExternalAdNetwork.AdRevenueData adRevenueData);
    private static native void ImplAdWillShow(long cppInstance, JavaExternalAdNetwork.AdRevenueData adRevenueData);

    private static native void ImplCheckForAdFetchTimeout(long cppInstance);
    private static native void ImplMediatedInfoAvailable(long cppInstance, String mediationNetworkName);

    /**
     * The banner and rewarded natives take no handle argument.
     */
    private static native void ImplOnBannerAdClick(AdInfo adInfo);
    private static native void ImplOnBannerAdCollapse(AdInfo adInfo);
    private static native void ImplOnBannerAdDisplayFailed(AdInfo adInfo, String placementInfo);
    private static native void ImplOnBannerAdExpand(AdInfo adInfo);
    private static native void ImplOnBannerAdLoadFailed(String placementInfo, String errorCode);
    private static native void ImplOnBannerAdLoadRequest();
    private static native void ImplOnBannerAdLoaded(AdInfo adInfo, AdRevenueData adRevenueData);

    private static native void ImplOnRewardedAdDisplayed(AdInfo adInfo);
    private static native void ImplOnRewardedAdFinished(int success, AdInfo adInfo, String reward);
    private static native void ImplOnRewardedAdLoadFailed(String interactiveInfo);
    private static native void ImplOnRewardedAdLoadRequest();
    private static native void ImplOnRewardedAdLoaded(AdInfo adInfo);
    private static native void ImplOnRewardedAdRevenue(AdInfo adInfo, double revenue);
}
