/*
 * Keeps one shared DownloadManager and rebuilds it from the database when the application context
 * changes.
 */
package com.zalrino.sunnytask.download;

import android.content.Context;

/**
 * 提供全应用共用的下载管理器
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		// Compares by identity; a new application context, as after a process restart, gets a
		// fresh manager that reloads saved records.
		if (downloadManager == null || downloadManager.context != appContext) {
			// The previous manager's in-memory list is dropped; its running handlers are not
			// cancelled here.
			downloadManager = new DownloadManager(appContext);
		}
		return downloadManager;
	}
}
