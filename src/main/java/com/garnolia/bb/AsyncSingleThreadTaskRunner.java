/*
 * Runs tasks one at a time on a background thread and hands each task's result or exception back
 * on the main thread. executeAsync queues the Callable. When it returns, after(result) is posted
 * to the main looper; when it throws an Exception, exception(e) is posted instead.
 */
package com.garnolia.bb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncSingleThreadTaskRunner {
    // One thread at most, which ends after a second without tasks.
    private final Executor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()); // change according to your requirements
    /**
     * Bound to the main looper, so callbacks run there whichever thread created the runner.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface After<R> {
        void after(R result);
        void exception(Exception ex);
    }

    public <R> void executeAsync(final Callable<R> task, final After<R> after) {
        // The unbounded queue means execute never rejects for capacity, and queued tasks run in
        // submission order on the single worker.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final R result = task.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            after.after(result);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            after.exception(e);
                        }
                    });
                }
            }
        });
    }
}
