/*
 * Writes info logs under one tag; String.valueOf turns a null message into the text null.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

/**
 * 调试日志，统一用一个标签
 */
public class MyLog {

    private static final String TAG = "SunnyTask";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
