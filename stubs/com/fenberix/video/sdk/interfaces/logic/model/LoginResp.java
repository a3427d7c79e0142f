/*
 * Holds a login answer's fields, set once in the constructor.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's answer to a login.
 */
public class LoginResp {
	private final Integer mResult;
	private final String mMsg;
	private final Long mFenberixId;
	private final byte mModeType;
	private final boolean mIsLeader;

	public LoginResp(Integer result, String msg, Long fenberixId, byte modeType, boolean isLeader) {
		mResult = result;
		mMsg = msg;
		mFenberixId = fenberixId;
		mModeType = modeType;
		mIsLeader = isLeader;
	}

	public Integer getResult() {
		return mResult;
	}

	public String getMsg() {
		return mMsg;
	}

	public Long getFenberixId() {
		return mFenberixId;
	}

	public byte getModeType() {
		return mModeType;
	}

	public boolean isLeader() {
		return mIsLeader;
	}
}
