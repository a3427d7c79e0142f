package com.fenberix.video.sdk.media.voice;

/**
 * Stand-in for the voice-chat SDK's recording listener.
 */
public interface RecordOnCompleteListener {
	void onMaxDuration();

	void onComplete(byte[] voiceData, long voiceDuration, String filePath);
}
