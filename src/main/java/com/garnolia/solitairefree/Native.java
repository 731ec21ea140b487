/*
 * Declares native methods that report mediation ad parameters and shown ads.
 */
package com.garnolia.solitairefree;

public class Native extends com.garnolia.solitaire.Native 
{
    public static native synchronized void ReceivedAdParams(String params);
    public static native synchronized void AdWasShown();
}
