package com.obsalia.engine;

import android.content.res.AssetManager;
import android.view.Surface;

import com.obsalia.lib.OgreRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native game engine behind OgreRenderer, a renderer that is not rebuilt here.
 * This Robolectric shadow records every call that reaches the engine, with its name and arguments,
 * in order, and prints each one. Natives it does not list do nothing.
 */
@Implements(OgreRenderer.class)
public class ShadowOgreRenderer {
	private static final List<Object[]> sCalls = new ArrayList<Object[]>();

	/**
	 * Adds a call to the record: its name first, then its arguments.
	 */
	public static synchronized void record(String name, Object... args) {
		Object[] call = new Object[args.length + 1];
		call[0] = name;
		System.arraycopy(args, 0, call, 1, args.length);
		sCalls.add(call);
		System.out.println("engine: " + Arrays.deepToString(call));
	}

	/**
	 * Every call recorded so far, in order, each as its name followed by its arguments.
	 */
	public static synchronized List<Object[]> calls() {
		return new ArrayList<Object[]>(sCalls);
	}

	public static synchronized void clear() {
		sCalls.clear();
	}

	@Implementation
	protected static void nativeInit(AssetManager amanager, Surface surf) {
		record("nativeInit", amanager, surf);
	}

	@Implementation
	protected static void nativeInitWindow(Surface surf) {
		record("nativeInitWindow", surf);
	}

	@Implementation
	protected static void nativeTermWindow() {
		record("nativeTermWindow");
	}

	@Implementation
	protected static void nativeTerm() {
		record("nativeTerm");
	}

	@Implementation
	protected static void nativeOnPause() {
		record("nativeOnPause");
	}

	@Implementation
	protected static void nativeOnResume() {
		record("nativeOnResume");
	}

	@Implementation
	protected static boolean nativeKeyDown(int keyCode) {
		record("nativeKeyDown", keyCode);
		return true;
	}

	@Implementation
	protected static void nativeTouchesBegin(int id, float x, float y) {
		record("nativeTouchesBegin", id, x, y);
	}

	@Implementation
	protected static void nativeTouchesEnd(int id, float x, float y) {
		record("nativeTouchesEnd", id, x, y);
	}

	@Implementation
	protected static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) {
		record("nativeTouchesMove", ids, xs, ys);
	}

	@Implementation
	protected static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) {
		record("nativeTouchesCancel", ids, xs, ys);
	}

	@Implementation
	protected static void nativeOnAndroidResult(String groupName, String[] rets) {
		record("nativeOnAndroidResult", groupName, rets);
	}

	@Implementation
	protected static void nativeContentScaleChanged(Surface surf, int w, int h, float oldScale) {
		record("nativeContentScaleChanged", surf, w, h, oldScale);
	}
}
