/*
 * Receives a response body as a string; it declares no failure method.
 */
package com.zalrino.sunnytask.callback;

public interface HttpUtilCallBack {
    void onSuccess(String resultStr);

}
