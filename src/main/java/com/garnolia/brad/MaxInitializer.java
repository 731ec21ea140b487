/*
 * Holds a single process-wide MaxInitializer that sets up the AppLovin SDK for MAX with sound
 * muted, starts its initialization, and queues callbacks until that finishes. Init must be called
 * before getInstance, and later Init calls are ignored even with another context.
 */
package com.garnolia.brad;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;

public class MaxInitializer {
    private static MaxInitializer instance;

    private final Context context;

    private ArrayList<Runnable> callbacks = new ArrayList<>();

    public static void Init(final Context context) {
        if (null == instance) {
            instance = new MaxInitializer(context.getApplicationContext());
        }
    }

    public static MaxInitializer getInstance() {
        return instance;
    }

    private MaxInitializer(final Context context) {
        this.context = context;

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this.context);
        appLovinSdk.setMediationProvider("max");
        appLovinSdk.getSettings().setMuted(true);

        // Queued callbacks run once when initialization finishes, and then the queue is emptied.
        AppLovinSdk.initializeSdk(this.context, configuration -> {
            for (Runnable r : callbacks) {
                r.run();
            }
            callbacks.clear();
        });
    }

    public void AddOnInitInterface(final Runnable callback) {
        // After initialization, the callback runs at once on the caller's thread instead of being
        // queued.
        if (AppLovinSdk.getInstance(context).isInitialized()) {
            callback.run();
        } else {
            callbacks.add(callback);
        }
    }
}
