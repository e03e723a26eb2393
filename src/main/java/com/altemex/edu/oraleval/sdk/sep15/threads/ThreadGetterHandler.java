/*
 * Handler bound to a HandlerThread's looper that also keeps a reference to the thread, so code
 * holding only the handler can still reach that thread.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 运行在给定 HandlerThread 上的 Handler，并能取回该线程。
 */
public class ThreadGetterHandler extends Handler {
    private final HandlerThread _thread;

    public ThreadGetterHandler(HandlerThread thread) {
        super(thread.getLooper());
        _thread = thread;
    }

    public HandlerThread getThread() {
        return _thread;
    }
}
