package com.fenberix.video.sdk.media.voice;

/**
 * Stand-in for the voice-chat SDK's playback listener.
 */
public interface VoicePlayCompletionListener {
	void playCompletion(int result, String msg, int sequenceId);

	void loadOnlineVoiceProgress(int progress, int total, String url, int sequenceId);

	void loadOnlineVoiceFinished(int result, String url, String path, int sequenceId);
}
