package com.obsalia.ggplay.wsjjjp;

import android.os.Bundle;

import com.obsalia.lib.OgreActivity;
import com.obsalia.lib.PlatformSdk;

/**
 * The launcher activity: hosts the engine's surface through OgreActivity and starts the platform
 * SDK once OgreHelper is set up.
 */
public class MainActivity extends OgreActivity
{
	static {
		// Loaded once when the class is first used, so the native engine library is in place
		// before onCreate runs.
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Needs the UI-thread listener that OgreHelper.init set in super.onCreate.
		PlatformSdk.init(this);
	}
	
	/**
	 * The design scale needs the surface view that super.init() creates, and must be set before
	 * OgreHelper.init hands the scale to the engine.
	 */
	@Override
	public void init()
	{
		super.init();
		
		setDesignContentScale();
	}
}
