/*
 * Keeps embedded web views addressed by integer id, with the same create, position and destroy
 * lifecycle as the video views. Each view is created hidden and transparent in
 * OgreHelper.sFrameLayout and is shown once positioned. Pages load by URL or from an HTML string.
 * Links beginning with "kart:" are not followed but are posted to the game as the id, "urlrequest"
 * and the decoded URL.
 */
package com.obsalia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.TreeMap;

public class GameWebView extends WebView {
	/**
	 * Live views keyed by id; the map is created on first use.
	 */
	private static TreeMap<Integer, WebView> mViews = null;

	public GameWebView(Context context) {
		super(context);
	}

	public GameWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void createWebView(Context context, final int viewId, int width, int height) {
		if (mViews == null)
			mViews = new TreeMap<Integer, WebView>();

		if (mViews.containsKey(viewId))
			destroyWebView(viewId);

		GameWebView vv = new GameWebView(context);

		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(width, height);
		layout_params.addRule(RelativeLayout.ALIGN_TOP, 1);
		layout_params.addRule(RelativeLayout.ALIGN_LEFT, 1);
		vv.setLayoutParams(layout_params);
		vv.setVisibility(View.INVISIBLE);
		vv.setBackgroundColor(Color.TRANSPARENT);

		// Scripts run in page content; overview mode with a wide viewport scales the page to fit
		// the view width.
		vv.getSettings().setJavaScriptEnabled(true);
		vv.getSettings().setLoadWithOverviewMode(true);
		vv.getSettings().setUseWideViewPort(true);

		OgreHelper.sFrameLayout.addView(vv);
		mViews.put(viewId, vv);

		vv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// "kart:" links are passed to the game instead of being loaded
				if (url.length() > 5 && url.substring(0, 5).equals("kart:")) {
					String url2 = "";
					try {
						url2 = URLDecoder.decode(url, "UTF-8");
					} catch (Exception ex) {
						// A URL that fails to decode is still reported, with an empty string.
						url2 = "";
					}
					String[] rets = { Integer.toString(viewId), "urlrequest", url2 };
					OgreHelper.postAndroidResult("WebView", rets);
					handled = true;
				}
				return handled;
			}
		});
	}

	public static void destroyWebView(int viewId) {
		if (mViews != null && mViews.containsKey(viewId)) {
			WebView vv = mViews.get(viewId);
			vv.setVisibility(View.INVISIBLE);
			mViews.remove(viewId);
			ViewGroup parent = (ViewGroup) vv.getParent();
			parent.removeView(vv);
			// Destroyed only after removal from its parent, and the map entry is already gone, so
			// the id can be reused.
			vv.destroy();
		}
	}

	public static void setWebViewPosition(int viewId, int x, int y) {
		if (mViews != null && mViews.containsKey(viewId)) {
			WebView vv = mViews.get(viewId);
			RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) vv.getLayoutParams();
			layout_params.setMargins(x, y, 0, 0);
			vv.setLayoutParams(layout_params);
			vv.setVisibility(View.VISIBLE);
		}
	}

	public static void loadUrl(int viewId, String url) {
		if (mViews != null && mViews.containsKey(viewId)) {
			WebView vv = mViews.get(viewId);
			vv.loadUrl(url);
		}
	}

	public static void loadData(int viewId, String data) {
		if (mViews != null && mViews.containsKey(viewId)) {
			WebView vv = mViews.get(viewId);
			// With a null base URL the HTML is loaded against about:blank, so relative links have
			// nothing to resolve against.
			vv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}
}
