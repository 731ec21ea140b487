/*
 * Preloads a fixed set of raw sound resources into a SoundPool and plays them by resource ID. Each
 * effect has its own base volume, which is multiplied by a global volume. Init must run before any
 * Play method, because it creates both the pool and the map from resource ID to pool sound ID.
 */
package com.garnolia.solitaire;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class Sounds 
{
    public static String TAG = "Solitaire";
    
    /**
     * Maps a resource ID to the sound ID that SoundPool.load returned for it.
     */
    private static HashMap<Integer, Integer> map;
    private static SoundPool sp;
    
    private static float soundEffectsVolume = 1.0f;
    
    private static int[] soundResourceIds =
    {
        R.raw.button,
        R.raw.flipcard1,
        R.raw.flipcard2,
        R.raw.movecard1,
        R.raw.movecard2,
        R.raw.slide,
        R.raw.achievementunlocked,
        R.raw.win
    };
    
    public static void Init(Context context)
	{
    	map = new HashMap<Integer, Integer>(soundResourceIds.length);
    	// Up to 25 sounds can play at once, on the music stream that Solitaire binds to the volume
    	// keys.
    	sp = new SoundPool(25, AudioManager.STREAM_MUSIC, 0);
    	for (int i = 0; i < soundResourceIds.length; i++) {
    		// load returns at once and decodes in the background, so a sound played before loading
    		// finishes may not be heard.
    		Integer sound_pool_id = sp.load(context, soundResourceIds[i], 1);
    		map.put(soundResourceIds[i], sound_pool_id); 
    	}
	}
    
	public static void SetSoundEffectsVolume(float value)
	{
		// Applied at play time: with 0.5 set, PlayButton plays at 0.6 × 0.5 = 0.3.
		soundEffectsVolume = value;
	}

    public static void PlayButton()
    {
		PlaySound(R.raw.button, 0.6f);
    }
    public static void PlayFlipCard1()
    {
		PlaySound(R.raw.flipcard1, 0.6f);
    }
    public static void PlayFlipCard2()
    {
		PlaySound(R.raw.flipcard2, 0.6f);
    }
    public static void PlayWin()
    {
		PlaySound(R.raw.win, 0.6f);
    }
    
    public static void PlayAchievementUnlocked()
    {
		PlaySound(R.raw.achievementunlocked, 0.6f);
    }
    
    public static void PlayMoveCard1()
    {
		PlaySound(R.raw.movecard1, 0.35f);
    }
    public static void PlayMoveCard2()
    {
		PlaySound(R.raw.movecard2, 0.35f);
    }
    public static void PlaySlide()
    {
		PlaySound(R.raw.slide, 0.99f);
    }

    public static void PlaySound(int resource_id, float volume)
    {
		volume *= soundEffectsVolume;
		// A resource missing from soundResourceIds makes map.get return null, and unboxing it
		// throws NullPointerException. Both channels get the same volume, with priority 0, no loop
		// and normal rate.
		sp.play(map.get(resource_id), volume, volume, 0, 0, 1.0f);
    }
}
