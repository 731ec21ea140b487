/*
 * Sets up Firebase Remote Config with defaults supplied by native code and exposes typed reads of
 * its values. Init installs the defaults and a one-hour minimum fetch interval, then fetches and
 * activates. FetchCompleted tells native code when that finishes, whether or not it succeeded. The
 * getters read the shared FirebaseRemoteConfig instance, so until activation completes they return
 * defaults or earlier activated values.
 */
package com.garnolia.bb;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    private final static String TAG = "RemoteConfig";

    public static void Init() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = GetDefaults();
        // Neither this call nor setConfigSettingsAsync is awaited before fetchAndActivate starts.
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        FetchCompleted();
                    }
                });
    }

    public static boolean GetBooleanValue(String key){
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static float GetFloatValue(String key){
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The remote double is narrowed to float, so precision beyond float is lost.
        return (float) mFirebaseRemoteConfig.getDouble(key);
    }

    public static int GetIntValue(String key){
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The long is cast to int, so values outside the int range wrap.
        return (int) mFirebaseRemoteConfig.getLong(key);
    }

    public static String GetStringValue(String key){
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        return mFirebaseRemoteConfig.getString(key);
    }

    public native static void FetchCompleted();

    private native static Map<String, Integer> GetDefaultInts();
    private native static Map<String, Float> GetDefaultFloats();
    private native static Map<String, Boolean> GetDefaultBools();
    private native static Map<String, String> GetDefaultStrings();

    private static Map<String, Object> GetDefaults(){
        Map<String, Object> configMap = new HashMap<>();

        // When a key appears in several maps, the later putAll wins, so strings override floats,
        // ints and bools.
        configMap.putAll(GetDefaultBools());
        configMap.putAll(GetDefaultInts());
        configMap.putAll(GetDefaultFloats());
        configMap.putAll(GetDefaultStrings());

        return configMap;
    }
}
