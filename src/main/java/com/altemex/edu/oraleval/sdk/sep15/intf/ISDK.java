/*
 * Internal view of the engine given to handlers: configuration, the working Handler and named
 * Handlers, device and app identity, the user callback, and thread lifecycle through join and
 * quit.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * 引擎内部各处理者看到的引擎。
 */
public interface ISDK extends IOralEvalSDK {
    OralEvalSDKFactory.StartConfig getCfg();

    /**
     * 在引擎后台线程上建一个 Handler。
     */
    Handler newHandler(String name, MessageProcessor processor);

    /**
     * Arbitrator posts all of its events to this Handler, so they run one at a time.
     */
    Handler getWorkingHandler();

    String getDeviceInfo();

    String getDeviceID();

    String getAppKey();

    ICallback cb();

    void join();

    void quit();

    /**
     * 指定的服务器，null 时用 OnlineHostAddressPool。
     */
    String getServer();

    int getPort();
}
