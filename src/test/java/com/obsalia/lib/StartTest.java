package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obsalia.engine.ShadowOgreRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Job 1, and the start command: the game starts and the engine gets its app info, then nativeInit.
 */
public class StartTest extends GameTestCase {
	/** Hands the view's callbacks a surface, as the window system would; null gives an invalid one. */
	static void surfaceCreated(OgreGLSurfaceView view, final Surface surface) {
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		};
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void gameStartsAndEngineInits() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
		OgreGLSurfaceView view = (OgreGLSurfaceView) activity.findViewById(1);
		surfaceCreated(view, new Surface(new SurfaceTexture(0)));

		Object[] info = engine("nativeSetAppInfo").get(0);
		assertEquals(activity.getApplicationInfo().sourceDir, info[0]);
		assertEquals(1920, info[2]);
		assertEquals(1080, info[3]);
		assertEquals(1, engine("nativeInit").size());
		assertEquals("nativeInit", ShadowOgreRenderer.calls().get(ShadowOgreRenderer.calls().size() - 1)[0]);
	}
}
