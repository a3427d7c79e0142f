package com.obsalia.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obsalia.engine.ShadowOgreRenderer;
import com.obsalia.ggplay.wsjjjp.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launches MainActivity on a landscape 1920x1080 screen and reads what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public abstract class GameTestCase {
	protected ActivityController<? extends MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		launch(MainActivity.class);
	}

	/** Ends the running activity and launches one of this class, with an empty record. */
	protected void launch(Class<? extends MainActivity> type) {
		if (controller != null) {
			// Tears down the earlier activity, so a relaunch within one test never leaves two
			// running.
			controller.pause().stop().destroy();
		}
		// Empties the engine-call record before setup, so the new activity's startup calls are
		// kept and older ones are gone.
		ShadowOgreRenderer.clear();
		// setup() runs create, start and resume, so onCreate, init and PlatformSdk.init have all
		// run when it returns.
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
	}

	/** The app's meta-data, as the manifest would give it; tests add keys to it. */
	protected Bundle metaData() {
		// Edits the package manager's own copy, so keys added after launch are seen by later
		// reads.
		ApplicationInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		return info.metaData;
	}

	/** OgreHelper's receiver field is static and outlives the test's activity. */
	@After
	public void unregister() {
		OgreHelper.unregisterBatteryReceiver();
	}

	/** The arguments of each engine call with this name, in order. */
	protected static List<Object[]> engine(String name) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (Object[] call : ShadowOgreRenderer.calls()) {
			if (call[0].equals(name)) {
				// Element 0 is the call name; the rest are its arguments.
				found.add(Arrays.copyOfRange(call, 1, call.length));
			}
		}
		return found;
	}

	/** The arguments of each engine call with this name, as text. */
	protected static String calls(String name) {
		return Arrays.deepToString(engine(name).toArray());
	}

	/** The results sent to the engine for this group, in order. */
	protected static List<List<String>> results(String group) {
		List<List<String>> found = new ArrayList<List<String>>();
		for (Object[] args : engine("nativeOnAndroidResult")) {
			if (args[0].equals(group)) {
				// args[0] is the group and args[1] is the String[] result.
				found.add(Arrays.asList((String[]) args[1]));
			}
		}
		return found;
	}

	protected static List<String> lastResult(String group) {
		List<List<String>> found = results(group);
		// null when the group never reported.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The first view of this class in the tree, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		// Depth-first, with the root itself checked first.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void idle() {
		// Runs queued main-thread tasks without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the clock moves on by this much. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
