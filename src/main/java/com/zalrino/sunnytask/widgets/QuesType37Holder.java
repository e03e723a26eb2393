/*
 * Runs one page of a word read-aloud question. The student plays the model audio, records an
 * attempt that the voice evaluation SDK scores, and plays back the latest recording. Button state
 * is kept in view tags. The record button's tag is 0 when idle, 1 while the model audio plays and
 * 2 while recording. The voice and playback buttons use 0 and 1. SDK callbacks and timers post
 * codes to `handler`, and `handleMessage` applies the UI changes. The `type` string picks the
 * mode: StuDoWork stores each attempt locally, Exercise and reDone report to the host activity or
 * the server, and the detail modes only show stored results.
 */
package com.zalrino.sunnytask.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.QuesType37Adapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.EvaluateResult;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.HelpDialog;
import com.zalrino.sunnytask.utils.CheckPermissionUtils;
import com.zalrino.sunnytask.utils.Configure;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.utils.Values;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 单词跟读题
 *
 */
public class QuesType37Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack {

	/**
	 * Mode string. It is compared with the literals "StuDoWork", "StuDetails", "TeaDetail",
	 * "reDone", "Exercise" and "hightWrongLook" to choose the setup and the result handling.
	 */
	private String type;
	/**
	 * Question shown on this page. Its doTimes, round, onceTimeScore, currScoreUrl and done flag
	 * are read and updated as attempts finish, so it carries this page's progress.
	 */
	private Question pages;
	private Context context;
	int loadTag = 0;
	private ImageView expression;
	private ImageButton playback;
	private TextView tips;
	private Activity mActivity;
	/**
	 * Timer and task that post STOP_EVALUATE_EXERCISE once the recording time runs out. Both are
	 * cancelled and set to null whenever a recording is stopped, cancelled or the page is
	 * destroyed.
	 */
	private Timer timer;
	private TimerTask countDownTask;
	/**
	 * Evaluator passed in by the caller. `yzs` replaces its callback each time a recording starts,
	 * and `setRecordButtonState` clears it.
	 */
	private VoiceEvaluate voiceEvaluate;// 评测对象
	/**
	 * When true, a result arriving in onStop is dropped and treated as a stop without result. It
	 * is set by cancel paths and cleared before a new recording or after errors.
	 */
	private boolean evaluateCancel;
	private EvaluateResult parseJsonResult;
	private PercentRelativeLayout prant_layout, car_layout,result_layout;
	boolean stopBoolean;
	private final String TAG = "QuesType37Holder";
	/**
	 * Receives every code posted from SDK callbacks, timers and click handlers; `handleMessage`
	 * below dispatches on them.
	 */
	private MyHandler handler = new MyHandler(this);
	private ListView list_word;
	private ImageView img_sun_gif,img_record_m1,img_record_m2,imageButton_voice;
	private TextView currentScore,tipsCount;

	private MyProgressDialog dialog;

	/**
	 * The host handler must be set before an Exercise attempt finishes, otherwise the pass/fail
	 * notification is skipped because of the null check.
	 */
	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}

	private Handler atyHandler;
	/**
	 * One-shot timer and task that delay the car slide-in by 100 ms after a page change. Message
	 * code 100 runs the animation and cancels both.
	 */
	private TimerTask myTask;
	private Timer myTimer;
	private ImageView image_car, help;
	private TextView tv_car_name;
	private QuesType37Adapter quesType37Adapter;
	/**
	 * Count tip text saved when recording starts, so that cancelling through the voice button can
	 * put it back in place of " 录音中可提交".
	 */
	private String currentContent = "";
	/**
	 * Recording length in milliseconds, derived from the question's mp3 time by setDuration and
	 * reset to 0 on stop or cancel.
	 */
	private int duration = 0;
	/**
	 * Not reassigned in this class. Calls to setScoreDisplay that pass it therefore take the
	 * evaluation branch rather than the submit branch.
	 */
	private int isSubmit = 0;
	int position;
	private Gson gson = new Gson();
	private int maxPagesSize;
	/**
	 * Volatile because the SDK's onStop callback reads it to decide whether a message may still be
	 * posted after onDestrory has run.
	 */
	volatile boolean isDestory = false;
	int correctSelect;
	int OnItemClickPosition;

	/**
	 * Model audio length in seconds, taken from getMp3Time. The same value sizes the progress-bar
	 * animation and the recording cutoff.
	 */
	private int currentDuration = 0;

	private CheckPermissionUtils permissionUtils;// 检查录音权限

	/**
	 * Builds the page. `initialize` must run before anything else touches the views.
	 * `DateDiff.setStartTime` then starts the clock used for the spend-time minutes of the first
	 * attempt. The help dialog is opened only for the first page, and only while the saved M1M2
	 * flag is false.
	 */
	public QuesType37Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType,
			VoiceEvaluate sVoiceEvaluate, ViewGroup container, Activity mActivity) {
		super(context, mPages, mPosition, mActivity);
		this.setType(QuestionTypes.M1.toString());
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pages = mPages;
		this.position = mPosition;
		this.type = mType;
		this.context = context;
		this.mActivity = mActivity;
		this.voiceEvaluate = sVoiceEvaluate;
		this.maxPagesSize = mMaxPagessize;
		permissionUtils = CheckPermissionUtils.getinstance();
		initialize(container);
		timer = new Timer();
		DateDiff.setStartTime();
		if (position == 0 && !SharedPreferencesUtil.getM1M2()) {
			help();
		}

	}

	/**
	 * Car slide distance, one seventh of the screen width. For example, a 1080 px screen gives
	 * 1080 / 7 = 154 px with integer division.
	 */
	private int width = 0;
	/**
	 * Guards the global layout listener so the car position is measured and the slide-in started
	 * only once, even if the callback fires again before it is removed.
	 */
	private boolean isCome = false;
	private int AnimationIndex = 0;

	@SuppressWarnings("deprecation")
	private void initialize(ViewGroup container) {
		setContainer(inflater.inflate(R.layout.item_homework_layout_m37, container, false));
		Configure.init(mActivity);
		width = Configure.screenWidth;
		width = width / 7;
		playback = (ImageButton) getContainer().findViewById(R.id.imageButton_playback);
		setImgUrl(pages.getImgUrl());
		currentDuration = pages.getMp3Time();
		tips = (TextView) getContainer().findViewById(R.id.text_record_notice);
		tips.setVisibility(View.GONE);
		help = (ImageView) getContainer().findViewById(R.id.img_notic);
		help.setVisibility(View.VISIBLE);
		help.setOnClickListener(this);
		tipsCount = (TextView) getContainer().findViewById(R.id.tv_car_name);
		result_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.result_layout);
		car_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.car_layout);
		image_car = (ImageView) getContainer().findViewById(R.id.image_car);
		tv_car_name = (TextView) getContainer().findViewById(R.id.tv_car_name);
		// May be null when the question content is empty; the adapter receives whatever
		// getStringData returns.
		stringData = getStringData(pages.getQuestionContent());
		quesType37Adapter = new QuesType37Adapter(context, stringData);
		list_word = (ListView) getContainer().findViewById(R.id.list_word);
		list_word.setAdapter(quesType37Adapter);
		imageButton_voice = (ImageView) getContainer().findViewById(R.id.imageButton);
		imageButton_voice.setTag(0);
		imageButton_voice.setOnClickListener(this);
		setDuration(pages.getMp3Time());
		img_sun_gif = (ImageView) getContainer().findViewById(R.id.img_sun_gif);
		img_record_m2 = (ImageView) getContainer().findViewById(R.id.img_record_m2);
		img_record_m1 = (ImageView) getContainer().findViewById(R.id.img_record_m1);
		getRecord().setTag(0);
		prant_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.prant_layout);

		// Only the page that is current in the application animates the car in. While carX is 0
		// the layout has not been measured, so the code waits for the first global layout pass. It
		// then reads the car's on-screen position and starts the view slide.
		if (MyApplication.getInstance().getCurrentIndex() == position) {
			if (carX == 0) {
				ViewTreeObserver vto = prant_layout.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!isCome) {
							isCome = true;
							int[] location = new int[2];
							car_layout.getLocationOnScreen(location);
							carX = location[0];
							Translate(car_layout);
						}
						// Removed after the first pass so that later layout passes, such as those
						// caused by the animation itself, do not run this again.
						prant_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

				});
			} else {
				RecordAnimationControal(car_layout, "translationX", width, 0f, 800, true);
			}
		}
		setResult(result_layout);
		currentScore = (TextView) getContainer().findViewById(R.id.tv_result);
		expression = (ImageView) getContainer().findViewById(R.id.result_img);
		getResult().setVisibility(View.GONE);
		setCountTipsVisibility(false);
		// Exercise always asks for one reading, while the other modes show the question's round
		// count. Both branches set the same car image.
		if ("Exercise".equals(type)) {
			tipsCount.setText("至少跟读1遍");
			image_car.setBackgroundResource(R.drawable.m1_car_notice);
		} else {
			tipsCount.setText("至少跟读" + pages.getRound() + "遍");
			image_car.setBackgroundResource(R.drawable.m1_car_notice);
		}

		// 做作业
		if (type.equals("StuDoWork")) {
			// 当前题目是否已经做过
			if (pages.getStuAnswer() != null) {
				// For an already submitted answer, doTimes is set to round. Any new attempt then
				// falls into the branch that keeps a new score only when it beats the stored one.
				pages.setDone(true);
				setCountTipsVisibility(true);
				countFinished();
				pages.setDoTimes(pages.getRound());
				setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit,
						pages.getStuAnswer() != null);
				getResult().setVisibility(View.VISIBLE);
				setTis_begin("录音中...", false);
				pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
				pages.setOnceTimeScore(Integer.parseInt(pages.getStuAnswer().getStuScore()));
				setPlaybackVisibility(true);
				uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(pages);
				uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
			} else if (pages.getReadRecordList() != null && pages.getReadRecordList().size() > 0) {
				setScoreDisplay(Float.valueOf(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()),
						isSubmit, pages.getStuAnswer() != null);
				getResult().setVisibility(View.VISIBLE);
				setTis_begin("录音中...", false);
				setCountTipsVisibility(true);
				setCountTips(pages.getRound() - pages.getReadRecordList().size());
				setPlaybackVisibility(true);
				pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
				pages.setDoTimes(pages.getReadRecordList().size());
				pages.setOnceTimeScore(Float.parseFloat(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()));
				uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
				uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
				// Local row created before any attempt, with a null answer URL and zero score and
				// spend time, so later attempts update an existing row.
				localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1,
						uploadHomeworkBean.getAnswerDate(), "1");
				localHomeworkBean.setQuestionModel(pages.getQuestionModel());
				DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
				// Rebuilds the in-memory attempt list from the stored records so the final reading
				// can pick the best score across earlier sessions too.
				for (int i = 0; i < pages.getReadRecordList().size(); i++) {
					ReadRecord readRecord = pages.getReadRecordList().get(i);
					UploadHomeworkBean readRecordhomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(readRecord);
					bigQueuploadHomeworkBeans.add(readRecordhomeworkBean);
				}
			} else {
				// Fresh question: the upload bean starts empty and the same kind of local row as
				// above is inserted.
				uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
				uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
				localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1,
						uploadHomeworkBean.getAnswerDate(), "1");
				localHomeworkBean.setQuestionModel(pages.getQuestionModel());
				DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
			}
			// `Logic` wires the record button and `playback` the playback button. Both must run
			// after the tags above are set, because their click handlers cast the tags to Integer.
			Logic();
			playback();
		} else if (type.equals("StuDetails") || type.equals("TeaDetail")) {
			playback();
			if (pages.getStuAnswer() != null) {
				setCountTipsVisibility(true);
				setPlaybackVisibility(true);
				countFinished();
				pages.setDoTimes(pages.getRound());
				setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit,
						pages.getStuAnswer() != null);
				getResult().setVisibility(View.VISIBLE);
				setTis_begin("录音中...", false);
				getRecord().setClickable(false);
				pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
			} else if (pages.getReadRecordList() != null && pages.getReadRecordList().size() > 0) {
				// Passes 1 as isSubmit, so setScoreDisplay uses its submit branch and shows the
				// not-reached text when there is no submitted answer.
				setScoreDisplay(Float.valueOf(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()), 1,
						pages.getStuAnswer() != null);
				getResult().setVisibility(View.VISIBLE);
				setTis_begin("录音中...", false);
				setCountTipsVisibility(true);
				setPlaybackVisibility(true);
				setCountTipsVisibility(true);
				setCountTips(pages.getRound() - pages.getReadRecordList().size());
				setPlaybackVisibility(true);
				pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
				pages.setDoTimes(pages.getReadRecordList().size());
				getRecord().setClickable(false);
			} else {
				// Nothing recorded: the score shows 0, the full round count is shown as remaining
				// and the playback button is hidden.
				setTis_begin("录音中...", false);
				setScoreDisplay(0f, 1, pages.getStuAnswer() != null);
				getRecord().setClickable(false);
				setCountTipsVisibility(true);
				setCountTipsVisibility(true);
				setCountTips(pages.getRound());
				setPlaybackVisibility(false);
			}

		} else if (type.equals("reDone") || type.equals("Exercise")) {
			Logic();
			playback();
		} else if (type.equals("hightWrongLook")) {
			getResult().setVisibility(View.VISIBLE);
			currentScore.setVisibility(View.GONE);
			setTis_begin("录音中...", false);
			expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
			tipsCount.setText("错误率：" + pages.getWrongRate() + "%");

		}
	}

	private String[] stringData = new String[] {};

	/**
	 * Splits the question content into lines for the word list. A literal backslash-n pair is
	 * first turned into a real newline, then the text is split on newlines. For example,
	 * "cat\\ndog" becomes ["cat", "dog"]. It returns null for empty or null input.
	 */
	private String[] getStringData(String info) {
		String[] sp = null;
		if (!StringUtils.isEmpty(info)) {
			String[] sp1 = info.replace("\\n", "\n").split("\\n");
			if (sp1 != null && sp1.length > 0) {
				sp = sp1;
			}
		}
		return sp;
	}

	private int carX = 0;

	/**
	 * Installs a fresh SDK callback on the shared evaluator and must be called before `evaluate`.
	 * Audio chunks go to the evaluator's recorder. onStop closes the output, converts the score
	 * and updates the attempt records when the mode is StuDoWork. It then posts the mode's result
	 * code, or HOMEWORK_ERROR_STOP when the result is null or cancelled.
	 */
	public void yzs() {
		voiceEvaluate.setCallback(new EvaluateCallBack(getContext(), new EvaluateCallBack.MyCallBack() {

			@Override
			public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] audioData, int offset, int len) {
				voiceEvaluate.startRecord(iOralEvalSDK, audioData, offset, len);

			}

			@Override
			public void onStop(IOralEvalSDK iOralEvalSDK, String resultJson, boolean isLast, String waveFile,
					IOralEvalSDK.EndReason stopType) {
				// The output is closed before the result is checked, so a cancelled or failed
				// attempt also releases it.
				voiceEvaluate.closeFileOut();
				if (resultJson != null && !evaluateCancel) {
					parseJsonResult = voiceEvaluate.parseJsonResult(resultJson);
					Log.i(TAG, "parseJsonResult:" + parseJsonResult.toString());
					// Only the first line's raw score is used, mapped as square root times ten and
					// truncated. For example, 49 gives 70, 64 gives 80 and 36 gives 60.
					int score = (int) (Math.sqrt(parseJsonResult.getLines().get(0).getScore()) * 10);

					// Carries the score in arg1 and the wave file path in obj. `what` is set only
					// by the Exercise and reDone branches below.
					Message msg1 = new Message();
					msg1.arg1 = score;
					msg1.obj = waveFile;
					pages.setOnceTimeScore(score);
					if (type.equals("StuDoWork")) {
						Log.e(TAG, "评测停止");
						String AudioUrl = waveFile;
						int isRight = 0;
						// 最后一遍跟读，取各遍中的最高分
						if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 == pages.getRound()) {
							int hightScore = score;
							String urlForHight = AudioUrl;
							for (int i1 = 0; i1 < bigQueuploadHomeworkBeans.size(); i1++) {
								if (hightScore < Integer.parseInt(bigQueuploadHomeworkBeans.get(i1).getStuScore())) {
									hightScore = Integer.parseInt(bigQueuploadHomeworkBeans.get(i1).getStuScore());
									urlForHight = bigQueuploadHomeworkBeans.get(i1).getStuAnswer();
								}
							}
							if (hightScore > 60) {
								isRight = 1;
							}
							uploadHomeworkBean.setUploadHomeworkBean(urlForHight, hightScore, DateDiff.getMinutes(), isRight);
							uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
							// Cleared once the best attempt is chosen, since the earlier attempts
							// are no longer needed for comparison.
							bigQueuploadHomeworkBeans.clear();
							if (localHomeworkBean == null) {
								localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), urlForHight,
										hightScore, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(),
										"0");
								localHomeworkBean.setQuestionModel(pages.getQuestionModel());
							} else {
								localHomeworkBean.setHomeworkBean(urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight,
										"0");
								localHomeworkBean.setQuestionModel(pages.getQuestionModel());
							}
							DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
							// Restarts the spend-time clock so the next attempt measures only its
							// own minutes.
							DateDiff.setStartTime();
						} else if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 < pages.getRound()) {
							UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(pages.getQuestionID(),
									pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), 1, DateDiff.getCurrentTime(),
									pages.getDoTimes() + 1, 0);
							bigQueuploadHomeworkBeans.add(readRecordHomeworkBean);
							ReadRecord readRecord = new ReadRecord(String.valueOf(pages.getDoTimes() + 1),
									SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), pages.getQuestionID(),
									pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), pages.getDoTimes() + 1,
									DateDiff.getCurrentTime(), "android");
							DataBaseUtil.insertReadRecordBean(getContext(), readRecord);
							DateDiff.setStartTime();
						} else if ((pages.getStuAnswer() == null && pages.getDoTimes() + 1 > pages.getRound())
								|| (pages.getStuAnswer() != null)) {
							if (score > Integer.parseInt(uploadHomeworkBean.getStuScore())) {
								if (score >= 60) {
									isRight = 1;
								}
								uploadHomeworkBean.setUploadHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight);
								uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
								bigQueuploadHomeworkBeans.clear();
								if (localHomeworkBean == null) {
									localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), AudioUrl, score,
											DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
									localHomeworkBean.setQuestionModel(pages.getQuestionModel());
								} else {
									localHomeworkBean.setHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight, "0");
									localHomeworkBean.setQuestionModel(pages.getQuestionModel());
								}
								DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
								DateDiff.setStartTime();
							}
						}
						// Playback always uses the latest attempt's file, even when a higher
						// earlier attempt was kept as the answer.
						pages.setCurrScoreUrl(AudioUrl);
						Elog(TAG, "发送设置界面");
						Message msg = Message.obtain();
						msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
						handler.sendMessage(msg);
					} else if (type.equals("Exercise")) {
						// Exercise stops the SDK again before reporting, and the result message
						// carries the score in arg1 for the pass/fail check in handleMessage.
						voiceEvaluate.stopIOralEvalSDK();
						pages.setCurrScoreUrl("" + waveFile);
						msg1.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
					} else if (type.equals("reDone")) {
						pages.setCurrScoreUrl(waveFile);
						// Redo mode hands the score and file to HOMEWORK_SAVE_STU_WORNGQUE_TYPE1,
						// which saves the outcome on the server.
						msg1.what = Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1;
					}
					// No message is posted once the page is destroyed.
					if (!isDestory) {
						handler.sendMessage(msg1);
					}
					stopBoolean = false;
				} else {
					if (!isDestory) {
						handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
					}
				}

			}

			@Override
			public void onError(IOralEvalSDK iOralEvalSDK, SDKError err, IOralEvalSDK.OfflineSDKError errMsg) {
				Log.e(TAG, "onError--->err: " + err.toString());
				Message msg1 = new Message();
				msg1.obj = err;
				msg1.what = Values.HOMEWORK_ERROR_TYPE1;
				handler.sendMessage(msg1);
			}
		}));
	}

	/**
	 * 顶部两个按钮执行任务
	 */
	public void Logic() {
		// The outer switch reads the voice button's tag and the inner one the record button's tag.
		// Voice 0 with record 0 checks permission and starts recording. Voice 0 with record 2
		// stops early and submits for scoring. Voice 1, while the model audio plays, cancels it
		// and starts recording at once.
		getRecord().setTag(0);
		getRecord().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) imageButton_voice.getTag();
				Elog(TAG, "回听按钮 ---> " + getRecord().getTag() + ";tag " + tag);
				switch (tag) {
				case 0:
					if ((Integer) v.getTag() == 0) {
						if (voiceEvaluate != null) {
							// Any session still running is stopped before the new one starts, and
							// the cancel flag is cleared so the coming result is accepted.
							evaluateCancel = false;
							voiceEvaluate.stopIOralEvalSDK();
						}
						if (permissionUtils != null) {
							Elog(TAG, "检查权限");
							boolean xp = permissionUtils.isHasAudioRecordingPermission(context);
							if (xp) {
								// Starting is done through the handler, which sets record tag 2
								// and schedules the cutoff.
								handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
							} else {
								Toast_Util.ToastString(context, "请到设置中打开录音权限");
								getRecord().setTag(0);
								getRecord().setBackgroundResource(R.drawable.m1_but_06);
							}
						}
					} else if ((Integer) v.getTag() == 2) {
						// The cutoff timer is cancelled so it cannot post a second stop after this
						// manual one. The STOP message then stops the SDK, whose onStop produces
						// the score.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (countDownTask != null) {
							countDownTask.cancel();
							countDownTask = null;
						}
						duration = 0;
						setTis_begin("评分中...", true);
						img_record_m2.clearAnimation();
						img_record_m2.setVisibility(View.GONE);
						handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
					}
					break;
				case 1:
					FrameView.stopAnimation();
					img_record_m2.setVisibility(View.GONE);
					handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
					imageButton_voice.setTag(0);
					// Tag 2 is set before the start message so a following click on the record
					// button is read as a stop.
					getRecord().setTag(2);
					imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
					handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
					break;
				}
			}
		});
	}

	/**
	 * 录音播放
	 */
	private void playback() {
		// Playback button tag 0 means idle and 1 means playing. A click starts playback when idle
		// and the model audio is not playing, and stops it when playing. While the model audio
		// plays, a click cancels that audio, resets the record and voice tags and starts playback.
		getPlayback().setTag(0);
		getPlayback().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Elog("QuesType37Holder", "录音按钮 " + getRecord().getTag());
				imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
				if ((Integer) v.getTag() == 0 && (Integer) imageButton_voice.getTag() == 0) {
					handler.sendEmptyMessage(Values.VOICE_PLAYBACK_EXERCISE_TYPE1);
					v.setTag(1);
				} else if ((Integer) v.getTag() == 1) {
					MediaPlayerUtil.stopM37();
					getPlayback().setBackgroundResource(R.drawable.m1_but_play);
					v.setTag(0);
				} else if ((Integer) imageButton_voice.getTag() == 1) {
					handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
					getRecord().setBackgroundResource(R.drawable.m1_but_06);
					handler.sendEmptyMessage(Values.VOICE_PLAYBACK_EXERCISE_TYPE1);
					v.setTag(1);
					getRecord().setTag(0);
					imageButton_voice.setTag(0);
				}
			}
		});
	}

	@Override
	public void onPageChange() {
		super.onPageChange();
		if (car_layout != null) {
			if (myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			if (myTask != null) {
				myTask.cancel();
				myTask = null;
			}
			myTimer = new Timer();
			myTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(100);
				}
			};
			myTimer.schedule(myTask, 100);
		}
		getPlayback().setBackgroundResource(R.drawable.m1_but_play);
		getPlayback().setTag(0);
		if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
			setRecordButtonState();
		}
		if (!SharedPreferencesUtil.getM1M2()) {
			help();
		}
	}

	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
		Elog(TAG, "onState COME P " + position);
		getPlayback().setBackgroundResource(R.drawable.m1_but_play);
		getPlayback().setTag(0);
	}

	@Override
	public boolean onResult() {
		if ((Integer) getRecord().getTag() == 1) {
			getRecord().setTag(0);
			handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
		} else if ((Integer) getRecord().getTag() == 2) {
			getRecord().setTag(0);
			evaluateCancel = true;
			duration = 0;
			setRecordPressedBg(false);
			setTipsVisibility(false);
			setTis_begin("点击开始", true);
			if (result_layout != null) {
				result_layout.setVisibility(View.GONE);
			}
			img_record_m1.setEnabled(true);
		}

		boolean accomplish = true;
		if (!pages.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_notic:
			help();
			break;
		case R.id.imageButton:
			// 默认tag为0，未开始听录音的状态
			int tag = (Integer) getRecord().getTag();
			Elog(TAG, "tag = > " + tag);
			switch (tag) {
			case 0:
				imageButton_voice.setTag(1);
				FrameView.playMp3Animantion(imageButton_voice);
				FrameView.start();
				getRecord().setTag(1);
				img_record_m2.setVisibility(View.GONE);
				tips.setText("播放中...");
				setTipsVisibility(false);
				stopBoolean = false;
				// Playback itself starts in playVoiceType1, which checks the record tag again in
				// case it changed before the message was handled.
				handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_TYPE1);
				break;
			case 1:
				FrameView.stopAnimation();
				getRecord().setTag(0);
				stopBoolean = true;
				getRecord().setVisibility(View.VISIBLE);
				getRecord().setBackgroundResource(R.drawable.m1_but_06);
				if (type.equals("StuDetails")) {
					getResult().setVisibility(View.VISIBLE);
					if (pages.getStuAnswer() != null) {
						setPlaybackVisibility(true);
					}
				}
				tips.setVisibility(View.GONE);
				img_record_m2.setVisibility(View.GONE);
				imageButton_voice.setTag(0);
				handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
				break;
			case 2:
				FrameView.stopAnimation();
				getRecord().setTag(0);
				stopBoolean = true;
				evaluateCancel = true;
				setRecordPressedBg(false);
				setTipsVisibility(false);
				setTis_begin("点击开始", true);
				Elog(TAG, "取消录音");
				// Also stops the SDK, clears its callback and removes the pending cutoff, so the
				// cancelled attempt cannot reach onStop with a result.
				setRecordButtonState();
				imageButton_voice.setTag(0);
				// Restores the count tip that was saved when recording started.
				tipsCount.setText(currentContent);
				imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
				break;
			}
			break;
		}
	}

	/**
	 * Stops playback or recording first, then shows the help dialog as non-cancelable. It saves
	 * the M1M2 flag only once the dialog is shown, so the dialog appears again next time if
	 * showing failed. Any exception is ignored.
	 */
	private void help() {
		setRecordButtonState();
		HelpDialog.DialogListener mBackListener = new HelpDialog.DialogListener() {

			@Override
			public void getText(int type, int state) {
			}
		};
		try {
			Dialog customHelpDialog = new HelpDialog(mActivity, mBackListener, R.style.auth_dialog, "");
			if (customHelpDialog != null && mActivity instanceof Activity && !mActivity.isFinishing()) {
				customHelpDialog.setCancelable(false);
				customHelpDialog.show();
				SharedPreferencesUtil.saveM1M2(true);
			}
		} catch (Exception e) {}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			if (myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			if (myTask != null) {
				myTask.cancel();
				myTask = null;
			}
			// Slides the car from width pixels left of its place to its place over 800 ms; the sun
			// animation shows when it ends.
			RecordAnimationControal(car_layout, "translationX", -width, 0f, 800, true);
			break;
		case Values.VOICE_PLAY_EXERCISE_TYPE1:
			playVoiceType1();
			break;

		case Values.VOICE_EVALUATE_EXERCISE_TYPE1:
			// Starts a recording: saves the count tip, sets record tag 2 and shows the progress
			// bar. The bar slides from minus its width to 1 px over currentDuration seconds. A
			// cutoff posts STOP after the same time, so mp3Time 3 gives 3000 ms. `yzs` runs before
			// `evaluate` so the callback is in place for the first audio.
			Elog(TAG, "开始录音");
			getTips().setVisibility(View.VISIBLE);
			getTips().setText(getContext().getResources().getString(R.string.press_to_start_record));
			currentContent = tipsCount.getText().toString();
			tipsCount.setText(" 录音中可提交");
			getRecord().setTag(2);
			getRecord().setBackgroundResource(R.drawable.m1_but_05);
			result_layout.setVisibility(View.GONE);
			img_record_m2.setVisibility(View.VISIBLE);

			setDuration(pages.getMp3Time());
			RecordAnimationControal(img_record_m2, "translationX", -img_record_m2.getWidth() ,1f, currentDuration*1000, false);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (countDownTask != null) {
				countDownTask.cancel();
				countDownTask = null;
			}
			timer = new Timer();
			countDownTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
				}
			};
			timer.schedule(countDownTask, currentDuration*1000);
			yzs();
			voiceEvaluate.evaluate(pages.getQuestionContent(), pages.getMp3Url());
			break;
		case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:// 录音播放按钮
			// Plays the latest recording. With no URL it shows a toast and resets. When prepared,
			// playback starts only if isStay() is false; otherwise the player is stopped and the
			// button reset.
			getPlayback().setBackgroundResource(R.drawable.m1_but_pause);
			setTis_begin("", false);
			Elog(TAG, "url = " + pages.getCurrScoreUrl());
			if (!StringUtils.isEmpty(pages.getCurrScoreUrl())) {
				MediaPlayerUtil.playFromIntenet(getContext(), pages.getCurrScoreUrl());
				MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The listener removes itself so a later use of the shared player does not
						// reset this page's button.
						MediaPlayerUtil.getInstance().setOnCompletionListener(null);
						getPlayback().setTag(0);
						getPlayback().setBackgroundResource(R.drawable.m1_but_play);
					}
				});

				MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (!isStay()) {
							mp.start();
							MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getCurrScoreUrl());
						} else {

							getPlayback().setTag(0);
							getPlayback().setBackgroundResource(R.drawable.m1_but_play);
							mp.stop();
						}
					}
				});
			} else {
				Toast_Util.ToastString(getContext(), "音频URL不存在");
				getPlayback().setBackgroundResource(R.drawable.m1_but_play);
				getPlayback().setTag(0);
			}
			break;
		case Values.STOP_EVALUATE_EXERCISE:
			// Stops the SDK, which triggers onStop with the score. The recording tag keeps a
			// cancelled attempt's flag set so its result is ignored.
			Elog(TAG, "录音结束");
			setTis_begin("评分中...", true);
			FrameView.stopAnimation();
			imageButton_voice.setTag(0);
			imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
			// A recording cancelled by onResult has tag 0 and keeps its cancel flag.
			if ((Integer) getRecord().getTag() != 0) {
				evaluateCancel = false;
			}
			voiceEvaluate.stopIOralEvalSDK();
			break;
		case Values.VOICE_PLAY_EXERCISE_CANCEL:
			setTis_begin("点击开始", true);
			MediaPlayerUtil.stopM37();
			imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
			break;

		case Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1:
			// Redo mode counts a score above 60 as right; exactly 60 is sent as wrong.
			int right = 0;
			if (msg.arg1 > 60) {
				right = 1;
			}
			AndroidSaveStuWrongQue((String) msg.obj, right);
			break;

		case Values.HOMEWORK_EVALUATE_RESULT_TYPE1:// 显示评测结果
			// Counts the attempt. Outside redo and practice, while doTimes + 1 < round, it shows
			// the remaining readings; otherwise it marks the question done. For example, round 3
			// with doTimes 1 becomes 2 with one left, and doTimes 2 becomes 3 and finished. In
			// Exercise, the record button is disabled and the host is told the outcome by the
			// score in arg1, 60 or more against lower.
			Elog(TAG, "aaaaaaaaaaaaa");
			getRecord().setBackgroundResource(R.drawable.m1_but_06);
			getRecord().setTag(0);
			setPlaybackVisibility(true);
			setTipsVisibility(false);
			setTis_begin("录音中...", false);
			if (!type.equals("reDone") && !type.equals("Exercise") && pages.getDoTimes() + 1 < pages.getRound()) {
				pages.setDoTimes(pages.getDoTimes() + 1);
				setCountTips(pages.getRound() - pages.getDoTimes());
			} else {
				pages.setDoTimes(pages.getDoTimes() + 1);
				countFinished();
				pages.setDone(true);
				if (type.equals("Exercise")) {
					getRecord().setEnabled(false);
					int score = msg.arg1;
					if (score >= 60) {
						if (MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
							if (atyHandler != null) {
								Message message = new Message();
								message.what = 17895734;
								if (pages != null) {
									message.obj = pages.getQuestionID();
								}
								atyHandler.sendMessage(message);
							}
						}
					} else {
						if (!MyApplication.getInstance().isErrTask()) {
							if (atyHandler != null) {
								Message message = new Message();
								message.what = 17895733;
								if (pages != null) {
									message.obj = pages;
								}
								atyHandler.sendMessage(message);
							}
						}
					}
				}
			}
			// Shows the latest attempt's score, not the best one kept for upload.
			setScoreDisplay(pages.getOnceTimeScore(), isSubmit, pages.getStuAnswer() == null ? false : true);
			DateDiff.setStartTime();
			disMissDialog();
			break;

		// The SDK ended without a usable result: the page returns to idle and the cancel flag is
		// cleared for the next attempt.
		case Values.HOMEWORK_ERROR_STOP:
			Elog(TAG, "云之声异常");
			try {
				Elog(TAG, "M1小题测评打分失败 555555");
				setRecordButtonState();
				evaluateCancel = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Values.HOMEWORK_ERROR_TYPE1:
			// The toast and the SDK error handling run only when isStay() is false; the reset to
			// idle happens either way.
			try {
				if (!isStay()) {
					Toast_Util.ToastString(getContext(), "网络异常，请重试！");
					VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
				}
				Elog(TAG, "M1小题测评出现异常 66666");
				setRecordButtonState();
				evaluateCancel = false;
			} catch (Exception e) {
				e.printStackTrace();
				Toast_Util.ToastString(getContext(), "离线评测出错");
			}
			break;
		case Values.HOMEWORK_ERROR_TIMEOUT:
			try {
				Toast_Util.ToastString(getContext(), "网络不稳定，请稍后再试");
				Elog(TAG, "M1加载音频超时  77777");
				setRecordButtonState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Values.VOICE_EVALUATE_COUNTDOWN_TYPE1:
			Elog(TAG, "现在的进度是" + msg.arg1);
			break;
		case Values.HOMEWORK_SAVE_READRECORD_TYPE1:
			// Uploads a recording: the path is in obj and the score in arg1.
			uploadWorkAnswer((String) msg.obj, msg.arg1);
			break;
		}
	}

	/**
	 * Posts StudentID and a one-item UrlList as FormData, then shows the saving dialog. On success
	 * each returned URL goes through the same three round branches as onStop, and a result message
	 * is posted, which also dismisses the dialog. On failure the page is reset and the dialog
	 * dismissed.
	 */
	private void uploadWorkAnswer(final String yzsUrl, final int score) {
		Elog(TAG, "录音上传");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(yzsUrl);
			jsonObject.put("UrlList", jsonArray);
		} catch (JSONException e1) {
			Elog(TAG, "错题重做解析出错");
		}

		Loading();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("FormData", jsonObject.toString()));
		HttpUtils httpUtils = MyHttpUtils.getInstence(getContext());
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.AndroidUploadAudios, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Elog(TAG, "上传录音失败");
				// Failures whose message names a network exception, or that have exception code 0,
				// get a generic unstable-network toast; other failures show the raw message.
				if (arg1.contains("SocketTimeoutException") || arg1.contains("ConnectException")
						|| arg1.contains("UnKnownHostException") || arg1.contains("java.net")) {
					Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
				} else if (arg0.getExceptionCode() == 0) {
					Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
				} else {
					Toast_Util.ToastString(getContext(), arg1.toString());
				}
				Elog(TAG, "M1错题重做上传服务器保存失败");
				setRecordButtonState();
				evaluateCancel = false;
				disMissDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Elog(TAG, "上传录音成功 :" + arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					if (jsonObject.getBoolean("Success")) {
						String Data = jsonObject.optString("Data");
						JSONArray array = new JSONArray(Data);
						for (int j1 = 0; j1 < array.length(); j1++) {
							String AudioUrl = array.get(j1) + "";
							int isRight = 0;
							// Same choice as in onStop: the final reading picks the best attempt,
							// intermediate readings are stored as read records, and extra readings
							// replace the answer only with a higher score.
							if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 == pages.getRound()) {
								int hightScore = score;
								String urlForHight = AudioUrl;
								for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
									if (hightScore < Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore())) {
										hightScore = Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore());
										urlForHight = bigQueuploadHomeworkBeans.get(i).getStuAnswer();
									}
								}
								if (hightScore > 60) {
									isRight = 1;
								}
								uploadHomeworkBean.setUploadHomeworkBean(urlForHight, hightScore, DateDiff.getMinutes(), isRight);
								uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
								bigQueuploadHomeworkBeans.clear();
								if (localHomeworkBean == null) {
									localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), urlForHight,
											hightScore, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(),
											"0");
									localHomeworkBean.setQuestionModel(pages.getQuestionModel());
								} else {
									localHomeworkBean.setHomeworkBean(urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight,
											"0");
									localHomeworkBean.setQuestionModel(pages.getQuestionModel());
								}
								DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
								DateDiff.setStartTime();
							} else if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 < pages.getRound()) {
								if (score > 60) {

								}
								UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(pages.getQuestionID(),
										pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), 1, DateDiff.getCurrentTime(),
										pages.getDoTimes() + 1, 0);
								bigQueuploadHomeworkBeans.add(readRecordHomeworkBean);
								ReadRecord readRecord = new ReadRecord(String.valueOf(pages.getDoTimes() + 1),
										SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(),
										pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(),
										pages.getDoTimes() + 1, DateDiff.getCurrentTime(), "android");
								DataBaseUtil.insertReadRecordBean(getContext(), readRecord);
								DateDiff.setStartTime();
							} else if ((pages.getStuAnswer() == null && pages.getDoTimes() + 1 > pages.getRound())
									|| (pages.getStuAnswer() != null)) {
								if (score > Integer.parseInt(uploadHomeworkBean.getStuScore())) {
									if (score >= 60) {
										isRight = 1;
									}
									uploadHomeworkBean.setUploadHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight);
									uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
									bigQueuploadHomeworkBeans.clear();
									if (localHomeworkBean == null) {
										localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(),
												AudioUrl, score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
										localHomeworkBean.setQuestionModel(pages.getQuestionModel());
									} else {
										localHomeworkBean.setHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight, "0");
										localHomeworkBean.setQuestionModel(pages.getQuestionModel());
									}
									DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
									DateDiff.setStartTime();
								}
							}
							pages.setCurrScoreUrl(AudioUrl);
							Elog(TAG, "发送设置界面");
							Message msg = Message.obtain();
							msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
							handler.sendMessage(msg);
						}
					} else {
						Elog(TAG, "上传录音失败");
						DateDiff.setStartTime();
						setRecordButtonState();
						Elog(TAG, "M1错题重做提交失败" + jsonObject.get("Message"));
					}
				} catch (JSONException e) {
					Elog(TAG, "上传录音解析失败");
					setRecordButtonState();
					e.printStackTrace();
					Log.e(TAG, "M1错题重做上传服务器 出错 33333333");
				}
			}
		});
	}

	/**
	 * Saves a redo result as JSON with the task, student and question IDs and IsRight, all sent as
	 * strings. On Success it posts the result message and disables the record button. On any
	 * failure it shows a toast and returns the page to idle.
	 */
	private void AndroidSaveStuWrongQue(final String yzsUrl, int right) {
		Elog(TAG, "AndroidSaveStuWrongQue -> URL " + yzsUrl);
		JSONObject json = new JSONObject();
		try {
			json.put("StuTaskID", "" + SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", "" + SharedPreferencesUtil.getUserID());
			json.put("QuestionID", "" + pages.getQuestionID());
			json.put("IsRight", "" + right);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		Elog(TAG, "JSON " + json.toString());
		try {
			StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
			params.setContentType("application/json");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Elog(TAG, "success :" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getBoolean("Success")) {
								handler.sendEmptyMessage(Values.HOMEWORK_EVALUATE_RESULT_TYPE1);
								getRecord().setClickable(false);
								pages.setCurrScoreUrl(yzsUrl);
							} else {
								Elog(TAG, "M1错题重做提交失败" + jsonObject.get("Message"));
								Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
								setRecordButtonState();
								evaluateCancel = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Elog(TAG, "M1错题重做上传服务器 出错 33333333");
							Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
							setRecordButtonState();
							evaluateCancel = false;
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Elog(TAG, "保存答案fail=========" + s);
						Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
						setRecordButtonState();
						evaluateCancel = false;
					}
				});
	}

	/**
	 * Replaces the cutoff task without scheduling it; the caller has to schedule it on `timer`.
	 */
	private void createCountDownTask() {
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}
		countDownTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
			}
		};
	}

	/**
	 * Converts seconds to milliseconds, so 4 becomes 4000.
	 */
	public void setDuration(int mediaDuration) {
		Elog(TAG, "setDuration " + mediaDuration);
		this.duration = mediaDuration * 1000;
	}

	/**
	 * 播放环节1
	 * 
	 */
	private void playVoiceType1() {
		// Stops playback of the student's recording first, so the model audio and the recording
		// never play together.
		if ((Integer) getPlayback().getTag() == 1) {
			MediaPlayerUtil.stopM37();
			getPlayback().setBackgroundResource(R.drawable.m1_but_play);
			getPlayback().setTag(0);
		}

		// The model audio is started only if the record tag is still 1, which it no longer is when
		// the user stopped before this message was handled.
		if ((Integer) getRecord().getTag() == 1) {
			setCountTipsVisibility(false);
			tips.setText("播放中...");
			tips.setVisibility(View.VISIBLE);
			getRecord().setBackgroundResource(R.drawable.m1_but_05);
			playMedia();
		}
	}

	/**
	 * Picks the audio source for the model audio and installs listeners on the shared player.
	 * onPrepared starts it and fetches the file when no local copy exists. onCompletion returns
	 * the page to idle. onError deletes a broken local file, resets its download record and
	 * retries once from the source selector. Without a local file, onError removes itself and
	 * resets the page.
	 */
	private void playMedia() {
		QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url()); // 选择源1
		setTis_begin("播放中...", true);
		MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Elog(TAG, "M1加载音频  设置播放时间： " + mp.getDuration());
				setDuration(pages.getMp3Time());
				setTis_begin("播放中...", true);
				// Tag 1 is set again when the audio is prepared, so the voice button and
				// setRecordButtonState see the playing state.
				getRecord().setTag(1);
				mp.start();
				File file = new File(FileUtils.getQuesAudioFilePath(pages.getUnitID(), pages.getMp3Url()));
				if (!file.exists()) {
					MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getMp3Url());
				}
			}
		});

		MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				FrameView.stopAnimation();
				getRecord().setTag(0);
				stopBoolean = true;
				getRecord().setVisibility(View.VISIBLE);
				getRecord().setBackgroundResource(R.drawable.m1_but_06);
				if (type.equals("StuDetails")) {
					getResult().setVisibility(View.VISIBLE);
					if (pages.getStuAnswer() != null) {
						setPlaybackVisibility(true);
					}
				}
				tips.setVisibility(View.GONE);
				img_record_m2.setVisibility(View.GONE);
				imageButton_voice.setTag(0);
				imageButton_voice.setBackgroundResource(R.drawable.m3_play_btn);
			}
		});
		MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast_Util.ToastString(context, "播放失败");

				String encodeUrl = QuestionUtil.cutUrlString(pages.getUnitID(), pages.getMp3Url());
				File file = new File(encodeUrl);
				if (file.exists()) {
					file.delete();
					DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
					deloadInfo.setTag(0);
					DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
					QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url()); // 选择源1
				} else {
					MediaPlayerUtil.getInstance().setOnErrorListener(null);
					setRecordButtonState();
				}
				// Returning false makes the Android player call onCompletion as well, which resets
				// the buttons after an error.
				return false;
			}
		});
	}

	/**
	 * 设置录音按钮状态
	 */
	public void setRecordButtonState() {
		// Stops any audio and resets the playback button. It then returns early when the question,
		// its model or the record tag is missing, because the casts below need a tag.
		MediaPlayerUtil.stopM37();
		getPlayback().setBackgroundResource(R.drawable.m1_but_play);
		Elog(TAG, "setRecordButtonState come " + getRecord().getTag());
		if (pages == null) {
			Elog(TAG, "NOT come");
			return;
		} else {
			if (pages.getQuestionModel() == null) {
				Elog(TAG, "NOT come");
				return;
			} else if (getRecord().getTag() == null) {
				Elog(TAG, "NOT come");
				return;
			}
		}
		// 当前为播放原音状态
		if ((Integer) getRecord().getTag() == 1) {
			// Model audio was playing: only the audio and tag are reset, the SDK is not touched.
			setRecordPressedBg(false);
			setTipsVisibility(false);
			getRecord().setTag(0);
			stopBoolean = true;// 标志为主动停止
			if (!isStay()) {// 判断当前页面和初始化页面是否一致,一致才把,changeView设置为初始化状态
				getRecord().setBackgroundResource(R.drawable.m1_but_06);
				getRecord().setTag(0);
				setTipsVisibility(false);
				// This progress check is repeated in the branch below. With no submitted answer
				// and 0 < doTimes < round, it shows the remaining count; with doTimes 0 it shows
				// nothing. Otherwise the question is marked done. For example, round 2 with
				// doTimes 1 shows "还有1遍哦", and doTimes 2 shows finished.
				if (pages.getStuAnswer() == null && (pages.getDoTimes() < pages.getRound() || pages.getDoTimes() == 0)) {
					if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {
						setCountTips(pages.getRound() - pages.getDoTimes());
						setPlaybackVisibility(true);
						setScoreDisplay(pages.getOnceTimeScore(), 0, true);
						setTis_begin("录音中...", false);
					}
				} else {
					countFinished();
					pages.setDone(true);
					setPlaybackVisibility(true);
					setTis_begin("录音中...", false);
					setScoreDisplay(pages.getOnceTimeScore(), 0, true);
				}
				DateDiff.setStartTime();
			}
		} else if ((Integer) getRecord().getTag() == 2 || (Integer) getRecord().getTag() == 0) {
			// Idle or recording: the SDK is stopped and its callback cleared. The cutoff timer is
			// cancelled and pending STOP messages are removed, so no late result or stop reaches
			// this page.
			setTis_begin("", true);
			setRecordPressedBg(false);
			getRecord().setTag(0);
			evaluateCancel = true;
			stopBoolean = true;
			voiceEvaluate.stopIOralEvalSDK();
			voiceEvaluate.setCallback(null);
			duration = 0;
			setTipsVisibility(false);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (countDownTask != null) {
				countDownTask.cancel();
				countDownTask = null;
			}
			if (handler != null) {
				handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
			}
			if (!isStay()) {// 判断当前页面和初始化页面是否一致,一致才把,changeView设置为初始化状态
				getRecord().setBackgroundResource(R.drawable.m1_but_06);
				getRecord().setTag(0);
				setTipsVisibility(false);
				if (pages.getStuAnswer() == null && (pages.getDoTimes() < pages.getRound() || pages.getDoTimes() == 0)) {
					if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {
						setCountTips(pages.getRound() - pages.getDoTimes());
						setPlaybackVisibility(true);
						setScoreDisplay(pages.getOnceTimeScore(), 0, true);
						setTis_begin("录音中...", false);
					}
				} else {
					countFinished();
					pages.setDone(true);
					setPlaybackVisibility(true);
					setScoreDisplay(pages.getOnceTimeScore(), 0, true);
					setTis_begin("录音中...", false);
				}
				DateDiff.setStartTime();
			} else {
				Elog(TAG, "-----5555");
			}
		}
	}

	/**
	 * Creates and shows the saving dialog only when none exists and the activity is not finishing;
	 * disMissDialog sets the field back to null.
	 */
	private void Loading() {
		if (dialog == null) {
			if (mActivity instanceof Activity && !mActivity.isFinishing()) {
				dialog = new MyProgressDialog(mActivity, "保存记录中...");
				dialog.show();
				dialog.setCancelable(false);
			}
		}

	}

	private void disMissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses INVISIBLE, so the tip keeps its layout space, unlike setTis_begin which uses GONE.
	 */
	public void setTipsVisibility(boolean visibility) {
		if (visibility) {
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.INVISIBLE);
		}
	}

	public void setResultVisibility(boolean visibility) {
		if (visibility) {
			getResult().setVisibility(View.VISIBLE);
			// Each time the result becomes visible, it pops in with a scale animation.
			AnimationControal(getResult());
		} else {
			getResult().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scales the view on both axes from 0 through 1.6 and 0.8 to 1.2 over 1000 ms.
	 */
	private void AnimationControal(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.6f, 0.8f, 1.2f);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.6f, 0.8f, 1.2f);
		animatorSet.setDuration(1000);
		animatorSet.setTarget(view);
		animatorSet.playTogether(translationY, translationX);
		animatorSet.start();
	}

	/**
	 * An empty string keeps the current text and only changes visibility. Exceptions, such as a
	 * missing view, are caught and printed.
	 */
	public void setTis_begin(String str, boolean visibility) {
		try {
			if (!"".equals(str)) {
				tips.setText(str);
			}
			if (visibility) {
				tips.setVisibility(View.VISIBLE);
			} else {
				tips.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRecordPressedBg(boolean pressed) {
		if (pressed) {
			getRecord().setBackgroundResource(R.drawable.m1_but_05);
		} else {
			getRecord().setBackgroundResource(R.drawable.m1_but_06);
		}
	}

	public void setPlaybackVisibility(boolean visibility) {
		if (visibility) {
			getPlayback().setVisibility(View.VISIBLE);
		} else {
			getPlayback().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The argument is ignored; this only sets the car image.
	 */
	public void setCountTipsVisibility(boolean visibility) {
		image_car.setBackgroundResource(R.drawable.m1_car_notice);
	}

	public void setCountTips(int count) {
		setCountTipsVisibility(true);
		tipsCount.setText("还有" + count + "遍哦");
	}

	public void countFinished() {
		setCountTipsVisibility(true);
		tipsCount.setText(getContext().getResources().getString(R.string.finished) + "   ");

	}

	/**
	 * In the submit branch (isSubmit 1) the score text is hidden unless the question is
	 * unfinished, and then it shows the not-reached text. Otherwise the score picks a face and
	 * message. Zero means no voice, and the bands are (0, 60), [60, 80), [80, 95), with anything
	 * else in the last band. For example, 72 shows "72分," plus the sixty-to-eighty text.
	 */
	public void setScoreDisplay(float score, int isSubmit, boolean isFinish) {
		Log.e(TAG, "当前显示分数" + score);
		setResultVisibility(true);
		if (isSubmit == 1) { // 提交
			currentScore.setVisibility(View.GONE);
			currentScore.setText((int) score + "分");
			expression.setVisibility(View.VISIBLE);
			if (!isFinish) {// 没做完
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
				currentScore.setText(getContext().getResources().getString(R.string.not_reached_number));
				currentScore.setVisibility(View.VISIBLE);
			}
		} else { // 评测
			expression.setVisibility(View.VISIBLE);
			if (score == 0f) {
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
				currentScore.setText(getContext().getResources().getString(R.string.no_voice));
			} else if (score > 0f && score < 60f) {
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen2);
				currentScore.setText(getContext().getResources().getString(R.string.below_sixty));
			} else if (score >= 60f && score < 80f) {
				currentScore.setVisibility(View.VISIBLE);
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen3);
				currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.sixty_to_eighty));
			} else if (score >= 80f && score < 95f) {
				currentScore.setVisibility(View.VISIBLE);
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen4);
				currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.more_than_eighty));
			} else {
				currentScore.setVisibility(View.VISIBLE);
				expression.setBackgroundResource(R.drawable.m1_icon_pingfen5);
				currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.full_marks));
			}
		}
	}

	public ImageView getRecord() {
		return img_record_m1;
	}

	public ImageButton getPlayback() {
		// Logs the button's visibility on every access.
		Elog(TAG, "原来控件可见值：" + playback.getVisibility());
		return playback;
	}

	public void setPlayback(ImageButton playback) {
		this.playback = playback;
	}

	public TextView getTips() {
		return tips;
	}

	public void setTips(TextView tips) {
		this.tips = tips;
	}

	@Override
	public void onDestrory() {
		isDestory = true;
		Elog(TAG, "onDestrory COME");
		super.onDestrory();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countDownTask != null) {
			countDownTask.cancel();
			voiceEvaluate.stopIOralEvalSDK();
			voiceEvaluate.setCallback(null);
			countDownTask = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (car_layout != null) {
			car_layout.clearAnimation();
		}
		if (handler != null) {
			handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
			handler.removeMessages(100);
		}
		if (!isMainThread()) {
			Glide.with(mActivity).pauseRequests();
			Glide.get(mActivity).clearMemory();
		}
	}

	/*
	 * 对 view 的 tag 属性做 f1 到 f2 的属性动画，时长 time；sp 为 true 时动画结束后显示太阳动图
	 */
	private void RecordAnimationControal(final View view, String tag, float f1, float f2, long time, boolean sp) {
		// The property name in `tag` must be a float property of the view, such as translationX,
		// for the animator to move it.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, tag, f1, f2);
		animatorSet.setDuration(time);
		animatorSet.setTarget(view);
		animatorSet.playTogether(translationY);
		animatorSet.start();
		if (sp) {
			// The listener is added after start, which still works because the end event comes
			// later. The sun image is loaded only when isMainThread() is true.
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					img_sun_gif.setVisibility(View.VISIBLE);
					if (isMainThread()) {
						try {
							Glide.with(mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
									.into(new GlideDrawableImageViewTarget(img_sun_gif, 2));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}

	/**
	 * Slides the view in from one full width to its left to its own position over 800 ms after a
	 * 50 ms delay. fillAfter keeps the end position once the animation stops. The sun image is
	 * shown and loaded when the animation ends.
	 */
	public void Translate(final View view) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setDuration(800);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillBefore(false);
		animationSet.setStartOffset(50);
		animationSet.setRepeatCount(1);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				img_sun_gif.setVisibility(View.VISIBLE);
				Glide.with(mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(new GlideDrawableImageViewTarget(img_sun_gif, 2));

			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}

}
