/*
 * Static wrappers over the Flurry analytics agent. A session is started and ended with a Context,
 * and events are logged by name with an optional parameter map. Typed values are turned into
 * strings because the agent is given a String-to-String map.
 */
package com.garnolia.solitaire;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryLog 
{
    public static void StartSession( Context context, String key ) 
    {
		FlurryAgent.onStartSession( context, key );
    }
    
    public static void StopSession( Context context ) 
    {
    	FlurryAgent.onEndSession( context );
    }
    
    public static void LogEvent( String event_name ) 
    {
    	// A null parameter map logs the event without parameters.
    	FlurryAgent.logEvent( event_name, null );
    }
    
    public static void LogEvent( String event_name, String key, boolean value ) 
    {
    	// Capacity 1 fits the single entry this overload puts in.
    	HashMap<String, String> dictionary = new HashMap<String, String>(1);
    	String value_str = Boolean.toString(value);
    	dictionary.put(key, value_str);
    	FlurryAgent.logEvent( event_name, dictionary );
    }
    
    public static void LogEvent( String event_name, String key, int value ) 
    {
    	HashMap<String, String> dictionary = new HashMap<String, String>(1);
    	String value_str = Integer.toString(value);
    	dictionary.put(key, value_str);
    	FlurryAgent.logEvent( event_name, dictionary );
    }
    
    /**
     * If key1 equals key2, the second put replaces the first, so only the boolean value is sent.
     */
    public static void LogEvent( String event_name, String key1, int value1, String key2, boolean value2 ) 
    {
    	HashMap<String, String> dictionary = new HashMap<String, String>(2);
    	String value_str = Integer.toString(value1);
    	dictionary.put(key1, value_str);
    	value_str = Boolean.toString(value2);
    	dictionary.put(key2, value_str);
    	FlurryAgent.logEvent( event_name, dictionary );
    }
}
