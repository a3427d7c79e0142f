package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's AudioRecordUnavailableNotify model; the game reads nothing from it.
 */
public class AudioRecordUnavailableNotify {
}
