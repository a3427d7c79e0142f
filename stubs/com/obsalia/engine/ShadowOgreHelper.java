package com.obsalia.engine;

import com.obsalia.lib.OgreHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine's nativeSetAppInfo, the one native in OgreHelper. This
 * Robolectric shadow adds the call to ShadowOgreRenderer's record; OgreHelper's Java code runs as it
 * is.
 */
@Implements(OgreHelper.class)
public class ShadowOgreHelper {
	@Implementation
	protected static void nativeSetAppInfo(String packageDir, float contentScaleFactor, int screenWidth, int screenHeight) {
		ShadowOgreRenderer.record("nativeSetAppInfo", packageDir, contentScaleFactor, screenWidth, screenHeight);
	}
}
