/*
 * Each call only logs its arguments under tag BPMini and never reads the activity.
 */
package com.bp.sdkmini;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the platform SDK: logs what each call receives instead of reporting it to the
 * platform.
 */
public class BPMiniPlatformEntry {
	private static final String TAG = "BPMini";
	private static final BPMiniPlatformEntry sInstance = new BPMiniPlatformEntry();

	public static BPMiniPlatformEntry getInstance() {
		return sInstance;
	}

	public void BPSDKInit(Activity activity, BPMiniAppInformation info) {
		Log.i(TAG, "init channel=" + info.channelId + " language=" + info.languageId);
	}

	public void BPPostGameRoleInfo(Activity activity, BPMiniRoleInfo role) {
		Log.i(TAG, "role id=" + role.roleId + " name=" + role.roleName + " level="
				+ role.roleLevel + " serverId=" + role.serverId + " serverName=" + role.serverName);
	}

	public void BPPostThirdPartyLoginUID(Activity activity, String uid) {
		Log.i(TAG, "uid=" + uid);
	}

	public void BPReleaseMemory(Activity activity) {
		Log.i(TAG, "release memory");
	}
}
