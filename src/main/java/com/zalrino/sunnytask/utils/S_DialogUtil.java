/*
 * Keeps at most one loading dialog in a static field. Showing a new dialog first dismisses the old
 * one, and dismissDialog always clears the reference.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;

/**
 * 全局唯一的加载框：同一时间只显示一个
 */
public class S_DialogUtil {

	private static MyProgressDialog dialog;

	public static void showProgressDialog(Activity activity) {
		dismissDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new MyProgressDialog(activity, "");
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所在页面已关闭
			}
		}
		dialog = null;
	}
}
