package com.test.sdk.appserver;

/**
 * 登录结果回调监听器
 */
public interface TokenInfoListener {
	/**
	 * 获取到TokenInfo后回调方法，请求被取消时为null
	 * 
	 * @param tokenInfo
	 */
	void onGotTokenInfo(TokenInfo tokenInfo);
}
