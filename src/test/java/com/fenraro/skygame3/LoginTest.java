/*
 * Checks, through MainActivity's game-facing methods, what the game hears on each login path: the
 * message code and text, the held tokens and user, which SDK screen opened, and the toast. Every
 * outcome arrives as the LOGIN prefix plus "code|text", and the tests compare whole lines.
 */
package com.fenraro.skygame3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.test.sdk.appserver.TokenInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {
	private static final String LOGIN = "MyMsgObj anroid_91_U3dNdSwitchAccount ";

	@Test
	public void loginKeepsTokenAndOpensSettings() throws Exception {
		assertFalse(activity.U3dNdIsLogined());
		assertEquals(LOGIN + "0|User LogIn", login("alice"));
		assertTrue(logs("Matrix").stream().anyMatch(msg -> msg.startsWith("screen login ")));
		assertTrue(activity.U3dNdIsLogined());
		assertEquals("alice", activity.U3dNdGetNickname());
		assertTrue(activity.U3dNdGetUin().matches("\\d+"));
		assertTrue(activity.U3dGetAccessToken().length() > 0);
		assertNotEquals(activity.U3dGetAccessToken(), activity.U3dGetRefreshToken());
		// A successful login ends with the settings screen opened.
		assertTrue(lastScreen().startsWith("screen settings "));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The latest dialog must be closed once login is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void switchAccount() throws Exception {
		login("alice");
		String aliceUin = activity.U3dNdGetUin();
		// Logging in while already logged in reports code 1 and opens the switch_account screen
		// instead of login.
		assertEquals(LOGIN + "1|Switch Account", login("bob"));
		assertTrue(lastScreen().startsWith("screen switch_account "));
		assertEquals("bob", activity.U3dNdGetNickname());
		assertNotEquals(aliceUin, activity.U3dNdGetUin());
		String bobToken = activity.U3dGetAccessToken();
		// Logging in with the same account again reports code 4, yet the access token is still
		// replaced.
		assertEquals(LOGIN + "4|Login Cancle", login("bob"));
		assertNotEquals(bobToken, activity.U3dGetAccessToken());
	}

	@Test
	public void logoutAndQuit() throws Exception {
		login("alice");
		activity.U3dNdSetScreenOrientation(0);
		activity.U3dNdLogout(0);
		// Logout opens the quit screen with the orientation last set, and 0 gives landscape=false.
		assertTrue(lastScreen().startsWith("screen quit ") && lastScreen().contains("landscape=false"));
		assertFalse(activity.U3dNdIsLogined());
		assertEquals(LOGIN + "0|User LogIn", login("alice"));
		activity.onApplicationQuit();
		// onApplicationQuit opens quit with landscape=true although orientation 0 was set earlier.
		assertTrue(lastScreen().startsWith("screen quit ") && lastScreen().contains("landscape=true"));
	}

	@Test
	public void loginFailures() throws Exception {
		// Screen closed without an account, logged out and then logged in.
		assertEquals(LOGIN + "2|User LogOut", login(null));
		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		login("alice");
		// The same closed screen while logged in reports code 4 instead of 2.
		assertEquals(LOGIN + "4|Login Cancle", login(null));

		// A code the login SDK did not issue is refused; the held token stays.
		String token = activity.U3dGetAccessToken();
		// Called directly, as if the login screen had returned this code.
		activity.onGotAuthorizationCode("forged-code");
		await(() -> "登录返回".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LOGIN + "4|Login Cancle", last("Unity"));
		assertEquals(token, activity.U3dGetAccessToken());

		// App server down.
		activity.U3dNdLogout(0);
		server.stop();
		// Cleared so that the check below sees only this login's toast.
		ShadowToast.reset();
		assertEquals(LOGIN + "2|User LogOut", login("alice"));
		assertEquals("登录返回", ShadowToast.getTextOfLatestToast());

	}

	@Test
	public void tokenInfoParseRules() {
		assertEquals(-4, TokenInfo.parseJson(null).getCode());
		assertEquals(-4, TokenInfo.parseJson("").getCode());
		assertEquals(-1, TokenInfo.parseJson("<html>").getCode());
		TokenInfo refused = TokenInfo.parseJson("{\"code\":3,\"result\":{\"access_token\":\"a\"}}");
		assertEquals(3, refused.getCode());
		assertNull(refused.getAccessToken());
		// A code of 0 with only access_token still gives -1, because the other three strings are
		// missing.
		assertEquals(-1, TokenInfo.parseJson("{\"code\":0,\"result\":{\"access_token\":\"a\"}}").getCode());
		TokenInfo ok = TokenInfo.parseJson("{\"code\":0,\"result\":{\"access_token\":\"a\","
				+ "\"refresh_token\":\"r\",\"pf_id\":\"7\",\"user_name\":\"alice\"}}");
		assertEquals(0, ok.getCode());
		assertEquals("a", ok.getAccessToken());
		assertEquals("r", ok.getRefreshToken());
		assertEquals("7", ok.getpfId());
		assertEquals("alice", ok.getUserName());
	}
}
