/*
 * Gives Java code access to the GLSurfaceView render thread and to the main thread. Init stores
 * the surface view, captures the GL thread by queuing a task that records Thread.currentThread,
 * and builds a Handler on the main looper. blockingRunNativeOnGLThread runs a native accessor on
 * the GL thread, either queuing it and waiting or running it directly when already there. All
 * methods use the static fields that Init sets.
 */
package com.garnolia.brad;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static GLSurfaceView surfaceView = null;
    private static Thread glThread = null;
    private static Handler handler = null;

    public static void Init(GLSurfaceView inSurfaceView) {
        surfaceView = inSurfaceView;

        // Initialize the GL thread so we can run native there
        glThread = null;
        final Object lock = new Object();
        // The lock is held from before queueEvent until wait releases it, so the GL task cannot
        // notify before this thread waits; Init blocks until the GL thread runs a queued event.
        synchronized (lock) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setGLThread(Thread.currentThread());
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        handler = new Handler(Looper.getMainLooper());
    }

    private static void setGLThread(Thread thread) {
        glThread = thread;
    }

    public static void blockingRunNativeOnGLThread(final int glAccessorPtr)
    {
        assert glThread != null;

        if (glThread != Thread.currentThread()) {
            // The Native.class monitor serializes callers from other threads; wait releases it so
            // the queued task can enter its own synchronized block, and the one-element array is a
            // flag the task can set.
            synchronized (Native.class) {
                final boolean[] done = {false};
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Native.class) {
                            Native.BlockingRunOnGLThread(glAccessorPtr);
                            done[0] = true;
                            Native.class.notifyAll();
                        }
                    }
                });

                try {
                    // Every waiter wakes; each one returns only once its own task has run.
                    while (!done[0])
                        Native.class.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Already on the GL thread, queuing and waiting would deadlock, so the implementation
            // runs directly; the assert is checked only when assertions are enabled.
            assert Thread.holdsLock(Native.syncObject);
            Native.ImplBlockingRunOnGLThread(glAccessorPtr);
        }
    }

    public static void runJavaOnGLThread(Runnable runnable) {
        surfaceView.queueEvent(runnable);
    }

    public static void launchAsyncTask(Runnable task) {
        // Despite the name, the task runs on the main thread via the main-looper handler.
        handler.post(task);
    }
}
