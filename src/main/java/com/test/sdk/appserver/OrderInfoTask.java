/*
 * Asks the app server to create an order and hands the parsed reply to a listener. doRequest
 * builds the form fields, cancels any request still held in the shared static task, and starts a
 * new post. Its callbacks pass OrderInfo.parseJson's result, or null when cancelled, and then
 * clear the shared reference. doCancel stops whatever request is currently held. Both methods lock
 * on the class, so all callers share one tracked request.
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
 * 在AppServer服务器端创建订单
 */
public class OrderInfoTask {
	private static final String TAG = "OrderInfoTask";

	/**
	 * This is shared by every caller, so only the latest request is tracked; it is null when none
	 * is pending.
	 */
	private static SdkHttpTask sSdkHttpTask;

	/**
	 * 向应用服务器申请创建订单
	 * 
	 * @param context
	 * @param access_token
	 * @param refresh_token
	 * @param pf
	 * @param areaId
	 * @param user_id
	 * @param openid
	 * @param nums
	 * @param sessionid
	 * @param sig
	 * @param listener 用户订单信息回调
	 */
	public synchronized static void doRequest(
			Context context, 
			String access_token, 
			String refresh_token,
			String pf,
			String areaId,
			int user_id,
			String openid,
			int nums,
			String sessionid,
			String sig,
			final OrderInfoListener listener) 
	{
		String url = Constants.APP_CREATE_AN_ORDER;

		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("access_token", access_token));
		formparams.add(new BasicNameValuePair("refresh_token", refresh_token));
		formparams.add(new BasicNameValuePair("pf", pf));
		formparams.add(new BasicNameValuePair("areaId", areaId));
		// Numbers are sent as decimal text; for example, user_id 42 is posted as "42".
		formparams.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		formparams.add(new BasicNameValuePair("openid", openid));
		formparams.add(new BasicNameValuePair("nums", String.valueOf(nums)));
		formparams.add(new BasicNameValuePair("sessionid", sessionid));
		formparams.add(new BasicNameValuePair("sig", sig));

		// A new order replaces any request still pending, and the older one is cancelled rather
		// than left to finish.
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				// The parsed result is never null here, so the listener tells success from failure
				// by getCode().
				OrderInfo Info = OrderInfo.parseJson(response);
				if (listener != null) {
					listener.onGotOrderInfo(Info);
				}
				sSdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				if (listener != null) {
					// A null argument marks cancellation, so listeners must handle null as well as
					// non-zero codes.
					listener.onGotOrderInfo(null);
				}
				sSdkHttpTask = null;
			}
		}, formparams, url);

	}

	/**
	 * 取消创建订单过程
	 * 
	 * @return true if cancel success, otherwise false
	 */
	public synchronized static boolean doCancel() {
		if (sSdkHttpTask != null) {
			// This returns whatever the task's cancel reports; it is false when no request is
			// held.
			return sSdkHttpTask.cancel(true);
		} else {
			return false;
		}
	}

}
