/*
 * Drives the video and web overlays through callCommonMethod with a verb and an overlay id. The
 * tests then inspect the views in OgreHelper.sFrameLayout and the "VideoView" and "WebView"
 * results that reach the engine. An overlay is created invisible and becomes visible with
 * setPosition, which also sets its margins from x and y.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The video and web overlays.
 */
public class OverlayTest extends GameTestCase {
	static void video(String... args) {
		OgreHelper.callCommonMethod("VideoView", args);
	}

	static void web(String... args) {
		OgreHelper.callCommonMethod("WebView", args);
	}

	/**
	 * A single down event at 1, 1 counts as one tap on the view.
	 */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Counts direct children of sFrameLayout only; nested views are not searched.
	 */
	static int count(Class<?> type) {
		int found = 0;
		for (int i = 0; i < OgreHelper.sFrameLayout.getChildCount(); i++) {
			found += type.isInstance(OgreHelper.sFrameLayout.getChildAt(i)) ? 1 : 0;
		}
		return found;
	}

	@Test
	public void videoOverlayPlaysCompletesAndIsDestroyed() {
		video("create", "3", "320", "240", "0");
		// Creating the same id twice leaves a single view.
		video("create", "3", "320", "240", "0");
		assertEquals(1, count(GameVideoView.class));
		GameVideoView view = find(OgreHelper.sFrameLayout, GameVideoView.class);
		assertEquals(View.INVISIBLE, view.getVisibility());

		video("setPosition", "3", "10", "20");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(10, ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin);
		assertEquals(20, ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin);
		video("play", "3", "/sdcard/intro.mp4");
		// A file path is played as a file URI.
		assertEquals("file:///sdcard/intro.mp4", shadowOf(view).getVideoURIString());
		// Completion is reported to the engine as [id, complete].
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals("[[3, complete]]", results("VideoView").toString());

		video("destroy", "3");
		assertEquals(0, count(GameVideoView.class));
	}

	@Test
	public void videoTapSkipsAtOnceOrAfterTipWithinTwoSeconds() {
		idle(3000);
		// With skip flag 1 and no tip text, a single tap completes the video at once.
		video("create", "4", "320", "240", "1");
		tap(find(OgreHelper.sFrameLayout, GameVideoView.class));
		assertEquals("[[4, complete]]", results("VideoView").toString());

		// With a tip, the first tap only shows the tip as a toast. A tap 3 seconds later is too
		// late and completes nothing, while a tap 1 second after that completes the video.
		video("create", "4", "320", "240", "1", "Tap again to skip");
		GameVideoView view = find(OgreHelper.sFrameLayout, GameVideoView.class);
		tap(view);
		assertEquals("Tap again to skip", ShadowToast.getTextOfLatestToast());
		assertEquals(1, results("VideoView").size());
		idle(3000);
		tap(view);
		assertEquals(1, results("VideoView").size());
		idle(1000);
		tap(view);
		assertEquals("[[4, complete], [4, complete]]", results("VideoView").toString());
		video("destroy", "4");
	}

	@Test
	public void webOverlayLoadsAndPassesKartLinks() {
		web("create", "9", "300", "200");
		GameWebView view = find(OgreHelper.sFrameLayout, GameWebView.class);
		assertEquals(View.INVISIBLE, view.getVisibility());
		web("setPosition", "9", "5", "6");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(6, ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin);
		web("loadUrl", "9", "https://example.com/notice");
		assertEquals("https://example.com/notice", shadowOf(view).getLastLoadedUrl());
		web("loadData", "9", "<b>news</b>");
		assertEquals("<b>news</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);

		WebViewClient client = shadowOf(view).getWebViewClient();
		// Links with the "kart:" scheme are intercepted and URL-decoded, %3F to ? and %3D to =,
		// then sent as [id, urlrequest, url]. Other links load normally and send nothing.
		assertTrue(client.shouldOverrideUrlLoading(view, "kart:buy%3Fitem%3D7"));
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/next"));
		assertEquals("[[9, urlrequest, kart:buy?item=7]]", results("WebView").toString());

		// destroy removes the web view from the layout.
		web("destroy", "9");
		assertNull(find(OgreHelper.sFrameLayout, GameWebView.class));
	}
}
