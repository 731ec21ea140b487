/*
 * Passes the Invoke argument to each added callback in insertion order; after one Remove, a
 * delegate added twice still runs once.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent1<Param1>
{
    private ArrayList<Delegate1<Param1>> data = new ArrayList<Delegate1<Param1>>();

    public void Add( Delegate1<Param1> delegate ) { this.data.add( delegate ); }
    public void Invoke( Param1 p1 ) { for( Delegate1<Param1> delegate : this.data ) delegate.run( p1 ); }
    public void Remove( Delegate1<Param1> delegate ) { this.data.remove( delegate ); }
}
