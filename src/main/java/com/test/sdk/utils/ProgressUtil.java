/*
 * show opens an indeterminate dialog that the back key can cancel, which calls the listener.
 * dismiss does nothing for a null or hidden dialog, so it may be called twice.
 */
package com.test.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	/**
	 * 显示可取消的进度对话框
	 */
	public static ProgressDialog show(Context context, int titleId, int messageId,
			DialogInterface.OnCancelListener listener) {
		return ProgressDialog.show(context, context.getString(titleId),
				context.getString(messageId), true, true, listener);
	}

	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
