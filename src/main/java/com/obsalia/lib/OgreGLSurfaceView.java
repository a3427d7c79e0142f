/*
 * Connects a SurfaceView's surface lifecycle and input to the native renderer through
 * OgreRenderer. The first valid surface triggers nativeInit with the asset manager. Later surfaces
 * only re-create the native window, and a lost surface tears down either that window or, after
 * setActivityDestroyed, the whole renderer. Touches become begin, move, end and cancel calls keyed
 * by pointer id.
 */
package com.obsalia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@SuppressLint("ClickableViewAccessibility")
public class OgreGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Set on the first valid surface and never cleared. It gates the resume, pause and teardown
	 * calls so that none reach native code before nativeInit.
	 */
	private boolean mInitOGRE = false;
	
	private boolean mActivityDestroyed = false;
	/**
	 * True from surfaceDestroyed until the next valid surfaceCreated; the activity reads it in
	 * onResume and onDestroy.
	 */
	private boolean mDestroyed = false;
		
	public OgreGLSurfaceView(Context context)
	{
		super(context);
		
		initView(context);
	}
	
	public OgreGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView(context);
	}
	
	public void setActivityDestroyed() {
		mActivityDestroyed = true;
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}
	
	protected void initView(Context context)
	{
		// 设置可获得焦点
		this.setFocusableInTouchMode(true);
		
		// 设置回调的接口
		this.getHolder().addCallback(this); 		
	}
	
	public void onResume()
	{
		if(mInitOGRE) {
			OgreRenderer.nativeOnResume();
		}
	}	

	public void onPause()
	{
		if(mInitOGRE) {
			OgreRenderer.nativeOnPause();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.i("OGREJAVA", "SurfaceView::surfaceCreated");
		Surface sur = holder.getSurface();
		// An invalid surface is ignored, leaving mDestroyed and the native state as they were.
		if(sur == null || !sur.isValid())
			return;
		
		mDestroyed = false;
		
		// 如果OGRE没有初始化， 则正常初始化, 如果已经初始化过则只初始化WINDOW
 		if (!mInitOGRE) {
 			mInitOGRE = true;

			Log.i("OGREJAVA", "Init Ogre");
 			OgreRenderer.nativeInit(OgreHelper.getAssetManager(), sur);
		} else {
	            OgreRenderer.nativeInitWindow(sur);
 		}
 	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.i("OGREJAVA", "SurfaceView::surfaceDestroyed");
		
		mDestroyed = true;
		
		// Without a prior nativeInit there is nothing native to release.
		if(mInitOGRE) {
			if(mActivityDestroyed) {
				// the Activity is already destroyed, so shut the renderer down completely
				OgreRenderer.nativeTerm();
			} else {
				OgreRenderer.nativeTermWindow();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
		Log.i("OGREJAVA", "SurfaceView::surfaceChanged: " + w + "x" + h);
	}
	
	/**
	 * Copies every pointer's id and position. Move and cancel send all pointers, while down and up
	 * send only the pointer that changed. Every event is consumed, including action types that are
	 * not listed.
	 */
	public boolean onTouchEvent(final MotionEvent pMotionEvent)
	{
		int pointerNumber = pMotionEvent.getPointerCount();		
		int[] ids = new int[pointerNumber];
		float[] xs = new float[pointerNumber];
		float[] ys = new float[pointerNumber];
		
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = pMotionEvent.getPointerId(i);
			xs[i] = pMotionEvent.getX(i);
			ys[i] = pMotionEvent.getY(i);	
		}
		
		int action = (pMotionEvent.getAction() & MotionEvent.ACTION_MASK);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			{  
				int idDown = pMotionEvent.getPointerId(0);
	            float xDown = xs[0];
	            float yDown = ys[0];
				
				OgreRenderer.nativeTouchesBegin(idDown, xDown, yDown);
				break;
			}	
			case MotionEvent.ACTION_MOVE:
				OgreRenderer.nativeTouchesMove(ids, xs, ys);
				break;	
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The pointer index sits above the action bits: a raw action of 0x0105 is
				// ACTION_POINTER_DOWN for pointer index 1.
				int indexPointerDown = (pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

				int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
	            float xPointerDown = pMotionEvent.getX(indexPointerDown);
	            float yPointerDown = pMotionEvent.getY(indexPointerDown);

				OgreRenderer.nativeTouchesBegin(idPointerDown, xPointerDown, yPointerDown);
				break;
			}
			case MotionEvent.ACTION_UP: 
			{
				int idUp = pMotionEvent.getPointerId(0);
	            float xUp = xs[0];
	            float yUp = ys[0];

				OgreRenderer.nativeTouchesEnd(idUp, xUp, yUp);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: 
			{
				int indexPointerUp = ( pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT );

				int idPointerUp = pMotionEvent.getPointerId(indexPointerUp);
	            float xPointerUp = pMotionEvent.getX(indexPointerUp);
	            float yPointerUp = pMotionEvent.getY(indexPointerUp);
	
				OgreRenderer.nativeTouchesEnd( idPointerUp, xPointerUp, yPointerUp );
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				OgreRenderer.nativeTouchesCancel(ids, xs, ys);
				break;
		}		
		
		 return true;
	}
	
	/**
	 * Only back and menu are passed to native code and consumed; all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent)
	{
		switch(pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			OgreRenderer.nativeKeyDown(pKeyCode);
			return true;
		}
		return super.onKeyDown(pKeyCode, pKeyEvent);
	}
}
