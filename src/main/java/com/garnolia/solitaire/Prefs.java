/*
 * Static access to two string settings kept in SharedPreferences: the last version launched and
 * the rating request date. Init must run first (Solitaire.onCreate passes the "SpecialPrefs"
 * file), or every getter and setter throws NullPointerException. Each setter calls commit, which
 * writes synchronously, so the value is stored by the time it returns.
 */
package com.garnolia.solitaire;

import android.content.SharedPreferences;

public class Prefs 
{
    public static final String TAG = "Solitaire";
    
    private static SharedPreferences prefs = null;
    
    private static final String LAST_VERSION_LAUNCHED_KEY = "LastVersionLaunched";
	private static final String RATING_REQUEST_DATE_KEY = "RatingRequestDate";
    
	public static void Init(SharedPreferences _prefs)
	{
		prefs = _prefs;
		// The field is assigned before the check, so a null argument leaves prefs null after the
		// exception.
		if (prefs == null) {
			throw new RuntimeException("Prefs.java: SharedPreferences in Init is null");
		}
    }
    
    public static String GetLastVersionLaunched()
    {
		return prefs.getString(LAST_VERSION_LAUNCHED_KEY, "");
    }

    public static void SetLastVersionLaunched(String last_version)
    {
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(LAST_VERSION_LAUNCHED_KEY, last_version);
    	editor.commit();
    }
    
    public static String GetRatingRequestDate()
    {
		return prefs.getString(RATING_REQUEST_DATE_KEY, "");
    }

    public static void SetRatingRequestDate(String date)
    {
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(RATING_REQUEST_DATE_KEY, date);
    	editor.commit();
    }
}
