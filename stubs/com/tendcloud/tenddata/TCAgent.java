package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: logs the reports it gets instead of sending them.
 */
public class TCAgent {
	public static void onResume(Context context) {
		Log.i("TCAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("TCAgent", "onPause " + context.getClass().getName());
	}
}
