/*
 * Wraps a user id, and isValid is false for a null or empty id.
 */
package com.test.sdk.appserver;

import android.text.TextUtils;

/**
 * 用户信息
 */
public class QihooUserInfo {
	private String id;

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}
}
