/*
 * Lets a user who has passed a forgot-password step choose a new password and posts it to the
 * reset endpoint. The caller's intent supplies the user name, user ID, phone and a tag naming the
 * previous screen, and back() uses that tag to reopen the screen. Two text watchers keep the
 * submit button disabled until both password fields hold text. commit() then checks connectivity,
 * validates length and equality, shows a blocking dialog and sends the request. The HTTP result
 * becomes RESET_SUCCESS or RESET_FAIL, and handleMessage acts on it: on success it saves the
 * password and moves to login, otherwise it reports the failure.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdForResetPsd extends BaseActivity implements MyHandlerCallBack {

    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.psd_new)
    EditText psd_new_tv;
    @ViewInject(R.id.psd_new_sure)
    EditText psd_new_sure_tv;
    @ViewInject(R.id.commit_reset)
    Button commitReset;
    private String userNameString;
    private String userID;
    /**
     * Name of the screen that opened this one; back() recognises only three values, and anything
     * else, including null, just closes this screen.
     */
    private String tag;
    private String phoneString;
    /**
     * Trimmed text of both fields, captured at the last commit; after a successful reset psdNewTx
     * is the value saved to preferences.
     */
    private String psdNewTx;
    private String psdNewSuerTx;
    private MyProgressDialog dialog;

    /**
     * Message codes passed through handler from the HTTP callback to handleMessage; these are the
     * only two it handles.
     */
    private static final int RESET_SUCCESS = 1;
    private static final int RESET_FAIL = 2;
    private MyHandler handler = new MyHandler(this);
    /**
     * Latest text seen by each field's watcher; each stays null until its field is first edited,
     * which keeps the button disabled even when the other field has text.
     */
    private CharSequence newPsdTemString;
    private CharSequence reNewPsdTemString;

    @Override
    protected void initVariables() {
        userNameString = getIntent().getStringExtra("userName");
        tag = getIntent().getStringExtra("tag");
        // Prepared here, before any later SharedPreferencesUtil call such as savaPsd in
        // handleMessage.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
        userID = getIntent().getStringExtra("userId");
        phoneString = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_forgetpsd_setpsd);
        // Must follow setContentView, because it looks up the @ViewInject fields and wires the
        // @OnClick methods in the layout just set.
        ViewUtils.inject(this);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText("重置密码");
        if (userNameString != null) {
            userName.setText("您的用户名是：" + userNameString.toString());
        }
        // 设置EditText监听事件,判断密码是否为空
        psd_new_tv.addTextChangedListener(newPsdTextWatcher);
        psd_new_sure_tv.addTextChangedListener(reNewPsdTextWatcher);
        // Starts disabled; only the watchers below enable it, once both fields hold at least one
        // character.
        commitReset.setEnabled(false);

    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.back)
    private void back(View view) {
        // Every branch checks tag for null; if no tag matches, no screen is started and the
        // activity simply finishes.
        if (tag != null && tag.equals("VerifyTelphone")) {
            Intent intent = new Intent(
                    getApplicationContext(),
                    PwdForgetVerifyTelActivity.class);
            startActivity(intent);
        } else if (tag != null && tag.equals("S_ForgetPsdByUserActivity")) {// tag不为空，并且传过来的字符串为：S_ForgetPsdByUserActivity
            Intent intent = new Intent(
                    getApplicationContext(),
                    ForgetPsdByUserActivity.class);
            // Only these two targets receive the phone extra; the phone-verification screen is
            // opened without extras.
            intent.putExtra("phone", phoneString);
            startActivity(intent);
        } else if (tag != null && tag.equals("S_FindPsdByTrueNameActivity")) {// 传过来的字符串为：S_FindPsdByTrueNameActivity
            Intent intent = new Intent(
                    getApplicationContext(),
                    FindPsdByTrueNameActivity.class);
            intent.putExtra("phone", phoneString);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 确认
     */
    @OnClick(R.id.commit_reset)
    private void commit(View view) {
        // Checked first, so no dialog is shown and no input is validated while offline.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(),
                    "请连接网络");
            return;
        }
        // Trimmed before validation, so leading or trailing spaces don't count toward the 6–16
        // length and are not sent.
        psdNewTx = psd_new_tv.getText().toString().trim();
        psdNewSuerTx = psd_new_sure_tv.getText().toString().trim();
        if (!validate(psdNewTx, psdNewSuerTx)) {
            return;
        } else {
            // 提交
            Loading("正在修改密码");
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());// 初始化请求工具
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", userID);
            // After validate the two fields are equal, so sending the confirmation value is the
            // same as sending the new one.
            params.addBodyParameter("Password", psdNewSuerTx);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.host.example//SunnyTask/Api/Account/ResetPassword", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("TAG", "onSuccess:获取修改结果： " + responseInfo.result);
                            try {
                                // A malformed body or a missing Success key throws JSONException,
                                // which is turned into RESET_FAIL so the dialog still closes.
                                analysisJson(responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(RESET_FAIL);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("TAG", "onFailure: 修改失败失败");

                            // The error text is matched by substring: a message containing any of
                            // these exception names or "java.net" gets the timeout toast, and
                            // anything else gets the generic failure toast; both branches close
                            // the dialog.
                            if (msg.contains("SocketTimeoutException")
                                    || msg.contains("ConnectException")
                                    || msg.contains("UnKnownHostException")
                                    || msg.contains("java.net")) {
                                disMissDialog();
                                Toast_Util.ToastTisString(getApplicationContext(),
                                        "网络连接超时");
                            } else {
                                disMissDialog();
                                Toast_Util.ToastTisString(getApplicationContext(),
                                        "网络连接失败");
                            }
                        }
                    });
        }
    }

    /**
     * 密码正确判断（密码长度判断，两次密码输入一致判断）
     */
    private boolean validate(String psdNewTx, String psdNewSuerTx) {
        // Each trimmed value must be 6 to 16 characters long, so a length of 5 or of 17 fails, and
        // then the two values must match exactly. Length is checked first, so "abc" against
        // "abcdef" shows the length message, not the mismatch; each call shows at most one toast.
        boolean flag = false;
        if (psdNewTx.length() < 6 || psdNewTx.length() >= 17
                || psdNewSuerTx.length() < 6 || psdNewSuerTx.length() >= 17) {
            Toast_Util.ToastTisString(getApplicationContext(),
                    "请输入6~16位新密码！");
        } else {
            if (!psdNewTx.equals(psdNewSuerTx)) {
                Toast_Util.ToastTisString(getApplicationContext(),
                        "前后输入密码不一致！");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断修改密码后返回的json
     */
    private void analysisJson(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // getBoolean throws JSONException if Success is absent or not a boolean, and the caller
        // turns that into RESET_FAIL; a false value also maps to RESET_FAIL.
        Boolean isSuccess = jsonObject.getBoolean("Success");
        if (isSuccess) {
            handler.sendEmptyMessage(RESET_SUCCESS);
        } else {
            handler.sendEmptyMessage(RESET_FAIL);
        }
    }

    /*
         * EditText监听器
         */
    TextWatcher newPsdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Caches the field's current text; afterTextChanged in either watcher reads both
            // cached values to decide the button state.
            newPsdTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both values must be non-null and non-empty. For example, with "a" in the new field
            // and the confirm field never touched, reNewPsdTemString is null, so the button stays
            // gray and disabled. Text of only spaces still enables the button, but validate then
            // rejects it after trimming.
            if (newPsdTemString != null && reNewPsdTemString != null && newPsdTemString.length() > 0 && reNewPsdTemString.length() > 0) {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            } else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            }
        }
    };

    /*
             * EditText监听器
             */
    TextWatcher reNewPsdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors the other watcher; both run the same check, so editing either field
            // re-evaluates the button.
            reNewPsdTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (newPsdTemString != null && reNewPsdTemString != null && newPsdTemString.length() > 0 && reNewPsdTemString.length() > 0) {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            } else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RESET_SUCCESS:
                Toast_Util.ToastTisString(getApplicationContext(), "重置密码成功");
                // Saves the value captured in commit before the request was sent, not a fresh read
                // of the field.
                SharedPreferencesUtil.savaPsd(psdNewTx);
                disMissDialog();
                Intent intent = new Intent(ForgetPsdForResetPsd.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from login doesn't return to the
                // reset form.
                finish();
                break;
            case RESET_FAIL:
                // On failure the screen stays open with its input, so the user can resubmit.
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), "重置密码失败");
                break;
        }
    }

    /**
     * 显示对话框
     */
    private void Loading(String str) {
        // Each call creates a new dialog and replaces the field, so disMissDialog only closes the
        // latest one.
        dialog = new MyProgressDialog(ForgetPsdForResetPsd.this, str);
        dialog.show();
        // Not cancellable, so the back key can't dismiss it while the request is in flight.
        dialog.setCancelable(false);
    }

    /**
     * 取消对话框
     */
    private void disMissDialog() {
        // Guards against being called before Loading ever ran, or after the dialog is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
