/*
 * Callback that receives the result of a user-info request.
 */
package com.test.sdk.appserver;

/**
 * 用户信息结果回调监听器
 */
public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
