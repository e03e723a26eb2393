// Stand-in for JsBridge's BridgeWebView: the library is not served, and Robolectric has no
// browser engine to run page JavaScript. It keeps the registered handlers; dispatch() plays the
// page's part, calling a handler by name as the page's bridge script would.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Starts as null, so dispatch() finds no handler until one is set; JsBridge's BridgeWebView
     * starts with a DefaultHandler.
     */
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Sends a page message to the handler registered under handlerName, or to the default handler
     * when none is. Returns false when neither exists.
     */
    public boolean dispatch(String handlerName, String data, CallBackFunction callback) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return false;
        }
        handler.handler(data, callback);
        return true;
    }
}
