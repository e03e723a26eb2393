/*
 * Shows one photo-answer question and manages its answer image, its grading and the saving of
 * results. The constructor builds the views and then applies the mode held in type, which decides
 * what is shown and whether the student can attach a photo. A tap on the photo button opens a
 * gallery-or-camera chooser, and the picked image returns through postImage and getImageToView. In
 * StuDoWork and reDone modes the image is uploaded through PutObject; StuDoWork then stores the
 * answer in the local database, while reDone posts a message whose handleMessage sends the answer
 * to the server. Teachers set a score through a dialog, setSorce posts it, and setSorceResult
 * shows the matching face and text; results of MyHttpUtils requests come back to onSuccess or
 * onFail, matched by the key URL each request was sent with.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.BitmapUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.FormatTools;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives view clicks, handler messages, MyHttpUtils results and upload results, so
 * onSuccess is overloaded: the two-argument form handles HTTP replies matched by key URL, and the
 * three-argument form handles PutObject uploads.
 */
public class QueTypeY20Holder extends QuesBaseHolder implements
		OnViewPagerListioner, View.OnClickListener, MyHandlerCallBack,
		MyRequestCallBack, PutObjectCallback {

	/**
	 * Request codes given to startActivityForResult and compared in getImageToView: 1 for the
	 * camera and 0 for the gallery. The host activity must pass the same code back to postImage.
	 */
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int RESULT_REQUEST_CODE = 2;
	private final static int IMAGE_REQUEST_CODE = 0;

	/** 选择相片方式 1相机 0相册 */
	private int currentChoose;

	/**
	 * URL of the student's answer image. It is loaded from an existing answer in logic and
	 * replaced by either upload callback. It is sent as StuAnswer when saving, and the detail
	 * modes test it for emptiness to decide whether any result is shown.
	 */
	private String ImageStuUrl;

	/**
	 * Replaced by each Loading call, so disMissDialog closes only the most recent progress dialog.
	 */
	private MyProgressDialog dialog;
	private PutObject putObject;

	public Animation animation;

	private boolean isSubmitWork;

	private TextView tv_tlakphoto;
	private ImageView talkPhotoImg;
	private RelativeLayout relativeLayout_result;
	private ImageView imageView_expression;
	private TextView textView_encourage;
	private RoundImageView picture;
	private TextView title;
	private ImageView imageButton_voice;
	public EditText input_edt;
	private Button submit;
	private Button setsorce;
	private Context context;

	private RelativeLayout rl_sorce;
	private TextView tv_sorce;
	/**
	 * Both question fields hold the same object from the constructor, so setFinish through either
	 * one changes the same Question.
	 */
	private Question question;
	private Question smallQuestion;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String type;

	private Handler atyHandler;

	private String TAG = "QueTypeY20Holder";
	/**
	 * Built with this holder; in reDone mode the upload callbacks post the save message here so
	 * that it is handled in handleMessage.
	 */
	private MyHandler mHandler = new MyHandler(this);

	FormatTools ft = new FormatTools();

	// 写作题上传照片地址.
	private String writeImageUrlString = FileUtils.getImageDir() + "write.jpg";
	/**
	 * Target file for the compressed copy that imgeUploadForHttp uploads; the full-size image
	 * stays at writeImageUrlString.
	 */
	private String writeImageUrlStringForZoom = FileUtils.getImageDir()
			+ "write2.jpg";
	/**
	 * The order matters: index 0 opens the gallery and index 1 the camera, matching the switch in
	 * Dialog_Image.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * The holder is stored in this shared session under its class name before a picker opens, and
	 * removed when the result arrives, whether cancelled or not.
	 */
	private Session session;
	/**
	 * Stored one-based for display: an adapter index of 0 in a set of 10 gives the title
	 * "1、…(1/10)".
	 */
	private int position;
	private int questionCout;

	/*
	 * 初始化控件
	 */
	public QueTypeY20Holder(Context context, Question question, int position,
			int count, String type, Activity ma, ViewGroup container) {
		// Every field must be assigned before initialize and logic run, because logic reads type,
		// question, position and the views that initialize finds.
		super(context, question, position, ma);
		this.question = question;
		this.smallQuestion = question;
		this.position = position + 1;
		this.questionCout = count;
		this.type = type;
		this.context = context;
		initialize(container);
		logic();
	}

	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}

	/**
	 * Inflates the layout and binds the views; logic writes to these views, so this must run
	 * first.
	 */
	private void initialize(ViewGroup container) {
		setContainer(inflater.inflate(R.layout.item_homework_typey20, container,
				false));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		OssHolder.getOss(context);
		Elog(TAG, "position - " + question);
		// This holder is the upload callback, so PutObject results arrive in onProgress, onSuccess
		// and onFailure below.
		putObject = new PutObject(context, "", this);

		picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
		imageButton_voice = (ImageView) getContainer().findViewById(
				R.id.imageButton_voice);
		setPlayVoice(imageButton_voice);

		picture.setVisibility(View.VISIBLE);
		talkPhotoImg = (ImageView) getContainer().findViewById(R.id.tlakphoto);
		tv_tlakphoto = (TextView) getContainer().findViewById(
				R.id.tv_tlakphoto);
		session = Session.getSession();
		relativeLayout_result = (RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result);
		rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
		tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);
		imageView_expression = (ImageView) getContainer().findViewById(
				R.id.imageView_expression);
		textView_encourage = (TextView) getContainer().findViewById(
				R.id.textView_encourage);
		setsorce = (Button) getContainer().findViewById(R.id.setsorce);
		setsorce.setOnClickListener(this);
		// The display options fall back to the s_defult drawable while loading, for an empty URI
		// and on failure, and keep images cached in memory and on disk.
		imageLoader = MyApplication.initImageLoaderNew(context, 1);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Shows a bundled drawable in the picture view until an answer image replaces it.
		imageLoader.displayImage("drawable://2130837853", picture,
				options);
	}

	/**
	 * Applies the mode held in type: it fills the title, loads any existing answer and decides
	 * which of the prompt, result and score views are visible.
	 */
	private void logic() {
		// Starts the answer timer; DateDiff.getMinutes later gives the elapsed minutes sent as
		// SpendTime.
		DateDiff.setStartTime();
		/** 作业记录填写题目作答信息 */
		if (isSubmitWork && type.equals("StuDoWork")) {
			submit.setVisibility(View.VISIBLE);
		}
		/** 题干信息 */
		title.setText(position + "、" + question.getQuestionTitle() + "("
				+ position + "/" + questionCout + ")");

		if (type.equals("TeaDetail") || type.equals("StuDetails")
				|| type.equals("StuDoWork")) {
			if (smallQuestion.getStuAnswer() != null) {
				ImageStuUrl = smallQuestion.getStuAnswer().getAnswer();
				setImagePath(mQuestion.getUnitID(),ImageStuUrl);
				setQuestionImg(picture);
				// The millisecond query suffix makes the URL different on each load, so a copy
				// cached under the bare URL is not reused.
				setImgUrl(ImageStuUrl + "?" + System.currentTimeMillis());
			}
		} else if ("Exercise".equals(type)) {
			setQuestionImg(picture);
		}

		// Detail modes are read-only, so the take-photo prompt is hidden; the score button appears
		// only for a teacher and only when an answer exists.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			tv_tlakphoto.setVisibility(View.GONE);
			if (type.equals("TeaDetail")) {
				if (smallQuestion.getStuAnswer() != null) {
					setsorce.setVisibility(View.VISIBLE);
				}
			}

			// With no answer, a placeholder is shown and both the score and result panels are
			// hidden.
			if (StringUtils.isEmpty(ImageStuUrl)) {
				imageLoader.displayImage("drawable://2130837839", picture,
						options);
				rl_sorce.setVisibility(View.GONE);
				relativeLayout_result.setVisibility(View.GONE);
			} else {
				// getStuScore must hold an integer string, since parseInt throws otherwise. A
				// value of -1 means ungraded and shows a smile with "太棒了~"; any other value is
				// drawn by setSorceResult.
				if (Integer.parseInt(smallQuestion.getStuAnswer()
						.getStuScore()) != -1) {
					setSorceResult(Integer.parseInt(smallQuestion
							.getStuAnswer().getStuScore()));
				} else {
					imageView_expression
							.setImageResource(R.drawable.exercise_result_smile);
					textView_encourage.setText("太棒了~");
					relativeLayout_result.setVisibility(View.VISIBLE);
				}
			}
		}

		if (type.equals("hightWrongLook")) {
			tv_tlakphoto.setVisibility(View.GONE);
			imageLoader.displayImage("drawable://2130837839",
					picture, options);
		}
		// Only these modes accept a new photo, so only they wire the photo button.
		if (type.equals("Exercise") || type.equals("StuDoWork")
				|| type.equals("reDone")) {
			talkPhotoImg.setOnClickListener(this);
			if (type.equals("StuDoWork")) {
				// An existing answer marks the question finished and builds a filled upload bean;
				// otherwise an empty bean is built. The StuDoWork upload callbacks read
				// getSpendTime from uploadHomeworkBean, so it must be assigned here.
				if (!StringUtils.isEmpty(ImageStuUrl)) {
					imageView_expression
							.setImageResource(R.drawable.exercise_result_smile);
					relativeLayout_result.setVisibility(View.VISIBLE);
					textView_encourage.setText(context.getResources()
							.getString(R.string.more_than_eighty));
					textView_encourage.setTextColor(Color.rgb(141, 191, 122));
					tv_tlakphoto.setVisibility(View.GONE);
					smallQuestion.setFinish(true);
					uploadHomeworkBean = UploadHomeworkBean
							.getNoNullUploadHomeworkBean(question);
				} else {
					relativeLayout_result.setVisibility(View.GONE);
					tv_tlakphoto.setVisibility(View.VISIBLE);
					uploadHomeworkBean = UploadHomeworkBean
							.getNullUploadHomeworkBean(question);
				}
			} else {
				relativeLayout_result.setVisibility(View.GONE);
				tv_tlakphoto.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles the save step that runs after an upload succeeds; the reDone upload callbacks send
	 * this code with the image URL in a Bundle under "url".
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		// 图片上传完成后保存答案
		case 17895714:

			if (type.equals("StuDoWork")) {// 保存答案
				// Without a network, a toast is shown and no save request is sent.
				if (!NetWorkHelper.IsHaveInternet(context)) {
					Toast_Util
							.ToastTisString(context, "当前没有网络无法保持作业记录，请连接网络后再重试");
					break;
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("StudentID",
						SharedPreferencesUtil.getUserID());
				params.addBodyParameter("StuTaskID",
						SharedPreferencesUtil.getStuTaskID());
				params.addBodyParameter("ParentID", smallQuestion.getParentID());
				params.addBodyParameter("QuestionID",
						smallQuestion.getQuestionID());
				// A reading of 0 minutes is sent as 1, so SpendTime is at least 1.
				int answerTime = DateDiff.getMinutes();
				if (answerTime == 0) {
					answerTime = 1;
				}
				params.addBodyParameter("SpendTime",
						String.valueOf(answerTime));
				params.addBodyParameter("IsRight", "1");
				params.addBodyParameter("StuAnswer", ImageStuUrl);
				// -1 marks the answer as ungraded, the same value that logic checks before showing
				// a score.
				params.addBodyParameter("StuScore", "-1");
				params.addBodyParameter("Award",
						String.valueOf(smallQuestion.getAward()));
				params.addBodyParameter("AnswerSystem", "android");
				// The URL is passed twice; the last argument is the key that onSuccess and onFail
				// switch on.
				MyHttpUtils.getMyHttpUtils(context).send(
						context,
						"http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer",
						params,
						"http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer",
						QueTypeY20Holder.this);

				return;
			} else if (type.equals("reDone")) { // 提交新答案
				if (!NetWorkHelper.IsHaveInternet(context)) {
					Toast_Util
							.ToastTisString(context, "当前没有网络无法保持错题记录，请连接网络后再重试");
				}

				// This request sends a JSON body rather than form fields; UrlList holds a single
				// element, the uploaded URL taken from the message Bundle.
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("StudentID",
							SharedPreferencesUtil.getUserID());
					jsonObject
							.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
					jsonObject.put("QuestionID",
							smallQuestion.getQuestionID());
					jsonObject.put("IsRight", "1");
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(((Bundle) msg.obj).getString("url"));
					jsonObject.put("UrlList", jsonArray);
					try {
						StringEntity stringEntity = new StringEntity(
								jsonObject.toString(), "UTF-8");
						params.setContentType("application/json");
						params.setBodyEntity(stringEntity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					Log.e("SavaReDoAnswer", "错题重做解析出错");
				}

				MyHttpUtils myHttpUtils = MyHttpUtils
						.getMyHttpUtils(context);
				// The request goes to Config.NEWSaveStuWrongQue, but the key passed last is the
				// literal that onSuccess and onFail match for the wrong-question case.
				myHttpUtils.send(
						context,
						Config.NEWSaveStuWrongQue,
						params,
						"http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue",
						QueTypeY20Holder.this);
			}
			break;

		}
	}

	/**
	 * Posts the teacher's score with its own inline callback instead of the holder's onSuccess and
	 * onFail; the display changes only when the reply's Success is true.
	 */
	private void setSorce(final int sorce) {
		Loading("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("QuestionID", question.getQuestionID());
		params.addBodyParameter("ParentID", smallQuestion.getParentID());
		params.addBodyParameter("StuScore", String.valueOf(sorce));
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
				Config.CorrectQuestion, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						// A failure message that names a socket timeout, a refused connection, an
						// unknown host or anything from java.net gives the timeout toast; any
						// other message gives the generic failure toast.
						if (msg.contains("SocketTimeoutException")
								|| msg.contains("ConnectException")
								|| msg.contains("UnKnownHostException")
								|| msg.contains("java.net")) {
							Toast_Util.ToastTisString(context, "网络连接超时");
						} else {
							Toast_Util.ToastTisString(context, "网络连接失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						disMissDialog();
						JSONObject json;
						try {
							json = new JSONObject(info.result);
							if (json.getBoolean("Success")) {
								setSorceResult(sorce);
							} else {
								Toast_Util.ToastString(context, json.get("Message").toString());
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or lacks Success, asks the user to
							// submit again.
							Toast_Util.ToastString(context, "网络不好，重新提交一次");
						}

					}

				});
	}

	/**
	 * Rounds the score for display and picks a face and text by band: [0,60) cry, [60,80),
	 * [80,100) and exactly 100. For example, 85 shows "85" with more_than_eighty, and 72.6 shows
	 * "73". A score outside 0–100 still shows its number, but the face and text stay as they were.
	 */
	public void setSorceResult(float score) {
		relativeLayout_result.setVisibility(View.VISIBLE);
		rl_sorce.setVisibility(View.VISIBLE);
		tv_sorce.setText("" + Math.round(score));
		textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		if (score >= 0 && score < 60) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.below_sixty));
		} else if (score >= 60 && score < 80) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.sixty_to_eighty));
		} else if (score >= 80 && score < 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.more_than_eighty));
		} else if (score == 100) {
			imageView_expression
					.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(
					R.string.full_marks));
		}
	}

	/**
	 * Entry point for the host activity's result; a cancelled picker only clears the session
	 * entry, and any other result is processed.
	 */
	public void postImage(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			session.remove("QueTypeY20Holder");
		} else {
			getImageToView(requestCode, data);
		}
	}

	/**
	 * 获取保存在临时文件内中的图片返回到view上
	 * 
	 * @param choose
	 *            请求码 拍照请求码为1 选择本地图片为0
	 * @param data
	 *            页面返回intent
	 */
	private void getImageToView(int choose, Intent data) {
		// The session entry is cleared first, so the holder is released on every processed result.
		session.remove("QueTypeY20Holder");
		// For the gallery, the MediaStore DATA column gives the file path. If the URI has no
		// authority or the query gives no cursor, the path stays unchanged, and a null cursor
		// returns without uploading.
		if (choose == IMAGE_REQUEST_CODE) {
			Uri uri = data.getData();
			if (!StringUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = mActivity.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					return;
				}
				cursor.moveToFirst();
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				writeImageUrlString = path;
				currentChoose = 0;
			}
		} else if (choose == CAMERA_REQUEST_CODE) {
			// The camera has already written the file at writeImageUrlString through EXTRA_OUTPUT.
			// It is decoded at half size in each dimension (4000×3000 becomes 2000×1500), rotated
			// by its recorded degree and saved back over the same file.
			currentChoose = 1;
			int degree = readPictureDegree(writeImageUrlString);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap cbitmap = BitmapFactory.decodeFile(writeImageUrlString,
					opts);
			Bitmap bitmap = rotaingImageView(degree, cbitmap);
			saveBitmap(bitmap, writeImageUrlString);
			cbitmap.recycle();
			bitmap.recycle();
		}
		Log.e(TAG, "type " + type + ";path = " + writeImageUrlString);
		if (type.equals("StuDoWork") || type.equals("reDone")) {
			upLoadFile(writeImageUrlString);
		} else {
			tv_tlakphoto.setVisibility(View.INVISIBLE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression
					.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(
					R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));
			imageLoader.displayImage("file://" + writeImageUrlString, picture,
					options);
			Log.e(TAG, "path = " + writeImageUrlString);
			setImgUrl("file://" + writeImageUrlString);
		}
	}

	/**
	 * HttpUtils上传图片
	 */
	private void imgeUploadForHttp() {
		// Uploads a compressed copy as form field "File". The reply is handled in onSuccess under
		// the upload key, where its Data field is the stored image URL.
		Loading("上传照片中...");
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("File", BitmapUtil.minBitMap(
					writeImageUrlString, writeImageUrlStringForZoom));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		MyHttpUtils myHttpUtils = MyHttpUtils
				.getMyHttpUtils(context);
		myHttpUtils
				.send(context,
						"http://homework.example//SunnyTask/FileUploadHandler.ashx",
						params,
						"http://homework.example//SunnyTask/FileUploadHandler.ashx",
						QueTypeY20Holder.this);
	}

	/**
	 * 阿里云上传图片
	 */
	private void upLoadFile(String upLoadPath) {
		// The extension starts at the first '.' anywhere in the path, so "/storage/img/a.jpg"
		// gives ".jpg"; the result arrives in the PutObject callbacks.
		Loading("上传照片中...");
		putObject.UploadFile(SharedPreferencesUtil.getStuTaskID(),
				SharedPreferencesUtil.getUserID(), question.getQuestionID(),
				upLoadPath.substring(upLoadPath.indexOf("."),
						upLoadPath.length()), upLoadPath);

	}

	/**
	 * True once logic has found an existing answer or an upload or save has succeeded.
	 */
	@Override
	public boolean onResult() {
		return smallQuestion.isFinish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tlakphoto:
			Dialog_Image();
			break;

		case R.id.setsorce:
			// The score button stays disabled until Confirm or Cancel re-enables it, so only one
			// score dialog can be open.
			setsorce.setEnabled(false);
			final Dialog dialog = new Dialog(mActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be cancelled, so only its two buttons close it; its width is then
			// set to the screen width.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager windowManager = mActivity.getWindowManager();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.width = displayMetrics.widthPixels;
			dialog.getWindow().setAttributes(lp);
			window.setContentView(R.layout.s_dialog_tea_setscore);
			final EditText setSorceEdt = (EditText) window
					.findViewById(R.id.edt_setsorce);
			setSorceEdt.requestFocus();
			Button Confirm = (Button) window
					.findViewById(R.id.button_confirm);
			Confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setsorce.setEnabled(true);
					dialog.dismiss();
					// Empty input just closes the dialog. Input must be digits only, so "-5" and
					// "8.5" get the integer toast, and it must lie in 0–100, so "120" gets the
					// range toast while "085" sends 85.
					if (!StringUtils.isEmpty(setSorceEdt.getText()
							.toString())) {
						if (!isNumeric(setSorceEdt.getText().toString())) {
							Toast_Util.ToastString(context, "请输入整数分数");
						} else {
							if (0 <= Integer.valueOf(setSorceEdt.getText()
									.toString())
									&& 100 >= Integer.valueOf(setSorceEdt
											.getText().toString())) {
								setSorce(Integer.valueOf(setSorceEdt
										.getText().toString()));
							} else {
								Toast_Util.ToastString(context, "请输入0-100的分数");
							}
						}
					}
				}

				private boolean isNumeric(String str) {
					Pattern pattern = Pattern.compile("[0-9]*");
					Matcher isNum = pattern.matcher(str);
					if (!isNum.matches()) {
						return false;
					}
					return true;
				}
			});
			Button Cancel = (Button) window.findViewById(R.id.button_cancel);
			Cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setsorce.setEnabled(true);
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	private void Dialog_Image() {
		new AlertDialog.Builder(mActivity).setTitle("选择方式上传作业")
				.setItems(items, new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					public void onClick(DialogInterface dialog, int item) {

						// Registers this holder in the session before the picker opens, so the
						// host activity can route the result back to postImage.
						session.put("QueTypeY20Holder", QueTypeY20Holder.this);
						switch (item) {
						case 0:
							// 从本地相册选择图片
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							mActivity.startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							// 调用照相机
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyyMMddhhmmss");
							Date curDate = new Date();
							// Each capture gets a new timestamped file name, so an earlier photo
							// is not overwritten; the camera writes to this file and
							// getImageToView reads it back.
							writeImageUrlString = FileUtils.getImageDir()
									+ formatter.format(curDate) + "write.jpg";
							File tempFile = new File(writeImageUrlString);
							Uri imageUri = Uri.fromFile(tempFile);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 0);
							mActivity.startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Creates a new non-cancellable progress dialog on each call and keeps it in the dialog field.
	 */
	private void Loading(String msg) {
		dialog = new MyProgressDialog(mActivity, msg);
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onFail(HttpException arg0, String msg, String url) {

		// Dispatches on the key URL given to send. Save failures only change the prompt text so
		// the student can retake the photo; an upload failure also closes the progress dialog.
		switch (url) {
		case "http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
			Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
			tv_tlakphoto.setText("重新拍照上传作业");
			break;
		case "http://homework.example//SunnyTask/FileUploadHandler.ashx":
			disMissDialog();
			if (msg.contains("SocketTimeoutException")
					|| msg.contains("ConnectException")
					|| msg.contains("UnKnownHostException")
					|| msg.contains("java.net")) {
				Toast_Util.ToastTisString(context, "网络连接超时，请重试");
			} else {
				Toast_Util.ToastTisString(context, "网络连接失败，请重试");
			}
			break;
		case "http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
			Log.e("SavaReDoAnswer", "错题重做提交失败:" + msg);
			tv_tlakphoto.setText("重新拍照上传作业");
			break;
		}
	}

	@Override
	public void onSuccess(String json, String url) {
		JSONObject jsonObject;
		switch (url) {
		case "http://homework.example//SunnyTask/Api/StudentTask/SaveStuAnswer":
			Log.e(smallQuestion.getQuestionModel().toString(), "保存作业" + json);
			Log.e(smallQuestion.getQuestionModel().toString(), "保存作业成功");
			smallQuestion.setFinish(true);
			tv_tlakphoto.setVisibility(View.INVISIBLE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression
					.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(
					R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));
			break;
		case "http://homework.example//SunnyTask/FileUploadHandler.ashx":
			try {
				jsonObject = new JSONObject(json);
				if (jsonObject.getBoolean("Success")) {
					disMissDialog();
					String imageUrl = jsonObject.getString("Data");
					ImageStuUrl = imageUrl;
					setQuestionImg(picture);
					setImgUrl(ImageStuUrl);
					setImagePath(mQuestion.getUnitID(), ImageStuUrl);
					if (type.equals("StuDoWork")) {
						question.setFinish(true);
						// SpendTime accumulates: a bean holding 3 with getMinutes giving 2 stores
						// 5. The timer is then restarted so that later time is counted from this
						// save.
						uploadHomeworkBean.setUploadHomeworkBean(imageUrl, "-1",
								Integer.parseInt(uploadHomeworkBean.getSpendTime())
										+ DateDiff.getMinutes(), 1);
						// The local record is created on the first answer and updated after that;
						// it is then written to the database.
						if (localHomeworkBean == null) {
							localHomeworkBean = new HomeworkBean(
									question.getQuestionID(),
									question.getParentID(), imageUrl, "-1", uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(),"0");
						} else {
							localHomeworkBean.setHomeworkBean(imageUrl, "-1",
									uploadHomeworkBean.getSpendTime(), 1,"0");
						}

						DateDiff.setStartTime();
						DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
					}else if(type.equals("reDone")){
						// reDone saves through handleMessage, which sends the wrong-question
						// request with this URL.
						Message msg = Message.obtain();
						msg.what = 17895714;
						Bundle bundle = new Bundle();
						bundle.putString("url", imageUrl);
						msg.obj = bundle;
						mHandler.sendMessage(msg);
					}
					Log.e(TAG, "1111");
					smallQuestion.setFinish(true);
					tv_tlakphoto.setVisibility(View.INVISIBLE);
					relativeLayout_result.setVisibility(View.VISIBLE);
					imageView_expression
							.setImageResource(R.drawable.exercise_result_smile);
					textView_encourage.setText(context.getResources().getString(
							R.string.more_than_eighty));
					textView_encourage.setTextColor(Color.rgb(141, 191, 122));
				} else {
					disMissDialog();
					Toast_Util.ToastString(context, jsonObject.get("Message").toString());
				}
			} catch (JSONException e) {
				disMissDialog();
				Toast_Util.ToastTisString(context, "上传作业图片失败");
			}
			break;
		// Only the prompt text reports the wrong-question save result; a reply that is not valid
		// JSON is treated as a failure.
		case "http://homework.example//SunnyTask/Api/StudentTask/AndroidSaveStuWrongQue":
			try {
				jsonObject = new JSONObject(json);
				if (jsonObject.getBoolean("Success")) {
					Log.e("SavaReDoAnswer", "错题重做提交成功" + jsonObject.get("Message"));
					tv_tlakphoto.setText("上传成功");
				} else {
					Log.e("SavaReDoAnswer", "错题重做提交失败" + jsonObject.get("Message"));
					tv_tlakphoto.setText("重新拍照上传答案");
				}
			} catch (JSONException e) {
				Log.e("SavaReDoAnswer", "错题重做提交异常");
				tv_tlakphoto.setText("重新拍照上传作业");
			}
			break;
		}
	}

	/**
	 * 设置图片
	 */
	private void setImagePath(String unitId, String imgUrl) {
		// Builds the loader and options lazily with the same settings as initialize before handing
		// them to the base class.
		if (imageLoader == null) {
			imageLoader = MyApplication.initImageLoaderNew(context, 1);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.s_defult)
					.showImageForEmptyUri(R.drawable.s_defult)
					.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
		super.setImagePath(unitId, imgUrl,imageLoader, options, picture);
	}

	/**
	 * No progress is shown; the loading dialog stays until onSuccess or onFailure.
	 */
	@Override
	public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

	}

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result,
			String mUrl) {
		// Stores the uploaded URL without a suffix but displays it with a millisecond query so the
		// new image is fetched. It then records it locally for StuDoWork or posts the save message
		// for reDone.
		disMissDialog();
		ImageStuUrl = mUrl;
		setQuestionImg(picture);
		setImgUrl(ImageStuUrl+ "?" + System.currentTimeMillis());
		setImagePath(mQuestion.getUnitID(), ImageStuUrl);
		if (type.equals("StuDoWork")) {
			question.setFinish(true);
			uploadHomeworkBean.setUploadHomeworkBean(mUrl, "-1",
					Integer.parseInt(uploadHomeworkBean.getSpendTime())
							+ DateDiff.getMinutes(), 1);
			if (localHomeworkBean == null) {
				localHomeworkBean = new HomeworkBean(
						question.getQuestionID(),
						question.getParentID(), mUrl, "-1", uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(),"0");
			} else {
				localHomeworkBean.setHomeworkBean(mUrl, "-1",
						uploadHomeworkBean.getSpendTime(), 1,"0");
			}

			// The timer is restarted after the spend time is added, so the next answer counts only
			// later minutes.
			DateDiff.setStartTime();
			DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
		}else if(type.equals("reDone")){
			Message msg = Message.obtain();
			msg.what = 17895714;
			Bundle bundle = new Bundle();
			bundle.putString("url", mUrl);
			msg.obj = bundle;
			mHandler.sendMessage(msg);
		}
		Log.e(TAG, "1111");
		smallQuestion.setFinish(true);
		tv_tlakphoto.setVisibility(View.INVISIBLE);
		relativeLayout_result.setVisibility(View.VISIBLE);
		imageView_expression
				.setImageResource(R.drawable.exercise_result_smile);
		textView_encourage.setText(context.getResources().getString(
				R.string.more_than_eighty));
		textView_encourage.setTextColor(Color.rgb(141, 191, 122));
	}

	@Override
	public void onFailure(ClientException clientExcepion,
			ServiceException serviceException, IOException ioException) {
		// ImageStuUrl is not changed, so any earlier answer stays in place, and the user is asked
		// to retry.
		Elog(TAG, "onFailure => " + clientExcepion);
		disMissDialog();
		Toast_Util.ToastTisString(context, "上传失败，请重试");
	}
}
