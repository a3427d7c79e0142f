package com.kunlun.platform.android;

/**
 * Stand-in for the platform SDK's server list entry.
 */
public class KunlunServerListEntity {
}
