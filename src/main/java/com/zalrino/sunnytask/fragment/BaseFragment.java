/*
 * A base Fragment that gives subclasses an empty click handler, a status bar height lookup, an
 * error-log shortcut and a callback type for showing or hiding bottom navigation.
 */
package com.zalrino.sunnytask.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

/**
 * 碎片基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Empty so subclasses can register this as a listener and override only when needed.
	 */
	@Override
	public void onClick(View v) {
	}

	/** 状态栏高度，用来给沉浸式标题留出位置 */
	public int getStatusBarHeight() {
		// Looks up the system dimension by name at runtime, because it is not a public constant.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the resource is missing, so callers add no padding rather than fail.
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public void Elog(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 通知宿主页面显示或隐藏底部导航 */
	public interface visibListener {
		/**
		 * Takes true to show and false to hide, as the name of the parameter suggests.
		 */
		void setVisib(boolean status);
	}
}
