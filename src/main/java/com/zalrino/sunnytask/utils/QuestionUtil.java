/*
 * Shared logic for the homework flow: it saves the logged-in user to preferences, locates and
 * plays question audio, downloads unit resource packs, merges locally saved answers onto
 * questions, uploads unsaved answers and follow-read records, and computes total score and time.
 * Questions form pages that may hold small questions. answerUnits decides which of them carry
 * answers, and the merge, upload and scoring code all go through it, so they agree on which IDs
 * hold answers. Local answers from DataBaseUtil win over answers already on the questions. Both
 * upload entry points share uploadAnswers and differ only in what they report back.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sunnytaskstu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.BookInfo;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.DownLoadUnitInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.DissMissCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.widgets.MyGifLoadingDilog;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xl.kings.gif.ExtGifImageView;

/**
 * 题目与用户数据的公共处理
 */
public class QuestionUtil {

	/** 服务器提示为空时给出默认提示 */
	public static String textHandle(Context context, String text) {
		// Null, blank or the literal text null falls back to the fixed message; the context is not
		// used.
		if (StringUtils.isEmpty(text)) {
			return "登录失败";
		}
		return text;
	}

	/** 登录成功后保存用户信息 */
	public static void SaveUserInfon(UserBean userInfo, String password) {
		// Without a user ID nothing is stored, not even the login flag.
		if (userInfo.getUserID() == null) {
			return;
		}
		SharedPreferencesUtil.saveUserDataToPreferences(userInfo.getMOD_ED(),
				userInfo.getClassID(), userInfo.getMOD_EDName(),
				userInfo.getGradeID(), userInfo.getGradeName(),
				userInfo.getBookReelID(), userInfo.getTelPhone(),
				userInfo.getUserID(), userInfo.getUserName(), password,
				userInfo.getUserRoles(), userInfo.getTrueName(),
				userInfo.getAvatarUrl(), userInfo.getSchoolID(),
				userInfo.getStage(), userInfo.getEditionID(),
				userInfo.getAward(), userInfo.getSecurityPhone(),
				userInfo.getSource(), userInfo.getLastLoginDate(),
				userInfo.getToken());
		// StringUtils.loginout sets this same flag back to false.
		SharedPreferencesUtil.saveIsOutLogin(true);
		Gson gson = new Gson();
		// A null or empty book list leaves any previously saved list in place.
		if (userInfo.getBookList() != null && userInfo.getBookList().size() > 0) {
			SharedPreferencesUtil.saveBookList(gson.toJson(userInfo.getBookList()));
		}
		// 以下按用户保存
		SharedPreferencesUtil.saveSpString(SharedPreferencesUtil.WebUrl, userInfo.getWebUrl());
		// Gson writes a null list as the text null.
		SharedPreferencesUtil.saveSpString(SharedPreferencesUtil.mEditionList, gson.toJson(userInfo.getEditionList()));
		SharedPreferencesUtil.saveSpString(SharedPreferencesUtil.mSujectList, gson.toJson(userInfo.getSubjectList()));
	}

	/** 选项序号转字母：1→A，2→B …；超出范围为空串 */
	public static String getABCDEFG(int sort) {
		// The range 1 to 26 maps to A to Z; for example, sort 3 gives 'A' + 2, which is 'C'.
		if (sort < 1 || sort > 26) {
			return "";
		}
		return String.valueOf((char) ('A' + sort - 1));
	}

	/** 题目音频在本地的保存路径：<单元>/Mp3/<文件名> */
	public static String cutUrlString(String unitId, String url) {
		// Only the last path segment of the URL becomes the file name, so two URLs that end in the
		// same name share one file.
		return FileUtils.getQuesAudioFilePath(unitId, url);
	}

	/** 网址中的空格和中文等非ASCII字符按 UTF-8 转义，其余保持不变 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Example: "a b" becomes "a%20b"; ASCII characters such as ?, & and / are left as they
			// are.
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7e) {
				// A surrogate pair is encoded together as one four-byte UTF-8 sequence; a high
				// surrogate at the very end is encoded alone.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				try {
					sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(url, i, end);
				}
				// Steps past the low surrogate consumed above; the loop's i++ then moves to the
				// next character.
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 播放题目音频：单元资源包里或已下载完的本地文件直接播放，否则边播网络音频
	 * （下载由调用处在播放开始后发起）
	 */
	public static void selectMediaSource(Context context, String unitId, String mp3Url) {
		if (StringUtils.isEmpty(mp3Url)) {
			return;
		}
		String path = cutUrlString(unitId, mp3Url);
		if (new File(path).exists()) {
			// Looks up the download record by the local path.
			DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(context, path);
			// 没有下载记录的是解压出来的文件；有记录的要下载完成（tag 2）
			if (info == null || info.getTag() == 2) {
				MediaPlayerUtil.playFromSdCard(context, path);
				return;
			}
		}
		// Reached when there is no local file or its download has not finished, so a partial file
		// is never played.
		MediaPlayerUtil.playFromIntenet(context, mp3Url);
	}

	/** 报告里每题的分数取整成整数字符串；空为 "0"，待评分的 -1 保留 */
	public static String setQuestionScore(String questionScore) {
		// parse turns null or unparseable text into 0, and Math.round rounds half up, so "85.5"
		// gives 86 and "-1" stays -1.
		return String.valueOf(Math.round(parse(questionScore)));
	}

	/** 用时（分钟）显示成“x小时y分钟” */
	public static String transfationTime(Integer minutes) {
		// Null counts as 0. Example: 135 gives 2小时15分钟, 120 gives 2小时 with no minutes part, and 45
		// gives 45分钟.
		int time = minutes == null ? 0 : minutes;
		if (time < 60) {
			return time + "分钟";
		}
		return time / 60 + "小时" + (time % 60 == 0 ? "" : time % 60 + "分钟");
	}

	/** 消灭错题：提交一道题的重做结果 */
	public static void SavaReDoAnswer(Context context, String questionID, int isRight) {
		JSONObject json = new JSONObject();
		try {
			// The task and student IDs come from preferences, so this posts against whatever task
			// is stored there at call time.
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", questionID);
			json.put("IsRight", String.valueOf(isRight));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is only logged; nothing here retries or records a failure.
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue,
				jsonParams(json.toString()), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("错题重做提交：" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.i("错题重做提交失败：" + msg);
					}
				});
	}

	/** 逗号分隔的单元是否都已下载解压（单元目录里有文件）；没有单元算已下载 */
	public static boolean isLoadSuccess(String unitIDs) {
		if (StringUtils.isEmpty(unitIDs)) {
			return true;
		}
		// Blank entries, such as those left by doubled commas, are skipped. A unit counts as
		// missing when its folder holds no files at any depth. Example: "12,,34" checks units 12
		// and 34.
		for (String unitId : unitIDs.split(",")) {
			if (!StringUtils.isEmpty(unitId)
					&& FileUtils.getFileNum(FileUtils.getQuesFilePath(unitId.trim())) <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 取单元资源包列表，再在下载框里逐个下载解压；全部完成后回调 callBack
	 */
	public static void getUnitInfo(final Activity activity, String unitIDs, final DissMissCallBack callBack) {
		// When offline, only a toast is shown, and callBack is never called.
		if (!NetWorkHelper.IsHaveInternet(activity)) {
			Toast_Util.ToastString(activity, R.string.no_network);
			return;
		}
		final MyProgressDialog dialog = new MyProgressDialog(activity, "请稍候...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UnitIDs", unitIDs);
		MyHttpUtils.getInstence(activity.getApplicationContext()).send(HttpRequest.HttpMethod.POST,
				Config.GetUnitResourceList, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The wait dialog closes before the download dialog opens.
						dismiss(activity, dialog);
						List<DownLoadUnitInfo> unitList = null;
						boolean success = false;
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							success = json.optBoolean("Success");
							if (success) {
								unitList = new Gson().fromJson(json.optString("Data"),
										new TypeToken<List<DownLoadUnitInfo>>() {
										}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The download dialog opens even when Success is false or the body is not
						// JSON; it then gets a null list and success false.
						DialogUtil.showUnitLoadDialog(activity, unitList, null, null, success, callBack);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast appears, and callBack is not called.
						dismiss(activity, dialog);
						// A timeout is told apart only by the exception name inside the message
						// text.
						if (String.valueOf(msg).contains("SocketTimeoutException")) {
							Toast_Util.ToastTisString(activity, "网络连接超时");
						} else {
							Toast_Util.ToastTisString(activity, "网络连接失败");
						}
					}
				});
	}

	private static void dismiss(Activity activity, Dialog dialog) {
		// Skipped once the activity is finishing, since its window may already be gone.
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}

	/** 是否有没保存到服务器的答案或跟读记录 */
	public static Boolean handleUploadList(List<UploadHomeworkBean> uploadHomeworkBeans, List<ReadRecord> readList) {
		// Any answer whose isDone is not exactly "1", null included, counts as unsaved, and so
		// does any record with IsSave 0.
		if (uploadHomeworkBeans != null) {
			for (UploadHomeworkBean bean : uploadHomeworkBeans) {
				if (!"1".equals(bean.getIsDone())) {
					return true;
				}
			}
		}
		if (readList != null) {
			for (ReadRecord record : readList) {
				if (record.getIsSave() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 要上传的答案：本地未保存的（isDone 存的是 IsSave），缺题型的按题目补上
	 */
	public static List<UploadHomeworkBean> handleHomeWorkBean(ArrayList<Question> questions,
			List<UploadHomeworkBean> uploadHomeworkBeans) {
		// Maps every answer-carrying ID, the page included, to the page's question model, so each
		// small question inherits its page's model.
		Map<String, String> models = new HashMap<String, String>();
		if (questions != null) {
			for (Question page : questions) {
				for (Question unit : answerUnits(page, true)) {
					models.put(unit.getQuestionID(), page.getQuestionModel());
				}
			}
		}
		List<UploadHomeworkBean> list = new ArrayList<UploadHomeworkBean>();
		for (UploadHomeworkBean bean : uploadHomeworkBeans) {
			// Answers already saved are dropped.
			if ("1".equals(bean.getIsDone())) {
				continue;
			}
			if (StringUtils.isEmpty(bean.getQuestionModel())) {
				// The bean is changed in place, so the caller's list also sees the filled model;
				// an ID found in no question gets null.
				bean.setQuestionModel(models.get(bean.getQuestionID()));
			}
			list.add(bean);
		}
		return list;
	}

	/** 做作业时提交：上传完成后通知做题页显示结果页（返回键提交时直接关闭做题页） */
	public static void AndroidUploadStuAnswerList(List<UploadHomeworkBean> uploadHomeworkBeans,
			List<UploadHomeworkBean> uploadHomeworkList, List<ReadRecord> readList, final Handler handler,
			final Context context, final TaskDetailActivity activity, final boolean isBack,
			final MyGifLoadingDilog gifLoadingDilog) throws JSONException {
		uploadAnswers(context, uploadHomeworkList, readList, new UploadResult() {
			@Override
			public void onResult(boolean success) {
				// The loading dialog closes on both outcomes, unless the activity is already
				// finishing.
				if (gifLoadingDilog != null && gifLoadingDilog.isShowing() && !activity.isFinishing()) {
					gifLoadingDilog.dismiss();
				}
				// When going back, the same message is sent whatever the outcome; a failed upload
				// only adds a toast first.
				if (isBack) {
					if (!success) {
						Toast_Util.ToastString(context, "有题目上传失败，答案已保存在本地");
					}
					handler.sendEmptyMessage(1118485);
				} else {
					// Otherwise success and failure send different codes for the handler to switch
					// on.
					handler.sendEmptyMessage(success ? 17895697 : 17895698);
				}
			}
		});
	}

	/** 结果页点“点击上传”重传：通知结果页成功或失败（上传图标由结果页自己切换） */
	public static void AndroidUploadStuAnswerListAgain(List<UploadHomeworkBean> uploadHomeworkList,
			List<ReadRecord> readList, final Handler handler, Context context, ExtGifImageView gifUpload)
			throws JSONException {
		uploadAnswers(context, uploadHomeworkList, readList, new UploadResult() {
			@Override
			public void onResult(boolean success) {
				// Only success or failure is reported; no dialog or toast is handled here.
				handler.sendEmptyMessage(success ? 0x01111126 : 0x01111127);
			}
		});
	}

	/**
	 * Called exactly once per upload: on the offline path, on a server reply or on a request
	 * failure.
	 */
	private interface UploadResult {
		void onResult(boolean success);
	}

	/**
	 * POST JSON 到 Config.AndroidUploadStuAnswerList：
	 * {StuTaskID, StudentID, AnswerSystem, AnswerList:[答案], ReadRecordList:[跟读记录]}，
	 * 服务器返回 Success 为 true 时把本任务的本地答案和跟读记录都标为已保存
	 */
	private static void uploadAnswers(final Context context, List<UploadHomeworkBean> answers,
			List<ReadRecord> readList, final UploadResult result) throws JSONException {
		// When offline, failure is reported at once and nothing is sent.
		if (!NetWorkHelper.IsHaveInternet(context)) {
			result.onResult(false);
			return;
		}
		// Only records with IsSave 0 are converted to answer beans and sent.
		List<UploadHomeworkBean> reads = new ArrayList<UploadHomeworkBean>();
		if (readList != null) {
			for (ReadRecord record : readList) {
				if (record.getIsSave() == 0) {
					reads.add(UploadHomeworkBean.getRecordUploadHomeworkBean(record));
				}
			}
		}
		// Read once and captured, so the database update after the reply marks this task even if
		// the stored task ID changes meanwhile.
		final String stuTaskID = SharedPreferencesUtil.getStuTaskID();
		Gson gson = new Gson();
		JSONObject json = new JSONObject();
		json.put("StuTaskID", stuTaskID);
		json.put("StudentID", SharedPreferencesUtil.getUserID());
		json.put("AnswerSystem", "Android");
		// A null answer list is sent as an empty array, so the server always receives the field.
		json.put("AnswerList", new JSONArray(gson.toJson(answers == null ? new ArrayList<UploadHomeworkBean>() : answers)));
		json.put("ReadRecordList", new JSONArray(gson.toJson(reads)));
		// 60 * 1000 ms gives a 60-second timeout for this request.
		new HttpUtils(60 * 1000).send(HttpRequest.HttpMethod.POST, Config.AndroidUploadStuAnswerList,
				jsonParams(json.toString()), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						boolean success = false;
						try {
							success = new JSONObject(responseInfo.result).optBoolean("Success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Local data is marked saved only when the reply's Success is true. An
						// HTTP success with Success false, or with unreadable JSON, reports
						// failure and leaves the answers unsaved.
						if (success) {
							DataBaseUtil.updateQuestionList(context, stuTaskID);
						}
						result.onResult(success);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.i("答案上传失败：" + msg);
						result.onResult(false);
					}
				});
	}

	private static RequestParams jsonParams(String json) {
		RequestParams params = new RequestParams();
		try {
			// The body is the raw JSON text in UTF-8, sent with the application/json content type.
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 作业总分（字符串）：每页题满分100，各页平均后取整；看图页 D1 不计。
	 * 有小题的页：朗读句子（*2 题型）取各句平均分，其余把各小题得分（答对 100/MinQueCount）相加；
	 * 单题页：朗读和老师评分的题型（*1、M37、Y20~Y22）本身是百分制，其余得分乘 MinQueCount 还原成百分制。
	 * 有待老师评分（-1）的答案时总分为 "-1"。本地答案优先于服务器的答案。
	 */
	public static String getSumSore(TaskDetailActivity activity) {
		if (activity.SortquestionList == null) {
			return "0";
		}
		Map<String, HomeworkBean> local = localAnswers(activity);
		float total = 0;
		int pages = 0;
		for (Question page : activity.SortquestionList) {
			// number is the model without its first letter: "Y21" gives "21" and "E2" gives "2",
			// while models shorter than two characters give "".
			String number = page.getQuestionModel() == null || page.getQuestionModel().length() < 2 ? ""
					: page.getQuestionModel().substring(1);
			if ("D1".equals(page.getQuestionModel())) {
				continue;
			}
			// With false, the page itself is not a unit when it has small questions, so the
			// units.get(0) != page check below tells the two cases apart.
			List<Question> units = answerUnits(page, false);
			float sum = 0;
			for (Question unit : units) {
				// A missing or unparseable score counts as 0.
				float score = parse(answerValue(unit, local, true));
				// Any negative score, not just -1, ends the whole calculation with "-1".
				if (score < 0) {
					return "-1";
				}
				sum += score;
			}
			// Example with small questions: a *2 page with sentences scoring 80 and 90 gives 85;
			// another page with four small questions at 25 each sums to 100.
			if (units.get(0) != page) {
				sum = "2".equals(number) ? sum / units.size() : sum;
			} else if (!PERCENT_MODELS.contains(number)) {
				// Example of a single-question page: score 20 with MinQueCount 5 becomes 100; a
				// MinQueCount of 0 or below is treated as 1.
				sum = sum * Math.max(1, page.getMinQueCount());
			}
			// Each page is capped at 100 before averaging; an unanswered page adds 0 but still
			// counts toward the page total.
			total += Math.min(100, sum);
			pages++;
		}
		// Example: pages scoring 100, 85 and 0 give 185 / 3 = 61.67, which rounds to "62"; skipped
		// D1 pages are not counted.
		return pages == 0 ? "0" : String.valueOf(Math.round(total / pages));
	}

	/** 单题页本身按百分制打分的题型号（朗读、拍照、录音） */
	private static final List<String> PERCENT_MODELS = Arrays.asList("1", "37", "20", "21", "22");

	/** 作业总用时（分钟，向上取整） */
	public static int getSumSpendTimes(TaskDetailActivity activity) {
		if (activity.SortquestionList == null) {
			return 0;
		}
		Map<String, HomeworkBean> local = localAnswers(activity);
		float sum = 0;
		for (Question page : activity.SortquestionList) {
			// The same units as in the score are used, but D1 pages are included here.
			for (Question unit : answerUnits(page, false)) {
				float time = parse(answerValue(unit, local, false));
				// Zero, negative or unparseable times are ignored.
				if (time > 0) {
					sum += time;
				}
			}
		}
		// Example: 1.2 + 0.5 = 1.7 minutes gives 2.
		return (int) Math.ceil(sum);
	}

	/**
	 * 一页题目上作答的单位：有小题时是小题（答案存在大题上的题型除外），否则是题目本身；
	 * withPage 为 true 时把大题也算上
	 */
	private static List<Question> answerUnits(Question page, boolean withPage) {
		// The result is never empty, since each branch adds at least one question; getSumSore
		// relies on this for units.get(0).
		List<Question> units = new ArrayList<Question>();
		List<Question> smalls = page.getSmallQuestions();
		if (smalls == null || smalls.isEmpty() || QuestionTypes.SaveBigQueList.contains(page.getQuestionModel())) {
			units.add(page);
		} else {
			// withPage puts the page in front, so callers that map IDs reach both the page and its
			// small questions.
			if (withPage) {
				units.add(page);
			}
			units.addAll(smalls);
		}
		return units;
	}

	/** 本任务存在本地的答案，按题目ID */
	private static Map<String, HomeworkBean> localAnswers(TaskDetailActivity activity) {
		Map<String, HomeworkBean> map = new HashMap<String, HomeworkBean>();
		// Only answers the database lists as unsaved for the stored task ID are loaded; for a
		// duplicate question ID, the later bean wins.
		List<HomeworkBean> beans = DataBaseUtil.findUnSaveQuestionList(activity.getApplicationContext(),
				SharedPreferencesUtil.getStuTaskID());
		if (beans != null) {
			for (HomeworkBean bean : beans) {
				map.put(bean.getQuestionID(), bean);
			}
		}
		return map;
	}

	/** 一道题的分数（score 为 true）或用时，本地答案优先；没作答为 null */
	private static String answerValue(Question unit, Map<String, HomeworkBean> local, boolean score) {
		HomeworkBean bean = local.get(unit.getQuestionID());
		if (bean != null) {
			return score ? bean.getStuScore() : bean.getSpendTime();
		}
		if (unit.getStuAnswer() != null) {
			return score ? unit.getStuAnswer().getStuScore() : unit.getStuAnswer().getSpendTime();
		}
		return null;
	}

	private static float parse(String value) {
		try {
			// Whitespace is trimmed first; null, empty or non-numeric text gives 0 instead of
			// throwing.
			return value == null ? 0 : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 题目按序号 Sort 排序（序号相同保持原顺序），小题同样排序 */
	public ArrayList<Question> SortQuestion(List<Question> questions) {
		ArrayList<Question> list = new ArrayList<Question>();
		if (questions == null) {
			return list;
		}
		Comparator<Question> bySort = new Comparator<Question>() {
			@Override
			public int compare(Question a, Question b) {
				// Integer.compare cannot overflow the way subtracting two sorts can.
				return Integer.compare(a.getSort(), b.getSort());
			}
		};
		// The outer list is a new copy, but the small-question lists are sorted in place on the
		// caller's objects.
		list.addAll(questions);
		Collections.sort(list, bySort);
		for (Question question : list) {
			if (question.getSmallQuestions() != null) {
				Collections.sort(question.getSmallQuestions(), bySort);
			}
		}
		return list;
	}

	/** 把本地存的答案（还没提交的作业）合并到题目上，按题目ID对应大题或小题 */
	public ArrayList<Question> getSaveDataFromDB(Context context, ArrayList<Question> questions,
			List<HomeworkBean> localHomeworkBeans) {
		if (localHomeworkBeans == null || localHomeworkBeans.isEmpty()) {
			// The same list object is returned either way; the questions are changed in place.
			return questions;
		}
		Map<String, Question> byId = new HashMap<String, Question>();
		for (Question page : questions) {
			for (Question unit : answerUnits(page, true)) {
				// The page is included in the map, so an answer stored under a page ID is also
				// merged.
				byId.put(unit.getQuestionID(), unit);
			}
		}
		for (HomeworkBean bean : localHomeworkBeans) {
			// Answers whose ID matches no question are ignored.
			Question question = byId.get(bean.getQuestionID());
			if (question != null) {
				// Fields the bean does not hold are filled with 0 and an empty string, and the
				// answer system is fixed to "Android".
				question.setStuAnswer(new Question.StuAnswerInfo(bean.getStudentID(), bean.getTaskID(),
						bean.getParentID(), bean.getQuestionID(), bean.getSpendTime(), bean.getStuAnswer(),
						bean.getIsRight(), bean.getStuScore(), 0, "", bean.getAnswerDate(), "Android",
						bean.getIsSave()));
			}
		}
		return questions;
	}

	/** 旧练习页：当前年级册的名字（年级名+册名），找不到为空串 */
	public String appendBookNameByGradeIdAndbookReelID(String gradeId, String bookReelID, AllUnitInfo unitInfo) {
		for (BookInfo book : getAllBooks(unitInfo)) {
			// The reel ID is compared as text through String.valueOf, and the first match wins.
			if (book.getGradeID() != null && book.getGradeID().equals(gradeId)
					&& String.valueOf(book.getBookReelID()).equals(bookReelID)) {
				return book.getGradeName() + book.getBookReelName();
			}
		}
		return "";
	}

	/** 旧练习页：每个年级配每个册别，得到全部书 */
	public ArrayList<BookInfo> getAllBooks(AllUnitInfo unitInfo) {
		ArrayList<BookInfo> books = new ArrayList<BookInfo>();
		if (unitInfo == null || unitInfo.getGradeList() == null || unitInfo.getBookReelList() == null) {
			return books;
		}
		// Every grade is paired with every reel: 3 grades and 2 reels give 6 books, listed grade
		// by grade.
		for (AllUnitInfo.GradeInfo grade : unitInfo.getGradeList()) {
			for (AllUnitInfo.BookReelInfo reel : unitInfo.getBookReelList()) {
				books.add(new BookInfo(grade.getGradeID(), grade.getGradeName(), reel.getBookReelID(),
						reel.getBookReelName()));
			}
		}
		return books;
	}

	/** 旧练习页：与 getAllBooks 同顺序的书名 */
	public ArrayList<String> getBooksString(AllUnitInfo unitInfo) {
		ArrayList<String> names = new ArrayList<String>();
		// The order matches getAllBooks, so an index into this list picks the matching book.
		for (BookInfo book : getAllBooks(unitInfo)) {
			names.add(book.getGradeName() + book.getBookReelName());
		}
		return names;
	}
}
