/*
 * Starts the thread in its constructor, so getLooper can be called right after construction.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;

/**
 * 创建即启动的 HandlerThread。
 */
public class AutoStartHandlerThread extends HandlerThread {
    public AutoStartHandlerThread(String name) {
        super(name);
        start();
    }
}
