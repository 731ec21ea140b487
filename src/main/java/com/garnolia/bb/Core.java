/*
 * Holds the activity, store URL and app name used by the rating prompt, and exposes device details
 * and native entry points. BrainstormInit hands the asset manager to native code, then stores the
 * three values through Init. Init must run before RatingReminder, which reads the stored activity.
 * RatingReminder asks for the in-app review flow on API 21 and above, and otherwise opens the
 * stored store URL.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Core {
    public static final String TAG = "Core";
    private static String appName = null;
    private static String appStoreUrl = null;
    private static Activity parentActivity = null;

    public static void BrainstormInit(Activity parentActivity, String appStoreUrl, String appName) {
        SetAssetMgr(parentActivity.getResources().getAssets());
        Init(parentActivity, appStoreUrl, appName);
    }

    public static String GetModelString() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String GetOSVersion() {
        // With SDK_INT 30 and RELEASE "11" this gives "30 (11)".
        return android.os.Build.VERSION.SDK_INT + " (" + android.os.Build.VERSION.RELEASE + ")";
    }

    public static void Init(Activity parentActivity, String appStoreUrl, String appName) {
        Core.parentActivity = parentActivity;
        Core.appStoreUrl = appStoreUrl;
        Core.appName = appName;
    }

    public static void RatingReminder() {
        if (Build.VERSION.SDK_INT >= 21) {
            ReviewManager manager = ReviewManagerFactory.create(Core.parentActivity.getApplicationContext());
            // Both steps are asynchronous. A failed request only logs, and the launch result is
            // logged without being checked, so on API 21 and above nothing falls back to the store
            // URL.
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.i(Core.TAG, "In app review request received");
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(Core.parentActivity, reviewInfo).addOnCompleteListener(flowTask -> {
                        Log.i(Core.TAG, "In app review flow finished. This does not necessarily mean that the dialog was shown. Look at comments in code for more details.");
                    });
                } else {
                    Log.i(Core.TAG, "An error was encountered while requesting a review");
                }
            });
        }
        else {
            // Opens the store URL through Url.Open, which needs Url.Init to have stored an
            // activity.
            Core.parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Url.Open(Core.appStoreUrl);
                }
            });
        }
    }

    private static String RatingReminderMessage() {
        return "And we love our players!\nPlease share the love by rating " + Core.appName + " on the Google Play Store.";
    }

    public synchronized static native void CallCppStringFunction(long id, String str);
    public native static void GenerateUserId();
    public native static String GetUserId();
    public synchronized native static void SetAssetMgr(AssetManager mgr);
    public synchronized native static void SetFileDir(String dir);
}
