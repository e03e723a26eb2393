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
import android.text.Html;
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
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.GridViewForScrollView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One holder per question: it inflates its own layout, registers itself in Session under the
 * question ID, and acts as the click listener, upload callback and request callback for every
 * control it owns.
 */
public class QueTypeY21Holder extends QuesBaseHolder implements
		OnViewPagerListioner, View.OnClickListener, MyHandlerCallBack, MyRequestCallBack, PutObjectCallback {
	private String TAG = "QueTypeY21Holder";

	private Handler atyHandler;
	private TextView title;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RoundImageView picture;
	private ListView contentListView;

	private ImageView imageButton_voice; // 播放录音
	private Button setsorce;// 教师查看学生作业答题结果时给学生打分的按钮

	private TextView tv_record; // 文本显示 1、录音中... 2、录音暂停 3、重新上传 4、
								// 点击完成重新上传
	public EditText input_edt;

	private TextView finish; // 录音完成 后的按钮

	public Animation animation;
	Typeface typeface;

	private LinearLayout y22_content_ll;// 用于获取内容区域的宽度

	private ImageView record; // 录音 按钮
	private ImageView play; // 播放录音按钮
	/**
	 * Location of the student's uploaded answer. It is filled from a stored answer in logic and
	 * replaced by each successful upload, then used for network playback and as StuAnswer when
	 * saving.
	 */
	private String mp3UrlString;
	private ContentListViewAdapater contentListViewAdapater;
	private ImageView imageView_expression;
	private TextView textView_encourage;
	private RelativeLayout relativeLayout_result;
	private RelativeLayout rl_sorce;
	private TextView tv_sorce;
	/**
	 * Null until logic sets it to "*", either because the title contains "*" or because an empty
	 * line was removed; any non-empty value switches the adapter to its "*" layout rules.
	 */
	private String contentType;

	private String type;
	private Question question;
	private Question smallQuestion;
	/**
	 * Number of the newest recording segment, embedded in the segment file name. RecordingState
	 * raises it before each recording, RecordMergen raises it again for the merged output,
	 * setRecordPause lowers it when stopping fails, and a record click on tag 2 resets it to 0.
	 */
	private int recordNum;
	private Session session;
	private MyProgressDialog dialog;
	private PutObject putObject;
	private int position;

	/**
	 * Callbacks post message codes here; they are the same codes handleMessage switches on.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private int questionCout;
	private final String musicString;

	/**
	 * Character class of ASCII and full-width punctuation; compiled into pattern and used only to
	 * strip punctuation from a pinyin line before it is split on spaces.
	 */
	private String regEx = "[`~!@#$%&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	private Pattern pattern;
	/**
	 * 逗号、问号、右移花号、转义字符串，右括号，
	 */
	ArrayList<String> regStrings = new ArrayList<String>(Arrays.asList(",","?",
			"}","”","，","。",".",">","!","]","\\",")","）","`","@","#","$",
			"%","&","！","？","……","…",":","：",";","；","、"));
	/**
	 * 左移花号、左括号、上标、遍移标志
	 */
	ArrayList<String> regStrings2 = new ArrayList<String>(Arrays.asList(
			"<","“","}","[","(","*","（"));

	private int songType = 1;// 1：各行内容长度一致，2：长度不一
	/**
	 * Number of "*" in the current row plus one; the "*" layout divides the cell count by it to
	 * size the grid. It is recomputed only when contentType is set and songType is 1.
	 */
	private int praghNum = 1;

	/**
	 * position is stored one higher so the title numbering starts at 1, and smallQuestion is the
	 * same object as question. initialize must run before logic, because logic writes into the
	 * views that initialize looks up.
	 */
	public QueTypeY21Holder(Context context, Question question, int position,
			int questionCout, final String type, ViewGroup parent,
			Activity activity) {
		super(context, question,position,activity);
		this.musicString = ".amr";
		this.question = question;
		this.smallQuestion = question;
		this.position = position + 1;
		this.questionCout = questionCout;
		this.type = type;
		initialize(parent);
		logic();
	}

	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}

	/**
	 * Inflates the layout, builds the PutObject uploader with this holder as its callback, looks
	 * up every view and gives the record, play and voice buttons tag 0 before logic adjusts them
	 * for the mode.
	 */
	private void initialize(ViewGroup parent) {

		setContainer(inflater.inflate(R.layout.item_homework_typey21, parent,
				false));
		// Called before the PutObject helper below is built.
		OssHolder.getOss(context);
		putObject = new PutObject(context, "", this);
		title = (TextView) getContainer().findViewById(R.id.description_view);
		imageLoader = MyApplication.initImageLoaderNew(context, 1);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
				.cacheOnDisc(true).build();
		picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
		picture.setOnClickListener(this);
		imageButton_voice = (ImageView) getContainer().findViewById(
				R.id.imageButton_voice);
		setPlayVoice(imageButton_voice);
		// Voice tag 0 means the question audio is not playing; onClick flips it to 1 while the
		// audio downloads and plays.
		imageButton_voice.setTag(0);
		// Without an audio URL the voice button is hidden but still takes space, so the layout
		// does not shift.
		if (StringUtils.isEmpty(smallQuestion.getMp3Url())) {
			imageButton_voice.setVisibility(View.INVISIBLE);
		}
		imageButton_voice.setOnClickListener(this);
		imageLoader.displayImage("drawable://2130837729", picture,
				options);
		record = (ImageView) getContainer().findViewById(R.id.record);
		// In hightWrongLook mode the record button gets no listener, so the view stays read-only.
		if (!type.equals("hightWrongLook")) {
			record.setOnClickListener(this);
		}
		record.setTag(0);
		tv_record = (TextView) getContainer().findViewById(R.id.tv_record);
		finish = (TextView) getContainer().findViewById(R.id.finish);
		setsorce = (Button) getContainer().findViewById(R.id.setsorce);
		y22_content_ll = (LinearLayout) getContainer().findViewById(R.id.y22_content_ll);
		contentListView = (ListView) getContainer().findViewById(R.id.y22_lv);
		pattern=Pattern.compile(regEx);

		finish.setOnClickListener(this);
		setsorce.setOnClickListener(this);
		play = (ImageView) getContainer().findViewById(R.id.play);
		// The play button stays hidden until a segment has been recorded or a previous answer
		// exists.
		play.setVisibility(View.GONE);
		play.setOnClickListener(this);
		play.setTag(0);
		relativeLayout_result = (RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result);
		rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
		tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);
		imageView_expression = (ImageView) getContainer().findViewById(
				R.id.imageView_expression);
		textView_encourage = (TextView) getContainer().findViewById(
				R.id.textView_encourage);
		session = Session.getSession();
		session.put(question.getQuestionID(), this);
	}

	/**
	 * 17895715 carries the Bundle built after an upload succeeds and leads to saveImageUrl;
	 * 17895721 is posted once the question audio has downloaded and leads to playAudia.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.e(TAG, "handleMessage COME "+msg.what);
		switch (msg.what) {
		case 17895715: // 学生上传录音文件之后，回掉回来
			Bundle bundle = (Bundle) msg.obj;
			saveImageUrl(bundle);
			break;
		case 17895721: // 播放题目音频
			playAudia();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only if the voice tag is still 1, so a tap that stopped playback during the download is
	 * respected. It loads the source and then wires the listeners: playback starts in onPrepared
	 * only when isStay() is false, and both error and completion reset the tag to 0 and the icon.
	 */
	private void playAudia() {
		if ((Integer) imageButton_voice.getTag() == 1) {
			QuestionUtil.selectMediaSource(getContext(),
					question.getUnitID(), question.getMp3Url());
			MediaPlayerUtil.getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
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
							imageButton_voice.setTag(0);
							FrameView.stop();
							imageButton_voice
									.setBackgroundResource(R.drawable.voice_img3);
							return false;
						}
					});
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
	 * Saves an uploaded answer according to the mode. StuDoWork posts form fields, reDone posts a
	 * JSON body holding the URL from the Bundle, and Exercise makes no request and only marks the
	 * question finished. The third argument to send is the tag that onSuccess and onFail switch
	 * on.
	 */
	private void saveImageUrl(Bundle obj) {
		Log.e(TAG, "saveImageUrl --> " + type);
		if (type.equals("StuDoWork")) {
			if (!NetWorkHelper.IsHaveInternet(context)) {
				Toast_Util.ToastTisString(
						context,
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
				// Spend time is sent in whole minutes with a floor of 1, so an attempt DateDiff
				// reports as 0 minutes is saved as 1.
				int answer_time = DateDiff.getMinutes();
				if (answer_time == 0) {
					answer_time = 1;
				}
				params.addBodyParameter("SpendTime",
						String.valueOf(answer_time));
				params.addBodyParameter("IsRight", "1");
				params.addBodyParameter("StuAnswer", mp3UrlString);
				// A score of -1 is the value logic reads as answered but not yet scored.
				params.addBodyParameter("StuScore", "-1");
				params.addBodyParameter("Award",
						String.valueOf(smallQuestion.getAward()));
				params.addBodyParameter("AnswerSystem", "android");
				MyHttpUtils myHttpUtils = MyHttpUtils
						.getMyHttpUtils(context);
				myHttpUtils
						.send(context,
								"http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer",
								params,
								"http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer",
								this);
			}
		} else if (type.equals("reDone")) {
			if (!NetWorkHelper.IsHaveInternet(context)) {
				Toast_Util.ToastTisString(
						context,
						"当前没有网络无法保持作业记录，请连接网络后再重试");
			}
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
				jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
				jsonObject.put("QuestionID", smallQuestion.getQuestionID());
				jsonObject.put("IsRight", "1");
				// UrlList is sent as a one-element array containing the uploaded URL.
				JSONArray jsonarray= new JSONArray();
				jsonarray.put(obj.getString("url"));
				jsonObject.put("UrlList",jsonarray);
				try {
					StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
					// The JSON string is sent as the raw request body, so this branch does not use
					// addBodyParameter.
					params.setContentType("application/json");
					params.setBodyEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				Log.e("SavaReDoAnswer", "错题重做解析出错");
			}
			MyHttpUtils myHttpUtils = MyHttpUtils
					.getMyHttpUtils(context);
			myHttpUtils
					.send(context,
							Config.NEWSaveStuWrongQue,
							params,
							"http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue",
							this);
		} else if (type.equals("Exercise")) {
			// Exercise answers are not sent to a server; only the status text and the finish flag
			// change.
			tv_record.setText("录音暂停");
			smallQuestion.setFinish(true);
		}
	}

	/**
	 * Runs once from the constructor. It starts the answer timer, detects "*" mode and the
	 * songType, sets the title, drops empty lines, attaches the row adapter and then sets buttons
	 * and the result panel for the mode.
	 */
	private void logic() {
		Log.e(TAG, "logic");
		DateDiff.setStartTime();
		if(smallQuestion.getQuestionTitle().contains("*")){
			contentType="*";
			ArrayList<Question> questions = (ArrayList<Question>) smallQuestion.getSmallQuestions();
			// Compares each line's length with the next one, starting at index 1, so index 0 is
			// left out. For example lengths 4,7,7,5 compare 7 with 7 and then 7 with 5, which sets
			// songType to 2.
			for (int i = 1; i < questions.size()-1; i++) {
				if(questions.get(i).getQuestionContent().length()!=questions.get(i+1).getQuestionContent().length()){
					songType = 2;
					break;
				}
			}
		}
		// In "*" mode the first character of the title is dropped. For example, question 3 of 10
		// titled "*Spring" shows "3、Spring(3/10)".
		if (StringUtils.isEmpty(contentType)||!"*".equals(contentType)) {
			title.setText(position + "、" + question.getQuestionTitle() + "("
					+ position + "/" + questionCout + ")");
		} else {
			title.setText(position + "、" + question.getQuestionTitle().substring(1) + "("
					+ position + "/" + questionCout + ")");
		}

		// An existing answer counts as done, and its location is kept for replay.
		if (smallQuestion.getStuAnswer() != null) {
			mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
			question.setFinish(true);
		}

		// Play tag 2 means replay the uploaded answer from the network instead of a local segment.
		if (type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		}
		List<Question> list = question.getSmallQuestions();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String secondContentString = list.get(i).getSecondContent();
				String chinesString = list.get(i).getQuestionContent().trim();
				// A line with neither characters nor pinyin is removed, and i is stepped back so
				// the element that moves into slot i is still checked.
				if (StringUtils.isEmpty(chinesString)&&StringUtils.isEmpty(secondContentString)) {
					list.remove(i);
					i--;
					// 有空行时按带*的内容处理
					if(StringUtils.isEmpty(contentType)){
						contentType = "*";
					}
				}
			}
		}
		// The adapter receives the same list object, with the empty lines already removed.
		contentListViewAdapater=new ContentListViewAdapater(context, list);
		contentListView.setAdapter(contentListViewAdapater);
		if (smallQuestion.getStuAnswer() != null) {
			mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
		}
		if (type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		}
		// The three answering modes show the result panel only when StuDoWork already has an
		// answer; in every other case the record status text is shown.
		if (type.equals("StuDoWork") || type.equals("reDone")
				|| type.equals("Exercise")) {
			if (type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)) {
				imageView_expression
						.setImageResource(R.drawable.exercise_result_smile);
				relativeLayout_result.setVisibility(View.VISIBLE);
				textView_encourage.setText(context.getResources().getString(
						R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141, 191, 122));
				tv_record.setVisibility(View.GONE);
				smallQuestion.setFinish(true);
				uploadHomeworkBean = UploadHomeworkBean
						.getNoNullUploadHomeworkBean(question);
			} else {
				relativeLayout_result.setVisibility(View.GONE);
				tv_record.setVisibility(View.VISIBLE);
				if (type.equals("StuDoWork")) {
					uploadHomeworkBean = UploadHomeworkBean
							.getNullUploadHomeworkBean(question);
				}
			}
		}
		// Wrong-question review shows the question's error rate in place of a score.
		if (type.equals("hightWrongLook")) {
			relativeLayout_result.setVisibility(View.VISIBLE);
			tv_record.setVisibility(View.GONE);
			textView_encourage.setTextColor(Color.rgb(225, 144, 131));
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText("错误率："
					+ smallQuestion.getWrongRate() + "%");
		}
		// Detail modes turn the record button into a replay button (tag 3). A stored score of -1
		// shows the plain answered state, and any other score goes through StuSorce. The score
		// button appears only for TeaDetail when an answer exists.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
			tv_record.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			if (type.equals("TeaDetail") && smallQuestion.getStuAnswer() != null) {
				setsorce.setVisibility(View.VISIBLE);
			}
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
				int num = Integer.parseInt(smallQuestion.getStuAnswer()
						.getStuScore());
				StuSorce(num);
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
	 * Maps a score to an icon and message in bands: 0–59 below_sixty with the cry icon, 60–79
	 * sixty_to_eighty, 80–99 more_than_eighty and 100 full_marks. For example 75 gives
	 * sixty_to_eighty with the smile icon. Outside 0–100 only the number and colour change.
	 */
	private void StuSorce(int num) {
		rl_sorce.setVisibility(View.VISIBLE);
		tv_sorce.setText(num + "");
		textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		if (num >= 0 && num < 60) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.below_sixty));
		} else if (num >= 60 && num < 80) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.sixty_to_eighty));
		} else if (num >= 80 && num < 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.more_than_eighty));
		} else if (num == 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.full_marks));
		}
	}

	/**
	 * Posts the teacher's score and shows the progress dialog until either callback dismisses it.
	 * On a Success reply the panel is updated with the same bands as StuSorce; otherwise the
	 * server Message, or a resubmit prompt on unparsable JSON, is shown.
	 */
	private void setSorce(final int num) {
		Loading("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("QuestionID", question.getQuestionID());
		params.addBodyParameter("StuScore", String.valueOf(num));
		MyHttpUtils.getInstence(context).send(
				HttpRequest.HttpMethod.POST,
				Config.CorrectQuestion,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						disMissDialog();
						// Failure messages that mention socket, connection or host errors, or any
						// java.net class, get the timeout text; any other failure gets the generic
						// connection-failed text.
						if ((msg.contains("SocketTimeoutException"))
								|| msg.contains("ConnectException")
								|| msg.contains("UnKnownHostException")
								|| msg.contains("java.net")) {
							Toast_Util.ToastTisString(context,
									"网络连接超时");
						} else {
							Toast_Util.ToastTisString(context,
									"网络连接失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disMissDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(
									arg0.result);
							if (jsonObject.getBoolean("Success")) {
								rl_sorce.setVisibility(View.VISIBLE);
								tv_sorce.setText(num + "");
								textView_encourage.setTextColor(Color.rgb(141,
										191, 122));
								if (num >= 0 && num < 60) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_cry);
									textView_encourage
											.setText(getContext()
													.getResources()
													.getString(
															R.string.below_sixty));
								} else if (num >= 60 && num < 80) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage
											.setText(getContext()
													.getResources()
													.getString(
															R.string.sixty_to_eighty));
								} else if (num >= 80 && num < 100) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage
											.setText(getContext()
													.getResources()
													.getString(
															R.string.more_than_eighty));
								} else if (num == 100) {
									imageView_expression
											.setBackgroundResource(R.drawable.exercise_result_smile);
									textView_encourage
											.setText(getContext()
													.getResources()
													.getString(R.string.full_marks));
								}
							} else {
								Toast_Util.ToastString(context, jsonObject
										.get("Message").toString());
							}
						} catch (JSONException e) {
							Toast_Util.ToastString(context, "网络不好，重新提交一次");
						}
					}
				});

	}

	/**
	 * Called when leaving the question in an answering mode. It stops audio and playback, then
	 * either ends an active recording with readState 1, which uploads with the progress text, or
	 * silently uploads existing segments when idle. It returns the finish flag.
	 */
	@Override
	public boolean onResult() {
		Log.e(TAG, "onResult");
		if (type.equals("Exercise") || type.equals("StuDoWork")
				|| type.equals("reDone")) {
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			if ((Integer) record.getTag() == 1) {
				readState = 1;
				PauseRecordState();
			} else if ((Integer) record.getTag() == 0 && recordNum > 0) {
				mTag = "";
				commitRecord(mTag);
			}
		}
		return question.isFinish();
	}

	/**
	 * When isStay is false, audio stops, detail modes reset to replay, and answering modes reset
	 * the play button and merge and upload any active recording.
	 */
	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
		Log.e(TAG, "onState -11->" + type);
		if (!isStay) {
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			if (type.equals("TeaDetail") || type.equals("StuDetails")) {
				record.setImageResource(R.drawable.s_btnplay_play);
				record.setTag(3);
			} else if (type.equals("StuDoWork") || type.equals("reDone")
					|| type.equals("Exercise")) {
				setPlayBtnToStop();
				saveRecord();
			}
		} else {
			Log.e(TAG, "onState -22->");
		}
	}

	/**
	 * Does something only while a recording is active (tag 1) and at least one segment exists.
	 */
	public void saveRecord() {
		Log.e(TAG, "saveRecord -->");
		if (recordNum > 0 && (Integer) record.getTag() == 1) {
			RecordMergen();
		}
	}

	/**
	 * "[0-9]*" accepts only digits and also matches an empty string, which is why the caller
	 * checks for empty input first. "-5" and "7.5" are rejected, while "085" passes and parses as
	 * 85.
	 */
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Chooses how RecordMergen uploads: 0 uploads silently with an empty mTag, 1 shows the
	 * uploading progress text. It keeps its last value between calls.
	 */
	private int readState;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Stops any recording first, then toggles the question audio. Tag 0 becomes 1 and starts
		// the download, and a successful download posts the message that reaches playAudia. Tag 1
		// stops playback and returns to 0.
		case R.id.imageButton_voice:
			PauseRecordState();
			FrameView.getInstance(imageButton_voice);
			if ((Integer) imageButton_voice.getTag() == 0) {
				imageButton_voice.setTag(1);
				MediaPlayerUtil
						.doalAudioFormIntenet2(getContext(), question.getUnitID(), question.getMp3Url(), new LoadCallBack<Boolean>() {

									@Override
									public void onSuccess(
											int result) {
										mHandler.sendEmptyMessage(17895721);
									}

									@Override
									public void onLoading(
											long total,
											long current,
											boolean isUploading, int tag) {

									}

									@Override
									public void onFailure(
											int result) {
										Elog(TAG, "onFailure "
												+ question
														.getMp3Url());
										Toast_Util.ToastString(
												context,
												"播放失败");
										imageButton_voice
												.setTag(0);
										FrameView.stop();
										imageButton_voice
												.setBackgroundResource(R.drawable.voice_img3);
									}
								});
			} else {
				MediaPlayerUtil.stop();
				FrameView.stop();
				imageButton_voice.setTag(0);
			}
			break;

		// The button is disabled while the dialog is open and re-enabled by both confirm and
		// cancel, which prevents stacked dialogs. The dialog is shown first and then made
		// screen-wide with a transparent background.
		case R.id.setsorce:
			// 教师查看学生作业答题结果时，给学生打分
			setsorce.setEnabled(false);
			if(mActivity != null){
				final Dialog dialog = new Dialog(mActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(0));
				WindowManager wm = mActivity.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(outMetrics);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = outMetrics.widthPixels;
				dialog.getWindow().setAttributes(lp);
				window.setContentView(R.layout.s_dialog_tea_setscore);
				final EditText setSorceEdt=(EditText) window.findViewById(R.id.edt_setsorce);
				setSorceEdt.requestFocus();
				Button confirmBtn=(Button) window.findViewById(R.id.button_confirm);
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						setsorce.setEnabled(true);
								dialog.dismiss();
								// Empty input just closes the dialog. Non-digits and values
								// outside 0–100 show a toast, for example "105". A value such as
								// "90" calls setSorce(90).
								if (!StringUtils.isEmpty(setSorceEdt.getText().toString())) {
									if (!isNumeric(setSorceEdt.getText().toString())) {
										Toast_Util.ToastString(context, "请输入整数分数");
									} else if (Integer.valueOf(setSorceEdt.getText().toString()) < 0
											|| 100 < Integer.valueOf(setSorceEdt.getText().toString())) {
										Toast_Util.ToastString(context, "请输入0-100的分数");
									} else {
										setSorce(Integer.valueOf(setSorceEdt.getText().toString()));
									}
								}
					}
				});
				Button cancelBtn=(Button) window.findViewById(R.id.button_cancel);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						setsorce.setEnabled(true);
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.record:
			// Tag 0 starts a new segment, 1 pauses and uploads silently, 2 (after an upload)
			// restarts numbering from segment 1, 3 replays the saved answer and 4 stops that
			// replay.
			switch ((Integer) record.getTag()) {
			case 0:
				RecordingState();
				break;

			case 1:
				readState = 0;
				PauseRecordState();
				break;

			case 2:
				recordNum = 0;
				RecordingState();
				break;
			case 3:// 播放文件
				recordBtnPlayingState();
				break;
			case 4:// 暂停播放文件
				recodBtnStopState();
				break;

			default:
				break;
			}
			break;
		// Finish ends an active recording with the progress text, uploads existing segments when
		// idle, or warns that nothing was recorded. On tags 2, 3 and 4 it only stops audio.
		case R.id.finish:
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			if ((Integer) record.getTag() == 1) {
				readState = 1;
				PauseRecordState();
			} else if ((Integer) record.getTag() == 0) {
				if (recordNum > 0) {
					mTag = "正在上传录音";
					commitRecord(mTag);
				} else {
					Toast_Util.ToastString(context, "你还没开始录音哦！");
				}
			}
			break;
		// Audio is stopped before the tag is read, so tag 1 only has to restore the icon: it goes
		// back to 0 for local segments or 2 for an uploaded answer. Tag 0 plays the newest local
		// segment and tag 2 streams mp3UrlString, and each completion listener returns to the tag
		// it started from.
		case R.id.play:
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			if ((Integer) play.getTag() == 0) {
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);
				MediaPlayerUtil.playFromSdCard(context,
						FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
								SharedPreferencesUtil.getStuTaskID()
										+ SharedPreferencesUtil.getUserID()
										+ String.valueOf(recordNum) + ".amr"));
				MediaPlayerUtil.getInstance().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								play.setImageResource(R.drawable.s_btnplay_play);
								play.setTag(0);
							}

						});
			} else if ((Integer) play.getTag() == 1) {
				play.setImageResource(R.drawable.s_btnplay_play);

				if (recordNum > 0) {
					play.setTag(0);
				} else {
					play.setTag(2);
				}
			} else if ((Integer) play.getTag() == 2) {
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);
				MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
				MediaPlayerUtil.getInstance().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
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
	 * Stops the replay of the saved answer and puts the record button back to replay-ready (tag
	 * 3).
	 */
	private void recodBtnStopState() {
		Log.e(TAG, "recodBtnStopState");
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		record.setImageResource(R.drawable.s_btnplay_play);
		record.setTag(3);
	}

	/**
	 * Streams the saved answer and sets tag 4 at once; the completion listener returns it to 3.
	 * With no answer URL nothing changes and the tag stays 3.
	 */
	private void recordBtnPlayingState() {
		Log.e(TAG, "recordBtnPlayingState");
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		if (!StringUtils.isEmpty(mp3UrlString)) {
			record.setImageResource(R.drawable.replay_pressed);
			MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
			MediaPlayerUtil.getInstance().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							record.setImageResource(R.drawable.s_btnplay_play);
							record.setTag(3);
						}

					});
			record.setTag(4);
		}
	}

	/**
	 * Detail modes just reset to replay. While recording, it stops, merges, uploads and resets the
	 * play button; while a local segment is playing, it only stops playback.
	 */
	private void PauseRecordState() {
		Log.e(TAG, "PauseRecordState type " + type);
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
		} else if ((Integer) record.getTag() == 1) {
			setRecordPause();
			RecordMergen();
			setPlayBtnToStop();
		} else if ((Integer) play.getTag() == 1) {
			setPlayBtnToStop();
		}
	}

	/**
	 * Uploads the segment numbered recordNum, which after RecordMergen is the newest file. A
	 * progress dialog appears only when the text is non-empty. Everything from the first "." in
	 * the path onward is passed as the suffix argument.
	 */
	private void commitRecord(String commitString) {
		if (!StringUtils.isEmpty(commitString)) {
			Loading(commitString);
		}
		String url = FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
				SharedPreferencesUtil.getStuTaskID()
						+ SharedPreferencesUtil.getUserID()
						+ String.valueOf(recordNum) + ".amr");
		putObject.UploadFile(SharedPreferencesUtil.getStuTaskID(),
				SharedPreferencesUtil.getUserID(), question.getQuestionID(),
				url.substring(url.indexOf("."), url.length()), url);
	}

	/**
	 * Nothing is shown when there is no Activity. Each call replaces the dialog field, so
	 * disMissDialog closes only the newest dialog.
	 */
	private void Loading(String str) {
		if(mActivity != null){
			dialog = new MyProgressDialog(mActivity, str);
			dialog.show();
			dialog.setCancelable(false);
		}
	}

	/**
	 * Does nothing when no dialog was created or it is no longer showing.
	 */
	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Puts the UI into the paused state with record tag 0. If stopping the recorder throws,
	 * recordNum is lowered so the number of the failed segment is used again by the next
	 * RecordingState.
	 */
	public void setRecordPause() {
		Log.e(TAG, "setRecordPause");
		tv_record.setText("录音暂停");
		record.setImageResource(R.drawable.s_record_exercise);
		finish.setVisibility(View.VISIBLE);
		record.setTag(0);
		try {
			MediaPlayerUtil.stopRecord();
		} catch (Exception e) {
			recordNum--;
		}
	}

	/**
	 * Progress text of the last upload. When it is empty the upload callbacks leave the recording
	 * UI as it is; when it is not, they switch to the result panel and set record tag 2.
	 */
	String mTag;

	/* 录音合并 */
	private void RecordMergen() {
		Log.e(TAG, "RecordMergen --> " + type);
		setRecordPause();
		int toRecordNum = recordNum - 1;
		record.setClickable(false);

		if (recordNum == 1 || recordNum == 0) {
			setRecordPause();
		} else {
			MediaPlayerUtil.MerRecord(FileUtils.getRecordFilePathString(
					smallQuestion.getQuestionID(),
					SharedPreferencesUtil.getStuTaskID()
							+ SharedPreferencesUtil.getUserID()
							+ String.valueOf(toRecordNum) + ".amr"),
					FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
							SharedPreferencesUtil.getStuTaskID()
									+ SharedPreferencesUtil.getUserID()
									+ String.valueOf(recordNum) + ".amr"),
					FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
							SharedPreferencesUtil.getStuTaskID()
									+ SharedPreferencesUtil.getUserID()
									+ String.valueOf(++recordNum) + ".amr"));
		}
		// In answering modes readState decides between a silent upload and one with the progress
		// text.
		if (type.equals("StuDoWork") || type.equals("reDone")
				|| "Exercise".equals(type)) {
			if(readState==0){
				mTag="";
				commitRecord(mTag);
			}else{
				mTag="正在上传录音";
				commitRecord(mTag);
			}
		} else if ("Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression
					.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(
					R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		}
		record.setClickable(true);
	}

	/**
	 * Chooses what the play control offers next: local segments (tag 0), else the uploaded answer
	 * in answering modes (tag 2), else in detail modes the record button becomes replay (tag 3).
	 */
	private void setPlayBtnToStop() {
		Log.e(TAG, "setPlayBtnToStop --> " + type);
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		if (recordNum > 0) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(0);
		} else if (!StringUtils.isEmpty(mp3UrlString)
				&& !type.equals("TeaDetail") && !type.equals("StuDetails")) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		} else if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
		}
	}

	/**
	 * Stops other audio and raises recordNum before building the path, so the first segment is
	 * file 1. Then play is hidden, finish and the "recording" status are shown, and record tag 1
	 * is set.
	 */
	private void RecordingState() {
		Log.e(TAG, "RecordingState --> " + type);
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		MediaPlayerUtil.record(FileUtils.getRecordFilePathString(
				smallQuestion.getQuestionID(),
				SharedPreferencesUtil.getStuTaskID()
						+ SharedPreferencesUtil.getUserID()
						+ String.valueOf(++recordNum) + ".amr"));
		record.setImageResource(R.drawable.replay_pressed);
		play.setVisibility(View.GONE);
		finish.setVisibility(View.VISIBLE);
		relativeLayout_result.setVisibility(View.INVISIBLE);
		tv_record.setVisibility(View.VISIBLE);
		tv_record.setText("录音中...");
		record.setTag(1);
	}

	/**
	 * Upload progress is not reported in the UI.
	 */
	@Override
	public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
	}

	/**
	 * The returned file id becomes the answer location. StuDoWork adds the minutes since the last
	 * timer start to the stored spend time (for example 3 + 2 = 5), restarts the timer and writes
	 * the answer to the local database. reDone and Exercise post the message that leads to
	 * saveImageUrl.
	 */
	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileid) {
		disMissDialog();
		mp3UrlString = fileid;
		if (type.equals("StuDoWork")) {
			question.setFinish(true);
			this.uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString, -1,
					Integer.parseInt(uploadHomeworkBean.getSpendTime())
							+ DateDiff.getMinutes(), 1);
			if (localHomeworkBean == null) {
				localHomeworkBean = new HomeworkBean(
						question.getQuestionID(),question.getParentID(),mp3UrlString, -1,
						uploadHomeworkBean.getSpendTime(), 1,
						uploadHomeworkBean.getAnswerDate(), "0");
			} else {
				localHomeworkBean.setHomeworkBean(mp3UrlString, -1,
						uploadHomeworkBean.getSpendTime(), 1, "0");
			}
			DateDiff.setStartTime();
			DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
		} else if (type.equals("reDone") || type.equals("Exercise")) {
			Message msg = Message.obtain();
			msg.what = 17895715;
			Bundle bundle = new Bundle();
			bundle.putString("url", mp3UrlString);
			bundle.putString("commitString", mTag);
			msg.obj = bundle;
			mHandler.sendMessage(msg);
		}
		// Only a non-empty mTag flips to the result panel; Exercise also locks the record button
		// after that.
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
			if (type.equals("Exercise")) {
				record.setEnabled(false);
			}
		}
	}

	/**
	 * The recording state is not changed, so with record tag 0 and segments present the finish
	 * button can upload again.
	 */
	@Override
	public void onFailure(ClientException clientException, ServiceException serviceException, IOException ioException) {
		disMissDialog();
		Toast_Util.ToastTisString(context, "上传失败");
	}

	/**
	 * Failures are routed by the tag given to send. Upload failures close the dialog and show
	 * timeout or generic text, save-answer failures ask the user to upload again when an answer
	 * location exists, and wrong-question failures show the same retry text.
	 */
	@Override
	public void onFail(HttpException error, String msg, String tag){
		switch(tag){
			case "http://homework.example//SunnyTask/FileUploadHandler.ashx":
				disMissDialog();
				if ((msg.contains("SocketTimeoutException")) || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
					Toast_Util.ToastTisString(context, "网络连接超时");
				} else {
					Toast_Util.ToastTisString(context, "网络连接失败");
				}
				break;
			case "http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
				Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
				if (!StringUtils.isEmpty(mp3UrlString)) {
					tv_record.setText("点击完成重新上传");
					finish.setVisibility(View.GONE);
				}
				break;
			case "http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
				Log.e(TAG, "错题重做提交失败:"+msg);
				tv_record.setText("点击完成重新上传");
				break;
			default:
				break;
		}
	}

	/**
	 * Successes are routed by request tag. The file-upload branch reads Data as the answer
	 * location and updates it the same way as the PutObject onSuccess. Save-answer marks the
	 * question finished and shows the result panel when a location exists. The wrong-question
	 * branch sets the status text from the Success flag.
	 */
	@Override
	public void onSuccess(String msg, String tag) {
		switch(tag){
			case "http://homework.example//SunnyTask/FileUploadHandler.ashx":
				try {
					JSONObject json = new JSONObject(msg);
					if (json.getBoolean("Success")) {
						disMissDialog();
						String imageUrl = json.getString("Data");
						mp3UrlString = imageUrl;
						if (type.equals("StuDoWork")) {
							question.setFinish(true);
							this.uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString, -1, Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1);
							if (localHomeworkBean == null) {
								localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), mp3UrlString, -1, uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(), "0");
							} else {
								localHomeworkBean.setHomeworkBean(mp3UrlString, -1, uploadHomeworkBean.getSpendTime(), 1, "0");
							}
							DateDiff.setStartTime();
							DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
						} else if (type.equals("reDone") || type.equals("Exercise")) {
							Message saveMsg = Message.obtain();
							saveMsg.what = 17895715;
							Bundle bundle = new Bundle();
							bundle.putString("url", imageUrl);
							bundle.putString("commitString", mTag);
							saveMsg.obj = bundle;
							mHandler.sendMessage(saveMsg);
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
						}
					} else {
						disMissDialog();
						Toast_Util.ToastString(context, json.getString("Message").toString());
					}
				} catch (JSONException e) {
					disMissDialog();
					Toast_Util.ToastTisString(context, "上传录音文件失败");
				}
				break;
			case "http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
				smallQuestion.setFinish(true);
				if (!StringUtils.isEmpty(mp3UrlString)) {
					finish.setVisibility(View.INVISIBLE);
					tv_record.setVisibility(View.INVISIBLE);
					relativeLayout_result.setVisibility(View.VISIBLE);
					imageView_expression
							.setImageResource(R.drawable.exercise_result_smile);
					textView_encourage.setText(context.getResources()
							.getString(R.string.more_than_eighty));
					textView_encourage.setTextColor(Color.rgb(141, 191, 122));
					record.setTag(2);
				}
				break;
			case "http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
				try {
					JSONObject jsonObject = new JSONObject(msg);
					if (jsonObject.getBoolean("Success")) {
						Elog(TAG, "错题重做提交成功" + jsonObject.get("Message"));
						tv_record.setText("上传成功");
						smallQuestion.setFinish(true);
					} else {
						Elog(TAG, "错题重做提交失败" + jsonObject.get("Message"));
						tv_record.setText("重新拍照上传答案");
					}
				} catch (JSONException e) {
					Elog(TAG, "错题重做提交异常");
					tv_record.setText("点击完成重新上传");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws one row per remaining line. Each row is split into character cells and a matching
	 * pinyin list, and then the nested grid's width and column count are chosen from contentType,
	 * songType, praghNum and the row position.
	 */
	class ContentListViewAdapater extends ListItemAdapter<Question>{
		/**
		 * Position of the row most recently bound; SectionContentAdater reads it to centre the
		 * text of row 0.
		 */
		private int mPosition;
		/**
		 * Holder of the row being bound; each getView reassigns it before the layout code uses it.
		 */
		private sectionHolder sHolder;

		public ContentListViewAdapater(Context context, List<Question> list) {
			super(context);
			this.myList=list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.item_y22_lv, parent, false);
				sHolder=new sectionHolder(convertView);
				convertView.setTag(sHolder);
			}else{
				sHolder=(sectionHolder) convertView.getTag();
			}
			mPosition = position;

			// Pinyin is split on single spaces after punctuation is removed, at most one syllable
			// per character. For example "chuang qian ming" with three characters gives "chuang",
			// "qian" and "ming". A double space gives an empty entry: "a  b" gives "a", "", "b".
			ArrayList<String> pinyinList = new ArrayList<String>();
			String pinyinString = myList.get(position).getSecondContent();
			if (!StringUtils.isEmpty(pinyinString)) {
				pinyinString = myList.get(position).getSecondContent();
			}
			String chinesString = myList.get(position).getQuestionContent().trim();
			ArrayList<String> chineseList=new ArrayList<String>();
			if (!StringUtils.isEmpty(pinyinString)) {
				int frontempyPosition=0,lastEmpyPosition=0;
				Matcher mPinyinMatcher = pattern.matcher(pinyinString);
				pinyinString = mPinyinMatcher.replaceAll("");
				for (int i = 0; i <chinesString.length() ; i++) {
					if (i==0) {
						pinyinString=pinyinString.substring(frontempyPosition);
					}else {
						pinyinString=pinyinString.substring(frontempyPosition+1);
					}
					frontempyPosition=pinyinString.indexOf(" ");
					if (frontempyPosition<0) {
						pinyinList.add(pinyinString);
						break;
					}else{
						pinyinList.add(pinyinString.substring(lastEmpyPosition,frontempyPosition));
					}
				}
			}
			// Literal "\n" and "/n" text become <br/>, runs of spaces collapse to one, full-width
			// comma and exclamation become ASCII, and em dashes are removed.
			chinesString=chinesString.replaceAll("\\\\n","<br/>").replaceAll("\\/n","<br/>").replaceAll(" +", " ")
					.replaceAll("，",",").replaceAll("！","!").replaceAll("—","").trim();
			// Outside "*" mode, rows after the first are indented. With pinyin that is two space
			// cells plus two blank syllables in front to keep the pairs aligned; without pinyin it
			// is four spaces in the text block.
			if((StringUtils.isEmpty(contentType))&&position!=0){
				StringBuilder strbuilder=new StringBuilder();
				if(pinyinList.size()!=0&&position!=0){
					strbuilder.append("  ");
					pinyinList.add(0, " ");
					pinyinList.add(0, " ");
				}
				else if(pinyinList.size()==0&&position!=0){
					strbuilder.append("    ");
				}
				strbuilder.append(chinesString);
				chinesString = strbuilder.toString();
			}
			// For example a row "*ab*cd" has two "*", so praghNum is 3.
			if(!StringUtils.isEmpty(contentType)&&songType==1){
				praghNum =1;
				for (int i = 0; i < chinesString.length(); i++) {
					String temString = chinesString.substring(i, i+1);
					if("*".equals(temString)){
						praghNum++;
					}
				}
			}
			// Each closing mark joins the previous cell, or starts the first cell. An opening mark
			// joins a previous cell only when that cell is a lone opening mark; otherwise it
			// starts a new cell. Any other character joins a lone opening mark or starts its own
			// cell. For example "“ab," gives "“a" and "b,".
			for (int i=0; i<chinesString.length(); i++){
				String temString = chinesString.substring(i, i+1);
				if (regStrings.contains(temString)){
					StringBuilder strBuilder=new StringBuilder();
					if (chineseList.size()!=0) {
						strBuilder.append(chineseList.get(chineseList.size()-1));
					}
					strBuilder.append(temString);
					if (chineseList.size()!=0) {
						chineseList.set(chineseList.size()-1, strBuilder.toString());
					} else {
						chineseList.add(strBuilder.toString());
					}
				}else if(regStrings2.contains(temString)){
					StringBuilder strBuilder=new StringBuilder();
					if (chineseList.size()!=0&&regStrings2.contains((chineseList.get(chineseList.size()-1)))) {
						strBuilder.append(chineseList.get(chineseList.size()-1));
						strBuilder.append(temString);
						chineseList.set(chineseList.size()-1, strBuilder.toString());
					}else{
						chineseList.add(temString);
					}
				}else{
					if (chineseList.size()!=0&&regStrings2.contains((chineseList.get(chineseList.size()-1)))) {
						String s = chineseList.get(chineseList.size()-1);
						chineseList.set(chineseList.size()-1, s+temString);
					}else{
						chineseList.add(temString);
					}
				}
			}

			// 去掉拼音与汉字中对应位置上多余的空项
			if (pinyinList!=null&chineseList!=null) {
				try {
					for (int i=1; i < pinyinList.size(); i++){
						if(i+1<pinyinList.size() && i+1<chineseList.size()
								&& !StringUtils.isEmpty(pinyinList.get(i-1))
								&& !StringUtils.isEmpty(pinyinList.get(i+1))
								&& StringUtils.isEmpty(pinyinList.get(i))
								&& StringUtils.isEmpty(chineseList.get(i))){
							pinyinList.remove(i);
							chineseList.remove(i);
							i = i-1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// In uniform "*" mode, eight or more cells with pinyin fill the width in 7 columns.
			// Otherwise the width is contentWidth/10*cells/praghNum+120 in integer maths: 1000 px,
			// 5 cells and praghNum 3 give 500/3+120 = 286. Before the container is laid out its
			// width is 0, which gives 120.
			if(!StringUtils.isEmpty(contentType)&&"*".equals(contentType)){
				if (songType == 1) {
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					if(chineseList!=null &&chineseList.size()>=8
							&&pinyinList.size()>0){
						paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
						sHolder.y22_gv.setLayoutParams(paramss);
						sHolder.y22_gv.setNumColumns(7);
					}else{
						paramss.width = y22_content_ll.getWidth()/10*chineseList.size()/praghNum+120;
						sHolder.y22_gv.setLayoutParams(paramss);
						if (pinyinList.size()==0){
							int num = chineseList.size();
							if(num>8){
								paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
								sHolder.y22_gv.setLayoutParams(paramss);
							}
							sHolder.y22_gv.setNumColumns(1);
						}else{
							int num = chineseList.size()/praghNum;
							if(num>7){
								num = 6;
							}
							sHolder.y22_gv.setNumColumns(num);
						}
					}
				}else {
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
					sHolder.y22_gv.setLayoutParams(paramss);
					if (pinyinList.size()==0){
						sHolder.y22_gv.setNumColumns(1);
					}else{
						sHolder.y22_gv.setHorizontalSpacing(0);
						sHolder.y22_gv.setNumColumns(7);
					}
				}
			}else if(position!= 0&&pinyinList.size()==0){
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setNumColumns(1);
			}else{
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setHorizontalSpacing(0);
				sHolder.y22_gv.setNumColumns(6);
			}
			// Row 0 is sized by its cell count: 5 cells in a 1000 px container give 620 px and 5
			// columns. More than 8 cells switch to full width with 7 columns.
			if (position==0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                params.width=y22_content_ll.getWidth()/10*chineseList.size()+120;
                sHolder.y22_gv.setLayoutParams(params);
                if (pinyinList.size()==0){
                	sHolder.y22_gv.setNumColumns(1);
                }
                else{
	                int num=chineseList.size();
	                if(num>8){
	                    num=7;
	                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
	                    sHolder.y22_gv.setLayoutParams(params);
	                }
	                sHolder.y22_gv.setNumColumns(num);
                }
			}
			// The inner adapter takes these list objects directly, and notifyDataSetChanged
			// redraws the cells.
			sHolder.sectionContentAdater.setmList(chineseList, pinyinList);
			sHolder.sectionContentAdater.notifyDataSetChanged();
			return convertView;
		}

		/**
		 * Each recycled row view keeps one grid with its own cell adapter, created once when the
		 * view is inflated.
		 */
		class sectionHolder{

			private GridViewForScrollView y22_gv;

			private SectionContentAdater sectionContentAdater;
			public sectionHolder(View view){
				y22_gv = (GridViewForScrollView)view.findViewById(R.id.y22_gv);
				sectionContentAdater = new SectionContentAdater();
				y22_gv.setAdapter(sectionContentAdater);
			}
		}

		/**
		 * Works in two modes: without pinyin there is one item with all cells joined into one
		 * text, and with pinyin there is one item per character cell.
		 */
		class SectionContentAdater extends BaseAdapter{

			/**
			 * Starts with empty lists so the count is defined before setmList is first called.
			 */
			private ArrayList<String> chineseList=new ArrayList<String>(),pinyinList=new ArrayList<String>();
			public SectionContentAdater() {
			}

			int frontempyPosition=0,lastEmpyPosition=0;
			public void setmList(ArrayList<String> chineseList, ArrayList<String> pinyinList) {
				this.chineseList = chineseList;
				this.pinyinList = pinyinList;
			}

			@Override
			public int getCount() {
				// With no pinyin the whole row is a single item.
				return pinyinList.size() == 0 ? 1 : chineseList.size();
			}

			@Override
			public Object getItem(int postion) {
				return pinyinList.size() == 0 ? chineseList : chineseList.get(postion);
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public View getView(int postion, View converView, ViewGroup parent) {
				TextHolder textHolder;
				if (converView == null) {
					converView = inflater.inflate(R.layout.item_y22_lv_section, parent, false);
					textHolder=new TextHolder();
					textHolder.chinesTextView=(TextView) converView.findViewById(R.id.text_chines);
					textHolder.pinyinTextView=(TextView) converView.findViewById(R.id.text_pingyin);
					textHolder.frontPdtTextView=(TextView) converView.findViewById(R.id.tv_frontpdt);
					textHolder.LastPdtTextView=(TextView) converView.findViewById(R.id.tv_lastpdt);
					StringUtils.setTextSHPYFace(textHolder.chinesTextView, null, question.getQuestionModel(), getContext());
					StringUtils.setTextPYFace(textHolder.pinyinTextView, null, question.getQuestionModel());
					converView.setTag(textHolder);
				}else {
					textHolder = (TextHolder) converView.getTag();
				}
				if (pinyinList.size()==0) {
					StringBuffer sb = new StringBuffer();
					for (String str : chineseList) {
						sb.append(str);
					}
					StringUtils.setTextSHPYFace(textHolder.chinesTextView, sb.toString(), question.getQuestionModel(), getContext());

					// Row 0 is centred and the other rows are aligned top-left.
					if (mPosition == 0) {
						textHolder.chinesTextView.setGravity(Gravity.CENTER);
					} else {
						textHolder.chinesTextView.setGravity(Gravity.LEFT | Gravity.TOP);
					}
					return converView;
				}
				String chineString = chineseList.get(postion);
				StringBuilder frontPdt= new StringBuilder();
				StringBuilder lastPdt = new StringBuilder();
				for (int i = 0; i < chineString.length(); i++) {
					String temString = chineString.substring(i, i+1);
					if (regStrings.contains(temString)){
						lastPdt.append(temString);
					}else if (regStrings2.contains(temString)){
						frontPdt.append(temString);
					}else{
						textHolder.chinesTextView.setText(temString);
					}
				}
				// One closing mark is drawn at size 10 and two at size 8; three or more leave the
				// size as it was.
				if (lastPdt.length()!=0) {
					if (lastPdt.length()==1) {
						textHolder.LastPdtTextView.setTextSize(10);
					}else if(lastPdt.length()==2){
						textHolder.LastPdtTextView.setTextSize(8);
					}
					textHolder.LastPdtTextView.setText(lastPdt.toString());
					textHolder.LastPdtTextView.setVisibility(View.VISIBLE);
				}else{
					textHolder.LastPdtTextView.setVisibility(View.INVISIBLE);
				}
				if (frontPdt.length()!=0) {
					// In uniform "*" mode a lone "*" opening mark is shown as empty text; any
					// other opening marks are passed through Html.fromHtml.
					if(!StringUtils.isEmpty(contentType)&&songType==1&&"*".equals(frontPdt.toString())){
						textHolder.frontPdtTextView.setText("");
					}else {
						textHolder.frontPdtTextView.setText(Html.fromHtml(frontPdt.toString()));
					}
					textHolder.frontPdtTextView.setVisibility(View.VISIBLE);
				}else {
					textHolder.frontPdtTextView.setVisibility(View.INVISIBLE);
				}
				// "^" is shown as a blank syllable. A cell beyond the end of the pinyin list
				// leaves the pinyin view unchanged.
				if (pinyinList.size()!=0&&postion<pinyinList.size()) {
					if ("^".equals(pinyinList.get(postion))) {
						textHolder.pinyinTextView.setText(" ");
					}else {
						textHolder.pinyinTextView.setText(pinyinList.get(postion));
					}
				}
				return converView;
			}
			private class TextHolder{
				private TextView chinesTextView,pinyinTextView,frontPdtTextView,LastPdtTextView;
			}
		}
	}
}
