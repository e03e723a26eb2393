/*
 * Reads device and process facts through MyApplication: the heap limit for one app in bytes, the
 * Android release string cut to three characters, and whether a named process runs in the
 * foreground.
 */
package com.zalrino.sunnytask.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zalrino.sunnytask.application.MyApplication;

import java.util.List;

/**
 * 获取系统信息
 */
public class SystemUtils {
    public static long getOneAppMaxMemory()
    {
        // Stays -1 when no application context is available.
        long oneMAXMemory = -1;
        Context context = MyApplication.getContext();
        if (context == null) {
            return -1;
        } else {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // getMemoryClass reports megabytes, so 256 becomes 268435456 bytes.
            oneMAXMemory = 1024 * 1024 * am.getMemoryClass();
        }
        return oneMAXMemory;

    }


    public static String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        // 版本号可能不足3个字符（如"10"）
        if (systemVersion.length() < 3) {
            return systemVersion;
        }
        // For example, "8.1.0" becomes "8.1".
        return systemVersion.substring(0, 3);
    }

    public static boolean isTopActivity(String packName) {
        ActivityManager am = (ActivityManager)  MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return false;
        }
        for(ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
            // The process name must match exactly and have foreground importance; visible or
            // service processes give false.
            if(packName.equals(info.processName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }
}
