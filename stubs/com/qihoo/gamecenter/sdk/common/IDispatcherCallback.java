package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the login and pay SDK's callback: a screen's answer, as JSON.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
