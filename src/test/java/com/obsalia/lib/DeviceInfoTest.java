/*
 * Reads device, app and network facts through OgreHelper's static getters in the Robolectric
 * environment. The mdpi density of 160 and the "en" language come from the GameTestCase qualifiers
 * and defaults. The tests also write and read preferences, look up meta-data and deliver a battery
 * broadcast. The last two check the local effects of logException and terminateProcess.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Device and app info, preferences, logException and terminateProcess.
 */
public class DeviceInfoTest extends GameTestCase {
	/**
	 * Builds a connected network of the given ConnectivityManager type for the connectivity shadow
	 * to report as the active one.
	 */
	static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals(activity.getFilesDir().getAbsolutePath(), OgreHelper.getWritablePath());
		assertEquals(activity.getCacheDir().getAbsolutePath(), OgreHelper.getTempPath());
		assertEquals("en", OgreHelper.getCurrentLanguage());
		assertEquals(Build.MODEL, OgreHelper.getDeviceModel());
		assertEquals("1.0", OgreHelper.getVersionName());
		assertEquals("1.0.wsjjjp", activity.getCustomVersion());
		assertEquals("com.obsalia.ggplay.wsjjjp", OgreHelper.getPackageName());
		assertEquals(160, OgreHelper.getDPI());
		// Concatenating the two values checks that both are empty with a single assertion.
		assertEquals("", OgreHelper.getInstallationId() + OgreHelper.getReferrer());
	}

	@Test
	public void metaValueIsNullWhenContextKeyOrValueIsMissing() {
		metaData().putString("text", "v");
		metaData().putInt("number", 3);

		assertEquals("v", OgreHelper.getMetaValue(activity, "text"));
		// Only string values are returned: an int stored under the key reads as null, as do a
		// missing key, a null key and a null context.
		assertNull(OgreHelper.getMetaValue(activity, "number"));
		assertNull(OgreHelper.getMetaValue(activity, "absent"));
		assertNull(OgreHelper.getMetaValue(activity, null));
		assertNull(OgreHelper.getMetaValue(null, "text"));
	}

	@Test
	public void netStatusIsNoneWifiOrOther() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Status codes are 0 with no active network, 1 for wifi and 2 for another connected type
		// such as mobile.
		assertEquals(0, OgreHelper.getNetReachableStatus());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals(1, OgreHelper.getNetReachableStatus());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals(2, OgreHelper.getNetReachableStatus());
	}

	@Test
	public void batteryLevelComesFromBroadcast() {
		// The level comes from the "level" extra of the battery broadcast once the main looper has
		// run the receiver. GameTestCase unregisters that static receiver after each test.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		idle();
		assertEquals(42, OgreHelper.getBatteryLevel());
	}

	@Test
	public void brightnessIsOverrideOrSystemSetting() {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		// The system setting is on a 0..255 scale, so 51 / 255 = 0.2. Once the window override is
		// set to 0.7, that value is returned instead.
		assertEquals(0.2f, OgreHelper.getScreenBrightness(), 0.001f);
		OgreHelper.setScreenBrightness(0.7f);
		assertEquals(0.7f, OgreHelper.getScreenBrightness(), 0f);
	}

	@Test
	public void preferencesReadBackOrGiveDefault() {
		OgreHelper.prefsSetIntForKey("i", 7);
		OgreHelper.prefsSetFloatForKey("f", 1.5f);
		OgreHelper.prefsSetStringForKey("s", "text");
		assertEquals(7, OgreHelper.prefsGetIntForKey("i", 0));
		assertEquals(1.5f, OgreHelper.prefsGetFloatForKey("f", 0f), 0f);
		assertEquals("text", OgreHelper.prefsGetStringForKey("s", ""));
		assertEquals(-1, OgreHelper.prefsGetIntForKey("missing", -1));
		assertEquals("none", OgreHelper.prefsGetStringForKey("missing", "none"));
	}

	@Test
	public void logExceptionWithoutCrashReporterDoesNothing() {
		CommonCall.invoke(activity, "logException", new String[] { "boom" });
		// With no crash reporter set up, nothing at all reaches the engine's result callback.
		assertEquals("[]", calls("nativeOnAndroidResult"));
	}

	@Test
	public void terminateProcessFinishesActivity() {
		OgreHelper.terminateProcess(false);
		// Called with false, the test only expects the activity to be finishing.
		assertTrue(activity.isFinishing());
	}
}
