package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.test.sdk.server.AppServer;

import org.json.JSONObject;

/**
 * Stand-in for the login and pay SDK. invokeActivity plays the SDK's screens: it reads the screen
 * that the intent asks for, logs it, and answers at once through the callback in JSON. The login
 * screens answer with an authorization code for the account set by setAccount, and the pay screen
 * answers unpaid unless setNextPaySucceeds was called.
 */
public class Matrix {
	private static final String TAG = "Matrix";

	public static final String KEY_FUNCTION = "function";
	public static final String KEY_LANDSCAPE = "landscape";
	public static final String FUNCTION_LOGIN = "login";
	public static final String FUNCTION_SWITCH_ACCOUNT = "switch_account";
	public static final String FUNCTION_PAY = "pay";
	public static final String FUNCTION_QUIT = "quit";
	public static final String FUNCTION_BBS = "bbs";
	public static final String FUNCTION_SETTINGS = "settings";

	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_QIHOO_USER_ID = "qihoo_user_id";
	public static final String KEY_MONEY_AMOUNT = "money_amount";
	public static final String KEY_EXCHANGE_RATE = "exchange_rate";
	public static final String KEY_PRODUCT_NAME = "product_name";
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_NOTIFY_URI = "notify_uri";
	public static final String KEY_APP_NAME = "app_name";
	public static final String KEY_APP_USER_NAME = "app_user_name";
	public static final String KEY_APP_USER_ID = "app_user_id";
	public static final String KEY_APP_EXT_1 = "app_ext_1";
	public static final String KEY_APP_EXT_2 = "app_ext_2";
	public static final String KEY_APP_ORDER_ID = "app_order_id";

	private static String sAccount;
	private static boolean sNextPaySucceeds;

	/** The account the player types into the login screen; null closes it without a login. */
	public static void setAccount(String account) {
		sAccount = account;
	}

	/** Only for a test's own call: the next pay succeeds. */
	public static void setNextPaySucceeds() {
		sNextPaySucceeds = true;
	}

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		Log.i(TAG, "init landscape=" + isLandScape);
		callback.onFinished("{\"error_code\":0}");
	}

	public static void destroy(Context context) {
		Log.i(TAG, "destroy");
	}

	/** The key declared in the manifest's meta-data "matrix_app_key". */
	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("matrix_app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		String function = intent.getStringExtra(KEY_FUNCTION);
		Log.i(TAG, "screen " + function + " " + intent.getExtras());
		String answer;
		if (FUNCTION_LOGIN.equals(function) || FUNCTION_SWITCH_ACCOUNT.equals(function)) {
			answer = sAccount == null ? "{\"error_code\":0}" : "{\"error_code\":0,\"code\":"
					+ JSONObject.quote(AppServer.issueCode(getAppKey(context), sAccount)) + "}";
		} else if (FUNCTION_PAY.equals(function)) {
			answer = sNextPaySucceeds ? "{\"error_code\":0,\"error_msg\":\"支付成功\"}"
					: "{\"error_code\":1,\"error_msg\":\"未支付\"}";
			sNextPaySucceeds = false;
		} else {
			answer = "{\"error_code\":0,\"error_msg\":" + JSONObject.quote(function + " closed") + "}";
		}
		Log.i(TAG, "answer " + answer);
		if (callback != null) {
			callback.onFinished(answer);
		}
	}
}
