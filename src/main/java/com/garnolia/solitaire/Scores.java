/*
 * Entry point for scores and achievements. Showing high scores or achievements is forwarded to
 * Solitaire, which opens its own activities. The lifecycle, leaderboard and achievement-update
 * hooks have empty bodies, IsAvailable returns true and IsAuthenticated returns false.
 */
package com.garnolia.solitaire;

import android.content.Context;

public class Scores 
{
	public static final String TAG = "Solitaire";
	
	public static void Init(final Context context)
	{
	}

	public static void onResume()
	{
	}

	public static void onPause()
	{
	}

	public static void onDestroy()
	{
	}
	
	public static void ShowHighScores(final int standard, final int vegas)
	{
		// Solitaire posts the work to the UI thread, so this can be called from any thread, but
		// only after Solitaire.onCreate has set its parent activity.
		Solitaire.ShowHighScores(standard, vegas);
	}
	
	public static void ShowAchievements(final String[] titles, final String[] descriptions, final boolean[] achieved)
	{
		Solitaire.ShowAchievements(titles, descriptions, achieved);
	}
	
	public static boolean IsAuthenticated()
	{
		return false;
	}
	
	public static boolean IsAvailable()
	{
		return true;
	}
	
	public static String GetPlayerId()
	{
		String player_id = "";
		
		return player_id;
	}
	
	public static String GetPlayerName()
	{
		String player_name = "";
		
		return player_name;
	}

	public static void AddScore(final String leaderboardName, final long score) 
	{
	}
	
	public static void ActivateAchievement(final String achievementName) 
	{
	}

	public static void UpdateAchievement(final String achievementName, final float percentage) 
	{
	}
}
