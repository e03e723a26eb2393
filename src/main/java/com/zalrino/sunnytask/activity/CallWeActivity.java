/*
 * Contact screen: two fixed numbers are shown, and tapping one opens the system dialer with the
 * number filled in rather than placing the call. The back icon finishes the activity;
 * initVariables and loadData are empty because nothing is read or fetched.
 */
package com.zalrino.sunnytask.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.utils.Toast_Util;

/**
 * 联系客服：显示客服电话，点击号码打开拨号界面。
 */
public class CallWeActivity extends BaseActivity {

    private static final String PHONE1 = "400-000-0000";
    private static final String PHONE2 = "400-555-0100";

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_callwe);
        ((TextView) findViewById(R.id.title_tv)).setText("联系客服");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setPhone((TextView) findViewById(R.id.tv_phone1), PHONE1);
        setPhone((TextView) findViewById(R.id.tv_phone2), PHONE2);
    }

    private void setPhone(TextView tv, final String phone) {
        tv.setText(phone);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hyphens are removed for the tel: URI, e.g. 400-000-0000 becomes tel:4000000000.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "")));
                // Without an app that handles ACTION_DIAL, startActivity throws
                // ActivityNotFoundException; the toast then shows the number with hyphens for
                // manual dialing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast_Util.ToastString(CallWeActivity.this, "无法拨打电话，请手动拨打" + phone);
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }
}
