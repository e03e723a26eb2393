/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard is
 * open, and restores full height when it closes. init attaches a global-layout listener to the
 * first child of android.R.id.content. Every layout pass then calls resize, which compares the
 * visible frame with the root view height.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把页面内容的高度缩到可见区域，网页输入框不被键盘挡住
 */
public class KeyBoardListener {

	private final Activity activity;
	private View content;
	/**
	 * Visible height seen on the previous pass; it is 0 until the first resize.
	 */
	private int lastHeight;
	private FrameLayout.LayoutParams params;

	private KeyBoardListener(Activity activity) {
		this.activity = activity;
	}

	public static KeyBoardListener getInstance(Activity activity) {
		return new KeyBoardListener(activity);
	}

	/** 在 setContentView 之后调用 */
	public void init() {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		if (content == null) {
			return;
		}
		params = (FrameLayout.LayoutParams) content.getLayoutParams();
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect rect = new Rect();
		content.getWindowVisibleDisplayFrame(rect);
		int visible = rect.bottom - rect.top;
		// Skipping an unchanged height stops the requestLayout below from triggering endless
		// layout passes.
		if (visible <= 0 || visible == lastHeight) {
			return;
		}
		int full = content.getRootView().getHeight();
		// 可见区域比整屏少四分之一以上，认为键盘已弹出
		if (full - visible > full / 4) {
			// Example: full 1920 and visible 1100 differ by 820, which is more than 480, so the
			// height becomes 1100.
			params.height = visible;
		} else {
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		content.requestLayout();
		lastHeight = visible;
	}
}
