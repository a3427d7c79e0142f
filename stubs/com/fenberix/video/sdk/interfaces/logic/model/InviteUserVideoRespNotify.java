package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's InviteUserVideoRespNotify model, which the listener only logs.
 */
public class InviteUserVideoRespNotify {
}
