package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's notice of a troop's new mic mode.
 */
public class TroopsModeChangeNotify {
	private final byte mModeType;
	private final boolean mIsLeader;

	public TroopsModeChangeNotify(byte modeType, boolean isLeader) {
		mModeType = modeType;
		mIsLeader = isLeader;
	}

	public byte getModeType() {
		return mModeType;
	}

	public boolean isLeader() {
		return mIsLeader;
	}
}
