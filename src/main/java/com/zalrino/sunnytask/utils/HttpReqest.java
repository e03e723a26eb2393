/*
 * Wraps a single xUtils HTTP call to a fixed URL. It shows an optional progress dialog and hands
 * the outcome to a RequestCallback. Constructors capture the activity, which hosts the dialog and
 * some toasts, plus its application context, the URL, an optional parameter map and whether to
 * show the dialog. PostRequet, PostFile and GetRequet each follow the same steps: show the dialog,
 * build RequestParams and send asynchronously. Each callback then re-posts its work to the main
 * looper, which closes the dialog and reads the JSON reply, whose boolean Success field chooses
 * between requestSuccessCallback and requestFailCallback. The dialog is created lazily and reused
 * if the same instance sends again.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.callback.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpReqest {
    private final Context context;
    private final String mUrl;
    /**
     * Created on the first request that shows a dialog and reused afterwards; the callbacks test
     * it for null because it stays null when isShowDialog is false.
     */
    MyProgressDialog loadingDialog;
    private RequestCallback callback;
    private Activity activity;
    /**
     * Package-private with no setter in this class, so it stays false unless code in the same
     * package sets it; only PostRequet reads it.
     */
    boolean isJson = false;
    /**
     * Only the failure branch of PostRequet checks this; GetRequet and PostFile toast server
     * messages regardless.
     */
    boolean isToast = true;
    /**
     * Keys and values are sent through toString(), so a null key or value throws
     * NullPointerException while the request is being built; constructors without a map keep this
     * empty one and send no parameters.
     */
    private HashMap<Object, Object> parme = new HashMap<Object, Object>();
    private boolean isShowDialog = true;
    private int arg1;

    /**
     * The application context is used for toasts and resources, while the activity itself is kept
     * because the progress dialog must be attached to an activity window.
     */
    public HttpReqest(Activity activity, String url, RequestCallback callback) {
        context = activity.getApplicationContext();
        this.activity = activity;
        mUrl = url;
        this.callback = callback;
    }

    public HttpReqest(Activity activity, String url,
                      HashMap<Object, Object> parme, RequestCallback callback) {
        context = activity.getApplicationContext();
        this.activity = activity;
        mUrl = url;
        this.parme = parme;
        this.callback = callback;
    }

    public HttpReqest(Activity activity, String url,
                      HashMap<Object, Object> parme, RequestCallback callback,
                      boolean isShowDialog) {
        context = activity.getApplicationContext();
        this.activity = activity;
        mUrl = url;
        this.parme = parme;
        this.callback = callback;
        this.isShowDialog = isShowDialog;
    }

    public HttpReqest(Activity activity, String url,
                      HashMap<Object, Object> parme, RequestCallback callback,
                      boolean isShowDialog, int arg1) {
        context = activity.getApplicationContext();
        this.activity = activity;
        mUrl = url;
        this.parme = parme;
        this.callback = callback;
        this.isShowDialog = isShowDialog;
        this.arg1 = arg1;
    }

    /**
     * Takes no parameter map, so requests from this instance carry no parameters; b becomes
     * isShowDialog.
     */
    public HttpReqest(FragmentActivity context, String url,
                      RequestCallback callback, boolean b) {
        this.context = context.getApplicationContext();
        this.activity = context;
        mUrl = url;
        this.callback = callback;
        this.isShowDialog = b;
    }

    public boolean isToast() {
        return isToast;
    }

    public void setToast(boolean toast) {
        isToast = toast;
    }

    /**
     * 发布POST请求
     *
     */
    public void PostRequet() {
        // Only warns: there is no return, so the request below is still sent and any failure
        // arrives through onError.
        if (!NetWorkHelper.IsHaveInternet(context)) {
            Toast_Util.ToastString(context, context.getResources().getString(R.string.no_network));
        }
        if (isShowDialog) {
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activity, "");
            loadingDialog.show();
        }

        RequestParams requestParams = new RequestParams(mUrl);
        // With isJson the map becomes one JSON body, e.g. {a=1} is sent as {"a":1}; otherwise each
        // entry becomes a form field such as a=1.
        if (isJson) {
            Gson gson = new Gson();//创建Gson对象
            requestParams.setBodyContent(gson.toJson(parme));
        } else {
            Set<Map.Entry<Object, Object>> set = parme.entrySet();
            for (Map.Entry<Object, Object> entry : set) {
                requestParams.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // Each callback re-posts its work through a Handler on the main looper, so dialog, toasts
        // and RequestCallback all run on the UI thread.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(final Throwable ex, boolean arg1) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        Log.e("ERR", "111 :" + ex.toString());
                        //java.net.SocketTimeoutException: failed to connect to
                        if (ex.toString().contains("java.net.SocketTimeoutException")
                                || ex.toString().contains("java.net.ConnectException")
                                || ex.toString().contains("UnKnownHostException")
                                || ex.toString().contains("java.net")) {
                            Toast_Util.ToastString(context, "网络连接超时");
                        } else if (ex.toString().startsWith("errorCode")) {
                            Toast_Util.ToastString(context, "服务器异常");
                        } else {
                            Toast_Util.ToastString(context, ex.toString());
                        }
                        // Every error path in this method passes the raw exception text to the
                        // callback, unlike PostFile, which sends "netError" for network errors.
                        callback.requestFailCallback(ex.toString());

                    }
                });
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // The reply must be a JSON object with a boolean Success. On true,
                            // Data goes to the success callback as a string, so
                            // {"Success":true,"Data":{"id":3}} delivers {"id":3} as text. On
                            // false, Message is used. A missing key or a non-JSON body throws
                            // JSONException and leads to the fixed parse-failure text below.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("Success")){
                                callback.requestSuccessCallback(jsonObject.getString("Data"));
                            } else {
                                if (isToast)
                                    Toast_Util.ToastString(activity, jsonObject.getString("Message"));
                                callback.requestFailCallback(jsonObject.getString("Message"));
                            }
                        } catch (JSONException e) {
                            if (isShowDialog && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            callback.requestFailCallback("解析失败");
                        }
                        // Runs after both branches so the dialog is closed whichever path was
                        // taken; dismissing a dialog that is no longer showing has no effect.
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                    }
                });
            }
        });
    }

    /**
     * 发布POST请求
     *
     */
    public void PostFile(final String path) {
        // Uploads one local file. Unlike PostRequet, it unwraps a fileUrl from the reply and reads
        // the server message from msg instead of Message.
        if (!NetWorkHelper.IsHaveInternet(context)) {
            Toast_Util.ToastString(context, context.getResources().getString(R.string.no_network));
        }
        if (isShowDialog) {
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activity);
            loadingDialog.show();
        }
        RequestParams requestParams = new RequestParams(mUrl);
        // The parameter map is not used here; only the file is sent, as a multipart part named
        // file.
        requestParams.addBodyParameter("file", new File(path));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(final Throwable ex, boolean arg1) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        Log.e("ERR", "POST :" + ex.toString());
                        //java.net.SocketTimeoutException: failed to connect to
                        if (ex.toString().contains("java.net.SocketTimeoutException")
                                || ex.toString().contains("java.net.ConnectException")
                                || ex.toString().contains("UnKnownHostException")
                                || ex.toString().contains("java.net")) {
                            Toast_Util.ToastString(context, "网络不稳定,待网络稳定后重试!");
                            // Network-type errors notify the callback with the fixed text
                            // "netError". Server and other errors pass the exception text.
                            callback.requestFailCallback("netError");
                        } else if (ex.toString().startsWith("errorCode")) {
                            Toast_Util.ToastString(context, "服务器异常");
                            callback.requestFailCallback(ex.toString());
                        } else {
                            Toast_Util.ToastString(context, ex.toString());
                            callback.requestFailCallback(ex.toString());
                        }
                    }
                });
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Data is parsed again as its own JSON object, e.g.
                            // {"Success":true,"Data":{"fileUrl":"u"}} delivers "u"; a Data value
                            // lacking fileUrl throws JSONException and leads to the parse-failure
                            // callback.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("Success")) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("Data"));
                                callback.requestSuccessCallback(jsonObject1.getString("fileUrl"));
                            } else {
                                Toast_Util.ToastString(activity, jsonObject.getString("msg"));
                                // When msg equals the fixed text compared here, LoginActivity is
                                // opened and the current activity finished; the return skips the
                                // fail callback and the dismiss calls below.
                                if ("登录已过期".equals(jsonObject.getString("msg"))) {
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                    activity.finish();
                                    return;
                                }
                                callback.requestFailCallback(jsonObject.getString("msg"));
                            }
                            if (isShowDialog && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            if (isShowDialog && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            callback.requestFailCallback("解析失败");
                        }
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 发布Get请求
     *
     */
    public void GetRequet() {
        // Has no connectivity check, unlike the two POST methods.
        if (isShowDialog) {
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activity, "");
            loadingDialog.show();
        }
        RequestParams requestParams = new RequestParams(mUrl);
        Set<Map.Entry<Object, Object>> set = parme.entrySet();
        for (Map.Entry<Object, Object> entry : set) {
            // Entries are appended to the URL query, e.g. {page=2} on a URL u becomes u?page=2.
            requestParams.addQueryStringParameter(entry.getKey().toString(), entry.getValue().toString());
        }

        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(final Throwable ex, boolean arg1) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.e("ERR", "GET1 :" + ex.toString());
                        //java.net.SocketTimeoutException: failed to connect to
                        if (ex.toString().contains("SocketTimeoutException")
                                || ex.toString().contains("ConnectException")
                                || ex.toString().contains("UnKnownHostException")
                                || ex.toString().contains("java.net")) {
                            Toast_Util.ToastString(context, "网络不稳定,待网络稳定后重试!");
                        } else if (ex.toString().startsWith("errorCode")) {
                            Toast_Util.ToastString(context, "服务器异常，请稍后重试!");
                        } else {
                            Toast_Util.ToastString(context, ex.toString());
                        }
                        callback.requestFailCallback(ex.toString());
                    }
                });
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("Success")) {
                                callback.requestSuccessCallback(jsonObject.getString("Data"));
                            } else {
                                // Shows the server message whether or not isToast is set.
                                Toast_Util.ToastString(activity, jsonObject.getString("Message"));
                                callback.requestFailCallback(jsonObject.getString("Message"));
                            }
                            if (isShowDialog && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            if (isShowDialog && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            callback.requestFailCallback("解析失败");
                        }
                        if (isShowDialog && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

}
