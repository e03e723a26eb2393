// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the events of one request, all on the Android main thread.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * Progress of the upload (isUploading true) or of the download; total is -1 while unknown.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
