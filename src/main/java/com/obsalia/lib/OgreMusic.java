package com.obsalia.lib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The one background music player. A path that starts with "/" is a file, any other path is an
 * asset. The engine calls in through JNI, so every failure is logged and none is thrown.
 */
public class OgreMusic {
	private MediaPlayer mBackgroundMediaPlayer = null;
	private String mCurrentPath = null;
	private boolean mIsPaused = false;
	private boolean mIsStopped = false;
	private float mVolume = 1.0f;

	public OgreMusic() {
	}

	/**
	 * Prepares the path, replacing a player that holds another path. A path that can't be opened
	 * leaves no player.
	 */
	public void preloadBackgroundMusic(String pPath) {
		// pPath must not be null, since equals is called on it. A player that already holds this
		// path is kept as it is.
		if (mBackgroundMediaPlayer == null || !pPath.equals(mCurrentPath)) {
			// Releasing first keeps at most one player alive. If creation then fails, mCurrentPath
			// stays null, so the next call tries again.
			releasePlayer();
			mBackgroundMediaPlayer = createMediaPlayer(pPath);
			if (mBackgroundMediaPlayer != null) {
				// The path is recorded only on success, so a failed open is never taken for a
				// loaded track.
				mCurrentPath = pPath;
			}
		}
	}

	/**
	 * Starts the path from its beginning; the player is reused when the path is the same.
	 */
	public void playBackgroundMusic(String pPath, boolean isLoop) {
		preloadBackgroundMusic(pPath);
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setLooping(isLoop);
			startFromBeginning();
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	/**
	 * Continues only a paused track.
	 */
	public void resumeBackgroundMusic() {
		// stop clears mIsPaused, so a stopped track is not resumed here.
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	/**
	 * A stopped player is prepared again by the next play or rewind.
	 */
	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsStopped = true;
			mIsPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			startFromBeginning();
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	/**
	 * The volume is clamped to 0..1 and kept for players made later.
	 */
	public void setBackgroundVolume(float volume) {
		mVolume = Math.max(0.0f, Math.min(1.0f, volume));
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	private void startFromBeginning() {
		try {
			// A stopped MediaPlayer must be prepared again before it can start. MediaPlayer
			// exposes no state, so mIsStopped tracks it.
			if (mIsStopped) {
				mBackgroundMediaPlayer.prepare();
				mIsStopped = false;
			}
			mBackgroundMediaPlayer.seekTo(0);
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		} catch (Exception e) {
			// prepare, seekTo and start can throw, and they are logged so no exception crosses
			// into the engine.
			Log.e("OGREJAVA", "OgreMusic cannot play " + mCurrentPath, e);
		}
	}

	private void releasePlayer() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mCurrentPath = null;
		mIsPaused = false;
		mIsStopped = false;
	}

	private MediaPlayer createMediaPlayer(String pPath) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (pPath.startsWith("/")) {
				player.setDataSource(pPath);
			} else {
				AssetFileDescriptor fd = OgreHelper.getAssetManager().openFd(pPath);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor can be closed once setDataSource returns.
				fd.close();
			}
			player.prepare();
			// A player made after setBackgroundVolume still gets the kept volume.
			player.setVolume(mVolume, mVolume);
		} catch (Exception e) {
			Log.e("OGREJAVA", "OgreMusic cannot open " + pPath, e);
			player.release();
			player = null;
		}
		return player;
	}
}
