/*
 * Each app-server request URL is the base plus a fixed path, so moving the server only needs the
 * base changed.
 */
package com.test.sdk;

public class Constants {
	/** The game's app server; here the stand-in in stubs/ on this machine. */
	public static final String APP_SERVER_URL = "http://localhost:18960/";

	/** 用authorizationCode换取TokenInfo */
	public static final String APP_SERVER_URL_GET_TOKEN_BY_CODE = APP_SERVER_URL + "token";

	/** 创建订单 */
	public static final String APP_CREATE_AN_ORDER = APP_SERVER_URL + "order";
}
