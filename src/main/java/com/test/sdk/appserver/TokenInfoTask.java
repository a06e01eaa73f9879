/*
 * Exchanges a login authorization code and app key for token data from the app server. Each
 * instance, made by newInstance, tracks its own pending post, and a new doRequest on the same
 * instance cancels the previous one. The callbacks deliver TokenInfo.parseJson's result, or null
 * on cancel, before clearing the reference. Unlike the order task, these methods are not
 * synchronized, and requests on separate instances run independently.
 */
package com.test.sdk.appserver;

import android.content.Context;

import com.test.sdk.Constants;
import com.test.sdk.common.SdkHttpListener;
import com.test.sdk.common.SdkHttpTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过UnionSDK的authorizationCode在AppServer服务器端获取token
 */
public class TokenInfoTask {
	private static final String TAG = "TokenInfoTask";

	/**
	 * This is per instance despite its prefix; it is null when no post is pending.
	 */
	private SdkHttpTask sSdkHttpTask;

	public static TokenInfoTask newInstance() {
		return new TokenInfoTask();
	}

	/**
	 * 向应用服务器申请登录
	 * 
	 * @param context
	 * @param authorizationCode 从UnionSDK获取的authorizationCode
	 * @param appKey 应用的appKey
	 * @param listener 用户登录的信息回调
	 */
	public void doRequest(Context context, String authorizationCode,
			String appKey, final TokenInfoListener listener) 
	{
		String url = Constants.APP_SERVER_URL_GET_TOKEN_BY_CODE;

		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("code", authorizationCode));
		formparams.add(new BasicNameValuePair("appkey", appKey));

		// A repeated login on this instance drops the earlier request instead of running both.
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				TokenInfo tokenInfo = TokenInfo.parseJson(response);
				if (listener != null) {
					listener.onGotTokenInfo(tokenInfo);
				}
				sSdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				if (listener != null) {
					// Null here means the request was cancelled, not that parsing failed.
					listener.onGotTokenInfo(null);
				}
				sSdkHttpTask = null;
			}
		}, formparams, url);

	}

	/**
	 * 取消登录过程
	 * 
	 * @return true if cancel success, otherwise false
	 */
	public boolean doCancel() {
		// This returns false when nothing is pending; otherwise it reports the task's own cancel
		// result.
		if (sSdkHttpTask != null) {
			return sSdkHttpTask.cancel(true);
		} else {
			return false;
		}
	}

}
