/*
 * Schedules one daily alarm that posts a reminder notification, with the title and body carried as
 * extras on the alarm's intent. RegisterNotificationChannel creates the channel that onReceive
 * posts to. Schedule sets an RTC_WAKEUP alarm that repeats every INTERVAL_DAY. onReceive reads the
 * extras back and posts under a fixed ID, so each post replaces the previous one. Unschedule stops
 * the alarm, and Cancel removes only the notification already showing.
 */
package com.garnolia.solitairefree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garnolia.econ.NotificationReceiver;

import java.util.Calendar;

/**
 * The daily notification: its channel, a daily alarm that carries the title and body, and the
 * notification it posts when the alarm arrives.
 */
public class DailyNotificationReceiver extends NotificationReceiver
{
    /**
     * Used both as the channel ID and as the key that SolitaireFree registers this receiver under
     * with AlarmNotificationManager, so the two must stay equal.
     */
    public static final String CATEGORY_IDENTIFIER = "daily";

    /**
     * A fixed ID means each new post replaces the last one, and Cancel can remove it without
     * keeping any state.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BODY = "body";

    @Override
    public void RegisterNotificationChannel(Context context, String name, String description)
    {
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CATEGORY_IDENTIFIER, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(name)
                        .setDescription(description)
                        .build());
    }

    @Override
    public void Schedule(Context context, NotificationDetails details)
    {
        Calendar now = Calendar.getInstance();
        // Cloned so the target keeps today's date and time zone, while now stays unchanged for the
        // comparison below.
        Calendar time = (Calendar) now.clone();
        time.set(Calendar.HOUR_OF_DAY, details.hour);
        time.set(Calendar.MINUTE, details.minute);
        time.set(Calendar.SECOND, details.second);
        // Zeroing the milliseconds makes the target exact. For example, details of 9:00:00 seen at
        // 08:59:59.500 are still after now, so the alarm fires today.
        time.set(Calendar.MILLISECOND, 0);
        // Today only when the details allow it and the time is still ahead; else tomorrow.
        if (!details.includeTodayIfApplicable || !time.after(now)) {
            // Adding to DAY_OF_YEAR carries over month and year ends, so the last day of December
            // becomes the first of January.
            time.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent alarm = new Intent(context, DailyNotificationReceiver.class)
                .putExtra(EXTRA_TITLE, details.title)
                .putExtra(EXTRA_BODY, details.body);
        // Setting an alarm for an equal PendingIntent replaces the earlier alarm, and
        // FLAG_UPDATE_CURRENT swaps in the new extras, so rescheduling with new text leaves one
        // alarm.
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                alarmIntent(context, alarm));
    }

    @Override
    public void Unschedule(Context context)
    {
        // Extras take no part in intent matching, so this bare intent finds the PendingIntent that
        // Schedule made and cancels its alarm.
        alarmManager(context).cancel(alarmIntent(context, new Intent(context, DailyNotificationReceiver.class)));
    }

    @Override
    public void Cancel(Context context)
    {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // setAutoCancel removes the notification when the user taps it.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(context, CATEGORY_IDENTIFIER)
                        .setSmallIcon(android.R.drawable.ic_popup_reminder)
                        .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                        .setContentText(intent.getStringExtra(EXTRA_BODY))
                        .setAutoCancel(true)
                        .build());
    }

    private static AlarmManager alarmManager(Context context)
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent alarmIntent(Context context, Intent intent)
    {
        // Request code 0 and the same component make every call here resolve to the same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
