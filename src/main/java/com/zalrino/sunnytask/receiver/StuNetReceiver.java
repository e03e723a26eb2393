/*
 * Shows a message once each time connectivity goes from connected to disconnected; the message
 * adds a note about saving locally when type is "StuDoWork".
 */
package com.zalrino.sunnytask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.Toast_Util;

/**
 * 做题页的网络变化提示：断网时提示，做作业时说明答案先存在本地
 */
public class StuNetReceiver extends BroadcastReceiver {

	private final String type;
	/** 第一次（注册时）的广播只记下状态 */
	private Boolean lastConnected;

	public StuNetReceiver(Context context, String type, Handler handler) {
		this.type = type;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetWorkHelper.IsHaveInternet(context);
		// Null on the first broadcast, so no message then; repeated disconnected broadcasts and
		// reconnects stay silent.
		if (lastConnected != null && lastConnected && !connected) {
			if ("StuDoWork".equals(type)) {
				Toast_Util.ToastString(context, "网络已断开，答案会先保存在本地");
			} else {
				Toast_Util.ToastString(context, "网络已断开");
			}
		}
		lastConnected = connected;
	}
}
