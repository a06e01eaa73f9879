/*
 * Offers an update in a dialog and, on consent, downloads the package on a background AsyncTask
 * while a horizontal progress dialog shows the percentage, then hands the file to the system
 * installer. showDownloadDialog creates the shared dialog field before starting the task, and the
 * task's main-thread callbacks update and dismiss it.
 */
package com.fenraro.skygame3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 提示新版本，下载安装包并交给系统安装
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	private final Context mContext;
	/**
	 * Read only when the download starts, so SetApkUrl must run before the user taps download.
	 */
	private String mApkUrl;
	private ProgressDialog mDownloadDialog;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void SetApkUrl(String apkUrl) {
		mApkUrl = apkUrl;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setMessage(R.string.update_message)
				.setPositiveButton(R.string.update_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog();
							}
						})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}

	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle(R.string.update_downloading);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		new DownloadTask().execute(mApkUrl);
	}

	/**
	 * 下载到应用自己的存储中，失败时结果为null
	 */
	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... urls) {
			// Fixed name in the app's external files directory, so each download overwrites the
			// previous one.
			File apkFile = new File(mContext.getExternalFilesDir(null), "update.apk");
			try {
				URLConnection conn = new URL(urls[0]).openConnection();
				// This is -1 when the server sends no length, and then no progress is published
				// and the bar stays at 0.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[8192];
				long count = 0;
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					count += read;
					if (length > 0) {
						// count is a long so that count * 100 cannot overflow, since 30 MB times
						// 100 exceeds the int range. With length 100000, the first 8192-byte read
						// gives 819200 / 100000 = 8 percent.
						publishProgress((int) (count * 100 / length));
					}
				}
				in.close();
				out.close();
				return apkFile;
			} catch (IOException e) {
				// An HTTP error status also ends here because getInputStream throws for it, so a
				// missing file gives null.
				Log.w(TAG, "download of " + urls[0] + " failed", e);
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mDownloadDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(File apkFile) {
			mDownloadDialog.dismiss();
			if (apkFile != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
}
