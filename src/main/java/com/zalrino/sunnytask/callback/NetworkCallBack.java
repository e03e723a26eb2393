/*
 * Typed result listener: a T object on success, a message on failure.
 */
package com.zalrino.sunnytask.callback;

public interface NetworkCallBack<T> {
    void onSuccess(T object);
    void onFailure(String msg);
}
