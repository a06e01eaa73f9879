/*
 * Each test gets a fresh AppServer and MainActivity. The helpers wait by pumping the main looper
 * while HTTP tasks run in the background, and results are read back from Robolectric's captured
 * logs by tag. The After step stops the server and clears the Matrix account so that tests do not
 * leak into one another.
 */
package com.fenraro.skygame3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;
import com.test.sdk.server.AppServer;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app-server stand-in and MainActivity as Android does, and reaches the activity as the
 * game does; the stand-ins' logs show what reached the game and the SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	AppServer server;
	MainActivity activity;

	@Before
	public void startGame() throws Exception {
		server = AppServer.start();
		// setup drives create, start and resume, as the system would on launch.
		Robolectric.buildActivity(MainActivity.class).setup();
		activity = (MainActivity) UnityPlayer.currentActivity;
	}

	@After
	public void stopServer() {
		server.stop();
		// The account is set through a static call, so it is cleared to keep one test's account
		// out of the next.
		Matrix.setAccount(null);
	}

	/** Runs the main looper while background tasks work, until done holds; 10 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs queued main-thread work, which is where AsyncTask results are delivered;
			// without it await would time out.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
				.collect(Collectors.toList());
	}

	static String last(String tag) {
		List<String> logs = logs(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1);
	}

	/** The last SDK screen asked for: "screen NAME Bundle[{extras}]". */
	static String lastScreen() {
		List<String> screens = logs("Matrix").stream().filter(msg -> msg.startsWith("screen "))
				.collect(Collectors.toList());
		// Throws when no screen has been logged yet.
		return screens.get(screens.size() - 1);
	}

	/** U3dNdLogin with the account typed into the SDK's screen; returns what the game got. */
	String login(String account) throws InterruptedException {
		Matrix.setAccount(account);
		// Counting first makes await wait for a new Unity line: with 3 lines before, it waits for
		// a 4th.
		int sent = logs("Unity").size();
		activity.U3dNdLogin(0);
		await(() -> logs("Unity").size() > sent);
		return last("Unity");
	}
}
