package com.garnolia.solitaire.lib;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Records the GL render thread so native tasks can run on it, and posts work to the GL and main
 * threads.
 */
public class ThreadHelper 
{
	private static Thread glThread;
	private static GLSurfaceView surfaceView;	
	private static Handler handler;
	
	public static void Init(GLSurfaceView sv)
	{
		surfaceView = sv;
		
		glThread = null;
		
		Log.i("ThreadHelper","Init");
		
		final Object lock = new Object();
		
		// The lock is held before queuing, and wait releases it. This way the GL thread's notify
		// cannot fire before this thread is waiting.
		synchronized(lock)
		{
		Runnable r = new Runnable()
		 {	@Override
		 	public void run()
		 	{
		 		 	 ThreadHelper.setGLThread(Thread.currentThread());		 		 
		 		 synchronized(lock)
		 		 {
		 		     lock.notify();
		 		 }
		 	}
		 };
			
		 surfaceView.queueEvent(r);
		 
		 // Blocks until the GL thread has run the runnable. It never returns if the surface does
		 // not process queued events.
		 try { lock.wait(); } catch(InterruptedException e)	 {	e.printStackTrace(); }
		}
		
		handler = new Handler(Looper.getMainLooper());
		
		Log.i("ThreadHelper","EndInit");
	}
	
	public static void blockingRunNativeOnGLThread(final int taskId)
	{
		// Runs directly when already on the GL thread, or before Init has set glThread. Queuing
		// and waiting from the GL thread itself would deadlock.
		if ((glThread != null) && (glThread != Thread.currentThread()))
		{
			// Native.class serves as both the mutual-exclusion lock and the completion monitor.
			// Several callers may wait at once, each for its own task.
			synchronized(Native.class)
			{
				final boolean[] done = {false};
				Runnable r = new Runnable()
				{ 
					@Override
					public void run()		 	
					{
						synchronized (Native.class)
						{
							Native.BlockingRunOnGLThread(taskId);
							done[0] = true;
							Native.class.notifyAll();
						}
					}
				};
				
				// queue the event and wait for it to complete
				surfaceView.queueEvent(r);
				// wait releases the Native.class monitor so the GL runnable can enter it and call
				// notifyAll; a caller woken for another task, or spuriously, waits again.
				try { while (!done[0]) Native.class.wait(); } catch (InterruptedException e)	{ e.printStackTrace();	}					 
			}			
		}
		else
		{
			Native.BlockingRunOnGLThread(taskId);
		}		
		
	}
	
    public static void launchAsyncTask(Runnable r)
	{
		handler.post(r);
	}
    
    public static void runJavaOnGLThread(Runnable r)
    {
    	surfaceView.queueEvent(r);
    }
    		
	private static void setGLThread(Thread t)
	{
		glThread = t;
		Log.i("ThreadHelper","setGlThread");
	}
}
