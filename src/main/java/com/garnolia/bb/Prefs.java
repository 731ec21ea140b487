/*
 * Static wrapper over one SharedPreferences instance, which Init must supply before any read or
 * write.
 */
package com.garnolia.bb;

import android.content.SharedPreferences;

public class Prefs {
    public static final String TAG = "Prefs";
    private static SharedPreferences prefs = null;

    public static void Init(SharedPreferences sharedPreferences){
        prefs = sharedPreferences;

        if(prefs == null){
            throw new RuntimeException("Prefs.java: SharedPreferences in Init is null");
        }
    }

    public static boolean getValueIsSet(String key) {
        return prefs.contains(key);
    }

    public static String loadString(String key){
        // A missing key reads as an empty string; use getValueIsSet to tell it apart from a stored
        // empty value.
        return prefs.getString(key, "");
    }

    public static void saveString(String key, String value){
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously, so the caller blocks until the write finishes.
        prefsEditor.commit();
    }
}
