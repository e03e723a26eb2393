/*
 * Base fragment for screens that show a ProgressWebView. A subclass supplies the layout through
 * getResourceId, and the layout must hold a view with id webView. onCreateView inflates that
 * layout, sets the window so the soft keyboard resizes the content and starts hidden, records the
 * screen height, and then calls loadData so the subclass can start loading, for example through
 * loadUrl.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.PreparedActivity;
import com.zalrino.sunnytask.myview.ProgressWebView;
import com.zalrino.sunnytask.utils.MyProgressDialog;

import java.util.ArrayList;

public abstract class WebFragment extends BaseFragment{

    private ProgressWebView webView;
    private MyProgressDialog dialog;
    private boolean mIsSoftKeyboardShowing;
    private int screenHeight;//屏幕高度
    private ArrayList<PreparedActivity.OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: webView is set and the window configured before loadData, so a
        // subclass can call loadUrl from there.
        View view=initView(inflater,container,savedInstanceState);
        webView=(ProgressWebView)view.findViewById(R.id.webView);
        initSetting();
        loadData();
        return view;
    }

    protected abstract void loadData();

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters do not come from the
        // container.
        View root = inflater.inflate(getResourceId(), null);
        return root;
    }

    private void initSetting() {
        //让屏幕始终上推显示输入框
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager wm = getActivity().getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<PreparedActivity.OnSoftKeyboardStateChangedListener>();
        mLayoutChangeListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
    }

    protected abstract int getResourceId();

    public void loadUrl(String url, boolean m_IsTestConfig) {
        // Works only after onCreateView has run, since webView is null before that.
        webView.loadUrl(url);
    }

    private void Loading() {
        // A new non-cancelable dialog is created on each call.
        dialog = new MyProgressDialog(getActivity(), "加载中...");
        dialog.show();
        dialog.setCancelable(false);
    }
    private void disMissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
