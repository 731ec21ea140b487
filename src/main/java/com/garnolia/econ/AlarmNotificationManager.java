/*
 * Routes notification requests by category identifier to the NotificationReceiver registered for
 * it, keeping the context, system notification service and category map in static fields. Init
 * must run first: it stores these and registers a notification channel per category, with title
 * and description text fetched from native code by the category key. Scheduling, per-category
 * cancellation and clearing of pending notifications all call the receiver, while clearing
 * delivered notifications goes to the system NotificationManager.
 */
package com.garnolia.econ;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Map;

public class AlarmNotificationManager {
        
    static private Map<String, NotificationReceiver> categoryIdentifierClassMap;
    static private Context context;
    static private NotificationManager notificationManager;
    
    static public void ClearAllNotifications()
    {
        ClearDeliveredNotifications();
        ClearPendingNotifications();
    }
    
    static public void ClearDeliveredNotifications()
    {
        // cancelAll removes every notification this app has posted, whatever its category.
        notificationManager.cancelAll();
    }
    
    static public void ClearPendingNotifications()
    {
        Iterator i = categoryIdentifierClassMap.entrySet().iterator();
        while(i.hasNext())
        {
            NotificationReceiver notificationReceiver = (NotificationReceiver) ((Map.Entry)i.next()).getValue();
            notificationReceiver.Unschedule(context);
        }
    }
    
    static public void Init(Context context, Map<String, NotificationReceiver> categoryIdentifierClassMap) {
        AlarmNotificationManager.context = context;
        AlarmNotificationManager.notificationManager = (NotificationManager) context
                .getSystemService( Context.NOTIFICATION_SERVICE );
        AlarmNotificationManager.categoryIdentifierClassMap = categoryIdentifierClassMap; 
        
        Iterator i = categoryIdentifierClassMap.entrySet().iterator();
        while(i.hasNext())
        {
            Map.Entry entry = (Map.Entry)i.next();

            String name = Native.GetCategoryTitleText((String)entry.getKey());
            String description = Native.GetCategoryDescriptionText((String)entry.getKey()); 

            NotificationReceiver notificationReceiver = (NotificationReceiver)entry.getValue();
            notificationReceiver.RegisterNotificationChannel(AlarmNotificationManager.context, name, description);
        }
    }
    
    /**
     * The identifier must be a key given to Init; an unknown one makes get return null and the
     * Cancel call throw NullPointerException.
     */
    static public void RemoveDeliveredNotificationsWithCategoryIdentifier(String categoryIdentifier)
    {
        NotificationReceiver notificationReceiver = categoryIdentifierClassMap.get(categoryIdentifier);
        notificationReceiver.Cancel(context);
    }
    
    static public void ScheduleDailyNotification(
        String categoryIdentifier,
        String contentTitle,
        String contentText,
        int hour,
        int minute,
        boolean persisentNotification
    )
    {
        // Passes 0 as the third value; only hour and minute come from the caller.
        NotificationReceiver.NotificationDetails notificationDetails = new NotificationReceiver.NotificationDetails(
            hour,
            minute,
            0,
            contentTitle,
            contentText,
            persisentNotification);
        ScheduleDailyNotification_(categoryIdentifier, notificationDetails);   
    }
    
    /**
     * Same precondition as per-category removal: an identifier missing from the map throws
     * NullPointerException at Schedule.
     */
    static private void ScheduleDailyNotification_(String categoryIdentifier, NotificationReceiver.NotificationDetails notificationDetails) {
        NotificationReceiver notificationReceiver = categoryIdentifierClassMap.get(categoryIdentifier);
        notificationReceiver.Schedule(context, notificationDetails);
    }
}
