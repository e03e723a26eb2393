/*
 * Shows a settings dialog whose toggle starts from MyApplication's isClear flag and reports each
 * change to the caller, and whose close icon notifies the caller before closing. The caller builds
 * it with a PostOrCanser callback and then calls showDialog. showDialog sizes the content from the
 * screen metrics, wires the views through initView and places the window through windowDeploy
 * before showing it.
 */
package com.zalrino.sunnytask.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.BaseActivity;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.utils.Configure;

/**
 * 设置页提示框
 */
public class SettingDialog extends Dialog implements View.OnClickListener {
    private BaseActivity.PostOrCanser postOrCanser;
    private Context context;
    private TextView canser;
    private TextView sure;
    private TextView tv_title;
    private ToggleButton toggleButton;
    private String content;
    private ImageView img_cancle;
    private int type = 0;

    /**
     * The context is later passed to Configure.init as an Activity, so it must be an Activity.
     */
    public SettingDialog(Context context, BaseActivity.PostOrCanser pCanser, String toast) {
        super(context, R.style.MyDialog);
        this.context = context;
        postOrCanser = pCanser;
        content = toast;
    }

    /**
     * 展示
     */
    public void showDialog(int x, int y) {
        // Configure.init needs an Activity, so a non-Activity context throws ClassCastException
        // here.
        Configure.init((Activity) context);
        View view = View.inflate(context, R.layout.dialog_setting_layout, null);
        // The width is 80% of the screen width and the height two thirds of that, using integer
        // division; a 1080-pixel-wide screen gives 864 by 576.
        int width = Configure.screenWidth * 8 / 10;
        int screenHeight = Configure.screenHeight;
        type = x;
        // The content view must be set before initView, because findViewById searches it.
        setContentView(view, new ViewGroup.LayoutParams(width, width * 2 / 3));
        initView();
        // Zero offsets leave the window at its default gravity position.
        windowDeploy(0, 0);
        setCanceledOnTouchOutside(true);
        show();// 显示对话框
    }

    /**
     * 显示的动画效果
     */
    public void windowDeploy(int x, int y) {
        Window window = getWindow(); // 得到对话框的窗口．
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.vifrification); // 设置对话框背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 设置x坐标
        wl.y = y; // 设置y坐标
        window.setAttributes(wl);
    }

    @SuppressLint("CutPasteId")
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        toggleButton = (ToggleButton) findViewById(R.id.mTogBtn);
        // The box is only ever checked here, never cleared. The listener is attached afterwards,
        // so this initial state sends no event.
        if (MyApplication.getInstance().isClear()) {
            toggleButton.setChecked(true);
        }
        toggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent();
                boolean type;
                if (isChecked) {
                    type = true;
                } else {
                    type = false;
                }
                // The new state goes to the caller as the boolean extra "type", and the dialog
                // stays open.
                intent.putExtra("type", type);
                postOrCanser.sendDate(intent);
            }
        });
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Either cancel id calls Canser and closes, btn_post calls Post and closes, and any
            // other id just closes.
            case R.id.img_cancle:
            case R.id.btn_cancle:
                postOrCanser.Canser();
                dismiss();
                break;
            case R.id.btn_post:
                postOrCanser.Post();
                dismiss();
                break;
            default:
                dismiss();
        }
    }
}
