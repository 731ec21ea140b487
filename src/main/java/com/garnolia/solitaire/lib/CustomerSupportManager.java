/*
 * Connects the game to the Helpshift support SDK through one lazily created instance, which the
 * static entry points reach via Get. A native factory creates that instance and its protected
 * methods do the work, so the object the factory returns decides the behavior. Constructing it
 * registers a Helpshift event listener that caches the unread message count.
 * RequestUnseenMessagesCount asks Helpshift for the count, and GetUnseenMessageCount returns the
 * last cached value, which is 0 until the first event arrives. ShowHelpshift builds custom issue
 * fields and opens either the FAQ screen or the conversation screen.
 */
package com.garnolia.solitaire.lib;

import android.util.Log;

import androidx.annotation.NonNull;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;

import java.util.HashMap;
import java.util.Map;

public class CustomerSupportManager
{
    private static final String TAG = "CustomerSupportManager";

    CustomerSupportManager()
    {
        // Only needs to be set once
        Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {

            @Override
            public void onEventOccurred(@NonNull String eventName, Map<String, Object> data) {
                switch (eventName)
                {
                    case "receivedUnreadMessageCount":
                        // The count arrives asynchronously after requestUnreadMessageCount. The
                        // cast requires an Integer under "count", and other event names are
                        // ignored.
                        SetUnseenMessageCount((int)data.get("count"));
                        break;
                }
            }

            @Override
            public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason error) {
                Log.e(TAG, error.name());
            }
        });
    }

    public static CustomerSupportManager Get()
    {
        if (instance == null)
        {
            // The native factory must return a CustomerSupportManager or a subclass; the cast
            // throws otherwise.
            instance = (CustomerSupportManager) Native.MakeCustomerSupportManagerInstance();
        }

        return instance;
    }

    public static void CloseHelpshift()
    {
        Get()._CloseHelpshift();
    }

    public static int GetUnseenMessageCount()
    {
        return Get()._GetUnseenMessageCount();
    }
    public static void RequestUnseenMessagesCount()
    {
        Get()._RequestUnseenMessagesCount();
    }

    public static void SetUnseenMessageCount(int count)
    {
        Get()._SetUnseenMessageCount(count);
    }

    public static void ShowHelpshift(String currentScreen, String version, String os,String device, String is_ad_free, String diagnostic, boolean show_conversation)
    {
        // The fields are built from the caller's strings and stored in the shared Helpshift config
        // before either screen opens.
        Map<String, Object> cif = Get()._GetCustomIssueFields(currentScreen, version, os, device, is_ad_free, diagnostic);
        if (show_conversation)
        {
            Get()._ShowHelpshiftConversation(cif);
        }
        else
        {
            Get()._ShowHelpshift(cif);
        }
    }

    private static Map<String,Object> _GetCustomIssueFields(String currentScreen, String version, String os, String device, String is_ad_free, String diagnostic)
    {
        // Each field is a map holding a type (dropdown, singleline or multiline) and a value, and
        // the outer map keys it by the field's identifier.
        Map<String,String> game_field = new HashMap();
        game_field.put("type", "dropdown");
        game_field.put("value", currentScreen);

        Map<String,String> version2_field = new HashMap();
        version2_field.put("type","singleline");
        version2_field.put("value", version);

        Map<String,String> os2_field = new HashMap();
        os2_field.put("type","singleline");
        os2_field.put("value", os);

        Map<String,String> device_field = new HashMap();
        device_field.put("type","singleline");
        device_field.put("value", device);

        HashMap<String,String> iap_field = new HashMap();
        iap_field.put("type","singleline");
        iap_field.put("value", is_ad_free);

        Map<String,String> diagnostic_field = new HashMap();
        diagnostic_field.put("type","multiline");
        diagnostic_field.put("value", diagnostic);


        Map<String, Object> custom_issue_fields = new HashMap();
        custom_issue_fields.put("game", game_field);
        custom_issue_fields.put("version2", version2_field);
        custom_issue_fields.put("os2", os2_field);
        custom_issue_fields.put("device", device_field);
        custom_issue_fields.put("ad_free_purchased", iap_field);
        custom_issue_fields.put("diagnostic",diagnostic_field);

        return custom_issue_fields;
    }

    protected void _CloseHelpshift()
    {


    }

    protected int _GetUnseenMessageCount()
    {
        // Cached value from the last receivedUnreadMessageCount event, not a live query.
        return unseenMessageCount;
    }

    protected void _RequestUnseenMessagesCount()
    {
        Helpshift.requestUnreadMessageCount(true);
    }

    protected void _SetUnseenMessageCount(int count)
    {
        unseenMessageCount = count;
    }

    protected void _ShowHelpshift(Map<String, Object> custom_issue_fields)
    {
        // Overwrites customIssueFields in the shared GarnoliaApp.HelpshiftConfig map, so each call
        // replaces the fields set by the previous one.
        GarnoliaApp.HelpshiftConfig.put("customIssueFields", custom_issue_fields);
            Helpshift.showFAQs(Solitaire.GetInstance(), GarnoliaApp.HelpshiftConfig);
    }

    protected void _ShowHelpshiftConversation(Map<String, Object> custom_issue_fields)
    {
        GarnoliaApp.HelpshiftConfig.put("customIssueFields", custom_issue_fields);
        Helpshift.showConversation(Solitaire.GetInstance(), GarnoliaApp.HelpshiftConfig);
    }

    /**
     * Written from the Helpshift listener and read by GetUnseenMessageCount.
     */
    protected int unseenMessageCount = 0;
    private static CustomerSupportManager instance = null;


}
