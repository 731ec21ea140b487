/*
 * Main activity: it hosts the GL surface and connects Android lifecycle events, keys and image
 * pickers to the native code. onCreate stores the activity in the static parent and the surface in
 * glSurface. The static methods use these to reach the UI thread through runOnUiThread or the GL
 * thread through queueEvent, so none of them may run before onCreate. Picked images come back
 * through onActivityResult under request codes 1 and 2, which are the codes passed to
 * PickUserTexture.
 */
package com.garnolia.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.crittercism.app.Crittercism;

public class Solitaire extends Activity 
{
	public static final String TAG = "Solitaire";

	/**
	 * Static so that static helpers can reach the activity; each onCreate overwrites it, so it
	 * points to the most recently created instance.
	 */
	private static Activity parent = null;
	private static GLSurfaceView glSurface = null;
	private static String ratingReminderText = null;

	/**
	 * Starts true, meaning the window is not fullscreen; SetStatusBarShowing writes it on the UI
	 * thread and GetStatusBarShowing reads it through parent.
	 */
	private boolean statusBarShowing = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		parent = this;

		// The volume keys then adjust the music stream, the same stream that Sounds plays its
		// effects on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		String apk_path = getApplication().getApplicationInfo().sourceDir;
		// The trailing slash lets a file name be appended straight to this path.
		String files_path = getFilesDir().getAbsolutePath() + "/";
		Native.InitRenderer(apk_path, files_path);

		this.setContentView(R.layout.main);

		glSurface = (GLSurfaceView)findViewById(R.id.glsurface);
		if (glSurface == null) {
			throw new RuntimeException("GLSurfaceView was not created");
		}

		// Cached in a static field so the static RatingReminder can show it.
		ratingReminderText = RatingReminderMessage();

		Crittercism.init(getApplicationContext(), GetCrittercismKey());

		Prefs.Init(getSharedPreferences("SpecialPrefs", MODE_PRIVATE));
		UserTexture.Init(this);
		Scores.Init(this);
		Sounds.Init(this);
		Url.Init(this);
	}
	
	public void onBackPressed() 
	{
		// super is not called, so back does not finish the activity here. The press is queued to
		// the GL thread, and closing happens only through CloseApp.
		glSurface.queueEvent(new Runnable() { public void run() { Native.BackPressed(); } });
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The menu key is consumed on key-up and sent to the GL thread; every other key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			glSurface.queueEvent(new Runnable() { public void run() { Native.MenuPressed(); } });
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void onStart() 
	{
		super.onStart();
		Native.OnStart();
		// The Flurry session runs from onStart to onStop.
		FlurryLog.StartSession(this, GetFlurryKey());
		Log.i(Solitaire.TAG, "onStart");
	}
		
	public void onRestart() 
	{
		super.onRestart();
		Native.OnRestart();
		Log.i(Solitaire.TAG, "onRestart");
	}

	public void onResume() 
	{
		super.onResume();
		// The surface resumes before the native side does; its onResume restarts rendering and the
		// update timer.
		glSurface.onResume();
		Scores.onResume();
		Native.OnResume();
		Log.i(Solitaire.TAG, "onResume");
	}
	
	public void onPause() 
	{  
		super.onPause(); 
		// The surface's onPause cancels the update timer and waits 200 ms before Native.OnPause
		// runs.
		glSurface.onPause();
		Native.OnPause();
		Scores.onPause();
		Log.i(Solitaire.TAG, "onPause");
	}
	
    public void onStop() 
    {
        super.onStop();
        Native.OnStop();
		FlurryLog.StopSession(this);
        Log.i(Solitaire.TAG, "onStop");
    }
    
	public void onDestroy() 
	{
		super.onDestroy();
		Native.OnDestroy();
		Scores.onDestroy();
		Log.i(Solitaire.TAG, "onDestroy");
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// data is null when the picker is cancelled, and then nothing is changed; getDataString
		// passes the picked item's URI as a string.
		switch (requestCode) {
		// Card back picked
		case 1:
			if (data != null) {
				String back_style_path = data.getDataString();
				Native.SetUserBackStyle(back_style_path);
			}
			break;

		// Backdrop picked
		case 2:
			if (data != null) {
				String backdrop_path = data.getDataString();
				Native.SetUserBackdrop(backdrop_path);
			}
			break;
		}
	}
	
	public static void DrawFrame()
	{
		// requestRender is posted to the GL thread's queue, so the redraw comes after any touch or
		// key events already queued; the surface renders only on request.
		glSurface.queueEvent(new Runnable() { public void run() { glSurface.requestRender(); } });
	}
	
	public static void PickUserTexture(final int requestCode)
	{
		parent.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT); 
				fileintent.setType("image/*");
				fileintent.addCategory(Intent.CATEGORY_OPENABLE);
				parent.startActivityForResult(fileintent, requestCode); 
			}
		});
	}

	public static void ShowHelpPage(final String anchor) 
	{
		parent.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Intent help_page = new Intent();
				// The help activity is named by class string; an empty anchor leaves out the
				// "Anchor" extra.
				help_page.setClassName(parent.getPackageName(), "com.garnolia.solitaire.HelpPage");
				if (anchor.length() > 0) {
					help_page.putExtra("Anchor", anchor);
				}
				parent.startActivity(help_page);
		    }
		});
	}

	public static void ShowAchievements(final String[] titles, final String[] descriptions, final boolean[] achieved) 
	{
		parent.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
                // AchievementsActivity reads all three extras under these names and loops over the
                // achieved array's length.
                Intent intent = new Intent(parent, AchievementsActivity.class);
                intent.putExtra("titles", titles);
                intent.putExtra("descriptions", descriptions);
                intent.putExtra("achieved", achieved);
                parent.startActivity(intent);
		    }
		});
	}

	public static void ShowHighScores(final int standard, final int vegas) {
		parent.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
                Intent intent = new Intent(parent, HighScoresActivity.class);
                intent.putExtra("standard", standard);
                intent.putExtra("vegas", vegas);
                parent.startActivity(intent);
		    }
		});
	}
	
	public static float GetScreenInches() 
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// The pixel diagonal divided by dots per inch gives inches: 1280x800 at 213 dpi gives
    	// sqrt(2278400) ≈ 1509.4 px, or about 7.09 inches.
    	double diagonal_pixels = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);
    	return (float)(diagonal_pixels / dm.densityDpi);
	}

	public static float GetScale() 
    {
    	DisplayMetrics dm = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // density is the scale relative to 160 dpi, for example 2.0 on a 320 dpi screen.
        return dm.density;
	}

	public static int GetScreenWidth() 
    {
    	DisplayMetrics dm = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
	}
	
	public static int GetScreenHeight() 
    {
    	DisplayMetrics dm = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
	}
	
	public static String GetVersion()
    {
		String version_string = "";
    	PackageManager package_manager = parent.getPackageManager();
    	PackageInfo package_info = null;	
		try { 
			package_info = package_manager.getPackageInfo(parent.getPackageName(), 0);
			version_string = package_info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException for the app's own package is turned into an unchecked
			// exception, so callers get no checked error to handle.
			throw new RuntimeException("Unable to load PackageInfo for package " + parent.getPackageName());
		}
        return version_string;
    }
    
	public static boolean GetStatusBarShowing()
    {
		// The cast requires parent to be a Solitaire; the field is read on the caller's thread
		// with no synchronization.
		Solitaire s = (Solitaire)parent;
		return s.statusBarShowing;
    }

    public static void SetStatusBarShowing(final boolean show)
    {
    	Log.i(Solitaire.TAG, "SetStatusBarShowing " + show);
		parent.runOnUiThread(new Runnable() { 
            public void run() { 
            	// Only FLAG_FULLSCREEN is in the mask, so other window flags are left alone:
            	// show=true clears fullscreen, show=false sets it.
            	int flags = (show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN);
            	int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            	Window window = parent.getWindow();
            	window.setFlags(flags, mask);
            	Solitaire s = (Solitaire)parent;
            	s.statusBarShowing = show;
            } 
        } );
    }

    public String RatingReminderMessage()
    {
    	return "If you like Solitaire please rate it \u2605\u2605\u2605\u2605\u2605! Thanks!";
    }
    
    public static void RatingReminder(final String url) 
    {
    	parent.runOnUiThread(new Runnable() 
    	{
    		public void run() 
    		{
    			// The dialog has three buttons. Rate Now opens url and tells the native side to
    			// stop asking; No Thanks only stops asking; Remind me Later does nothing, so
    			// asking again is left to the native side.
    			AlertDialog.Builder reminderBuilder = new AlertDialog.Builder(parent);
    			AlertDialog reminder = reminderBuilder.create();

    			reminder.setMessage(ratingReminderText);
    			reminder.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
						Url.Open(url);
    					Native.SetDontRequestRating(true);
    				}
    			});  
   
    			reminder.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					Native.SetDontRequestRating(true);
    				}
    			});  
   
    			reminder.setButton(DialogInterface.BUTTON_NEUTRAL, "Remind me Later", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    				}
    			});  
   
    			reminder.show();
    		}
    	});
    }

    public void _CloseApp()
    {
    	// Runs Activity's default back handling, which finishes the activity; this bypasses the
    	// onBackPressed override, which only forwards to native code.
    	super.onBackPressed();
    }
    
    public static void CloseApp() 
    {
        // Posted to the UI thread because finishing an activity is a UI-thread operation.
        parent.runOnUiThread(new Runnable() { 
            public void run() { 
            	Solitaire s = (Solitaire)parent;
            	s._CloseApp();
            } 
        } );
    }

	public String GetFlurryKey() 
	{
		return "YOUR_FLURRY_API_KEY";
	}
	
	public String GetCrittercismKey() 
	{
		return "YOUR_CRITTERCISM_APP_ID";
	}

	public static String GetModelString() 
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
