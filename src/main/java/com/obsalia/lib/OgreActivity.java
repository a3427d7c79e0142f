/*
 * Hosts a native renderer inside an Android activity. On create it picks either immersive system
 * UI or a plain full-screen window, records the screen size through OgreHelper, builds a
 * RelativeLayout holding one OgreGLSurfaceView, and then initialises OgreHelper with itself as
 * listener. Lifecycle callbacks are forwarded to the surface view and the battery receiver, and
 * the surface view drives native init and teardown. The surface buffer can be given a fixed size
 * smaller than the screen; that size is kept in mViewFixedWidth/Height and is applied again on
 * focus, on resume and on turning landscape.
 */
package com.obsalia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class OgreActivity extends Activity implements OgreHelper.OgreHelperListener
{
	/**
	 * Fixed surface buffer size; -1 means none has been set, and fixSurfaceFixedSize does nothing
	 * until a scale method stores a positive width.
	 */
	private int				mViewFixedWidth		= -1;
	private int             mViewFixedHeight   	= -1;
	private OgreGLSurfaceView mGLSurfaceView;
	/**
	 * False between onPause and onResume; the system UI listener reads it so that the bars are
	 * re-hidden only while the activity is resumed.
	 */
	private boolean			mRunning			= true;
	
	public void setPublisher(String pub)
	{
		OgreHelper.setPublisher(pub);
	}
	
	public void setOpenUDID(String openUDID)
	{
		OgreHelper.setOpenUDID(openUDID);
	}
	
	public void setDebugMode(boolean b)
	{
		OgreHelper.setDebugMode(b);
	}
	
	/**
	 * Joins versionName with the last dot-separated part of the package name, so version 1.2 in
	 * package a.b.demo gives "1.2.demo". Any exception leaves the result null.
	 */
	public String getCustomVersion()
	{
		String customVer = null;
		try
		{
			String pkgName = getPackageName();
			PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
			String channel = pkgName.substring(pkgName.lastIndexOf('.')+1);
			customVer = info.versionName + '.' + channel;
			
		}
		catch(Exception e)
		{
			
		}
		return customVer;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("OGREJAVA", "OgreActivity create");
		super.onCreate(savedInstanceState);
		
		// This block sets sHasNavBar true only on API 17 or later, and only when hasNavBar reports
		// a bar. On API 17 and 18 it also requires the device model string to pass the check
		// below; other devices on those versions get the plain full-screen flag instead.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if(hasNavBar(this)) {
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					OgreHelper.sHasNavBar = true;
				} else  {
					// 华为手机有软导航键
					String model = Build.MODEL;
					Log.i("OGREJAVA", "model: " + model);
					if(model.indexOf("HUAWEI") >= 0) {
						OgreHelper.sHasNavBar = true;
					} 
				}
			} 
		}
		
		if(OgreHelper.sHasNavBar) {
			Log.i("OGREJAVA", "use navigation bar");
			
			setSystemUiProperty();
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The screen size must be recorded before any scale method runs, because
		// setDesignContentScale, setContentScaleFactor and fixSurfaceFixedSize all read
		// OgreHelper.sScreenWidth and sScreenHeight.
		OgreHelper.obtainScreenSize(this);
		
        init();
		
		OgreHelper.init(this, this);
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i("OGREJAVA", "OgreActivity destroy");
		
		OgreHelper.unregisterBatteryReceiver();
		
		super.onDestroy();
		
		// nativeTerm has to follow the loss of the surface. If surfaceDestroyed already ran,
		// teardown happens here. Otherwise the flag makes the coming surfaceDestroyed call
		// nativeTerm instead of nativeTermWindow.
		if(mGLSurfaceView.isDestroyed()) {
			OgreRenderer.nativeTerm();
		} else {
			// mark Activity has been destroyed to call nativeTerm when surfaceDestroyed
			mGLSurfaceView.setActivityDestroyed();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mRunning = true;
		
		if(!mGLSurfaceView.isDestroyed()) {
			// very important, fix surface size
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fixSurfaceFixedSize();
			}
		}
		
		mGLSurfaceView.onResume();
		OgreHelper.registerBatteryReceiver();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	
		mRunning = false;
		
		mGLSurfaceView.onPause();
		
		OgreHelper.unregisterBatteryReceiver();
	}

	/**
	 * Creates a full-size RelativeLayout and fills it with the view returned by onCreateView; both
	 * views share one LayoutParams object. The layout is stored in OgreHelper.sFrameLayout for use
	 * outside this class.
	 */
	public void init() 
	{
		RelativeLayout.LayoutParams framelayout_params =
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		RelativeLayout framelayout = new RelativeLayout(this);
		framelayout.setLayoutParams(framelayout_params);
			
		//创建 OgreGLSurfaceView 
        Log.i("OGREJAVA", "OgreActivity::create surfaceview");
        mGLSurfaceView = onCreateView();
        mGLSurfaceView.setLayoutParams(framelayout_params);
        
        framelayout.addView(mGLSurfaceView);

        setContentView(framelayout);   
		
		OgreHelper.sFrameLayout = framelayout;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		Log.i("OGREJAVA", "onWindowFocusChanged: " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if(OgreHelper.sHasNavBar) {
				hideSystemUI();
			}
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fixSurfaceFixedSize();
			}
		}
	}
	
	/**
	 * Fits a 960x640 design size to the screen's aspect ratio by widening or heightening it. It
	 * shrinks the surface buffer only if the result is narrower than the screen. Example:
	 * 1920x1080 gives ratio 1.778 > 1.5, so designWidth = floor(1.778*640) = 1137, the scale is
	 * 1137/1920 = 0.59 and the buffer becomes 1137x640. For 800x480 the result is 1066x640 at
	 * scale 1.33, so nothing changes. Call it only after onCreate.
	 */
	public void setDesignContentScale()
	{
		int realWidth  = OgreHelper.sScreenWidth;
		int realHeight = OgreHelper.sScreenHeight;
		
		int designWidth  = 960;
		int designHeight = 640;
		float designRatio = designWidth / (float)designHeight;	// >=1
		float realRatio = realWidth / (float)realHeight;
		
		if(designRatio < realRatio) {
			designWidth = (int)Math.floor(realRatio * designHeight);
		} else if(designRatio > realRatio) {
			designHeight = (int)Math.floor(designWidth / realRatio);
		}
		
		float contentScale = designWidth / (float)realWidth;
		// A scale of 1 or more would mean a buffer at least as wide as the screen, so the
		// full-resolution buffer is kept and no fixed size is stored.
		if(contentScale < 1.0f) {
			
			Log.i("OGREJAVA", "OgreActivity surfaceView design size: " + designWidth + "x" + designHeight);
			
			OgreHelper.sContentScaleFactor = contentScale;
			
			mViewFixedWidth = designWidth;
			mViewFixedHeight = designHeight;
	        SurfaceHolder holder = mGLSurfaceView.getHolder();
	        holder.setFixedSize(mViewFixedWidth, mViewFixedHeight);
		}
	}
	
	/**
	 * Scales the screen size by contentScale with rounding to nearest; for example, 1920x1080 at
	 * 0.5 gives 960x540. It applies that as the buffer size and informs the native side. Unlike
	 * setDesignContentScale, it accepts any factor, including values above 1.
	 */
	public void setContentScaleFactor(float contentScale)
	{
		int realWidth  = OgreHelper.sScreenWidth;
		int realHeight = OgreHelper.sScreenHeight;
		
		int designWidth  = (int)(realWidth * contentScale + 0.5f);
		int designHeight = (int)(realHeight * contentScale + 0.5f);
		
		Log.i("OGREJAVA", "OgreActivity surfaceView set design size: " + designWidth + "x" + designHeight);
			
		OgreHelper.sContentScaleFactor = contentScale;
		
		mViewFixedWidth = designWidth;
		mViewFixedHeight = designHeight;
		SurfaceHolder holder = mGLSurfaceView.getHolder();
		holder.setFixedSize(mViewFixedWidth, mViewFixedHeight);

		// The native side gets null in place of a surface that is missing or not yet valid.
		Surface sur = mGLSurfaceView.getHolder().getSurface();
		if(sur == null || !sur.isValid())
			sur = null;
		
		OgreRenderer.nativeContentScaleChanged(sur, designWidth, designHeight, contentScale);
	}
	
	
	/** Subclasses may override this.
	 * Create a {@link OgreGLSurfaceView}
	 * @return a {@link OgreGLSurfaceView}
	 */
	public OgreGLSurfaceView onCreateView() 
	{
		OgreGLSurfaceView view = new OgreGLSurfaceView(this);
        view.setId(1);
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
            Log.i("OGREJAVA", "onConfigurationChanged: LANDSCAPE");
            fixSurfaceFixedSize();
        }
        else 
        {
            Log.i("OGREJAVA", "onConfigurationChanged: PORTRAIT");
        }
	}
	
    /**
     * Re-applies the fixed buffer size with the width moved by one: up from even, down from odd.
     * This way setFixedSize never receives the value it got on the previous call; for example,
     * 1137 becomes 1136, then 1137 again. The view's layout size is also set to the stored screen
     * size.
     */
    private void fixSurfaceFixedSize()
    {
    	if(mViewFixedWidth > 0) {
			if(mViewFixedWidth % 2 == 0) {
				++mViewFixedWidth;
			} else {
				--mViewFixedWidth;
			}
			Log.i("OGREJAVA", "OgreActivity surfaceView fix fixedSize: " + mViewFixedWidth + "x" + mViewFixedHeight);
	        
	        mGLSurfaceView.getLayoutParams().width = OgreHelper.sScreenWidth;
	        mGLSurfaceView.getLayoutParams().height = OgreHelper.sScreenHeight;
	        SurfaceHolder holder = mGLSurfaceView.getHolder();
			
			holder.setFixedSize(mViewFixedWidth, mViewFixedHeight);
    	}
    }
	
	/**
	 * Uses the platform's config_showNavigationBar boolean when that resource exists. Otherwise it
	 * reports a bar if the device lacks either a hardware back key or a hardware home key.
	 */
	boolean hasNavBar(Context context)
	{
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            return res.getBoolean(resourceId);
        } else {// check for keys
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
           
            return !hasHomeKey || !hasBackKey;
        }
    }
	
	/**
	 * Below API 16 nothing changes. On API 16 to 18 the sticky immersive flag is not added, so
	 * re-hiding the bars depends on this method being called again by the visibility listener or
	 * by onWindowFocusChanged.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI() {
		Log.i("OGREJAVA", "hideSystemUI");
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION: Requests that the content view of 
        //     the activity be laid out as if the navigation bar was hidden.
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: Requests that the window that contains 
        //     the activity be laid out as if the status bar was hidden.
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION: Hide the navigation buttons.
        // SYSTEM_UI_FLAG_FULLSCREEN: Hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    				| View.SYSTEM_UI_FLAG_FULLSCREEN;
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    			flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    		}
    		
    		getWindow().getDecorView().setSystemUiVisibility(flag);    		
        }
    }
	
	/**
	 * Hides the bars once, then installs a listener that hides them again whenever the navigation
	 * flag is cleared while mRunning is true. It is called only from onCreate, when sHasNavBar is
	 * set.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setSystemUiProperty()
	{
		 hideSystemUI();

        // This snippet gets called when the UI changes.   This could be because one of the 
        // bars
        // changes visibility or because the orientation has changed (which hides the nav bar 
        // for instance).
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		getWindow().getDecorView()
    			.setOnSystemUiVisibilityChangeListener(
    				new View.OnSystemUiVisibilityChangeListener() 
    				{
    					@Override
    					/* The "uiOptions" variable is a bitfield of flags that describes the 
    					visibility of UI components. If the View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
    					bit of 'uiOptions' is zero, the navigation bar is now visible. 			 
    					*/
 
 						public void onSystemUiVisibilityChange(int uiOptions) {
 
 							Log.i("OGREJAVA", "onSystemUiVisibilityChange: " + uiOptions);
                             // Detect when the navigation bar comes back, to restore the
                             // full screen mode.
 							if((uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && mRunning) {
 								hideSystemUI();
 							}
                         }
                     }
                 );
    		
    	}
	}
}
