/*
 * Declares the native entry points the Java side uses to drive the engine: lifecycle and surface
 * setup, per-frame rendering, key, touch and joystick input, scale changes, and results returned
 * from Android calls. Begin and end touches pass one pointer each, while move and cancel pass
 * parallel arrays of ids and coordinates.
 */
package com.obsalia.lib;

import android.content.res.AssetManager;
import android.view.Surface;

public class OgreRenderer {
	public static native void nativeInit(AssetManager amanager, Surface surf);
	public static native void nativeInitWindow(Surface surf);
	public static native void nativeTermWindow();
	public static native void nativeTerm();
	public static native void nativeRender();
	public static native void nativeOnPause();
	public static native void nativeOnResume();
	public static native boolean nativeKeyDown(int keyCode);
	public static native boolean nativeKeyUp(int keyCode);
	public static native void nativeTouchesBegin(int id, float x, float y);
    public static native void nativeTouchesEnd(int id, float x, float y);
    public static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);
    public static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);
    public static native void nativeTouchesScale(float scale);
	/**
	 * Target of OgreHelper.postAndroidResult, which answers requests sent through
	 * callCommonMethod.
	 */
	public static native void nativeOnAndroidResult(String groupName, String[] rets);
	/**
	 * Receives the new surface size together with the scale factor that was in effect before the
	 * change.
	 */
	public static native void nativeContentScaleChanged(Surface surf, int w, int h, float oldScale);
	
	public static native void nativeJoystickAxisLS(float axisX, float axisY);
	public static native void nativeJoystickTrigger(int triggerIdx, float value);
}
