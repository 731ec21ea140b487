/*
 * Wraps one named SharedPreferences file with typed getters and setters; missing keys read as 0,
 * false or an empty string, and every write is committed synchronously. String arrays are stored
 * as a single string with the elements joined by a separator token, and reads split that string
 * apart again. The boolean and long getters each fall back to the other type, so a key written as
 * either type can be read as both.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsWrapper
{
    /**
     * Joins string-array elements in storage. split treats the token as a regular expression, but
     * neither '-' nor ';' has a special meaning there.
     */
    private static final String StringArraySeperatorToken = "-;;;-";

    public SharedPrefsWrapper(Activity activity, String prefName)
    {
        // Mode 0 is MODE_PRIVATE.
        sharedPrefs = activity.getSharedPreferences(prefName, 0);
    }

    public void appendToStringArray(String key, String value)
    {
        String currentValueString = getString(key);
        // The separator is skipped for the first element so no empty element appears at the front;
        // e.g. "a" followed by "b" stores "a-;;;-b".
        String newValueString = currentValueString + ("".equals(currentValueString) ? "" : StringArraySeperatorToken) + value;
        setString(key, newValueString);
    }

    public void clear()
    {
        sharedPrefs.edit().clear().commit();
    }

    public Map<String, ?> getAllPrefs()
    {
        return sharedPrefs.getAll();
    }

    public boolean getBool(String key)
    {
        // getBoolean throws ClassCastException when the key holds another type. A value stored as
        // a long then reads as true when it is non-zero, e.g. 5 gives true and 0 gives false.
        try {
            return sharedPrefs.getBoolean(key, false);
        }catch(Exception e) {}

        return sharedPrefs.getLong(key, 0) != 0;
    }

    public int getInt(String key)
    {
        return sharedPrefs.getInt(key, 0);
    }

    public long getLong(String key)
    {
        try{
            return sharedPrefs.getLong(key, 0);
        }catch(Exception e) {}
        // Fallback for keys stored as boolean: true reads as 1 and false as 0.
        return sharedPrefs.getBoolean(key, false) ? 1 : 0;
    }

    public String getString(String key)
    {
        return sharedPrefs.getString(key, "");
    }

    public String[] getStringArray(String key)
    {
        String stringArray = getString(key);
        // An unset or empty key gives a one-element array holding an empty string, not an empty
        // array.
        return stringArray.split(StringArraySeperatorToken);
    }

    public boolean isValueSet(String key)
    {
        return sharedPrefs.contains(key);
    }

    public void setBool(String key, boolean value)
    {
        sharedPrefs.edit().putBoolean(key, value).commit();
    }

    public void setInt(String key, int value)
    {
        sharedPrefs.edit().putInt(key, value).commit();
    }

    public void setLong(String key, long value)
    {
        sharedPrefs.edit().putLong(key, value).commit();
    }

    public void setString(String key, String value)
    {
        sharedPrefs.edit().putString(key, value).commit();
    }

    public void setStringArray(String key, String[] value)
    {
        String value_string = "";
        for(String s : value)
        {
            value_string += (value_string == "" ? "" : StringArraySeperatorToken) + s;
        }

        setString(key, value_string);
    }

    private SharedPreferences sharedPrefs = null;
}
