// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge): the library is not
// served. The answer path from a Java handler back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
