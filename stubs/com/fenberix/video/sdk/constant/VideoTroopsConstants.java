package com.fenberix.video.sdk.constant;

/**
 * Stand-in for the voice-chat SDK's constants.
 */
public class VideoTroopsConstants {
	public static final Integer RESULT_REQ_OK = 0;
}
