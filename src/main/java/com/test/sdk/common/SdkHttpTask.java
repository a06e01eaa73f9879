/*
 * doPost stores the listener, form fields and URL and starts the task. doInBackground form-encodes
 * the fields, posts them and reads the whole reply as UTF-8 text, and the main-thread callbacks
 * pass the result or a cancellation to the listener.
 */
package com.test.sdk.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在后台以表单POST请求服务器，结果回调SdkHttpListener
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "SdkHttpTask";

	private SdkHttpListener mListener;
	private List<NameValuePair> mParams;
	private String mUrl;

	public SdkHttpTask(Context context) {
	}

	/**
	 * An AsyncTask runs only once, so each request needs a new SdkHttpTask, and a second doPost on
	 * the same one throws.
	 */
	public void doPost(SdkHttpListener listener, List<NameValuePair> params, String url) {
		mListener = listener;
		mParams = params;
		mUrl = url;
		execute();
	}

	@Override
	protected String doInBackground(Void... unused) {
		try {
			StringBuilder form = new StringBuilder();
			// For example, the pairs (a, "x y") and (b, null) give a=x+y&b=, where the null value
			// keeps its name with an empty value.
			for (NameValuePair pair : mParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Enabling output makes HttpURLConnection send a POST instead of a GET.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// This throws for an HTTP error status, so such replies also end as null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				response.write(buffer, 0, read);
			}
			in.close();
			return response.toString("UTF-8");
		} catch (IOException e) {
			// 请求失败时以null回调onResponse
			Log.w(TAG, "post to " + mUrl + " failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
