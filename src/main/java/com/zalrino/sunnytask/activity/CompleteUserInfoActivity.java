/*
 * Lets the user bind a phone number by SMS code, in one of two modes chosen by the intent extra
 * "tag": completing user info ("CompleteUserInfo") or changing the phone ("reSetTel"). The flow
 * runs from getValidateNum through validate() to sendMessege, which posts to SendVerifyCode. On
 * success, handler code 3 starts an mThread countdown that posts code 0 every second and code -1
 * when it reaches zero. commit posts the code and phone to VerifyAndBind. Empty Data goes straight
 * to code 5; other Data opens a confirmation dialog whose confirm button posts to ConfirmBind and
 * ends in code 7. Network callbacks and the countdown thread change the UI only by sending what
 * codes to handler, which are handled in handleMessage; istime and mtime are shared with the
 * countdown thread.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新绑定手机和完善信息共存,通过传值来确定
 */
public class CompleteUserInfoActivity extends BaseActivity implements MyHandlerCallBack {

    private final String TAG = "ResetTelActivity";
    @ViewInject(R.id.title_tv)
    TextView tvtitle;
    @ViewInject(R.id.edt_validate)
    EditText validateNum;
    @ViewInject(R.id.btn_set_tel)
    Button commit;
    @ViewInject(R.id.btn_jumpthis)
    Button mBtbJump;
    @ViewInject(R.id.edt_tel)
    EditText userTel;
    @ViewInject(R.id.validate_get)
    Button sendVerfi;
    /**
     * Built with this activity as its callback, so messages sent from the HTTP callbacks and from
     * mThread are handled in handleMessage.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * A new thread is created and started in handleMessage case 3 each time a code is sent
     * successfully.
     */
    private mThread countdownThread;
    /**
     * Volatile because handleMessage writes it on the UI thread (cases -1 and 3) while the mThread
     * loop reads it.
     */
    private volatile boolean istime = true;
    /**
     * Seconds left on the resend countdown: mThread decrements it, case 0 displays it and case -1
     * resets it to 60.
     */
    private int mtime = 60;
    /**
     * Holds only the latest progress dialog created by Loading, so disMissDialog closes that one.
     */
    private MyProgressDialog dialog;

    /**
     * Mode flag read from the intent; a null or unrecognised value keeps the layout's default
     * texts, and back() then simply finishes.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariables() {
        //获取跳转界面标识
        tag = getIntent().getStringExtra("tag");
        // Preferences must be initialised before the request methods read the user ID and token
        // from them.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_resettel);
        ViewUtils.inject(this);
        // Relies on initVariables having already read tag. In reSetTel mode the skip button is
        // hidden, so the user can only confirm the new phone or go back.
        if (tag != null&&tag.equals("CompleteUserInfo")){
            tvtitle.setText("完善信息");
            commit.setText("下一步");
        }else if (tag != null&&tag.equals("reSetTel")){
            tvtitle.setText("修改手机");
            commit.setText("确定");
            mBtbJump.setVisibility(View.GONE);
        }

        //设置监听
        userTel.addTextChangedListener(telTetxTextWatcher);
        // Both watchers write the shared fields ValidaeTemString and telTemString, so commit is
        // enabled only when both fields have text.
        validateNum.addTextChangedListener(ValiTetxTextWatcher);
        //初始设置
        commit.setEnabled(false);
    }


    @Override
    protected void loadData() {
    }

    @OnClick(R.id.iv_back)
    private void back(View view) {
        // In complete-info mode, back goes through StringUtils.loginout instead of just closing
        // this screen.
        if (tag != null&&tag.equals("CompleteUserInfo")){
            StringUtils.loginout("ResetTelActivity",true,CompleteUserInfoActivity.this,"");
        }else
            finish();

    }
    @OnClick(R.id.btn_set_tel)
    private void commit(View view) {
        // Only codes shorter than 4 characters are rejected here; for example "123" shows a toast
        // and sends no request, while longer codes are sent as typed.
        if (validateNum.getText().toString().length()<4){
            Toast_Util.ToastTisString(getApplicationContext(),"请输入4位验证码");
        }else{
            // This progress dialog is closed by handler cases 5 and 6, before the rebind prompt
            // opens, or in the parse and network error paths.
            Loading("");
            final String verifyCode=validateNum.getText().toString();
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("AppID", "YOUR_APP_ID");
            params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
            params.addBodyParameter("VerifyCode", verifyCode);
            params.addBodyParameter("Phone", userTel.getText().toString().trim());
            params.addBodyParameter("Token", SharedPreferencesUtil.getToken());
            //验证码验证
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//SunnyTask/Api/Account/VerifyAndBind", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("ResetTelActivity", "请求修改手机数据返回:" + responseInfo.result);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // When Success is true, an empty Data value means the phone is already
                        // bound and posts code 5 with the phone. Any other Data is shown as the
                        // prompt text of the rebind dialog. A missing Data key throws
                        // JSONException and ends in the parse-failure toast.
                        if (json.getBoolean("Success")) {
                            //验证成功
                             if (json.get("Data").equals("") || json.get("Data") == null) {
                                Message msg = Message.obtain();
                                msg.what = 5;
                                msg.obj = userTel.getText().toString().trim();
                                handler.sendMessage(msg);
                            } else {
                                 //此处重新绑定
                                 disMissDialog();
                                 // The progress dialog is dismissed first so that it does not stay
                                 // open over the confirmation prompt.
                                 MyDialog(json.get("Data").toString());

                             }
                        } else {
                            //验证失败
                            Message msg = Message.obtain();
                            // Code 6 shows the server's Message text as a toast and closes the
                            // progress dialog.
                            msg.what = 6;
                            msg.obj = json.getString("Message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing Success or Message key lands here; the
                        // progress dialog is closed so the screen does not stay blocked.
                        e.printStackTrace();
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "数据解析失败");
                    }
                }

                // The dialog is shown before its window content is replaced with the custom
                // layout, because AlertDialog sets up its own content when it is first shown.
                private void MyDialog(String string) {
                    final AlertDialog dlg = new AlertDialog.Builder(CompleteUserInfoActivity.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.s_dialog_removebinding);
                    TextView textView_tips = (TextView)window.findViewById(R.id.textView_tips);
                    Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
                    Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
                    // With a null text, the tip keeps whatever text the layout defines.
                    if(string!=null){
                        textView_tips.setText(string);
                    }
                    // Confirming starts a new progress dialog through confirmBind, which stays up
                    // until the ConfirmBind response arrives, and then closes only the prompt.
                    button_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 确认绑定手机
                             */
                            confirmBind();
                            dlg.dismiss();
                        }
                        // Unlike the first request, this one sends no verification code: only
                        // AppID, UserID, Phone and Token.
                        private void confirmBind() {
                            Loading("");
                            String userID = SharedPreferencesUtil.getUserID();
                            HttpUtils httpUtils = MyHttpUtils.getInstence(CompleteUserInfoActivity.this.getApplicationContext());
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("AppID", "YOUR_APP_ID");
                            params.addBodyParameter("UserID", userID);
                            params.addBodyParameter("Phone", userTel.getText().toString().trim());
                            params.addBodyParameter("Token", SharedPreferencesUtil.getToken());
                            //确认绑定
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//SunnyTask/Api/Account/ConfirmBind", params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    Log.i("TAG", "onSuccess: " + responseInfo.result.toString());
                                    try {
                                        analysisJson(responseInfo.result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        disMissDialog();
                                        Toast_Util.ToastTisString(getApplicationContext(), "数据解析失败");
                                    }
                                }

                                // On success, code 7 carries the server's Data, which
                                // complete-info mode shows as its toast text. On failure, code 6
                                // carries the server's Message.
                                private void analysisJson(String result) throws JSONException {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getBoolean("Success")) {
                                        //成功
                                        disMissDialog();
                                        Message msg = Message.obtain();
                                        msg.what = 7;
                                        msg.obj = jsonObject.get("Data");
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.what = 6;
                                        msg.obj = jsonObject.get("Message");
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    disMissDialog();
                                    // Errors are classified by substring of the message: any
                                    // message containing one of the exception names or "java.net"
                                    // gets the timeout text, and everything else gets the generic
                                    // connection-failure text.
                                    if (msg.contains("SocketTimeoutException") || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
                                        Toast_Util.ToastString(getApplicationContext(), "网络连接超时，请重试");
                                    } else {
                                        Toast_Util.ToastString(getApplicationContext(), "连接网络失败");
                                    }
                                }
                            });

                        }
                    });

                    // Cancelling only closes the prompt: no request is sent and the phone is not
                    // bound.
                    button_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dlg!=null){
                                dlg.dismiss();
                            }
                        }

                    });
                }

                @Override
                    public void onFailure(HttpException error, String msg) {
                    // Same substring classification as the ConfirmBind failure path, with
                    // different toast texts.
                    disMissDialog();
                    if (msg.contains("SocketTimeoutException") || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                    } else {
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                    }
                }
            });
        }
    }
    @OnClick(R.id.validate_get)
    private void getValidateNum(View view) {
        String telNum = userTel.getText().toString().trim();
        // Connectivity is checked before validation, so with no network no format toast appears
        // and no request is sent.
        if (!NetWorkHelper.IsHaveInternet(CompleteUserInfoActivity.this)) {
            Toast_Util.ToastTisString(CompleteUserInfoActivity.this, "网络连接失败，请检查网络设置");
        } else {
            // The request is sent only when validate() accepts the number; validate() shows its
            // own toast when it rejects one.
            if (validate()) {
                sendMessege(telNum);
            }
        }
    }
    @OnClick(R.id.btn_jumpthis)
    private void jumpThis(View view) {
        // Skipping opens the main screen without binding, and finish removes this screen from the
        // back stack.
        startActivity(new Intent(CompleteUserInfoActivity.this,MainActivity.class));
        finish();
    }



    /**
     * The button label shows a sending state until the response arrives. Success hands off to
     * handler code 3, and a Success of false or a network failure restores the original label.
     */
    private void sendMessege(String telNum) {
        //发送验证
        sendVerfi.setText("发送中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("AppID", "YOUR_APP_ID");
        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("Phone", telNum);
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/Api/Account/SendVerifyCode",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "aaaaaaaaaaaaaaaa==" + responseInfo.result);
                        String result = responseInfo.result;
                        Log.e(TAG, "result==" + result);
                        try {
                            analysisJson(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    private void analysisJson(String result) throws JSONException {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("Success")) {//获取验证码成功，

                            // Code 3 starts the countdown, disables this button and enables
                            // commit.
                            handler.sendEmptyMessage(3);
                        } else {//获取验证码失败
                            sendVerfi.setText("获取验证码");
                            // The server's Message text is shown directly as the toast.
                            Toast_Util.ToastTisString(getApplicationContext(), jsonObject.get("Message").toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //发送验证码失败
                        Log.e(TAG, "error==" + msg);
                        sendVerfi.setText("获取验证码");

                    }
                });
    }

    //动态监听--验证码和电话号码是否填写
    TextWatcher telTetxTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The latest text is stored so that afterTextChanged in either watcher can check both
            // fields.
            telTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Commit is enabled only when both fields are non-empty; for example, phone "138" with
            // an empty code leaves it gray and disabled. Length and format are checked only on
            // click.
            if ((ValidaeTemString != null && telTemString != null) && ValidaeTemString.length() > 0 && telTemString.length() > 0)
            {
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commit.setEnabled(true);

            } else {
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commit.setEnabled(false);
            }
        }
    };
    /**
     * Both fields stay null until their EditText first changes, so commit stays disabled until the
     * user has typed in both.
     */
    private CharSequence ValidaeTemString;
    private CharSequence telTemString;
    TextWatcher ValiTetxTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ValidaeTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the phone watcher, so editing either field re-evaluates the commit
            // button.
            if ((ValidaeTemString != null && telTemString != null) && ValidaeTemString.length() > 0 && telTemString.length() > 0)
            {
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commit.setEnabled(true);

            } else {
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commit.setEnabled(false);
            }
        }
    };

    /**
     * An empty number is rejected with focus moved back to the phone field. Numbers that pass
     * Verificat.phoneFormat must have 11 characters and a first-three-character prefix found in
     * Config.phone_nunber. Anything else is rejected, with a separate message for inputs over 30
     * characters.
     */
    private boolean validate() {
        String suername = userTel.getText().toString().trim();
        if (suername.equals("") || suername.length() == 0) {
            property();
            Toast_Util.ToastTisString(getApplicationContext(), "请输入手机号码");
            return false;
        } else if (Verificat.phoneFormat(suername)) {
            if (suername.length() != 11) {
                property();
                Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
                return false;
            }
            // j counts prefixes that do not match; rejection happens only when a mismatch brings j
            // to the array length, meaning every entry differed. With 3 entries and no match: i=0
            // gives j=2, i=1 gives j=3, i=2 finds j==3 and rejects. A match at any index leaves j
            // short, and an empty array accepts every number.
            int j = 1;
            for (int i = 0; i < Config.phone_nunber.length; i++) {
                if (!Config.phone_nunber[i].equals(suername.substring(0, 3))) {
                    if (j == Config.phone_nunber.length) {
                        property();
                        Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
                        return false;
                    }
                    j++;
                }
            }
        } else {
            // This branch does not call property(), so focus is not moved back to the phone field.
            if (suername.length() > 30) {
                Toast_Util.ToastTisString(getApplicationContext(), "输入手机号过长");
                return false;
            }
            Toast_Util.ToastTisString(getApplicationContext(), "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Moves focus back to the phone field so the user can correct the number.
     */
    private void property() {
        userTel.setFocusable(true);
        userTel.requestFocus();
    }

    /**
     * Creates a new dialog on every call and makes it non-cancelable, so the back key cannot close
     * it while a request is running.
     */
    private void Loading(String str) {
        Log.e(TAG, "======发送中。。。。============" + str);
        dialog = new MyProgressDialog(this, str);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * The null check covers callbacks that arrive before any call to Loading.
     */
    private void disMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 倒计时
     */
    class mThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The loop stops when istime becomes false or mtime reaches zero. Starting from 60, it
            // posts code 0 sixty times, showing 60 down to 1, about one second apart, then posts
            // -1. An interrupted sleep is ignored and the count continues.
            while (istime) {
                if (mtime != 0) {
                    Message msg = new Message();
                    msg.what = 0;//正在倒计时
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    mtime--;
                } else {
                    Message msg = new Message();
                    msg.what = -1;//恢复初始状态
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes: -1 resets the countdown, 0 shows a tick, 3 means the code was sent, 4 means a
        // wrong code, 5 means bound directly, 6 shows a server failure message and 7 means
        // ConfirmBind succeeded.
        switch (msg.what) {
            case -1://恢复初始状态
                // Besides re-enabling the send button, the reset disables commit; the next text
                // change re-enables it if both fields have text. It also sets mtime back to 60 for
                // the next countdown.
                sendVerfi.setEnabled(true);
                sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                sendVerfi.setText("获取验证码");
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commit.setEnabled(false);
                istime = false;
                mtime = 60;
                break;
            case 0://倒计时
                // Shows the remaining seconds; for example, mtime 42 gives "重新发送42s".
                sendVerfi.setText("重新发送" + mtime + "s");
                break;
            case 3:
                sendVerfi.setText("倒计时开始");
                sendVerfi.setEnabled(false);
                sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                // istime must be true before the new thread starts, or its loop would exit at once
                // after a previous reset.
                istime = true;
                countdownThread = new mThread();
                countdownThread.start();
                Toast_Util.ToastTisString(getApplicationContext(), "已发送验证码到手机，请查看");
                //点亮提交按钮
                commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commit.setEnabled(true);
                break;
            case 4://短信验证码错误
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), "验证码错误");
                break;
            case 5://成功
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), "绑定手机成功");
                // The saved security phone is read from the field at this moment, not taken from
                // msg.obj.
                SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent2);
                finish();
                break;
            case 6://失败
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), msg.obj.toString());
                break;
            case 7://手机变更成功
                disMissDialog();
                // Complete-info mode shows the server's Data and opens the main screen. reSetTel
                // mode shows a fixed text and finishes back to the caller. For any other tag, only
                // the progress dialog is closed.
                if (tag != null&&tag.equals("CompleteUserInfo")){
                    Toast_Util.ToastTisString(getApplicationContext(), msg.obj.toString());
                    SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                    Intent intent = new Intent(CompleteUserInfoActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else if (tag != null&&tag.equals("reSetTel")){
                    Toast_Util.ToastTisString(getApplicationContext(), "手机修改成功");
                    SharedPreferencesUtil.saveSecurityPhone(userTel.getText().toString().trim());
                    finish();
                }
                break;

        }
    }
}
