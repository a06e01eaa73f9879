package com.fenraro.skygame3;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
