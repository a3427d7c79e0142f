/*
 * Static bridge between the Android activity and the native engine: init stores the activity,
 * listener, package data and storage paths, passes the screen metrics to native code, and starts
 * the battery receiver. Later calls read that shared static state for network, brightness, display
 * density, dialogs, preferences and background music. Calls that use sActivity, sOgreMusic or the
 * listener need init to have run first. obtainScreenSize should run before init, because init
 * sends sScreenWidth and sScreenHeight to nativeSetAppInfo and they stay 0 until it has run.
 */
package com.obsalia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class OgreHelper {
	private static OgreMusic sOgreMusic;
	private static String sPackageName;
	private static String sWritePath;
	private static String sTempPath;
	
	private static String sOpenUDID		= "";
	private static String sPublisher    = "";
	private static String sVersionName  = "";
	private static String sLocation     = "";
	private static String sInstallationId = "";
	
	/**
	 * Only stored and returned by the setter and getter below; nothing else in this class reads
	 * it.
	 */
	private static boolean sIsDebugMode = false;
	
	/**
	 * Raw "level" extra from the last ACTION_BATTERY_CHANGED broadcast; 0 until the first one
	 * arrives.
	 */
	private static int sBatteryLevel = 0;

	private static Activity sActivity = null;
    private static AssetManager sAssetManager = null;
	private static OgreHelperListener sOgreHelperListener = null;
	
    /**
     * Public and not assigned in this class, so other code is expected to set it.
     */
    public static RelativeLayout sFrameLayout = null;

    public static float sContentScaleFactor = 1.0f;
    public static boolean sHasNavBar = false;
    public static int  sScreenWidth = 0;
    public static int  sScreenHeight = 0;
        
	public static void init(Activity pActivity, OgreHelperListener pHelperListener) {
		// Runs before sActivity is set; this works because it only starts a background request to
		// a fixed URL.
		activeNetwork();
		ApplicationInfo applicationInfo = pActivity.getApplicationInfo();
		sActivity = pActivity;
		sOgreHelperListener = pHelperListener;
		sPackageName = applicationInfo.packageName;
		sInstallationId = MyPush.getInstallationId();
		// The scale factor and screen size are read from the static fields as they are now, so
		// they must be set before this call.
		nativeSetAppInfo(applicationInfo.sourceDir, sContentScaleFactor, sScreenWidth, sScreenHeight);

		boolean pathOK = false;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				// getExternalFilesDir and getExternalCacheDir can return null, and the resulting
				// exception is caught, so pathOK stays false and the internal directories below
				// are used instead.
				sWritePath = pActivity.getExternalFilesDir(null).getAbsolutePath();
				sTempPath = pActivity.getExternalCacheDir().getAbsolutePath();
				pathOK = true;
			} catch(Exception e) { }
		}
		if(!pathOK) {
			sWritePath = pActivity.getFilesDir().getAbsolutePath();
			sTempPath = pActivity.getCacheDir().getAbsolutePath();
		}
		
		sAssetManager = pActivity.getAssets();
		sOgreMusic = new OgreMusic();
		
		try {
			PackageInfo pkgInfo = pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0);
			sVersionName = pkgInfo.versionName;
		} catch(Exception e) {}

		// Must come after sActivity is assigned, since registration goes through it.
		registerBatteryReceiver();
	}
	
    /**
     * Registered only for ACTION_BATTERY_CHANGED, and the action is checked again before the level
     * is stored.
     */
    static class BatteryLifeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                OgreHelper.sBatteryLevel = intent.getIntExtra("level", 0);
            }
        }
    }

	public static Context getMainContext() {
		return sActivity;
	}
	
	/**
	 * Returns null when the context or key is null, when the application has no meta-data, when
	 * the value is not a string, or when the lookup throws.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String retString = null;
		if(context != null && metaKey != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if(applicationInfo != null) {
					if(applicationInfo.metaData != null) {
						retString = applicationInfo.metaData.getString(metaKey);
					}
				}
			} catch (Exception e) {}
		}
		return retString;
	}
	
	public static String getPackageName() {
		return sPackageName;
	}
	
	public static String getWritablePath() {
		return sWritePath;
	}
	
	public static String getTempPath() {
		return sTempPath;
	}
	
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	public static AssetManager getAssetManager() {
		return sAssetManager;
	}
	
	/**
	 * True kills the whole process at once; false only finishes the activity and lets the normal
	 * lifecycle run.
	 */
	public static void terminateProcess(boolean isForce) {
		if(isForce) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			sActivity.finish();
		}
	}
	
	public static void setPublisher(String publisher) {
		sPublisher = publisher;
	}
	
	public static String getPublisher() {
		return sPublisher;
	}
	
	public static void setOpenUDID(String udid) {
		sOpenUDID = udid;
	}
	
	public static String getOpenUDID() {
		return sOpenUDID;
	}
	
	public static String getVersionName() {
		return sVersionName;
	}
	
	public static void setDebugMode(boolean is_debug) {
		sIsDebugMode = is_debug;
	}
	
	public static boolean isDebugMode() {
		return sIsDebugMode;
	}
	
	public static String getLocation() {
		return sLocation;
	}
	
	public static void setLocation(String location) {
		sLocation = location;
	}
	
	public static String getReferrer() {
		return "";
	}
	
	public static String getInstallationId() {
		return sInstallationId;
	}
	
	/**
	 * Returns 0 for no usable connection or on any error, 1 for Wi-Fi, and 2 for any other
	 * connected network type.
	 */
	public static int getNetReachableStatus() {
		int ret = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager)sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					ret = 1;
				}
				else {
					ret = 2;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static int getBatteryLevel() {
		return sBatteryLevel;
	}
	
	public static boolean isActivityIndicatorShow() {
		return CommonCall.isActivityIndicatorShow();
	}
	
	/**
	 * Changes only this activity's window; the system brightness setting is left unchanged.
	 */
	public static void setScreenBrightness(float value) {
		WindowManager.LayoutParams layoutParams = sActivity.getWindow().getAttributes();
		layoutParams.screenBrightness = value;
		sActivity.getWindow().setAttributes(layoutParams);
	}
	
	public static float getScreenBrightness() {
		WindowManager.LayoutParams layoutParams = sActivity.getWindow().getAttributes();
		float val = layoutParams.screenBrightness;
		// A negative window value means the window sets no brightness of its own, so the system
		// setting (0 to 255) is scaled to 0 to 1. For example, 128 gives about 0.502. If that read
		// fails, the negative value is returned.
		if (val < 0) {
			try {
				int iVal = Settings.System.getInt(sActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				val = iVal / 255.0f;
			} catch (Exception e) {}
		}
		return val;
	}
	
	public static void keepScreenOn(boolean bKeep) {
		if (bKeep) {
			sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Only works when the activity is an OgreActivity; any other activity makes the cast throw.
	 */
	public static void setContentScaleFactor(float value) {
		((OgreActivity)sActivity).setContentScaleFactor(value);
	}
	
	public static int getDPI() {
		if (sActivity != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = sActivity.getWindowManager();
			if (wm != null) {
				Display d = wm.getDefaultDisplay();
				if (d != null) {
					d.getMetrics(metrics);
					// Density times 160, so a density of 2.0 gives 320. Returns -1 if there is no
					// activity, window manager or display.
					return (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
				}
			}
		}
		return -1;
	}
	
	public static void showEditTextDialog(final String text, final String OKText, final int flags, final int maxLength) {
		runOnUiThread(new Runnable() {
			public void run() {
				String okstr = OKText;
				// An empty OK label is replaced with "OK"; a null label would throw here on the UI
				// thread.
				if (okstr.length() == 0) {
					okstr = "OK";
				}
				OgreEditBoxDialog dlg = new OgreEditBoxDialog(sActivity, "", text, okstr, flags, maxLength);
				showDialog(dlg);
			}
		});
	}
	
	/**
	 * Runs on the UI thread, and errors from CommonCall are only logged, so the caller gets no
	 * failure signal.
	 */
	public static void callCommonMethod(final String groupName, final String[] args) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					CommonCall.invoke(sActivity, groupName, args);
				}
				catch (Exception e) {
					e.printStackTrace();	
				}
			}
		});
	}
	
	/**
	 * Calls native code directly on the caller's thread, with no switch to the UI thread.
	 */
	public static void postAndroidResult(final String groupName, final String[] rets) {
		OgreRenderer.nativeOnAndroidResult(groupName, rets);
	}
	
	public static void runOnUiThread(Runnable pRunnable) {
		// Throws if init has not set a listener yet.
		sOgreHelperListener.runOnUiThread(pRunnable);
	}
	
	public static void preloadBackgroundMusic(final String pPath) {
		sOgreMusic.preloadBackgroundMusic(pPath);
	}
	
	public static void playBackgroundMusic(final String pPath, final boolean isLoop) {
		sOgreMusic.playBackgroundMusic(pPath, isLoop);
	}
	
	public static void resumeBackgroundMusic() {
		Log.i("OGREJAVA", "resumeBackgroundMusic");
		sOgreMusic.resumeBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		Log.i("OGREJAVA", "pauseBackgroundMusic");
		sOgreMusic.pauseBackgroundMusic();
	}

	public static void stopBackgroundMusic() {
		sOgreMusic.stopBackgroundMusic();
	}
	
	public static void rewindBackgroundMusic() {
		sOgreMusic.rewindBackgroundMusic();
	}
	
	public static boolean isBackgroundMusicPlaying() {
		return sOgreMusic.isBackgroundMusicPlaying();
	}
	
	public static float getBackgroundMusicVolume() {
		return sOgreMusic.getBackgroundVolume();
	}
	
	public static void setBackgroundMusicVolume(float volume) {
		sOgreMusic.setBackgroundVolume(volume);
	}
	//prefs interface
	//*******存储单个数据**********
    public static final String PREFS_NAME = "KlUserPrefs";

    /**
     * All getters and setters share one private preferences file; reading a key with a different
     * type from the one stored makes SharedPreferences throw.
     */
    public static int prefsGetIntForKey(String key, int defaultValue) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return settings.getInt(key, defaultValue);
    }
    public static float prefsGetFloatForKey(String key, float defaultValue) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return settings.getFloat(key, defaultValue);
    }
    public static String prefsGetStringForKey(String key, String defaultValue) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return settings.getString(key, defaultValue);
    }
    
    public static void prefsSetIntForKey(String key, int value) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt(key, value);
    	// commit writes to disk synchronously before it returns.
    	editor.commit();
    }
    public static void prefsSetFloatForKey(String key, float value) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putFloat(key, value);
    	editor.commit();
    }
    public static void prefsSetStringForKey(String key, String value) {
    	SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
 
    //功能：获取屏幕分辨率
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void obtainScreenSize(final Activity act) {
    	int width = 0, height = 0;
    	DisplayMetrics metrics = new DisplayMetrics();
    	Display display = act.getWindowManager().getDefaultDisplay();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		// With a navigation bar, the real metrics include the system decoration area; without
    		// one, only the area available to the app is measured.
    		if (sHasNavBar) {
    			display.getRealMetrics(metrics);
    		}
    		else {
		        display.getMetrics(metrics);
    		}
		    width = metrics.widthPixels;
		    height = metrics.heightPixels;
    	}
    	else {
	        display.getMetrics(metrics);
		    width = metrics.widthPixels;
		    height = metrics.heightPixels;
    	}
    	// These values reach native code only through a later init call.
    	sScreenWidth = width;
    	sScreenHeight = height;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showDialog(Dialog dlg) {
    	if (sHasNavBar) {
		    // The dialog is shown without focus so it can pick up the activity's system UI
		    // visibility flags; the flag is then cleared so the dialog can take input.
		    dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		    dlg.show();
		    dlg.getWindow().getDecorView().setSystemUiVisibility(sActivity.getWindow().getDecorView().getSystemUiVisibility());
		    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    	}
    	else {
    	    dlg.show();
    	}
    }
    
    public static void activeNetwork()
        {
            reportDataByUrl("http://static.example/wsjj/");
        }
        
        /**
         * Starts a new thread for each call, reads only the first response line and discards it,
         * and logs errors instead of reporting them.
         */
        public static void reportDataByUrl(final String url) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        URL urlrequest = new URL(url);
                        conn = (HttpURLConnection) urlrequest.openConnection();
                        conn.connect();
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {
                            br.readLine();
                        } finally {
                            br.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
            thread.start();
        }
    
    public static void registerBatteryReceiver() {
        // The null check prevents registering twice; unregister clears the field so registration
        // can happen again later.
        if (sBatteryReceiver == null) {
            sBatteryReceiver = new BatteryLifeBroadcastReceiver();
            sActivity.registerReceiver(sBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }
    
    public static void unregisterBatteryReceiver() {
        if (sBatteryReceiver != null) {
            sActivity.unregisterReceiver(sBatteryReceiver);
            sBatteryReceiver = null;
        }
    }
    
	private static native void nativeSetAppInfo(String packageDir, float contentScaleFactor, int screenWidth, int screenHeight);

	private static BatteryLifeBroadcastReceiver sBatteryReceiver = null;
	public interface OgreHelperListener {
		void runOnUiThread(Runnable pRunnable);
	}
}
