package com.kunlun.platform.android;

/**
 * Stand-in for the platform SDK's data answer.
 */
public class KunlunDataEntity {
	private final String mData;

	public KunlunDataEntity(String data) {
		mData = data;
	}

	public String getData() {
		return mData;
	}
}
