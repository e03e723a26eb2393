/*
 * Untyped request listener; success and failure each deliver a plain string.
 */
package com.zalrino.sunnytask.callback;

public interface RequestCallback {
     void requestSuccessCallback(String result);
     void requestFailCallback(String result);
}
