/*
 * Handles event logging for the whole process through a single instance returned by Get(). Each
 * static LogEvent overload packs its key/value pairs into an Android Bundle and passes it to
 * LogEventBundle. It then passes the raw, unconverted arguments to the matching _LogEvent overload
 * on the same instance. The instance comes from a native factory, so native code supplies the
 * concrete class. In this class every hook is empty, so nothing is recorded unless that object
 * overrides them.
 */
package com.garnolia.solitaire.lib;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class EventLogger {

    /**
     * Null until the first Get() call; it is then kept for the life of the process.
     */
    private static EventLogger instance;

    public static EventLogger Get() {
        // Created only on the first call; the cast throws ClassCastException if the native factory
        // returns something that is not an EventLogger.
        if (instance == null) {
            instance = (EventLogger)Native.MakeEventLoggerInstance();
        }
        return instance;
    }

    /**
     * Init is a virtual call made from the base constructor, so an override runs before the
     * subclass's own field initializers have been applied.
     */
    protected EventLogger() {
        Init();
    }

    /**
     * Static check that is true from API level 15 upward; it does not touch the instance.
     */
    public static boolean IsDeviceCompatibleWithFacebook() {
        return Build.VERSION.SDK_INT >= 15;
    }

    protected void Init() {}

    /**
     * The _LogEvent hooks get the arguments unconverted, and they are the only place the all flag
     * is passed to; LogEventBundle never sees it.
     */
    protected void _LogEvent(String action, boolean all) {}
    protected void _LogEvent(String action, String opt_1, boolean opt_x, boolean all) {}
    protected void _LogEvent(String action, String opt_1, int opt_x, boolean all) {}
    protected void _LogEvent(String action, String opt_1, String opt_x, boolean all) {}

    protected void _LogEvent(String action, String opt_1, boolean opt_x, String opt_2, boolean opt_y, boolean all) {}
    protected void _LogEvent(String action, String opt_1, int opt_x, String opt_2, boolean opt_y, boolean all) {}

    protected void _LogEvent(String action, String opt_1, int opt_x, String opt_2, boolean opt_y, String opt_3, boolean opt_z, boolean all) {}

    protected void _LogEvent(String action, String[] keys, Object[] values, boolean all) {}

    /**
     * Receives null from the action-only LogEvent. Every other overload passes a Bundle of string
     * values, except that the array overload stores numbers as doubles.
     */
    protected void LogEventBundle(String action, Bundle bundle) {}

    public static void LogEvent(String action, boolean all) {
        // The bundle hook runs before the typed hook on every LogEvent overload.
        Get().LogEventBundle(action, null);
        Get()._LogEvent(action, all);
    }

    public static void LogEvent(String action, String opt_1, boolean opt_x, boolean all) {
        Bundle b = new Bundle();
        // Booleans become the strings "true" or "false", so opt_x=true is stored under opt_1 as
        // "true".
        b.putString(opt_1, Boolean.toString(opt_x));
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, all);
    }

    public static void LogEvent(String action, String opt_1, int opt_x, boolean all) {
        Bundle b = new Bundle();
        b.putString(opt_1, Integer.toString(opt_x));
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, all);
    }

    public static void LogEvent(String action, String opt_1, String opt_x, boolean all) {
        Bundle b = new Bundle();
        b.putString(opt_1, opt_x);
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, all);
    }

    public static void LogEvent(String action, String opt_1, boolean opt_x, String opt_2, boolean opt_y, boolean all) {
        Bundle b = new Bundle();
        // If opt_1 and opt_2 are the same key, the later put overwrites the earlier one in the
        // Bundle, while _LogEvent still gets both values.
        b.putString(opt_1, Boolean.toString(opt_x));
        b.putString(opt_2, Boolean.toString(opt_y));
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, opt_2, opt_y, all);
    }

    public static void LogEvent(String action, String opt_1, int opt_x, String opt_2, boolean opt_y, boolean all) {
        Bundle b = new Bundle();
        b.putString(opt_1, Integer.toString(opt_x));
        b.putString(opt_2, Boolean.toString(opt_y));
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, opt_2, opt_y, all);
    }

    public static void LogEvent(String action, String opt_1, int opt_x, String opt_2, boolean opt_y, String opt_3, boolean opt_z, boolean all) {
        Bundle b = new Bundle();
        b.putString(opt_1, Integer.toString(opt_x));
        b.putString(opt_2, Boolean.toString(opt_y));
        b.putString(opt_3, Boolean.toString(opt_z));
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, opt_1, opt_x, opt_2, opt_y, opt_3, opt_z, all);
    }

    /**
     * keys and values are parallel arrays. A values array shorter than keys throws
     * ArrayIndexOutOfBoundsException, and a null element in values throws NullPointerException at
     * toString().
     */
    public static void LogEvent(String action, String[] keys, Object[] values, boolean all) {
        Bundle b = new Bundle();
        for(int i = 0; i < keys.length; ++i) {
            // Numbers are stored as doubles by round-tripping through text: Integer 7 becomes "7",
            // then 7.0. A Long above 2^53 loses precision this way.
            if (values[i] instanceof Number) {
                b.putDouble(keys[i], Double.parseDouble(values[i].toString()));
            } else {
                b.putString(keys[i], values[i].toString());
            }
        }
        Get().LogEventBundle(action, b);
        Get()._LogEvent(action, keys, values, all);
    }

    protected void _AppsFlyerAdView(String networkName, String adType, String eCPM) {}
    /**
     * Forwards the arguments unchanged to the overridable hook; eCPM stays a string.
     */
    public static void AppsFlyerAdView(String networkName, String adType, String eCPM) {
        Get()._AppsFlyerAdView(networkName, adType, eCPM);
    }

    // Dummy methods, override these in a subclass
    public void StartSession(Context context) {}
    /**
     * These session and lifecycle hooks are instance methods, so callers reach them through Get().
     */
    public void StopSession(Context context) {}
    public void onPause(String activityName) {}
    public void onResume(String activityName) {}
}
