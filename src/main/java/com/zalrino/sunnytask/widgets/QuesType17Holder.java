/*
 * Shows one fill-in-the-blank question: a title, HTML content in a WebView, a grid of input blanks
 * (one per entry in myList) and an English on-screen keyboard. Key presses from the keyboard
 * adapter go through the listener below. The listener edits the blank currently marked "1", moves
 * that mark to the next blank, and, depending on the mode string in type, either grades and stores
 * each blank locally, posts a right/wrong result to the server, or shows the result on screen.
 * inputList, bigQueuploadHomeworkBeans and localHomeworkBeanList are all read by blank index i, so
 * their entries line up with myList in order. DateDiff's start time is reset after each graded
 * change, so the time it reports covers only the time since the last change.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class QuesType17Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

	private String TAG = "QuesType17Holder";
	private WebView m11_tv_content;
	private GridView gv_keyboard;
	private GridView gv_input;
	private KeyBoardBean bean;
	/**
	 * One KeyBoardBean per blank. Its name holds the typed text, and an isSelector value of "1"
	 * marks the single active blank that key presses edit.
	 */
	private List<KeyBoardBean> inputList = null;
	private InputAdapter inputAdapter;
	private Question question;
	private Context context;
	/**
	 * Stored one-based for the title. A constructor argument of 0 is shown as question 1.
	 */
	private int position;
	private int questionCout;
	private String type;
	private List<Question> myList;
	private Animation animation;//光标闪动动画


	private Handler atyHandler;//  错题

	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}

	/**
	 * Draws each blank as its one-based number, its typed text and a blinking cursor. The cursor
	 * shows only on the active blank, and only in modes that take input.
	 */
	class InputAdapter extends ListItemAdapter<KeyBoardBean> {

		/**
		 * Builds the shared cursor animation once per adapter. It is a fade from transparent to
		 * opaque over 1000 ms, repeated so many times that it keeps blinking for as long as the
		 * view stays on screen.
		 */
		public InputAdapter(Context context) {
			super(context);
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1000);//设置动画持续时间
			animation.setRepeatCount(1000000);//设置动画的循环次数
		}

		/**
		 * Recycles row views through the Holder tag. Because of that, every branch below must
		 * reset the text, colours and cursor it might have set for a different row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m17_input_item, null);
				holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
				holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
				holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
				holder.m11_input_cursor = (TextView) convertView.findViewById(R.id.m11_input_cursor);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			KeyBoardBean bean = myList.get(position);
			holder.m11_input_position.setText("( " + (position + 1) + " )");
			if (!StringUtils.isEmpty(bean.getName())) {
				holder.m11_input_name.setText(bean.getName());
			}
			// Clears text left over from a recycled view when this blank is still empty.
			if (StringUtils.isEmpty(bean.getName())) {
				holder.m11_input_name.setText("");
			}
			// Inactive blank: grey style, with the cursor hidden and its animation detached so a
			// recycled row stops blinking.
			if ("0".equals(bean.getIsSelector())) {
				holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
				holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
				holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
				holder.m11_input_cursor.setVisibility(View.INVISIBLE);
				holder.m11_input_cursor.setAnimation(null);
			}
			// Active blank: orange style. The cursor is only started in the three answering modes,
			// so detail views show the highlight without a cursor.
			if ("1".equals(bean.getIsSelector())) {
				holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
				holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
				holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
				if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
					holder.m11_input_cursor.setVisibility(View.VISIBLE);
					holder.m11_input_cursor.setAnimation(animation);
					holder.m11_input_cursor.startAnimation(animation);
				}
			}
			// Tapping a blank makes it the active one, except in the read-only modes, where the
			// tap is ignored.
			holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".equals(type)) {
						return;
					}
					updateAdapter(position);
				}
			});
			return convertView;
		}

		class Holder {
			private TextView m11_input_position;
			private LinearLayout m11_input_ll;
			private TextView m11_input_name;
			private TextView m11_input_cursor;
		}
	}

	private PercentRelativeLayout relativeLayout_result;
	private ImageView item_homework_score_type4_succeed;
	private TextView item_homework_score_type4_score_text;
	private TextView title;

	/**
	 * Order matters here. initView needs context, type and myList already assigned, and the timer
	 * is started last, after the UI exists.
	 */
	public QuesType17Holder(Context context, Question question, int position, int questionCout, String type, List<Question> myList, ViewGroup container, Activity activity) {
		super(context, question, position, activity);
		this.context = context;
		this.question = question;
		this.position = position + 1;
		this.questionCout = questionCout;
		this.type = type;
		this.myList = myList;
		initView(container);
		DateDiff.setStartTime();
	}

	private void initView(ViewGroup container) {
		// If the first inflation throws, it is tried once more. A second failure is not caught.
		try {
			setContainer(inflater.inflate(R.layout.s_holder17, container, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.s_holder17, container, false));
		}
		title = (TextView) getContainer().findViewById(R.id.description_view);
		relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
		gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
		m11_tv_content = (WebView) getContainer().findViewById(R.id.m17_tv_content);
		inputAdapter = new InputAdapter(context);
		gv_input.setAdapter(inputAdapter);
		EnglishKeyBoardAdapter englishKeyBoardAdapter = new EnglishKeyBoardAdapter(context, type, m17KeyBoardOnclikLister);
		englishKeyBoardAdapter.initKeyBoardListDate("固定大写", false);
		gv_keyboard.setAdapter(englishKeyBoardAdapter);

		// For example, a constructor position of 2 with 5 questions gives "3、title(3/5)".
		title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
		m11_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
		// Creates exactly one blank per myList entry. The grading loops below rely on inputList
		// and myList having the same size.
		initInput(myList.size());
		if ("StuDoWork".equals(type)) {
			gv_keyboard.setVisibility(View.VISIBLE);
			relativeLayout_result.setVisibility(View.GONE);
		}
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			gv_keyboard.setVisibility(View.VISIBLE);
		}
		// Detail modes show the stored result instead of the keyboard. The blanks were already
		// filled with earlier answers by initInput.
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
			if (question.getStuAnswer() != null) {
				int isRight = question.getStuAnswer().getIsRight();
				// An isRight of 0 means wrong. Each expected answer is listed with its blank
				// number, in red where the student's text differs and in green where it matches.
				// For example, answers "c","a" against input "c","o" give a green "1.c" and a red
				// "2.a".
				if (isRight == 0) {
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=#DD6147>正确答案: </font>");
					for (int i = 0; i < inputList.size(); i++) {
						for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
							if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
								sb.append("<font color=#DD6147>" + (i + 1) + "." + myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
							} else {
								sb.append("<font color=#64A935>" + (i + 1) + "." + myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
							}
						}
					}
					item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
				} else {
					item_homework_score_type4_score_text.setText("恭喜你,答对了~");
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
				}
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				for (int i = 0; i < inputList.size(); i++) {
					for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
						if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
							sb.append("<font color=#DD6147>" + (i + 1) + "." + myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
						} else {
							sb.append("<font color=#64A935>" + (i + 1) + "." + myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
						}
					}
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			}
			gv_keyboard.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Treats the img source as an integer drawable resource id and sizes the drawable to its
	 * intrinsic bounds. A source that is not numeric makes Integer.parseInt throw.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {// 处理图片在html的显示
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Builds length empty blanks with the first one active. It then adds one upload bean and one
	 * HomeworkBean per sub-question: empty ones when there is no earlier answer or in reDone mode,
	 * and pre-filled ones copied from the stored answer otherwise.
	 */
	private void initInput(int length) {
		inputList = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			bean = new KeyBoardBean();
			bean.setName("");
			if (i == 0) {
				bean.setIsSelector("1");
			} else {
				bean.setIsSelector("0");
			}
			inputList.add(bean);
		}
		// Becomes true as soon as any sub-question starts empty. Only when none do is the whole
		// question marked done and saved.
		boolean isFinish = false;
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).getStuAnswer() == null || "reDone".equals(type)) {//根据是否做过这道题 决定是否填入已有答案
				UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(myList.get(i));
				bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
				HomeworkBean hw = new HomeworkBean(myList.get(i).getQuestionID(), myList.get(i).getParentID(), null, 0, 0, 0, "0", "0");
				localHomeworkBeanList.add(hw);
				isFinish = true;
			} else {
				inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
				UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
				bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
				HomeworkBean hw = new HomeworkBean(myList.get(i).getQuestionID(),
						myList.get(i).getParentID(),
						myList.get(i).getStuAnswer().getAnswer(),
						myList.get(i).getStuAnswer().getStuScore(),
						myList.get(i).getStuAnswer().getSpendTime(),
						myList.get(i).getStuAnswer().getIsRight(),
						myList.get(i).getStuAnswer().getAnswerDate(),
						"0");
				localHomeworkBeanList.add(hw);
			}
		}
		if (!isFinish) {
			question.setDone(true);
			question.setSave(true);
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * Keyboard callbacks: add types into the active blank, delete removes its last character, and
	 * sure submits in reDone mode.
	 */
	private EnglishKeyBoardAdapter.KeyBordOnClikListener m17KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {

		@Override
		public void sure() {
			if ("reDone".equals(type)) {
				String studentAnswer = "";
				String rightAnswer = "";
				for (int i = 0; i < inputList.size(); i++) {
					studentAnswer += inputList.get(i).getName();
				}
				for (int i = 0; i < inputList.size(); i++) {
					for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
						rightAnswer += myList.get(i).getBlankAnswer().get(j).getAnswer();
					}
				}
				if (studentAnswer.equals(rightAnswer)) {
					submitReDone("1");
				} else {
					submitReDone("0");
				}
			}
		}

		@Override
		public void add(String name, View v) {
			// Any key press marks the question as having unsaved changes.
			question.setSave(false);
			String studentAnswer = "";
			String rightAnswer = "";
			for (int i = 0; i < inputList.size(); i++) {
				for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
					rightAnswer += myList.get(i).getBlankAnswer().get(j).getAnswer();
				}
			}
			for (int i = 0; i < inputList.size(); i++) {
				// The expected text for blank i is character i of the joined answers. Each
				// expected answer is therefore treated as one character, and the joined answers
				// must be at least i+1 characters long. For example, answers "c","a","t" give
				// "cat", so blank 1 expects "a".
				if ("1".equals(inputList.get(i).getIsSelector())) {
					inputList.get(i).setName(name);
					//学生做作业
					String answer = rightAnswer.charAt(i) + "";
					if (type.equals("StuDoWork")) {
						UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(i);
						HomeworkBean hw = localHomeworkBeanList.get(i);
						if (answer.equals(inputList.get(i).getName())) {
							// A correct blank scores 100 divided by getMinQueCount() using integer
							// division (3 sub-questions give 33 each), and a wrong one scores 0.
							// The elapsed minutes and the right flag go into both beans.
							uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(),
									100 / question.getMinQueCount(),
									DateDiff.getMinutes(), 1);
							hw.setHomeworkBean(inputList.get(i).getName(),
									100 / question.getMinQueCount(),
									DateDiff.getMinutes(), 1, "0");

						} else {
							uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(),
									0,
									DateDiff.getMinutes(), 0);
							hw.setHomeworkBean(inputList.get(i).getName(),
									0,
									DateDiff.getMinutes(), 0, "0");
						}
						// The timer is reset and the whole local list is written to the database
						// after every graded key press in StuDoWork mode.
						DateDiff.setStartTime();
						DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
						break;
					}
				}
			}

			// Moves the active mark one blank forward and wraps from the last blank to the first.
			// The scroll target is i + 2, one past the newly active blank.
			for (int i = 0; i < inputList.size(); i++) {
				if ("1".equals(inputList.get(i).getIsSelector())) {
					inputList.get(i).setIsSelector("0");
					if (i + 1 == inputList.size()) {
						inputList.get(0).setIsSelector("1");
						gv_input.smoothScrollToPosition(0);
					} else {
						inputList.get(i + 1).setIsSelector("1");
						gv_input.smoothScrollToPosition(i + 2);
					}
					break;
				}
			}
			for (int i = 0; i < inputList.size(); i++) {
				studentAnswer += inputList.get(i).getName();
			}
			// In StuDoWork mode the question counts as done only when no blank is empty. In the
			// other modes each key press marks it done.
			question.setDone(true);
			if ("StuDoWork".equals(type)) {
				for (int i = 0; i < inputList.size(); i++) {
					if (StringUtils.isEmpty(inputList.get(i).getName())) {
						question.setDone(false);
						break;
					}
				}
			}
			if ("reDone".equals(type)) {
				String inputName = "";
				for (int i = 0; i < inputList.size(); i++) {
					inputName += inputList.get(i).getName();
				}
				// Total typed length equal to the blank count is taken as "every blank filled".
				// This holds when each blank holds exactly one character.
				if (inputName.length() == inputList.size()) {
					if (studentAnswer.equals(rightAnswer)) {
						submitReDone("1");
					} else {
						submitReDone("0");
					}
				}
			}
			// Exercise mode grades locally, without a server call, then hides the keyboard and
			// shows the result.
			if ("Exercise".equals(type)) {
				String inputName = "";
				for (int i = 0; i < inputList.size(); i++) {
					inputName += inputList.get(i).getName();
				}
				if (inputName.length() == inputList.size()) {
					if (studentAnswer.equals(rightAnswer)) {
						item_homework_score_type4_score_text.setText("恭喜你,答对了~");
						item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
						item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
						// The correct-answer message is sent only when the application reports
						// both isErrTask and isClear. The wrong-answer message below has no such
						// condition.
						if (type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
							if (atyHandler != null) {
								Message error_message = new Message();
								error_message.what = 17895734; // 做对了
								if (null != question) {
									error_message.obj = question.getQuestionID();
								}
								atyHandler.sendMessage(error_message);
							}
						}
					} else {
						// Same red/green listing as the detail view, but without blank numbers.
						StringBuffer sb = new StringBuffer();
						sb.append("<font color=#DD6147>正确答案: </font>");
						for (int i = 0; i < inputList.size(); i++) {
							for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
								if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
									sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
								} else {
									sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
								}
							}
						}
						item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
						item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
						if (type.equals("Exercise")) {
							if (atyHandler != null) {
								Message error_message = new Message();
								error_message.what = 17895733; // 做错了
								if (null != question) {
									error_message.obj = question;
								}
								atyHandler.sendMessage(error_message);
							}
						}
					}
					gv_keyboard.setVisibility(View.GONE);
					relativeLayout_result.setVisibility(View.VISIBLE);
				}
			}
			// Refreshes the grid so the new text and the moved cursor are drawn.
			inputAdapter.setList(inputList);
		}

		@Override
		public void delete() {
			for (int i = 0; i < inputList.size(); i++) {
				if ("1".equals(inputList.get(i).getIsSelector()) && inputList.get(i).getName().length() > 0) {
					inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
					inputAdapter.setList(inputList);
				}
			}
			String rightAnswer = "";
			for (int i = 0; i < inputList.size(); i++) {
				for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
					rightAnswer += myList.get(i).getBlankAnswer().get(j).getAnswer();
				}
			}
			//学生做作业
			if ("StuDoWork".equals(type)) {
				// Regrades the active blank after the deletion, usually as wrong, since it is now
				// shorter. The upload bean gets the current elapsed minutes, while the local bean
				// adds them to its stored spend time.
				for (int i = 0; i < inputList.size(); i++) {
					if ("1".equals(inputList.get(i).getIsSelector())) {
						String answer = rightAnswer.charAt(i) + "";
						UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(i);
						HomeworkBean hw = localHomeworkBeanList.get(i);
						if (answer.equals(inputList.get(i).getName())) {
							uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(),
									100 / question.getMinQueCount(),
									DateDiff.getMinutes(), 1);
							// The spend time is kept as a string and parsed as a float, so the
							// local total accumulates across edits of the same blank.
							hw.setHomeworkBean(inputList.get(i).getName(),
									100 / question.getMinQueCount(),
									Float.parseFloat(hw.getSpendTime()) + DateDiff.getMinutes(), 1, "0");
						} else {
							uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(),
									0,
									DateDiff.getMinutes(), 0);
							hw.setHomeworkBean(inputList.get(i).getName(),
									0,
									Float.parseFloat(hw.getSpendTime()) + DateDiff.getMinutes(), 0, "0");
						}
						break;
					}
				}
				// In StuDoWork mode this runs even when nothing was deleted, so every delete press
				// resets the timer and rewrites the stored list.
				DateDiff.setStartTime();
				DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
				// Done again means no blank is empty. After a deletion this is usually false.
				question.setDone(true);
				for (int i = 0; i < inputList.size(); i++) {
					if (StringUtils.isEmpty(inputList.get(i).getName())) {
						question.setDone(false);
						break;
					}
				}
			}
		}
	};

	@Override
	public boolean onResult() {
		return question.isDone();
	}

	/**
	 * Makes the blank at position the only active one. The loop covers myList.size(), which equals
	 * the number of blanks.
	 */
	private void updateAdapter(int position) {
		for (int i = 0; i < myList.size(); i++) {
			if (i == position) {
				inputList.get(i).setIsSelector("1");
			} else {
				inputList.get(i).setIsSelector("0");
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * Posts the reDone outcome as a UTF-8 JSON body. The caller passes "1" or "0", decided by
	 * comparing the joined answers.
	 */
	private void submitReDone(final String isRight) {
		JSONObject json = new JSONObject();
		try {
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight", isRight);  //1答对了，0答错了
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
			params.setContentType("application/json");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				MyLog.i("保存答案success=========" + stringResponseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
					// optString turns a boolean true into "true", so both a string and a boolean
					// flag are accepted. The result panel is shown only in that case.
					String bl = jsonObject.optString("Success");
					if ("true".equals(bl)) {
						if ("1".equals(isRight)) {
							item_homework_score_type4_score_text.setText("恭喜你,答对了~");
							item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
							item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
						} else {
							StringBuffer sb = new StringBuffer();
							sb.append("<font color=#DD6147>正确答案: </font>");
							for (int i = 0; i < inputList.size(); i++) {
								for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
									if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
										sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
									} else {
										sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
									}
								}
							}
							item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
							item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
						}
						gv_keyboard.setVisibility(View.GONE);
						relativeLayout_result.setVisibility(View.VISIBLE);
					}
					// Whenever the response parses, every blank is set inactive, even if Success
					// was not "true". After that, add and delete find no active blank to edit.
					for (int i = 0; i < myList.size(); i++) {
						inputList.get(i).setIsSelector("0");
					}
					inputAdapter.setList(inputList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after a successful response whether or not it parsed, restarting the timer
				// for the next answer.
				DateDiff.setStartTime();
			}


			@Override
			public void onFailure(HttpException e, String s) {
				Elog(TAG, "保存答案fail=========" + s);
			}
		});
	}

	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
	}
}
