/*
 * Manages video players that the game addresses by integer id. createVideoView builds a view, adds
 * it hidden to OgreHelper.sFrameLayout and records it in a static map. setVideoViewPosition then
 * places and shows it, and playVideo starts a stream. Completion, whether natural or by tap, is
 * reported through OgreHelper.postAndroidResult as the id and "complete". Calls for an id that is
 * not in the map are ignored.
 */
package com.obsalia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.TreeMap;

public class GameVideoView extends VideoView {
	/**
	 * Live players keyed by the game's id; the map is created on first use and shared by every
	 * view.
	 */
	private static TreeMap<Integer, VideoView> mVideoViews = null;
	/**
	 * Time of the last tap that showed the skip tip; it is static, so a single tap pattern is
	 * tracked across all players.
	 */
	private static long mVideoLastClickTime = 0;
	private String mVideoSkipTip = "";
	/**
	 * The size this view reports from onMeasure, independent of the layout's measure specs.
	 */
	private int mWidth = 100, mHeight = 100;

	public GameVideoView(Context context) {
		super(context);
	}

	public GameVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		forceLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs from the parent are ignored, so the view keeps exactly the size set at
		// creation or by setVideoSize.
		setMeasuredDimension(mWidth, mHeight);
	}

	public static void createVideoView(Context context, final int viewId, int width, int height, final boolean canSkip, final String skipTip) {
		if (mVideoViews == null)
			mVideoViews = new TreeMap<Integer, VideoView>();

		// Reusing an id replaces the old player rather than stacking a second one.
		if (mVideoViews.containsKey(viewId))
			destroyVideoView(viewId);

		GameVideoView vv = new GameVideoView(context);
		vv.mWidth = width;
		vv.mHeight = height;
		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(width, height);
		// Anchored to the top-left of the sibling with id 1; setVideoViewPosition later offsets it
		// with margins.
		layout_params.addRule(RelativeLayout.ALIGN_TOP, 1);
		layout_params.addRule(RelativeLayout.ALIGN_LEFT, 1);
		vv.setLayoutParams(layout_params);
		// Kept hidden until a position is given.
		vv.setVisibility(View.INVISIBLE);
		vv.setZOrderOnTop(true);
		if (skipTip != null)
			vv.mVideoSkipTip = skipTip;
		OgreHelper.sFrameLayout.addView(vv);
		mVideoViews.put(viewId, vv);

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				String[] rets = { Integer.toString(viewId), "complete" };
				OgreHelper.postAndroidResult("VideoView", rets);
			}
		});
		// Without skipping, no touch listener is set, so taps get the default handling.
		if (canSkip)
			vv.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean consumed = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						GameVideoView vv = (GameVideoView) v;
						boolean isComplete = false;
						if (vv.mVideoSkipTip.length() > 0) {
							// a second tap within two seconds of the tip skips the video
							long now = System.currentTimeMillis();
							long diff = now - mVideoLastClickTime;
							// Example: a tap at 10000 ms shows the tip and stores 10000. A tap at
							// 11500 gives a difference of 1500 and skips, while a tap at 12500
							// gives 2500 and just shows the tip again. A negative difference also
							// counts as a first tap.
							if (diff >= 0 && diff < 2000) {
								isComplete = true;
							} else {
								mVideoLastClickTime = now;
								Toast.makeText(OgreHelper.getMainContext(), vv.mVideoSkipTip, Toast.LENGTH_SHORT).show();
							}
						} else
							isComplete = true;
						if (isComplete) {
							// Reset so that the next video again needs two taps.
							mVideoLastClickTime = 0;
							vv.stopPlayback();
							String[] rets = { Integer.toString(viewId), "complete" };
							OgreHelper.postAndroidResult("VideoView", rets);
						}

						// Every ACTION_DOWN is reported as consumed, so the view does not process
						// it further.
						consumed = true;
					}
					return consumed;
				}
			});

	}

	public static void destroyVideoView(int viewId) {
		if (mVideoViews != null && mVideoViews.containsKey(viewId)) {
			VideoView vv = mVideoViews.get(viewId);
			vv.setVisibility(View.INVISIBLE);
			mVideoViews.remove(viewId);
			ViewGroup parent = (ViewGroup) vv.getParent();
			// The view is unlinked from the map first, so a later call with this id finds nothing.
			parent.removeView(vv);
		}
	}

	public static void setVideoViewPosition(int viewId, int x, int y) {
		if (mVideoViews != null && mVideoViews.containsKey(viewId)) {
			VideoView vv = mVideoViews.get(viewId);
			RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) vv.getLayoutParams();
			// x and y are the offset in pixels from the anchor's top-left corner.
			layout_params.setMargins(x, y, 0, 0);
			vv.setLayoutParams(layout_params);
			vv.setVisibility(View.VISIBLE);
		}
	}

	public static void playVideo(int viewId, String url) {
		if (mVideoViews != null && mVideoViews.containsKey(viewId)) {
			if (url.indexOf("/") == 0)
				url = "file://" + url;
			Log.i("OGREJAVA", "play video: " + url);
			VideoView vv = mVideoViews.get(viewId);
			vv.setVideoURI(Uri.parse(url));
			vv.start();
			vv.requestFocus();
		}
	}
}
