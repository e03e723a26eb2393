/*
 * A Dialog subclass for loading indicators. The two constructors that use the CustomProgressDialog
 * style inflate their own layout and make the dialog non-cancelable. The remaining constructor
 * leaves the content and the cancel behaviour to the caller.
 */
package com.zalrino.sunnytask.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;

public class MyProgressDialog extends Dialog {
    public Context context = null;


    /**
     * Uses the platform default dialog theme and sets no content view, so the caller supplies one;
     * whether it can be cancelled follows cancelable, with cancels reported to cancelListener.
     */
    public MyProgressDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public MyProgressDialog(Context context,
                            String msg) {
        super(context, R.style.CustomProgressDialog);
        if (context != null) {
            this.context = context;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // The temporary LinearLayout is passed only so the root's layout parameters are
            // resolved; attachToRoot is false, so the view is not added to it.
            View v = mInflater.inflate(R.layout.load, new LinearLayout(context),
                    false);
            // A null or empty msg leaves whatever text the layout already gives tv_msg.
            if (!TextUtils.isEmpty(msg)) {
                TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
                tv_msg.setText(msg);
            }
            ImageView img_loading = (ImageView) v.findViewById(R.id.img_load);
            // The cast requires R.anim.refresh to define a rotate animation, otherwise loading
            // throws ClassCastException.
            RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
                    .loadAnimation(context, R.anim.refresh);
            img_loading.setAnimation(rotateAnimation);
            setContentView(v);
            setCancelable(false);
        }
    }

    /**
     * Inflates R.layout.dialog_load with no parent, sets no message and starts no animation here.
     */
    public MyProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_load, null);
        setContentView(v);
        setCancelable(false);
    }

}
