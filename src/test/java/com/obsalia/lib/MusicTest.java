/*
 * Drives background music through OgreHelper's static calls. Robolectric's MediaPlayer shadow
 * records each player as it is created, so a test can tell a reused player from a new one. Every
 * data source reports a 5000 ms duration, and calls made in an invalid state are emulated rather
 * than thrown.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Background music through OgreHelper's static calls, on a real MediaPlayer.
 */
public class MusicTest extends GameTestCase {
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void media() {
		// Gives every data source a 5000 ms duration, so prepare can succeed without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Runs for every player created, so the list keeps creation order and index 0 is the first
		// player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
	}

	@Test
	public void musicPlaysPausesResumesStopsAndRewinds() {
		OgreHelper.playBackgroundMusic("music/bg.ogg", true);
		MediaPlayer player = players.get(0);
		assertTrue(OgreHelper.isBackgroundMusicPlaying());
		assertTrue(player.isLooping());

		OgreHelper.pauseBackgroundMusic();
		assertFalse(player.isPlaying());
		OgreHelper.resumeBackgroundMusic();
		assertTrue(player.isPlaying());
		OgreHelper.stopBackgroundMusic();
		assertFalse(OgreHelper.isBackgroundMusicPlaying());
		// Resume only continues a paused track, so after stop the player stays stopped. Rewind
		// then prepares it again and restarts it at position 0.
		OgreHelper.resumeBackgroundMusic();
		assertFalse(player.isPlaying());
		OgreHelper.rewindBackgroundMusic();
		assertTrue(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());

		OgreHelper.setBackgroundMusicVolume(0.4f);
		assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0f);
		// The same path reuses the player: there is still one player, with looping now turned off.
		OgreHelper.playBackgroundMusic("music/bg.ogg", false);
		assertEquals(1, players.size());
		assertFalse(player.isLooping());
	}

	@Test
	public void filePathGetsNewPlayerWithKeptVolume() {
		// The volume clamps 1.5 to 1 and -1 to 0. The 0 is kept and applied to the player made
		// later for the file path.
		OgreHelper.setBackgroundMusicVolume(1.5f);
		assertEquals(1f, OgreHelper.getBackgroundMusicVolume(), 0f);
		OgreHelper.setBackgroundMusicVolume(-1f);
		assertEquals(0f, OgreHelper.getBackgroundMusicVolume(), 0f);

		OgreHelper.preloadBackgroundMusic("music/bg.ogg");
		OgreHelper.playBackgroundMusic("/sdcard/theme.ogg", false);
		MediaPlayer player = players.get(1);
		// The leading "/" makes the path a file data source. The earlier asset player is released,
		// which leaves it in END.
		assertEquals(DataSource.toDataSource("/sdcard/theme.ogg"), shadowOf(player).getDataSource());
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		assertTrue(player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void unreadablePathLeavesNoPlayerAndThrowsNothing() {
		// The asset can't be opened, so no player exists and the rewind does nothing rather than
		// throwing.
		OgreHelper.playBackgroundMusic("music/missing.ogg", true);
		OgreHelper.rewindBackgroundMusic();
		assertFalse(OgreHelper.isBackgroundMusicPlaying());
	}
}
