package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the voice-chat SDK's recorder; the microphone is a device and is not used. A
 * recording is a new .amr file that holds only the AMR header when it stops.
 */
public class AudioAmrFileRecordService {
	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

	private File mFile = null;
	private RecordOnCompleteListener mListener = null;
	private long mStartTime = 0;

	public AudioAmrFileRecordService(Context context) {
	}

	public void startRecord(String dir, RecordOnCompleteListener listener, int minMilliseconds, int maxMilliseconds) {
		try {
			File folder = new File(dir);
			folder.mkdirs();
			mFile = File.createTempFile("voice", ".amr", folder);
			mListener = listener;
			mStartTime = SystemClock.elapsedRealtime();
		} catch (IOException e) {
			mFile = null;
		}
	}

	public void stopRecord() {
		if (mFile == null) {
			return;
		}
		File file = mFile;
		mFile = null;
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(AMR_HEADER);
			out.close();
		} catch (IOException e) {
		}
		mListener.onComplete(AMR_HEADER.clone(), SystemClock.elapsedRealtime() - mStartTime, file.getAbsolutePath());
	}
}
