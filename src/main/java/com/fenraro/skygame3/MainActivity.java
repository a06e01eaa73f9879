/*
 * Connects a Unity game to a mobile login and payment SDK, a role-reporting SDK and an analytics
 * agent. Unity calls the U3d* methods, which store settings in unity_data, start SDK login, quit,
 * forum, payment or update flows, or return fields of the current token. Login results arrive
 * asynchronously: onGotAuthorizationCode starts a TokenInfoTask, whose result comes back in
 * onGotTokenInfo, which stores mTokenInfo and reports to Unity as "code|text" strings. mTokenInfo
 * is the shared login state: null means logged out, and the getters and payment building read it.
 * Payment results return as JSON through mPayCallback.
 */
package com.fenraro.skygame3;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bp.sdkmini.BPMiniAppInformation;
import com.bp.sdkmini.BPMiniPlatformEntry;
import com.bp.sdkmini.BPMiniRoleInfo;
import com.example.urltest.WebPageActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;
import com.tendcloud.tenddata.TCAgent;
import com.test.sdk.appserver.OrderInfo;
import com.test.sdk.appserver.OrderInfoListener;
import com.test.sdk.appserver.OrderInfoTask;
import com.test.sdk.appserver.QihooUserInfo;
import com.test.sdk.appserver.QihooUserInfoListener;
import com.test.sdk.appserver.TokenInfo;
import com.test.sdk.appserver.TokenInfoListener;
import com.test.sdk.appserver.TokenInfoTask;
import com.test.sdk.common.QihooPayInfo;
import com.test.sdk.common.SdkUserBaseActivity;
import com.test.sdk.utils.ProgressUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SdkUserBaseActivity implements
		TokenInfoListener, QihooUserInfoListener, OrderInfoListener {
	private ProgressDialog mProgress;
	/**
	 * Current login; null means not logged in, and methods that read its fields need a login to
	 * have completed first.
	 */
	private TokenInfo mTokenInfo;
	private QihooUserInfo mQihooUserInfo;
	private TokenInfoTask mTokenTask;
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call in this class.
	 */
	String UnityMsgObjName = "MyMsgObj";
	/**
	 * Values pushed in from Unity under keys such as "AppId", "Orientation" and "download_url";
	 * created in onCreate before any Unity call can arrive.
	 */
	HashMap<String, String> unity_data;
	Context ctx = null;
	/**
	 * Threshold in megabytes passed to ReadMemory at startup.
	 */
	public static float MinMemNeed = 100;
	public static String PfName = "360";
	public static String GameMainUrl = "apk";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// A low-memory result only shows a warning toast; startup continues either way.
		ReadMemory read_mem = new ReadMemory();
		read_mem.CheckMemoryState(this, MinMemNeed);

		// 需要初始化的数据
		unity_data = new HashMap<String, String>();

		mTokenInfo = null;

		// Matrix.init runs only on a fresh start, not when the activity is rebuilt from saved
		// state.
		if (savedInstanceState == null) {
			Matrix.init(this, true, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {

				}
			});
		}
		// Uses a fixed channel "10154" and language 1; since mTokenInfo was reset just above, the
		// login check inside BPSDKInit finds no user at this point.
		BPSDKInit("10154", 1);
	}

	@Override
	public void onGotError(int errCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases Matrix and cancels any token request still in flight.
		Matrix.destroy(this);
		if (mTokenTask != null) {
			mTokenTask.doCancel();
		}
	}

	// 屏幕方向为"0"时是竖屏，其它为横屏
	protected boolean isLangScape() {
		// A missing key also means landscape: get returns null and "0".equals(null) is false, so
		// the method returns true.
		return !"0".equals(unity_data.get("Orientation"));
	}

	// 以下消息名为需要在Unity中实现的方法传入的消息名
	// 不要改动以下函数名，以免与Unity交互的方法名不匹配
	void U3dNdSetAppId(String AppId) {
		unity_data.put("AppId", AppId);
	}

	void U3dNdSetAppKey(String AppKey) {
		unity_data.put("AppKey", AppKey);
	}

	public void BPSDKInit(final String channelId, final int languageId) {

		// Built on the calling thread; only the SDK calls themselves are posted to the UI thread.
		final BPMiniAppInformation appInformartion = new BPMiniAppInformation();
		appInformartion.setChannelId(channelId);
		appInformartion.setLanguageId(languageId);
		MainActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BPMiniPlatformEntry.getInstance().BPSDKInit(MainActivity.this, appInformartion);
				// The user id is reported only when a token exists.
				if (U3dNdIsLogined()) {
					PostUserId(U3dNdGetUin());
				}
			}
		});
	}

	void U3dNdSetCpId(int CpId) {
		unity_data.put("CpId", Integer.toString(CpId));
	}

	void U3dNdSetGameId(String GameId) {
		unity_data.put("GameId", GameId);
	}

	String U3dGetAccessToken() {
		return mTokenInfo.getAccessToken();
	}

	String U3dGetRefreshToken() {
		return mTokenInfo.getRefreshToken();
	}

	void U3dNdInitSDK() {
		// Only tells Unity that init is done; no SDK call happens here.
		UnityPlayer.UnitySendMessage(UnityMsgObjName,
				"anroid_91_U3dNdInitSDK", "Done");
	}

	void U3dNdSetScreenOrientation(int ScreenOrientation) {
		unity_data.put("Orientation", Integer.toString(ScreenOrientation));
	}

	boolean U3dNdIsLogined() {
		return mTokenInfo != null;
	}

	// / <summary>
	// / Unity 登录
	// / </summary>
	void U3dNdLogin(int nFlag) {
		// nFlag is ignored; with no token a fresh login starts, otherwise an account switch, and
		// both end in onGotAuthorizationCode.
		if (mTokenInfo == null)
			doSdkLogin(true, false);
		else
			doSdkSwitchAccount(true, false);
	}

	// / <summary>
	// / Unity 注销
	// / </summary>
	void U3dNdLogout(int nFlag) {
		unity_data.put("NdLogout_Flag", Integer.toString(nFlag));
		 // The token is cleared right after the quit dialog is requested, without waiting for its
		 // result.
		 doSdkQuit(isLangScape());
		mTokenInfo = null;
	}

	// 不做处理
	void U3dNdSetDebugMode(int nFlag) {
	}

	// / <summary>
	// / Unity 返回用户ID
	// / </summary>
	String U3dNdGetUin() {
		return mTokenInfo.getpfId();
	}

	String U3dNdGetNickname() {
		return mTokenInfo.getUserName();
	}

	// / <summary>
	// / Unity 返回session
	// / </summary>
	String U3dNdGetSession() {
		return "";
	}

	// / <summary>
	// / Unity 进入平台
	// / </summary>
	void U3dNdEnterPlatform(int nFlag) {
		// Opens the SDK forum page in the orientation set from Unity.
		doSdkBBS(isLangScape());
	}

	// / <summary>
	// / Unity用户反馈
	// / </summary>
	int U3dNdUserFeedBack() {
		return 0;
	}

	// / <summary>
	// / Unity检查更新
	// / </summary>
	void U3dNdCheckUpdate(String download_url) {
		// The URL is stored first and read back on the main thread, where UpdateManager is
		// created.
		unity_data.put("download_url", download_url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {

				UpdateManager mUpdateManager = new UpdateManager(
						MainActivity.this);
				mUpdateManager.SetApkUrl(unity_data.get("download_url"));
				mUpdateManager.checkUpdateInfo();
			}
		});
	}

	void U3dNdSearchPayResult(String cooOrderSerial) {
	}

	@Override
	public void onGotOrderInfo(OrderInfo info) {

	}

	void U3d360RequestOrderInfo(String GamePlatform, String openid,
			String areaId, int user_id, String sessionid, int Type,
			String sig, String accToken, String refToken) {
		// Posted to the main thread; the result arrives in onGotOrderInfo.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				OrderInfoTask.doRequest(MainActivity.this, accToken,
						refToken, GamePlatform, areaId, user_id, openid,
						Type, sessionid, sig, MainActivity.this);
			}
		});
	}

	protected QihooPayInfo getQihooPayInfo(String cooOrderSerial,
			String productId, String productName, float productSinglePrice,
			float productTotalPrice, String payDescription, String NotifyUri) {
		// Total price goes to hundredths with truncation: 6.0 gives 600, 0.999 gives 99.9 cast to
		// 99.
		int total_price = (int) (productTotalPrice * 100);
		QihooPayInfo pay = new QihooPayInfo();
		pay.setAccessToken(mTokenInfo.getAccessToken());
		pay.setQihooUserId(mTokenInfo.getpfId());
		pay.setMoneyAmount(Integer.toString(total_price));
		// Exchange rate is the reciprocal of the unit price: 0.5 gives "2.0".
		pay.setExchangeRate(Float.toString(1 / productSinglePrice));
		pay.setProductName(productName);
		pay.setProductId(productId);
		pay.setNotifyUri(NotifyUri);
		pay.setAppName(ctx.getResources().getText(R.string.app_name).toString());
		pay.setAppUserName(mTokenInfo.getUserName());
		// Both user id fields take the platform id from the token.
		pay.setAppUserId(mTokenInfo.getpfId());
		pay.setAppExt2("异步支付");
		pay.setAppExt1(payDescription);
		pay.setAppOrderId(cooOrderSerial);
		return pay;
	}

	void U3dNdUniPayAsyn(String cooOrderSerial, String productId,
			String productName, float productSinglePrice,
			float productTotalPrice, String payDescription, String NotifyUri) {
		QihooPayInfo pay = getQihooPayInfo(cooOrderSerial, productId,
				productName, productSinglePrice, productTotalPrice,
				payDescription, NotifyUri);
		// The payment result is delivered to mPayCallback.
		Intent intent = getPayIntent(true, pay);
		Matrix.invokeActivity(this, intent, mPayCallback);
	}

	// / <summary>
	// / Unity用户切换账号
	// / </summary>
	void U3dNdSwitchAccount() {
	}

	@Override
	public void onGotAuthorizationCode(String authorizationCode) {
		// An empty code means the user left the login screen; the message sent depends on whether
		// a token already existed.
		if (TextUtils.isEmpty(authorizationCode)) {
			Toast.makeText(this, "退出登录", Toast.LENGTH_LONG).show();
			if (mTokenInfo != null)
				UnityPlayer.UnitySendMessage(UnityMsgObjName,
						"anroid_91_U3dNdSwitchAccount", "4|Login Cancle");
			else
				UnityPlayer.UnitySendMessage(UnityMsgObjName,
						"anroid_91_U3dNdSwitchAccount", "2|User LogOut");

		} else {
			// 用authorizationCode通过AppServer获取TokenInfo，结果异步回调onGotTokenInfo
			mTokenTask = TokenInfoTask.newInstance();
			mProgress = ProgressUtil.show(MainActivity.this,
					R.string.get_token_title, R.string.get_token_message,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (mTokenTask != null) {
								mTokenTask.doCancel();
							}
						}
					});
			mTokenTask.doRequest(this, authorizationCode,
					Matrix.getAppKey(this), this);
		}
	}

	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		// On failure the existing token is kept and Unity gets "2|User LogOut" if nobody was
		// logged in, else "4|Login Cancle".
		if (tokenInfo == null || tokenInfo.getCode() != 0) {
			ProgressUtil.dismiss(mProgress);
			Toast.makeText(this, "登录返回", Toast.LENGTH_LONG).show();
			if (mTokenInfo == null) {
				UnityPlayer.UnitySendMessage(UnityMsgObjName,
						"anroid_91_U3dNdSwitchAccount", "2|User LogOut");
			}else {
				UnityPlayer.UnitySendMessage(UnityMsgObjName,
						"anroid_91_U3dNdSwitchAccount", "4|Login Cancle");
			}
			return;
		}
		/*
		 * CP 从AppServer 获取此次登录的相关信息：TokenInfo
		 */
		ProgressUtil.dismiss(mProgress);
		Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
		
		// 登录成功。 更新UI上的UID，帐号等。
		if(mTokenInfo==null){
			this.mTokenInfo = tokenInfo;
			UnityPlayer.UnitySendMessage(UnityMsgObjName,
					"anroid_91_U3dNdSwitchAccount", "0|User LogIn");
			doSdkSettings(isLangScape());
		}else if(!TextUtils.equals(mTokenInfo.getUserName(), tokenInfo.getUserName())){
			this.mTokenInfo = tokenInfo;
			UnityPlayer.UnitySendMessage(UnityMsgObjName,
					"anroid_91_U3dNdSwitchAccount", "1|Switch Account");
		}else {
			this.mTokenInfo = tokenInfo;
			UnityPlayer.UnitySendMessage(UnityMsgObjName,
					"anroid_91_U3dNdSwitchAccount", "4|Login Cancle");
		}
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		ProgressUtil.dismiss(mProgress);
		// Invalid info leaves the previous mQihooUserInfo in place.
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(MainActivity.this, R.string.get_user_fail,
					Toast.LENGTH_LONG).show();
			return;
		}
		this.mQihooUserInfo = userInfo;
	}

	void onApplicationQuit() {
		// The quit dialog here is always shown in landscape.
		doSdkQuit(true);
	}

	boolean U3dconnectedToNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// True whenever an active network entry exists.
		return network != null;
	}

	String U3dGetVersionName() {

		// Stays empty if the package lookup throws.
		String _result = "";
		try {
			_result = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	String U3dGetPfName() {
		return PfName;
	}

	String getMacAddress() {

		WifiManager wifi = (WifiManager) getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Read from the current Wi-Fi connection info.
		return (info.getMacAddress());
	}

	public void openUrl(String _url) {
		// The URL is handed over through a static field, so it must be set before the activity
		// starts.
		WebPageActivity.WebUrl = _url;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, WebPageActivity.class));
		this.startActivity(intent);
	}

	public String U3dGetMainUrl() {
		return GameMainUrl;
	}

	public void PostRoleInfo(String roleId, String roleName,
			String serverId, String roleMoney, String roleLevel,
			String isCreatingRole) {		
		// Role info is posted only when isCreatingRole is not exactly "true".
		if (!"true".equals(isCreatingRole)) {
			// Server id is read as "name:number": "s1:12" gives 12; no colon or a non-numeric part
			// leaves 9999, and the full string becomes the server name.
			String[] ss = serverId.split(":");
			int _serverId = 9999;
			try {
				_serverId = Integer.parseInt(ss[1]);
			} catch (Exception e) {
			}
			final BPMiniRoleInfo roleInfo = new BPMiniRoleInfo();
			roleInfo.setRoleId(roleId);
			roleInfo.setRoleName(roleName);
			// roleLevel must be an integer string; a NumberFormatException here is not caught.
			roleInfo.setRoleLevel(Integer.parseInt(roleLevel));
			roleInfo.setServerId(_serverId);
			roleInfo.setServerName(serverId);

			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BPMiniPlatformEntry.getInstance().BPPostGameRoleInfo(MainActivity.this,
							roleInfo);
				}
			});
		}
	}

	public void PostUserId(String u_id) {
		BPMiniPlatformEntry.getInstance().BPPostThirdPartyLoginUID(this, u_id);
	}

	public void AWY_Collect_Memory() {
		BPMiniPlatformEntry.getInstance().BPReleaseMemory(this);
	}

	public void CollectMemory() {
		// Same as AWY_Collect_Memory, which asks the role-reporting SDK to release memory.
		AWY_Collect_Memory();
	}

	private final IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				// Expects "error_code" and "error_msg"; code 0 sends "4|Indent Commit2" to Unity,
				// any other code sends "1|Failed".
				JSONObject jsonRes = new JSONObject(data);
				int errorCode = jsonRes.getInt("error_code");
				String errorMsg = jsonRes.getString("error_msg");
				if (errorCode == 0) {
					UnityPlayer.UnitySendMessage(UnityMsgObjName,
							"kNdCPBuyResultNotification", "4|Indent Commit2");
					Toast.makeText(MainActivity.this, "恭喜您充值成功!", Toast.LENGTH_SHORT).show();
				} else {
					UnityPlayer.UnitySendMessage(UnityMsgObjName,
							"kNdCPBuyResultNotification", "1|Failed");
					Toast.makeText(MainActivity.this,
							jsonRes.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
				// A second toast with code and message is shown on both paths.
				String text = getString(R.string.pay_callback_toast, errorCode,
						errorMsg);
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				// Unparsable data or a missing key is reported to Unity as a failure.
				UnityPlayer.UnitySendMessage(UnityMsgObjName,
						"kNdCPBuyResultNotification", "1|Failed");
			}
		}
	};

	void EnterMainScence() {

	}

	void ExitMainScence() {

	}

}
