package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the customer-support service (not the real SDK): install keeps the config, the
 * FAQ and conversation screens are logged with what was asked, and an unread-count request fires
 * receivedUnreadMessageCount with a count of 0, as there is no server with messages.
 */
public class b_2
{
    private static final String TAG = "Helpshift";

    private static Map<String, Object> installConfig;
    private static e2.b_2 eventsListener;

    /** install */
    public static void b(Application application, String apiKey, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException
    {
        installConfig = config;
        Log.i(TAG, "install " + apiKey + " " + domain + " " + config);
    }

    /** requestUnreadMessageCount */
    public static void c(boolean shouldFetchFromServer)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("count", 0);
                data.put("fromCache", !shouldFetchFromServer);
                eventsListener.a("receivedUnreadMessageCount", data);
            }
        });
    }

    /** setHelpshiftEventsListener */
    public static void f(e2.b_2 listener)
    {
        eventsListener = listener;
    }

    /** showConversation */
    public static void g(Activity activity, Map<String, Object> config)
    {
        Log.i(TAG, "showConversation " + config);
    }

    /** showFAQs */
    public static void i(Activity activity, Map<String, Object> config)
    {
        Log.i(TAG, "showFAQs " + config);
    }
}
