/*
 * Loads every resource in SoundEffectIDs.Ids into one SoundPool and plays them by resource id at a
 * global effects volume. Init must run before any PlaySound, since it creates both the pool and
 * the id map.
 */
package com.garnolia.solitaire.lib;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class Sounds
{
    public static String TAG = "Solitaire";

    private static SoundPool sp;

    private static HashMap<Integer,Integer> map; 

    private static float soundEffectsVolume = 1f;

    public static void Init(Context context)
    {
        map = new HashMap<Integer,Integer>(SoundEffectIDs.Ids.length);
        sp = new SoundPool(25, android.media.AudioManager.STREAM_MUSIC, 0);

        for(int i = 0; i < SoundEffectIDs.Ids.length; i++)
        {
            Integer j = sp.load(context, SoundEffectIDs.Ids[i], 1);
            map.put(SoundEffectIDs.Ids[i], j);
        }
    }

    public static void PlaySound(int FileId, float volume)
    {
        float vol = soundEffectsVolume * volume;
        // map turns the resource id into the pool's sample id. With a global volume of 0.5 and a
        // per-call volume of 1, both channels play at 0.5, once, at rate 1.
        sp.play(map.get(FileId).intValue(), vol, vol, 0, 0, 1);
    }

    public static void SetSoundEffectsVolume(float v)
    {
        soundEffectsVolume = v;
    }

    public static void PlaySound(int FileId)
    {
        float vol = GetVolume(FileId);

        PlaySound(FileId, vol);
    }

    public static float GetVolume(int FileId)
    {
        return 1f;
    }
}
