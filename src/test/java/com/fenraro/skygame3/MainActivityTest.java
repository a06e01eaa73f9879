/*
 * Checks MainActivity's startup and the rest of its game-facing methods: the low-memory warning
 * and SDK setup on launch, lifecycle reports, orientation, device and version info, and role
 * reports. It also checks the update download against a local HTTP server and the opening of a web
 * page. Results are read from logs, toasts, dialogs and started intents.
 */
package com.fenraro.skygame3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.urltest.WebPageActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class MainActivityTest extends GameTest {

	/**
	 * Memory is set on the ActivityManager shadow before the build so that the startup check sees
	 * it, and toasts are reset so that the latest one comes from this launch.
	 */
	private static ActivityController<MainActivity> startWithFreeMemory(long bytes) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = bytes;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setMemoryInfo(memoryInfo);
		ShadowToast.reset();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void startUpWarnsOnLowMemoryAndInitialisesSdks() {
		// Counted first because startGame already launched one activity that logged its own init.
		int inits = Collections.frequency(logs("Matrix"), "init landscape=true");
		// 100L << 20 is 104857600 bytes, or 100 MB, which still warns; 101 MB at the end of this
		// test no longer warns.
		ActivityController<MainActivity> game = startWithFreeMemory(100L << 20);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前可用内存100MB低于游戏最低要求100.0M"));
		assertEquals(inits + 1, Collections.frequency(logs("Matrix"), "init landscape=true"));
		assertEquals("init channel=10154 language=1", last("BPMini"));
		assertEquals("onResume " + MainActivity.class.getName(), last("TCAgent"));

		// Recreated from saved state: Matrix.init is not called again.
		game.recreate();
		assertEquals(inits + 1, Collections.frequency(logs("Matrix"), "init landscape=true"));
		// Teardown must log onPause under TCAgent, and destroy must be the last line under Matrix.
		game.pause().stop().destroy();
		assertEquals("onPause " + MainActivity.class.getName(), last("TCAgent"));
		assertEquals("destroy", last("Matrix"));

		startWithFreeMemory(101L << 20);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void settingsAndInitSdk() {
		activity.U3dNdInitSDK();
		assertEquals("MyMsgObj anroid_91_U3dNdInitSDK Done", last("Unity"));
		activity.U3dNdEnterPlatform(0);
		// Orientation defaults to landscape; after U3dNdSetScreenOrientation(0), the same call
		// opens bbs with landscape=false.
		assertTrue(lastScreen().startsWith("screen bbs ") && lastScreen().contains("landscape=true"));
		activity.U3dNdSetScreenOrientation(0);
		activity.U3dNdEnterPlatform(0);
		assertTrue(lastScreen().contains("landscape=false"));
	}

	@Test
	public void deviceAndAppInfo() {
		assertTrue(activity.U3dconnectedToNetwork());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(activity.U3dconnectedToNetwork());
		assertEquals("1.0", activity.U3dGetVersionName());
		android.net.wifi.WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
		assertEquals("0a:1b:2c:3d:4e:5f", activity.getMacAddress());
	}

	@Test
	public void platformReports() {
		activity.PostRoleInfo("r1", "勇者", "S:12", "100", "30", "false");
		// The server id is the part of the server name after the colon, so S:12 gives 12; with no
		// colon it is 9999.
		assertEquals("role id=r1 name=勇者 level=30 serverId=12 serverName=S:12", last("BPMini"));
		activity.PostRoleInfo("r1", "勇者", "S", "100", "30", "false");
		assertEquals("role id=r1 name=勇者 level=30 serverId=9999 serverName=S", last("BPMini"));
		// A last argument of true is not reported, so the latest BPMini line still names r1.
		activity.PostRoleInfo("r2", "新人", "S:12", "0", "1", "true");
		assertTrue(last("BPMini").startsWith("role id=r1"));
		activity.PostUserId("42");
		assertEquals("uid=42", last("BPMini"));
		activity.CollectMemory();
		assertEquals("release memory", last("BPMini"));
	}

	/** U3dNdCheckUpdate, then download in the dialog; returns the installer's intent or null. */
	private Intent checkUpdate(String url) throws InterruptedException {
		activity.U3dNdCheckUpdate(url);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void checkUpdateDownloadsAndInstalls() throws Exception {
		// Seed 7 makes the bytes repeat between runs, and 100000 bytes take at least 13 reads of
		// the 8192-byte buffer, so progress is reported many times.
		byte[] apk = new byte[100000];
		new java.util.Random(7).nextBytes(apk);
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		files.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		files.start();
		try {
			String base = "http://localhost:" + files.getAddress().getPort();
			Intent install = checkUpdate(base + "/game.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file the install intent points to must match the served bytes exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// A path with no context gets a 404, so the download fails and nothing is started.
			assertNull(checkUpdate(base + "/missing.apk"));
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void openUrlShowsThePage() {
		activity.openUrl("http://localhost/notice.html");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		// The WebView is the content view's only child, set by setContentView.
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/notice.html", shadowOf(webView).getLastLoadedUrl());
	}
}
