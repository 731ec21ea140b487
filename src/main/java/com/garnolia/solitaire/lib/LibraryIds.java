/*
 * Declares two native methods that return identifier strings; both lock on the LibraryIds class.
 */
package com.garnolia.solitaire.lib;

public class LibraryIds {
    public static synchronized native String getGoogleAnalytics();
    public static synchronized native String getAppsFlyer();
}
