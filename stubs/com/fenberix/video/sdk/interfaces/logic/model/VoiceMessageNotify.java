/*
 * Immutable holder of an incoming voice message's fields, returned unchanged by the getters.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's notice of a voice message from another troop member.
 */
public class VoiceMessageNotify {
	private final long mVoiceTime;
	private final String mVoiceUrl;
	private final Long mFenberixId;
	private final String mText;
	private final String mTroopsId;
	private final String mExpand;

	public VoiceMessageNotify(long voiceTime, String voiceUrl, Long fenberixId, String text, String troopsId, String expand) {
		mVoiceTime = voiceTime;
		mVoiceUrl = voiceUrl;
		mFenberixId = fenberixId;
		mText = text;
		mTroopsId = troopsId;
		mExpand = expand;
	}

	public long getVoiceTime() {
		return mVoiceTime;
	}

	public String getVoiceUrl() {
		return mVoiceUrl;
	}

	public Long getFenberixId() {
		return mFenberixId;
	}

	public String getText() {
		return mText;
	}

	public String getTroopsId() {
		return mTroopsId;
	}

	public String getExpand() {
		return mExpand;
	}
}
