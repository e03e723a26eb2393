/*
 * Message handler like Handler.Callback, but without a boolean return value.
 */
package com.zalrino.sunnytask.callback;

import android.os.Message;

public interface MyHandlerCallBack {
     void handleMessage(Message msg);
}
