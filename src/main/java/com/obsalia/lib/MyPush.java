/*
 * Schedules and cancels local notifications with AlarmManager and builds the notification objects
 * that MyLocalNotificationReceiver shows. Each alarm is a broadcast PendingIntent whose request
 * code is the notification id; this is how removeLocalNotification finds the same alarm later.
 * init does nothing, and getInstallationId returns an empty string.
 */
package com.obsalia.lib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class MyPush {
	public static void init(Context context) {
		// do nothing
	}

	public static String getInstallationId() {
		return "";
	}

	//get class name including package, e.g. com.obsalia.xxx.MainActivity
	public static String getMainActivityName(Context context) {
		String packageName = context.getPackageName();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// An empty string is returned when the package has no launcher activity.
		return launchIntent == null ? "" : launchIntent.getComponent().getClassName();
	}

	public static String getDisplayName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static int getSmallIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Notification buildNotification(Context context, int icon, String title, String content, PendingIntent pendingIntent) {
		Notification notification = null;

		// Before Honeycomb, the constructor plus setLatestEventInfo is used, called through
		// reflection. If that call fails, the notification is returned without title or text and a
		// warning is logged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification(icon, "", System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			try {
				Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
				m.invoke(notification, context, title, content, pendingIntent);
			} catch (Exception e) {
				Log.w("MyPush", "Notification failed");
			}
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentIntent(pendingIntent).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setContentTitle(title).setContentText(content);
			// Both paths cancel the notification on tap and use the default sound and vibration.
			notification = builder.getNotification();
		}

		return notification;
	}

	public static void addLocalNotification(Context context, int id, String content, long deltaSeconds, long intervalSeconds) {
		Log.d("MyPush", "addLocalNotification: " + id + ", " + content);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, MyLocalNotificationReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("content", content);
		// Extras do not take part in PendingIntent matching, so scheduling the same id again
		// replaces that alarm and, through FLAG_UPDATE_CURRENT, its text.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Example: a delta of 60 fires at now plus 60000 ms; with an interval of 3600 it then
		// repeats every 3600000 ms. An interval of 0 or less schedules a single shot.
		long triggerTime = System.currentTimeMillis() + 1000 * deltaSeconds;
		if (intervalSeconds > 0)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, intervalSeconds * 1000, pendingIntent);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
	}

	public static void removeLocalNotification(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, MyLocalNotificationReceiver.class);
		// FLAG_NO_CREATE returns null when no alarm with this id is scheduled, so removing an
		// unknown id does nothing.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			Log.d("MyPush", "removeLocalNotification: " + id);
			alarmManager.cancel(pendingIntent);
		}
	}
}
