/*
 * Keeps one static start instant, set when the class loads and reset by setStartTime.
 */
package com.zalrino.sunnytask.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 答题计时：setStartTime 开始，getMinutes 取从开始到现在的分钟数（不满一分钟按一分钟算，
 * 所以开始后就大于 0，拖拽、连线题靠它放行点击），全进程共用一个起点
 */
public class DateDiff {

    private static long startTime = System.currentTimeMillis();

    public static void setStartTime() {
        startTime = System.currentTimeMillis();
    }

    public static int getMinutes() {
        long diffTime = System.currentTimeMillis() - startTime;
        // Rounded up: 61 000 ms gives 61000 / 60000 ≈ 1.02, so 2 minutes; exactly 60 000 ms gives
        // 1.
        return (int) Math.ceil(diffTime / 60000d);
    }

    /**
     * 当前时间，如 2017-03-08 14:05:09
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call, since a shared SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
