/*
 * One-argument callback that JavaEvent1 stores and runs on Invoke.
 */
package com.garnolia.brad.java_events;

public abstract class Delegate1<Param1>
{
    public abstract void run( Param1 p1 );
}
