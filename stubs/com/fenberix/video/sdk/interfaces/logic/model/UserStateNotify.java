package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * Stand-in for the voice-chat SDK's UserStateNotify model; the game reads nothing from it.
 */
public class UserStateNotify {
}
