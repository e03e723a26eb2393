/*
 * Lazily created singleton that holds no state and only answers whether RECORD_AUDIO is currently
 * granted to the given context.
 */
package com.zalrino.sunnytask.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查录音权限
 */
public class CheckPermissionUtils {

    private static CheckPermissionUtils instance;

    private CheckPermissionUtils() {
    }

    /**
     * synchronized, so two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized CheckPermissionUtils getinstance() {
        if (instance == null) {
            instance = new CheckPermissionUtils();
        }
        return instance;
    }

    public boolean isHasAudioRecordingPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
