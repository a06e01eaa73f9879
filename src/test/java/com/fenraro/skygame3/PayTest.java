/*
 * Checks order creation on the app server through OrderInfoTask, the pay screen's fields, the
 * game's pay notifications, and OrderInfo's parse rules. Those rules mirror TokenInfo's: -4 for
 * empty text, -1 for unreadable or incomplete replies, and null fields when the code is not 0.
 */
package com.fenraro.skygame3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoopay.insdk.matrix.Matrix;
import com.test.sdk.appserver.OrderInfo;
import com.test.sdk.appserver.OrderInfoTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTest {
	private OrderInfo mOrder;

	private OrderInfo requestOrder(String accessToken) throws InterruptedException {
		// Cleared so that await waits for this request's reply rather than an earlier one.
		mOrder = null;
		OrderInfoTask.doRequest(activity, accessToken, activity.U3dGetRefreshToken(), "360", "3",
				1001, "open-1001", 6, "session", "sig", info -> mOrder = info);
		await(() -> mOrder != null);
		return mOrder;
	}

	@Test
	public void orderIsCreatedOnTheAppServer() throws Exception {
		login("alice");
		OrderInfo order = requestOrder(activity.U3dGetAccessToken());
		assertEquals(0, order.getCode());
		assertEquals("3", order.getareaId());
		assertEquals(1001, order.getuser_id());
		assertEquals("open-1001", order.getopenid());
		assertEquals("360", order.getpf());
		assertEquals(6, order.getnums());
		// The description begins with the logged-in account's name.
		assertTrue(order.getdesc().startsWith("alice"));
		// Each request gets a new order id.
		assertNotEquals(order.getorderid(), requestOrder(activity.U3dGetAccessToken()).getorderid());

		OrderInfo refused = requestOrder("unknown-token");
		assertNotEquals(0, refused.getCode());
		assertNull(refused.getorderid());
	}

	@Test
	public void payReportsTheSdkAnswer() throws Exception {
		login("alice");
		// From 0.5 and 6.5, the screen must show money_amount=650 and exchange_rate=2.0, plus the
		// order id, the access token and the id from U3dNdGetUin.
		activity.U3dNdUniPayAsyn("order-1", "goods6", "6元宝", 0.5f, 6.5f, "首充", "http://localhost/notify");
		String screen = lastScreen();
		assertTrue(screen.startsWith("screen pay "));
		for (String field : new String[] { "money_amount=650", "exchange_rate=2.0",
				"app_order_id=order-1", "app_name=SkyGame3", "app_user_name=alice",
				"access_token=" + activity.U3dGetAccessToken(),
				"qihoo_user_id=" + activity.U3dNdGetUin() }) {
			assertTrue(field, screen.contains(field));
		}
		// Without setNextPaySucceeds, the pay screen reports not paid and the game gets code 1.
		assertEquals("MyMsgObj kNdCPBuyResultNotification 1|Failed", last("Unity"));
		assertEquals("支付结果：1，未支付", ShadowToast.getTextOfLatestToast());

		Matrix.setNextPaySucceeds();
		activity.U3dNdUniPayAsyn("order-2", "goods6", "6元宝", 0.5f, 6.5f, "首充", "http://localhost/notify");
		assertEquals("MyMsgObj kNdCPBuyResultNotification 4|Indent Commit2", last("Unity"));
		// The success toast came first, so it is checked with showedToast, since the latest toast
		// is the result line.
		assertTrue(ShadowToast.showedToast("恭喜您充值成功!"));
		assertEquals("支付结果：0，支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderInfoParseRules() {
		assertEquals(-4, OrderInfo.parseJson("").getCode());
		OrderInfo refused = OrderInfo.parseJson("{\"code\":2,\"result\":{\"areaId\":\"3\"}}");
		assertEquals(2, refused.getCode());
		assertNull(refused.getareaId());
		assertEquals(-1, OrderInfo.parseJson("<html>").getCode());
		// A reply without code gives -1, not -4, because the text itself was not empty.
		assertEquals(-1, OrderInfo.parseJson("{\"result\":{}}").getCode());
		assertEquals(-1, OrderInfo.parseJson("{\"code\":0,\"result\":{\"areaId\":\"3\",\"user_id\":7}}").getCode());
	}
}
