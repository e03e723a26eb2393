/*
 * Hosts a JS-bridge web view for the class page, whose URL joins the stored "WebUrl" base,
 * Config.CLASS_PATH and the user id. Before loading, the fragment passes MyHandler to
 * NetUtils.checkURL and starts a five-second Timer that posts message 3 as a timeout. On message
 * 200 the handler cancels the timer and loads the page. On -1 or 3 it stops the timer, shows a
 * toast while this page is current and, when isCome is set, shows the retry panel. A goNextPage
 * call from the page is answered only after a background HTTP check returns 200, and visibListener
 * is told when the host should show or hide its own UI.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.NetUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 班级
 */
@SuppressLint("ValidFragment")
public class ClassFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "ClassFragment";
    private View view;
    private BridgeWebView webView;
    private String url;
    private LinearLayout llNet;
    private ImageView reload;
    private Timer myTimer;
    private TimerTask myTask;
    /**
     * Mirrors the hidden state; onHiddenChanged sets it to the hidden value.
     */
    private boolean isLoad = false;
    /**
     * Starts true and is updated on every hidden-state change.
     */
    private boolean isHidden = true;
    private String mData;
    private CallBackFunction mFunction;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages from the timer and worker threads are handled on that thread.
     */
    private Handler mHandler = new MyHandler();

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean getHidden() {
        return isHidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setLoad(hidden);
        isHidden = hidden;
        if (hidden) {
            Elog(TAG, "隐藏");
        } else {
            Elog(TAG, "显示");
            // Each time the fragment is shown, the bridge handlers are registered again and a
            // fresh check and timeout start.
            loadDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused on later onCreateView calls, so the web view keeps
        // its page.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_class, container, false);
            webView = (BridgeWebView) view.findViewById(R.id.webView);
            llNet = (LinearLayout) view.findViewById(R.id.ll_net);
            reload = (ImageView) view.findViewById(R.id.reload);
            reload.setOnClickListener(this);
        }
        // The URL is rebuilt on each view creation, so a changed base URL or user id takes effect.
        url = SharedPreferencesUtil.getSpString("WebUrl") + Config.CLASS_PATH + SharedPreferencesUtil.getUserID();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume = ");
    }

    public void loadDate() {
        Log.d(TAG, "url = " + url);
        // With isCome true, a failed check or timeout also shows the retry panel.
        isCome = true;
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType,
                                        String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            }
        });
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.registerHandler("goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is echoed back to the page, and the listener is asked to show its UI.
                function.onCallBack(data);
                if (listener != null) {
                    listener.setVisib(true);
                }
            }
        });
        webView.registerHandler("goNextPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "goNextPage ");
                // The data and callback are stored so that message 100 can answer the page. A
                // second call before the check finishes replaces the first one.
                mData = data;
                mFunction = function;
                // 先检查页面能否访问，再回调给页面
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request runs on its own thread because Android forbids network
                            // access on the main thread. A non-200 response or an exception sends
                            // -2, which only shows a toast, and the page callback is then never
                            // called.
                            URL mUrl = new URL(url);// 指定链接
                            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                            if (conn.getResponseCode() == 200) {

                                mHandler.sendEmptyMessage(100);
                            } else {

                                mHandler.sendEmptyMessage(-2);
                            }
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(-2);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // The timeout starts right after the check. If the handler does not get 200 within 5
        // seconds, message 3 reports failure.
        NetUtils.checkURL(url, mHandler);
        startTimer();
    }

    /**
     * 数据变化
     */
    public void upDataInfo() {
        Log.e(TAG, "upDateInfo come " + SharedPreferencesUtil.getUserID());
        // Nothing happens before the view exists. Setting isCome to false below means a failure
        // here only shows a toast and never shows the retry panel.
        if (view == null || webView == null) {
            return;
        }
        url = SharedPreferencesUtil.getSpString("WebUrl") + Config.CLASS_PATH + SharedPreferencesUtil.getUserID();
        Log.e(TAG, "url: " + url);
        isCome = false;
        NetUtils.checkURL(url, mHandler);
        startTimer();
        if(listener!=null){
            listener.setVisib(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timeout and drops queued -2 and 3 messages, so they cannot show toasts or
        // touch views after the view is torn down.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(-2);
            mHandler.removeMessages(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                // Hides the retry panel and restarts the check and timeout with isCome set, so a
                // further failure shows the panel again.
                isCome = true;
                llNet.setVisibility(View.GONE);
                NetUtils.checkURL(url, mHandler);
                startTimer();
                break;
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    Toast_Util.ToastString(getActivity(), "网络不稳定,待网络稳定后重试!");
                    break;
                case -1:
                case 3:
                    // -1 and 3 end the attempt, so the timer is cancelled to keep the timeout from
                    // firing again.
                    if (myTimer != null) {
                        myTimer.cancel();
                        myTimer = null;
                    }
                    if (myTask != null) {
                        myTask.cancel();
                        myTask = null;
                    }
                    // The toast appears only while the application's current page equals this
                    // fragment's page number, 2.
                    if (MyApplication.getInstance().getCurrentPage() == currentPage) {
                        Toast_Util.ToastString(getActivity(), "网络不稳定,待网络稳定后重试!");

                    }
                    if (isCome) {
                        llNet.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.setVisib(true);
                        }
                    }
                    break;
                case 200:
                    if (myTimer != null) {
                        myTimer.cancel();
                        myTimer = null;
                    }
                    if (myTask != null) {
                        myTask.cancel();
                        myTask = null;
                    }
                    // A timeout message may already be queued before the timer was cancelled.
                    // Removing it keeps a successful check from being followed by a failure.
                    mHandler.removeMessages(3);
                    webView.loadUrl(url);
                    break;
                case 100:
                    if (mFunction != null) {
                        // Answers the page's goNextPage with the stored data and tells the
                        // listener to hide its UI.
                        mFunction.onCallBack(mData);
                        if(listener!=null){
                            listener.setVisib(false);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * The page number compared with MyApplication's current page to decide whether failure toasts
     * are shown.
     */
    private int currentPage = 2;

    /**
     * Decides whether failures show the retry panel: true after loadDate or a reload click, false
     * after upDataInfo.
     */
    private boolean isCome = false;

    // 5秒后仍未加载则视为超时
    private void startTimer() {
        // The previous timer and task are cancelled first, so only one timeout is ever pending.
        // The TimerTask runs on the Timer's own thread, so it only posts message 3 to mHandler.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
        myTimer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        };
        myTimer.schedule(myTask, 5000);
    }

    /**
     * Leaves listener null. Every use of listener is null-checked, so this constructor is usable.
     */
    public ClassFragment() {

    }

    private visibListener listener;

    boolean isViable = false;


    @SuppressLint("ValidFragment")
    public ClassFragment(visibListener listener) {
        this.listener = listener;
    }
}
