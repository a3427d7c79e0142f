/*
 * Drives the activity under Robolectric and checks which native engine calls it makes and in what
 * order, as read back through engine(), calls() and ShadowOgreRenderer. Surfaces reach the view
 * only through surface(). The tests pin down one nativeInit on the first valid surface, lifecycle
 * calls only after it, nativeTerm only once activity and surface are both gone, and the fixed view
 * size.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obsalia.engine.ShadowOgreRenderer;
import com.obsalia.ggplay.wsjjjp.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/**
 * The start command: the game starts, the engine gets its app info, then nativeInit.
 */
public class StartTest extends GameTestCase {
	/** Hands the view's callbacks a surface as the window system would; null is an invalid one. */
	static void surface(OgreGLSurfaceView view, boolean created, final Surface surface) {
		// Callbacks get this holder, not the shadow's own, so getSurface returns exactly the
		// surface passed in, null included.
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		};
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	static Surface valid() {
		return new Surface(new SurfaceTexture(0));
	}

	OgreGLSurfaceView view() {
		// Assumes the GL view has id 1; otherwise this returns null and the helpers that use it
		// fail.
		return (OgreGLSurfaceView) activity.findViewById(1);
	}

	int[] fixedSize() throws Exception {
		// Renaming these private fields breaks this at run time with NoSuchFieldException, not at
		// compile time.
		Field w = OgreActivity.class.getDeclaredField("mViewFixedWidth");
		Field h = OgreActivity.class.getDeclaredField("mViewFixedHeight");
		w.setAccessible(true);
		h.setAccessible(true);
		return new int[] { w.getInt(activity), h.getInt(activity) };
	}

	@Test
	public void gameStartsAndEngineInits() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
		assertEquals(MainActivity.class.getName(), activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
		surface(view(), true, valid());

		Object[] info = engine("nativeSetAppInfo").get(0);
		assertEquals(activity.getApplicationInfo().sourceDir, info[0]);
		// A tolerance of 0.01 accepts anything from 0.58 to 0.60.
		assertEquals(0.59f, (Float) info[1], 0.01f);
		assertEquals(1920, info[2]);
		assertEquals(1080, info[3]);
		assertEquals(1, engine("nativeInit").size());
		// nativeInit is the last call in the renderer's whole record.
		assertEquals("nativeInit", ShadowOgreRenderer.calls().get(ShadowOgreRenderer.calls().size() - 1)[0]);
	}

	@Test
	public void surfaceAndLifecycleReachEngineOnlyAfterInit() {
		surface(view(), true, null);
		controller.pause().resume();
		// "[]" is an empty record, so nothing reaches the engine before init.
		assertEquals("[][][]", calls("nativeInit") + calls("nativeOnPause") + calls("nativeOnResume"));

		surface(view(), true, valid());
		surface(view(), true, valid());
		controller.pause().resume();
		surface(view(), false, null);
		assertEquals(1, engine("nativeInit").size());
		assertEquals(1, engine("nativeInitWindow").size());
		// "[[]]" is one call without arguments; the second valid surface added no second init or
		// window.
		assertEquals("[[]][[]][[]]", calls("nativeOnPause") + calls("nativeOnResume") + calls("nativeTermWindow"));
		assertEquals("[]", calls("nativeTerm"));

		controller.pause().stop().destroy();
		assertEquals("[[]]", calls("nativeTerm"));
	}

	@Test
	public void surfaceDestroyedAfterActivityTerminatesEngine() {
		surface(view(), true, valid());
		controller.pause().stop().destroy();
		// While the surface lives, destroy alone does not call nativeTerm; the later surface loss
		// then ends the engine without a nativeTermWindow.
		assertEquals("[]", calls("nativeTerm"));

		surface(view(), false, null);
		assertEquals("[[]]", calls("nativeTerm"));
		assertEquals("[]", calls("nativeTermWindow"));
	}

	@Test
	public void designScaleFixesSizeAndFocusOrRotationFlipsWidth() throws Exception {
		int width = fixedSize()[0];
		assertTrue(width == 1137 || width == 1136);
		assertEquals(640, fixedSize()[1]);

		activity.onWindowFocusChanged(true);
		// 2273 - width is the other rounding (1137 becomes 1136 and back), so focus flips the
		// width and a landscape change restores it.
		assertArrayEquals(new int[] { 2273 - width, 640 }, fixedSize());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(landscape);
		assertArrayEquals(new int[] { width, 640 }, fixedSize());
	}
}
