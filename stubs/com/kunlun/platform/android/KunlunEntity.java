package com.kunlun.platform.android;

/**
 * Stand-in for the platform SDK's signed-in account.
 */
public class KunlunEntity {
	private final String mUserId;
	private final String mUname;
	private final String mKLSSO;
	private final String mKLPERSON;
	private final String mThirdPartyData;
	private final boolean mIsNewUser;

	public KunlunEntity(String userId, String uname, String klsso, String klperson, String thirdPartyData, boolean isNewUser) {
		mUserId = userId;
		mUname = uname;
		mKLSSO = klsso;
		mKLPERSON = klperson;
		mThirdPartyData = thirdPartyData;
		mIsNewUser = isNewUser;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUname() {
		return mUname;
	}

	public String getKLSSO() {
		return mKLSSO;
	}

	public String getKLPERSON() {
		return mKLPERSON;
	}

	public String getThirdPartyData() {
		return mThirdPartyData;
	}

	public boolean getIsNewUser() {
		return mIsNewUser;
	}
}
