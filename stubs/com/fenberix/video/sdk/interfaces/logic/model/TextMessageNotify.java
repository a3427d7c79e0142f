package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's TextMessageNotify model; the game reads nothing from it.
 */
public class TextMessageNotify {
}
