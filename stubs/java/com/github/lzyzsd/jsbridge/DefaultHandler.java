// Stand-in for JsBridge's DefaultHandler: the library is not served. Takes page messages that
// name no registered handler; it only logs them and sends nothing back.
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // JsBridge's DefaultHandler answers through the callback with a fixed text; this one never
        // calls the callback.
        Log.d("DefaultHandler", "unhandled bridge message: " + data);
    }
}
