/*
 * Receives the alarms scheduled by MyPush.addLocalNotification and turns each one into a
 * status-bar notification that relaunches the app's launcher activity when tapped. The
 * notification id comes from the alarm's "id" extra, so a later alarm with the same id replaces
 * the earlier notification.
 */
package com.obsalia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MyLocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// An intent with no extras is ignored.
		if (bundle != null) {
			Log.d("MyPush", "receive local notification");
			Intent itt = new Intent();
			itt.setClassName(context, MyPush.getMainActivityName(context));
			itt.setAction(Intent.ACTION_MAIN);
			itt.addCategory(Intent.CATEGORY_LAUNCHER);
			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			// Request code 0 with FLAG_UPDATE_CURRENT means that all these notifications share one
			// launch PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT);

			int icon = MyPush.getSmallIcon(context);
			String title = MyPush.getDisplayName(context);
			String content = bundle.getString("content");
			Notification notification = MyPush.buildNotification(context, icon, title, content, pendingIntent);

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(bundle.getInt("id"), notification);
		}
	}
}
