/*
 * Runs the forgotten-password flow in which the user proves they own a phone number before
 * choosing a new password. Tapping the get-code button checks the number locally, then posts it to
 * the send-code endpoint. On success, a background countdown thread starts and re-enables the
 * button when it finishes. Tapping commit posts the phone and code; the returned user record sends
 * the user to a different screen depending on how many accounts the number is bound to. Network
 * callbacks and the countdown thread report back through `handler` with integer `what` codes, and
 * `handleMessage` performs every resulting UI change.
 */
package com.zalrino.sunnytask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 *
 */
public class PwdForgetVerifyTelActivity extends BaseActivity implements
		MyHandlerCallBack {
	private final String TAG = "ResetTelActivity";
	@ViewInject(R.id.title_tv)
	TextView tvtitle;
	@ViewInject(R.id.edt_tel)
	EditText userTel;
	@ViewInject(R.id.edt_validate)
	EditText validateNum;
	@ViewInject(R.id.validate_get)
	Button sendVerfi;
	@ViewInject(R.id.btn_set_tel)
	Button commit;
	@ViewInject(R.id.btn_jumpthis)
	Button mBtbJump;
	/**
	 * Holds the last text seen by each field's watcher; both must be non-empty for commit to be
	 * enabled.
	 */
	private CharSequence telTemString;
	private CharSequence ValidaeTemString;
	/**
	 * Set true only when the send-code response reports Success, and cleared on any send failure
	 * or when the countdown expires; commit refuses to post while it is false.
	 */
	private boolean isSend;
	private MyProgressDialog dialog;
	private String tag;
	private mThread mt;
	private MyHandler handler = new MyHandler(this);
	/**
	 * Volatile because the countdown thread polls it in its loop while `handleMessage` sets it.
	 * Setting it false stops the loop at its next check.
	 */
	private volatile boolean istime = true;
	/**
	 * Seconds left in the resend countdown. The countdown thread decrements it, and case -1 resets
	 * it to 60.
	 */
	private int mtime = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		SharedPreferencesUtil.initPreferences(getApplicationContext());
		// Stored here because `initViews` reads `tag` to choose the commit label, so this must
		// already have run.
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_resettel);
		((TextView)findViewById(R.id.title_tv)).setText("找回密码");
		// Binds the `@ViewInject` fields and `@OnClick` methods, so it has to follow
		// `setContentView`, and the watchers below can only be attached after it.
		ViewUtils.inject(this);
		userTel.addTextChangedListener(telTetxTextWatcher);
		validateNum.addTextChangedListener(ValiTetxTextWatcher);
		commit.setEnabled(false);
		// A "reSetTel" tag relabels commit; any other tag, or none, hides the jump button instead.
		if (tag != null && tag.equals("reSetTel")) {
			commit.setText("确定");
		} else {
			mBtbJump.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {

	}

	@OnClick(R.id.toolbar_title_left)
	private void back(View v) {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.putExtra("outlog", "outlog");
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.btn_set_tel)
	private void commit(View v) {
		// Three checks run in order: at least four code characters, then a code must have been
		// sent successfully, and only then is the request posted.
		if (validateNum.getText().toString().length() < 4) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入4位验证码");
		} else {
			if (!isSend) {
				Toast_Util.ToastTisString(getApplicationContext(),
						"请点击发送验证码重新发送");
			} else {
				Loading("");
				String verifyCode = validateNum.getText().toString();
				HttpUtils httpUtils = MyHttpUtils
						.getInstence(getApplicationContext());
				RequestParams params = new RequestParams();
				params.addBodyParameter("AppID", "YOUR_APP_ID");
				params.addBodyParameter("VerifyCode", verifyCode);
				params.addBodyParameter("Phone", userTel.getText().toString()
						.trim());

				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://api.service.example//SunnyTask/Api/Account/VerifyAndGetUser",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								Log.e(TAG, "请求数据返回:" + response.result);
								try {
									JSONObject json = new JSONObject(
											response.result);
									// A parse error here, such as a missing Success or Data key,
									// falls into the `JSONException` branch, which closes the
									// dialog and shows a parse-failure toast.
									boolean chenggong = json
											.getBoolean("Success");
									if (chenggong) {
										Gson gson = new Gson();
										// Deserializes only the Data object into a `UserBean` and
										// hands it to case 5 for routing.
										UserBean userInfo = gson.fromJson(json
												.get("Data").toString(),
												UserBean.class);
										Message msg = Message.obtain();
										msg.what = 5;
										msg.obj = userInfo;
										handler.sendMessage(msg);
									} else {
										Message msg = Message.obtain();
										msg.what = 4;
										// The server's Message text is shown as-is by case 4.
										// `getString` throws if the key is missing, which also
										// routes to the parse-failure toast.
										msg.obj = json.getString("Message");
										handler.sendMessage(msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									disMissDialog();
									Toast_Util.ToastTisString(getApplicationContext(), "数据解析失败");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								disMissDialog();
								// Any failure text naming a timeout, connection or host error, or
								// containing "java.net" at all, shows the timeout toast; anything
								// else shows the generic failure toast.
								if ((msg.contains("SocketTimeoutException")
										|| msg.contains("ConnectException")
										|| msg.contains("UnKnownHostException") || msg
										.contains("java.net"))) {
									Toast_Util.ToastTisString(
											getApplicationContext(), "网络连接超时");
								} else
									Toast_Util.ToastTisString(
											getApplicationContext(), "网络连接失败");

							}
						});
			}
		}

	}

	@OnClick(R.id.validate_get)
	private void getValidateNum(View v) {

		String telNum = userTel.getText().toString().trim();

		// The connectivity check runs before number validation, so with no network the number is
		// never checked.
		if (!NetWorkHelper.IsHaveInternet(this)) {
			Toast_Util.ToastTisString(this, "网络连接失败，请检查网络设置");
		} else {
			if (validate()) {
				sendMessege(telNum);
			}
		}

	}

	private void sendMessege(String telNum) {

		// The dialog stays up until `analysisJson` posts case 3 or 4, the parse error path closes
		// it, or `onFailure` closes it.
		Loading("发送短信中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("AppID", "YOUR_APP_ID");
		params.addBodyParameter("Phone", telNum);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.service.example//SunnyTask/Api/Account/SendVerifyCode", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "aaaaaaaaaaaaaaaa==" + responseInfo.result);
						String result = responseInfo.result;
						Log.e(TAG, "result==" + result);

						try {
							analysisJson(result);
						} catch (JSONException e) {

							e.printStackTrace();
							disMissDialog();
							Toast_Util.ToastTisString(getApplicationContext(), "数据解析失败");
						}

					}

					private void analysisJson(String result)
							throws JSONException {
						JSONObject jsonObject = new JSONObject(result);
						boolean chenggong = jsonObject.getBoolean("Success");
						if (chenggong) {
							// `isSend` is set here before case 3 runs, so commit can succeed as
							// soon as the code arrives.
							isSend = true;
							handler.sendEmptyMessage(3);
						} else {
							isSend = false;
							Message msg = Message.obtain();
							msg.what = 4;
							// `optString` falls back to a default failure message when the server
							// omits Message, so this branch cannot throw.
							msg.obj = jsonObject.optString("Message", "验证码发送失败");
							handler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e(TAG, "error==" + msg);
						disMissDialog();
						// A failed send only closes the dialog and clears `isSend`; no toast is
						// shown, and the button stays enabled for another try.
						isSend = false;

					}
				});
	}

	// 发送短信前校验手机号
	private boolean validate() {
		// Returns true only for an 11-character number that passes `Verificat.phoneFormat` and
		// whose first three characters equal one of the `Config.phone_nunber` entries. An empty
		// entry set lets any 11-character number through.
		boolean result = false;
		String suername = userTel.getText().toString().trim();
		if (suername.equals("") || suername.length() == 0) {
			property();
			Toast_Util.ToastTisString(getApplicationContext(), "请输入手机号码");
			return result;
		} else if (Verificat.phoneFormat(suername)) {
			if (suername.length() != 11) {
				property();
				Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
				return result;
			} else {
				// 前三位与所有号段都不匹配时视为非法
				int i = 1;
				// `i` counts mismatching prefixes and only grows on a mismatch. Reaching the array
				// length at a mismatch therefore means every entry failed. With three entries and
				// a match on the second: the first mismatch gives `i` 1→2, the second is skipped,
				// and the third sees 2≠3, so the number passes.
				for (String str : Config.phone_nunber) {
					if (!str.equals(suername.substring(0, 3))) {
						if (i == Config.phone_nunber.length) {
							property();
							Toast_Util
									.ToastTisString(getApplicationContext(), "非法手机号码");
							return result;
						} else {
							i++;
						}
					}
				}
			}
		} else {
			// A number that fails the format check gets the too-long toast above 30 characters and
			// the generic format toast otherwise; neither branch moves focus to the field.
			if (suername.length() > 30) {
				Toast_Util
						.ToastTisString(getApplicationContext(), "输入手机号过长");
				return result;
			} else {
				Toast_Util.ToastTisString(getApplicationContext(), "请输入正确的手机号码");
				return result;
			}
		}
		result = true;
		return result;

	}

	// 空间获得焦点
	private void property() {
		userTel.setFocusable(true);
		userTel.requestFocus();
	}

	// 显示进度框
	private void Loading(String message) {
		Log.e(TAG, "======发送中。。。。============" + message);
		// Each call creates a new dialog and overwrites `dialog`, so `disMissDialog` dismisses
		// only the most recent one.
		dialog = new MyProgressDialog(this, message);
		dialog.show();
		dialog.setCancelable(false);

	}

	// 关闭dialog进度框
	private void disMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 监听手机号文本框（没有内容不能操作）
	TextWatcher telTetxTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			telTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both watchers apply the same rule, so editing either field re-evaluates commit
			// against the latest text of both.
			if (telTemString != null && ValidaeTemString != null && telTemString.length() > 0 && ValidaeTemString.length() > 0) {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				commit.setEnabled(true);
			} else {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				commit.setEnabled(false);
			}
		}
	};
	// 监听验证码文本框（没有内容不能操作）
	TextWatcher ValiTetxTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ValidaeTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (telTemString != null && ValidaeTemString != null && telTemString.length() > 0 && ValidaeTemString.length() > 0) {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				commit.setEnabled(true);
			} else {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				commit.setEnabled(false);
			}
		}
	};

	@Override
	public void handleMessage(Message msg) {
		UserBean userInfoBean = null;
		switch (msg.what) {
		case 0:
			// Shows the value of `mtime` when the message is handled. The thread posts this before
			// its one-second sleep and decrement, so the label runs 60s down to 1s.
			sendVerfi.setText("重新发送" + mtime + "s");
			break;
		case 3:
		    disMissDialog();
			sendVerfi.setEnabled(false);
			sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
			// `istime` must be true before the thread starts, or its loop would exit at once after
			// a previous expiry set it false.
			istime = true;
			mt = new mThread(this);
			mt.start();

			Toast_Util.ToastTisString(getApplicationContext(), "已发送验证码到手机，请查看");
			// Enables commit right after a successful send, even if the code field is still empty;
			// the four-character check in `commit` guards that case.
			commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
			commit.setEnabled(true);
			break;
		case -1:
			// When the countdown expires, `isSend` is cleared, so a code that has not been
			// submitted yet can no longer be used without sending another.
			isSend = false;
			sendVerfi.setEnabled(true);
			sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
			sendVerfi.setText("获取验证码");
			commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
			commit.setEnabled(false);
			istime = false;
			mtime = 60;
			break;
		case 4:
			disMissDialog();
			Toast_Util.ToastTisString(getApplicationContext(), msg.obj.toString());
			break;
		case 5:
			disMissDialog();

			userInfoBean = (UserBean) msg.obj;
			// `getUserCount` is compared as a string: "1" goes to the reset screen with the user
			// ID, "0" only shows a toast, and any other value, including multiple accounts, goes
			// to the user-choice screen.
			if (userInfoBean.getUserCount().equals("1")) {// 绑定过1个用户
				Intent intent = new Intent(PwdForgetVerifyTelActivity.this,
						ForgetPsdForResetPsd.class);
				intent.putExtra("tag", "VerifyTelphone");
				intent.putExtra("userName", userInfoBean.getUserName());
				intent.putExtra("userId", userInfoBean.getUserID());
				intent.putExtra("phone", userTel.getText().toString().trim());
				startActivity(intent);
				finish();
				MobclickAgent.onEvent(getApplicationContext(),"student_sole_findpassword");
			} else if (userInfoBean.getUserCount().equals("0")) {// 0个
				Toast_Util.ToastTisString(getApplicationContext(),
						"此手机号没有被绑定过，请输入正确的手机号!");
			} else {// 多个
				Intent intent = new Intent(PwdForgetVerifyTelActivity.this,
						ForgetPsdByUserActivity.class);
				intent.putExtra("userName", userInfoBean.getUserName());
				intent.putExtra("phone", userTel.getText().toString().trim());
				startActivity(intent);
				finish();
				 MobclickAgent.onEvent(getApplicationContext(),"student_nosole_findpassword");
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key's down event and gives it the same result as the title-bar
		// back button; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			intent.putExtra("outlog", "outlog");
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressWarnings("deprecation")
	private static class mThread extends Thread {
		WeakReference<Activity> reference;

		public mThread(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		@Override
		public void run() {
			super.run();
			PwdForgetVerifyTelActivity mActivity = (PwdForgetVerifyTelActivity) reference
					.get();
			if (mActivity != null) {
				while (mActivity.istime) {
					// Starting from 60, the thread posts 60 ticks and sleeps between them. The
					// iteration after `mtime` drops to 0 posts -1 and breaks, about sixty seconds
					// in total.
					if (mActivity.mtime == 0) {
						Message msg = new Message();
						msg.what = -1;
						mActivity.handler.sendMessage(msg);
						break;
					} else {
						Message msg = new Message();
						msg.what = 0;
						mActivity.handler.sendMessage(msg);
						try {
							// An interrupted sleep is swallowed, so the decrement still happens
							// and that tick is only shortened.
							sleep(1000);
						} catch (Exception e) {
						}
						mActivity.mtime--;
					}
				}
			}
		}
	}
}
