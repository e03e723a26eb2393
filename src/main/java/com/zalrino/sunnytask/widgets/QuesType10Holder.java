/*
 * Shows one compound question: a numbered title and a ListView with one row per sub-question, each
 * row holding a grid of that sub-question's options. The constructor runs initialize, which finds
 * the views, then Logic, which sets the adapter and title and does the setup for the mode string
 * held in type. In "StuDoWork" mode, Logic appends one upload record and one local homework record
 * per sub-question, in order, to the inherited lists. The option click handler later reads them
 * back by row position, so that order must be kept. "Exercise" and "reDone" grade only after every
 * sub-question has a pick, while "StuDetails" and "TeaDetail" show stored answers beside the
 * answer key.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.QuesType10Adapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型10：大题就显示问题
 *         小题有几个小题就有几个Listview列表项
 *         每个列表项有选项就是selectList
 */

public class QuesType10Holder extends QuesBaseHolder implements OnPublicBackResultListioner,
		OnViewPagerListioner {
	/**
	 * Mode string compared against the literals "StuDoWork", "Exercise", "reDone", "StuDetails",
	 * "TeaDetail" and "hightWrongLook"; any other value gets only the title and rows.
	 */
	private String type;
	private Question pages;
	private TextView title;
	private TextView description_content;
	private ListView listview;

	/**
	 * Reassigned each time a row with options is bound, so it ends up holding the grid adapter of
	 * the last bound row, not of any fixed one.
	 */
	private QuesType10Adapter type7Or8Or9Or16Adapter;
	private ListAdapter listAdapter;
	/**
	 * Zero-based index of this question among maxPagesSize questions; the title shows it plus one.
	 */
	int position;
	int OnItemClickPosition;
	int maxPagesSize;
	/**
	 * Optional; while it is null, the Exercise result messages are not sent.
	 */
	private Handler atyHandler;
	
	int defaultDescripLine = 1;
	int maxDescripLine = 12;
	float tiny = (float) 0.245;

	/**
	 * initialize must run before Logic because Logic writes to title and listview. The timer is
	 * started last, so the first answer's time counts from when the holder is built.
	 */
	public QuesType10Holder(Context mContext, Question mPages, int mPosition,
			int mMaxPagessize, String mType, ViewGroup container,
			Activity mActivity) {
		super(mContext, mPages, mPosition, mActivity);
		pages = mPages;
		type = mType;
		position = mPosition;
		maxPagesSize = mMaxPagessize;

		initialize(container);
		Logic();

		DateDiff.setStartTime();
	}
	
	public void setAtyHandler(Handler mHandler){
		atyHandler = mHandler;
	}

	/**
	 * If the first inflate throws, the same inflate is tried exactly once more; a second failure
	 * is not caught and leaves the constructor. ResultGone at the end keeps the result panel
	 * hidden until a mode shows it.
	 */
	private void initialize(ViewGroup container) {
		try{
			setContainer(inflater.inflate(R.layout.item_homework_type10, container,
				false));
		}catch(Exception e){
			setContainer(inflater.inflate(R.layout.item_homework_type10, container,
					false));
		}
		title = (TextView) getContainer().findViewById(R.id.description_view);
		description_content = (TextView) getContainer().findViewById(
				R.id.description_content);
		description_content.setVisibility(View.GONE);
		listview = (ListView) getContainer().findViewById(
				R.id.item_homework_type10_listview);

		setPlayVoice((ImageView) getContainer().findViewById(
				R.id.imageButton_voice));

		setBackImg((ImageView) getContainer().findViewById(
				R.id.item_homework_public_backimg));

		setResult((RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(
				R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(
				R.id.item_homework_score_type4_score_text));
		ResultGone();
	}

	@SuppressWarnings("unchecked")
	public void Logic() {
		listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
		listview.setAdapter(listAdapter);

		setmOnPublicBackResultListioner(this);

		// For example, position 2 of 10 questions gives "3、" + title + "(3/10)".
		title.setText(position + 1
				+ "、"
				+ pages.getQuestionTitle()
				+ "("+(position+1)+"/"+maxPagesSize+")");
		// The parent is first marked done; it is set back to false only when a sub-question has no
		// stored answer object. A stored answer with empty text still leaves the parent done.
		if (type.equals("StuDoWork")) {
			pages.setDone(true);
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				Question question = pages.getSmallQuestions().get(i);
				if (question.getStuAnswer() != null) {
					try {
						if (!StringUtils.isEmpty(pages.getSmallQuestions()
								.get(i).getStuAnswer().getAnswer())) {
							// Stored answers are one-based option indexes: "2" selects selectList
							// index 1. A non-numeric or out-of-range answer throws inside the try
							// and is only logged, so that sub-question stays not done but its
							// records are still added below.
							question.getSelectList()
									.get(Integer.parseInt(pages
											.getSmallQuestions().get(i)
											.getStuAnswer().getAnswer()) - 1)
									.setSelect(true);
							question.setDone(true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(
							question.getQuestionID(), question.getParentID(),
							question.getStuAnswer().getAnswer(), question
									.getStuAnswer().getStuScore(), question
									.getStuAnswer().getSpendTime(), question
									.getStuAnswer().getIsRight(), question
									.getStuAnswer().getAnswerDate(), "0");
					localHomeworkBeanList.add(homeworkBean);
				} else {
					// A sub-question with no stored answer gets placeholder records: a null
					// answer, "0" score and time, isRight 0 and the current time.
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(
							question.getQuestionID(), question.getParentID(),
							null, "0", "0", 0, DateDiff.getCurrentTime(), "0");
					localHomeworkBeanList.add(homeworkBean);
					pages.setDone(false);
				}
			}
		}
		// Builds the wrong-rate line from each sub-question's sort label followed by its rate and
		// "% ", in list order, and shows it under the crying icon.
		if (type.equals("hightWrongLook")) {
			getResult().setVisibility(View.VISIBLE);
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			StringBuffer sb = new StringBuffer();
			sb.append("错误率：");
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				sb.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions()
						.get(i).getSort())
						+ pages.getSmallQuestions().get(i).getWrongRate()
						+ "% ");
			}
			getScore().setText(sb);
		}
	}
	
	
	/**
	 * One row per sub-question. isEnabled returns false, so the rows themselves cannot be
	 * selected; all input comes through each row's option grid.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<Question> selections;
		/**
		 * In the detail modes getView calls notifyDataSetChanged, which binds the rows again. This
		 * flag lets that refresh happen once per adapter, not on every bind.
		 */
		private boolean detailRefreshed;

		public ListAdapter(Context context, List<Question> selections) {
			this.context = context;
			this.selections = selections;
		}

		@Override
		public int getCount() {
			return selections.size();
		}

		@Override
		public Object getItem(int position) {
			return selections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int listPosition, View convertView,
				ViewGroup parent) {
			ViewHolder_List holder_list;
			// Standard view-holder reuse: only a fresh row is inflated and tagged, and a recycled
			// row reuses its tagged views, so everything set below must be set on every bind.
			if (convertView == null) {
				holder_list = new ViewHolder_List();
				convertView = inflater.inflate(
						R.layout.item_homework_type10_listview, parent, false);
				holder_list.tv_abcfefg = (TextView) convertView
						.findViewById(R.id.item_homework_type10_listview_sort_abcdefg);
				holder_list.tv_sotr = (TextView) convertView
						.findViewById(R.id.item_homework_type10_listview_sort_title);
				holder_list.selects = (MyGridView) convertView
						.findViewById(R.id.item_homework_type10_listview_gridView_selects);

				// 将GridView的点击设置为透明
				holder_list.selects.setSelector(new ColorDrawable(0));

				System.out.println("listview当前是" + listPosition);
				convertView.setTag(holder_list);
			} else {
				holder_list = (ViewHolder_List) convertView.getTag();
			}
			// Row label is "(1) ", "(2) " and so on.
			holder_list.tv_abcfefg.setText("(" + (listPosition + 1) + ") ");
			// Turns the literal two-character text "/n" in the content into real line breaks.
			holder_list.tv_sotr.setText(pages.getSmallQuestions()
					.get(listPosition).getQuestionContent().replaceAll("/n", "\n"));
			// A sub-question with no option list shows only its text: it gets no grid adapter, no
			// click handling and no detail summary.
			if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
				// A new grid adapter is made on every bind. Which option is shown as chosen comes
				// from each option's select flag in the Question data, so rebuilding picks up the
				// current choices.
				type7Or8Or9Or16Adapter = new QuesType10Adapter(getContext(), pages.getUnitID(), pages
						.getSmallQuestions().get(listPosition)
						.getSelectList(), type);
				holder_list.selects.setAdapter(type7Or8Or9Or16Adapter);
				// 练习、作业或重做模式下的选项点击
				if (type.equals("Exercise") || type.equals("StuDoWork") 
						||type.equals("reDone")) {
					holder_list.selects
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int gridViewPosition, long id) {
									System.out.println("listview当前选中的是"
											+ listPosition);
									System.out.println("GridView当前选中的是"
											+ gridViewPosition);
									// While isLayoutClickable is false, the sub-question can still
									// be answered. Once every sub-question has a pick, all of them
									// are set clickable, which makes later taps do nothing.
									if (type.equals("Exercise")||type.equals("reDone")) {
										if (!pages.getSmallQuestions()
												.get(listPosition)
												.isLayoutClickable()) {
											// Clearing every flag before setting the tapped one
											// keeps one choice per sub-question.
											for (int i = 0; i < pages
													.getSmallQuestions()
													.get(listPosition)
													.getSelectList().size(); i++) {
												pages.getSmallQuestions()
														.get(listPosition)
														.getSelectList().get(i)
														.setSelect(false);
											}
											pages.getSmallQuestions()
													.get(listPosition)
													.getSelectList()
													.get(gridViewPosition)
													.setSelect(true);
											
											notifyDataSetChanged();
											
											// Rebuilds a pair for every sub-question: the sort of
											// the selected option and the sort of the option
											// flagged as the answer. A selected sort of 0 counts
											// as unanswered below.
											int oksize = 0;
											List<selectAnswer> questions = new ArrayList<selectAnswer>(
													pages.getSmallQuestions().size());
											for (int i = 0; i < pages
													.getSmallQuestions().size(); i++) {
												selectAnswer question = new selectAnswer();
												for (int j = 0; j < pages
														.getSmallQuestions()
														.get(i).getSelectList()
														.size(); j++) {
													if (pages
															.getSmallQuestions()
															.get(i)
															.getSelectList()
															.get(j).isSelect()) {
														question.setSelectAnswer(pages
																.getSmallQuestions()
																.get(i)
																.getSelectList()
																.get(j)
																.getSort());
													}
													if (1 == pages
															.getSmallQuestions()
															.get(i)
															.getSelectList()
															.get(j)
															.getIsAnswer()) {
														question.setIsAnswer(pages
																.getSmallQuestions()
																.get(i)
																.getSelectList()
																.get(j)
																.getSort());
													}
												}
												questions.add(question);
											}
											// Becomes true as soon as any sub-question is
											// unanswered; grading is shown only while it stays
											// false.
											boolean isworkOK = false;
											StringBuffer sb = new StringBuffer();
											sb.append("<font color=red>正确答案:</font>");
											for (int i = 0; i < questions
													.size(); i++) {

												if (questions.get(i)
														.getSelectAnswer() == 0) {
													isworkOK = true;
													System.out.println("第" + i
															+ "道题未完成");
												}
												// For example, with three sub-questions and correct
												// picks on the first and third, oksize is 2 and the
												// key reads green "1.", red "2.", green "3.", each
												// followed by the correct option's letter.
												if (questions.get(i)
														.getIsAnswer() == questions
														.get(i)
														.getSelectAnswer()) {
													oksize += 1;
													sb.append("<font color=#64A935>"
															+ (i + 1)
															+ "."
															+ QuestionUtil
															.getABCDEFG(questions
																	.get(i)
																	.getIsAnswer())
															+ " </font>");
												} else {
													sb.append("<font color=red>"
															+ (i + 1)
															+ "."
															+ QuestionUtil
															.getABCDEFG(questions
																	.get(i)
																	.getIsAnswer())
															+ " </font>");
												}
											}
											pages.getSmallQuestions()
													.get(listPosition)
													.setDone(true);
											System.out.println(sb.toString());

											// Runs only once all sub-questions are answered: it
											// locks every sub-question and marks the question as
											// worked. In reDone mode it also saves 1 if every pick
											// is correct and 0 otherwise.
											if (!isworkOK) {

												for (int i = 0; i < pages
														.getSmallQuestions()
														.size(); i++) {
													pages.getSmallQuestions()
															.get(i)
															.setLayoutClickable(
																	true);
												}
												pages.setQuestionWorkOK(true);
											
												if (type.equals("reDone")){
													if(oksize==pages.getSmallQuestions().size())
														QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 1);
													else
														QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 0);
												}

												getResult().setVisibility(
														View.VISIBLE);

												// All correct shows the success text and smile. In
												// Exercise mode it also sends the question ID to the
												// activity, but only when both application flags are
												// set and a handler exists. Otherwise the coloured
												// answer key is shown, and in Exercise mode the
												// whole question is sent.
												if (oksize == pages
														.getSmallQuestions()
														.size()) {
													getScore()
															.setText(
																	context.getResources()
																			.getString(
																					R.string.tis_answer_true));
													getEvaluate()
															.setBackgroundResource(
																	R.drawable.exercise_result_smile);

													if (type.equals("Exercise") && MyApplication
																.getInstance().isErrTask()
															&& MyApplication.getInstance().isClear()
															&& atyHandler != null) {
														Message message = new Message();
														message.what = 17895734;
														if (pages != null)
															message.obj = pages
																	.getQuestionID();
														atyHandler
																.sendMessage(message);
													}
												} else {
													getScore().setText(
															Html.fromHtml(sb
																	.toString()));
													getEvaluate()
															.setBackgroundResource(
																	R.drawable.exercise_result_cry);
													if (type.equals("Exercise") && atyHandler != null) {
														Message message = new Message();
														message.what = 17895733;
														if (pages != null)
															message.obj = pages;
														atyHandler
																.sendMessage(message);
													}
												}
											}

										}
									} else if (type.equals("StuDoWork")) {
										// Work mode. The records for this row are fetched by
										// listPosition, which depends on Logic having appended
										// them in sub-question order.
										Question question = pages
												.getSmallQuestions().get(
														listPosition);
										UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans
												.get(listPosition);
										HomeworkBean homeworkBean = localHomeworkBeanList
												.get(listPosition);
										// The recorded answer is the tapped option's sort value,
										// turned into a string.
										String myAnswer = String
												.valueOf(question
														.getSelectList()
														.get(gridViewPosition)
														.getSort());
										int isRight = 0;
										// Clears every option and, at the option flagged as
										// correct, compares it with the tapped one. A right answer
										// scores 100 divided by the question count using integer
										// division, so a count of 3 gives 33. The upload record
										// divides by the parent's count and the local record by
										// the sub-question's count. Time is the minutes since the
										// last start; the local record adds it to its earlier
										// spend time, and the placeholder "0" parses to zero.
										for (int i = 0; i < pages
												.getSmallQuestions()
												.get(listPosition)
												.getSelectList().size(); i++) {

											pages.getSmallQuestions()
													.get(listPosition)
													.getSelectList().get(i)
													.setSelect(false);

											if (1 == pages
													.getSmallQuestions()
													.get(listPosition)
													.getSelectList().get(i)
													.getIsAnswer()) {
												if (question.getSelectList()
														.get(i).getSort() == question
														.getSelectList()
														.get(gridViewPosition)
														.getSort()) {
													isRight = 1;
													uploadHomeworkBean
															.setUploadHomeworkBean(
																	myAnswer,
																	100 / pages
																			.getMinQueCount(),
																	DateDiff.getMinutes(),
																	isRight);
													homeworkBean
															.setHomeworkBean(
																	myAnswer,
																	100 / question
																			.getMinQueCount(),
																	Float.parseFloat(homeworkBean
																			.getSpendTime())
																			+ DateDiff.getMinutes(),
																	1, "0");
												} else {
													uploadHomeworkBean
															.setUploadHomeworkBean(
																	myAnswer,
																	0,
																	DateDiff.getMinutes(),
																	isRight);
													homeworkBean
															.setHomeworkBean(
																	myAnswer,
																	0,
																	Float.parseFloat(homeworkBean
																			.getSpendTime())
																			+ DateDiff.getMinutes(),
																	0, "0");
												}
											}
										}
										
										// The whole local list is written after every tap, not
										// just this row's record.
										DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
										
										// The parent counts as done only when every sub-question
										// is done; the first one not done resets it and stops the
										// scan.
										pages.getSmallQuestions().get(listPosition)
												.setDone(true);
										pages.setDone(true);
										for (int i = 0; i < pages
												.getSmallQuestions().size(); i++) {
											if (!pages.getSmallQuestions().get(i)
													.isDone()) {
												pages.setDone(false);
												break;
											}
										}

										// Restarts the timer so the next tap measures only its own
										// time.
										DateDiff.setStartTime();

										// Must come after the clearing loop above, or the loop
										// would clear this pick again.
										pages.getSmallQuestions()
												.get(listPosition)
												.getSelectList()
												.get(gridViewPosition)
												.setSelect(true);
										
										// 没完成，自动跳转到下一条
										if (!pages.isDone()) {
											// Moves to the next row, or wraps to the first row
											// when this was the last one.
											if (listPosition + 1 < pages
													.getSmallQuestions().size()) {
												listview.setSelection(listPosition + 1);
											} else {
												listview.setSelection(0);
											}
										}

										notifyDataSetChanged();

										// listview滑动设置焦点
										if (listPosition >= pages
												.getSmallQuestions().size() - 1) {
											listview.smoothScrollToPosition(0);
										} else
											listview.smoothScrollToPositionFromTop(
													listPosition + 1, 0, 500);
									}

								}
							});
				}

				// Detail modes. For every sub-question that has a flagged answer option and a
				// non-empty stored answer, that stored answer is marked chosen by its one-based
				// index; unparsable answers are only logged. This runs again for the whole list on
				// each row bind.
				if (type.equals("StuDetails") || type.equals("TeaDetail")) {
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						for (int j = 0; j < pages.getSmallQuestions().get(i)
								.getSelectList().size(); j++) {
							if (1 == pages.getSmallQuestions().get(i)
									.getSelectList().get(j).getIsAnswer()) {
								if (pages.getSmallQuestions().get(i)
										.getStuAnswer() != null) {
									try {
										if (!StringUtils.isEmpty(pages
												.getSmallQuestions().get(i)
												.getStuAnswer().getAnswer())) {
											pages.getSmallQuestions()
													.get(i)
													.getSelectList()
													.get(Integer
															.parseInt(pages
																	.getSmallQuestions()
																	.get(i)
																	.getStuAnswer()
																	.getAnswer()) - 1)
													.setSelect(true);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}

					// Becomes true when any sub-question was answered wrongly or has no stored
					// answer. An answer counts as right only when its stored isRight equals the
					// answer flag value 1.
					boolean isRight = false;
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=red>正确答案:</font>");
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
							for (int j = 0; j < pages.getSmallQuestions()
									.get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i)
										.getSelectList().get(j).getIsAnswer()) {
									if (pages.getSmallQuestions().get(i)
											.getStuAnswer().getIsRight() == pages
											.getSmallQuestions().get(i)
											.getSelectList().get(j)
											.getIsAnswer()) {
										sb.append("<font color=#64A935>"
												+ (i + 1)
												+ "."
												+ QuestionUtil.getABCDEFG(pages
														.getSmallQuestions()
														.get(i).getSelectList()
														.get(j).getSort())
												+ " </font>");
									} else {
										isRight = true;
										sb.append("<font color=red>"
												+ (i + 1)
												+ "."
												+ QuestionUtil.getABCDEFG(pages
														.getSmallQuestions()
														.get(i).getSelectList()
														.get(j).getSort())
												+ " </font>");
									}
								}
							}
						} else {
							// A sub-question with no stored answer counts as wrong, and its
							// correct letter is shown in red.
							isRight = true;
							for (int j = 0; j < pages.getSmallQuestions()
									.get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i)
										.getSelectList().get(j).getIsAnswer()) {
									sb.append("<font color=red>"
											+ (i + 1)
											+ "."
											+ QuestionUtil.getABCDEFG(pages
													.getSmallQuestions().get(i)
													.getSelectList().get(j)
													.getSort()) + " </font>");
								}
							}
						}
					}

					// If every sub-question is right, teachers see "√" and students see the
					// success string; otherwise both see the coloured answer key.
					if (!isRight) {
						if (type.equals("TeaDetail")) {
							getScore().setText("√");
						} else {
							getScore()
									.setText(
											context.getResources().getString(
													R.string.tis_answer_true));
						}
						getEvaluate().setBackgroundResource(
								R.drawable.exercise_result_smile);

					} else {
						getScore().setText(Html.fromHtml(sb.toString()));
						getEvaluate().setBackgroundResource(
								R.drawable.exercise_result_cry);
					}
					if (!detailRefreshed) {
						detailRefreshed = true;
						notifyDataSetChanged();
					}

					getResult().setVisibility(View.VISIBLE);

					// Row views in detail mode are also made not clickable, on top of the adapter
					// reporting rows as disabled.
					convertView.setClickable(false);
				}
			}
			return convertView;
		}

	}
	
	class ViewHolder_List {
		TextView tv_abcfefg;
		TextView tv_sotr;
		MyGridView selects;
	}

	/**
	 * Reports whether every sub-question is done, as kept up to date by Logic and the work-mode
	 * click handler.
	 */
	@Override
	public boolean onResult() {
		return pages.isDone();
	}

	@Override
	public void onBack() {

	}

	/**
	 * Adds nothing of its own; the base holder handles the state change.
	 */
	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
	}
}
