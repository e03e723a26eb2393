/*
 * Shows the signed-in user's stored account details and routes taps to the screens that change
 * them. initVariables prepares SharedPreferencesUtil. initViews sets the layout and then injects
 * the annotated views and click handlers. loadData copies the saved user name, real name, grade,
 * password and phone into those views. The password and phone taps open their edit screens, and
 * the follow-us entry opens only when a network connection is present.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * description：个人信息与账号设置
 */
public class UserManageActivity extends BaseActivity {

    @ViewInject(R.id.user_name_tv)//用户名
    TextView user_name;

    @ViewInject(R.id.user_true_name_tv)//真实姓名
    TextView user_true_name;

    @ViewInject(R.id.user_stage)//年级
    TextView user_stage;

    @ViewInject(R.id.user_psd_tv)//密码
    TextView user_psd;

    @ViewInject(R.id.user_phone_tv)//手机号
    TextView user_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Prepares the preferences that every getter in loadData reads, so it has to run before
        // loadData.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_user_manage);
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("账号管理");
        // Injection comes after setContentView so the annotated ids resolve against this layout;
        // the fields stay null until this call.
        ViewUtils.inject(this);
    }

    @Override
    protected void loadData() {
        // Needs the fields injected in initViews to be non-null; each value is read fresh from
        // preferences on every call.
        user_name.setText(SharedPreferencesUtil.getUserName());
        user_true_name.setText(SharedPreferencesUtil.getTrueName());
        user_stage.setText(SharedPreferencesUtil.getUserStage());
        user_psd.setText(SharedPreferencesUtil.getPassWord());
        user_phone.setText(SharedPreferencesUtil.getSecurityPhone());
    }

    @OnClick(R.id.back_btn)
    private void back(View v){
        finish();
    }


    /**
     * Bound to R.id.user_psd rather than the user_psd_tv text view, so the tap target is a
     * separate view from the one showing the value.
     */
    @OnClick(R.id.user_psd)
    private void userPsd(View v){
        Intent intent = new Intent(UserManageActivity.this, ResetPsdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_phone)
    private void intoSetTel(View v){
        Intent intent = new Intent(UserManageActivity.this, CompleteUserInfoActivity.class);
        intent.putExtra("tag", "reSetTel");
        startActivity(intent);
    }

    @OnClick(R.id.concern_me)
    private void intoWeixin(View v){
        // Without a connection only a toast is shown and no screen is started.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastString(getApplicationContext(),getResources().getString(R.string.str_network_inavailable));
        } else {
            Intent intent = new Intent(UserManageActivity.this, ConcernMeActivity.class);
            intent.putExtra("tag", "reSetTel");
            startActivity(intent);
        }
    }



}
