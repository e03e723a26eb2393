/*
 * A modal dialog that cannot be cancelled and shows a GIF view inflated from the gif_synchronous
 * layout. After construction, setListener passes the default loading drawable and the caller's
 * AnimationListener to that view's setLoadingGifIn.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.king.sunnytaskstu.R;

import pl.droidsonroids.gif.AnimationListener;

import xl.kings.gif.ExtGifImageView;

public class MyGifLoadingDilog extends Dialog {
	ExtGifImageView loadingGifImageView;
	private int defaultReid=R.drawable.gif_synchronous_loading;
	public MyGifLoadingDilog(Activity context) {
        //这里采用自己定义的style
        super(context,R.style.CustomProgressDialog);
        if(context!=null){
        	this.setCancelable(false);
        	// The layout is inflated through the application context, while the dialog itself is
        	// bound to the activity passed to super.
        	Context con= context.getApplicationContext();
        	LayoutInflater mUpdataInflater= LayoutInflater.from(con);
	        View viewMyLoadingDilog=mUpdataInflater.inflate(R.layout.gif_synchronous, null,false);
	        loadingGifImageView =(ExtGifImageView) viewMyLoadingDilog.findViewById(R.id.gif_synchronous_loading);
	        setContentView(viewMyLoadingDilog);
        }
    }
	
	/**
	 * The view is only looked up when a non-null activity was given, so this relies on that
	 * constructor path having run.
	 */
	public void setListener(AnimationListener myAnimationListener){
		loadingGifImageView.setLoadingGifIn(defaultReid, myAnimationListener);
	}
}
