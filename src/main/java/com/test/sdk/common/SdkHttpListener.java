/*
 * SdkHttpTask calls exactly one of these, on the main thread, per request.
 */
package com.test.sdk.common;

/**
 * SdkHttpTask的结果回调监听器
 */
public interface SdkHttpListener {
	/**
	 * @param response 服务器的应答，请求失败时为null
	 */
	void onResponse(String response);

	void onCancelled();
}
