/*
 * Three-argument callback that JavaEvent3 stores and runs on Invoke.
 */
package com.garnolia.brad.java_events;

public abstract class Delegate3<Param1, Param2, Param3>
{
    public abstract void run( Param1 p1, Param2 p2, Param3 p3 );
}
