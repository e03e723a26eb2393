/*
 * Checks the server for a newer app build, asks the user whether to update, downloads the package
 * behind a progress dialog, verifies its MD5 and hands it to the system installer.
 * Check_APPVersion posts the request and analysis_json fills download_url, APK_Version,
 * apkupdateMD5 and IsUpdate, then signals the caller's handler. MyDialog and updatefd depend on
 * those fields, so they must run after a successful check. Download progress is mirrored into
 * Session under "Progress" so a reopened dialog resumes the bar. Most failure paths send
 * Values.STOP_EVALUATE_EXERCISE to the launch handler, or show a toast when there is none.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataVersionDialog implements MyHandlerCallBack {

	private String TAG = "UpdataVersionDialog";
	public String Description, APK_Version;
	/**
	 * Default only; analysis_json replaces it with the server's ApkUrl, and updatefd takes the
	 * text after the last slash as the local file name.
	 */
	public String download_url = "http://192.168.3.91:8080/test2.zip";
	/**
	 * Empty until a check succeeds; updatefd compares the downloaded file's MD5 against it before
	 * installing.
	 */
	public String apkupdateMD5 = "";
	public String SDPATH = Environment.getExternalStorageDirectory().toString();
	// 文件下载路径
	String target = FileUtils.getDownloadDir();
	/**
	 * Download progress dialog, built once per instance and made non-cancelable by the back key;
	 * every updatefd call reuses it.
	 */
	private AlertDialog dlg = null;
	private String filename = "";
	private ProgressBar pb;
	/**
	 * MyHandler routes its messages back to handleMessage on this instance.
	 */
	public Handler mhandler = new MyHandler(this);
	private String zipfilename;
	private Handler launchhandler;
	private MyProgressDialog dialog;
	private AlertDialog dlg2;
	private String activityname;
	Activity mactivity;
	Session se;
	/**
	 * Set from IsMustUpdate. When true, MyDialog skips the confirm step and cancelling the
	 * download dialog sends no stop message.
	 */
	private boolean IsUpdate;
	private static UpdataVersionDialog updataVersionDialog;

	public UpdataVersionDialog(String mactivityname, Activity activity,
			Handler handler) {
		mactivity = activity;
		dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(false);
		launchhandler = handler;
		activityname = mactivityname;
		se = Session.getSession();
	}

	/**
	 * Returns the cached instance, or builds a new one when the activity or handler reference
	 * differs, so dialogs always attach to the current activity. A different activity name alone
	 * keeps the old instance and its old activityname.
	 */
	public static UpdataVersionDialog getUpdataVersionDialog(
			String mactivityname, Activity activity, Handler handler) {

		if (updataVersionDialog == null
				|| updataVersionDialog.mactivity != activity
				|| updataVersionDialog.launchhandler != handler) {
			updataVersionDialog = new UpdataVersionDialog(mactivityname,
					activity, handler);
		}
		return updataVersionDialog;
	}

	/**
	 * 版本更新提示
	 * 
	 * @param tag
	 * @param prompt_content
	 * @param activity
	 */
	public void MyDialog(final String tag, String prompt_content,
			Activity activity) {

		// A mandatory update starts downloading at once and offers no "later" choice.
		if (IsUpdate) {
			updatefd(Description);
		} else {
			// 否则弹出版本更新提示
			dlg2 = new AlertDialog.Builder(activity, R.style.CustomDialog)
					.create();
			dlg2.setCancelable(false);
			dlg2.show();

			Window window = dlg2.getWindow();
			window.setContentView(R.layout.s_dialog_removebinding);

			final TextView textView_tips = (TextView) window
					.findViewById(R.id.textView_tips);
			Button button_confirm = (Button) window
					.findViewById(R.id.button_confirm);
			button_confirm.setText("立即更新");
			Button button_cancel = (Button) window
					.findViewById(R.id.button_cancel);
			button_cancel.setText("稍后");

			// A null prompt keeps whatever text the layout already holds.
			if (prompt_content != null) {
				textView_tips.setText(prompt_content);
			}
			button_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Only the "updateVersion" tag starts a download; any other tag just closes
					// the dialog.
					if (tag.equals("updateVersion")) {
						// 更新版本
						updatefd(Description);
					}
					dlg2.dismiss();
				}
			});
			button_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (dlg2 != null) {
						dlg2.dismiss();

						// Postponing notifies the launch handler with its own message code rather
						// than STOP_EVALUATE_EXERCISE.
						Message msg1 = new Message();
						msg1.what = 17895717;
						launchhandler.sendMessage(msg1);

					}
				}
			});
		}

	}

	/**
	 * 下载更新
	 */
	public void updatefd(String content) {

		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default AlertDialog content.
		dlg.show();

		Window window = dlg.getWindow();

		if (IsUpdate) {
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(false);
		} else {
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(false);
		}

		// 设置窗口的内容页面
		window.setContentView(R.layout.s_dialog_updataversion);

		pb = (ProgressBar) window.findViewById(R.id.progressbar2);

		// For example, a URL ending in "/pkg.apk" yields "pkg.apk", saved under the download
		// directory in target.
		filename = download_url.substring(download_url.lastIndexOf("/") + 1,
				download_url.length());
		HttpUtils httpUtils = MyHttpUtils.getInstence(mactivity
				.getApplicationContext());

		Log.e(TAG, "filename = " + target + filename);
		httpUtils.download(download_url, target + filename, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						// Marks a download as running under this activity's name; both onSuccess
						// and onFailure clear it with null.
						SharedPreferencesUtil
								.saveversiondata_isdownload(activityname);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// Percent complete, e.g. 500000 of 2000000 bytes gives 25. Zero percent is
						// skipped, so Session holds no progress until data arrives.
						int p = (int) (current * 100 / total);
						if (p > 0) {
							pb.setProgress(p);

							// Stored as a string so a later updatefd call can restore the bar from
							// Session.
							se.put("Progress", p + "");
						}
					}

					@Override
					public void onSuccess(final ResponseInfo<File> responseInfo) {

						// 下载完成后dlg窗口消失
						if (dlg != null) {
							dlg.dismiss();
						}

						se.put("Progress", null);
						File file = responseInfo.result;
						// Auto-rename may change the name, so the actual file name replaces the
						// one taken from the URL.
						filename = file.getName();
						String md5 = "";
						try {
							// On an IOException md5 stays empty and is compared as is.
							md5 = Util.getFileMD5String(file);
						} catch (IOException e) {
							e.printStackTrace();
						}

						Log.e(TAG, "============md5=" + md5);
						SharedPreferencesUtil
								.saveversiondata_isdownload(null);
						// Installs only when the hash matches. Otherwise the file is deleted, so
						// the next resumed download does not continue from bad data.
						boolean complete = Util.md5Matches(md5, apkupdateMD5);

						if (complete) {

							Toast_Util.ToastString(
									mactivity.getApplicationContext(), "下载完成");
							installApk(filename);

						} else {

							if (launchhandler != null) {
								Message msg1 = new Message();
								msg1.what = Values.STOP_EVALUATE_EXERCISE;
								launchhandler.sendMessage(msg1);
							}
							file.delete();

							Toast_Util.ToastString(
									mactivity.getApplicationContext(),
									"资源包数据不全,请重新下载。");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e(TAG, "======x=======" + msg);
						pb.setEnabled(true);
						SharedPreferencesUtil.saveversiondata_isdownload(null);

						// A failure message containing "completely" is treated as the file being
						// fully present already, so the existing file is installed.
						if (msg.contains("completely")) {

							se.put("Progress", null);
							Log.e(TAG, "install " + filename);
							installApk(filename);

						} else {
							if (msg.indexOf("timed out") > 0) {

								if (launchhandler != null) {
									Message msg1 = new Message();
									msg1.what = Values.STOP_EVALUATE_EXERCISE;
									launchhandler.sendMessage(msg1);
								} else {

									Toast_Util.ToastString(
											mactivity.getApplicationContext(),
											"资源包数据不全,请重新下载");
								}
							} else {

								Toast_Util.ToastString(
										mactivity.getApplicationContext(), "更新失败");
							}

						}
						if (dlg != null) {
							dlg.dismiss();
						}
					}

				});

		// 为窗口赋值progressbar的进度
		String progress2 = (String) se.get("Progress");
		Log.e(TAG, "==========progress2==" + progress2);
		// With no stored progress the bar starts at zero; otherwise a reopened dialog shows the
		// percentage from the running download.
		if (progress2 == null) {

			pb.setProgress(0);

		} else {
			pb.setProgress(Integer.parseInt(progress2));
			pb.performClick();
		}

		// Only an optional update reports cancellation to the launch handler.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				if (launchhandler != null) {
					if (!IsUpdate) {

						Message msg = new Message();
						msg.what = Values.STOP_EVALUATE_EXERCISE;
						launchhandler.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * Installs the file named under "filename" in the message bundle for
	 * VOICE_PLAYBACK_EXERCISE_TYPE1; all other codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {

		Bundle b;
		switch (msg.what) {
		case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:
			b = msg.getData();
			zipfilename = b.getString("filename");
			// 下载成功后安装APK
			Log.e(TAG, "-------------filename-" + zipfilename);
			installApk(zipfilename); // 下载完毕后安装
			if (dlg != null) {
				dlg.dismiss();
			}
			break;

		default:
			break;
		}
	}

	public void Check_APPVersion(boolean isshow) {
		// The offline check blocks only when called from "MainActivity"; from other screens the
		// request is sent anyway and ends in onFailure.
		if (!NetWorkHelper.IsHaveInternet(mactivity)
				&& "MainActivity".equals(activityname)) {
			Toast_Util.ToastTisString(mactivity, "请连接网络后再试！");
		} else {
			if (isshow) {
				Loading();
			}
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("AppType", "2");
				jsonObject2.put("UserID", SharedPreferencesUtil.getUserID());
			} catch (JSONException e1) {

				if (launchhandler != null) {
					Message msg2 = new Message();
					msg2.what = Values.STOP_EVALUATE_EXERCISE;
					launchhandler.sendMessage(msg2);
				}
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("AppType", "2");
			// 连接超时
			HttpUtils http = new HttpUtils(15000);
			http.send(HttpRequest.HttpMethod.POST, Config.AppUpdateUrl, params,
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
							Log.e(TAG, "result==" + responseInfo.result);
							disMissDialog();

							analysis_json(responseInfo.result);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e(TAG, "版本更新error==" + msg);
							disMissDialog();
							// When a launch handler exists it receives the stop message and no
							// toast is shown; the toast wording depends only on the exception text
							// in msg.
							if (launchhandler != null) {
								Message msg2 = new Message();
								msg2.what = Values.STOP_EVALUATE_EXERCISE;
								launchhandler.sendMessage(msg2);
								Log.e(TAG, "连接失败");
							} else {

								if (msg.contains("SocketTimeoutException")
										|| msg.contains("ConnectException")
										|| msg.contains("UnKnownHostException")
										|| msg.contains("java.net")) {

									Toast_Util
											.ToastString(
													mactivity
															.getApplicationContext(),
													"网络连接超时");
								} else if (msg
										.indexOf("ConnectTimeoutException") > 0) {
									Toast_Util.ToastString(
											mactivity.getApplicationContext(),
											"连接服务器失败");
								}
							}
						}
					});
		}
	}

	/**
	 * 解析版本号信息Json
	 * 
	 * @param result
	 */
	private void analysis_json(String result) {
		// Expects Success as "true" and Data as a JSON string holding ApkUrl, AppVersion, MD5 and
		// IsMustUpdate. Any exception, such as a missing key, sends the stop message.
		try {

			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("Success").equals("true")) {
				JSONObject jsonObject2 = new JSONObject(
						jsonObject.getString("Data"));
				download_url = jsonObject2.getString("ApkUrl");
				APK_Version = jsonObject2.getString("AppVersion");

				// Normalises the prefix: "2.1.0" becomes "V2.1.0" and "V2.1.0" stays unchanged,
				// matching the "V" added to the local version.
				if (!"V".equals(APK_Version.substring(0, 1))) {
					APK_Version = "V" + APK_Version;
				}

				apkupdateMD5 = jsonObject2.getString("MD5");
				IsUpdate = jsonObject2.getBoolean("IsMustUpdate");
				String currentVersion = getVersion();
				currentVersion = "V" + currentVersion;
				// Plain string inequality, so any different server version, older or newer, is
				// reported to the handler as an update.
				if (!APK_Version.equals(currentVersion)) {
					launchhandler.sendEmptyMessage(17895702);
				} else {
					if (launchhandler != null) {
						Message msg = new Message();
						msg.what = Values.STOP_EVALUATE_EXERCISE;
						launchhandler.sendMessage(msg);
						Log.e(TAG, "更新版本低");
					} else {
						Toast_Util.ToastString(mactivity, "当前已是最新版本");
					}
				}
			} else {
				if (launchhandler != null) {
					Message msg = new Message();
					msg.what = Values.STOP_EVALUATE_EXERCISE;
					launchhandler.sendMessage(msg);
				} else {
					Toast_Util.ToastString(mactivity, "当前已是最新版本");
				}
			}
		} catch (Exception e) {
			if (launchhandler != null) {
				Message msg = new Message();
				msg.what = Values.STOP_EVALUATE_EXERCISE;
				launchhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 获取当前版本
	 * 
	 * @return
	 */
	public String getVersion() {

		// Returned when the package lookup throws.
		String versionName = "1.0";
		try {
			// 获取packagemanager的实例
			PackageManager manager = mactivity.getPackageManager();

			PackageInfo info = manager.getPackageInfo(
					mactivity.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;

	}

	private void installApk(String apk_name) { // 安装apk 并展开第一界面

		Log.e(TAG, "installApk -x-> " + target + apk_name);

		if (apk_name != null) {
			// Only names ending in ".apk" are installed; any other name, or null, returns
			// silently.
			if (apk_name.endsWith(".apk")) {

				String s = target + apk_name;
				File file = new File(s);
				if (file.exists()) {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(new File(s)),
							"application/vnd.android.package-archive");
					mactivity.startActivity(i);
					// The current activity is closed once the installer has been launched.
					mactivity.finish();

				} else {

					Toast_Util.ToastString(mactivity, "安装包被删除请重新下载！");

				}

			}

		}
	}

	/**
	 * 进度条
	 */
	private void Loading() {

		Log.e(TAG, "==============mactivity=" + mactivity);
		// Blocking progress dialog shown while the check runs; disMissDialog closes it in both
		// callbacks.
		dialog = new MyProgressDialog(mactivity, "正在检测版本更新...");
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * 取消进度条
	 */
	private void disMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
