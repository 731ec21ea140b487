/*
 * Names each sound effect shipped as a raw resource and gives it a one-call player. The constant
 * fields and the Ids array hold the same resource ids in the same order. Sounds.Init walks Ids
 * once, loads every entry into its SoundPool and keys the pool's sample id by resource id. Each
 * Play method passes its resource id straight to Sounds.PlaySound(int), which looks that id up. So
 * Sounds.Init must have run first, and any sound to be played must appear in Ids.
 */
package com.garnolia.solitaire.lib;

import com.garnolia.solitaire.R;

public class SoundEffectIDs {
    /**
     * These are package-private copies of the resource ids. Neither the Play methods nor the Ids
     * array read them; both name R.raw directly, so changing a resource means editing all three
     * places.
     */
    static final int achievementunlocked = R.raw.achievementunlocked_v1;
    static final int button = R.raw.button_v1;
    static final int flipcard1 = R.raw.flipcard1_v1;
    static final int flipcard10 = R.raw.flipcard10_v1;
    static final int flipcard2 = R.raw.flipcard2_v1;
    static final int flipcard3 = R.raw.flipcard3_v1;
    static final int flipcard4 = R.raw.flipcard4_v1;
    static final int flipcard5 = R.raw.flipcard5_v1;
    static final int flipcard6 = R.raw.flipcard6_v1;
    static final int flipcard7 = R.raw.flipcard7_v1;
    static final int flipcard8 = R.raw.flipcard8_v1;
    static final int flipcard9 = R.raw.flipcard9_v1;
    static final int legacyflipcard1 = R.raw.legacyflipcard1_v1;
    static final int legacyflipcard2 = R.raw.legacyflipcard2_v1;
    static final int legacymovecard1 = R.raw.legacymovecard1_v1;
    static final int legacymovecard2 = R.raw.legacymovecard2_v1;
    static final int movecard1 = R.raw.movecard1_v1;
    static final int movecard2 = R.raw.movecard2_v1;
    static final int silence = R.raw.silence_v1;
    static final int slide = R.raw.slide_v1;
    static final int togglebutton = R.raw.togglebutton_v1;
    static final int win = R.raw.win_v1;
    static final int winningcardexplosion = R.raw.winningcardexplosion_v1;
    static final int winningcardshuffle_bridge = R.raw.winningcardshuffle_bridge_v1;
    static final int winningcardshuffle_classic = R.raw.winningcardshuffle_classic_v1;
    static final int winningcardshuffle_loop = R.raw.winningcardshuffle_loop_v1;
    static final int winningcardshuffle_spinwave = R.raw.winningcardshuffle_spinwave_v1;

    /**
     * This is the load list for Sounds.Init, which sizes its map from Ids.length and loads each
     * entry in turn. A resource missing here is never loaded, so PlaySound finds no pool id for
     * it. Order only sets the loading order, because lookups go by resource id and not by index:
     * flipcard10 sitting between flipcard1 and flipcard2 changes nothing.
     */
    public static int[] Ids = {
            R.raw.achievementunlocked_v1,
            R.raw.button_v1,
            R.raw.flipcard1_v1,
            R.raw.flipcard10_v1,
            R.raw.flipcard2_v1,
            R.raw.flipcard3_v1,
            R.raw.flipcard4_v1,
            R.raw.flipcard5_v1,
            R.raw.flipcard6_v1,
            R.raw.flipcard7_v1,
            R.raw.flipcard8_v1,
            R.raw.flipcard9_v1,
            R.raw.legacyflipcard1_v1,
            R.raw.legacyflipcard2_v1,
            R.raw.legacymovecard1_v1,
            R.raw.legacymovecard2_v1,
            R.raw.movecard1_v1,
            R.raw.movecard2_v1,
            R.raw.silence_v1,
            R.raw.slide_v1,
            R.raw.togglebutton_v1,
            R.raw.win_v1,
            R.raw.winningcardexplosion_v1,
            R.raw.winningcardshuffle_bridge_v1,
            R.raw.winningcardshuffle_classic_v1,
            R.raw.winningcardshuffle_loop_v1,
            R.raw.winningcardshuffle_spinwave_v1
    };


    /**
     * Every Play method follows this pattern. It makes one call to Sounds.PlaySound with the
     * resource id, which multiplies the per-id volume from GetVolume by the global effects volume
     * and plays the sound once at normal rate.
     */
    public static void Playachievementunlocked() {
        Sounds.PlaySound(R.raw.achievementunlocked_v1);
    }

    public static void Playbutton() {
        Sounds.PlaySound(R.raw.button_v1);
    }

    public static void Playflipcard1() {
        Sounds.PlaySound(R.raw.flipcard1_v1);
    }

    public static void Playflipcard10() {
        Sounds.PlaySound(R.raw.flipcard10_v1);
    }

    public static void Playflipcard2() {
        Sounds.PlaySound(R.raw.flipcard2_v1);
    }

    public static void Playflipcard3() {
        Sounds.PlaySound(R.raw.flipcard3_v1);
    }

    public static void Playflipcard4() {
        Sounds.PlaySound(R.raw.flipcard4_v1);
    }

    public static void Playflipcard5() {
        Sounds.PlaySound(R.raw.flipcard5_v1);
    }

    public static void Playflipcard6() {
        Sounds.PlaySound(R.raw.flipcard6_v1);
    }

    public static void Playflipcard7() {
        Sounds.PlaySound(R.raw.flipcard7_v1);
    }

    public static void Playflipcard8() {
        Sounds.PlaySound(R.raw.flipcard8_v1);
    }

    public static void Playflipcard9() {
        Sounds.PlaySound(R.raw.flipcard9_v1);
    }

    public static void Playlegacyflipcard1() {
        Sounds.PlaySound(R.raw.legacyflipcard1_v1);
    }

    public static void Playlegacyflipcard2() {
        Sounds.PlaySound(R.raw.legacyflipcard2_v1);
    }

    public static void Playlegacymovecard1() {
        Sounds.PlaySound(R.raw.legacymovecard1_v1);
    }

    public static void Playlegacymovecard2() {
        Sounds.PlaySound(R.raw.legacymovecard2_v1);
    }

    public static void Playmovecard1() {
        Sounds.PlaySound(R.raw.movecard1_v1);
    }

    public static void Playmovecard2() {
        Sounds.PlaySound(R.raw.movecard2_v1);
    }

    public static void Playsilence() {
        Sounds.PlaySound(R.raw.silence_v1);
    }

    public static void Playslide() {
        Sounds.PlaySound(R.raw.slide_v1);
    }

    public static void Playtogglebutton() {
        Sounds.PlaySound(R.raw.togglebutton_v1);
    }

    public static void Playwin() {
        Sounds.PlaySound(R.raw.win_v1);
    }

    public static void Playwinningcardexplosion() {
        Sounds.PlaySound(R.raw.winningcardexplosion_v1);
    }

    /**
     * The four winning shuffle variants are independent resources, and nothing in this class picks
     * between them. Even the loop variant is played with SoundPool's loop count of 0, so it sounds
     * once per call.
     */
    public static void Playwinningcardshuffle_bridge() {
        Sounds.PlaySound(R.raw.winningcardshuffle_bridge_v1);
    }

    public static void Playwinningcardshuffle_classic() {
        Sounds.PlaySound(R.raw.winningcardshuffle_classic_v1);
    }

    public static void Playwinningcardshuffle_loop() {
        Sounds.PlaySound(R.raw.winningcardshuffle_loop_v1);
    }

    public static void Playwinningcardshuffle_spinwave() {
        Sounds.PlaySound(R.raw.winningcardshuffle_spinwave_v1);
    }
}
