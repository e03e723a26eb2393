/*
 * Fixes the startup order for every screen: onCreate first adds the activity to the
 * application-wide activities collection, then runs the three abstract hooks, so fields read in
 * initVariables are ready when initViews builds the layout, and loadData runs last. onDestroy
 * removes the activity before super.onDestroy, so the shared collection holds only screens not yet
 * destroyed. The status bar helpers change the window only on API levels that support each feature
 * and otherwise do nothing.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zalrino.sunnytask.application.MyApplication;

/**
 * 页面基类：依次调用 initVariables、initViews、loadData；打开的页面记在 MyApplication.activities，退出程序时逐个关闭
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the hooks run, so code inside them already finds this activity in the
		// shared collection.
		MyApplication.getInstance().activities.add(this);
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activities.remove(this);
		super.onDestroy();
	}

	/** 读取Intent等变量 */
	protected abstract void initVariables();

	/** 加载布局、初始化控件 */
	protected abstract void initViews(Bundle savedInstanceState);

	/** 请求数据 */
	protected abstract void loadData();

	/** 沉浸式状态栏 */
	protected void setStatusBar(boolean translucent) {
		if (translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** 状态栏颜色（颜色资源） */
	protected void setStatusBarColor(int colorRes) {
		setStatusBarColor2(getResources().getColor(colorRes));
	}

	/** 状态栏颜色（颜色值） */
	protected void setStatusBarColor2(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// setStatusBarColor shows no color unless the window draws the system bar backgrounds,
			// so this flag is set first.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	public static void Elog(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 对话框的确定、取消与设置回传 */
	public interface PostOrCanser {
		void Post();

		void Canser();

		void sendDate(Intent intent);
	}
}
