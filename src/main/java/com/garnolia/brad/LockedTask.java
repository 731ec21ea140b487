package com.garnolia.brad;

/**
 * Runnable that computes a result on another thread and wakes one waiter on the shared lock.
 */
abstract class LockedTask implements Runnable {
    public boolean result = false;
    private Object lock;

    public LockedTask(Object l) {
        this.lock = l;
    }

    public abstract boolean compute();

    @Override
    public void run() {
        // The result is written before notify, so a woken waiter reads the final value.
        this.result = this.compute();

        // Wake up the thread waiting on the lock for the result
        synchronized(this.lock) {
            this.lock.notify();
        }
    }
}
