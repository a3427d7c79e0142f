package com.obsalia.ggplay.wsjjjp;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
