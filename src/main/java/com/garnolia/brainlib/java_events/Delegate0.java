package com.garnolia.brainlib.java_events;

// An object containing an executable function.

public abstract class Delegate0 {
    /**
     * Called with no arguments and no result, once per Invoke of each event holding it.
     */
    public abstract void run();
}
