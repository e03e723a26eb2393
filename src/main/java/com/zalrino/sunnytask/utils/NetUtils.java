/*
 * Checks connectivity through NetWorkHelper. It also probes a URL on a new background thread and
 * reports the result to a Handler as a message code.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络检测
 */
public class NetUtils {

	/** 连接或读取超时（毫秒） */
	private static final int TIMEOUT = 5000;

	/** 是否有可用网络 */
	public static boolean netState(Context context) {
		return NetWorkHelper.IsHaveInternet(context);
	}

	/**
	 * 子线程里请求 url：返回200时发消息200，否则发-1
	 */
	public static void checkURL(final String url, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 for any status other than 200, and for a bad URL, a timeout or an I/O
				// error.
				int what = -1;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (conn.getResponseCode() == 200) {
						what = 200;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent after disconnect from the worker thread; the handler's own looper decides
				// where the message is handled.
				handler.sendEmptyMessage(what);
			}
		}).start();
	}
}
