/*
 * Signs a student in by account name and password and sends them to the main screen or to
 * completing their profile. On start it may skip the form: a stored true-name login type forwards
 * to another screen, and saved credentials trigger an automatic login. Otherwise the two text
 * watchers keep the login button enabled only while both fields hold text. A click checks the
 * network, validates the input, posts the credentials and, on a parsed user, posts message 1 to
 * mHandler. handleMessage then routes on whether a security phone is stored.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.utils.ExampleUtil;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements
		OnFocusChangeListener,MyHandlerCallBack {

	private static final String TAG = "S_LoginActivity";
	/**
	 * Built with this activity as its MyHandlerCallBack; the login paths post integer codes to it
	 * (-1 error, 1 logged in, 2 success with toast, 3 close dialog) and handleMessage acts on each
	 * code.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	SimpleDraweeView my_image_view;
	private EditText login_account_et, password_et; // 用户账号,用户密码
	private TextView login_l1;
	private MyProgressDialog dialog;
	private Button btn_login; // 登录按钮
	/**
	 * Holds the "outlog" intent extra; when it equals "outlog" auto-login is skipped, and any
	 * non-null value is passed on to LoginTruthActivity.
	 */
	private String tagString; // 页面跳转识别
	/**
	 * Latest text of each field, shared by both watchers; each stays null until its own field
	 * first changes, which keeps the button disabled until both have been typed into.
	 */
	private CharSequence psdEditTemString, nameEditTemString;
	UserBean userInfo;
	private UpdataVersionDialog updataVersionDialog;
	
	TextWatcher psdTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Only records the text; the enable decision waits for afterTextChanged so it sees
			// both fields.
			psdEditTemString = arg0;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Enabled only when both fields are non-empty, e.g. account "a" with an empty password
			// leaves the button gray and disabled.
			if (psdEditTemString != null && nameEditTemString != null
					&& psdEditTemString.length() > 0
					&& nameEditTemString.length() > 0) {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				btn_login.setEnabled(false);
			}
		}
	};
	TextWatcher userTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			nameEditTemString = arg0;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Same rule as the password watcher, so editing either field re-evaluates the button.
			if (psdEditTemString != null && nameEditTemString != null
					&& psdEditTemString.length() > 0
					&& nameEditTemString.length() > 0) {
				btn_login.setEnabled(true);
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
			} else {
				btn_login.setEnabled(false);
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
			}
		}
	};
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {// 用switch来判断当前的事件，并做出相应的提示
			case -1:// 登录失败提示
				disMissDialog();
				// The text comes from the "error" key that getresLogin puts in the message bundle.
				String error = msg.getData().getString("error");
				Toast toast = Toast.makeText(getApplicationContext(),
						QuestionUtil.textHandle(getApplicationContext(), error),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1: // 登录
				MobclickAgent.onEvent(getApplicationContext(), "student_account_login");
				SharedPreferencesUtil.saveLoginType("userLogin");
				// A stored security phone sends the user to MainActivity; without one they must
				// complete their info first. Both branches set the push alias to the class ID and
				// finish this screen.
				if (userPerfert()) {
					ExampleUtil.setAlias(getApplicationContext(),
							SharedPreferencesUtil.getClassID());
					Log.e("登录成功", "登录成功=");
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class)); // 跳转到首页
					finish();
				} else {
					ExampleUtil.setAlias(getApplicationContext(),
							SharedPreferencesUtil.getClassID());
					Intent intent = new Intent(LoginActivity.this,
							CompleteUserInfoActivity.class);
							intent.putExtra("tag", "CompleteUserInfo");
					startActivity(intent);
					finish();
				}
				break;
			case 2: // 登录成功跳转到首页
				Toast_Util.ToastString(getApplicationContext(), R.string.login_ok);
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				disMissDialog();
				break;
			case 3: // 关闭加载框
				disMissDialog();
				break;
			case 17895702://版本需要更新
				// Shows the update prompt for this message code; updataVersionDialog must be set
				// before such a message arrives.
				updataVersionDialog.MyDialog("updateVersion", "目前不是最新版本，是否更新", this);
				break;

			default:
				break;
		}
	}

	/**
	 * 检查用户是否已绑定安全手机
	 * 
	 * @return false代表未绑定安全手机
	 */
	private boolean userPerfert() {
		// Reads only the stored preference, so it reflects whatever the last saved login wrote.
		if (StringUtils.isEmpty(SharedPreferencesUtil.getSecurityPhone())) {
			return false;
		}
		return true;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_login);

		/** 标题设置 **/
		((TextView) findViewById(R.id.title_tv)).setText("账号登录");
		((LinearLayout) findViewById(R.id.back_iv)).setVisibility(View.INVISIBLE);
		
		// A null extra takes the else branch, so a plain launch still runs the stored-login
		// checks.
		tagString = getIntent().getStringExtra("outlog");
		if (tagString != null && tagString.equals("outlog")) {
			
		} else { // 检查账号密码
			if ("trueNameLogin".equals(SharedPreferencesUtil.getLoginType())) {
				// Defaults to true, so without the extra a true-name user is forwarded; passing
				// false lets them stay and see the form.
				boolean b = getIntent().getBooleanExtra("intent", true);
				if (b) {
					Intent intent = new Intent(getApplicationContext(),
							LoginTruthActivityDetails.class);
					startActivity(intent);
					finish();
				} 
			}else 
			if ((SharedPreferencesUtil.IsOutLogin() == true)
					&& (SharedPreferencesUtil.getUserID() != null) && (SharedPreferencesUtil.getTrueName() != null)) {
				// Auto-login needs a saved web URL, user ID and password to be non-empty, on top
				// of the logged-in flag and non-null ID and true name checked above.
				if ((!StringUtils.isEmpty(SharedPreferencesUtil.getSpString("WebUrl"))) && (!StringUtils.isEmpty(SharedPreferencesUtil.getUserID()))
						&& (!StringUtils.isEmpty(SharedPreferencesUtil.getPassWord()))) {
					ExampleUtil.setAlias(
							getApplicationContext(),
							SharedPreferencesUtil.getClassID());
					Message msg=new Message();
					msg.what=1;
					mHandler.sendMessage(msg);
					// Returns before any view is bound, because message 1 always finishes this
					// activity in either routing branch.
					return;
				}
			}
		}
		// Bound before the watchers are attached, since afterTextChanged touches btn_login and the
		// saved credentials set below fire those watchers.
		btn_login = (Button) findViewById(R.id.btn_login);
		try {
			// Starts disabled; only the watchers turn it on.
			btn_login.setEnabled(false);
		} catch (Exception e) {
			MobclickAgent.reportError(getApplicationContext(), e);
		}

		login_l1 = (TextView) findViewById(R.id.login_l1);
		login_account_et = (EditText) findViewById(R.id.et_account);
		login_account_et.addTextChangedListener(userTextWatcher);
		password_et = (EditText) findViewById(R.id.et_password);
		password_et.addTextChangedListener(psdTextWatcher);

		password_et.setOnFocusChangeListener(this);
		login_account_et.setOnFocusChangeListener(this);
		login_account_et.requestFocus();

		if (SharedPreferencesUtil.getUserName() != null && SharedPreferencesUtil.getPassWord() != null) {
			// Setting both fields runs the watchers, so restored credentials enable the button
			// without typing.
			login_account_et.setText(SharedPreferencesUtil.getUserName());
			password_et.setText(SharedPreferencesUtil.getPassWord());
		}

		findViewById(R.id.forget_psd).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(LoginActivity.this,
								PwdForgetVerifyTelActivity.class);
						startActivity(intent);
						finish();
					}
				});

		/** 登录 **/
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("MainActivity", "try to login");
				// Without a connection only a toast is shown; validate and the request run only
				// when online.
				if (NetWorkHelper.IsHaveInternet(getApplicationContext())) {
					if (validate()) {
						login(login_account_et.getText().toString(),
								password_et.getText().toString());
					} else {
					}
				} else {
					Toast_Util.ToastString(getApplicationContext(),
							R.string.no_network);
				}

			}
		});

		// Switches to the true-name login screen, forwarding the "outlog" marker so that screen
		// sees the same logout context.
		login_l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						LoginTruthActivity.class);
				if (tagString != null) {
					intent.putExtra("outlog", tagString);
				}
				startActivity(intent);
				finish();
			}
		});
		checkWriteExternalPermission();
	}

	@Override
	protected void loadData() {

	}

	private boolean checkWriteExternalPermission(){
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		// Checks against the calling process or this app and returns true only for
		// PERMISSION_GRANTED.
		int res = checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	protected void onResume() {
		// The push SDK is told about resume and pause so it can follow the screen's lifecycle;
		// super is called after it in both.
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	private void login(String userName, String userPsd) {
		Log.i("MainActivity", "login in start!");
		// Reads and trims the fields itself, so leading or trailing spaces never reach the server.
		final String name = login_account_et.getText().toString().trim();
		final String password = password_et.getText().toString().trim();
		Log.i("MainActivity", "获取了账号密码");
		Log.i("MainActivity", "获取请求体");
		Log.i("MainActivity", "获取HttpUtils对象--");
		HashMap<Object, Object> p = new HashMap<>();
		p.put("AppID", "YOUR_APP_ID");
		p.put("UserName", name);
		p.put("Password", password);
		new HttpReqest(
				LoginActivity.this,
				"https://api.example//SunnyTask/Api/Account/LoginByUserName",
				p,
				new RequestCallback() {
					@Override
					public void requestSuccessCallback(String data) {
						Log.e(TAG, "data received");
						try {
							Gson gson = new Gson();
							// Parses the whole response body as a UserBean; a JSON error lands in
							// the catch and shows a connection-failure toast.
							userInfo = gson.fromJson(data, UserBean.class);
							if (userInfo != null) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
								// The trimmed password is saved with the user info so the
								// auto-login check in initViews can find it next launch.
								QuestionUtil.SaveUserInfon(userInfo, password);
							}
						} catch (Exception e) {
							Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
						}
					}

					@Override
					public void requestFailCallback(String messege) {
					}
				}).PostRequet();
	}

	public void getLoginGson(String result, String psd) {
		// Continues only when the response envelope reports success; getresLogin has already
		// posted the error message otherwise.
		if (getresLogin(result)) {// 解析json
			Log.e("Login", "login result received");
			try {
				JSONObject jsonObject = new JSONObject(result);

				Gson gson = new Gson();
				// The user object sits under the "Data" key of the envelope, unlike the direct
				// body parse in login.
				userInfo = gson.fromJson(jsonObject.getString("Data"),
						UserBean.class);

				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);

				Log.e(TAG, "getUserRoles==" + userInfo.getUserRoles());
				// Only a parsed user ID causes the profile, token and logged-in flag to be
				// persisted, which the next start's auto-login relies on.
				if (userInfo.getUserID() != null) {

					SharedPreferencesUtil.saveUserDataToPreferences(
							userInfo.getMOD_ED(), userInfo.getClassID(),
							userInfo.getMOD_EDName(), userInfo.getGradeID(),
							userInfo.getGradeName(), userInfo.getBookReelID(),
							userInfo.getTelPhone(), userInfo.getUserID(),
							userInfo.getUserName(), psd,
							userInfo.getUserRoles(), userInfo.getTrueName(),
							userInfo.getAvatarUrl(), userInfo.getSchoolID(),
							userInfo.getStage(), userInfo.getEditionID(),
							userInfo.getAward(), userInfo.getSecurityPhone(),
							userInfo.getSource(), userInfo.getLastLoginDate(),
							userInfo.getToken());
					SharedPreferencesUtil.saveIsOutLogin(true);

					// Book lists are stored as JSON only when non-empty, so an empty list leaves
					// any saved list untouched.
					if (userInfo.getBookList() != null
							&& userInfo.getBookList().size() > 0) {
						Gson gson2 = new Gson();
						SharedPreferencesUtil.saveBookList(gson2.toJson(userInfo
								.getBookList()));
					}
				}
			} catch (Exception e) {
				Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
			}
		}
	}

	/**
	 * @param result
	 *            服务器返回的数据
	 * @return 是否登录成功
	 */
	private boolean getresLogin(String result) {
		boolean isPass = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Example: {"Success":false,"Message":"x"} returns false and posts message -1 with
			// error "x"; a missing Success key throws and posts the generic failure instead.
			if (jsonObject.getBoolean("Success")) {
				isPass = true;
			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error",
						jsonObject.getString("Message").toString());
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			disMissDialog();
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "登录失败");
			mHandler.sendMessage(msg);
		}
		return isPass;
	}

	/**
	 * @return 检查账号及密码是否符合规定
	 */
	private Boolean validate() {

		String login_account = login_account_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		Boolean b = true;
		// Checks run in order and stop at the first failure, so only one hint is shown per click.
		if (login_account.equals("") || login_account.length() == 0) {
			login_account_et.setFocusable(true);
			login_account_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.input_username);
			b = false;// 检查账号，如果账号为空，则toast提示输入，并引导输入，下同
		} else if (password.equals("") || password.length() == 0) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util
					.ToastString(getApplicationContext(), R.string.input_password);
			b = false;
		} else if (password.length() < 6) {// 最后检查密码的长度
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.password_length);
			b = false;
		}

		return b;
	}

	private void Loading() {// 打开加载框
		dialog = new MyProgressDialog(LoginActivity.this, "登录中...");
		dialog.show();
		// Cannot be dismissed by the user; only disMissDialog closes it, from the error and
		// close-dialog codes.
		dialog.setCancelable(false);// 对话框外点击不消失
	}

	private void disMissDialog() {// 关闭加载框
		try {
			// The null and isShowing checks let it run before any dialog exists or after it
			// closed; exceptions from dismiss are only printed.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 两次退出返回
	private long exitTime = 0L;

	public boolean onKeyDown(int keyCode, KeyEvent event) { // 两秒退出程序
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// exitTime starts at 0, so the first press always shows the hint. Example: a press at
			// 10000 ms stores 10000; another at 11500 ms is 1500 ms later, within 2000, so the
			// session is cleared and the process exits.
			if (System.currentTimeMillis() - this.exitTime > 2000L) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "再按一次退出程序", 0).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				Session ss = Session.getSession();
				ss.cleanUpSession();
				StringUtils.loginout("S_LoginActivity", false, null, "");
				StringUtils.exitApplication();
				System.exit(0);
			}
			// Every back key-down is consumed here, so the default back handling never runs from
			// this screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Has only a default case, so focus changes on either field cause no action.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
