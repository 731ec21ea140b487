/*
 * Checks the engine's local key-value store and its daily notifications on a launched game screen,
 * under Robolectric. Values go in through LocalSnapshot setters and are read back through typed
 * getters, and the change calls sent to the engine are read from Engine's recorded lines.
 * Notifications are scheduled through AlarmNotificationManager and checked through the shadows of
 * the alarm and notification services. Each test begins with Engine.clear(), so it sees only the
 * calls that it causes itself.
 */
package com.garnolia.econ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.garnolia.solitairefree.Engine;
import com.garnolia.solitairefree.LaunchedTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

/**
 * The engine's saved values in the local store, and its daily notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDataAndNotificationsTest extends LaunchedTest
{
    @Before
    public void forgetTheStart()
    {
        // Drops the calls recorded while the activity was being launched, so the line checks below
        // match only this test's own calls.
        Engine.clear();
    }

    @Test
    public void integralValuesAreSavedAndReportedAndBooleansReadAsLongs()
    {
        // A long read back as a boolean is true when it is nonzero, as 12 is here.
        LocalSnapshot.setLong("wins", 12);
        assertEquals(12, LocalSnapshot.longForKey("wins"));
        assertTrue(LocalSnapshot.boolForKey("wins"));
        LocalSnapshot.setBool("sound", true);
        assertTrue(LocalSnapshot.boolForKey("sound"));
        // A boolean true is stored as the long 1.
        assertEquals(1, LocalSnapshot.longForKey("sound"));
        assertTrue(LocalSnapshot.hasValue("sound"));
        assertFalse(LocalSnapshot.hasValue("losses"));

        // Each integral set reports a typed change and then a plain value change, in the order of
        // the setters.
        assertEquals(List.of("econ.Native.IntegralChangedExternally(wins, 12)", "econ.Native.ValueChangedExternally(wins)",
                "econ.Native.IntegralChangedExternally(sound, 1)", "econ.Native.ValueChangedExternally(sound)"),
                Engine.lines("econ.Native."));
    }

    @Test
    public void stringsAndBytesAreSavedAndReported()
    {
        LocalSnapshot.setString("player", "Ann");
        assertEquals("Ann", LocalSnapshot.stringForKey("player"));
        // A string set reports three changes: the string itself, the same value as a one-element
        // array, and the plain value change.
        assertEquals(List.of("econ.Native.StringChangedExternally(player, Ann)",
                "econ.Native.StringArrayChangedExternally(player, [Ann])", "econ.Native.ValueChangedExternally(player)"),
                Engine.lines("econ.Native."));

        // The casts put bytes above 127 into the array, so the round trip covers the whole
        // unsigned range, including both sides of the signed boundary.
        byte[] game = {0, 1, 127, (byte) 128, (byte) 255};
        LocalSnapshot.setBytes("game", game);
        assertArrayEquals(game, LocalSnapshot.getBytes("game"));
    }

    @Test
    public void stringArraysAppendOnceJoinSortAndClear()
    {
        LocalSnapshot.appendToStringArray("themes", "red felt");
        LocalSnapshot.appendToStringArray("themes", "blue felt");
        // Clearing the recorded calls here leaves only those of the repeated append below to be
        // checked.
        Engine.clear();
        LocalSnapshot.appendToStringArray("themes", "red felt");
        assertTrue("a value already there is not written again", Engine.calls().isEmpty());

        // The array is kept as one string, with the entries joined by "-;;;-" in the order they
        // were appended.
        assertEquals("red felt-;;;-blue felt", LocalSnapshot.stringForKey("themes"));
        assertArrayEquals(new String[] {"red felt", "blue felt"}, LocalSnapshot.stringArrayForKey("themes"));
        // The set form comes back sorted, with "blue felt" first, unlike the append order of the
        // array form.
        assertEquals(List.of("blue felt", "red felt"), List.copyOf(LocalSnapshot.stringSetForKey("themes")));
        assertTrue(LocalSnapshot.isInStringArray("themes", "blue felt"));

        LocalSnapshot.clearStringArray("themes");
        assertEquals("", LocalSnapshot.stringForKey("themes"));
        assertFalse(LocalSnapshot.isInStringArray("themes", "blue felt"));
        // Waits for the empty-array change call instead of checking the recorded lines at once.
        Engine.await("econ.Native.StringArrayChangedExternally(themes, [])");

        LocalSnapshot.setLong("wins", 3);
        // Clearing all data removes keys of every kind written here, both the joined string array
        // and the long.
        LocalSnapshot.destroyAllData();
        assertFalse(LocalSnapshot.hasValue("themes"));
        assertFalse(LocalSnapshot.hasValue("wins"));
    }

    private NotificationManager notifications()
    {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theStartRegistersTheDailyChannel()
    {
        // The engine gives the category's identifier as its name and description.
        NotificationChannel channel = notifications().getNotificationChannel("daily");
        assertEquals("daily", channel.getName().toString());
        assertEquals("daily", channel.getDescription());
    }

    @Test
    public void dailyNotificationIsScheduledPostedAndCleared() throws PendingIntent.CanceledException
    {
        // The arguments are category, title, text, hour 9, minute 30, and a false flag. The alarm
        // must wake the device and repeat once a day.
        AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "A new deal is waiting", 9, 30, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Sending the alarm's PendingIntent delivers what the alarm would deliver at its time.
        // Engine.idle() then lets the posting finish before the posted list is read.
        alarm.operation.send();
        Engine.idle();
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Daily deal", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new deal is waiting", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("daily", posted.get(0).getChannelId());

        // Removing by category takes the posted notification away. Clearing pending notifications
        // cancels the repeating alarm.
        AlarmNotificationManager.RemoveDeliveredNotificationsWithCategoryIdentifier("daily");
        assertEquals(0, shadowOf(notifications()).size());
        AlarmNotificationManager.ClearPendingNotifications();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // This round and the next both schedule and fire again, because the previous steps left
        // nothing posted and no alarm.
        AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "A new deal is waiting", 9, 30, false);
        alarms().peekNextScheduledAlarm().operation.send();
        Engine.idle();
        AlarmNotificationManager.ClearDeliveredNotifications();
        assertEquals(0, shadowOf(notifications()).size());
        AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "A new deal is waiting", 9, 30, false);
        alarms().peekNextScheduledAlarm().operation.send();
        Engine.idle();
        // Clearing everything both removes what was posted and cancels the alarm.
        AlarmNotificationManager.ClearAllNotifications();
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyAlarmIsTodayOnlyWhenAllowedAndStillAhead()
    {
        // The default time zone is shared by the whole process, so it is put back in the finally
        // block.
        TimeZone saved = TimeZone.getDefault();
        try {
            // A zone where it is now between noon and one o'clock.
            ZoneId zone = ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour());
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            // Truncated to the hour, so the expected instants have zero minutes and seconds,
            // matching the minute 0 that is passed below.
            ZonedDateTime today = ZonedDateTime.now(zone).withMinute(0).withSecond(0).withNano(0);
            long todayAt18 = today.withHour(18).toInstant().toEpochMilli();
            long tomorrowAt18 = today.withHour(18).plusDays(1).toInstant().toEpochMilli();
            long tomorrowAt6 = today.withHour(6).plusDays(1).toInstant().toEpochMilli();

            // With the flag true and 18:00 still ahead of local noon, the alarm is set for today.
            AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "", 18, 0, true);
            assertEquals(todayAt18, alarms().peekNextScheduledAlarm().triggerAtTime);
            // With the flag false, the alarm goes to tomorrow even though 18:00 has not yet passed
            // today.
            AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "", 18, 0, false);
            assertEquals(tomorrowAt18, alarms().peekNextScheduledAlarm().triggerAtTime);
            // At local noon, 6:00 has already passed, so the alarm goes to tomorrow even though
            // today is allowed.
            AlarmNotificationManager.ScheduleDailyNotification("daily", "Daily deal", "", 6, 0, true);
            assertEquals("a time already past is tomorrow", tomorrowAt6, alarms().peekNextScheduledAlarm().triggerAtTime);
            assertEquals("one alarm, rescheduled", 1, alarms().getScheduledAlarms().size());
        } finally {
            // Runs even when an assertion fails, so later tests see the zone they started with.
            TimeZone.setDefault(saved);
        }
    }
}
