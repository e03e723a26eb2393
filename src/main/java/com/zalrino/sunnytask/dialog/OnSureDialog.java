/*
 * Shows a yes/no prompt sized to the screen and passes the user's choice to a PostOrCanser
 * callback. The dialog is built when showDialog runs, not in the constructor, so the text and
 * buttons exist only after that call. Either button runs its callback and then closes the dialog.
 */
package com.zalrino.sunnytask.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.BaseActivity;
import com.zalrino.sunnytask.utils.Configure;

/**
 * 确认提示框：确定回调 Post，取消回调 Canser
 */
public class OnSureDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, because onClick calls it without checking.
     */
    private BaseActivity.PostOrCanser postOrCanser;
    /**
     * Must be an Activity, because showDialog casts it before measuring the screen.
     */
    private Context context;
    private String content;

    public OnSureDialog(Context context, BaseActivity.PostOrCanser pCanser, String toast) {
        // Applies the app's dialog theme to the window.
        super(context, R.style.MyDialog);
        this.context = context;
        postOrCanser = pCanser;
        content = toast;
    }

    /**
     * 展示，x、y 为窗口偏移
     */
    public void showDialog(int x, int y) {
        // Fills Configure.screenWidth, which the width below uses; a non-Activity context throws
        // ClassCastException here.
        Configure.init((Activity) context);
        // The layout is inflated on each call, so calling showDialog again replaces the content
        // and re-binds the buttons.
        View view = View.inflate(context, R.layout.dlg_on_sure, null);
        // 宽为屏幕的八成
        setContentView(view, new ViewGroup.LayoutParams(Configure.screenWidth * 8 / 10,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) findViewById(R.id.dlg_sure_content)).setText(content);
        // Both buttons share this listener; onClick tells them apart by view ID.
        findViewById(R.id.dlg_sure_cancel).setOnClickListener(this);
        findViewById(R.id.dlg_sure_ok).setOnClickListener(this);
        // The offsets are set after the content because the window already exists; Android reads x
        // and y relative to the window's gravity.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = x;
        wl.y = y;
        getWindow().setAttributes(wl);
        // Dismissing by touching outside closes the dialog without calling Post or Canser, so
        // callers get no callback in that case.
        setCanceledOnTouchOutside(true);
        show();
    }

    @Override
    public void onClick(View view) {
        // Any click that is not the OK button, which here can only be cancel, runs Canser.
        if (view.getId() == R.id.dlg_sure_ok) {
            postOrCanser.Post();
        } else {
            postOrCanser.Canser();
        }
        // Runs after either callback, so a callback that opens another dialog does so while this
        // one is still showing.
        dismiss();
    }
}
