package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it holds the activity that the game's scripts reach, and
 * logs each message sent to a game object instead of delivering it to a scene.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + " " + method + " " + msg);
	}
}
