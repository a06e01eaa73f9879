/*
 * Runs one scripted session in which each step relies on the last: configure and initialise the
 * SDK, log in, request an order with the new tokens, pay, report a role and log out. Only the
 * login wait can fail the run; the other steps' effects are only printed, so reading the output is
 * the check.
 */
package com.fenraro.skygame3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q test -Dtest=GameStart; not in the default test run): GameTest starts the
 * app-server stand-in and MainActivity as Android does; here the game's calls follow, reaching
 * the activity through UnityPlayer.currentActivity, and what reached the game (the "Unity" lines),
 * the SDKs and the toasts is printed.
 */
public class GameStart extends GameTest {
	@Test
	public void play() throws Exception {
		// Logs written during setup are printed first, and then stream echoes later ones as they
		// come, so each line appears once.
		ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
		ShadowLog.stream = System.out;
		MainActivity game = (MainActivity) UnityPlayer.currentActivity;
		game.U3dNdSetAppId("10154");
		game.U3dNdSetAppKey("skygame3_app_key");
		game.U3dNdSetCpId(1);
		game.U3dNdSetGameId("skygame3");
		game.U3dNdSetScreenOrientation(1);
		game.U3dNdInitSDK();

		Matrix.setAccount("player1");
		game.U3dNdLogin(0);
		await(() -> game.U3dNdIsLogined());
		toast();
		System.out.println("uin=" + game.U3dNdGetUin() + " nickname=" + game.U3dNdGetNickname());

		game.U3d360RequestOrderInfo("360", "open-1", "1", 1001, "session", 6, "sig",
				game.U3dGetAccessToken(), game.U3dGetRefreshToken());
		// A fixed half second of 50 pumps, because nothing here shows when the order reply
		// arrives.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		game.U3dNdUniPayAsyn("order-1", "goods6", "6元宝", 1f, 6f, "首充", "http://localhost/notify");
		toast();
		game.PostRoleInfo("1", "勇者", "S:1", "0", "1", "false");
		game.U3dNdLogout(0);
	}

	private static void toast() {
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
