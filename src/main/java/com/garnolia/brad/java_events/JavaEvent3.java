/*
 * Passes Invoke's three arguments to each added callback in insertion order; Remove takes out only
 * the first match, and changing the list during Invoke can throw ConcurrentModificationException.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent3<Param1, Param2, Param3>
{
    private ArrayList<Delegate3<Param1, Param2, Param3>> data = new ArrayList<Delegate3<Param1, Param2, Param3>>();

    public void Add( Delegate3<Param1, Param2, Param3> delegate ) { this.data.add( delegate ); }
    public void Invoke( Param1 p1, Param2 p2, Param3 p3 ) { for( Delegate3<Param1, Param2, Param3> delegate : this.data ) delegate.run( p1, p2, p3 ); }
    public void Remove( Delegate3<Param1, Param2, Param3> delegate ) { this.data.remove( delegate ); }
}
