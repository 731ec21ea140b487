/*
 * JNI entry points into the native library loaded as "solitaire". Every method is static and
 * synchronized on the Native class, so calls made from the UI thread, the GL thread and the update
 * timer thread never run inside these methods at the same time. The activity forwards lifecycle
 * events, keys and picked images; the surface view forwards GL callbacks, touches and timer ticks.
 */
package com.garnolia.solitaire;

public class Native 
{
    static 
    {
        // Runs once, when the class is first initialized, before any native method can be called;
        // if the library cannot be found, loading throws UnsatisfiedLinkError.
        System.loadLibrary("solitaire");
    }
    
    public static synchronized native void InitRenderer(String apk_path, String files_path);
    public static synchronized native void OnStart();
    public static synchronized native void OnRestart();
    public static synchronized native void OnResume();
    public static synchronized native void OnPause();
    public static synchronized native void OnStop();
    public static synchronized native void OnDestroy();
    public static synchronized native void BackPressed();
    public static synchronized native void MenuPressed();
    public static synchronized native void GLSetup();
    /**
     * SolitaireSurfaceView ignores this result, and it ignores the result of Touch as well.
     */
    public static synchronized native boolean GLResize(int width, int height);
    public static synchronized native void GLRender();
    public static synchronized native void SetUserBackdrop(String backdrop_path);
    public static synchronized native void SetUserBackStyle(String back_style_path);
	public static synchronized native boolean Touch(int action, float x, float y);
    public static synchronized native void Update();
    public static synchronized native void SetDontRequestRating(boolean yes);
    public static synchronized native boolean GetSoundEffectsOn();
    public static synchronized native boolean IsAmazon();
}
