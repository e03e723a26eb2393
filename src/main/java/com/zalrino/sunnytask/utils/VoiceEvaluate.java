/*
 * Wraps the oral-evaluation SDK behind one shared instance. The caller sets an
 * IOralEvalSDK.ICallback first, because evaluate passes this.callback to OralEvalSDKFactory.start.
 * evaluate acts as a toggle: it starts a session with settings from getCfg, and a second call
 * stops it. parseJsonResult turns the SDK's JSON into an EvaluateResult, and onlineSDKError maps
 * SDK error categories to toasts.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.bean.EvaluateResult;
import com.zalrino.sunnytask.bean.LineResult;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测（识别）帮助类
 */
public class VoiceEvaluate {
	private final static String TAG = "VoiceEvaluate";

	/**
	 * 在线sdk评测出错时是否启用离线sdk评测
	 */
	final static boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = false;

	// 句子评测回调监听
	private IOralEvalSDK.ICallback callback = null;

	// 评分调整系数
	private float _scoreAdjuest = 1.6f;
	// 评测服务类型
	private String serviceType = "A";

	/**
	 * Used to start the SDK and to show toasts.
	 */
	private Context context;

	/**
	 * Holds the Context from the first getVoiceEvaluate call; later calls with other contexts
	 * reuse it.
	 */
	static VoiceEvaluate voiceEvaluate;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public VoiceEvaluate(Context context) {
		this.context = context;
		initialize();
	}

	public static VoiceEvaluate getVoiceEvaluate(Context context) {
		if (voiceEvaluate == null) {
			voiceEvaluate = new VoiceEvaluate(context);
		}
		return voiceEvaluate;
	}

	/**
	 * 初始化
	 */
	private void initialize() {
	}

	/**
	 * 设置回调监听
	 * 
	 * @param callback
	 */
	public void setCallback(IOralEvalSDK.ICallback callback) {
		this.callback = callback;
	}

	public IOralEvalSDK.ICallback getCallback() {
		return this.callback;
	}

	/**
	 * 音频输出文件
	 */
	private FileOutputStream audioFileOut;

	/**
	 * 关闭输出文件
	 */
	public void closeFileOut() {
		if (this.audioFileOut != null) {
			try {
				this.audioFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			this.audioFileOut = null;
		}
	}

	// 评测(识别)对象
	IOralEvalSDK _oe;

	/**
	 * 停止评测(识别)
	 */
	public void stopIOralEvalSDK() {
		// Clearing _oe makes the next evaluate call start a new session rather than stop one.
		if (_oe != null) {
			_oe.stop();
			_oe = null;
		}
	}

	/**
	 * 获取开始参数，主要根据评测的文本内容而创建合适的评测(识别)参数
	 * 
	 * @param txt
	 * @return
	 */
	private OralEvalSDKFactory.StartConfig getCfg(String txt) {
		OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt); // 注意，输入的文本不能超过评测时长范围
		// Using the same uid for a user keeps their evaluation history under one record on the
		// service side.
		cfg.setUid(SharedPreferencesUtil.getUserID()); // 对于同一个用户，用相同的uid，这样历史评测记录才能都保存在同一个用户下面；

		cfg.setVadEnable(false); // 关闭语音活动检测

		cfg.setVadAfterMs(15000);
		cfg.setVadBeforeMs(15000);

		cfg.setMp3Audio(true); // 生成mp3音频
		cfg.setScoreAdjuest(_scoreAdjuest);
		cfg.setServiceType(serviceType);

		return cfg;
	}

	/**
	 * 评测
	 * 
	 * @param str
	 *            待评测文本
	 * @param mp3Url
	 *            待评测对比的录音文件
	 */
	public void evaluate(String str, String mp3Url) {

		// First call starts recording; a call while a session exists stops it instead, which ends
		// recording and triggers scoring. Empty text returns without starting.
		if (_oe == null) {

			if (StringUtils.isEmpty(str)) {
				Toast_Util.ToastString(context, "评测文本为空！");
				return;
			}

			OralEvalSDKFactory.StartConfig cfg = getCfg(str);
			if (cfg != null) {
				_oe = OralEvalSDKFactory.start(context, cfg, this.callback);
				// The storage check runs after the SDK has started and only warns; it does not
				// stop the session.
				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {

					Toast_Util.ToastString(context, "没有SD卡");

				}
			}
		} else {
			// 停止录音并开始评测
			stopIOralEvalSDK();
		}
	}

	/**
	 * 录音数据回调，仅记录日志
	 * 
	 * @param iOralEvalSDK
	 *            开始评测对象
	 * @param data
	 *            音频缓冲区
	 * @param offset
	 *            音频开始位置
	 * @param len
	 *            音频长度
	 */
	public void startRecord(IOralEvalSDK iOralEvalSDK, byte[] data, int offset,
			int len) {
		Log.i(TAG, "got " + len + " bytes of pcm 录音中......" + "offset:" + offset
				+ "------len：" + len);
	}

	/**
	 * 解析Json结果
	 * 
	 * @param jsonResult
	 * @return
	 */
	public EvaluateResult parseJsonResult(String jsonResult) {
		EvaluateResult evaluateResult = new EvaluateResult();

		try {
			// If "version" or "lines" is missing, the JSONException is caught and a partly filled
			// result is returned, never null.
			JSONObject jsonObject = new JSONObject(jsonResult);
			evaluateResult.setVersion(jsonObject.getString("version"));
			Gson gson = new Gson();
			List<LineResult> lineResults = new ArrayList<LineResult>();
			lineResults = gson.fromJson(jsonObject.getString("lines"),
					new TypeToken<List<LineResult>>() {
					}.getType());
			evaluateResult.setLines(lineResults);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return evaluateResult;
	}

	/**
	 * 异常提示
	 * 
	 * @param e
	 */
	public static void onlineSDKError(Context context, SDKError e) {

		// The category is converted to the local enum through its name string before being
		// switched on.
		switch (SDKError.Category.valueOf(e.category.toString())) {

		// 麦克风权限错误
		case Device:
			Toast_Util.ToastString(context, "请先到系统设置开启麦克风权限！");
			break;

		// 网络未知错误
		case Network:

			Toast_Util.ToastString(context, "网络异常，请重试！");

			break;
		// 服务平台任务错误
		case Server:

			Toast_Util.ToastString(context, "服务器错误。 遇到此错误联系云知声");
			break;
		// 句子中有sdk认为的非法词语错误
		case Unknown_word:
			Toast_Util.ToastString(context, "非法评测内容");
			break;

		// Unlisted categories get the same message as Network errors.
		default:
			Toast_Util.ToastString(context, "网络异常，请重试！");
			break;
		}
	}
}
