/*
 * Drives OgreHelper.callCommonMethod as the engine would, passing a method name and string
 * arguments. Each test then checks the visible effect on the activity's window, on the activities
 * it started, on the alarm service or on the notification service. Every test starts from the
 * freshly launched MainActivity that GameTestCase provides, so window flags, alarms and started
 * intents from one test do not carry into the next.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.obsalia.ggplay.wsjjjp.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;

/**
 * Screen brightness and keep-on, openURL, local notifications.
 */
public class CommonCallTest extends GameTestCase {
	@Test
	public void screenBrightnessAndKeepOn() {
		OgreHelper.callCommonMethod("setScreenBrightness", new String[] { "0.3" });
		// The brightness arrives as text and must parse to exactly 0.3f, since the delta is 0; no
		// scaling to the 0..255 system range is applied on this path.
		assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);

		OgreHelper.callCommonMethod("keepScreenOn", new String[] { "1" });
		// "1" sets FLAG_KEEP_SCREEN_ON; masking the flags isolates that one bit from whatever
		// other window flags are set.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The value "2" clears the flag again, as the zero result after masking shows.
		OgreHelper.callCommonMethod("keepScreenOn", new String[] { "2" });
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void openUrlStartsViewIntent() {
		OgreHelper.callCommonMethod("openURL", new String[] { "https://example.com/news" });
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void localNotificationAlarmsFireAndRemove() {
		long now = ShadowSystem.currentTimeMillis();
		// The arguments are id, text, delay in seconds and repeat interval in seconds. A 60-second
		// delay gives a trigger at now + 60000 ms, an interval of 3600 gives 3600000 ms, and 0
		// makes a one-shot alarm.
		OgreHelper.callCommonMethod("addLocalNotification", new String[] { "7", "Come back", "60", "0" });
		OgreHelper.callCommonMethod("addLocalNotification", new String[] { "8", "Daily", "60", "3600" });
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The order of scheduled alarms isn't relied on; the one-shot alarm is told apart by its
		// zero interval.
		ShadowAlarmManager.ScheduledAlarm once = scheduled.get(0).interval == 0 ? scheduled.get(0) : scheduled.get(1);
		ShadowAlarmManager.ScheduledAlarm daily = scheduled.get(0).interval == 0 ? scheduled.get(1) : scheduled.get(0);
		assertEquals(now + 60000, once.triggerAtTime);
		assertEquals(3600000, daily.interval);

		alarms.fireAlarm(once);
		idle();
		// The notification is posted under the first argument, 7, with the fixed title "wsjjjp",
		// the message as its text and a content intent that opens MainActivity.
		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("wsjjjp", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Removing id 8 cancels the repeating alarm, and removing the unknown id 99 must not
		// throw; afterwards only zero-interval alarms may remain.
		OgreHelper.callCommonMethod("removeLocalNotification", new String[] { "8" });
		OgreHelper.callCommonMethod("removeLocalNotification", new String[] { "99" });
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(0, alarm.interval);
		}
	}
}
