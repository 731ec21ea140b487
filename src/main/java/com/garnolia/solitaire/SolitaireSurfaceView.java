/*
 * GL surface that renders on demand through native calls and feeds touches and periodic ticks to
 * the native library. Renderer callbacks run on the GL thread, touches arrive on the UI thread,
 * and a Timer thread calls Native.Update while the surface is resumed; Native's synchronized
 * methods keep these apart. Because of WHEN_DIRTY mode, a new frame is drawn only when requested,
 * for example through Solitaire.DrawFrame.
 */
package com.garnolia.solitaire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SolitaireSurfaceView extends GLSurfaceView
{
	public static String TAG = "Solitaire";
	
	/**
	 * A cancelled Timer cannot schedule tasks again, so onResume cancels it and creates a new one.
	 */
	private Timer updateTimer = new Timer();
    
    public SolitaireSurfaceView(Context context) 
    {
        super(context);
        SetGLSurfaceViewOptions();
    }
    
    public SolitaireSurfaceView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        SetGLSurfaceViewOptions();
    }
    
    public void SetGLSurfaceViewOptions()
    {
		// Asks for a 16-bit RGB565 colour buffer with no alpha, a 16-bit depth buffer and no
		// stencil buffer.
		setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		setRenderer( new GLSurfaceView.Renderer() {
        	public void onDrawFrame(GL10 gl) { Native.GLRender(); }
			public void onSurfaceChanged(GL10 gl, int width, int height) { Native.GLResize(width, height); }
			public void onSurfaceCreated(GL10 gl, EGLConfig config) { Native.GLSetup(); }
		});
    	setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
    }
    
    public void onPause() 
    {
    	// Kill the update timer
    	updateTimer.cancel();    	
    	// Switch to continuous rendering before pausing
    	setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	// Sleep for 200ms to allow actual rendering to stop
    	SystemClock.sleep(200L);
    	// Pause the GL framework
    	super.onPause();
    }

    public void onResume()
    {
    	super.onResume();
    	// Set rendering to on-demand and request a frame
    	setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
    	requestRender();
    	// Start the update timer again
    	updateTimer.cancel();
    	updateTimer = new Timer();
    	// The first tick runs after 50 ms, then Timer.schedule repeats it with a 15 ms fixed
    	// delay, about 66 ticks per second when Update is fast.
    	updateTimer.schedule( new TimerTask() { @Override public void run() { Native.Update(); } }, 50L, 15L);
    }
	
    public boolean onTouchEvent(final MotionEvent ev) 
    {
		boolean handled = true;
		// The action is not masked, so multi-touch pointer actions that carry index bits fall to
		// default and return false; only the first pointer's coordinates are sent.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			final int action = ev.getAction();
			final float x = ev.getX();
			final float y = ev.getY();
			Native.Touch(action, x, y);
			break;
		}
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
