/*
 * Shows a name-and-password login form tied to a chosen school, posts the credentials to a
 * login-by-true-name endpoint and sends the student on to the next screen when login succeeds.
 * onCreate wires the views, prefills saved credentials and sets the click handlers, and onResume
 * fills school and schoolID from the launching intent's extras or from saved preferences. The
 * login button checks the network and validate() before login(), whose HTTP callback parses the
 * reply through getresLogin and getLoginGson. Each outcome is posted as a Message code to mHandler
 * and handled in handleMessage: -1 shows an error toast, 1 saves the session and opens the next
 * screen, and 3 only closes the progress dialog.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.ExampleUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginTruthActivityDetails extends BaseActivity implements MyHandlerCallBack {
    private static final String TAG = "LoginTruthActivityDetails";

    private EditText login_account_et, password_et;
    private LinearLayout back_iv;
    private Button btn_login;
    private TextView mTitle;
    private MyProgressDialog dialog;
    private TextView school_tv;
    /**
     * school and schoolID are set in onResume; schoolID becomes the SchoolID body field, and on
     * success case 1 saves both to preferences.
     */
    private String school;
    private String schoolID;
    /**
     * Holds the "outlog" extra. When it equals "outlog", onResume ignores the intent extras and
     * reads the school from preferences, and the back button reopens LoginTruthActivity with the
     * same extra.
     */
    private String tagString;
    /**
     * Latest text of each field, captured in onTextChanged; both watchers read the pair to colour
     * the login button, and each stays null until its field first changes.
     */
    private CharSequence psdEditTemString;
    private CharSequence nameEditTemString;
    /**
     * Parsed from the reply's Data field in getLoginGson and read by userPerfert; it is null until
     * a login succeeds.
     */
    private UserBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.s_activity_login_truth_details);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mTitle.setText(getResources().getString(R.string.loging_truth_title));
        back_iv = (LinearLayout) findViewById(R.id.back_iv);
        back_iv.setVisibility(View.VISIBLE);
        login_account_et = (EditText) findViewById(R.id.et_account);
        password_et = (EditText) findViewById(R.id.et_password);
        // The watchers are attached before the fields are prefilled below, so those setText calls
        // fire them and the button turns blue when both saved values are non-empty.
        password_et.addTextChangedListener(psdTextWatcher);
        login_account_et.addTextChangedListener(userTextWatcher);
        school_tv = (TextView) findViewById(R.id.login_d_school_tv);
        btn_login = (Button) findViewById(R.id.btn_login);
        tagString = getIntent().getStringExtra("outlog");
        // Prefill runs only when both a user name and a password are stored, but the account field
        // is filled with the stored true name, not the user name.
        if (SharedPreferencesUtil.getUserName() != null && SharedPreferencesUtil.getPassWord() != null) {
            login_account_et.setText(SharedPreferencesUtil.getTrueName());
            password_et.setText(SharedPreferencesUtil.getPassWord());
        }
        findViewById(R.id.forget_psd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginTruthActivityDetails.this,
                        PwdForgetVerifyTelActivity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "try to login");
                // The network check comes first, so no dialog or request starts while offline;
                // validate() then gates the request.
                if (NetWorkHelper.IsHaveInternet(getApplicationContext())) {
                    if (validate()) {
                        // login() reads both fields again for the request body; the password
                        // argument is passed on to getLoginGson to be saved with the profile.
                        login(login_account_et.getText().toString(), password_et.getText().toString());
                    }
                } else {
                    Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
                }
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the "outlog" tag, back reopens LoginTruthActivity carrying the same tag;
                // otherwise it reopens it plainly only if the saved login type is "trueNameLogin".
                // In every case this screen then finishes.
                if (tagString != null && tagString.equals("outlog")) {
                    Intent intent = new Intent(getApplicationContext(), LoginTruthActivity.class);
                    intent.putExtra("outlog", "outlog");
                    startActivity(intent);
                } else if ("trueNameLogin".equals(SharedPreferencesUtil.getLoginType())) {
                    Intent intent = new Intent(getApplicationContext(), LoginTruthActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: opened with extras s="X" and id="7" and no "outlog" tag, school_tv shows X and
        // schoolID becomes "7". A null or empty school leaves school_tv unchanged, but schoolID is
        // still assigned, possibly to null.
        if (getIntent().getExtras() != null) {
            if (tagString != null && tagString.equals("outlog")) {
                school = SharedPreferencesUtil.getTrueNameSchoolSchoolName();
                if (school != null && !school.equals("")) {
                    school_tv.setText(school);
                }
                schoolID = SharedPreferencesUtil.getTrueNameSchoolSchoolID();
            } else {
                school = getIntent().getExtras().getString("s");
                if (school != null && !school.equals("")) {
                    school_tv.setText(school);
                }
                schoolID = getIntent().getExtras().getString("id");
            }
        } else {
            school = SharedPreferencesUtil.getTrueNameSchoolSchoolName();
            if (school != null && !school.equals("")) {
                school_tv.setText(school);
            }
            schoolID = SharedPreferencesUtil.getTrueNameSchoolSchoolID();
        }
    }

    /**
     * MyHandler takes this activity as its MyHandlerCallBack, so every result code posted to it
     * comes back through handleMessage.
     */
    MyHandler mHandler = new MyHandler(this);

    private void login(String userName, String userPsd) {
        Log.i("MainActivity", "login in start!");
        final String name = login_account_et.getText().toString();
        final String password = password_et.getText().toString();
        Log.i("MainActivity", "获取了账号密码");
        // This shows the progress dialog. Every outcome must reach disMissDialog through message
        // -1, 1 or 3, or the non-cancelable dialog stays up.
        Loading();
        RequestParams params = new RequestParams();
        params.addBodyParameter("AppID", "YOUR_APP_ID");
        params.addBodyParameter("SchoolID", schoolID);
        params.addBodyParameter("TrueName", name);
        params.addBodyParameter("Password", password);
        Log.i("MainActivity", "获取请求体");
        HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
        Log.i("MainActivity", "获取HttpUtils对象");
        http.send(HttpRequest.HttpMethod.POST, "https://api.example//SunnyTask/Api/Account/LoginByTrueName", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // onSuccess only passes on the raw body. Parsing, the success or error
                        // toast and closing the dialog all happen through messages sent from
                        // getresLogin and getLoginGson.
                        getLoginGson(responseInfo.result, userPsd);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Message 3 closes the dialog. The toast is then chosen from the failure
                        // text: timeout, connect, unknown-host or any "java.net" text gives the
                        // network toast, and any other text gives the wrong-name-or-password
                        // toast.
                        mHandler.sendEmptyMessage(3);
                        if (s.contains("SocketTimeoutException")
                                || s.contains("ConnectException")
                                || s.contains("UnKnownHostException")
                                || s.contains("java.net")) {
                            Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                        } else {
                            Toast_Util.ToastTisString(getApplicationContext(), "姓名或密码错误");
                        }
                    }
                });
    }

    /**
     * Goes on only when getresLogin returns true, since that method has already posted -1 for a
     * failed or unreadable reply. It maps Data to a UserBean, posts 1, then saves the profile with
     * psd.
     */
    public void getLoginGson(String result, String psd) {

        if (getresLogin(result)) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                userInfo = gson.fromJson(jsonObject
                        .getString("Data"), UserBean.class);
                // userInfo is assigned before message 1 is posted, so userPerfert in handleMessage
                // sees the new profile.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                QuestionUtil.SaveUserInfon(userInfo, psd);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error","登录失败");
                mHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Returns true only when the reply parses and its Success flag is true. Success false posts -1
     * with the server's Message text. A parse error or missing key closes the dialog here and
     * posts -1 with the generic text; the later dismiss in case -1 does nothing because
     * disMissDialog checks first.
     */
    private boolean getresLogin(String result) {
        boolean b = false;

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("Success")) {
                b = true;
            } else {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error",jsonObject.getString("Message").toString());
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            disMissDialog();
            Message msg = new Message();
            msg.what = -1;
            msg.getData().putString("error","登录失败");
            mHandler.sendMessage(msg);
        }

        return b;
    }

    /**
     * Checks in order: empty account, empty password, password under six characters. The first
     * failure focuses that field, shows its toast and returns false; for example "abc12" has
     * length 5 and fails the third check.
     */
    private Boolean validate() {

        String login_account = login_account_et.getText().toString();
        String password = password_et.getText().toString();

        Boolean b;

        if (login_account.equals("") || login_account.length() == 0) {
            login_account_et.setFocusable(true);
            login_account_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(), R.string.login_truth_input_username);
            b = false;
        } else if (password.equals("") || password.length() == 0) {
            password_et.setFocusable(true);
            password_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(), R.string.input_password);
            b = false;
        } else if (password.length() < 6) {
            password_et.setFocusable(true);
            password_et.requestFocus();
            Toast_Util.ToastString(getApplicationContext(),
                    R.string.password_length);
            b = false;
        } else {
            b = true;
        }
        return b;
    }

    TextWatcher psdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            psdEditTemString = arg0;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Blue only when both captured texts are non-empty, gray otherwise. Both watchers use
            // the same test, so an edit to either field recomputes the colour.
            if (psdEditTemString != null && nameEditTemString != null &&
                    psdEditTemString.length() > 0 && nameEditTemString.length() > 0) {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
            } else {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
            }
        }
    };
    TextWatcher userTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            nameEditTemString = arg0;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (psdEditTemString != null && nameEditTemString != null &&
                    psdEditTemString.length() > 0 && nameEditTemString.length() > 0) {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
            } else {
                btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
            }
        }
    };
    /**
     * A new dialog is created only while none is held, so a repeat tap during a request does not
     * stack dialogs; being non-cancelable, the back key cannot close it.
     */
    private void Loading() {

        if (dialog == null) {
            dialog = new MyProgressDialog(this, "登录中...");
            dialog.show();
            dialog.setCancelable(false);
        }

    }
    /**
     * The field is cleared only if the dialog was showing; a held but hidden dialog stays in the
     * field, and Loading will not create a new one while it is there.
     */
    private void disMissDialog() {

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The error text is passed through QuestionUtil.textHandle and shown as a short
            // centered toast after the dialog closes.
            case -1:
                disMissDialog();
                String error = msg.getData().getString("error");
                Toast toast = Toast.makeText(getApplicationContext(), QuestionUtil.textHandle(getApplicationContext(),error), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case 1:
                // Registers the alias from the stored class ID and saves the login type and the
                // school pair, so the next onResume without extras can restore the school from
                // preferences.
                ExampleUtil.setAlias(getApplicationContext(), SharedPreferencesUtil.getClassID());
                SharedPreferencesUtil.saveLoginType("trueNameLogin");
                SharedPreferencesUtil.saveTrueNameSchoolPreferences(school, schoolID);
                Log.e("登录成功","登录成功=");
                if (userPerfert()) {
                    startActivity(new Intent(this,MainActivity.class));
                }else {
                    Intent intent = new Intent(this,CompleteUserInfoActivity.class);
                    intent.putExtra("tag","CompleteUserInfo");
                    startActivity(intent);
                }
                disMissDialog();
                finish();
                break;
            // 2 does the same routing, and it also records an analytics event.
            case 2:
                SharedPreferencesUtil.saveLoginType("trueNameLogin");
                if (userPerfert()) {
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    startActivity(intent);
                    disMissDialog();
                } else {
                    Intent intent = new Intent(this,CompleteUserInfoActivity.class);
                    intent.putExtra("tag","CompleteUserInfo");
                    startActivity(intent);
                }
                finish();
                MobclickAgent.onEvent(getApplicationContext(), "student_truename_login");
                break;
            // Only closes the dialog, because onFailure shows its own toast.
            case 3:
                disMissDialog();
                break;

        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * True when the profile's security phone is non-null and non-empty; an empty phone routes to
     * CompleteUserInfoActivity with the "CompleteUserInfo" tag. This needs userInfo, which is set
     * only after a successful parse.
     */
    private boolean userPerfert() {
        return userInfo.getSecurityPhone() != null && !userInfo.getSecurityPhone().equals("");
    }
}
