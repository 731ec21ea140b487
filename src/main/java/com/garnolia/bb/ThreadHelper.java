/*
 * Routes work to the GL render thread, or to the UI thread when no surface view is set, and lets
 * other threads block until native callbacks finish there. One Init overload must run first:
 * InitHelper records whichever thread runs its probe as the GL thread and creates the main-thread
 * handler. blockingRunNativeOnGLThread shares syncObject with Native.BlockingRunOnGLThread, so the
 * waiter and the callback take turns on one monitor.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static Thread glThread = null;
    private static Activity activity = null;
    public static Object syncObject = new Object();
    private static GLSurfaceView surfaceView = null;
    private static Handler handler = null;

    public static void blockingRunNativeOnGLThread(long callback){
        // On the GL thread itself, queueing and then waiting would never finish, so the callback
        // runs directly.
        if(glThread != Thread.currentThread()) {
            synchronized (syncObject) {
                // An array, so the anonymous runnable can set the flag that the waiter reads.
                final boolean[] done = {false};
                runJavaOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ThreadHelper.syncObject) {
                            Native.BlockingRunOnGLThread(callback);
                            done[0] = true;
                            ThreadHelper.syncObject.notifyAll();
                        }
                    }
                });
                try {
                    // Every waiter wakes; each one returns only once its own callback has run. An
                    // interrupt stops the wait early, possibly before the callback has run.
                    while (!done[0])
                        syncObject.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Native.ImplBlockingRunOnGLThread(callback);
        }
    }

    public static void launchAsyncTask(Runnable runnable){
        handler.post(runnable);
    }

    public static void runJavaOnGLThread(Runnable runnable){
        // A set surface view wins even if Init(Activity) was also called.
        if(surfaceView != null){
            surfaceView.queueEvent(runnable);
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    public static void Init(GLSurfaceView mSurfaceView){
        surfaceView = mSurfaceView;
        InitHelper();
    }

    public static void Init(Activity mActivity){
        activity = mActivity;
        InitHelper();
    }

    public static void InitHelper(){
        // Cleared first, so until the probe runs no thread counts as the GL thread and every
        // blocking call takes the queued path.
        glThread = null;
        final Object lock = new Object();
        Runnable setThread = new Runnable() {
            @Override
            public void run() {
                setGLThread(Thread.currentThread());
                synchronized(lock){
                    lock.notify();
                }
            }
        };

        // Holding lock while queueing means the probe's notify cannot run before wait releases the
        // lock, so the signal is not lost.
        synchronized(lock){
            runJavaOnGLThread(setThread);
            // Note: if running with a surface view and resuming the activity
            // and the surface view has not been restored...
            // the wait will deadlock
            if(surfaceView != null){
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Created only after the probe, so calling launchAsyncTask before Init throws
        // NullPointerException.
        handler = new Handler(Looper.getMainLooper());
    }

    private static void setGLThread(Thread mThread){
        glThread = mThread;
    }
}
