/*
 * Runs YayaTroops' static calls against the voice SDK stub and reads back what reached Lua through
 * results("LuaBridge"), one list per bridge call: the method, then its arguments. Every callback
 * id must be answered once, either by callFunc or callFuncWithArray with a result, or by
 * releaseFunc when the request cannot run.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberix.video.sdk.interfaces.logic.model.VoiceMessageNotify;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/**
 * The voice-chat session and voice messages through the voice SDK's stand-in.
 */
public class YayaTroopsTest extends GameTestCase {
	@Before
	public void freshSession() {
		YayaTroops.destroy();
		// Every MediaPlayer source lasts 500 ms with no preparation delay, so playback ends inside
		// the 1000 ms idles.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * The 1500 ms idled here returns as the voice duration in the announced message.
	 */
	static void record(String expand, int callback, boolean cancel) {
		YayaTroops.startAudioRecord(expand, 0, 60000, callback);
		idle(1500);
		YayaTroops.stopAudioRecord(cancel);
	}

	@Test
	public void sessionAnswersEachRequestOnce() {
		YayaTroops.init("app", true, 81);
		YayaTroops.init("app", true, 82);
		YayaTroops.login("team", 83);
		YayaTroops.setMicMode(true, true, 84);
		// This login ends in 1, not 0, because the stub's login answer carries the mic setting
		// made just before.
		YayaTroops.login("team", 85);
		YayaTroops.requireMic(86);
		YayaTroops.releaseMic(87);
		YayaTroops.setSupportVoiceAndTxt(true);
		YayaTroops.logout(88);

		List<List<String>> results = results("LuaBridge");
		// The user id is random per SDK instance, so it is read from the answer.
		String id = results.get(2).get(5);
		assertTrue(id.matches("\\d+"));
		assertEquals("[[callFunc, 1, 81, ], [releaseFunc, 82], [callFuncWithArray, 1, 83, 0, , " + id + ", 0, 0], "
				+ "[callFuncWithArray, 1, 84, 0, ], [callGlobalFuncWithArray, global_onMicModeChange, 0, 1], "
				+ "[callFuncWithArray, 1, 85, 0, , " + id + ", 0, 1], [callFuncWithArray, 1, 86, 0, ], "
				+ "[callFuncWithArray, 1, 87, 0, ], [callFuncWithArray, 1, 88, 0, ]]", results.toString());
	}

	@Test
	public void callsBeforeInitOrWhilePendingReleaseTheirCallback() {
		YayaTroops.login("team", 91);
		YayaTroops.logout(92);
		YayaTroops.setMicMode(false, false, 93);
		YayaTroops.requireMic(94);
		YayaTroops.releaseMic(95);
		assertEquals("[[releaseFunc, 91], [releaseFunc, 92], [releaseFunc, 93], [releaseFunc, 94], [releaseFunc, 95]]",
				results("LuaBridge").toString());

		YayaRespondListener listener = new YayaRespondListener();
		assertTrue(listener.setCallbackLogin(1) && listener.setCallbackLogout(1) && listener.setCallbackMicMode(1)
				&& listener.setCallbackRequireMic(1) && listener.setCallbackReleaseMic(1) && listener.setCallbackInitComplete(1));
		// Each slot accepts its first callback and refuses a second; || runs every call only when
		// all of them return false.
		assertFalse(listener.setCallbackLogin(2) || listener.setCallbackLogout(2) || listener.setCallbackMicMode(2)
				|| listener.setCallbackRequireMic(2) || listener.setCallbackReleaseMic(2) || listener.setCallbackInitComplete(2));
	}

	@Test
	public void recordedVoiceIsUploadedAnnouncedAndPlayed() {
		YayaTroops.init("app", true, 0);
		YayaTroops.initAudioRecordService();
		record("exp", 101, false);

		List<List<String>> results = results("LuaBridge");
		List<String> message = results.get(0);
		String url = message.get(5);
		// The announcing global message comes before callback 101, which gets the recorded path.
		assertEquals("[callGlobalFuncWithArray, global_onRecvVoiceMessage, 0, 1, , " + url + ", 1500, , exp, ]", message.toString());
		assertTrue(new File(url.substring("file://".length())).isFile());
		String path = results.get(1).get(5);
		assertEquals("[callFuncWithArray, 1, 101, 0, , " + path + ", 0]", results.get(1).toString());
		// The recording is deleted after upload; the URL names the stub's copy.
		assertFalse(new File(path).exists());

		YayaTroops.playOnlineAudio(url, 102);
		idle(1000);
		YayaTroops.playOnlineAudioToFinish(url, 5, 103);
		idle(1000);
		assertEquals("[[callFuncWithArray, 1, 102, 0, " + url + "], [callFuncWithArray, 1, 103, 0, " + url + ", 5]]",
				results("LuaBridge").subList(2, 4).toString());
	}

	@Test
	public void cancelledOrRefusedRecordingIsNotUploaded() {
		YayaTroops.init("app", true, 0);
		YayaTroops.initAudioRecordService();
		YayaTroops.startAudioRecord("exp", 0, 60000, 111);
		YayaTroops.startAudioRecord("exp", 0, 60000, 112);
		YayaTroops.stopAudioRecord(true);

		List<List<String>> results = results("LuaBridge");
		// A start during a recording is released at once, before the first recording answers.
		assertEquals("[releaseFunc, 112]", results.get(0).toString());
		String path = results.get(1).get(5);
		// Cancelling answers 111 with 1 and uploads nothing, so no global message follows.
		assertEquals("[callFuncWithArray, 1, 111, 0, , " + path + ", 1]", results.get(1).toString());
		assertEquals(2, results.size());
		assertFalse(new File(path).exists());

		YayaTroops.startAudioRecord("exp", 0, 60000, 113);
		YayaTroops.destroy();
		YayaTroops.stopAudioRecord(false);
		YayaTroops.startAudioRecord("exp", 0, 60000, 114);
		results = results("LuaBridge");
		path = results.get(2).get(5);
		// Recording 113, cut off by destroy, ends the same way, and a start after destroy is only
		// released.
		assertEquals("[[callFuncWithArray, 1, 113, 0, , " + path + ", 1], [releaseFunc, 114]]",
				results.subList(2, results.size()).toString());
		assertFalse(new File(path).exists());
	}

	@Test
	public void incomingVoiceMessageReachesGlobal() {
		new YayaRespondListener().onVoiceMessageNotify(new VoiceMessageNotify(3500, "file:///v.amr", 7L, null, "team", "exp"));
		// Unlike an own upload, the fourth field is 0, the null text prints empty and id 7 comes
		// last.
		assertEquals("[[callGlobalFuncWithArray, global_onRecvVoiceMessage, 0, 0, , file:///v.amr, 3500, team, exp, 7]]",
				results("LuaBridge").toString());
	}
}
