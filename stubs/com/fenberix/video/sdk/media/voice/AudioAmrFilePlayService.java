/*
 * Plays one URL at a time through MediaPlayer, releasing the previous player, and reports end or
 * failure to the listener with the sequence id.
 */
package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Stand-in for the voice-chat SDK's player; Android's MediaPlayer plays the URL.
 */
public class AudioAmrFilePlayService {
	private final Context mContext;
	private MediaPlayer mPlayer = null;

	public AudioAmrFilePlayService(Context context) {
		mContext = context;
	}

	public void playOnlineAudio(String url, VoicePlayCompletionListener listener) {
		play(url, 0, listener);
	}

	public void playOnlineAudioToFinish(String url, int sequenceId, VoicePlayCompletionListener listener) {
		play(url, sequenceId, listener);
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void stopAudio() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void play(final String url, final int sequenceId, final VoicePlayCompletionListener listener) {
		stopAudio();
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				listener.playCompletion(0, url, sequenceId);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				listener.playCompletion(what == 0 ? 1 : what, "play error " + what + "/" + extra, sequenceId);
				return true;
			}
		});
		try {
			player.setDataSource(mContext, Uri.parse(url));
			player.prepare();
			player.start();
		} catch (Exception e) {
			listener.playCompletion(1, e.toString(), sequenceId);
		}
	}
}
