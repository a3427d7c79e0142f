/*
 * Calls MyPush.init once when the application process starts, before any activity.
 */
package com.obsalia.lib;

import android.app.Application;

public class GameApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		MyPush.init(this);
	}
}
