/*
 * Builds a WebView in onCreate, makes it the whole content view and loads WebUrl once, so a later
 * change to WebUrl does not affect a page already open.
 */
package com.example.urltest;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏显示WebUrl所指的网页
 */
public class WebPageActivity extends Activity {
	/** 启动前设置 */
	public static String WebUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// 页面内的链接和跳转留在本界面中
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(WebUrl);
	}
}
