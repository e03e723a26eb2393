/*
 * Delivers messages on the main looper to a MyHandlerCallBack that is held only weakly. The
 * handler therefore does not keep the callback alive, and once the callback is collected, messages
 * are silently dropped.
 */
package com.zalrino.sunnytask.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrino.sunnytask.callback.MyHandlerCallBack;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，把消息转给回调，只弱引用回调以免泄漏页面
 */
public class MyHandler extends Handler {

	private WeakReference<MyHandlerCallBack> callBack;

	public MyHandler() {
		super(Looper.getMainLooper());
	}

	public MyHandler(MyHandlerCallBack callBack) {
		this();
		this.callBack = new WeakReference<MyHandlerCallBack>(callBack);
	}

	@Override
	public void handleMessage(Message msg) {
		// With the no-argument constructor, callBack stays null and every message is ignored.
		MyHandlerCallBack cb = callBack == null ? null : callBack.get();
		if (cb != null) {
			cb.handleMessage(msg);
		}
	}
}
