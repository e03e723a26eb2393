/*
 * Callback through which a Handler created by ISDK.newHandler passes on each message.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Message;

/**
 * 处理 ISDK.newHandler 所建 Handler 收到的消息。
 */
public interface MessageProcessor {
    void handleMessage(Message msg);
}
