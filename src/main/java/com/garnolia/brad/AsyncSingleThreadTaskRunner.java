package com.garnolia.brad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Spawns an asynchronous task to call the Callable provided. Call the callback function after the Callable
// finishes. Exceptions thrown in the Callable are forwarded to the exception callback.
public class AsyncSingleThreadTaskRunner
{
	public interface After<R>
	{
		public void after(R result);
		public void exception(Exception ex);
	}

	/**
	 * One worker thread runs tasks in submission order, so a long task delays every later one on
	 * this runner.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Callbacks are posted to the main looper, so after() and exception() always run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public <R> void executeAsync(final Callable<R> task, final After<R> callback)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Only Exception is caught; an Error thrown by the task reaches neither
					// callback.
					final R result = task.call();
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.after(result);
						}
					});
				}
				catch (final Exception ex)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.exception(ex);
						}
					});
				}
			}
		});
	}
}
