package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's QueryHistoryMsgResp model; the game reads nothing from it.
 */
public class QueryHistoryMsgResp {
}
