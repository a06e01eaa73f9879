/*
 * Issued codes sit in a static map and tokens in a per-server map, so a new start forgets earlier
 * tokens; /token spends a code even when the appkey does not match, and /order answers code 2 for
 * an unknown token, else an order priced from nums.
 */
package com.test.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.test.sdk.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in for the game's app server, on localhost at the port of Constants.APP_SERVER_URL. It
 * turns the login SDK's authorization codes into tokens (/token) and creates orders for the
 * tokens it issued (/order). The login stand-in (Matrix) gets its codes from issueCode, so the
 * server runs in the app's process (as in the tests and the start); main runs it alone.
 */
public class AppServer {
	/** authorization code -> app key and account */
	private static final Map<String, String> sIssuedCodes = new ConcurrentHashMap<String, String>();
	private final HttpServer mServer;
	/** access token -> account */
	private final Map<String, String> mAccounts = new ConcurrentHashMap<String, String>();
	private final AtomicLong mOrderCount = new AtomicLong();

	private AppServer(HttpServer server) {
		mServer = server;
	}

	public static AppServer start() throws IOException {
		URI uri = URI.create(Constants.APP_SERVER_URL);
		final AppServer app = new AppServer(HttpServer.create(
				new InetSocketAddress(uri.getHost(), uri.getPort()), 0));
		app.mServer.createContext("/token", exchange -> answer(exchange, app.token(form(exchange))));
		app.mServer.createContext("/order", exchange -> answer(exchange, app.order(form(exchange))));
		app.mServer.start();
		return app;
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("AppServer listening at " + Constants.APP_SERVER_URL);
	}

	/** An authorization code for the account, as the login SDK's backend issues it; used once. */
	public static String issueCode(String appKey, String account) {
		String code = UUID.randomUUID().toString();
		sIssuedCodes.put(code, appKey + ":" + account);
		return code;
	}

	private String token(Map<String, String> form) {
		String issued = sIssuedCodes.remove(String.valueOf(form.get("code")));
		String appKeyPrefix = form.get("appkey") + ":";
		if (issued == null || !issued.startsWith(appKeyPrefix)) {
			return reply(1, null);
		}
		String account = issued.substring(appKeyPrefix.length());
		String accessToken = UUID.randomUUID().toString();
		mAccounts.put(accessToken, account);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("access_token", accessToken);
		result.put("refresh_token", UUID.randomUUID().toString());
		// Masking the sign bit keeps pf_id non-negative: an account whose hashCode is -5 gives
		// 2147483643.
		result.put("pf_id", Integer.toString(account.hashCode() & Integer.MAX_VALUE));
		result.put("user_name", account);
		return reply(0, result);
	}

	private String order(Map<String, String> form) {
		String account = mAccounts.get(String.valueOf(form.get("access_token")));
		if (account == null) {
			return reply(2, null);
		}
		int nums = Integer.parseInt(form.get("nums"));
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("areaId", form.get("areaId"));
		result.put("user_id", Integer.parseInt(form.get("user_id")));
		result.put("openid", form.get("openid"));
		result.put("pf", form.get("pf"));
		result.put("orderid", System.currentTimeMillis() + "" + mOrderCount.incrementAndGet());
		result.put("ordername", nums + "元宝");
		result.put("goodsid", "goods" + nums);
		result.put("nums", nums);
		result.put("price", (double) nums);
		result.put("saleprice", (double) nums);
		// With nums 6, price and saleprice are 6.0 and amount and saleamount are 60.
		result.put("amount", nums * 10);
		result.put("saleamount", nums * 10);
		result.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		result.put("notify_uri", Constants.APP_SERVER_URL + "notify");
		result.put("desc", account + " 购买 " + nums + "元宝");
		return reply(0, result);
	}

	private static String reply(int code, Map<String, Object> result) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("code", code);
		if (result != null) {
			reply.put("result", new JSONObject(result));
		}
		return new JSONObject(reply).toString();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		System.out.println("AppServer " + exchange.getRequestURI() + " " + form);
		return form;
	}

	private static void answer(HttpExchange exchange, String reply) throws IOException {
		System.out.println("AppServer reply " + reply);
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
