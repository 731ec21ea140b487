/*
 * Runs the solitaire game as an abstract activity that owns a GL surface view and connects the
 * Android platform to a native engine through Native calls. Lifecycle callbacks pass start, stop,
 * pause and resume to both the GL surface and the engine. Window inset changes and surface changes
 * recompute a safe-area rectangle, which is pushed to the engine only when it differs from the
 * last one. Static methods read one static instance that onCreate sets, so they work only after
 * onCreate has run. UI work is posted to the UI thread, and native callback handles from dialogs
 * are invoked or released back on the GL thread. The remaining static helpers report device
 * metrics, time zone, locale, connectivity and installed packages, and they launch achievements,
 * high scores, help and image-picker activities.
 */
package com.garnolia.solitaire.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.garnolia.bb.Core;
import com.garnolia.bb.Url;
import com.garnolia.bb.UserPropertyConfig;
import com.garnolia.econ.GooglePlayGamesManager;
import com.garnolia.econ.LocalSnapshot;
import com.garnolia.solitaire.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses must supply the crash-library hooks, and they may override the permission list, the
 * rating message and shouldUseGooglePlayGames. It also listens to its own surface holder so that a
 * surface resize triggers a safe-area update.
 */
public abstract class Solitaire extends AnalyticsActivity implements SurfaceHolder.Callback
{
    /**
     * name is the same string as TAG and is passed to Core.Init as the app name.
     */
    public static final String TAG = "Solitaire", name = TAG;

    /**
     * Request codes for the image picker, matched in onActivityResult to choose whether the picked
     * image becomes the card back or the backdrop.
     */
    private static final int requestID_CardBack = 1;
    private static final int requestID_Background = 2;
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    static final int RequestID_Default = 1;

    /**
     * Created in onCreate once glSurface exists; onResume and onPause toggle its pause request.
     */
    private PauseManager pauseManager;
    /**
     * Static, so the static helpers and queued runnables can reach the GL thread without an
     * activity reference.
     */
    protected static SolitaireSurfaceView glSurface;

    private boolean statusBarShowing = true;

    /**
     * Filled in onCreate from RatingReminderMessage and shown only by the pre-21 rating dialog.
     */
    private static String ratingReminderText;
    /**
     * Set in onCreate; every static helper dereferences it, so none of them may be called before
     * the first onCreate.
     */
    private static Solitaire instance;
    private static GooglePlayGamesManager mGooglePlayGamesManager;

    /**
     * Updated in onResume and onPause; read through IsPaused.
     */
    private static boolean paused;
    /**
     * Static and filled only when still null, so a recreated activity reuses the first
     * AssetManager it obtained.
     */
    private static AssetManager mgr;

    // Pads non-zero safe area insets by a fixed margin
    private int GetBuffer(int safeAreaDimen)
    {
        // A non-zero cutout edge grows by 20 px and a zero edge stays zero, so a cutout of 80
        // becomes 100 while an edge with no cutout adds no margin.
        return safeAreaDimen == 0 ? 0 : safeAreaDimen + 20;
    }

    /**
     * Last rectangle sent to the engine. Being static, it lets an unchanged safe area skip the
     * native calls even after the activity is recreated.
     */
    private static Rect cachedSafeArea;
    /**
     * Builds the usable screen rectangle from the cutout insets and, while the status bar shows,
     * the status bar insets, then hands it to the engine. A null insets object is ignored.
     */
    private void UpdateSafeArea(WindowInsetsCompat windowInsets)
    {
        if (windowInsets == null) {
            return;
        }

        Insets cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
        // Without a status bar only the cutout counts; with one, the status bar insets are taken
        // even while hidden, so the layout doesn't jump when the bar shows transiently.
        Insets insets = cutoutInsets;
        if (statusBarShowing) {
            insets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars());
        }

        Insets bufferInsets = Insets.of(GetBuffer(cutoutInsets.left), GetBuffer(cutoutInsets.top), GetBuffer(cutoutInsets.right), GetBuffer(cutoutInsets.bottom));
        // Worked example: a cutout top of 80 gives a buffered top of 100; with a status bar top of
        // 90, max(100, 90) keeps 100, and each edge is chosen the same way.
        Insets finalInsets = Insets.max(bufferInsets, insets);

        // Left and right are set to the larger of the two so the content stays centred; a 100 px
        // left cutout with 0 on the right becomes 100 on both sides.
        int sym = Math.max(finalInsets.left, finalInsets.right);
        finalInsets = Insets.of(sym, finalInsets.top, sym, finalInsets.bottom);

        final int left = finalInsets.left;
        // Right and bottom are measured from the full real screen size, so on a 1080x2400 screen
        // with final insets (100, 100, 100, 0) the rectangle is (100, 100, 980, 2400).
        final int right = GetScreenWidth() - finalInsets.right;
        final int top = finalInsets.top;
        final int bottom = GetScreenHeight() - finalInsets.bottom;
        // Tells the engine whether any cutout exists, apart from the margins chosen above.
        final boolean hasCutout = !cutoutInsets.equals(Insets.NONE);
        final Rect safeArea = new Rect(left, top, right, bottom);
        // Equal rectangles skip the native calls, so repeated inset events with no real change
        // cost nothing.
        if (!safeArea.equals(cachedSafeArea)) {
            cachedSafeArea = safeArea;
            Native.SafeAreaResize(left, right, top, bottom, hasCutout);
            // The root rect is refreshed only once a GL surface exists, and the call blocks until
            // it has run on the GL thread, so the engine has the new rect before this returns.
            if (glSurface.HasSurfaceBeenCreated()) {
                glSurface.blockingRunOnGlThread(() -> Native.RefreshRootRect());
            }
        }
    }

    /**
     * Lays the window out under a transparent status bar, hides the navigation bar with
     * swipe-to-reveal behaviour, then reapplies the stored status bar state. It runs in onCreate
     * and each time focus returns.
     */
    private void SetSystemUIConfig()
    {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
        // Reapplies the current flag so a focus change doesn't leave the status bar in a different
        // state from the one the engine asked for.
        SetStatusBarShowing(GetStatusBarShowing());
    }

    public static Solitaire GetInstance()
    {
        return instance;
    }

    /**
     * Runtime permissions exist only from API 23, so older versions ask for nothing here; an empty
     * list from GetPermissionsToRequest also skips the request.
     */
    private void RequestPermissions()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = GetPermissionsToRequest();
            if ((permissions.length) > 0) {
                ActivityCompat.requestPermissions(this, permissions, RequestID_Default);
            }
        }
    }

    /**
     * Subclasses can override this list; returning an empty array turns the request off.
     */
    protected String[] GetPermissionsToRequest()
    {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    protected abstract void CrashLibraryLogDebugImpl(String logMessage);
    protected abstract void ForceCrashImpl(String crashMessage);

    /**
     * Only the first grant result is checked, and the outcome is only logged. A cancelled request
     * arrives as empty arrays and logs as denied.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == RequestID_Default) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i(TAG, "permission was granted, yay!");
            } else {
                Log.i(TAG, "permission denied, boo!");
            }
        }
    }

    private static native void InitAppDefinedBundle();

    /**
     * Setup order matters: native assets and the renderer come first, then the window and inset
     * listener, then the GL surface and pause manager, then the Java and library singletons, and
     * finally the user id and user properties.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first so any static helper called during the rest of setup finds this activity.
        instance = this;

        // Created only when a subclass returns true from shouldUseGooglePlayGames.
        if (shouldUseGooglePlayGames()) {
            mGooglePlayGamesManager = new GooglePlayGamesManager(this);
        }
        // Lets the hardware volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        String pkgResourcePath = getApplication().getApplicationInfo().sourceDir;
        // The data path ends in a slash, so callers can append file names to it directly.
        String pkgDataPath = this.getFilesDir().getAbsolutePath() + "/";

        if (mgr == null) {
           mgr = this.getResources().getAssets();
        }
        Native.SetAssetMgr(mgr);

        RemoteConfig.Init();
        Native.InitRenderer(pkgResourcePath, pkgDataPath);

        Core.SetFileDir(pkgDataPath);


        // Below API 30 the layout also insets for the decor; from 30, setDecorFitsSystemWindows
        // below is used instead.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        if (Build.VERSION.SDK_INT < 30) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        }
        setContentView(R.layout.main);
        View decorView = getWindow().getDecorView();
        // Read from the engine before the inset listener and SetSystemUIConfig run, because both
        // of them depend on this flag.
        statusBarShowing = Native.IsStatusBarShowing();
        // On every inset change the orientation is reset to follow the user, through the GL
        // thread, and the safe area is recomputed. Both steps are skipped until glSurface has been
        // assigned.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
            if (glSurface != null) {
                glSurface.blockingRunOnGlThread(() -> instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER));
                instance.UpdateSafeArea(windowInsets);
            }

            // Returning CONSUMED stops the insets from reaching child views, so the GL view is not
            // padded and the engine positions content from the safe area instead.
            return WindowInsetsCompat.CONSUMED;
        });
        SetSystemUIConfig();

        glSurface = findViewById(R.id.glsurface);
        // Without the GL view nothing can render, so setup stops here with an exception.
        if (glSurface == null) {
            throw new RuntimeException("GLSurfaceView was not created");
        } else {
            SurfaceHolder holder = glSurface.getHolder();
            holder.addCallback(this);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(true);
        }
        // This must be initialized after glSurface is initialized
        pauseManager = new PauseManager(glSurface);

        ratingReminderText = RatingReminderMessage();

        // Both Prefs classes are given the same preferences file name, so they read and write one
        // shared store.
        Prefs.Init(getSharedPreferences("SpecialPrefs", Context.MODE_PRIVATE));
        UserTexture.Init(this);

        LocalSnapshot.Init(this);

        Scores.Init(this);
        Sounds.Init(this);
        Url.Init(this);
        DailyGameSharer.Init(this);

        RequestPermissions();

        com.garnolia.bb.Prefs.Init(getSharedPreferences("SpecialPrefs", Context.MODE_PRIVATE));
        Core.Init(this, getAppStoreUrl(), name);
        com.garnolia.bb.Url.Init(this);
        // ThreadHelper is handed the GL view, presumably so it can post work to the GL thread as
        // runJavaOnGlThread does.
        com.garnolia.bb.ThreadHelper.Init(glSurface);
        InitAppDefinedBundle();
        Core.GenerateUserId();

        UserPropertyConfig.Init(this);
    }

    /**
     * Resumes the GL view first, then blocks until the engine's OnResume has run on the GL thread,
     * so the engine is resumed by the time onStart returns.
     */
    @Override public void onStart()
    {
        super.onStart();
        EventLogger.Get().StartSession(getApplicationContext());
        Native.OnStart();
        glSurface.onResume();
        glSurface.blockingRunOnGlThread(new Runnable() {
            @Override public void run() { Native.OnResume(); }
        });

        Log.i(TAG, "onStart");
    }

    /**
     * Mirrors onStart in reverse: the GL view pauses, the engine's OnPause runs on the GL thread
     * and is waited for, and only then is OnStop called on this thread.
     */
    @Override public void onStop()
    {
        super.onStop();
        EventLogger.Get().StopSession(getApplicationContext());

        glSurface.onPause();
        glSurface.blockingRunOnGlThread(new Runnable() {
            @Override public void run() { Native.OnPause(); }
        });
        Native.OnStop();

        Log.i(TAG, "onStop");
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        Native.OnDestroy();
        Scores.onDestroy();

        Log.i(TAG, "onDestroy");
    }

    /**
     * Hides the navigation bar again, resumes the view, scores and engine, clears the pause
     * request and restarts animation. paused is cleared before StartAnimating runs.
     */
    @Override public void onResume()
    {
        super.onResume();
        hideNavBar();
        glSurface.onResume();
        Scores.onResume();
        Native.OnResume();
        pauseManager.unrequestPause();
        paused = false;
        StartAnimating();

        Log.i(TAG, "onResume");
    }

    /**
     * paused is set before the pause request and animation stop, so IsPaused already returns true
     * while the rest of the teardown runs. Touches in progress are cancelled so none is left
     * half-handled after resume.
     */
    @Override public void onPause()
    {
        super.onPause();
        paused = true;
        pauseManager.requestPause();
        Scores.onPause();
        StopAnimating();
        CancelTouches();

        Log.i(TAG, "onPause");
    }

    /**
     * Regaining focus reapplies the bar configuration; losing focus, for example to a dialog or
     * the system shade, stops the engine through Native.OnStop.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SetSystemUIConfig();
        } else {
            Native.OnStop();
        }
    }

    /**
     * Queues the work and returns at once, unlike blockingRunOnGlThread, which waits for it to
     * finish.
     */
    public static void runJavaOnGlThread(Runnable runnable)
    {
        glSurface.queueEvent(runnable);
    }

    public void CancelTouches()
    {
        Native.CancelTouches();
    }

    public void StartAnimating()
    {
        Native.StartAnimating();
    }

    public void StopAnimating()
    {
        Native.StopAnimating();
    }

    private static native void ImplEnableBrad();

    /**
     * Below API 19 nothing is hidden, because the immersive flags do not exist there.
     */
    private void hideNavBar()
    {

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * The Menu key is handed to the engine on the GL thread and reported as consumed; any other
     * key falls back to the default handling.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean consumed = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            glSurface.queueEvent(new Runnable() {
                @Override public void run() { Native.MenuPressed(); }
            });
            break;
        default:
            consumed = super.onKeyUp(keyCode, event);
            break;
        }

        return consumed;
    }

    /**
     * Back is never passed to the default handler. The engine decides on the GL thread, holding
     * the Native class lock, and the app closes only when the engine does not consume the press.
     */
    @Override public void onBackPressed()
    {
        glSurface.queueEvent(new Runnable() {
        @Override public void run() {
            synchronized (Native.class) {
                if (!Native.BackPressed()) {
                    CloseApp();
                }
            }
        }});
    }

    public static boolean IsPaused()
    {
        return paused;
    }

    /**
     * The immersive, full-screen flag set given to dialog windows so they keep the system bars
     * hidden like the activity.
     */
    public static int GetSystemUiVisibiltyFlags()
    {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    /**
     * posNativeCallback and negNativeCallback are native function handles. Each path calls one
     * handle and releases the other on the GL thread, so both are used up whichever way the dialog
     * closes.
     */
    public static void ShowYesNoDialog(final String title, final String bodyText, final String posButtonText, final String negButtonText, final long posNativeCallback, final long negNativeCallback)
    {
        instance.runOnUiThread(new Runnable() {
        @Override public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            AlertDialog alert = builder.setTitle(title)
                .setMessage(bodyText)
                .setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int id) {
                        runJavaOnGlThread(new Runnable() {
                            @Override public void run() {
                                Native.CallCppStdFunction(posNativeCallback);
                                Native.ReleaseCppStdFunction(negNativeCallback);
                            }
                        });
                    }})
                .setNegativeButton(negButtonText, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int id) {
                        runJavaOnGlThread(new Runnable() {
                            @Override public void run() {
                                Native.CallCppStdFunction(negNativeCallback);
                                Native.ReleaseCppStdFunction(posNativeCallback);
                            }
                        });
                    }})
                .setOnCancelListener (new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        // Cancelling, for example with back or a tap outside, is treated the same
                        // as choosing the negative button, on the GL thread too.
                        runJavaOnGlThread(new Runnable() {
                            @Override public void run() {
                                Native.CallCppStdFunction(negNativeCallback);
                                Native.ReleaseCppStdFunction(posNativeCallback);
                            }
                        });
                }})
                .create();

            // Show the Alert Dialog box
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // The dialog is shown while it cannot take focus, given the immersive flags, and only
            // then made focusable, so opening it does not bring the system bars back.
            alert.show();
            if (Build.VERSION.SDK_INT >= 19)
                alert.getWindow().getDecorView().setSystemUiVisibility(GetSystemUiVisibiltyFlags());
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }});
    }

    /**
     * The picker's request code is the given index, so only an index equal to one of the picker
     * request codes reaches a case in onActivityResult.
     */
    public static void PickUserTexture(final int backdropStringIndex)
    {
        instance.runOnUiThread(new Runnable() {
        @Override public void run() {
            Intent cslibPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            cslibPickerIntent.setType("image/*");
            cslibPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);

            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(instance, cslibPickerIntent, backdropStringIndex);
        }});
    }

    /**
     * From API 17 the callback fires once from the dismiss listener, which covers the button, back
     * and taps outside. The older path calls it only when the button is pressed.
     */
    public static void ShowOKDialog(final String title, final String bodyText, final String posButtonText, final long nativeCallback)
    {
        instance.runOnUiThread(new Runnable() {
        @Override public void run() {
            int apiVersion = android.os.Build.VERSION.SDK_INT;

            // For newer versions control the onscreen keys
            if (apiVersion >= 17)  {

                AlertDialog.Builder builder = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                AlertDialog alert = builder.setTitle(title)
                    .setMessage(bodyText)
                    .setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
                        // Left empty so the callback is not run twice, once here and once on
                        // dismiss.
                        @Override public void onClick(DialogInterface dialog, int id) {
                                /* Don't do anything with native callback here.
                                   Let the onDismissListener do it instead. */
                        }})

                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override public void onDismiss(DialogInterface dialog) {
                            runJavaOnGlThread(new Runnable() {
                                @Override public void run() {
                                    Native.CallCppStdFunction(nativeCallback);
                                }
                            });
                        }
                    })
                    .create();

                // Show the Alert Dialog box
                alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                alert.show();
                if (Build.VERSION.SDK_INT >= 19) {
                    alert.getWindow().getDecorView().setSystemUiVisibility(GetSystemUiVisibiltyFlags());
                }

                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // For older versions use the standard Dialog Builder
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(title)
                    .setMessage(bodyText)
                    .setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int id) {

                            // The callback is queued to the GL thread, so native code never runs
                            // on the UI thread.
                            runJavaOnGlThread(new Runnable() {
                                @Override public void run()
                                {
                                    Native.CallCppStdFunction(nativeCallback);
                                }
                            });
                        }})
                    .show();
            }
        }});
    }

    /**
     * Runs the stop sequence by hand before finishing, then ends the process with System.exit, so
     * the usual later lifecycle callbacks may not get the chance to run.
     */
    public void _CloseApp()
    {
        onStop();
        finish();
        System.exit(0);
    }

    /**
     * Can be called from the GL thread, as onBackPressed does; the shutdown itself is posted to
     * the UI thread.
     */
    public static void CloseApp()
    {
        instance.runOnUiThread(new Runnable() {
            @Override public void run() { instance._CloseApp(); }
        });
    }

    /**
     * The field is updated at once on the calling thread, while the window change is posted to the
     * UI thread. The API 30 path reads the field when its runnable runs, and the older path uses
     * the captured argument.
     */
    public static void SetStatusBarShowing(final boolean showing)
    {
        Log.i(TAG, "SetStatusBarShowing " + showing);

        instance.statusBarShowing = showing;
        if (Build.VERSION.SDK_INT >= 30) {
            final WindowInsetsController insetsController = instance.getWindow().getInsetsController();

            instance.runOnUiThread(() -> {
                if (instance.statusBarShowing) {
                    insetsController.show(WindowInsetsCompat.Type.statusBars());
                } else {
                    insetsController.hide(WindowInsetsCompat.Type.statusBars());
                }
            });
        } else {
            instance.runOnUiThread(() -> {
                if (showing) {
                    instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // Below API 30 the decor view's full-screen flag is kept consistent with the
                // window flag set above.
                int flags = instance.getWindow().getDecorView().getSystemUiVisibility();
                boolean justStatusBar = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                // Toggle the fullscreen flag when it disagrees with the requested state
                if (showing == justStatusBar) {
                    flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                instance.getWindow().getDecorView().setSystemUiVisibility(flags);
            });
        }
    }

    public static boolean GetStatusBarShowing()
    {
        return instance.statusBarShowing;
    }

    /**
     * From API 17 the real metrics include the system bar area, so the result is the full physical
     * height in pixels.
     */
    public static int GetScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        int screenHeight = 0;

        if (Build.VERSION.SDK_INT >= 17) {
            instance.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        screenHeight = dm.heightPixels;

      return screenHeight;
    }

    /**
     * Same as GetScreenHeight but returns the width; UpdateSafeArea uses both for the right and
     * bottom edges.
     */
    public static int GetScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        int screenHeight = 0;

        if (Build.VERSION.SDK_INT >= 17) {
            instance.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        screenHeight = dm.widthPixels;

        return screenHeight;
    }

    public static boolean IsLongDevice()
    {
        // Returns true if the device is considered to be a long device where we should accomdate elements for it
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        // Example: 2400 by 1080 gives a ratio of 2.22, which is above 1.86, so the device counts
        // as long. A landscape reading gives a ratio below 1.
        float screenAspectRatio = ((float) dm.heightPixels) / dm.widthPixels;
        boolean isLongDevice = screenAspectRatio > 1.86;

        return isLongDevice;
    }

    /**
     * Keeps only the screen-size bits of the layout configuration, leaving the comparison against
     * the size constants to the caller.
     */
    public static int GetScreenCategory()
    {
        return instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    private static boolean IsLargeDevice()
    {
        // The shorter real side is converted to density-independent units, so 1200x1920 at density
        // 2.0 gives 600 and counts as large, while 1080x2400 at density 3.0 gives 360 and does
        // not.
        float selfSize = Math.min(GetScreenWidth(), GetScreenHeight()) / GetScale();
        return selfSize >= 600;
    }

    public static boolean IsTablet()
    {
        return IsLargeDevice();
    }

    /**
     * Returns the logical density factor, for example 3.0 where one density-independent unit is
     * three pixels.
     */
    public static float GetScale()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static int GetPixelsPerInch()
    {
        WindowManager wm = (WindowManager)instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The geometric mean of the horizontal and vertical dpi, truncated; xdpi 400 and ydpi 410
        // give sqrt(164000), about 404.97, and so 404.
        double mPPI=Math.sqrt(((metrics.xdpi*metrics.ydpi)));

        return (int)mPPI;
    }

    public static float GetScreenInches()
    {
        DisplayMetrics dm = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dmHeightPixels = dm.heightPixels;
        int dmWidthPixels = dm.widthPixels;
        int density = dm.densityDpi;

        // The diagonal is found through Pythagoras on the densityDpi-scaled sides: 1080x1920 at
        // 480 dpi gives 2.25 and 4 inches, and sqrt(21.0625) is about 4.59. Unlike
        // GetScreenHeight, these metrics are not the real metrics.
        double wi = (double)dmWidthPixels / (double)density;
        double hi = (double)dmHeightPixels / (double)density;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x+y);

        return (float)screenInches;
    }

    /**
     * Reads the installed version name from the package manager; a missing package is turned into
     * a RuntimeException instead of a null.
     */
    public static String GetGameVersion()
    {
        String name;
        try {
            name = instance.getPackageManager().
                    getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            throw new RuntimeException(
                    "Unable to load PackageInfo for package " +
                    instance.getPackageName());
        }
        return name;
    }

    public static String GetCountryCode()
    {
        return Locale.getDefault().getCountry();
    }

    public static String GetLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String GetTimeZoneAbbreviation()
    {
        // Chooses the daylight or standard short name according to whether daylight time is in
        // effect right now.
        return TimeZone.getDefault().getDisplayName(IsDaylightSavingsTime(), TimeZone.SHORT);
    }

    public static int GetTimeZoneSecondsFromGMT()
    {
        int dstOffset = (IsDaylightSavingsTime()) ? TimeZone.getDefault().getDSTSavings() : 0;
        // The raw offset plus any daylight saving now in force, converted from ms to seconds. For
        // example, a raw offset of -18000000 ms plus 3600000 ms gives -14400.
        int seconds = (TimeZone.getDefault().getRawOffset() + dstOffset)/1000;
        return seconds;
    }

    public static String GetTimeZoneAbbreviationForDate(long epochSeconds)
    {
        return TimeZone.getDefault().getDisplayName(IsDaylightSavingsTimeForDate(epochSeconds), TimeZone.SHORT);
    }

    public static int GetTimeZoneSecondsFromGMTForDate(long epochSeconds)
    {
        // Same sum as GetTimeZoneSecondsFromGMT, but daylight time is tested at the given instant
        // instead of now.
        int dstOffset = IsDaylightSavingsTimeForDate(epochSeconds) ? TimeZone.getDefault().getDSTSavings() : 0;
        int seconds = (TimeZone.getDefault().getRawOffset() + dstOffset)/1000;
        return seconds;
    }

    public static int GetTimeZoneSecondsFromGMT(String date) throws ParseException
    {
        // The pattern is parsed in the default time zone and locale, so the date stands for local
        // midnight. A string that doesn't match throws ParseException to the caller.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date d = format.parse(date);
        // getOffset already includes daylight saving for that instant, so no separate DST term is
        // added here.
        int seconds = TimeZone.getDefault().getOffset(d.getTime())/1000;
        return seconds;
    }

    private static boolean IsDaylightSavingsTime()
    {
        return TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime());
    }

    private static boolean IsDaylightSavingsTimeForDate(long epochSeconds)
    {
        // Epoch seconds become milliseconds; the long multiplier avoids an int overflow.
        java.util.Date date = new java.util.Date(epochSeconds * 1000L);
        return TimeZone.getDefault().inDaylightTime(date);
    }

    public static boolean IsFontMagnified()
    {
        float fontScale = 1;
        boolean fontMag = false;
        try
        {
            // The system font scale; a missing setting keeps the result false, and a scale of
            // exactly 1 also counts as not magnified.
            fontScale = Settings.System.getFloat( instance.getContentResolver(), Settings.System.FONT_SCALE);
            if (fontScale > 1)
            {
                fontMag = true;
            }
        }
        catch (Settings.SettingNotFoundException e)
        {
        }
        return fontMag;
    }

    /**
     * Only an explicit night-mode-yes value returns true; an undefined night mode or any exception
     * returns false.
     */
    public static boolean IsDarkMode()
    {
        try {
            int currentNightMode = instance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                // Night mode is not active, we're using the light theme
                return false;
            } else if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                // Night mode is active, we're using dark theme
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        // Default to false
        return false;
    }

    /**
     * @return true if device currently has data connectivity, false otherwise
     */
    public static boolean IsConnectedToNetwork()
    {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        connectivityManager = (ConnectivityManager)instance.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 23 the active network counts only if it offers Wi-Fi or cellular transport;
            // any other transport reports false.
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return false;
                }
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                if (nc == null) {
                    return false;
                } else {
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            } else {

                // Before API 23 any active, connected network counts. A null connectivity manager
                // leaves the result false.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                connected = info != null && info.isConnected();
            }
        }
        return connected;
    }

    public static boolean IsWebViewShowing()
    {
        return HelpPage.IsShowing();
    }

    public static String GetModelString()
    {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String GetOSVersion()
    {
        return android.os.Build.VERSION.SDK_INT + " (" + android.os.Build.VERSION.RELEASE + ")";
    }

    /**
     * A fixed string, not read from the package manager like GetGameVersion.
     */
    public static String GetApplicationId()
    {
        return "com.garnolia.solitairefree";
    }

    public static String GetVersion()
    {
        return "1.6.34.413";
    }

    /**
     * From API 19 an HTML line break is returned, otherwise a plain newline.
     */
    public static String GetLinebreakString()
    {
        return  Build.VERSION.SDK_INT >= 19 ? "<br>" : "\n";
    }

    /**
     * True from API 24 (Nougat) onwards.
     */
    public static boolean MeetsHelpshiftXVersionRequirements()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The native enable call is posted to the UI thread instead of being run on the caller's
     * thread.
     */
    public static void EnableBrad()
    {
        instance.runOnUiThread(new Runnable() {
            @Override public void run() { ImplEnableBrad(); }
        });
    }

    /**
     * The four arrays are passed as parallel extras under fixed keys; the activity started here
     * reads them back by those keys.
     */
    public static void ShowAchievements(
        final String[] achievementTitles, final String[] achievementDescriptions,
        final String[] achievementApiKeys, final boolean[] achievementIsUnlocked)
    {
        instance.runOnUiThread(new Runnable() {
            @Override public void run()
            {
                Intent achievementsIntent = new Intent(instance, AchievementsActivity.class);
                achievementsIntent.putExtra("titles",       achievementTitles);
                achievementsIntent.putExtra("descriptions", achievementDescriptions);
                achievementsIntent.putExtra("identifiers",    achievementApiKeys);
                achievementsIntent.putExtra("achieved",     achievementIsUnlocked);
                instance.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(instance, achievementsIntent);
            }
        });
    }

    /**
     * Both scores, their titles and the points label go into the intent as extras and the
     * high-score activity is started on the UI thread.
     */
    public static void ShowHighScores(
        final String standardTitle, final int standardPoints,
        final String vegasTitle, final int vegasPoints,
        final String points)
    {
        instance.runOnUiThread(() -> {
            Intent highScoresIntent = new Intent(instance, HighScoresActivity.class);
            highScoresIntent.putExtra("standard", standardPoints);
            highScoresIntent.putExtra("vegas", vegasPoints);
            highScoresIntent.putExtra("standardTitle", standardTitle);
            highScoresIntent.putExtra("vegasTitle", vegasTitle);
            highScoresIntent.putExtra("points", points);

            instance.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(instance, highScoresIntent);
        });
    }

    /**
     * The help activity is named by class string, not class reference. anchor must not be null,
     * and an empty anchor leaves the extra out.
     */
    public static void ShowHelpPage(final String anchor)
    {
        instance.runOnUiThread(new Runnable() {
            @Override public void run()
            {
                Intent intent = new Intent();
                intent.setClassName(instance.getPackageName(), "com.garnolia.solitaire.lib.HelpPage");
                if (anchor.length() > 0) {
                    intent.putExtra("Anchor", anchor);
                }
                instance.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(instance, intent);
            }
        });
    }

    public static String getAppStoreUrl()
    {
        return "market://details?id="+instance.getPackageName();
    }

    public static void RatingReminder()
    {
        // From API 21 the in-app review flow is requested and then launched; both results are only
        // logged and never change what the app does next.
        if (Build.VERSION.SDK_INT >= 21) {
            ReviewManager manager = ReviewManagerFactory.create(instance);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    Log.i(TAG, "In app review request recieved");
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(instance, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        Log.i(TAG, "In app review flow finished. This does not neccesarily mean that the dialog was shown. Look at comments in code for more details.");
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    Log.i(TAG, "An error was encountered while requesting a review");
                }
            });
        } else {
            // Below API 21 a plain dialog shows the cached reminder text, and Rate Now opens the
            // store link from getAppStoreUrl.
            instance.runOnUiThread(new Runnable() {
                @Override public void run()
                {
                    final AlertDialog ratingDialog = new AlertDialog.Builder(instance).create();
                    ratingDialog.setMessage(ratingReminderText);
                    ratingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Maybe Later", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            // do nothing
                        }
                    });
                    ratingDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            Url.Open(Solitaire.getAppStoreUrl());
                        }
                    });
                    ratingDialog.show();
                }
            });
        }
    }

    /**
     * A NameNotFoundException means the package is not installed; no other exception is caught
     * here.
     */
    public static boolean IsAppInstalled(String packagename)
    {
        PackageManager pm = instance.getPackageManager();
        boolean installed = false;

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Checks two package names in turn and returns true on the first that is installed and
     * enabled. Missing or disabled packages fall through to false, and any other exception is
     * printed before false is returned.
     */
    public static boolean IsFacebookAppInstalled()
    {
        try {
            try {
                if (instance.getPackageManager().getApplicationInfo("com.facebook.android",0).enabled) {
                    return true;
                }
            } catch (NameNotFoundException e) {
                // Ignore
            }
            try {
                if (instance.getPackageManager().getApplicationInfo("com.facebook.katana",0).enabled) {
                    return true;
                }
            } catch (NameNotFoundException e) {
                //ignore
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The message is logged through the crash library first, so it is recorded before the subclass
     * forces the crash. With no instance, nothing happens.
     */
    public static void ForceCrash(String customText)
    {
        CrashLibraryLogDebug(customText);
        if (Solitaire.GetInstance() != null)
            Solitaire.GetInstance().ForceCrashImpl(customText);
    }

    /**
     * With no instance yet, the message is dropped without an error.
     */
    public static void CrashLibraryLogDebug(String customText)
    {
        if (Solitaire.GetInstance() != null)
            Solitaire.GetInstance().CrashLibraryLogDebugImpl(customText);
    }

    /**
     * Subclasses may override this; onCreate reads it once into ratingReminderText.
     */
    public String RatingReminderMessage()
    {
        String message = "And we love our players!\nPlease share the love by rating Solitaire on the Google Play Store.";
        return message;
    }

    /**
     * Picker results with no data, such as a cancelled pick, are ignored. Otherwise the request
     * code decides whether the picked URI string becomes the card back or the backdrop, and any
     * other code is ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data == null) {
            Log.w(TAG, "User texture picker returned null data; ignoring request to set backstyle/backdrop.");
            return;
        }

        switch (requestCode) {
        case requestID_CardBack:
            Native.SetUserBackStyle(data.getDataString());
            break;
        case requestID_Background:
            Native.SetUserBackdrop(data.getDataString());
            break;
        }
    }

    /**
     * Returns false here; a subclass that returns true gets a GooglePlayGamesManager created in
     * onCreate.
     */
    public boolean shouldUseGooglePlayGames()
    {
        return false;
    }

    /**
     * Logs the call, returns silently on a null intent and otherwise starts the activity from the
     * given one.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity instance, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        instance.startActivity(intent);
    }

    /**
     * Same pattern as the startActivity wrapper, passing the request code so the result comes back
     * to onActivityResult.
     */
    private static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A size or format change recomputes the safe area from the decor view's current insets; null
     * insets are ignored by UpdateSafeArea.
     */
    public void surfaceChanged(@NonNull SurfaceHolder holder, int i, int i1, int i2) {
        final WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(getWindow().getDecorView());
        UpdateSafeArea(windowInsets);
    }

    /**
     * Left empty; UpdateSafeArea checks HasSurfaceBeenCreated itself instead of relying on this
     * callback.
     */
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {

    }

    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
    }
}
