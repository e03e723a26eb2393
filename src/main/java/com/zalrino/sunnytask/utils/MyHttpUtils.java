/*
 * Wraps one shared xUtils HttpUtils client for POST requests, plus a plain HttpURLConnection for
 * GET downloads. The client and a MyHttpUtils instance live in static fields. getInstence and
 * getMyHttpUtils build them lazily, and sendHttp and send fall back to getInstence while the
 * client is still null. POST results arrive on xUtils callbacks: either to a HttpUtilCallBack,
 * with a progress dialog closed on completion, or to a MyRequestCallBack that also receives a
 * per-request tag.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.util.Log;

import com.zalrino.sunnytask.callback.HttpUtilCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyHttpUtils {
    public static HttpUtils client;
    public static MyHttpUtils myHttpUtils;

    /**
     * Returns the shared client. The first call creates it with 15-second connect and socket
     * timeouts, UTF-8 response text and a preferences-backed cookie store; later calls reuse that
     * client and its cookies. It shares the class lock with getMyHttpUtils, so concurrent first
     * calls build only one client.
     */
    public static synchronized HttpUtils getInstence(Context context) {
        if (myHttpUtils == null) {
            myHttpUtils = new MyHttpUtils();
        }
        if (client == null) {
            client = new HttpUtils(15 * 1000);
            client.configSoTimeout(15 * 1000);
            client.configResponseTextCharset("UTF-8");
            PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
            // The store is emptied only when the client is built, so cookies saved by an earlier
            // process are dropped once per process.
            cookieStore.clear();
            client.configCookieStore(cookieStore);
        }
        return client;
    }

    /**
     * Does the same lazy setup as getInstence with the same configuration, but returns the
     * MyHttpUtils instance that the instance method send needs.
     */
    public static synchronized MyHttpUtils getMyHttpUtils(Context context) {
        if (myHttpUtils == null) {
            myHttpUtils = new MyHttpUtils();
        }
        if (client == null) {
            client = new HttpUtils(15 * 1000);
            client.configSoTimeout(15 * 1000);
            client.configResponseTextCharset("UTF-8");
            PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
            cookieStore.clear();
            client.configCookieStore(cookieStore);
        }
        return myHttpUtils;
    }

    /**
     * Posts params to url and dismisses dialog whether the request succeeds or fails, so dialog
     * must not be null. Only a success reaches httpUtilCallBack, carrying the raw response text; a
     * failure is reported only through Toast_Util.ToastTisString.
     */
    public static void sendHttp(final MyProgressDialog dialog, final Context context, String url, RequestParams params, final HttpUtilCallBack httpUtilCallBack) {
        if (client == null) {
           client= getInstence(context);
        }
        if (client != null) {
            client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dialog.dismiss();
                    // Matches on the failure text: a message naming SocketTimeoutException,
                    // ConnectException or UnKnownHostException, or containing java.net, gets the
                    // connection-timeout text; any other message gets the connection-failed text.
                    if (arg1.contains("SocketTimeoutException")||
                            arg1.contains("ConnectException")||
                            arg1.contains("UnKnownHostException")||
                            arg1.contains("java.net")) {
                        Toast_Util.ToastTisString(context, "网络连接超时");
                    }else {
                        Toast_Util.ToastTisString(context, "网络连接失败");
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dialog.dismiss();
                    httpUtilCallBack.onSuccess(arg0.result);

                }
            });
        }else
        {
            Toast_Util.ToastTisString(context, "网络连接失败，请重试");
        }
    }

    /**
     * Posts params to url and passes either the response text or the failure to myRequestCallBack,
     * together with the caller's tag, so one callback object can serve several requests and tell
     * them apart. Unlike sendHttp, nothing is shown on failure here.
     */
    public void send(Context context , String url, RequestParams params , final String tag, final MyRequestCallBack myRequestCallBack){
        if (client == null) {
            client= getInstence(context);
        }
        if (client != null) {
            // The callback is held only weakly, one reference per request, and a collected
            // callback is not called.
            final WeakReference<MyRequestCallBack> reference = new WeakReference<MyRequestCallBack>(myRequestCallBack);
            client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    MyRequestCallBack callBack = reference.get();
                    if (callBack != null) {
                        callBack.onFail(arg0,arg1,tag);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    MyRequestCallBack callBack = reference.get();
                    if (callBack != null) {
                        callBack.onSuccess(arg0.result,tag);
                    }
                }
            });
        }else
        {
            Toast_Util.ToastTisString(context, "网络连接失败，请重试");
        }
    }


    /**
     * 下载文件
     */
    public static InputStream getInputStream(String urlstring) throws IOException {
        // 将string参数对象封装成url对象
        InputStream is = null;
        // Sends a GET with a 3-second connect timeout and returns the body stream only for status
        // 200 or 202; any other status returns null. A malformed URL is printed and also returns
        // null, while other IO errors from connecting propagate as IOException. The caller owns
        // the returned stream and must close it.
        try {
            URL url = new URL(urlstring);
            if (url != null) {
                Log.e("http_plst======", "===2222222======");
                // 将url打开联接用http联接对象表示
                // 打开URL联接使其可用，返回一个urlconnectin对象，该对象表示应用程序和url之间的通信联接
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // 将联接的超时设为3s
                conn.setConnectTimeout(3000);
                // 用get方式连接
                conn.setRequestMethod("GET");
                // 意思是urlconnection用于输入
                conn.setDoInput(true);

                int responseCode = conn.getResponseCode();
                Log.e("http======", responseCode + "=========");
                // 如果返回值正常，数据在网络中是以流的形式得到服务器端的数据,
                // 返回200表示访问成功
                if (HttpURLConnection.HTTP_OK == responseCode
                        || HttpURLConnection.HTTP_ACCEPTED == responseCode) {
                    // 获得输入流，从网络获取数据
                    is = conn.getInputStream();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e("http——Post======", "===inputStream："+is);
        return is;
    }
}
