/*
 * Builds a no-title dialog in code with a title, an instruction text and one button. The text is
 * the given message, or the built-in reading steps when that is null or empty. The button
 * dismisses the dialog first and then reports TYPE_CLOSE with tag 0 to the listener, if one was
 * given.
 */
package com.zalrino.sunnytask.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟读题（M1、M2、M37）的操作说明对话框，点“我知道了”关闭并回调 getText(TYPE_CLOSE, 0)
 */
public class HelpDialog extends Dialog {

    /**
     * The only type this dialog reports; the second argument of getText is always 0 here.
     */
    public static final int TYPE_CLOSE = 0;

    private static final String HELP_TEXT = "1. 点击“原音”按钮，先听一遍标准读音；\n"
            + "2. 点击录音按钮，跟着读，倒计时结束自动评分；\n"
            + "3. 每题要跟读规定的遍数，60分及以上为合格，取最高分提交。";

    public interface DialogListener {
        void getText(int type, int Tag);
    }

    private final DialogListener listener;
    private final String message;

    /**
     * message 为空时显示默认的跟读说明
     */
    public HelpDialog(Context context, DialogListener listener, int theme, String message) {
        // listener may be null; then the button only closes the dialog.
        super(context, theme);
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. density 3 gives 60; the message uses half of it (10 dp) above and
        // below.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("跟读说明");
        title.setTextSize(18);
        title.setTextColor(Color.rgb(48, 57, 55));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView content = new TextView(context);
        content.setText(TextUtils.isEmpty(message) ? HELP_TEXT : message);
        content.setTextSize(15);
        content.setTextColor(Color.rgb(92, 92, 92));
        content.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(content);

        Button ok = new Button(context);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.getText(TYPE_CLOSE, 0);
                }
            }
        });
        root.addView(ok);

        setContentView(root);
    }
}
