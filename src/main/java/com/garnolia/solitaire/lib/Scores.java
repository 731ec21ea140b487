/*
 * Only the two Show methods do any work, and they forward their arguments unchanged to Solitaire.
 * Every other method is a fixed stub.
 */
package com.garnolia.solitaire.lib;

import android.content.Context;

public class Scores {

    public static final String TAG = "Solitaire";

    public static void ShowAchievements(String[] descriptions, String[] names, String[] ids, boolean[] achieved) {
        Solitaire.ShowAchievements(descriptions, names, ids, achieved);
    }

    public static void ShowHighScores(String title, int standardScore, String standardTitle, int vegasScore, String vegasTitle) {
        Solitaire.ShowHighScores(title, standardScore, standardTitle, vegasScore, vegasTitle);
    }

    /**
     * Always true, even though IsAuthenticated is always false.
     */
    public static boolean IsAvailable() {
        return true;
    }

    public static void Init(Context context) {}

    public static void onPause() {}

    public static void onResume() {}

    public static void onDestroy() {}

    /**
     * Always false, so player name and id are always the empty strings below.
     */
    public static boolean IsAuthenticated() { return false; }

    public static String GetPlayerName() {
        return "";
    }

    public static String GetPlayerId() {
        return "";
    }

    /**
     * The achievement and leaderboard calls here have empty bodies, so updates and scores are
     * dropped.
     */
    public static void UpdateAchievement(String achievementID, float percent) {}

    public static void AddScore(String leaderboardID, long value) {}

    public static void ActivateAchievement (String achievementID) {}
}
