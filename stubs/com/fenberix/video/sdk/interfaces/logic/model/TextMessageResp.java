package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's TextMessageResp model; the game reads nothing from it.
 */
public class TextMessageResp {
}
