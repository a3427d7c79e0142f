package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's answer to a mic mode change.
 */
public class ModeSettingResp {
	private final int mResult;
	private final String mMsg;

	public ModeSettingResp(int result, String msg) {
		mResult = result;
		mMsg = msg;
	}

	public int getResult() {
		return mResult;
	}

	public String getMsg() {
		return mMsg;
	}
}
