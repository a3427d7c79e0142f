/*
 * A full-screen, non-cancelable dialog with a centered spinner that CommonCall shows while the
 * game is busy. The search key is swallowed. A back press is forwarded to the native layer through
 * OgreRenderer.nativeKeyDown, so the game decides what back means while the dialog blocks input.
 */
package com.obsalia.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class IndicatorDialog extends Dialog {
	private ProgressBar mProgressBar = null;

	public IndicatorDialog(Context context, int theme) {
		super(context, theme);
		mProgressBar = new ProgressBar(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContentView(mProgressBar, params);
		setCancelable(false);

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
				boolean consumed = false;
				if (code == KeyEvent.KEYCODE_SEARCH)	//disable search key
					consumed = true;
				else if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// The key is not consumed, but because the dialog is non-cancelable, back does
					// not dismiss it.
					OgreRenderer.nativeKeyDown(KeyEvent.KEYCODE_BACK);
				}

				return consumed;
			}
		});
	}
}
