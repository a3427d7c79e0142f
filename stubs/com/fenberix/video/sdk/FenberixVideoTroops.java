/*
 * Answers requests at once, on the calling thread, through the listener given to the first
 * getInstance; later getInstance calls reuse that listener but call initComplete on the one
 * passed. Login reports the last mode setting and a random id fixed per instance.
 */
package com.fenberix.video.sdk;

import android.content.Context;

import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsModeChangeNotify;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stand-in for the voice-chat SDK's session and its server, which are not rebuilt here. Each
 * request is answered at once through the listener. An upload keeps a copy of the voice in the
 * stand-in's own folder and answers with that copy's file:// URL.
 */
public class FenberixVideoTroops {
	private static FenberixVideoTroops sInstance = null;

	private final Context mContext;
	private final VideoTroopsRespondListener mListener;
	private final long mUserId = new Random().nextInt(Integer.MAX_VALUE);
	private byte mModeType = 0;
	private boolean mIsLeader = false;
	private boolean mSupportVoiceAndTxt = false;

	private FenberixVideoTroops(Context context, VideoTroopsRespondListener listener) {
		mContext = context;
		mListener = listener;
	}

	public static FenberixVideoTroops getInstance(Context context, String appId, VideoTroopsRespondListener listener, boolean isTest, boolean flag) {
		if (sInstance == null) {
			sInstance = new FenberixVideoTroops(context, listener);
		}
		listener.initComplete();
		return sInstance;
	}

	public void login(String teamId, boolean flag, byte type, int extra) {
		mListener.onLoginResp(new LoginResp(VideoTroopsConstants.RESULT_REQ_OK, "", mUserId, mModeType, mIsLeader));
	}

	public void logout() {
		mListener.onLogoutResp(0, "");
	}

	public void modeSettingReq(byte modeType, byte leader) {
		mModeType = modeType;
		mIsLeader = leader == 1;
		mListener.onModeSettingResp(new ModeSettingResp(0, ""));
		mListener.onTroopsModeChangeNotify(new TroopsModeChangeNotify(mModeType, mIsLeader));
	}

	public void mic(String actionType, String expand) {
		mListener.onMicResp(0, "", actionType);
	}

	public void setSupportVoiceAndTxt(boolean isSupport) {
		mSupportVoiceAndTxt = isSupport;
	}

	public void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
	}

	public void uploadVoiceMessage(String filePath, long voiceDuration, String expand) {
		File dir = new File(mContext.getFilesDir(), "fenberix_voice");
		File copy = new File(dir, new File(filePath).getName());
		try {
			dir.mkdirs();
			InputStream in = new FileInputStream(filePath);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			mListener.onUploadVoiceMessageResp(1, e.toString(), "", voiceDuration, filePath, expand);
			return;
		}
		mListener.onUploadVoiceMessageResp(0, "", "file://" + copy.getAbsolutePath(), voiceDuration, filePath, expand);
	}
}
