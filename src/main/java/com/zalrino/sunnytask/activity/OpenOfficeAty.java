/*
 * Document viewer: initVariables reads the name and url extras before initViews uses name as the
 * title; initViews then configures the WebView, and loadData loads the url. The back key walks
 * back through the WebView's page history first and closes the screen only when there is nothing
 * left to go back to.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.king.sunnytaskstu.R;

/**
 * 预习资料中的 Office 文件：标题栏显示文件名（extra "name"），WebView 打开文件地址（extra "url"）。
 */
public class OpenOfficeAty extends BaseActivity {

    private String name;
    private String url;
    private WebView webView;

    @Override
    protected void initVariables() {
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_office);
        ((TextView) findViewById(R.id.title_tv)).setText(name);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.office_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        // 页面内跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadData() {
        // A null or empty url leaves the WebView blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
