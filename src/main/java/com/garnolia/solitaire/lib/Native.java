/*
 * Bridges Java to the native engine: renderer and GL setup, lifecycle events, input, purchases,
 * settings and factory objects. Most methods are static synchronized, so they lock on Native.class
 * and never run at the same time as one another from different threads. HandleDeepLink and
 * ImplTouch are not synchronized. Touch does not call native code directly. It queues the work
 * with Solitaire.runJavaOnGlThread, then takes the same Native.class lock on that thread before
 * calling ImplTouch.
 */
package com.garnolia.solitaire.lib;

import android.content.res.AssetManager;

import java.util.ArrayList;

public class Native {
    public static synchronized native void InitRenderer(String assets_dir, String ext_assets_dir);
    public static synchronized native void StartAnimating();
    public static synchronized native void StopAnimating();
    public static synchronized native void GLSetup();
    public static synchronized native void GLResize(int width, int height, boolean sized);
    public static synchronized native void GLRender();
    public static synchronized native void RefreshRootRect();
    public static synchronized native void SafeAreaResize(int top, int left, int right, int bottom, boolean notch);
    public static synchronized native void MenuPressed();
    public static synchronized native void OnResume();
    public static synchronized native void OnPause();
    public static synchronized native boolean BackPressed();
    public static synchronized native void OnRestart();
    public static synchronized native void OnStart();
    public static synchronized native void OnStop();
    public static synchronized native void OnDestroy();
    public static native void HandleDeepLink(String uri);
    public static synchronized native void SetAssetMgr(AssetManager mgr);
    public static synchronized native void SetFileDir(String path);
    public static synchronized native void Update();
    /**
     * The event value is the MotionEvent action passed through as an int. The pause check happens
     * when the queued runnable runs, not when the touch arrives, so a touch queued just before a
     * pause is dropped.
     */
    public static void Touch (final int event, final float x, final float y) {
        Solitaire.runJavaOnGlThread(new Runnable() {
            @Override
            public void run() {
                // ImplTouch is not synchronized itself, so this lock stops it from running at the
                // same time as the synchronized native methods.
                synchronized (Native.class) {
                    if (!Solitaire.IsPaused()) {
                        ImplTouch(event, x, y);
                    }
                }
            }
        });
    }
    /**
     * Callers should hold the Native.class lock, as Touch does.
     */
    public static native void ImplTouch(int event, float x, float y);
    public static synchronized native void CancelTouches();
    public static synchronized native void SetUserBackStyle(String path);
    public static synchronized native void SetUserBackdrop(String path);
    public static synchronized native boolean IsAmazon();
    public static synchronized native boolean GetSoundEffectsOn();
    public static synchronized native ArrayList<String> GetInAppIdentifiers();
    public static synchronized native void ProcessProductPurchase(String identifier, int quantity);
    public static synchronized native void CheckForRefunds();
    public static synchronized native void RestorePurchasesCallback();
    public static synchronized native boolean IsStatusBarShowing();
    /**
     * Returned as Object; EventLogger.Get casts it to EventLogger.
     */
    public static synchronized native Object MakeEventLoggerInstance();
    public static synchronized native Object MakeCustomerSupportManagerInstance();
    public static synchronized native void BlockingRunOnGLThread(int unused);
    /**
     * The long invoker value is handed back to native code unchanged; Java never interprets it.
     */
    public static synchronized native void CallCppStdFunction(long invoker);
    public static synchronized native void CallCppStringFunction(long invoker, String input);
    public static synchronized native void ReleaseCppStdFunction(long invoker);
    public static synchronized native void SetupNativeCrashesListener(String fileDir);
}
