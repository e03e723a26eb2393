/*
 * Request outcome listener; both success and failure also receive the request url.
 */
package com.zalrino.sunnytask.callback;

import com.lidroid.xutils.exception.HttpException;

public interface MyRequestCallBack {
     void onSuccess(String url, String responseInfo);
     void onFail(HttpException e, String s, String url);
}
