/*
 * Dispatches commands that arrive as a group name plus an array of string arguments to the
 * matching Android helper: browser intents, alert and progress dialogs, screen settings, local
 * notifications, and the video and web views kept by id. Arguments are positional and are parsed
 * with Integer or Float parsing, so a short array or a non-numeric value throws instead of being
 * ignored. Answers that come back later, such as alert button presses, are sent through
 * OgreHelper.postAndroidResult under the same group name, with the caller's id first.
 */
package com.obsalia.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class CommonCall {
	/**
	 * The single progress indicator currently on screen, or null; it also serves as the shown flag
	 * that isActivityIndicatorShow reads.
	 */
	private static IndicatorDialog mIndicatorDialog = null;

	/**
	 * An unknown group name falls through every branch and does nothing.
	 */
	public static void invoke(final Context context, String groupName, String[] args) {
		if (groupName.equals("openURL")) {
			openURL(context, args);
		} else if (groupName.equals("AlertView")) {
			alertView(context, args);
		} else if (groupName.equals("showActivityIndicator")) {
			// A second show request while one indicator is up is ignored, so a single hide always
			// clears it.
			if (mIndicatorDialog == null) {
				mIndicatorDialog = new IndicatorDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				OgreHelper.showDialog(mIndicatorDialog);
			}
		} else if (groupName.equals("hideActivityIndicator")) {
			if (mIndicatorDialog != null) {
				mIndicatorDialog.dismiss();
				// Clearing the field lets the next show build a fresh dialog.
				mIndicatorDialog = null;
			}
		} else if (groupName.equals("setScreenBrightness")) {
			float value = Float.parseFloat(args[0]);
			OgreHelper.setScreenBrightness(value);
		} else if (groupName.equals("keepScreenOn")) {
			// Only "1" turns it on; any other integer, such as "0" or "2", turns it off.
			boolean value = Integer.parseInt(args[0]) == 1;
			OgreHelper.keepScreenOn(value);
		} else if (groupName.equals("setContentScaleFactor")) {
			float value = Float.parseFloat(args[0]);
			OgreHelper.setContentScaleFactor(value);
		} else if (groupName.equals("addLocalNotification")) {
			// Expects the id, the text, the delay in seconds and the repeat interval in seconds,
			// in that order.
			int id = Integer.parseInt(args[0]);
			String content = args[1];
			int deltaSeconds = Integer.parseInt(args[2]);
			int intervalSeconds = Integer.parseInt(args[3]);
			MyPush.addLocalNotification(context, id, content, deltaSeconds, intervalSeconds);
		} else if (groupName.equals("removeLocalNotification")) {
			int id = Integer.parseInt(args[0]);
			MyPush.removeLocalNotification(context, id);
		} else if (groupName.equals("VideoView")) {
			if (args[0].equals("create")) {
				int viewId = Integer.parseInt(args[1]);
				int width = Integer.parseInt(args[2]);
				int height = Integer.parseInt(args[3]);
				boolean canSkip = Integer.parseInt(args[4]) == 1;
				String skipTip = null;
				// The skip tip is optional: a missing or empty sixth argument leaves it null.
				if (args.length > 5 && args[5].length() > 0)
					skipTip = args[5];
				GameVideoView.createVideoView(context, viewId, width, height, canSkip, skipTip);
			} else if (args[0].equals("destroy")) {
				int viewId = Integer.parseInt(args[1]);
				GameVideoView.destroyVideoView(viewId);
			} else if (args[0].equals("setPosition")) {
				int viewId = Integer.parseInt(args[1]);
				int x = Integer.parseInt(args[2]);
				int y = Integer.parseInt(args[3]);
				GameVideoView.setVideoViewPosition(viewId, x, y);
			} else if (args[0].equals("play")) {
				int viewId = Integer.parseInt(args[1]);
				String url = args[2];
				GameVideoView.playVideo(viewId, url);
			}
		} else if (groupName.equals("WebView")) {
			if (args[0].equals("create")) {
				int viewId = Integer.parseInt(args[1]);
				int width = Integer.parseInt(args[2]);
				int height = Integer.parseInt(args[3]);
				GameWebView.createWebView(context, viewId, width, height);
			} else if (args[0].equals("destroy")) {
				int viewId = Integer.parseInt(args[1]);
				GameWebView.destroyWebView(viewId);
			} else if (args[0].equals("setPosition")) {
				int viewId = Integer.parseInt(args[1]);
				int x = Integer.parseInt(args[2]);
				int y = Integer.parseInt(args[3]);
				GameWebView.setWebViewPosition(viewId, x, y);
			} else if (args[0].equals("loadUrl")) {
				int viewId = Integer.parseInt(args[1]);
				String url = args[2];
				GameWebView.loadUrl(viewId, url);
			} else if (args[0].equals("loadData")) {
				int viewId = Integer.parseInt(args[1]);
				String data = args[2];
				GameWebView.loadData(viewId, data);
			}
		} else if (groupName.equals("logException")) {
			Class<?> crittercism = null;
			try {
				// The class is looked up by name at run time, so the call is skipped without error
				// when the class is absent.
				crittercism = Class.forName("com.obsalia.lib.CrittercismAndroid");
			} catch (ClassNotFoundException e) {
				crittercism = null;
			}
			if (crittercism != null) {
				try {
					Method method = crittercism.getMethod("logException", String.class, String.class);
					// The method is static, hence the null target; the message comes from args[0]
					// and the second string is passed as null. Failures are only printed.
					method.invoke(null, args[0], null);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Arguments are the id, title, message, positive label and negative label. The id is echoed
	 * back with "1" for the positive button, and with "2" for the negative button or a cancel.
	 */
	private static void alertView(final Context context, String[] args) {
		final String viewId = args[0];

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(args[2]).setTitle(args[1]);
		builder.setPositiveButton(args[3], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String[] rets = { viewId, "1" };
				OgreHelper.postAndroidResult("AlertView", rets);
			}
		});
		// An empty fifth argument yields a one-button dialog.
		if (!"".equals(args[4]))
			builder.setNegativeButton(args[4], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					String[] rets = { viewId, "2" };
					OgreHelper.postAndroidResult("AlertView", rets);
				}
			});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				String[] rets = { viewId, "2" };
				OgreHelper.postAndroidResult("AlertView", rets);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
				// Only the search key is consumed; back and other keys go to the dialog's own
				// handling.
				return code == KeyEvent.KEYCODE_SEARCH; //disable search key
			}
		});
		OgreHelper.showDialog(dialog);
	}

	private static void openURL(Context context, String[] args) {
		final String url = args[0];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// The URI is opened by whichever app handles ACTION_VIEW for it, and the context must be
		// able to start activities.
		context.startActivity(intent);
	}

	public static boolean isActivityIndicatorShow() {
		return mIndicatorDialog != null;
	}
}
