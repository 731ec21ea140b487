package com.garnolia.solitaire.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SolitaireSurfaceView extends GLSurfaceView implements PauseManager.Pausable {

    public static String TAG = "Solitaire";

    public boolean HasSurfaceBeenCreated()
    {
        return surfaceCreated;
    }

    /**
     * Written on the GL thread and read from others, so it is volatile.
     */
    private volatile boolean surfaceCreated = false;
    private boolean isLooperInitialized = false;
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    public void SetGLSurfaceViewOptions() {
        setEGLContextClientVersion(2);
        // Requests a config with a depth buffer.
        setEGLConfigChooser(true);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                Native.GLSetup();
                surfaceCreated = true;
                // Prepares a Looper on the GL thread once, so handlers can be created there;
                // Looper.prepare throws if it is called twice on one thread.
                if(!isLooperInitialized) {
                    Looper.prepare();
                    isLooperInitialized = true;
                }
            }
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The last flag is true only when the size really differs from the one last seen,
                // e.g. 1080x1920 after 1080x1920 passes false.
                Native.GLResize(width, height, width != cachedWidth || height != cachedHeight);
                cachedWidth = width;
                cachedHeight = height;
            }
            @Override
            public void onDrawFrame(GL10 gl) {
                Native.GLRender();
            }
        });
        // Redraws every frame without waiting for requestRender.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Pause and unpause do nothing; the view is paused through onPause instead.
     */
    @Override
    public void unpause() {}

    @Override
    public void pause() {}

    @Override
    public void onPause() {
        super.onPause();

        // The surface is recreated after a pause, so mark it as not created yet.
        surfaceCreated = false;
    }

    public SolitaireSurfaceView(Context context) {
        super(context);

        SetGLSurfaceViewOptions();
    }

    public SolitaireSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SetGLSurfaceViewOptions();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // getAction is compared without masking, so multi-touch pointer actions fall through and
        // return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Native.Touch(event.getAction(), event.getX(), event.getY());
                return true;
        }
        return false;
    }

    // Runs the runnable on the GL thread and waits until it has finished.
    public void blockingRunOnGlThread(final Runnable runnable) {
        final Object lock = new Object();
        final boolean[] done = {false};
        // The lock is held while queueing, and wait releases it. This stops the GL thread from
        // notifying before the caller has started waiting.
        synchronized (lock) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                }
            });
            try {
                // The wait is in a loop, so a spurious wakeup waits again; an interrupt returns
                // before the runnable has finished. It must not be called from the GL thread
                // itself, or it deadlocks.
                while (!done[0])
                    lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
