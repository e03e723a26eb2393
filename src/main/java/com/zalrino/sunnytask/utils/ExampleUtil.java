/*
 * Registers a JPush alias for push delivery, skipping a null or blank alias; each call passes the
 * next value of a static counter as the sequence number.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送相关
 */
public class ExampleUtil {

	private static int sequence;

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 以班级ID作为推送别名 */
	public static void setAlias(Context context, String alias) {
		if (isEmpty(alias)) {
			return;
		}
		JPushInterface.setAlias(context, ++sequence, alias);
	}
}
