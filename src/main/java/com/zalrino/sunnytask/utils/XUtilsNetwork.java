/*
 * Sends GET and form-POST requests through xUtils3 and adapts the library callback to
 * NetworkCallBack. A success passes on the response string, and an error passes on the exception's
 * toString text. Cancel and finish events are dropped, so the caller hears nothing in those cases.
 */
package com.zalrino.sunnytask.utils;

import com.zalrino.sunnytask.callback.NetworkCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils3 的简单 GET / POST（表单），结果以字符串回调到主线程
 */
public class XUtilsNetwork {

	public static void doGetRequest(String url, NetworkCallBack<String> callBack) {
		x.http().get(new RequestParams(url), new StringCallback(callBack));
	}

	public static void doPostRequest(String url, Map<String, Object> map, NetworkCallBack<String> callBack) {
		RequestParams params = new RequestParams(url);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every value is turned into text with String.valueOf, so a null value is sent as the
			// text null; the map itself must not be null.
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		x.http().post(params, new StringCallback(callBack));
	}

	private static class StringCallback implements Callback.CommonCallback<String> {
		private final NetworkCallBack<String> callBack;

		StringCallback(NetworkCallBack<String> callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onSuccess(String result) {
			callBack.onSuccess(result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// The caller gets only text, so it cannot see the exception type or cause beyond what
			// toString prints.
			callBack.onFailure(ex.toString());
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}
}
