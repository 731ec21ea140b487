/*
 * Connects the game to the Helpshift support SDK: it installs the SDK, opens FAQ and conversation
 * screens, and forwards unread-message counts to native code. Init must run first, since the show
 * methods use the activity and config map it stores. The event listener is registered only in the
 * constructor. Counts are therefore forwarded only after the first Get() call, which
 * ShowHelpshift, CloseHelpshift and RequestUnseenMessagesCount make.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;

import java.util.HashMap;
import java.util.Map;

public class CustomerSupportManager {
    private final static String TAG = "CustomerSupportManager";

    private static CustomerSupportManager instance = null;
    private static Activity mActivity;
    private static Map<String, Object> mConfigMap;

    public static CustomerSupportManager Get(){
        if(instance == null)
            instance = new CustomerSupportManager();

        return instance;
    }

    public static void Init(Activity activity, Map<String, Object> configMap, String apiKey) {
        mActivity = activity;
        mConfigMap = configMap;

        try {
            // An unsupported OS version is logged and swallowed; the stored activity and map
            // remain set.
            Helpshift.install(activity.getApplication(), apiKey, "studio.helpshift.example", configMap);
        } catch(UnsupportedOSVersionException ex) {
            Log.e(TAG, "unsupported os version : ", ex);
        }
    }

    /**
     * The arrays are parallel: entry i of types and values belongs to keys[i], and a shorter types
     * or values array throws ArrayIndexOutOfBoundsException. For example, keys ["level"], types
     * ["n"] and values ["12"] give {"level": {"type": "n", "value": "12"}}. A repeated key keeps
     * its last pair.
     */
    public static void ShowHelpshift(String[] keys, String[] types, String[] values){
        Map<String, Object> map = new HashMap<>();
        for(int i=0; i<keys.length; i++){
            Map<String, String> keyMap = new HashMap<>();
            keyMap.put("type", types[i]);
            keyMap.put("value", values[i]);
            map.put(keys[i], keyMap);
        }

        Get()._ShowHelpshift(map);
    }

    public static void OpenConversation(){
        Helpshift.showConversation(mActivity, mConfigMap);
    }

    public static void CloseHelpshift(){
        Get()._CloseHelpshift();
    }

    public static void RequestUnseenMessagesCount(){
        Get()._RequestUnseenMessagesCount();
    }

    public void didReceiveUnreadMessagesCount(int count){
        Native.SetUnseenMessageCount(count);
    }

    protected void _CloseHelpshift() {
    }

    protected void _RequestUnseenMessagesCount() {
        // The count is not returned here. It arrives later as a "receivedUnreadMessageCount" event
        // in the constructor's listener.
        Helpshift.requestUnreadMessageCount(true);
    }

    protected void _ShowHelpshift(Map<String, Object> customFields) {
        // Writes into the shared config map, so these fields stay there and are also passed by
        // later OpenConversation calls. The map given to Init must therefore accept put.
        mConfigMap.put("customIssueFields", customFields);
        Helpshift.showFAQs(mActivity, mConfigMap);
    }

    CustomerSupportManager() {
        // Handle events on the client side
        Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {
            @Override
            public void onEventOccurred(@NonNull String eventType, Map<String, Object> data) {
                switch(eventType) {
                    case "receivedUnreadMessageCount":
                        Native.SetUnseenMessageCount((int)data.get("count"));
                        break;
                }
            }

            @Override
            public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {
                Log.e(TAG, reason.name());
            }
        });
    }
}
