/*
 * Progress-and-result listener for a load; type parameter T appears in no method.
 */
package com.zalrino.sunnytask.callback;

public interface LoadCallBack<T> {
    void onLoading(long current, long count, boolean checkDesIsMD5, int progress);

    void onSuccess(int code);

    void onFailure(int code);

}
