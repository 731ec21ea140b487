package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the customer-support service (not the real SDK): install logs the config, the
 * FAQ and conversation screens are logged with what was asked, and an unread-count request fires
 * receivedUnreadMessageCount with a count of 0, as there is no server with messages.
 */
public class Helpshift
{
    private static final String TAG = "Helpshift";

    private static HelpshiftEventsListener eventsListener;

    public static void install(Application application, String apiKey, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException
    {
        Log.i(TAG, "install " + apiKey + " " + domain + " " + config);
    }

    public static void requestUnreadMessageCount(boolean shouldFetchFromServer)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("count", 0);
                data.put("fromCache", !shouldFetchFromServer);
                eventsListener.onEventOccurred("receivedUnreadMessageCount", data);
            }
        });
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener)
    {
        eventsListener = listener;
    }

    public static void showConversation(Activity activity, Map<String, Object> config)
    {
        Log.i(TAG, "showConversation " + config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config)
    {
        Log.i(TAG, "showFAQs " + config);
    }
}
