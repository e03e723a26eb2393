/*
 * Receives the progress, the URL or the error of one PutObject upload; each UploadFile ends in
 * either onSuccess or onFailure.
 */
package com.alibaba.sdk.android.oss.app.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;

/**
 * PutObject 上传的回调，都在主线程上调用。
 */
public interface PutObjectCallback {
    /**
     * Byte counts as reported by the OSS progress callback, relayed unchanged.
     */
    void onProgress(PutObjectRequest request, long currentSize, long totalSize);

    /**
     * @param url 上传后的文件地址
     */
    void onSuccess(PutObjectRequest request, PutObjectResult result, String url);

    /**
     * 本地文件读不到时 exception 不为空，否则是 OSS 客户端或服务端的错误。
     */
    void onFailure(ClientException clientException, ServiceException serviceException, IOException exception);
}
