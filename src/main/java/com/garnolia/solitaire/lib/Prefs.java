/*
 * Wraps a single static SharedPreferences object that Init sets. Every other method uses it, so
 * Init must run first or they throw NullPointerException. String getters return "" for a missing
 * key. Arrays are stored as a size entry plus one entry per index, named key+i. Each setter writes
 * through one editor and calls commit, which writes synchronously before returning.
 */
package com.garnolia.solitaire.lib;

import android.content.SharedPreferences;

public class Prefs {

    public static final String TAG = "Solitaire";

    private static SharedPreferences prefs;

    public static void Init(SharedPreferences sharedPrefs) {
        // The field is assigned before the check, so a null argument throws and leaves prefs null.
        prefs = sharedPrefs;
        if (prefs == null) {
            throw new RuntimeException("Prefs.java: SharedPreferences in Init is null");
        }
    }

    public static boolean getValueIsSet(String key) {
        // Tells a missing key apart from one stored as "", which loadString cannot do.
        return prefs.contains(key);
    }

    public static String loadString(String key) {
        return prefs.getString(key, "");
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        // commit() returns whether the write succeeded; the result is ignored here and in every
        // setter below.
        ed.commit();
    }

    private static final String RATING_REQUEST_DATE_KEY = "RatingRequestDate";
    private static final String RECENT_AD_NETWORKS_KEY = "RecentAdNetworks";
    private static final String RECENT_AD_NETWORKS_SIZE_KEY = "RecentAdNetworksSize";
    private static final String OS_VERSION_INFO_KEY = "OSVersionInfo";
    private static final String OS_VERSION_INFO_SIZE_KEY = "OSVersionInfoSize";
    private static final String GAME_VERSION_INFO_KEY = "GameVersionInfo";
    private static final String GAME_VERSION_INFO_SIZE_KEY = "GameVersionInfoSize";
    private static final String LAST_OS_VERSION_LAUNCHED_KEY = "LastOSVersionLaunched";
    private static final String LAST_GAME_VERSION_LAUNCHED_KEY = "LastVersionLaunched";
    private static final String BRAD_PARAMS_FETCH_DATE_KEY = "BradParamsFetchDate";
    private static final String BRAD_PARAMS_HISTORY_KEY = "BradParamsHistory";
    private static final String BRAD_PARAMS_HISTORY_SIZE_KEY = "BradParamsHistorySize";
    private static final String GDPR_DIALOG_DATE_KEY = "GDPRDialogDate";

    /**
     * With a stored size of 2 it reads "RecentAdNetworks0" and "RecentAdNetworks1". An absent size
     * gives an empty array, and a missing indexed entry comes back as null.
     */
    public static String[] GetRecentAdNetworks() {
        int size = prefs.getInt(RECENT_AD_NETWORKS_SIZE_KEY, 0);
        String[] recentAdNetworks = new String[size];
        for (int i = 0; i < size; ++i) {
            recentAdNetworks[i] = prefs.getString(RECENT_AD_NETWORKS_KEY + i, null);
        }
        return recentAdNetworks;
    }

    /**
     * Shrinking the array leaves the old higher-index keys in storage. Reads ignore them because
     * the stored size bounds the loop. A null array throws NullPointerException.
     */
    public static void SetRecentAdNetworks(String[] adNetworks) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(RECENT_AD_NETWORKS_SIZE_KEY, adNetworks.length);
        for (int i = 0; i < adNetworks.length; ++i) {
            ed.putString(RECENT_AD_NETWORKS_KEY + i, adNetworks[i]);
        }
        ed.commit();
    }

    public static String[] GetOSVersionInfo() {
        // Uses the same size-plus-indexed-keys layout through the shared helper.
        return GetStringArray(OS_VERSION_INFO_KEY, OS_VERSION_INFO_SIZE_KEY);
    }

    public static void SetOSVersionInfo(String[] osVersionInfo) {
        SetStringArray(OS_VERSION_INFO_KEY, OS_VERSION_INFO_SIZE_KEY, osVersionInfo);
    }

    public static String[] GetGameVersionInfo() {
        return GetStringArray(GAME_VERSION_INFO_KEY, GAME_VERSION_INFO_SIZE_KEY);
    }

    public static void SetGameVersionInfo(String[] gameVersionInfo) {
        SetStringArray(GAME_VERSION_INFO_KEY, GAME_VERSION_INFO_SIZE_KEY, gameVersionInfo);
    }

    public static String GetLastOSVersionLaunched() {
        return prefs.getString(LAST_OS_VERSION_LAUNCHED_KEY, "");
    }

    public static void SetLastOSVersionLaunched(String osVersion) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(LAST_OS_VERSION_LAUNCHED_KEY, osVersion);
        ed.commit();
    }

    public static String GetLastGameVersionLaunched() {
        return prefs.getString(LAST_GAME_VERSION_LAUNCHED_KEY, "");
    }

    public static void SetLastGameVersionLaunched(String version) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(LAST_GAME_VERSION_LAUNCHED_KEY, version);
        ed.commit();
    }

    public static String GetRatingRequestDate() {
        return prefs.getString(RATING_REQUEST_DATE_KEY, "");
    }

    public static void SetRatingRequestDate(String date) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(RATING_REQUEST_DATE_KEY, date);
        ed.commit();
    }

    public static String GetBradParamsFetchDate() {
        return prefs.getString(BRAD_PARAMS_FETCH_DATE_KEY, "");
    }

    public static void SetBradParamsFetchDate(String date) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(BRAD_PARAMS_FETCH_DATE_KEY, date);
        ed.commit();
    }

    /**
     * Same layout as GetRecentAdNetworks, under the "BradParamsHistory" keys.
     */
    public static String[] GetBradParamsHistory() {
        int size = prefs.getInt(BRAD_PARAMS_HISTORY_SIZE_KEY, 0);
        String[] bradParamsHistory = new String[size];
        for (int i = 0; i < size; ++i) {
            bradParamsHistory[i] = prefs.getString(BRAD_PARAMS_HISTORY_KEY + i, null);
        }
        return bradParamsHistory;
    }

    /**
     * As with SetRecentAdNetworks, stale entries past the new length stay in storage but are never
     * read.
     */
    public static void SetBradParamsHistory(String[] paramsHistory) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(BRAD_PARAMS_HISTORY_SIZE_KEY, paramsHistory.length);
        for (int i = 0; i < paramsHistory.length; ++i) {
            ed.putString(BRAD_PARAMS_HISTORY_KEY + i, paramsHistory[i]);
        }
        ed.commit();
    }

    public static String GetGDPRDialogDate() {
        return prefs.getString(GDPR_DIALOG_DATE_KEY, "");
    }

    public static void SetGDPRDialogDate(String date) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(GDPR_DIALOG_DATE_KEY, date);
        ed.commit();
    }

    /**
     * Generic reader for the layout, e.g. key "OSVersionInfo" with size 3 reads OSVersionInfo0 to
     * OSVersionInfo2.
     */
    private static String[] GetStringArray(String key, String sizeKey) {
        int size = prefs.getInt(sizeKey, 0);
        String[] arr = new String[size];
        for (int i = 0; i < size; ++i) {
            arr[i] = prefs.getString(key + i, null);
        }
        return arr;
    }

    /**
     * The size and all elements go through one editor, so the single commit stores them together.
     */
    private static void SetStringArray(String key, String sizeKey, String[] arr) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(sizeKey, arr.length);
        for (int i = 0; i < arr.length; ++i) {
            ed.putString(key + i, arr[i]);
        }
        ed.commit();
    }
}
