/*
 * A process-wide stopwatch kept in static fields. setStartTime records the current time, and
 * getMinutes records the end time and returns the elapsed time rounded to whole minutes. All
 * callers share one start time, so only one measurement can run at a time.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

public class M2DateDiff {

    private static final String tag = "S_M2DateDiff";

    private static final long MILLIS_PER_SECOND = 1000;

    private static long startTime = 0;

    private static long endTime = 0;

    public static void setStartTime() {
        startTime = System.currentTimeMillis();
        Log.e(tag,"startTime: "+startTime);
    }

    private static void setEndTime(long endTime) {
        M2DateDiff.endTime = endTime;
    }

    public static int  getMinutes() {
        setEndTime(System.currentTimeMillis());
        Log.e(tag,"endTime: "+endTime);

        long diffTime = endTime - startTime;
        // Dividing by 60000 converts milliseconds to minutes. Calling this without
        // setStartTime measures from the epoch, since startTime starts at 0.
        float minutes = (float) diffTime / (MILLIS_PER_SECOND * 60);

        Log.e(tag,"minutes: "+minutes);
        // Rounds to the nearest minute, e.g. 89,999 ms gives about 1.49999 and returns 1, while
        // 90,000 ms gives 1.5 and returns 2.
        return Math.round(minutes);
    }

}
