/*
 * An abstract BroadcastReceiver that sets the contract for registering a channel and for
 * scheduling, unscheduling and cancelling a notification.
 */
package com.garnolia.econ;

import android.content.BroadcastReceiver;
import android.content.Context;

public abstract class NotificationReceiver extends BroadcastReceiver {
	/**
	 * Holds a time of day as hour, minute and second, the text to show, and whether today counts
	 * when that time has not yet passed.
	 */
	static public class NotificationDetails {
		public NotificationDetails(int hour, int minute, int second, String title, String body, boolean includeTodayIfApplicable) {
			this.hour = hour;
			this.minute = minute;
			this.second = second;
			this.title = title;
			this.body = body;
			this.includeTodayIfApplicable = includeTodayIfApplicable;
		}
		public int hour;
		public int minute;
		public int second;
		public String title;
		public String body;
		public boolean includeTodayIfApplicable;
	}
	public abstract void RegisterNotificationChannel(Context context, String id, String title);
	public abstract void Schedule(Context context, NotificationDetails details);
	public abstract void Unschedule(Context context);
 	public abstract void Cancel(Context context);
}
