/*
 * Opens the app's local database file through xUtils DbUtils and hands the handle to callers
 * through getdb.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地作业数据库（答案、跟读记录、音频下载状态）
 */
public class DataBaseConfig {

	/**
	 * Changing this name opens a different, empty database file and leaves the old rows behind.
	 */
	private static final String DB_NAME = "SunnyTask.db";

	private final DbUtils db;

	private DataBaseConfig(Context context) {
		// Uses the application context, so the handle does not keep a passed-in Activity alive.
		db = DbUtils.create(context.getApplicationContext(), DB_NAME);
	}

	/** DbUtils 按数据库文件共用同一个连接 */
	public static DataBaseConfig getDataBaseConfig(Context context) {
		// Builds a new wrapper on every call; no instance is cached in this class.
		return new DataBaseConfig(context);
	}

	public DbUtils getdb() {
		return db;
	}
}
