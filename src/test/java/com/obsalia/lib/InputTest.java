/*
 * Sends synthetic touch events to the surface view with id 1 and key events to the activity, then
 * checks the engine calls that GameTestCase recorded. The last test sets the content scale through
 * callCommonMethod.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

/**
 * Touches and keys reach the engine; the engine sets the content scale.
 */
public class InputTest extends GameTestCase {
	/** A touch with pointer ids 5, 6, ... at the given x, y pairs. */
	static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so four values give two pointers. Ids start at 5 so that they
		// differ from the pointer indices 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = 5 + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachEngineWithIdsAndCoordinates() {
		OgreGLSurfaceView view = (OgreGLSurfaceView) activity.findViewById(1);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// (1 << 8) puts pointer index 1 into the action's index bits, so only the second pointer,
		// id 6, is reported as beginning.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 11, 21, 32, 42));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23, 33, 43));

		// Begin and end report one pointer as id, x, y. Move and cancel report all pointers at
		// once as arrays of ids, x values and y values.
		assertEquals("[[5, 10.0, 20.0], [6, 30.0, 40.0]]", calls("nativeTouchesBegin"));
		assertEquals("[[[5, 6], [11.0, 31.0], [21.0, 41.0]]]", calls("nativeTouchesMove"));
		// The pointer-up at index 1 ends id 6 at 32, 42; the final up ends id 5 at 12, 22.
		assertEquals("[[6, 32.0, 42.0], [5, 12.0, 22.0]]", calls("nativeTouchesEnd"));
		assertEquals("[[[5, 6], [13.0, 33.0], [23.0, 43.0]]]", calls("nativeTouchesCancel"));
	}

	@Test
	public void backAndMenuKeysReachEngineAndAreConsumed() {
		// Back and menu are consumed and forwarded as keycodes 4 and 82. Other keys, such as A,
		// are neither consumed nor forwarded, and back does not finish the activity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals("[[4], [82]]", calls("nativeKeyDown"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void contentScaleSetsFixedSizeAndTellsEngine() {
		OgreHelper.callCommonMethod("setContentScaleFactor", new String[] { "0.5" });
		// Scale 0.5 on the 1920x1080 screen gives a fixed size of 960x540; the first argument sent
		// is null.
		assertEquals("[[null, 960, 540, 0.5]]", calls("nativeContentScaleChanged"));
		assertEquals(0.5f, OgreHelper.sContentScaleFactor, 0f);
	}
}
