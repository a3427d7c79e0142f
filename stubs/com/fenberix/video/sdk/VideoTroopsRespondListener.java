/*
 * Declares the callbacks that replies arrive through; FenberixVideoTroops calls only initComplete,
 * onLoginResp, onLogoutResp, onModeSettingResp, onTroopsModeChangeNotify, onMicResp and
 * onUploadVoiceMessageResp.
 */
package com.fenberix.video.sdk;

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

/**
 * Stand-in for the voice-chat SDK's listener, through which its server answers.
 */
public interface VideoTroopsRespondListener {
	void initComplete();

	void onLoginResp(LoginResp loginResp);

	void onAuthResp(int result, String msg);

	void onLogoutResp(int result, String msg);

	void onModeSettingResp(ModeSettingResp modeSettingResp);

	void onTroopsModeChangeNotify(TroopsModeChangeNotify troopsModeChangeNotify);

	void onMicResp(int result, String msg, String actionType);

	void onUploadVoiceMessageResp(int result, String msg, String voiceUrl, long voiceDuration, String filePath, String expand);

	void onOnlyUploadVoiceMessageResp(int result, String voiceUrl);

	void onUploadBdVoiceMessageResp(int result, String msg, String voiceUrl, long voiceDuration, String voicePath, String expand, String text);

	void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify);

	void onSendRealTimeVoiceMessageResp(int result, String msg);

	void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify realTimeVoiceMessageNotify);

	void onSendTextMessageResp(TextMessageResp textMessageResp);

	void onTextMessageNotify(TextMessageNotify textMessageNotify);

	void AudioRecordUnavailableNotify(AudioRecordUnavailableNotify audioRecordUnavailableNotify);

	void onInviteUserVideoNotify(InviteUserVideoNotify notify);

	void onInviteUserVideoRespNotify(InviteUserVideoRespNotify notify);

	void onVideoStateNotify(VideoStateNotify notify);

	void onUserVideoManageNotify(int type);

	void onQueryHistoryMsgResp(QueryHistoryMsgResp resp);

	void onQueryUserListResp(QueryUserListResp resp);

	void onUserLoginNotify(UserLoginNotify notify);

	void onUsersVideoStateNotify(List<TroopsUser> users);

	void onQueryBlackUserResp(QueryBlackUserResp resp);

	void onTroopsKickOutNotify(String msg);

	void onUserStateNotify(UserStateNotify notify);

	void onVoicePathOrTextResp(int result, String msg, int code, int duration, boolean flag, String voicePath, String text, Long fenberixId);

	void onUploadPicResp(UploadPicResp resp);

	void onUploadVoiceResp(UploadVoiceResp resp);

	void onBdMineTxtMsg(String txtMsg);

	void httpVoiceRecognizeResp(SpeechDiscernResp resp);

	void onSendRichMessageResp(SendRichMessageResp sendRichMessageResp);
}
