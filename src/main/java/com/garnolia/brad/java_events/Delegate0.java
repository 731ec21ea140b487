/*
 * Callback with no arguments that JavaEvent0 stores and runs on Invoke.
 */
package com.garnolia.brad.java_events;

public abstract class Delegate0
{
    public abstract void run();
}
