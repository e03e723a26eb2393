/*
 * Lets the signed-in user change their password. Each of the three fields has a TextWatcher that
 * records the field's latest text and enables the submit button only while all three are
 * non-empty. On submit, the code checks the network, then trims and validates the input locally:
 * every entry must be 6–16 characters, the old password must equal the stored one, and the two new
 * entries must match. It then POSTs the stored user ID, stored password, new password and token.
 * On a successful JSON reply it saves the returned token and the new password, and posts
 * RESET_SUCCESS to the handler, which closes the screen; otherwise the server's Message is shown.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.UserBean;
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

public class ResetPsdActivity extends BaseActivity implements MyHandlerCallBack {

    /**
     * These fields are filled by ViewUtils.inject in initViews and stay null until then.
     */
    @ViewInject(R.id.psd_old)
    EditText psd_old_tv;
    @ViewInject(R.id.psd_new)
    EditText psd_new_tv;
    @ViewInject(R.id.psd_new_sure)
    EditText psd_new_sure_tv;
    @ViewInject(R.id.commit_reset)
    Button commitReset;

    /**
     * Set in commit from the trimmed field text. psdNewSuerTx is read again in analysisJson when
     * the reply arrives, to store the new password.
     */
    private String psdOldTx;
    private String psdNewTx;
    private String psdNewSuerTx;
    /**
     * Holds the last text each watcher saw. A field stays null until it first changes, so the
     * button stays disabled until all three fields have been typed into.
     */
    private CharSequence oldPsdTemString;
    private CharSequence newPsdTemString;
    private CharSequence reNewPsdTemString;
    private MyProgressDialog dialog;
    /**
     * These are message codes that handleMessage switches on.
     */
    private static final int RESET_SUCCESS = 0x1;
    private static final int RESET_FAIL = 0x2;

    /**
     * MyHandler passes its messages back to this activity's handleMessage.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Preferences must be initialised here because validate and commit read the user ID,
        // password and token from them.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_repsd);
        ((TextView) findViewById(R.id.title_tv)).setText("修改密码");
        // Must run after setContentView so the annotated views exist, and before the listeners are
        // added, since the fields are null until injection.
        ViewUtils.inject(this);

        psd_old_tv.addTextChangedListener(oldPsdTextWatcher);
        psd_new_tv.addTextChangedListener(newPsdTextWatcher);
        psd_new_sure_tv.addTextChangedListener(reNewPsdTextWatcher);
        // Starts disabled because no watcher has fired yet.
        commitReset.setEnabled(false);
    }

    /**
     * 显示加载对话框，提示信息
     */
    private void Loading(String message) {
        // Each call creates a new dialog, and disMissDialog only reaches the one most recently
        // stored.
        dialog = new MyProgressDialog(this, message);
        dialog.show();
        // Not cancelable, so the dialog closes only through disMissDialog, which both request
        // callbacks call.
        dialog.setCancelable(false);
    }

    /**
     * 隐藏对话框
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 布局文件按钮添加点击事件
     */
    @OnClick(R.id.back)
    private void back(View v) {
        finish();
    }

    @Override
    protected void loadData() {

    }

    @OnClick(R.id.commit_reset)
    private void commit(View v) {
        // The offline check comes first, so no validation toast is shown while there is no
        // network.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
            return;
        }
        psdOldTx = psd_old_tv.getText().toString().trim();
        psdNewTx = psd_new_tv.getText().toString().trim();
        psdNewSuerTx = psd_new_sure_tv.getText().toString().trim();
        // validate shows its own toast on failure, so this just returns.
        if (!validate(psdOldTx, psdNewTx, psdNewSuerTx))
            return;
        String userID = SharedPreferencesUtil.getUserID();
        // validate has already required the typed old password to equal this stored value, so
        // OldPassword carries the same text the user entered.
        String password = SharedPreferencesUtil.getPassWord();
        String token = SharedPreferencesUtil.getToken();
        Loading("正在修改密码");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", userID);
        params.addBodyParameter("OldPassword",password);  //原密码
        params.addBodyParameter("Password",psdNewSuerTx);  //新密码
        params.addBodyParameter("Token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example//SunnyTask/Api/Account/ModifyPassword", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", "onSuccess:获取修改结果");
                        try {
                            // The dialog is dismissed before parsing, so it closes even if parsing
                            // throws. A JSONException is only printed and shows no toast.
                            disMissDialog();
                            analysisJson(responseInfo.result);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "onFailure: 修改失败失败");
                        // The failure text is classified by substring. Any message containing one
                        // of these exception names, or "java.net", gets the timeout toast, and
                        // everything else gets the general failure toast.
                        if (s.contains("SocketTimeoutException") ||
                                s.contains("ConnectException")
                                || s.contains("UnKnownHostException")
                                || s.contains("java.net")) {
                            disMissDialog();
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                        } else {
                            disMissDialog();
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                        }
                    }
                });
    }
    // 验证
    private boolean validate(String psdOldTx, String psdNewTx, String psdNewSuerTx) {
        // Returns false at the first failed check, so only one toast is shown. For example, an old
        // password "abc" (length 3) stops at the first check, before any comparison.
        boolean is = false;
        if (psdOldTx.length() < 6 || psdOldTx.length() > 16) {
            Toast_Util.ToastTisString(getApplicationContext(), "请输入6~16位密码！");
            return is;
        }
        // The comparison is against the locally stored password, with no request to the server.
        if (!psdOldTx.equals(SharedPreferencesUtil.getPassWord())) {
            Toast_Util.ToastTisString(getApplicationContext(), "旧密码输入错误！");
            return is;
        }
        // Both new entries are length-checked after trimming, so "  12345  " counts as 5
        // characters and is rejected.
        if (psdNewTx.length() < 6 || psdNewTx.length() > 16 ||
                psdNewSuerTx.length() < 6 || psdNewSuerTx.length() > 16) {
            Toast_Util.ToastTisString(getApplicationContext(), "请输入6~16位新密码！");
            return is;
        }
        if (!psdNewTx.equals(psdNewSuerTx)) {
            Toast_Util.ToastTisString(getApplicationContext(), "新密码前后输入不一致！");
            return is;
        }
        is = true;
        return is;
    }

    // 解析所有数据
    private void analysisJson(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // getBoolean throws JSONException if Success is missing or not a boolean, and that
        // exception is caught in onSuccess.
        Boolean isSuccess = jsonObject.getBoolean("Success");
        if (isSuccess) {
            Gson gson = new Gson();
            // Data is parsed into a UserBean only to read the refreshed token.
            UserBean userInfo = gson.fromJson(jsonObject.getString("Data"), UserBean.class);
            SharedPreferencesUtil.savaToken(userInfo.getToken());//保存Token
            // The new password is stored so that later validate calls compare against it.
            SharedPreferencesUtil.savaPsd(psdNewSuerTx);
            // Closing the screen is left to handleMessage. The progress dialog is already
            // dismissed by onSuccess at this point.
            handler.sendEmptyMessage(RESET_SUCCESS);
        } else {
            // get throws JSONException if Message is absent, and that is caught in onSuccess.
            Object message = jsonObject.get("Message");
            Toast_Util.ToastTisString(getApplicationContext(), message.toString());
        }
    }

    /**
     * All three watchers run the same check in afterTextChanged, so the button reflects every
     * field whichever one changed.
     */
    TextWatcher oldPsdTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            oldPsdTemString = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: old is "a", new is "b", and confirm has never been edited.
            // reNewPsdTemString is null, so the button turns gray and is disabled.
            if (oldPsdTemString == null || newPsdTemString == null || reNewPsdTemString == null
                    || oldPsdTemString.length() <=0 || newPsdTemString.length() <=0 || reNewPsdTemString.length() <=0) {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            } else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            }

        }
    };

    /**
     * This watcher tracks the first new-password field in newPsdTemString.
     */
    TextWatcher newPsdTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            newPsdTemString = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (oldPsdTemString == null || newPsdTemString == null || reNewPsdTemString == null
                    || oldPsdTemString.length() <=0 || newPsdTemString.length() <=0 || reNewPsdTemString.length() <=0) {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            } else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            }
        }
    };

    /**
     * This watcher tracks the confirmation field in reNewPsdTemString.
     */
    TextWatcher reNewPsdTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            reNewPsdTemString = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (oldPsdTemString == null || newPsdTemString == null || reNewPsdTemString == null
                    || oldPsdTemString.length() <=0 || newPsdTemString.length() <=0 || reNewPsdTemString.length() <=0) {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            } else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // For RESET_SUCCESS, it shows a toast, dismisses any dialog and finishes the activity.
        // RESET_FAIL only dismisses and shows a toast.
        switch (msg.what) {
            case RESET_SUCCESS:
                Toast_Util.ToastTisString(getApplicationContext(), "修改密码成功");
                disMissDialog();
                finish();
                break;

            case RESET_FAIL:
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), "修改密码失败");
                break;

            default:
                break;
        }
    }
}
