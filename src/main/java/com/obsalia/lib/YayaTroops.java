/*
 * Bridges Lua script calls to a team voice SDK: each public method forwards its arguments through
 * OgreHelper.runOnUiThread to the matching underscore method, which does the work. All state is
 * static, so _init must run first to create the SDK instance and its respond listener. Login, mic
 * and mode requests then register a Lua callback handle with that listener before sending the
 * request, and any handle that is not handed on is freed with LuaJavaBridge.releaseLuaFunc.
 * _initAudioRecordService adds recording and playback services on top of that instance. A
 * recording started by _startAudioRecord ends in the record listener, which uploads the voice file
 * unless it was cancelled and reports to the stored Lua handle; a handle of 0 means no callback.
 */
package com.obsalia.lib;

import android.content.Context;
import android.util.Log;

import com.fenberix.video.sdk.FenberixVideoTroops;
import com.fenberix.video.sdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.video.sdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.video.sdk.media.voice.RecordOnCompleteListener;
import com.fenberix.video.sdk.media.voice.VoicePlayCompletionListener;

import java.io.File;

public class YayaTroops {
		
	/**
	 * The SDK instance; null before _init and after _destroy, and every request method checks it
	 * before doing anything.
	 */
	private static FenberixVideoTroops yayaTroops = null;

	/**
	 * Holds the Lua handles for pending SDK replies; it is replaced on each fresh _init, so
	 * handles registered before a destroy stay with the old listener.
	 */
	private static YayaRespondListener yayaRespondListener = null;
	
	/**
	 * Created at most once by _initAudioRecordService, and then reused for every recording.
	 */
	private static AudioAmrFileRecordService yayaAudioRecordService = null;
	private static AudioAmrFilePlayService yayaAudioPlayService = null;
	/**
	 * The single completion listener shared by every recording; it reads the static fields below
	 * instead of capturing per-call values.
	 */
	private static RecordOnCompleteListener yayaAudioRecordOnCompleteListener = null;
	/**
	 * Directory under OgreHelper.getTempPath() that recordings are written to; set only on the
	 * first successful _init.
	 */
	private static String mAudioRecordTempPath = null;
	/**
	 * Extra string from the last _startAudioRecord, passed unchanged to uploadVoiceMessage when
	 * that recording completes.
	 */
	private static String mAudioRecordExpand = null;
	/**
	 * Lua handle waiting for the current recording's result; nonzero blocks a new
	 * _startAudioRecord, and onComplete sets it back to 0 after calling it.
	 */
	private static int mAudioRecordCallbackCompleted = 0;
	/**
	 * True from startRecord until onComplete finishes; _stopAudioRecord only records a cancel
	 * while this is set.
	 */
	private static boolean mAudioRecordRunning = false;
	/**
	 * Set by a cancelling stop and consumed (reset to false) at the start of the next onComplete.
	 */
	private static boolean mAudioRecordCancel = false;
	
	protected final static String TAG = YayaTroops.class.getSimpleName();
	
	/**
	 * Each public method only captures its arguments in a Runnable and hands it to
	 * OgreHelper.runOnUiThread, so the result comes back later through the Lua callback handle
	 * rather than as a return value.
	 */
	public static void init(final String appId, final boolean isTest, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _init(OgreHelper.getMainContext(), appId, isTest, callback);
            }
        });
	}
	
	public static void destroy() {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _destroy();
            } 
        });
	}
	
	public static void login(final String teamId, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _login(teamId, callback);
            }
        });
	}
	
	public static void logout(final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _logout(callback);
            }
        });
	}
	
	public static void setMicMode(final boolean bFreeMic, final boolean hasLeader, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _setMicMode(bFreeMic, hasLeader, callback);
            }
        });
	}
	
	public static void requireMic(final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _requireMic(callback);
            }
        });
	}
	
	public static void releaseMic(final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _releaseMic(callback);
            }
        });
	}
	
	public static void setSupportVoiceAndTxt(final boolean isSupport) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _setSupportVoiceAndTxt(isSupport);
            }
        });
	}
	
	public static void initAudioRecordService() {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _initAudioRecordService(OgreHelper.getMainContext());
            }
        });
	}
	
	/**
	 * minMilliseconds and maxMilliseconds are passed unchanged to startRecord; the callback later
	 * receives result, message, file path and a cancel flag.
	 */
	public static void startAudioRecord(final String expand, final int minMilliseconds, final int maxMilliseconds, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _startAudioRecord(expand, minMilliseconds, maxMilliseconds, callback);
            }
        });
	}
	
	/**
	 * Passing true discards the recording instead of uploading it, and deletes its file.
	 */
	public static void stopAudioRecord(final boolean isCancel) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _stopAudioRecord(isCancel);
            }
        });
	}
	
	public static void playOnlineAudio(final String voiceUrl, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _playOnlineAudio(voiceUrl, callback);
            }
        });
	}
	
	/**
	 * playSequenceId is passed unchanged to the SDK, and its completion callback gets a third
	 * value that the plain playOnlineAudio callback lacks.
	 */
	public static void playOnlineAudioToFinish(final String voiceUrl, final int playSequenceId, final int callback) {
	    OgreHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _playOnlineAudioToFinish(voiceUrl, playSequenceId, callback);
            }
        });
	}
	
	public static void _init(Context context, String appId, boolean isTest, int callback) {
	    if (yayaTroops == null) {
            
            // The live_voice directory is cleared of plain files on each first init, so recordings
            // left from an earlier run do not pile up; subdirectories are left alone.
            mAudioRecordTempPath = OgreHelper.getTempPath();
            mAudioRecordTempPath += "/live_voice";
            File fpath = new File(mAudioRecordTempPath);
            if (fpath.exists()) {
                File[] files = fpath.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++)
                    {
                        if (files[i].isFile())
                        {
                           files[i].delete();
                        }
                    }
                }
            }

            yayaRespondListener = new YayaRespondListener();
            // The init handle is given to the listener before getInstance, so a reply that arrives
            // during creation already has its target.
            yayaRespondListener.setCallbackInitComplete(callback);
            
            yayaTroops = FenberixVideoTroops.getInstance(context, appId, yayaRespondListener, isTest, false);
            
        } else {
            // A repeat _init while the instance exists does nothing, so the caller's handle is
            // freed without ever being called.
            if (callback != 0) {
            	LuaJavaBridge.releaseLuaFunc(callback);
            }
        }
	}
	
	public static void _destroy() {
	    if (yayaTroops != null) {
            // Only the SDK instance is torn down; the record and play services keep their objects,
            // and each audio request checks yayaTroops again.
            yayaTroops.onDestroy();
            yayaTroops = null;
        }
	}
	
	public static void _login(String teamId, int callback) {
	    boolean releaseFunc = true;
        // The request is sent only when the listener accepts the handle; if there is no instance
        // or the listener refuses it, the handle is released here instead, so every nonzero handle
        // is either kept or freed.
        if (yayaTroops != null && yayaRespondListener.setCallbackLogin(callback)) {
            releaseFunc = false;
            yayaTroops.login(teamId, false, (byte) 0, 0);
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _logout(int callback) {
	    boolean releaseFunc = true;
        if (yayaTroops != null && yayaRespondListener.setCallbackLogout(callback)) {
            releaseFunc = false;
            yayaTroops.logout();
        }
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _setMicMode(boolean bFreeMic, boolean hasLeader, int callback) {
	    boolean releaseFunc = true;
        if (yayaTroops != null && yayaRespondListener.setCallbackMicMode(callback)) {
            releaseFunc = false;
            // The first byte is 0 for free mic and 1 otherwise, and the second is 1 when there is
            // a leader; for example bFreeMic false with hasLeader true sends modeSettingReq(1, 1).
            if (bFreeMic) {
                yayaTroops.modeSettingReq((byte) 0, hasLeader ? ((byte)1) : ((byte)0));
            } else {
                yayaTroops.modeSettingReq((byte) 1, hasLeader ? ((byte)1) : ((byte)0));
            }
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _requireMic(int callback) {
	    boolean releaseFunc = true;
        if (yayaTroops != null && yayaRespondListener.setCallbackRequireMic(callback)) {
            releaseFunc = false;
            // "1" asks for the mic; _releaseMic sends the same call with "0".
            yayaTroops.mic("1", null);
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _releaseMic(int callback) {
	    boolean releaseFunc = true;
        if (yayaTroops != null && yayaRespondListener.setCallbackReleaseMic(callback)) {
            releaseFunc = false;
            yayaTroops.mic("0", null);
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _setSupportVoiceAndTxt(boolean isSupport) {
	    if (yayaTroops != null) {
	        // Without an instance the setting is dropped silently, because this call has no
	        // callback to report to.
	        yayaTroops.setSupportVoiceAndTxt(isSupport);
	    }
	}
	
	public static void _initAudioRecordService(Context context) {
	    // Requires _init first; called earlier it creates nothing, and _startAudioRecord and the
	    // play methods then just release their handles.
	    if (yayaTroops != null) {
            
            if (yayaAudioRecordService == null) {
                yayaAudioRecordService = new AudioAmrFileRecordService(context);
	            yayaAudioRecordOnCompleteListener = new RecordOnCompleteListener() {
	                
	                @Override
	                public void onMaxDuration() {
	                }
	                
	                @Override
	                public void onComplete(byte[] voiceData, long voiceDuration, String filePath) {
	                    // The cancel flag is read and reset first so the next recording starts
	                    // uncancelled, whatever happens below. A recording that ends after destroy
	                    // has no SDK to upload it and counts as cancelled.
	                    boolean isCancel = mAudioRecordCancel || yayaTroops == null;
	                    mAudioRecordCancel = false;
	                    Log.d(TAG, "发送语音聊天 ：时间(毫秒)：" + voiceDuration);
	                    Log.d(TAG, "发送语音聊天 ：filePath：" + filePath);
	                    int result = 0;
	                    String msg = "";
	                    // Result codes are 0 for success, 1 for empty voice data and 2 for an
	                    // empty path; on 1 or 2 nothing is uploaded, even when the recording was
	                    // not cancelled.
	                    if (voiceData == null || voiceData.length == 0) {
	                        msg = "empty voice data";
	                        Log.d(TAG, msg);
	                        result = 1;
	                    } else if (filePath == null || filePath.length() == 0) {
	                        msg = "empty file path";
	                        Log.d(TAG, msg);
	                        result = 2;
	                    } else {
	                        if (!isCancel) {
	                            Log.d(TAG, "发送语音聊天 ：voiceData size：" + voiceData.length);
	                            yayaTroops.uploadVoiceMessage(filePath, voiceDuration, mAudioRecordExpand);
	                        }
	                    }
	                    
	                    if (mAudioRecordCallbackCompleted != 0) {
	                        // For example, a cancelled recording with data at path p sends {"0",
	                        // "", p, "1"} and then deletes p; an uncancelled one sends {"0", "",
	                        // p, "0"} and keeps the file.
	                        String[] params = new String[4];
	                        params[0] = result + "";
	                        params[1] = msg;
	                        params[2] = filePath;
	                        params[3] = isCancel ? "1" : "0";
	                        LuaJavaBridge.callLuaFunc(mAudioRecordCallbackCompleted, params, true);
	                        mAudioRecordCallbackCompleted = 0;
	                    }
	                    if (isCancel) {
	                        deleteFile(filePath);
	                    }
	                    
	                    // Cleared last, so a _stopAudioRecord arriving while this listener runs
	                    // can still set the cancel flag, which then applies to the next recording.
	                    mAudioRecordRunning = false;
	                }
	            };      
            }
	            
            // Playback only needs a context, but it is still created only once an SDK instance
            // exists.
            if (yayaAudioPlayService == null) {
                yayaAudioPlayService = new AudioAmrFilePlayService(context);
            }
        }
	}
	
	public static void _startAudioRecord(String expand, int minMilliseconds, int maxMilliseconds, int callback) {
	    boolean releaseFunc = true;
	    if (yayaAudioRecordService != null && yayaTroops != null) {
            // Only one recording at a time: with handle 7 still pending, a call with handle 9
            // starts nothing and releases 9 below.
            if (mAudioRecordCallbackCompleted == 0) {
                mAudioRecordCallbackCompleted = callback;
                mAudioRecordExpand = expand;
                // The handle, extra string and running flag are stored before startRecord, because
                // the shared listener reads them when the recording completes.
                mAudioRecordRunning = true;
                
                releaseFunc = false;
                yayaAudioRecordService.startRecord(mAudioRecordTempPath, yayaAudioRecordOnCompleteListener, minMilliseconds, maxMilliseconds);
            }
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
	}
	
	public static void _stopAudioRecord(boolean isCancel) {
	    if (yayaAudioRecordService != null) {
	        // Checking the running flag keeps a stop with no recording in progress from leaving a
	        // cancel that would discard the next recording.
	        if (mAudioRecordRunning) {
	            mAudioRecordCancel= isCancel;
	        }
            // stopRecord is called even when no recording is running; the cancel choice reaches
            // onComplete only through mAudioRecordCancel.
            yayaAudioRecordService.stopRecord();
        }
	}
	
	public static void _playOnlineAudio(final String voiceUrl, final int callback) {
        boolean releaseFunc = true;
        if (yayaAudioPlayService != null) {
            releaseFunc = false;
            // Any sound already playing is stopped first, so a new clip replaces it rather than
            // overlapping it.
            if (yayaAudioPlayService.isPlaying()) {
                yayaAudioPlayService.stopAudio();
            }
            // The listener calls the callback handle on completion and releases it there; only the
            // no-service path releases it without a call.
            yayaAudioPlayService.playOnlineAudio(voiceUrl, new VoicePlayCompletionListener() {
                
                @Override
                public void playCompletion(int arg0, String arg1, int arg2) {
                    // The callback receives the completion code and message; the third argument of
                    // playCompletion is not passed on here.
                    if (callback != 0) {
                        String[] params = new String[2];
                        params[0] = arg0 + "";
                        params[1] = arg1;
                        LuaJavaBridge.callLuaFunc(callback, params, true);
                    }
                }
                
                @Override
                public void loadOnlineVoiceProgress(int arg0, int arg1, String arg2, int arg3) {
                    
                }
                
                @Override
                public void loadOnlineVoiceFinished(int arg0, String arg1, String arg2, int arg3) {
                    
                }
            });
        }
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
    }
	
	public static void _playOnlineAudioToFinish(final String voiceUrl, final int playSequenceId, final int callback) {
        boolean releaseFunc = true;
        if (yayaAudioPlayService != null) {
            releaseFunc = false;
            // Stops any current playback before starting, just as _playOnlineAudio does.
            if (yayaAudioPlayService.isPlaying()) {
                yayaAudioPlayService.stopAudio();
            }
            yayaAudioPlayService.playOnlineAudioToFinish(voiceUrl, playSequenceId, new VoicePlayCompletionListener() {
                
                @Override
                public void playCompletion(int arg0, String arg1, int arg2) {
                    // The third value of playCompletion is passed on as a string in params[2].
                    if (callback != 0) {
                        String[] params = new String[3];
                        params[0] = arg0 + "";
                        params[1] = arg1;
                        params[2] = arg2 + "";
                        LuaJavaBridge.callLuaFunc(callback, params, true);
                    }
                }
                
                @Override
                public void loadOnlineVoiceProgress(int arg0, int arg1, String arg2, int arg3) {
                    
                }
                
                @Override
                public void loadOnlineVoiceFinished(int arg0, String arg1, String arg2, int arg3) {
                    
                }
            });
        }
        
        if (releaseFunc && callback != 0) {        	
        	LuaJavaBridge.releaseLuaFunc(callback);
        }
    }
	
	public static void deleteFile(String filePath) {
	    // Null or empty paths are ignored, and only an existing regular file is removed; the
	    // result of delete is not checked.
	    if (filePath != null && filePath.length() > 0) {
	        File file = new File(filePath);
	        if (file.exists() && file.isFile()) {
	            file.delete();
	        }
	    }
    }
}
