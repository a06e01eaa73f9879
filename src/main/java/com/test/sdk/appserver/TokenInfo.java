/*
 * Turns the app server's token reply into an object: parseJson sets code from the reply and, only
 * when it is 0, copies four strings from the nested result object. The getters just return the
 * fields, so callers must check getCode before trusting any token.
 */
package com.test.sdk.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token reply from the app server. code carries the outcome, and the other fields are filled only
 * when code is 0.
 */
public class TokenInfo {

	private String accessToken;
	private String refreshToken;
	private String pfId;
	private String userName;

	private int code;

	/**
	 * Never returns null. A null or empty string gives code -4; a reply that cannot be read whole
	 * gives -1, so a half-read token never counts as a login.
	 */
	public static TokenInfo parseJson(String jsonString) {
		TokenInfo info = new TokenInfo();
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// A missing or non-numeric code throws here, giving -1.
				info.code = jsonObj.getInt("code");
				// 该值为0时才表示成功
				if (info.code == 0) {
					// Any of these five lookups failing also gives -1 although the reply said 0,
					// for example a result holding only access_token.
					JSONObject dataJsonObj = jsonObj.getJSONObject("result");
					info.accessToken = dataJsonObj.getString("access_token");
					info.refreshToken = dataJsonObj.getString("refresh_token");
					info.pfId = dataJsonObj.getString("pf_id");
					info.userName = dataJsonObj.getString("user_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				info.code = -1;
			}
		} else {
			info.code = -4;
		}
		return info;
	}

	public int getCode() {
		return code;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getpfId() {
		return pfId;
	}

	public String getUserName() {
		return userName;
	}
}
