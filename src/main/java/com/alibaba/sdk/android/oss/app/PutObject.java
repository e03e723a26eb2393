/*
 * Uploads a local file to the shared OSS bucket under a key built from task, user and question
 * IDs, and relays every outcome to a PutObjectCallback on the main thread. UploadFile checks the
 * file, builds a PutObjectRequest and starts an asynchronous put through OssHolder. The OSS
 * progress, success and failure callbacks each repost to a main-looper Handler. On success the URL
 * comes from OssHolder.getObjectUrl, whose endpoint is already set because getOss ran before the
 * upload.
 */
package com.alibaba.sdk.android.oss.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传答题文件 (照片、录音) 到 OSS，结果在主线程上回调。
 */
public class PutObject {
    private final Context context;
    /**
     * 对象名前缀，可为空串。
     */
    private final String dir;
    private final PutObjectCallback callback;
    /**
     * Bound to the main looper, so every callback reaches the UI thread whatever thread OSS
     * reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PutObject(Context context, String dir, PutObjectCallback callback) {
        this.context = context;
        // A null prefix becomes "" so that the key never begins with "null".
        this.dir = dir == null ? "" : dir;
        this.callback = callback;
    }

    /**
     * 对象名: 前缀 + 任务ID/用户ID/题目ID + 扩展名 (含点)；同一题再传会覆盖。
     */
    public void UploadFile(String stuTaskId, String userId, String questionId, String ext, String localPath) {
        // Example: dir "ans/", IDs "7", "u1", "q3" and ext ".m4a" give "ans/7/u1/q3.m4a".
        final String key = dir + stuTaskId + "/" + userId + "/" + questionId + ext;
        // A missing path or a directory fails before any network use. The failure is still posted,
        // so it arrives later on the main thread just like an OSS error.
        if (!new File(localPath).isFile()) {
            final FileNotFoundException e = new FileNotFoundException(localPath);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(null, null, e);
                }
            });
            return;
        }
        PutObjectRequest put = new PutObjectRequest(OssHolder.BUCKET, key, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(request, currentSize, totalSize);
                    }
                });
            }
        });
        // Calling getOss here also sets the endpoint that onSuccess later reads to build the URL.
        OssHolder.getOss(context).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(request, result, OssHolder.getObjectUrl(key));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException,
                                  final ServiceException serviceException) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For OSS errors the IOException slot is null; only the local-file check
                        // fills it.
                        callback.onFailure(clientException, serviceException, null);
                    }
                });
            }
        });
    }
}
