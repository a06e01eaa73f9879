package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's activity: it only makes itself the activity that the game's
 * scripts reach through UnityPlayer.currentActivity.
 */
public class UnityPlayerActivity extends Activity {
	/**
	 * Unity's own activity also creates and shows the player's view here and passes later
	 * lifecycle calls to it; this stub does neither.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
