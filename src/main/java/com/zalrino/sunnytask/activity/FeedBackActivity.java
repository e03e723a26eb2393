/*
 * Collects free-text feedback, checks it, and posts it to the server together with the saved user
 * id, token and app version. A click on the submit button runs commit. commit calls Valica first,
 * because Valica fills the editTextString, UserID and Token fields that the request parameters
 * then read. A non-cancelable progress dialog covers the request. On success the handler gets
 * COMMIT_SUCCESS, and handleMessage closes the dialog, shows a toast and finishes the screen;
 * transport failures close the dialog and show a toast directly in the callback.
 */
package com.zalrino.sunnytask.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, MyHandlerCallBack {

    /**
     * Filled by Valica from the input box; commit sends this field, so it only holds current text
     * right after Valica has run.
     */
    String editTextString;
    private EditText editText;
    private MyProgressDialog dialog;
    /**
     * UserID and Token are read from preferences inside Valica on each submit, not at startup, so
     * they reflect whatever is saved at that moment.
     */
    String UserID;
    String Token;

    private static final int COMMIT_SUCCESS = 1;
    private static final int COMMIT_FAIL = 2;
    /**
     * Routes messages back to handleMessage of this activity; the network callback uses it to
     * report success.
     */
    MyHandler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Must run before Valica asks the preferences helper for the user id and token.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    public void handleMessage(Message msg) {
        // Both outcomes close the progress dialog first; only success also finishes the activity.
        switch (msg.what) {
            case COMMIT_SUCCESS://发送成功
                disMissDialog();
                Toast_Util.ToastString(getApplicationContext(), "提交成功");
                finish();
                break;
            case COMMIT_FAIL:
                disMissDialog();
                Toast_Util.ToastString(getApplicationContext(), "提交失败");
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.s_activity_feedback);
        // Binds the @OnClick annotation so back() runs for the back view; the commit button is
        // wired by hand just below.
        ViewUtils.inject(this);


        TextView tv_title = (TextView)findViewById(R.id.title_tv);

        tv_title.setText("建议反馈");

        //提交按钮监听
        findViewById(R.id.commit).setOnClickListener(this);
        //找到EditText
        editText = (EditText) findViewById(R.id.feedback_edt);

    }

    @Override
    protected void loadData() {


    }

    @Override
    public void onClick(View v) {
        // Only the commit button is registered with this listener, so any other id falls through
        // to default and does nothing.
        switch (v.getId()) {

            case R.id.commit:

                commit();

                break;
            default:
                break;
        }


        }

    @OnClick(R.id.back)
    private void back(View v)
    {
        finish();
    }

    /**
     * 提交反馈
     */
    private void commit() {
        // Valica shows its own toast when it rejects the input, so nothing more is shown here on
        // false.
        if (Valica()) {
            //判断有无网络
            if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
                Toast_Util.ToastString(getApplicationContext(), "没有网络，请开启联网");
                return;
            }

            Loading("正在提交");
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", UserID);
            params.addBodyParameter("Feedback", editTextString);
            params.addBodyParameter("AppVersion", getVersion());
            params.addBodyParameter("Token", Token);
            // The reply body is not parsed; any success callback from the transport counts as a
            // successful submit.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://edu-server.example//SunnyTask/Api/Account/SendFeedback", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG", "onSuccess: 提交反馈成功");
                    handler.sendEmptyMessage(COMMIT_SUCCESS);

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    disMissDialog();
                    // The error text is matched by substring: any message naming a java.net class
                    // is reported as a timeout, and everything else as the server not responding.
                    if (s.contains("SocketTimeoutException") ||
                            s.contains("ConnectException")
                            || s.contains("UnKnownHostException")
                            || s.contains("java.net")
                            ) {
                        Toast_Util.ToastString(getApplicationContext(), "网络连接超时");
                    } else {
                        Toast_Util.ToastString(getApplicationContext(), "当前服务器无响应，请稍后重试");
                    }
                }
            });

        }
    }

    /**
     * 验证反馈内容有效性
     */
    private boolean Valica() {
        // Example: empty input toasts and returns false, 301 characters toasts and returns false,
        // and exactly 300 characters moves on to the user check.
        editTextString = editText.getText().toString();
        if (TextUtils.isEmpty(editTextString)) {
            Toast_Util.ToastString(getApplicationContext(), "输入为空");
            return false;
        } else if (editTextString.length() > 300) {
            Toast_Util.ToastString(getApplicationContext(), "当前字数大于300!");
            return false;
        }

        UserID = SharedPreferencesUtil.getUserID();
        Token = SharedPreferencesUtil.getToken();
        // Both values must be non-empty; if either is missing the submit stops before the network
        // check.
        if (TextUtils.isEmpty(UserID) || TextUtils.isEmpty(Token)) {
            Toast_Util.ToastString(getApplicationContext(), "用户信息没保存");
            return false;
        }
        return true;
    }

    /**
     * 获取版本
     */
    public String getVersion() {
        try {
            // If the package lookup throws, the method returns "1.0" instead, so AppVersion is
            // always filled in the request.
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;

            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    /**
     * 提示用戶正在提交数据
     *
     * @param str
     */
    private void Loading(String str) {
        Log.e("FeedBackActivity", "======发送中。。。。============" + str);
        // Each call makes a new dialog and overwrites the field, so disMissDialog can only close
        // the dialog created last.
        dialog = new MyProgressDialog(FeedBackActivity.this, str);
        dialog.show();
        dialog.setCancelable(false);

    }

    /**
     * 提交完数据,关闭dialog
     */
    private void disMissDialog() {
        // With the null and showing checks, calling this before any dialog exists or a second time
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
