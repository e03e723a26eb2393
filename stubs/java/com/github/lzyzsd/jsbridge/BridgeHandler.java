// Stand-in for JsBridge's BridgeHandler: the library is not served.
// A Java handler the page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
