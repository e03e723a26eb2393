/*
 * Text helpers for question display, plus logout and application exit. isEmpty also treats the
 * literal text null as empty. The typeface setters choose fonts from MyApplication by question
 * model, and setTextSHPYFace turns inline <py> and <fs> markers into plain text with pinyin spans.
 * loginout clears the auto-login flag before its request, and it reports back through
 * MyHandlerCallBack whether or not the server replies.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.fragment.ImageFragment;

import android.os.Message;

/**
 * 字符串与登录状态的公共方法
 */
public class StringUtils {

	/** 退出登录成功的消息 */
	public static final int LOGINOUT_SUCCESS = 0x1;

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** 是否全是英文字母（空串为false） */
	public static boolean isLetter(String str) {
		// At least one letter is needed; digits, spaces and non-ASCII letters make it false.
		return str != null && str.matches("[a-zA-Z]+");
	}

	/** 拼音字体；text为null时只设字体 */
	public static void setTextPYFace(TextView textView, String text, String questionModel) {
		textView.setTypeface(MyApplication.getPinyinTypeface());
		if (text != null) {
			textView.setText(text);
		}
	}

	/** 语文、数学题（Y、S开头）用楷体，英语题用默认字体；text为null时只设字体 */
	public static void setTextSHFace(TextView textView, String text, String questionModel) {
		// Other models, null included, keep whatever typeface the view already has.
		if (isChineseModel(questionModel)) {
			textView.setTypeface(MyApplication.getSHTypeface());
		}
		if (text != null) {
			textView.setText(text);
		}
	}

	/**
	 * 同setTextSHFace，并处理题目标记：<py>拼音</py>用拼音字体显示，<fs>分数</fs>去掉标记显示
	 */
	public static void setTextSHPYFace(TextView textView, String text, String questionModel, Context context) {
		// Passing null text only sets the typeface; the text itself is handled below.
		setTextSHFace(textView, null, questionModel);
		if (text == null) {
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Fraction tags are stripped before the pinyin scan, so only their inner text remains.
		String rest = text.replace("<fs>", "").replace("</fs>", "");
		int start;
		// Example: "a<py>b</py>c" appends "a", then "b" with the pinyin span, and leaves "c" for
		// the final append.
		while ((start = rest.indexOf("<py>")) >= 0) {
			int end = rest.indexOf("</py>", start);
			// An unclosed <py> stops the scan; the rest, tag included, is appended as plain text.
			if (end < 0) {
				break;
			}
			builder.append(rest.substring(0, start));
			// The span starts after the text that came before the tag, so only the inner text gets
			// the pinyin face.
			int from = builder.length();
			builder.append(rest.substring(start + 4, end));
			Typeface pinyin = MyApplication.getPinyinTypeface();
			// Without a pinyin typeface, the inner text still shows in the view's own font.
			if (pinyin != null) {
				builder.setSpan(new FaceSpan(pinyin), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// 4 and 5 are the lengths of <py> and </py>.
			rest = rest.substring(end + 5);
		}
		builder.append(rest);
		textView.setText(builder);
	}

	/** 给一段文字换字体 */
	private static class FaceSpan extends MetricAffectingSpan {
		private final Typeface face;

		FaceSpan(Typeface face) {
			this.face = face;
		}

		/**
		 * The typeface is set for both drawing and measuring, so line widths are computed with the
		 * same font that is drawn.
		 */
		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setTypeface(face);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setTypeface(face);
		}
	}

	private static boolean isChineseModel(String questionModel) {
		return questionModel != null && (questionModel.startsWith("Y") || questionModel.startsWith("S"));
	}

	/** 在做题页上层显示可缩放的大图，返回键按标签"imageFragment"关闭 */
	public static void addImageFragment(String unitId, String imgUrl, TaskDetailActivity activity) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, ImageFragment.newInstance(unitId, imgUrl), "imageFragment");
		// commitAllowingStateLoss avoids an IllegalStateException after onSaveInstanceState, but
		// the added fragment may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 退出登录：通知服务器注销令牌，清除自动登录；activity 实现了 MyHandlerCallBack 时回调 LOGINOUT_SUCCESS
	 */
	public static void loginout(String tag, boolean isShowDialog, final Activity activity, String message) {
		// No dialog is made when none is requested or when there is no activity.
		final MyProgressDialog dialog = isShowDialog && activity != null ? new MyProgressDialog(activity, message) : null;
		if (dialog != null) {
			dialog.show();
		}
		RequestParams params = new RequestParams();
		// When a value is missing, String.valueOf sends the text null.
		params.addBodyParameter("UserID", String.valueOf(SharedPreferencesUtil.getUserID()));
		params.addBodyParameter("Token", String.valueOf(SharedPreferencesUtil.getToken()));
		// Cleared before the request, so the user is logged out locally even if the server call
		// fails.
		SharedPreferencesUtil.saveIsOutLogin(false);
		new HttpUtils(15000).send(HttpRequest.HttpMethod.POST,
				"http://api.example//SunnyTask/Api/Account/Logout", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure takes the same path as success, so the activity is always told
						// that logout has finished.
						finish();
					}

					private void finish() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// handleMessage is called directly with a fresh Message; an activity that
						// does not implement the interface gets no notice.
						if (activity instanceof MyHandlerCallBack) {
							Message msg = Message.obtain();
							msg.what = LOGINOUT_SUCCESS;
							((MyHandlerCallBack) activity).handleMessage(msg);
						}
					}
				});
	}

	/** 关闭所有页面 */
	public static void exitApplication() {
		MyApplication app = MyApplication.getInstance();
		// Finishes every tracked activity, then empties the list so no finished activity stays
		// referenced.
		for (Activity activity : app.activities) {
			activity.finish();
		}
		app.activities.clear();
	}
}
