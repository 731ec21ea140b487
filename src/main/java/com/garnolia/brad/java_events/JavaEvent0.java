/*
 * Runs every added no-argument callback in insertion order on Invoke; the same delegate added
 * twice runs twice.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent0
{
    private ArrayList<Delegate0> data = new ArrayList<Delegate0>();

    public void Add( Delegate0 delegate ) { this.data.add( delegate ); }
    public void Invoke() { for( Delegate0 delegate : this.data ) delegate.run(); }
    public void Remove( Delegate0 delegate ) { this.data.remove( delegate ); }
}
