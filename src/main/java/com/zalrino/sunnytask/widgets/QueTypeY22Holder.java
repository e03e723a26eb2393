/*
 * Shows one read-aloud question and records the student's spoken answer. The title and rows of
 * text are laid out as grids of character cells, with pinyin above each character and punctuation
 * attached to its neighbour. The record button captures audio in numbered .amr segments; the last
 * two segments are merged into a new file, uploaded through the OSS PutObject client with this
 * holder as its callback, and the returned URL is then stored locally or posted to the server
 * depending on the mode string in type. Much of the state lives in view tags: the record tag is 0
 * idle, 1 recording, 2 uploaded, 3 ready to play the stored answer and 4 playing it, while the
 * play tag is 0 for the local file, 1 while playing and 2 for the server copy. The constructor
 * must run initialize before logic, because logic fills the views that initialize looks up.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.OssHolder;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLoadHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朗读录音题型，内容按汉字与拼音分格显示
 */
public class QueTypeY22Holder extends QuesBaseHolder implements
		OnViewPagerListioner, View.OnClickListener, MyHandlerCallBack,
		MyRequestCallBack, PutObjectCallback {
	private String TAG = "QueTypeY22Holder";

	public Animation animation;
	Typeface typeface;
	private Gson gson = new Gson();

	private ImageView imageButton_voice;
	private ImageLoader imageLoader;
	private Question question;
	/**
	 * Set to the same object as question in the constructor, so a finish flag set through either
	 * field is seen through both.
	 */
	private Question smallQuestion;
	/**
	 * Stored one-based for display, so a constructor argument of 0 shows as "1、" in the title.
	 */
	private int position;
	private int questionCout;

	private String type;

	private RoundImageView picture;

	private ImageView record;// 录音
	private ImageView play;// 重播
	private TextView finish;// 录音结束
	private TextView tv_record;// 正在录音

	/**
	 * Count of recording segment files for this question; the count is the numeric part of each
	 * segment's file name, and a merge writes its output under recordNum+1 and advances the
	 * counter to match.
	 */
	private int recordNum;

	private Session session;
	// 正则判断标点
	private Pattern pattern;
	// 句子类型
	private String contentType;
	/**
	 * Each list row is one entry from question.getSmallQuestions(), rendered as a GridView of
	 * character cells by ContentListViewAdapater.
	 */
	private ListView contentListView;
	private ContentListViewAdapater contentListViewAdapater;

	private DisplayImageOptions options;

	private MyHandler mHandler = new MyHandler(this);

	private ImageView imageView_expression;
	private TextView textView_encourage;

	private RelativeLayout relativeLayout_result;
	private RelativeLayout rl_sorce;

	private TextView title;

	/**
	 * Character class of ASCII and full-width punctuation; pattern compiles it, and it is used to
	 * strip punctuation from the pinyin line so that only syllables and spaces remain to split.
	 */
	private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	public EditText input_edt;
	/**
	 * Chooses how RecordMergen uploads: 0 (set when the record button stops a recording) uploads
	 * with an empty mTag and no progress dialog, while 1 (set by finish and onResult) shows the
	 * uploading dialog and the result panel afterwards.
	 */
	private int readState;
	private PutObject putObject;
	private Button setsorce;
	/**
	 * Trailing punctuation that is glued onto the end of the previous cell. "}" also appears in
	 * regStrings2, but this list is checked first, so "}" always behaves as trailing.
	 */
	ArrayList<String> regStrings = new ArrayList<String>(Arrays.asList(",", "?",
			"}", "”", "，", "。", ".", ">", "!", "]", "\\", ")", "）", "`", "@", "#",
			"$", "%", "^", "&", "！", "？", "……", "…", ":", "：", ";", "；", "、"));

	/**
	 * Leading punctuation that starts a pending cell, to which the next ordinary character is
	 * appended. "*" is here too, and in lyric rows it marks a paragraph break.
	 */
	ArrayList<String> regStrings2 = new ArrayList<String>(Arrays.asList("<",
			"“", "}", "[", "(", "（", "*"));

	/**
	 * 1 when every content row after the first has the same length (lyric grid layout); logic sets
	 * it to 2 as soon as two neighbouring rows differ.
	 */
	private int songType = 1;
	/**
	 * Number of "*"-separated paragraphs in the row currently being bound: 1 plus the count of "*"
	 * characters, recomputed in getView for lyric rows.
	 */
	private int praghNum = 1;// 有几个段落
	private LinearLayout y22_content_ll;

	/**
	 * Builds the views and then fills them; the order matters because logic uses title, play,
	 * record and the result views that initialize looks up.
	 */
	public QueTypeY22Holder(Context context, Question question, int position,
			int count, String type, ViewGroup container, Activity mActivity) {
		super(context, question, position, mActivity);
		this.question = question;
		this.smallQuestion = question;
		// position is shown one-based in the title, while the superclass still receives the
		// zero-based value.
		this.position = position + 1;
		this.questionCout = count;
		this.type = type;
		this.initialize(container);
		this.logic();
	}

	private Handler atyHandler;

	public void setAtyHandler(Handler mHandler) {
		this.atyHandler = mHandler;
	}

	/**
	 * Inflates the layout, wires click listeners, and sets the initial view tags that the click
	 * state machine in onClick reads.
	 */
	private void initialize(ViewGroup container) {
		// If the first inflation throws, the same layout is inflated once more; a second failure
		// propagates out of the constructor.
		try {
			setContainer(inflater.inflate(R.layout.item_homework_typey21,
					container, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.item_homework_typey21,
					container, false));
		}

		// This holder is passed to PutObject as the callback, so upload progress, success and
		// failure arrive in onProgress, onSuccess(PutObjectRequest, ...) and onFailure below.
		OssHolder.getOss(context);
		putObject = new PutObject(context, "", this);
		//
		session = Session.getSession();
		// Stores this holder in the shared Session under the question ID, so other code can reach
		// it by that key.
		session.put(question.getQuestionID(), this);
		// 题目内容
		title = (TextView) getContainer().findViewById(R.id.description_view);

		// 初始化ImageLoader
		imageLoader = MyApplication.initImageLoaderNew(context, 1);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
				.cacheOnDisc(true).build();

		picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);

		imageButton_voice = (ImageView) getContainer().findViewById(
				R.id.imageButton_voice);
		// Prompt-audio button tag: 0 idle, 1 while the user wants the prompt played; playAudia
		// checks for 1 before it starts anything.
		imageButton_voice.setTag(0);
		setPlayVoice(imageButton_voice);
		// Without a prompt MP3 URL the button is hidden but kept in the layout, so the surrounding
		// views do not shift.
		if (StringUtils.isEmpty(smallQuestion.getMp3Url())) {
			imageButton_voice.setVisibility(View.INVISIBLE);
		}

		// Loads a fixed drawable URI into the picture view; the options fall back to s_defult on a
		// stub, an empty URI or a failure.
		imageLoader.displayImage("drawable://2130837729", picture, options);
		record = (ImageView) getContainer().findViewById(R.id.record);
		// In hightWrongLook mode the record button gets no click listener, so that view is
		// display-only.
		if (!type.equals("hightWrongLook")) {
			record.setOnClickListener(this);
		}
		// Record tag 0 means a press starts a new segment (see onClick, case R.id.record).
		record.setTag(0);

		tv_record = (TextView) getContainer().findViewById(R.id.tv_record);
		finish = (TextView) getContainer().findViewById(R.id.finish);
		setsorce=(Button)getContainer().findViewById(R.id.setsorce);
		y22_content_ll=(LinearLayout) getContainer().findViewById(R.id.y22_content_ll);
		contentListView = (ListView) getContainer().findViewById(R.id.y22_lv);
		// pattern is used in ContentListViewAdapater.getView to remove punctuation from the pinyin
		// line before it is split on spaces.
		pattern = Pattern.compile(regEx);
		finish.setOnClickListener(this);
		setsorce.setOnClickListener(this);
		play = (ImageView) getContainer().findViewById(R.id.play);
		play.setOnClickListener(this);
		// Play tag 0 means a press replays the newest local recording file.
		play.setTag(0);

		relativeLayout_result = (RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result);
		// 老师自定义的分数
		rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
		tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);

		imageView_expression = (ImageView) getContainer().findViewById(
				R.id.imageView_expression);
		textView_encourage = (TextView) getContainer().findViewById(
				R.id.textView_encourage);
	}

	private TextView tv_sorce;

	/**
	 * URL of the student's uploaded answer: filled from a stored answer in logic, or from the
	 * upload callbacks. An empty value means there is no server copy to replay.
	 */
	private String mp3UrlString;

	/**
	 * File suffix for every recording segment and merge output; the file name is StuTaskID +
	 * UserID + segment number + this suffix.
	 */
	final private String musicString = ".amr";

	/**
	 * Dispatches the two message codes this holder puts on mHandler: the first comes from the
	 * upload success paths with a Bundle holding "url", and the second from the prompt-audio
	 * download callback in onClick.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 17895715:
			saveImageUrl((Bundle) msg.obj);
			break;
		case 17895721:
			playAudia();
			break;
		}
	}

	/**
	 *
	 * 语音播放 记录异常时删除问题文件
	 */
	private void playAudia() {
		// 播放语音
		if ((Integer) imageButton_voice.getTag() == 1) {// 点击播放状态
			// Runs only while the button tag is still 1, so a stop pressed during the download
			// suppresses playback. selectMediaSource picks the source from the unit ID and MP3
			// URL, and the three listeners below drive the button animation.
			QuestionUtil.selectMediaSource(getContext(),
					question.getUnitID(), question.getMp3Url());

			MediaPlayerUtil.getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// The prepared player starts, together with the frame animation, only
							// when isStay() is false; otherwise it is stopped at once.
							if (!isStay()) {

								FrameView.start();
								mp.start();
							} else {
								mp.stop();
							}
						}
					});
			MediaPlayerUtil.getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							Toast_Util.ToastString(context, "播放失败");
							// A failed play with a cached local file deletes that file, resets its
							// download record's tag to 0 and selects the source again. With no
							// cached file, playback stops and the icon is reset.
							String cutUrl = QuestionUtil.cutUrlString(question.getUnitID(), question.getMp3Url());
							File file = new File(cutUrl);
							if (file.exists()) {// 文件存在
								file.delete();//
								DeloadInfo info = DataBaseUtil
										.findFiristDeloaInfo(getContext(), cutUrl);
								info.setTag(0);
								DataBaseUtil.updateDeloadInfo(getContext(), info);
								QuestionUtil.selectMediaSource(getContext(),
										question.getUnitID(), question.getMp3Url());
							} else {
								mp.stop();
								FrameView.stop();
								imageButton_voice.setBackgroundResource(R.drawable.voice_img3);
							}
							// Returning false tells MediaPlayer that the error was not handled,
							// which makes it call the OnCompletionListener, and that listener
							// resets the button tag to 0.
							return false;
						}
					});
			// Completion stops the animation and returns the tag to 0, so the next press starts a
			// fresh download-and-play cycle.
			MediaPlayerUtil.getInstance().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							FrameView.stop();
							imageButton_voice
									.setBackgroundResource(R.drawable.voice_img3);
							imageButton_voice.setTag(0);
						}
					});
		}
	}

	/**
	 * Saves the uploaded answer URL to the server in a way that depends on the mode. StuDoWork
	 * sends form fields, reDone sends a JSON body with the URL in UrlList, and Exercise only marks
	 * the question finished. obj is the Bundle built in the upload success callbacks.
	 */
	private void saveImageUrl(Bundle obj) {
		// 学生答题提交
		if (type.equals("StuDoWork")) {// 学生答题进入
			// With no network the StuDoWork save is skipped and the student is told to reconnect;
			// the upload URL remains in mp3UrlString.
			if (!NetWorkHelper.IsHaveInternet(context)) {
				Toast_Util.ToastTisString(context,
						"当前没有网络无法保持作业记录，请连接网络后再重试");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("StudentID",
						SharedPreferencesUtil.getUserID());
				params.addBodyParameter("StuTaskID",
						SharedPreferencesUtil.getStuTaskID());
				params.addBodyParameter("ParentID",
						smallQuestion.getParentID());
				params.addBodyParameter("QuestionID",
						smallQuestion.getQuestionID());
				// Minutes since DateDiff.setStartTime. A reading of 0, as for an answer under a
				// minute, is sent as 1, so SpendTime is never reported as 0.
				int minute = DateDiff.getMinutes();
				if (minute == 0) {
					minute = 1;
				}
				params.addBodyParameter("SpendTime", String.valueOf(minute));
				params.addBodyParameter("IsRight", "1");
				params.addBodyParameter("StuAnswer", mp3UrlString);
				// -1 is the score that the detail modes in logic treat as not yet scored by a
				// teacher: they show the generic smile instead of a number.
				params.addBodyParameter("StuScore", "-1");
				params.addBodyParameter("Award",
						String.valueOf(smallQuestion.getAward()));
				params.addBodyParameter("AnswerSystem", "android");
				MyHttpUtils mHttpUtils = MyHttpUtils.getMyHttpUtils(context);
				// The same address string is passed as the request tag, and onSuccess(String,
				// String) and onFail match on that string to route the response.
				mHttpUtils
						.send(context,
								"http://app.example//SunnyTask/Api"
										+ "/StudentTask/SaveStuAnswer",
								params,
								"http://app.example//SunnyTask/Api"
										+ "/StudentTask/SaveStuAnswer", this);

			}
			return;
		}
		// 错题重做
		if (type.equals("reDone")) {
			if (!NetWorkHelper.IsHaveInternet(context)) {
				Toast_Util.ToastTisString(context,
						"当前没有网络无法保持作业记录，请连接网络后再重试");
			}

			// The JSON is sent as a UTF-8 request body with the content type set to
			// application/json. If building the JSON fails, the error is logged and params goes
			// out without a body entity.
			RequestParams params = new RequestParams();
			// 携带json数据
			JSONObject json = new JSONObject();
			try {
				json.put("StudentID", SharedPreferencesUtil.getUserID());
				json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
				json.put("QuestionID", smallQuestion.getQuestionID());
				json.put("IsRight", "1");
				JSONArray jsonArray = new JSONArray();
				// UrlList is sent as an array holding the uploaded recording URL.
				jsonArray.put(obj.getString("url"));
				json.put("UrlList", jsonArray);
				try {
					StringEntity stringEntity = new StringEntity(json
							.toString(), "UTF-8");
					params.setContentType("application/json");
					params.setBodyEntity(stringEntity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				Log.e("SavaReDoAnswer", "错题重做解析出错");
			}

			MyHttpUtils mHttpUtils = MyHttpUtils.getMyHttpUtils(context);
			// The request goes to Config.NEWSaveStuWrongQue, but the tag is the
			// AndroidSaveStuWrongQue string, so the callbacks route on that tag rather than on the
			// address actually used.
			mHttpUtils.send(context, Config.NEWSaveStuWrongQue, params,
					"http://app.example//SunnyTask/Api"
							+ "/StudentTask/AndroidSaveStuWrongQue", this);
			return;
		}

		// Exercise mode makes no server call; it only prompts for a re-upload and marks the
		// question finished.
		if (type.equals("Exercise")) {
			tv_record.setText("点击完成重新上传");
			smallQuestion.setFinish(true);
		}
	}

	/**
	 * Starts the answer timer, detects lyric content from a "*" in the title, sets the title,
	 * restores any stored answer, prepares the upload bean, binds the content list, and then shows
	 * the result panel that fits the mode.
	 */
	private void logic() {
		// 开始时间
		DateDiff.setStartTime();
		// 解析题目内容
		if (smallQuestion.getQuestionTitle().contains("*")) {
			// contentType is set only here and only to "*"; an empty contentType marks plain text
			// rows in the adapter.
			contentType = "*";
			// 判断是否是歌曲
			ArrayList<Question> myList = (ArrayList<Question>) smallQuestion
					.getSmallQuestions();
			// Compares neighbouring rows starting from row 1, which skips row 0 (the title row).
			// For example, lengths [4,7,7,7] keep songType 1, while [4,7,7,5] set it to 2. With
			// fewer than three rows the loop does not run.
			for (int i = 1; i < myList.size() - 1; i++) {
				if (myList.get(i).getQuestionContent().length() != myList
						.get(i + 1).getQuestionContent().length()) {
					songType = 2;
					break;
				}
			}

		}
		// Every branch shows "N、title(N/count)"; the "*" branch first drops the title's first
		// character, so "*静夜思" at position 1 of 5 shows "1、静夜思(1/5)".
		if (!(StringUtils.isEmpty(contentType))) {
			if ("*".equals(contentType)) {
				title.setText(position
						+ "、"
						+ question.getQuestionTitle().substring(1)
						+ "("
								+ position + "/" +
								questionCout+ ")");
			} else
				title.setText(position + "、"+ question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
		} else {
				title.setText(position + "、"
									+ question.getQuestionTitle()
									+ "("
									+ position
									+ "/"
									+ questionCout+ ")");
		}
		//读取答案
		if(smallQuestion.getStuAnswer()!=null){
			// A stored answer counts as finished, and its URL makes the server replay available.
			mp3UrlString=smallQuestion.getStuAnswer().getAnswer();
			question.setFinish(true);
		}
		// uploadHomeworkBean is created only in StuDoWork mode, and the StuDoWork upload callbacks
		// read it, so logic must have run before an upload completes.
		if (type.equals("StuDoWork")) {
			if (!StringUtils.isEmpty(mp3UrlString)) {
				play.setImageResource(R.drawable.s_btnplay_play);
				play.setVisibility(View.VISIBLE);
				play.setTag(2);
				if (type.equals("StuDoWork")) {
					uploadHomeworkBean = UploadHomeworkBean
							.getNoNullUploadHomeworkBean(question);
				}
			} else {
				uploadHomeworkBean = UploadHomeworkBean
						.getNullUploadHomeworkBean(question);
			}
		}
		// Each small question becomes one list row; the adapter reads contentType and songType,
		// which were settled above.
		contentListViewAdapater = new ContentListViewAdapater(context);
		contentListViewAdapater.setList(question.getSmallQuestions());
		contentListView.setAdapter(contentListViewAdapater);

		//录音答案播放
		if (smallQuestion.getStuAnswer()!=null) {
			mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
		}
		if (type.equals("StuDoWork")&& StringUtils.isEmpty(mp3UrlString)==false) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		}
		//得分结果显示
		if (type.equals("StuDoWork") || type.equals("reDone")
				|| type.equals("Exercise")) {

			// A StuDoWork question with an answer already uploaded opens with the result panel and
			// no recording prompt; without an answer, the prompt shows and the panel is hidden.
			if (type.equals("StuDoWork")
					&& StringUtils.isEmpty(mp3UrlString) == false) {
				imageView_expression
						.setImageResource(R.drawable.exercise_result_smile);
				relativeLayout_result.setVisibility(View.VISIBLE);
				textView_encourage.setText(context.getResources().getString(
						R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141, 191, 122));
				tv_record.setVisibility(View.GONE);
				smallQuestion.setFinish(true);
			} else {
				relativeLayout_result.setVisibility(View.GONE);
				tv_record.setVisibility(View.VISIBLE);
			}
		}
		// The wrong-answer review shows the wrong rate as a percentage, with the sad face and red
		// text.
		if (type.equals("hightWrongLook")) {
			relativeLayout_result.setVisibility(View.VISIBLE);
			tv_record.setVisibility(View.GONE);
			textView_encourage.setTextColor(Color.rgb(225, 144, 131));
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText("错误率：" + smallQuestion.getWrongRate()
					+ "%");
		}
		// In detail views the record button becomes a play-answer button (tag 3) and the result
		// panel is always shown.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
			tv_record.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			// The teacher's set-score button appears only when a student answer exists to score.
			if (type.equals("TeaDetail")&&smallQuestion.getStuAnswer()!=null){
				setsorce.setVisibility(View.VISIBLE);
			}
			// No answer: the score box is hidden and the panel shows the unfinished text.
			if (smallQuestion.getStuAnswer() == null) {
				rl_sorce.setVisibility(View.GONE);
				imageView_expression
						.setImageResource(R.drawable.exercise_result_cry);
				textView_encourage.setText(context.getResources().getString(
						R.string.unfinished));
				textView_encourage.setTextColor(Color.rgb(225, 144, 131));
			} else if (smallQuestion.getStuAnswer() != null
					&& Integer.parseInt(smallQuestion.getStuAnswer()
							.getStuScore()) != -1) {
				// Any score other than -1 goes through StuSorce's bands; -1 falls to the next
				// branch, which shows the smile with no number.
				StuSorce(Integer.parseInt(smallQuestion.getStuAnswer()
						.getStuScore()));
			} else if (smallQuestion.getStuAnswer() != null
					&& Integer.parseInt(smallQuestion.getStuAnswer()
							.getStuScore()) == -1) {
				imageView_expression
						.setImageResource(R.drawable.exercise_result_smile);
				textView_encourage.setText(context.getResources().getString(
						R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141, 191, 122));
			}

		}

	}

	/**
	 * Shows the score and picks the face and text by band: 0–59 sad with below_sixty, 60–79 smile
	 * with sixty_to_eighty, 80–99 smile with more_than_eighty, and exactly 100 full_marks. For
	 * example, 75 gives a smile and sixty_to_eighty.
	 */
	private void StuSorce(int Score) {
		rl_sorce.setVisibility(View.VISIBLE);
		tv_sorce.setText("" + Score);

		textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		// A value outside 0–100 matches no band, so only the number and the green text colour
		// change, and the previous face and text remain.
		if (Score >= 0 && Score < 60) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.below_sixty));

		} else if (Score >= 60 && Score < 80) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.sixty_to_eighty));

		} else if (Score >= 80 && Score < 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.more_than_eighty));

		} else if (Score == 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.full_marks));

		}
	}

	/**
	 * Posts the teacher's score for this question and, on success, shows it with the same bands as
	 * StuSorce. The dialog caller passes only integers from 0 to 100.
	 */
	private void setSorce(final int i) {
		Loading("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("QuestionID", question.getQuestionID());
		params.addBodyParameter("ParentID", smallQuestion.getParentID());
		params.addBodyParameter("StuScore", String.valueOf(i));

		// The loading dialog opened above is dismissed on success, on failure and on a failed
		// parse, so it cannot stay on screen after the response.
		MyLoadHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
				Config.CorrectQuestion, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissDialog();
						// Failures whose message mentions a socket timeout, a connect or host
						// error, or any java.net class are reported as a timeout; anything else is
						// reported as a connection failure.
						if (arg1.contains("SocketTimeoutException") || arg1.contains("ConnectException") || arg1.contains("UnKnownHostException") || arg1.contains("java.net")) {
							Toast_Util.ToastTisString(context, "网络连接超时");
						} else {
							Toast_Util.ToastTisString(context, "网络连接失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disMissDialog();
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							// The score display changes only after the server confirms Success;
							// otherwise the server's Message text is shown and the old score
							// stays.
							if (json.getBoolean("Success")) {
								rl_sorce.setVisibility(View.VISIBLE);
								tv_sorce.setText("" + i);

								textView_encourage.setTextColor(Color.rgb(141, 191, 122));
								if (i >= 0 && i < 60) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_cry);
									textView_encourage.setText(getContext().getResources().getString(
											R.string.below_sixty));
								} else if (i >= 60 && i < 80) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage.setText(getContext().getResources().getString(
											R.string.sixty_to_eighty));
								} else if (i >= 80 && i < 100) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage.setText(getContext().getResources().getString(
											R.string.more_than_eighty));
								} else if (i == 100) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage.setText(getContext().getResources().getString(
											R.string.full_marks));
								}
							} else {
								Toast_Util.ToastString(context, json.get("Message").toString());
							}
						} catch (JSONException e) {// 说明网络异常
							Toast_Util.ToastString(context, "网络不好，重新提交一次");
						}
					}
				});
	}

	/**
	 * In the answering modes, stops prompt playback, and then either ends a running recording with
	 * the uploading dialog, or, when idle with unsent segments, uploads silently. The returned
	 * finish flag can still be false, because the upload completes asynchronously.
	 */
	@Override
	public boolean onResult() {
		// 点击结果按钮动作
		if (type.equals("Exercise") || type.equals("StuDoWork")
				|| type.equals("reDone")) {
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			// 暂停录音
			if (((Integer) record.getTag()) == 1) {
				// readState 1 makes the merge-and-upload inside PauseRecordState use the visible
				// "正在上传录音" dialog.
				readState = 1;
				PauseRecordState();
			} else if (((Integer) record.getTag()) == 0 && recordNum > 0) {
				// An empty mTag uploads without a dialog, and the success callback then leaves the
				// result panel unchanged.
				mTag = "";
				commitRecord(mTag);
			}
		}
		return question.isFinish();
	}

	/**
	 * On a false state, playback stops. Detail modes reset the record button to play-answer, and
	 * answering modes reset the play button and close out any running recording via saveRecord.
	 */
	@Override
	public void onState(boolean state) {
		super.onState(state);
		imageButton_voice.setTag(0);
		if (!state) {
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			if (type.equals("TeaDetail") || type.equals("StuDetails")) {
				record.setImageResource(R.drawable.s_btnplay_play);
				record.setTag(3);
			} else if (type.equals("Exercise") || type.equals("StuDoWork")
					|| type.equals("reDone")) {
				setPlayBtnToStop();
				// saveRecord acts only while recording (record tag 1) with at least one segment;
				// otherwise it does nothing.
				saveRecord();

			}
		}
	}

	/**
	 * 保存录音回答
	 */
	public void saveRecord() {
		// 结束录音
		if (recordNum > 0 && (Integer) record.getTag() == 1) {
			// If merging or uploading throws, the recording is at least stopped and the button
			// returned to idle through setRecordPause.
			try {
				if ((Integer) record.getTag() == 1) {
					RecordMergen();
				}
			} catch (Exception e) {
				setRecordPause();
			}

		}
	}

	/**
	 * Routes clicks by view ID; the record and play cases form a state machine keyed on each
	 * button's tag.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.imageButton_voice:
			// 播放声音
			// 和录音有关
			PauseRecordState();
			// PauseRecordState runs first, so a recording in progress is stopped and merged before
			// the prompt audio starts.
			FrameView.getInstance(imageButton_voice);
			// Tag 0 starts the download; tag 1 stops playback. The download success posts a
			// message to mHandler, and playAudia then re-checks the tag.
			if ((Integer) imageButton_voice.getTag() == 0) {
				imageButton_voice.setTag(1);
				FrameView.getInstance(imageButton_voice);

				MediaPlayerUtil.doalAudioFormIntenet2(getContext(), question.getUnitID(),
						question.getMp3Url(), new LoadCallBack<Boolean>() {
							@Override
							public void onLoading(long totalSize, long current,
												  boolean isDownloading, int index) {
							}

							@Override
							public void onFailure(int index) {

							}

							@Override
							public void onSuccess(int index) {
								mHandler.sendEmptyMessage(17895721);
							}
						});

			} else {
				MediaPlayerUtil.stop();
				FrameView.stop();
				imageButton_voice.setTag(0);
			}
			break;
		case R.id.setsorce:
			// The button stays disabled while the dialog is open, which prevents a second dialog,
			// and both dialog buttons enable it again.
			setsorce.setEnabled(false);
			if (null != mActivity) {
				final Dialog dialog = new Dialog(mActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				//设置dialog宽度为屏幕宽度
				WindowManager wm = mActivity.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// The dialog window is stretched to the full screen width taken from the
				// activity's display metrics.
				lp.width = dm.widthPixels;
				dialog.getWindow().setAttributes(lp);
				/**
				 * 设置内容区域
				 */
				window.setContentView(R.layout.s_dialog_tea_setscore);


				final EditText setSorceEdt = (EditText) window.findViewById(R.id.edt_setsorce);
				setSorceEdt.requestFocus();
				Button confirmBtn = (Button) window.findViewById(R.id.button_confirm);
				// 为确认按钮添加事件
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setsorce.setEnabled(true);
						dialog.dismiss();
						// Empty input closes the dialog silently. Input with non-digits, such as
						// "-5" or "8.5", gets the integer message, and digits outside 0–100, such
						// as "120", get the range message.
						if (!StringUtils.isEmpty(setSorceEdt.getText().toString())) {
							if (isNumeric(setSorceEdt.getText().toString())) {
								if (Integer.valueOf(setSorceEdt.getText().toString()) >= 0 && 100 >= Integer.valueOf(setSorceEdt.getText().toString())) {
									setSorce(Integer.valueOf(setSorceEdt.getText().toString()));
								} else {
									Toast_Util.ToastString(context, "请输入0-100的分数");
								}
							} else {
								Toast_Util.ToastString(context, "请输入整数分数");
							}
						}
					}

					// Matches digit-only strings; the pattern also matches an empty string, which
					// the emptiness check above has already filtered out.
					private boolean isNumeric(String str) {
						Pattern pattern = Pattern.compile("[0-9]*");
						Matcher isNum = pattern.matcher(str);
						if (isNum.matches()) {
							return true;
						} else {
							return false;
						}
					}
				});
				Button cancelBtn = (Button) window.findViewById(R.id.button_cancel);
				// 为取消按钮添加事件
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setsorce.setEnabled(true);
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.record:
			// Record tag 0 starts a segment, 1 stops a recording and uploads it silently, 2 starts
			// a new take, 3 plays the uploaded answer, and 4 stops that playback.
			switch ((Integer) record.getTag()) {
			case 0:
				RecordingState();
				break;
			case 1:
				// 结束录音
				readState = 0;
				// readState was just set to 0, so this stop uploads without a dialog and with an
				// empty mTag.
				PauseRecordState();
				break;
			case 2:
				// A new take resets the counter, so RecordingState writes segment 1 again and the
				// earlier files are overwritten by name.
				recordNum = 0;
				RecordingState();
				break;
			case 3:// 播放录音
				recordBtnPlayingState();
				break;

			case 4:
				recodBtnStopState();
				break;
			}
			break;

		case R.id.finish:
			// Finish stops all audio first. A running recording is then merged and uploaded with
			// the dialog; if idle, the existing segments are uploaded, or the student is told that
			// nothing has been recorded yet.
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();// 还原录音状态
			if (((Integer) record.getTag()) == 1) {
				readState = 1;
				PauseRecordState();
			} else if (((Integer) record.getTag()) == 0) {
				if (recordNum > 0) {
					mTag = "正在上传录音";
					commitRecord(mTag);
				} else {
					Toast_Util.ToastString(context, "你还没开始录音哦！");
				}
			}
			break;
		case R.id.play:
			// 按钮状态而变化
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();// 还原录音状态
			// Tag 0 plays the local file named by the current recordNum, which after a merge is
			// the merged file. For example, after segments 1 and 2 are merged into 3, it plays the
			// file ending "3.amr".
			if ((Integer) play.getTag() == 0) {
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);
				String recordPath = FileUtils.getRecordFilePathString(
						smallQuestion.getQuestionID(),
						SharedPreferencesUtil.getStuTaskID()
								+ SharedPreferencesUtil.getUserID()
								+ String.valueOf(recordNum) + musicString);

				// 播放录音重置播放键
				MediaPlayerUtil.playFromSdCard(context, recordPath);
				// When playback finishes, the play button returns to tag 0, ready to replay the
				// local file.
				MediaPlayerUtil.getInstance().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								play.setImageResource(R.drawable.s_btnplay_play);
								play.setTag(0);

							}
						});

			} else if ((Integer) play.getTag() == 1) {
				play.setImageResource(R.drawable.s_btnplay_play);
				// Stopping playback returns to the local-recording state when a local recording
				// exists, and to the uploaded-answer state otherwise.
				if (recordNum > 0) {
					play.setTag(0);
				} else {
					play.setTag(2);
				}

			} else if ((Integer) play.getTag() == 2) {
				// Tag 2 streams the uploaded answer from mp3UrlString, and the completion listener
				// returns the button to tag 2.
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);

				MediaPlayerUtil.playFromIntenet(context,
						mp3UrlString);
				MediaPlayerUtil.getInstance().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								play.setImageResource(R.drawable.s_btnplay_play);
								play.setTag(2);

							}
						});

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Stops answer playback in the detail views and returns the record button to its play-answer
	 * state (tag 3).
	 */
	private void recodBtnStopState() {
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();// 还原录音状态
		record.setImageResource(R.drawable.s_btnplay_play);
		record.setTag(3);
	}

	/**
	 * Plays the uploaded answer only if there is a URL; with none, the tag stays 3 and nothing
	 * plays. While playing, the tag is 4, so the next press stops playback.
	 */
	private void recordBtnPlayingState() {
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();// 还原录音状态
		if (!StringUtils.isEmpty(mp3UrlString)) {
			record.setImageResource(R.drawable.replay_pressed);
			MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					record.setImageResource(R.drawable.s_btnplay_play);
					record.setTag(3);
				}
			});
			record.setTag(4);
		}
	}

	/**
	 * 暂停,录音按钮进入暂停状态
	 */
	private void PauseRecordState() {

		// In detail views the record button is only reset to play-answer. Elsewhere, a running
		// recording is stopped, merged and uploaded; if no recording is running, local playback is
		// stopped instead.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
		} else {
			if ((Integer) record.getTag() == 1) {
				// 暂停录音
				setRecordPause();
				// RecordMergen also uploads, using mTag derived from the current readState, so
				// callers set readState before this point.
				RecordMergen();
				// 播放按钮状态需要改变
				setPlayBtnToStop();
			} else if ((Integer) play.getTag() == 1) {
				setPlayBtnToStop();
			}

		}
	}

	/**
	 * Text for the upload dialog. An empty value means a silent upload, and the success callbacks
	 * then skip the result-panel update.
	 */
	String mTag;// 上传录音时显示的提示文字

	/**
	 * Uploads the segment file numbered by the current recordNum, which after a merge is the
	 * merged file. The dialog is shown only for a non-empty mTag.
	 */
	private void commitRecord(String mTag) {
		if (!(StringUtils.isEmpty(mTag))) {
			Loading(mTag);
		}

		String recordPath = FileUtils.getRecordFilePathString(
				smallQuestion.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
						+ SharedPreferencesUtil.getUserID()
						+ String.valueOf(recordNum) + musicString);

		// ext runs from the first "." in the full path to its end, so the path directories
		// determine whether it is just ".amr".
		String ext = recordPath.substring(recordPath.indexOf("."),
				recordPath.length());

		// The upload is keyed by task ID, user ID and question ID; the result arrives in
		// onSuccess(PutObjectRequest, ...) or onFailure.
		putObject.UploadFile(SharedPreferencesUtil.getStuTaskID(), SharedPreferencesUtil.getUserID(),
				question.getQuestionID(), ext, recordPath);

	}

	/**
	 * Holds the most recent progress dialog; each Loading call replaces it, and disMissDialog
	 * closes it only while it is showing.
	 */
	private MyProgressDialog dialog;
	/**
	 * Without an activity no dialog is shown, and disMissDialog then finds nothing to close.
	 */
	private void Loading(String str) {
		if (null != mActivity) {
			dialog = new MyProgressDialog(mActivity, str);
			dialog.show();
			dialog.setCancelable(false);
		}
	}

	private void disMissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Stops the recorder and returns the screen to reading mode: the content is shown, the picture
	 * is hidden, the finish button appears once segments exist, and the record tag goes back to 0.
	 */
	public void setRecordPause() {
		picture.setVisibility(View.INVISIBLE);
		y22_content_ll.setVisibility(View.VISIBLE);;
		tv_record.setText("录音暂停");
		record.setImageResource(R.drawable.s_record_exercise);

		if (recordNum != 0) {
			finish.setVisibility(View.VISIBLE);
		}
		record.setTag(0);
		try {
			MediaPlayerUtil.stopRecord();
		} catch (Exception e) {
			// If stopping the recorder throws, the segment counter is stepped back, so a file that
			// failed to record is not counted or merged.
			recordNum--;
		}
	}

	/**
	 * Stops recording and, with two or more segments, merges the last two files into a new one,
	 * then uploads it in the answering modes. For example, with recordNum 2 it merges files 1 and
	 * 2 into file 3 and leaves recordNum at 3, so the next take becomes 4 and is later merged with
	 * 3 into 5.
	 */
	private void RecordMergen() {
		setRecordPause();
		int recordNum1 = recordNum - 1;
		// The record button cannot be clicked between the start of the merge and the upload call.
		record.setClickable(false);
		// Zero or one segment needs no merge; the single file is uploaded as it is.
		if (recordNum == 1 || recordNum == 0) {
			setRecordPause();
		} else {
			MediaPlayerUtil.MerRecord(FileUtils.getRecordFilePathString(
					smallQuestion.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
							+ SharedPreferencesUtil.getUserID()
							+ String.valueOf(recordNum1) + musicString),
					FileUtils.getRecordFilePathString(
							smallQuestion.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
									+ SharedPreferencesUtil.getUserID()
									+ String.valueOf(recordNum) + musicString),
					FileUtils.getRecordFilePathString(smallQuestion
							.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
							+ SharedPreferencesUtil.getUserID()
							+ String.valueOf(++recordNum) + musicString));
		}
		// 把结束录音上传
		if (type.equals("StuDoWork") || type.equals("reDone")
				|| type.equals("Exercise")) {
			// readState 0 (stopped with the record button) uploads silently; any other value shows
			// the "正在上传录音" dialog.
			if (readState == 0) {
				mTag = "";
				commitRecord(mTag);
			} else {
				mTag = "正在上传录音";
				commitRecord(mTag);
			}
		} else {
			// Outside the answering modes nothing is uploaded, and only the encouragement panel is
			// shown.
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression
					.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(
					R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));

		}
		record.setClickable(true);

	}

	/***
	 * 将播放按钮设置为停止状态
	 */
	private void setPlayBtnToStop() {
		// Chooses what the play button replays: local segments first (tag 0), then the uploaded
		// answer in the answering modes (tag 2). In detail views with neither, the record button
		// becomes play-answer (tag 3).
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();// 还原录音状态
		if (recordNum > 0) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(0);
		} else if (!StringUtils.isEmpty(mp3UrlString)
				&& !(type.equals("TeaDetail") || type.equals("StuDetails"))) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		} else if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
		}
	}

	/**
	 * 录音状态
	 */
	private void RecordingState() {
		// recordNum is incremented before the path is built, so the first segment is file 1, named
		// StuTaskID + UserID + "1.amr".
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();// 还原录音状态
		String recordPath = FileUtils.getRecordFilePathString(
				smallQuestion.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
						+ SharedPreferencesUtil.getUserID()
						+ String.valueOf(++recordNum) + musicString);
		MediaPlayerUtil.record(recordPath);

		// While recording, the picture replaces the text, and play and the result panel are
		// hidden, so stale results cannot be tapped during a take.
		picture.setVisibility(View.VISIBLE);
		y22_content_ll.setVisibility(View.INVISIBLE);;
		record.setImageResource(R.drawable.replay_pressed);

		play.setVisibility(View.GONE);

		finish.setVisibility(View.VISIBLE);
		relativeLayout_result.setVisibility(View.INVISIBLE);
		tv_record.setVisibility(View.VISIBLE);
		tv_record.setText("录音中...");

		record.setTag(1);
	}

	/*************************************** OSS ******************************************************/

	@Override
	public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
	}

	/**
	 * msg is the uploaded file's URL. StuDoWork saves it to the local homework record; reDone and
	 * Exercise hand it to saveImageUrl through mHandler.
	 */
	@Override
	public void onSuccess(PutObjectRequest arg0, PutObjectResult arg1,
			String msg) {// 上传成功mp3Url为服务器文件url

		disMissDialog();
		mp3UrlString = msg;
		// 学生答题提交
		if (type.equals("StuDoWork")) {
			// Adds the minutes since the last timer start to the stored spend time: for example, a
			// stored "3" plus 2 minutes gives 5. getSpendTime must hold an integer string, or
			// parseInt throws.
			question.setFinish(true);
			uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString, -1,
					Integer.parseInt(uploadHomeworkBean.getSpendTime())
							+ DateDiff.getMinutes(), 1);
			// The local record is created on the first upload and updated on later ones, then
			// written through DataBaseUtil with the score -1.
			if (localHomeworkBean == null) {
				localHomeworkBean = new HomeworkBean(question.getQuestionID(),
						question.getParentID(), mp3UrlString, -1,
						uploadHomeworkBean.getSpendTime(), 1,
						uploadHomeworkBean.getAnswerDate(), "0");
			} else {
				localHomeworkBean.setHomeworkBean(mp3UrlString, -1,
						uploadHomeworkBean.getSpendTime(), 1, "0");
			}
			// Restarting the timer after the minutes are added means the next upload counts only
			// the time spent since this one.
			DateDiff.setStartTime();

			DataBaseUtil.insertQuestionBean(context, localHomeworkBean);

		} else if (type.equals("reDone") || type.equals("Exercise")) {
			Message myMsg = Message.obtain();
			myMsg.what = 17895715;
			Bundle bundle = new Bundle();
			bundle.putString("url", mp3UrlString);
			bundle.putString("commitString", mTag);
			myMsg.obj = bundle;
			mHandler.sendMessage(myMsg);
		}
		// The result panel, record tag 2 and the finish flag are set only for uploads that showed
		// a dialog; a silent upload leaves the screen as it was.
		if (!StringUtils.isEmpty(mTag)) {
			tv_record.setVisibility(View.INVISIBLE);
			finish.setVisibility(View.INVISIBLE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression
					.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(
					R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));
			record.setTag(2);
			smallQuestion.setFinish(true);
			// In Exercise mode the record button is disabled after a visible upload, so no new
			// take can be started.
			if (type.equals("Exercise")) {
				record.setEnabled(false);
			}
		}
	}

	@Override
	public void onFailure(ClientException arg0, ServiceException arg1,
			IOException arg2) {
		// The segments and recordNum are kept, and the record tag stays at 0, so pressing finish
		// uploads the same file again.
		disMissDialog();
		Toast_Util.ToastTisString(context, "上传失败");
	}

	@Override
	public void onFail(HttpException exception, String msg, String tag) {
		// Routes failures by the tag given when each request was sent.
		switch (tag) {
		case "http://app.example//SunnyTask/FileUploadHandler.ashx":
			disMissDialog();
			if (msg.contains("SocketTimeoutException") || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
				Toast_Util.ToastTisString(context, "网络连接超时");
			} else {
				Toast_Util.ToastTisString(context, "网络连接失败");
			}
			break;
		case "http://app.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
			Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
			// A failed save with an uploaded URL hides finish and prompts the student to submit
			// again.
			if (!StringUtils.isEmpty(mp3UrlString)) {
				tv_record.setText("点击完成重新上传");
				finish.setVisibility(View.GONE);
			}
			break;
		case "http://app.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
			Log.e("SavaReDoAnswer", "错题重做提交失败:" + msg);
			tv_record.setText("点击完成重新上传");
			break;
		}
	}

	/**
	 * Routes server responses by request tag. The file-upload tag expects JSON with Success and,
	 * on success, the file URL in Data, which is handled like the OSS success path.
	 */
	@Override
	public void onSuccess(String msg, String tag) {
		switch (tag) {
		case "http://app.example//SunnyTask/FileUploadHandler.ashx":
			try {
				JSONObject json = new JSONObject(msg);
				if (json.getBoolean("Success")) {// 上传成功
					disMissDialog();
					String mp3Url = json.getString("Data");
					mp3UrlString = mp3Url;
					// 学生答题提交
					if (type.equals("StuDoWork")) {
						question.setFinish(true);
						uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString, -1, Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1);
						if (localHomeworkBean == null) {
							localHomeworkBean = new HomeworkBean(question.getQuestionID(),
									question.getParentID(), mp3UrlString, -1,
									uploadHomeworkBean.getSpendTime(), 1,
									uploadHomeworkBean.getAnswerDate(), "0");
						} else {
							localHomeworkBean.setHomeworkBean(mp3UrlString, -1,
									uploadHomeworkBean.getSpendTime(), 1, "0");
						}
						DateDiff.setStartTime();
						DataBaseUtil.insertQuestionBean(context, localHomeworkBean);

					} else if (type.equals("reDone")) {
						// Here only reDone forwards the URL to saveImageUrl; Exercise is not
						// forwarded on this path.
						Message myMsg = Message.obtain();
						myMsg.what = 17895715;
						Bundle bundle = new Bundle();
						bundle.putString("url", mp3Url);
						bundle.putString("commitString", mTag);
						myMsg.obj = bundle;
						mHandler.sendMessage(myMsg);
					}
					if (!StringUtils.isEmpty(mTag)) {
						tv_record.setVisibility(View.INVISIBLE);
						finish.setVisibility(View.INVISIBLE);
						relativeLayout_result.setVisibility(View.VISIBLE);
						imageView_expression.setImageResource(R.drawable.exercise_result_smile);
						textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
						textView_encourage.setTextColor(Color.rgb(141, 191, 122));
						record.setTag(2);
						smallQuestion.setFinish(true);
						if (type.equals("Exercise")) {
							record.setEnabled(false);
						}
					}
				} else {// 上传失败
					disMissDialog();
					Toast_Util.ToastString(context, json.getString("Message").toString());
				}
			} catch (JSONException e) {//JSON异常
				disMissDialog();
				Toast_Util.ToastTisString(context, "上传录音文件失败");
			}
			break;
		case "http://app.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
			// The answer is marked finished on any response to this tag, and the done panel
			// appears only when an uploaded URL exists.
			smallQuestion.setFinish(true);
			if (!StringUtils.isEmpty(mp3UrlString)) {
				finish.setVisibility(View.INVISIBLE);
				tv_record.setVisibility(View.INVISIBLE);
				relativeLayout_result.setVisibility(View.VISIBLE);
				imageView_expression
						.setImageResource(R.drawable.exercise_result_smile);
				textView_encourage.setText(context.getResources().getString(
						R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141, 191, 122));
				record.setTag(2);
			}
			break;
		case "http://app.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
			Elog(TAG, "提交信息" + msg);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(msg);
				// The result text reports the server's Success flag. A reply that does not parse
				// as JSON prompts the student to upload again.
				if (jsonObject.getBoolean("Success")) {
					Elog(TAG, "错题重做提交成功" + jsonObject.get("Message"));
					tv_record.setText("上传成功");
					smallQuestion.setFinish(true);
				} else {
					Elog(TAG, "错题重做提交失败" + jsonObject.get("Message"));
					tv_record.setText("重新拍照上传答案");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Elog(TAG, "错题重做提交异常");
				tv_record.setText("点击完成重新上传");
			}
			;
			break;
		}
	}

	// 歌词布局适配器
	class ContentListViewAdapater extends ListItemAdapter<Question> {

		/**
		 * Holder of the row currently being bound; it is reassigned on every getView call.
		 */
		private sectionHolder sHolder;

		public ContentListViewAdapater(Context context) {
			super(context);
		}

		/**
		 * Builds one row. It splits the pinyin line into one syllable per character, normalises
		 * the text, groups characters and punctuation into cells, sizes the row's GridView for its
		 * kind (title, lyric or plain text), and binds a fresh SectionContentAdater.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = QueTypeY22Holder.this.inflater.inflate(R.layout.item_y22_lv, parent,
						false);
				sHolder = new sectionHolder();
				sHolder.y22_gv = (GridView) convertView
						.findViewById(R.id.y22_gv);
				convertView.setTag(sHolder);
			} else {
				sHolder = (sectionHolder) convertView.getTag();
			}
			// The row index is saved for the cell adapter, which centres text when it reads 0.
			mPosition = position;
			// 拆分汉字拼音分类
			ArrayList<String> pinyinList = new ArrayList<String>();
			// 1解析拼音空格
			String secondContentString = myList.get(position)
					.getSecondContent();
			// Runs of spaces are collapsed to one, so the split below sees single separators.
			if (!StringUtils.isEmpty(secondContentString)) {
				secondContentString = myList.get(position).getSecondContent()
						.replaceAll(" +", " ");
			}
			String chinesString = myList.get(position).getQuestionContent();
			ArrayList<String> chineseList = new ArrayList<String>();
			if (!StringUtils.isEmpty(secondContentString)) {

				// empyPosition is the index of the next space; TemPosition stays 0, so each pass
				// takes the text before the first remaining space.
				int empyPosition = 0;
				int TemPosition = 0;
				// Punctuation is removed from the pinyin before splitting, so marks such as "，" do
				// not become syllables.
				Matcher m = pattern.matcher(secondContentString);
				secondContentString = m.replaceAll("");
				// Takes at most one syllable per character of the row text and stops at the last
				// space. For example, "chuáng qián míng yuè guāng" against "床前明月光" yields the five
				// syllables in order, the last one added when no space remains.
				for (int i = 0; i < chinesString.length(); i++) {
					if (i == 0) {
						secondContentString = secondContentString.substring(empyPosition);
					} else {
						secondContentString = secondContentString
								.substring(empyPosition + 1);
					}
					empyPosition = secondContentString.indexOf(" ");
					if (empyPosition < 0) {
						pinyinList.add(secondContentString);
						break;
					}
					pinyinList.add(secondContentString.substring(TemPosition,
							empyPosition));

				}
			}
			// 2解析内容
			chinesString = chinesString.replaceAll("\\\\n", "<br/>");
			// Literal "\n" and "/n" sequences in the text become "<br/>", runs of spaces collapse,
			// full-width commas become "," so they join the trailing list, and dashes are removed.
			chinesString = chinesString.replaceAll("\\/n", "<br/>");
			chinesString = chinesString.replaceAll(" +", " ");
			chinesString = chinesString.replaceAll("，", ",");// 解决标点和空格相连
			chinesString = chinesString.replaceAll("—", "");
			chinesString = chinesString.trim();
			// Plain-text rows after the title are indented: two spaces plus two placeholder
			// syllables at the front when there is pinyin, which keeps characters and syllables
			// aligned, or four spaces when there is none.
			if (StringUtils.isEmpty(contentType) && position != 0) {
				StringBuilder builder = new StringBuilder();
				if (pinyinList.size() != 0 && position != 0) {
					builder.append("  "); // 非歌词添加空格处理
					pinyinList.add(0, " "); // 非歌词添加占位拼音防止错位
					pinyinList.add(0, " ");
				} else if (pinyinList.size() == 0 && position != 0) {
					builder.append("    "); // 非歌词添加空格处理
				}
				builder.append(chinesString);
				chinesString = builder.toString();
			}
			// 3句子分析开始 解析星号分段
			if (!StringUtils.isEmpty(contentType) && songType == 1) {
				// For lyric grids, counts the paragraphs as 1 plus the number of "*"; for example,
				// "床前*明月" gives 2.
				praghNum = 1;
				for (int i = 0; i < chinesString.length(); i++) {
					String temString = chinesString.substring(i, i + 1);
					if ("*".equals(temString)) {
						praghNum++;
					}
				}
			}
			// Builds the cells. Each ordinary character gets its own cell, trailing punctuation
			// joins the cell before it, and a run of leading punctuation waits for the next
			// character. For example, "“你好，”" becomes ["“你", "好,”"].
			for (int i = 0; i < chinesString.length(); i++) {
				String temString = chinesString.substring(i, i + 1);
				// 1歌词在拼音中删除空格
				if (!(pinyinList == null) && i < pinyinList.size()
						&& !StringUtils.isEmpty(pinyinList.get(i))
						&& temString.equals(" ")) {
					// A space in the text is deleted when a syllable exists at that index, and i
					// steps back to re-read the character that moved into its place.
					StringBuilder builder = new StringBuilder(chinesString);
					builder.replace(i, i + 1, "");
					chinesString = builder.toString();
					i--;
				} else if (regStrings.contains(temString)) {
					// 符号拼接
					StringBuilder builder = new StringBuilder();
					// Trailing punctuation at the very start of a row has no previous cell, so it
					// becomes a cell of its own.
					if (!(chineseList.size() == 0))
						builder.append(chineseList.get(chineseList.size() - 1));
					builder.append(temString);
					if (chineseList.size() == 0) {
						chineseList.add(builder.toString());
					} else {
						chineseList.set(chineseList.size() - 1, builder.toString());
					}
				} else if (regStrings2.contains(temString)) {
					StringBuilder builder = new StringBuilder();// 连续的标点符号组合
					// Consecutive leading marks share one pending cell; for example, "“(" followed
					// by a character becomes one cell.
					if (!(chineseList.size() == 0)
							&& regStrings2.contains(chineseList
									.get(chineseList.size() - 1))) {
						builder.append(chineseList.get(chineseList.size() - 1));
						builder.append(temString);
						chineseList.set(chineseList.size() - 1,
								builder.toString());
					} else {
						chineseList.add(temString);
					}

				} else if (!(chineseList.size() == 0)
						&& regStrings2
								.contains(chineseList
										.get(chineseList.size() - 1))) {// 前一项是前置标点
					// The previous cell is a pending leading mark, so this character completes
					// that cell instead of starting a new one.
					String s = chineseList.get(chineseList.size() - 1);
					chineseList.set(chineseList.size() - 1, s + temString);

				} else {
					chineseList.add(temString);
				}
			}

			// Lyric rows of equal length (songType 1) are sized to their content; lyric rows of
			// unequal length fill the width with 6 columns, or with 1 column when there is no
			// pinyin.
			if (!StringUtils.isEmpty(contentType) && "*".equals(contentType)) {
				if (songType == 1) {
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					// Short or pinyin-less rows get a width of container width / 10 × cells /
					// paragraphs + 140. For example, a width of 1000 with 6 cells in 2 paragraphs
					// gives 100×6/2+140 = 440, with 3 columns. Before layout, getWidth() is 0 and
					// the width becomes 140.
					if (chineseList == null || chineseList.size() < 8 || pinyinList.size() <= 0) {
						paramss.width = y22_content_ll
								.getWidth()
								/ 10 * chineseList.size() / praghNum + 140; // 设置当前GridView的宽
						sHolder.y22_gv.setLayoutParams(paramss);

						if (pinyinList.size() == 0) {
							sHolder.y22_gv.setNumColumns(1);
						} else {
							int columnNum = chineseList.size() / praghNum;
							// More than 7 columns per paragraph is reduced to 6, while exactly 7
							// stays 7.
							if (columnNum > 7) {
								columnNum = 6;
							}
							sHolder.y22_gv.setNumColumns(columnNum);
						}
					} else {

						// Rows of 8 or more cells with pinyin fill the width with 7 columns per
						// line.
						paramss.width = LinearLayout.LayoutParams.MATCH_PARENT; // 设置当前GridView的宽
						sHolder.y22_gv.setLayoutParams(paramss);
						sHolder.y22_gv.setNumColumns(7);
					}

				} else {
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
					sHolder.y22_gv.setLayoutParams(paramss);
					if (pinyinList.size() == 0) {
						sHolder.y22_gv.setNumColumns(1);
					} else {
						sHolder.y22_gv.setNumColumns(6);
					}
				}

			}
			// 对非拼音部分单独处理
			else if (position != 0 && pinyinList.size() == 0) {
				// A plain row without pinyin is one full-width cell; getCount then returns 1, and
				// the cell shows the whole row as a single run of text.
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setNumColumns(1);
			} else {
				// Plain rows with pinyin, and the title row with pinyin, use 6 full-width columns
				// with no horizontal gap.
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setHorizontalSpacing(0);
				sHolder.y22_gv.setNumColumns(6);

			}
			//标题数据字长度调整
			if (position == 0) {
				// The title row overrides the sizes above: width = container width / 10 × cells +
				// 100. For example, a width of 1000 with 5 cells gives 600. More than 8 cells
				// switches to 7 columns across the full width.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				params.width = y22_content_ll.getWidth() / 10
						* chineseList.size() + 100; // 设置当前GridView的宽
				sHolder.y22_gv.setLayoutParams(params);

				if (pinyinList.size() == 0) {
					sHolder.y22_gv.setNumColumns(1);
				} else {
					int columnNum = chineseList.size();
					if (columnNum > 8) {
						columnNum = 7;
						params.width = LinearLayout.LayoutParams.MATCH_PARENT;
						sHolder.y22_gv.setLayoutParams(params);
					}
					sHolder.y22_gv.setNumColumns(columnNum);
				}
			}
			// A new cell adapter is bound on every row bind, so a recycled row never shows another
			// row's cells.
			SectionContentAdater sectionContentAdater = new SectionContentAdater(
					chineseList, pinyinList, sHolder.y22_gv);
			sHolder.y22_gv.setAdapter(sectionContentAdater);
			return convertView;
		}

		/**
		 * 每一行的GridView
		 */
		class sectionHolder {
			/**
			 * GridView of the row's character cells, cached with the recycled row view.
			 */
			private GridView y22_gv;
		}

		/**
		 * Index of the last row bound by the outer getView, read by the cell adapter when choosing
		 * text gravity.
		 */
		private int mPosition;

		// 答案内容
		class SectionContentAdater extends BaseAdapter {
			/**
			 * One entry per cell, with each punctuation mark already attached to its character.
			 */
			private ArrayList<String> chineseList;
			private ArrayList<String> pinyinList;
			GridView y22_gv;

			@Override
			public int getCount() {
				// With no pinyin, the row has a single cell holding all its text; otherwise there
				// is one grid item per character cell.
				return pinyinList.size() == 0 ? 1 : chineseList.size();
			}

			@Override
			public Object getItem(int postion) {
				// With no pinyin, the single item is the whole cell list rather than one string.
				return pinyinList.size() == 0 ? chineseList : chineseList.get(postion);
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			public SectionContentAdater(ArrayList<String> chineseList, ArrayList<String> pinyinList, GridView y22_gv) {
				this.chineseList = chineseList;
				this.pinyinList = pinyinList;
				this.y22_gv = y22_gv;
			}

			/**
			 * Binds one grid cell. The fonts are applied once when a cell view is created; each
			 * bind then sets the character, the leading and trailing punctuation, and the pinyin.
			 */
			@Override
			public View getView(int postion, View converView, ViewGroup parent) {
				TextHolder textHolder;
				if (converView == null) {
					converView = QueTypeY22Holder.this.inflater.inflate(R.layout.item_y22_lv_section,
							parent, false);
					textHolder = new TextHolder();
					textHolder.chinesTextView = (TextView) converView.findViewById(R.id.text_chines);
					textHolder.pinyinTextView = (TextView) converView.findViewById(R.id.text_pingyin);
					textHolder.frontPdtTextView = (TextView) converView.findViewById(R.id.tv_frontpdt);
					textHolder.LastPdtTextView = (TextView) converView.findViewById(R.id.tv_lastpdt);

					StringUtils.setTextSHPYFace(textHolder.chinesTextView, null, question.getQuestionModel(), context);
					StringUtils.setTextPYFace(textHolder.pinyinTextView, null, question.getQuestionModel());
					converView.setTag(textHolder);
				} else {
					textHolder = (TextHolder) converView.getTag();
				}
				// 设置无拼音部分汉字显示
				if (pinyinList.size() == 0) {
					// The cells are joined back into one string, so a pinyin-less row reads as
					// continuous text; the title row is centred and other rows are aligned
					// top-left.
					StringBuffer sbBuffer = new StringBuffer();
					for (String chines : chineseList) {
						sbBuffer.append(chines);
					}//文字相对位置显示..
					StringUtils.setTextSHPYFace(textHolder.chinesTextView, sbBuffer.toString(), question.getQuestionModel(), context);
					if (mPosition == 0) {
						textHolder.chinesTextView.setGravity(Gravity.CENTER);
					} else {
						textHolder.chinesTextView.setGravity(Gravity.LEFT
								| Gravity.TOP);
					}
					textHolder.pinyinTextView.setVisibility(View.GONE);

				} else {
					// 解析标点
					String chineString = chineseList.get(postion);
					// 符号控制
					StringBuilder frontPdt = new StringBuilder();
					// Each character of the cell goes to the trailing list, the leading list, or
					// the main text view. If a cell has several ordinary characters, the last one
					// overwrites the earlier ones.
					StringBuilder lastPdt = new StringBuilder();
					for (int i = 0; i < chineString.length(); i++) {
						String temString = chineString.substring(i,
								i + 1);
						if (regStrings.contains(temString)) {
							lastPdt.append(temString);
						} else if (regStrings2.contains(temString)) {
							frontPdt.append(temString);
						} else {
							textHolder.chinesTextView.setText(temString);
						}
					}
					// 1后出标点
					if (lastPdt.length() != 0) {
						textHolder.LastPdtTextView.setText(lastPdt.toString());
						// The size of trailing punctuation shrinks with its count: 15 for one
						// mark, 10 for two, 7 for three. More than three keeps whatever size the
						// recycled view had.
						if (lastPdt.length() == 1) {
							textHolder.LastPdtTextView.setTextSize(15);
						} else if (lastPdt.length() == 2) {
							textHolder.LastPdtTextView.setTextSize(10);
						} else if (lastPdt.length() == 3) {
							textHolder.LastPdtTextView.setTextSize(7);
						}
						textHolder.LastPdtTextView.setVisibility(View.VISIBLE);
					} else {
						textHolder.LastPdtTextView.setVisibility(View.INVISIBLE);
					}

					//歌词中的*不显示
					if (!(StringUtils.isEmpty(contentType)) && songType == 1 && "*".equals(frontPdt.toString())) {
						// A lone "*" marker in a lyric grid is shown blank but kept VISIBLE, so
						// the cell keeps its leading space.
						textHolder.frontPdtTextView.setText("");
						textHolder.frontPdtTextView.setVisibility(View.VISIBLE);
					} else if (frontPdt.length() != 0) {
						textHolder.frontPdtTextView.setText(frontPdt.toString());
						textHolder.frontPdtTextView.setVisibility(View.VISIBLE);
					} else {
						textHolder.frontPdtTextView.setVisibility(View.INVISIBLE);
					}
					if (!(pinyinList.size() == 0)) {
						// A cell past the end of the syllable list leaves the pinyin view
						// unchanged, and a "^" syllable is shown as a blank.
						if (!(postion < pinyinList.size())) {
							// 空白区
						} else if ("^".equals(pinyinList.get(postion))) {
							textHolder.pinyinTextView.setText(" ");
						} else {
							textHolder.pinyinTextView.setText(pinyinList.get(postion));
						}

					}

				}
				return converView;
			}

			/**
			 * Views of one cell, cached in the cell view's tag so that recycled cells skip
			 * findViewById and font setup.
			 */
			private class TextHolder {
				private TextView chinesTextView;
				private TextView pinyinTextView;
				private TextView frontPdtTextView;
				private TextView LastPdtTextView;
			}

		}

	}

}
