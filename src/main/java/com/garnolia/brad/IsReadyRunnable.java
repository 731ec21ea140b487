/*
 * Runs the IsReady check, stores its answer in isReadyResult, then notifies one thread waiting on
 * the given object.
 */
package com.garnolia.brad;

abstract class IsReadyRunnable implements Runnable
{
	private Object object;
	public boolean isReadyResult = false;
	public IsReadyRunnable(Object o) { object = o; }
	public void run()
	{
		isReadyResult = IsReady();
		synchronized (object)
		{
			object.notify();
		}
	}
	public abstract boolean IsReady();
}
