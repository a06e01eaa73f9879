/*
 * Builds intents that name an SDK function and an orientation in extras and hands them to
 * Matrix.invokeActivity from this Unity activity. Login and account switch share one callback,
 * which parses the reply JSON and reports through the two abstract methods a subclass implements.
 * Quit, BBS and settings pass no callback, so their outcome never reaches the subclass.
 */
package com.test.sdk.common;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用SDK各界面的基类。登录和切换账号的结果回调onGotAuthorizationCode或onGotError。
 */
public abstract class SdkUserBaseActivity extends UnityPlayerActivity {

	/**
	 * @param authorizationCode 登录界面未登录就关闭时为空
	 */
	public abstract void onGotAuthorizationCode(String authorizationCode);

	public abstract void onGotError(int errCode);

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		Matrix.invokeActivity(this, getSdkIntent(isLandScape, Matrix.FUNCTION_LOGIN),
				mLoginCallback);
	}

	protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent) {
		Matrix.invokeActivity(this,
				getSdkIntent(isLandScape, Matrix.FUNCTION_SWITCH_ACCOUNT), mLoginCallback);
	}

	protected void doSdkQuit(boolean isLandScape) {
		Matrix.invokeActivity(this, getSdkIntent(isLandScape, Matrix.FUNCTION_QUIT), null);
	}

	protected void doSdkBBS(boolean isLandScape) {
		Matrix.invokeActivity(this, getSdkIntent(isLandScape, Matrix.FUNCTION_BBS), null);
	}

	protected void doSdkSettings(boolean isLandScape) {
		Matrix.invokeActivity(this, getSdkIntent(isLandScape, Matrix.FUNCTION_SETTINGS), null);
	}

	/**
	 * Returns the intent without starting it, with the pay fields added over the function and
	 * orientation extras from getSdkIntent.
	 */
	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo pay) {
		Intent intent = getSdkIntent(isLandScape, Matrix.FUNCTION_PAY);
		intent.putExtra(Matrix.KEY_ACCESS_TOKEN, pay.accessToken);
		intent.putExtra(Matrix.KEY_QIHOO_USER_ID, pay.qihooUserId);
		intent.putExtra(Matrix.KEY_MONEY_AMOUNT, pay.moneyAmount);
		intent.putExtra(Matrix.KEY_EXCHANGE_RATE, pay.exchangeRate);
		intent.putExtra(Matrix.KEY_PRODUCT_NAME, pay.productName);
		intent.putExtra(Matrix.KEY_PRODUCT_ID, pay.productId);
		intent.putExtra(Matrix.KEY_NOTIFY_URI, pay.notifyUri);
		intent.putExtra(Matrix.KEY_APP_NAME, pay.appName);
		intent.putExtra(Matrix.KEY_APP_USER_NAME, pay.appUserName);
		intent.putExtra(Matrix.KEY_APP_USER_ID, pay.appUserId);
		intent.putExtra(Matrix.KEY_APP_EXT_1, pay.appExt1);
		intent.putExtra(Matrix.KEY_APP_EXT_2, pay.appExt2);
		intent.putExtra(Matrix.KEY_APP_ORDER_ID, pay.appOrderId);
		return intent;
	}

	/**
	 * The intent has no component or action, so only these two extras say what is asked for.
	 */
	private Intent getSdkIntent(boolean isLandScape, String function) {
		Intent intent = new Intent();
		intent.putExtra(Matrix.KEY_FUNCTION, function);
		intent.putExtra(Matrix.KEY_LANDSCAPE, isLandScape);
		return intent;
	}

	/**
	 * 登录界面的应答：出错时回调onGotError，否则以其中的code（没有时为空）回调onGotAuthorizationCode
	 */
	private final IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				// For example, {"error_code":0,"code":"c1"} gives onGotAuthorizationCode("c1"),
				// and {"error_code":0} gives "" because optString falls back to an empty string.
				// {"error_code":5} gives onGotError(5), and text that is not JSON or lacks
				// error_code gives onGotError(-1).
				JSONObject jsonRes = new JSONObject(data);
				int errorCode = jsonRes.getInt("error_code");
				if (errorCode != 0) {
					onGotError(errorCode);
				} else {
					onGotAuthorizationCode(jsonRes.optString("code"));
				}
			} catch (JSONException e) {
				onGotError(-1);
			}
		}
	};
}
