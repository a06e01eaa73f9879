/*
 * Carries the thirteen values of one payment as strings, set one at a time through the setters.
 * Nothing is checked or defaulted, so an unset value stays null and reaches the pay intent as a
 * null extra. getPayIntent in SdkUserBaseActivity, in the same package, reads the fields directly
 * and copies each under its own Matrix key.
 */
package com.test.sdk.common;

/**
 * 支付信息，由getPayIntent交给SDK的支付界面
 */
public class QihooPayInfo {
	/**
	 * Package-private rather than private so that getPayIntent can read them without getters.
	 */
	String accessToken;
	String qihooUserId;
	String moneyAmount;
	String exchangeRate;
	String productName;
	String productId;
	String notifyUri;
	String appName;
	String appUserName;
	String appUserId;
	String appExt1;
	String appExt2;
	String appOrderId;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	public void setAppExt2(String appExt2) {
		this.appExt2 = appExt2;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}
}
