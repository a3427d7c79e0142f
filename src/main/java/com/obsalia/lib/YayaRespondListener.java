/*
 * Receives the video SDK's response and notification callbacks and passes selected results to Lua
 * through LuaJavaBridge. Lua registers one-shot callback handles through the setCallback methods.
 * The matching SDK response calls that handle with an array of string parameters, then resets the
 * field to 0 so the next request can register again. Voice messages, whether uploaded locally or
 * received, and mic-mode change notifications go to fixed global Lua functions instead. The
 * remaining events are only logged or ignored.
 */
package com.obsalia.lib;

import android.util.Log;

import com.fenberix.video.sdk.VideoTroopsRespondListener;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.logic.model.AudioRecordUnavailableNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoRespNotify;
import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryBlackUserResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryHistoryMsgResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryUserListResp;
import com.fenberix.video.sdk.interfaces.logic.model.RealTimeVoiceMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.SendRichMessageResp;
import com.fenberix.video.sdk.interfaces.logic.model.SpeechDiscernResp;
import com.fenberix.video.sdk.interfaces.logic.model.TextMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TextMessageResp;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsModeChangeNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsUser;
import com.fenberix.video.sdk.interfaces.logic.model.UploadPicResp;
import com.fenberix.video.sdk.interfaces.logic.model.UploadVoiceResp;
import com.fenberix.video.sdk.interfaces.logic.model.UserLoginNotify;
import com.fenberix.video.sdk.interfaces.logic.model.UserStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VideoStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VoiceMessageNotify;

import java.util.List;

public class YayaRespondListener implements VideoTroopsRespondListener {

    private static final String TAG = YayaRespondListener.class.getSimpleName();
    
    // One-shot Lua callback handles; 0 means no callback is pending.
    private int callbackInitComplete = 0;
    private int callbackLogin = 0;
    private int callbackLogout = 0;
    private int callbackSetMicMode = 0;
    private int callbackRequireMic = 0;
    private int callbackReleaseMic = 0;

    /**
     * Registration fails and the existing handle stays while one is pending, so a second request
     * before the response cannot overwrite it. For example, setting 5 and then 7 returns true,
     * then false, and initComplete calls handle 5. Passing 0 returns true but leaves nothing
     * pending.
     */
    public boolean setCallbackInitComplete(int cb) {
        if (callbackInitComplete != 0)
            return false;
        callbackInitComplete = cb;
        return true;
    }

    /**
     * Same one-shot rule; onLoginResp consumes and clears this handle.
     */
    public boolean setCallbackLogin(int cb) {
        if (callbackLogin != 0)
            return false;
        callbackLogin = cb;
        return true;
    }

    /**
     * Same one-shot rule; onLogoutResp consumes and clears this handle.
     */
    public boolean setCallbackLogout(int cb) {
        if (callbackLogout != 0)
            return false;
        callbackLogout = cb;
        return true;
    }

    /**
     * Same one-shot rule; onModeSettingResp consumes and clears this handle, despite the differing
     * method and field names.
     */
    public boolean setCallbackMicMode(int cb) {
        if (callbackSetMicMode != 0)
            return false;
        callbackSetMicMode = cb;
        return true;
    }

    /**
     * Same one-shot rule; only onMicResp with actionType "1" consumes this handle.
     */
    public boolean setCallbackRequireMic(int cb) {
        if (callbackRequireMic != 0)
            return false;
        callbackRequireMic = cb;
        return true;
    }

    /**
     * Same one-shot rule; only onMicResp with actionType "0" consumes this handle.
     */
    public boolean setCallbackReleaseMic(int cb) {
        if (callbackReleaseMic != 0)
            return false;
        callbackReleaseMic = cb;
        return true;
    }
	
    /**
     * Packs the message into an eight-element array in fixed positional order: result, isSelf,
     * text, URL, duration, team id, expand, fenberix id. The Lua global reads the values by
     * position, so the order must match on both sides. Numbers become decimal strings, while
     * String arguments are placed as given.
     */
    private void onRecvVoiceMessage(int result, int isSelf, String msg, String voiceUrl, long voiceDuration, String teamId, String expand, String fenberixId) {
        String params[] = new String[] {"" + result, "" + isSelf, msg, voiceUrl, "" + voiceDuration, teamId, expand, fenberixId};
        LuaJavaBridge.callLuaGlobalFunc("global_onRecvVoiceMessage", params);
    }

    @Override
    public void initComplete() {
        if (callbackInitComplete != 0) {
            // The Lua handle gets an empty string as its only argument. The field is cleared
            // afterwards, so a later initComplete does nothing unless a new handle is registered.
            LuaJavaBridge.callLuaFunc(callbackInitComplete, "", true);
            callbackInitComplete = 0;
        }
    }

    @Override
    public void onLoginResp(LoginResp loginResp) {
        // The result code is stringified before branching, so Lua receives it on both success and
        // failure.
        String res = "" + loginResp.getResult();
        String msg = "";
        String fenberixId = "";
        String modeType = "";
        String isLeader = "";
        // Only on success are id, mode and leader flag filled in; on failure they stay empty
        // strings and only msg is set, so Lua can tell the cases apart by which fields are empty.
        if (VideoTroopsConstants.RESULT_REQ_OK.equals(loginResp.getResult())) {
            Log.d(TAG, "onLoginResp--result=" + loginResp.getResult() + "fenberixId=" + loginResp.getFenberixId() + "modeType=" + loginResp.getModeType() + "isLeader=" + loginResp.isLeader());
            fenberixId = "" + loginResp.getFenberixId();
            modeType = "" + loginResp.getModeType();
            // The leader flag is encoded as "1" or "0" because the bridge passes only strings.
            if (loginResp.isLeader()) {
                isLeader = "1";
            } else {
                isLeader = "0";
            }
        } else {
            Log.d(TAG, "onLoginResp--result=" + loginResp.getResult() + "msg=" + loginResp.getMsg());
            msg = loginResp.getMsg();
        }

        if (callbackLogin != 0) {
            // Lua reads these five values by position: result, message, fenberix id, mode type,
            // leader flag.
            String params[] = new String[] {res, msg, fenberixId, modeType, isLeader};
            LuaJavaBridge.callLuaFunc(callbackLogin, params, true);
            callbackLogin = 0;
        }
    }

    @Override
    public void onAuthResp(int result, String msg) {

    }

    @Override
    public void onLogoutResp(int result, String msg) {
        Log.d(TAG, "onLogoutResp--result=" + result + "msg=" + msg);

        if (callbackLogout != 0) {
            // A null msg becomes an empty string so Lua always receives two string values.
            String params[] = new String[] {"" + result, msg == null ? "" : msg};
            LuaJavaBridge.callLuaFunc(callbackLogout, params, true);
            callbackLogout = 0;
        }
    }

    @Override
    public void onModeSettingResp(ModeSettingResp modeSettingResp) {
        Log.d(TAG, "onModeSettingResp : " + modeSettingResp);

        if (callbackSetMicMode != 0) {
            // Unlike the logout and mic paths, the message is passed as returned, without a
            // null-to-empty replacement.
            String params[] = new String[] {"" + modeSettingResp.getResult(), modeSettingResp.getMsg()};
            LuaJavaBridge.callLuaFunc(callbackSetMicMode, params, true);
            callbackSetMicMode = 0;
        }
    }

    @Override
    public void onTroopsModeChangeNotify(TroopsModeChangeNotify troopsModeChangeNotify) {
        Log.d(TAG, "onTroopsModeChangeNotify : " + troopsModeChangeNotify);

        // Mode type first, then "1"/"0" for leader. This notification goes to a global function on
        // every call, with no pending handle needed.
        String params[] = new String[] {
            "" + troopsModeChangeNotify.getModeType(), 
            troopsModeChangeNotify.isLeader() ? "1" : "0"
        };
        LuaJavaBridge.callLuaGlobalFunc("global_onMicModeChange", params);
    }

    @Override
    public void onMicResp(int result, String msg, String actionType) {
        Log.d(TAG, "onMicResp--result=" + result +  "actionType=" + actionType + "msg=" + msg);

        // "1" answers a mic request, "0" a mic release
        if (actionType.equals("1")) {
            // An actionType other than "1" or "0" reaches neither callback, and both handles stay
            // pending.
            if (callbackRequireMic != 0) {
                String params[] = new String[] {"" + result, msg == null ? "" : msg};
                LuaJavaBridge.callLuaFunc(callbackRequireMic, params, true);
                callbackRequireMic = 0;
            }
        } else if (actionType.equals("0")) {
            if (callbackReleaseMic != 0) {
                String params[] = new String[] {"" + result, msg == null ? "" : msg};
                LuaJavaBridge.callLuaFunc(callbackReleaseMic, params, true);
                callbackReleaseMic = 0;
            }
        }
    }

    @Override
    public void onUploadVoiceMessageResp(int result, String msg, String voiceUrl,
            long voiceDuration, String filePath, String expand) {
        // On success only the result code is logged; the message is added on failure.
        if (result == 0) {
            Log.d(TAG, "onUploadVoiceMessageResp--result=" + result);
        } else {
            Log.d(TAG, "onUploadVoiceMessageResp--result=" + result + "msg=" + msg);
        }

        // An upload result is reported as the local user's own message (isSelf 1), with empty team
        // and fenberix ids. Failures are forwarded too, so Lua can see the result code.
        onRecvVoiceMessage(result, 1, msg == null ? "" : msg, voiceUrl, voiceDuration, "", expand, "");

        // The local recording file is deleted after forwarding, whether the upload succeeded or
        // failed.
        YayaTroops.deleteFile(filePath);
    }

    @Override
    public void onOnlyUploadVoiceMessageResp(int result, String voiceUrl) {
    	
    }
    
    @Override
    public void onUploadBdVoiceMessageResp(int result, String msg, String voiceUrl,
            long voiceDuration, String voicePath, String expand, String text) {
        // This upload variant is only logged; nothing reaches Lua and the local voice file is left
        // in place.
        if (result == 0) {
            Log.d(TAG, "onUploadBdVoiceMessageResp--result=" + result);
        } else {
            Log.d(TAG, "onUploadBdVoiceMessageResp--result=" + result + "msg=" + msg);
        }
    }

    @Override
    public void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify) {
        Log.d(TAG, "voiceMessageNotify=" + voiceMessageNotify.toString());

        long voiceDuration = voiceMessageNotify.getVoiceTime();
        String voiceUrl = voiceMessageNotify.getVoiceUrl();
        // The id is a boxed Long, so a null value reaches Lua as the text "null" after
        // concatenation.
        Long fenberixId = voiceMessageNotify.getFenberixId();
        String msg = voiceMessageNotify.getText();
        String teamId = voiceMessageNotify.getTroopsId();
        String expand = voiceMessageNotify.getExpand();

        // Incoming messages are forwarded with result 0 and isSelf 0, which distinguishes them
        // from the local user's uploads that carry isSelf 1.
        onRecvVoiceMessage(0, 0, msg == null ? "" : msg, voiceUrl, voiceDuration, teamId, expand, "" + fenberixId);
    }

    @Override
    public void onSendRealTimeVoiceMessageResp(int result, String msg) {
        // Real-time voice send results are only logged.
        Log.d(TAG, "onSendRealTimeVoiceMessageResp--result=" + result + "msg=" + msg);
    }

    @Override
    public void onRealTimeVoiceMessageNotify(
            RealTimeVoiceMessageNotify realTimeVoiceMessageNotify) {
        Log.d(TAG, "onRealTimeVoiceMessageNotify=" + realTimeVoiceMessageNotify.toString());
    }

    @Override
    public void onSendTextMessageResp(TextMessageResp textMessageResp) {
        // Text messages, sent or received, are logged but never forwarded to Lua.
        Log.d(TAG, "onSendTextMessageResp=" + textMessageResp);
    }

    @Override
    public void onTextMessageNotify(TextMessageNotify textMessageNotify) {
        Log.d(TAG, "textMessageNotify=" + textMessageNotify.toString());
    }

    @Override
    public void AudioRecordUnavailableNotify(
            AudioRecordUnavailableNotify audioRecordUnavailableNotify) {

    }

    @Override
    public void onInviteUserVideoNotify(InviteUserVideoNotify notify) {
        // Video invitation and video state events are only logged.
        Log.d(TAG, "onInviteUserVideoNotify : " + notify.toString());
    }

    @Override
    public void onInviteUserVideoRespNotify(InviteUserVideoRespNotify notify) {
        Log.d(TAG, "onInviteUserVideoRespNotify : " + notify.toString());
    }

    @Override
    public void onVideoStateNotify(VideoStateNotify notify) {
        Log.d(TAG, "onVideoStateNotify : " + notify.toString());
    }

    @Override
    public void onUserVideoManageNotify(int type) {
        Log.d(TAG, "onUserVideoManageNotify : " + type);
    }

    @Override
    public void onQueryHistoryMsgResp(QueryHistoryMsgResp resp) {

    }

    @Override
    public void onQueryUserListResp(QueryUserListResp resp) {
        // User list, login, blacklist, kick-out and user state events below are logged only; none
        // invokes a Lua handle or global function.
        Log.d(TAG, "onQueryUserListResp : " + resp);
    } 

    @Override
    public void onUserLoginNotify(UserLoginNotify notify) {
        Log.d(TAG, "onUserLoginNotify : " + notify);
    }

    @Override
    public void onUsersVideoStateNotify(List<TroopsUser> users) {
        Log.d(TAG, "onUsersVideoStateNotify : " + users);
    }

    @Override
    public void onQueryBlackUserResp(QueryBlackUserResp resp) {
        Log.d(TAG, "onQueryBlackUserResp : " + resp);
    }

    @Override
    public void onTroopsKickOutNotify(String msg) {
        Log.d(TAG, "onTroopsKickOutNotify : " + msg);
    }

    @Override
    public void onUserStateNotify(UserStateNotify notify) {
        Log.d(TAG, "onUserStateNotify : " + notify);
    }

    @Override
    public void onVoicePathOrTextResp(int result, String msg, int code, int duration, boolean flag,
            String voicePath, String text, Long fenberixId) {

    }

    @Override
    public void onUploadPicResp(UploadPicResp resp) {
        // Picture upload results are logged through toString and not forwarded.
        Log.d(TAG, "onUploadPicResp : " + resp.toString());
    }

    @Override
    public void onUploadVoiceResp(UploadVoiceResp resp) {

    }

    @Override
    public void onBdMineTxtMsg(String txtMsg) {
        // Recognized local text is logged only; speech recognition and rich message responses
        // below are ignored.
        Log.d(TAG, "onBdMineTxtMsg : " + txtMsg);
    }

    @Override
    public void httpVoiceRecognizeResp(SpeechDiscernResp resp) {

    }

    @Override
    public void onSendRichMessageResp(SendRichMessageResp sendRichMessageResp) {

    }
}
