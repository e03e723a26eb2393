/*
 * Handles the account-name step of password recovery: the name the user types is looked up on the
 * server and accepted only if the account's bound phone equals the phone passed in by the previous
 * screen. The text watcher turns the submit button on only while the field is non-empty. On submit
 * the name is posted and analysis parses the JSON reply into userInfo, then sends message 1 or
 * RESET_FAIL to the handler. For message 1, handleMessage reads userInfo and forwards the user
 * name, id and phone to the reset screen. The back and real-name links both open another screen
 * and finish this one.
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

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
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

public class ForgetPsdByUserActivity extends BaseActivity implements MyHandlerCallBack {

    private static final int RESET_SUCCESS = 1;
    private static final int RESET_FAIL = 2;

    /**
     * Holds the latest text from onTextChanged; afterTextChanged reads it to decide the button
     * state.
     */
    private CharSequence newPsdTemString;
    private String psdNewTx;
    TextWatcher newPsdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            newPsdTemString = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button state follows the raw text, so a field holding only spaces still enables
            // the button; commit trims that to empty and sends nothing.
            if(newPsdTemString != null && newPsdTemString.length()>0){
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
                commitReset.setEnabled(true);
            }else {
                commitReset.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
                commitReset.setEnabled(false);
            }

        }
    };

    /**
     * Injected by ViewUtils.inject in initViews and null before that call, so the watcher is
     * attached only after the injection.
     */
    @ViewInject(R.id.psd_new)
    EditText psd_new_tv;

    private String phoneString;
    private MyProgressDialog dialog;
    /**
     * Set by analysis from the server reply and read by handleMessage on success; it is assigned
     * before message 1 is sent, so the success case always finds it filled.
     */
    private UserBean userInfo;

    @ViewInject(R.id.commit_reset)
    Button commitReset;
    @Override
    protected void initVariables() {

        Intent intent = getIntent();
        // The phone from the previous screen; if the extra is missing this is null, and no lookup
        // can pass the phone match.
        phoneString = intent.getStringExtra("phone");

    }

    @Override
    public void handleMessage(Message msg) {
        // Case 1 has the same value as RESET_SUCCESS. On success the reset screen gets a tag
        // naming this flow along with the account data, and this screen finishes.
        switch (msg.what) {
            case 1://提交数据成功
                disMissDialog();
                Intent intent1 = new Intent(ForgetPsdByUserActivity.this, ForgetPsdForResetPsd.class);
                intent1.putExtra("tag", "S_ForgetPsdByUserActivity");
                intent1.putExtra("userName", userInfo.getUserName());
                intent1.putExtra("userId",userInfo.getUserID());
                intent1.putExtra("phone", phoneString);
                startActivity(intent1);

                finish();

                break;
            case RESET_FAIL://提交数据失败
                disMissDialog();
                Toast_Util.ToastTisString(getApplicationContext(), "您输入的账号有误，请重新输入！");
                break;

        }
    }

    /**
     * Created when the field is initialized; every lookup result reaches handleMessage through it.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_findpsdbyuser);
        ViewUtils.inject(this);

        ((TextView) findViewById(R.id.title_tv)).setText("账号找回密码");

        psd_new_tv.addTextChangedListener(newPsdTextWatcher);

        // Starts disabled because the field starts empty; the text watcher enables it once text is
        // typed.
        commitReset.setEnabled(false);
    }

    @Override
    protected void loadData() {

    }

    @OnClick(R.id.back)
    private void back(View v)
    {
        // Back opens the phone verification screen again and closes this one, instead of simply
        // returning to the previous screen.
        Intent intent = new Intent(getApplicationContext(),PwdForgetVerifyTelActivity.class);
        startActivity(intent);
        finish();
    }
    @OnClick(R.id.findByTrueName)
    private void findByTrueName(View v)
    {
        Intent intent = new Intent(ForgetPsdByUserActivity.this, FindPsdByTrueNameActivity.class);
        // Passes the same phone on, so the real-name path can run its own phone match.
        intent.putExtra("phone", phoneString);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.commit_reset)
    private void commit(View v)
    {
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
            return;

        }

        // The input is trimmed, so whitespace-only input sends no request and shows no message.
        psdNewTx = psd_new_tv.getText().toString().trim();
        if (psdNewTx.length() > 0) {
            Loading("");
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserName", psdNewTx);
            // A JSONException thrown while parsing the reply closes the dialog and shows a
            // network-failure toast.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://edu-server.example//SunnyTask/Api/Account/GetUserByUserName", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG", "onSuccess:获取修改结果： " + responseInfo.result);
                    try {
                        analysis(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                    }

                }

                /**
                 * 解析返回的数据
                 * @param result
                 * @throws JSONException
                 */
                private void analysis(String result) throws JSONException {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if Success is missing or is not a boolean, which leads to
                    // the JSONException branch in onSuccess.
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    if (isSuccess) {
                        Gson gson = new Gson();
                        //解析data数据
                        userInfo = gson.fromJson(jsonObject.get("Data").toString(), UserBean.class);

                        if(userInfo == null)
                        {
                            Message msg = Message.obtain();
                            msg.what = RESET_FAIL;
                            handler.sendMessage(msg);
                            return;
                        }
                            // Example: if phoneString equals the account's phone, message 1 is
                            // sent; if the account has a different, non-null phone, RESET_FAIL is
                            // sent; if the account has no phone, no message is sent and a
                            // customer-service notice is shown instead.
                            if (phoneString != null && phoneString.equals(userInfo.getPhone())) {

                                //用户名和手机号一一对应
                                Message msg = Message.obtain();
                                msg.obj = userInfo;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                // Reached only after the phone match has failed, so a null
                                // phoneString with an account that has no phone also ends here,
                                // and the dialog is closed directly.
                                if(userInfo.getPhone() == null)
                                {
                                    disMissDialog();
                                    Toast_Util.ToastString(getApplicationContext(),"您的账号未绑定手机,请联系客服400-555-0100!");
                                    return;
                                }
                                Message msg = Message.obtain();
                                msg.what = RESET_FAIL;
                                handler.sendMessage(msg);
                            }
                        }
                     else {
                        //获取数据失败
                        Message msg = Message.obtain();
                        msg.what = RESET_FAIL;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("TAG", "onFailure: 修改失败失败");
                    // Same substring test as on the feedback screen: java.net messages are shown
                    // as a timeout, and anything else as a connection failure; both paths close
                    // the dialog.
                    if (s.contains("SocketTimeoutException") ||
                            s.contains("ConnectException")
                            || s.contains("UnKnownHostException")
                            || s.contains("java.net")
                            ) {
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                    } else {
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                    }

                }

            });
        }
    }

    private void Loading(String str) {
        dialog = new MyProgressDialog(ForgetPsdByUserActivity.this, str);
        dialog.show();
        // Non-cancelable, so the dialog stays open until one of the result paths calls
        // disMissDialog.
        dialog.setCancelable(false);

    }
    /**
     * 关闭等待框
     */
    private void disMissDialog() {
        // Does nothing when no dialog was created or it is already closed, so each failure path
        // can call it without checking first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
