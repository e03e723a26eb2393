/*
 * Builds one page for a compound question: a WebView shows the shared content and a ListView gives
 * each sub-question a row with a grid of choices. The type string picks the behaviour. StuDoWork
 * loads saved answers into the inherited upload and record lists and saves each tap. Exercise and
 * reDone grade the whole question once every sub-question has a pick. StuDetails and TeaDetail
 * show stored results, and hightWrongLook shows wrong rates. The constructor must run initialize
 * before Logic, because Logic uses the views found there. Rows, taps and the inherited lists all
 * share the sub-question list of pages and its per-option select flags.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.QuesType19Adapter;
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

@SuppressLint({ "ViewHolder",
		"InflateParams" })
public class QuesType19Holder extends QuesBaseHolder implements
		OnPublicBackResultListioner, OnViewPagerListioner {

	private WebView webView;
	private ListAdapter listAdapter;
	private ListView listview;
	private TextView title;
	int OnItemClickPosition;
	// Reassigned in each getView call for a row that has choices, so it holds the adapter of the
	// row bound most recently.
	private QuesType19Adapter type7Or8Or9Or16Adapter;
	int defaultDescripLine = 1;
	int maxDescripLine = 12;
	float tiny = 0.245F;
	int position;
	int maxPagesSize;
	private Question pages;
	private String type;
	// Index of the sub-question tapped last, used to decide where the list auto-scrolls next.
	private int mListPosition;
	// Receives result messages in Exercise mode; while it is null, no message is sent.
	private Handler atyHandler;
	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}

	// Views are found first, then content and saved answers are loaded, and only then does the
	// answer timer start, so setup time is not counted in the first answer's minutes.
	public QuesType19Holder(Context context, Question mPages, int mPosition,
			int mMaxPagessize, String mType, ViewGroup container,
			Activity mActivity) {
		super(context, mPages, mPosition, mActivity);
		this.pages = mPages;
		this.type = mType;
		position = mPosition;
		maxPagesSize = mMaxPagessize;
		initialize(container);
		Logic();
		DateDiff.setStartTime(); // 开始计时
	}

	// The result views are handed to the base class before ResultGone runs, so it has them to act
	// on.
	private void initialize(ViewGroup container) {
		try {
			setContainer(inflater.inflate(R.layout.item_homework_type19,
					container, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.item_homework_type19,
					container, false));
		}
		title = (TextView) getContainer().findViewById(R.id.description_view);
		listview = (ListView) getContainer().findViewById(
				R.id.item_homework_type19_listview);
		webView = (WebView) getContainer().findViewById(
				R.id.item_homework_type19_scrollview_wv);
		WebSettings settings = webView.getSettings();
		// Single-column layout makes the question content reflow to the WebView width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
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

	// Fills the page from pages. Under StuDoWork it also adds one upload bean and one record to
	// the inherited lists for each sub-question, in list order, so that later taps can fetch them
	// by row index.
	public void Logic() {
		// 加载内容图
		webView.loadData(getHtmlData(pages.getQuestionContent()),
				"text/html; charset=utf-8", "utf-8");
		listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
		listview.setAdapter(listAdapter);
		setmOnPublicBackResultListioner(this);
		// For example position 2 and maxPagesSize 10 give "3、" plus the title plus "(3/10)".
		title.setText((position + 1) + "、" + pages.getQuestionTitle() + "("
				+ (position + 1) + "/" + maxPagesSize + ")");
		if (type.equals("StuDoWork")) {
			//获取当前用户答案 可能为空
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				Question question = pages.getSmallQuestions().get(i);
				// A sub-question with no stored answer, or an empty one, gets an empty upload bean
				// and a record with a null answer, zero score, zero time and the current time, and
				// the whole page is marked not done.
				if (question.getStuAnswer() == null||StringUtils.isEmpty(question.getStuAnswer().getAnswer())) {
					// 没有做，或答案为空，
					// 封装大题目到上传bean
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
							.getNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					// 封装小题目到作业记录
					HomeworkBean homeworkBean = new HomeworkBean(question
							.getQuestionID(), question.getParentID(), null, 0,
							0, 0, DateDiff.getCurrentTime(), "0");
					localHomeworkBeanList.add(homeworkBean);
					// Only ever cleared here; nothing in Logic sets the page done when every
					// answer exists.
					pages.setDone(false);
				} else {
					((Question.SelectList) question.getSelectList().get(
							Integer.parseInt(pages.getSmallQuestions()
									.get(i).getStuAnswer().getAnswer()) - 1))
							.setSelect(true);
					//做过的
					question.setDone(true);
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
							.getNoNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(question
							.getQuestionID(), question.getParentID(), question
							.getStuAnswer().getAnswer(), question
							.getStuAnswer().getStuScore(), question
							.getStuAnswer().getSpendTime(), question
							.getStuAnswer().getIsRight(), question
							.getStuAnswer().getAnswerDate(), "0");
					localHomeworkBeanList.add(homeworkBean);
				}
			}
		}
		// Shows each sub-question's wrong rate under the label QuestionUtil.getABCDEFG gives for
		// its sort, followed by a percent sign.
		if (type.equals("hightWrongLook")) {
			getResult().setVisibility(View.VISIBLE);
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			StringBuffer sb = new StringBuffer();
			sb.append("错误率：");
			for (int j = 0; j < pages.getSmallQuestions().size(); j++) {
				sb.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(j).getSort()) + pages.getSmallQuestions().get(j).getWrongRate() + "% ");
			}
			getScore().setText(sb);
		}
	}

	public void onBack() {
	}

	// 提交题目之前检测做多目标题是否选择完毕
	public boolean onResult() {
		// True only when every sub-question is marked done; with no sub-questions it stays true.
		boolean accomplish = true;
		for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
			Question question = pages.getSmallQuestions().get(i);
			if (!question.isDone()) {
				accomplish = false;
				break;
			}
		}
		return accomplish;
	}

	// Caches a row's views on its tag so recycled rows skip the findViewById calls.
	class ViewHolder_List {
		TextView tv_abcdefg;
		TextView tv_sotr;
		MyGridView selects;
	}

	// Adapts the sub-question list to rows. Taps are handled by each row's grid, not by the row.
	class ListAdapter extends BaseAdapter {
		private List<Question> selections;
		private Context context;
		private boolean detailRefreshed;

		public ListAdapter(Context context, List<Question> smallQuestions) {
			this.context = context;
			this.selections = smallQuestions;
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
			// Rows are never enabled, so only the choice grids inside them react to touch.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int listPosition, View convertView,
				ViewGroup parent) {
			ViewHolder_List viewHolder_List;
			if (convertView == null) {
				viewHolder_List = new ViewHolder_List();
				convertView = inflater.inflate(
						R.layout.item_homework_type19_listview, parent, false);
				viewHolder_List.tv_abcdefg = (TextView) convertView
						.findViewById(R.id.item_homework_type19_listview_sort_abcdefg);
				viewHolder_List.tv_sotr = (TextView) convertView
						.findViewById(R.id.item_homework_type19_listview_sort_title);
				viewHolder_List.selects = (MyGridView) convertView
						.findViewById(R.id.item_homework_type19_listview_gridView_selects);
				// 设置GridView的选择样式
				viewHolder_List.selects.setSelector(new ColorDrawable(0));
				System.out.println("listview当前是" + listPosition);
				convertView.setTag(viewHolder_List);
			} else {
				viewHolder_List = (ViewHolder_List) convertView.getTag();
			}
			// 给Header布局界面赋值
			viewHolder_List.tv_abcdefg.setText("(" + (listPosition + 1) + ")" + " ");
			// Literal "/n" sequences in the content are turned into real line breaks.
			viewHolder_List.tv_sotr.setText(pages.getSmallQuestions()
					.get(listPosition).getQuestionContent().replaceAll("/n","\n"));
			// 对GridView赋值
			if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
				type7Or8Or9Or16Adapter = new QuesType19Adapter(getContext(),
						pages.getUnitID(), pages.getSmallQuestions()
								.get(listPosition).getSelectList(), type);
				viewHolder_List.selects.setAdapter(type7Or8Or9Or16Adapter);
				// 给GridView赋值结束

				// 为GridView设置点击按钮
				if (type.equals("Exercise") || type.equals("StuDoWork")
						||type.equals("reDone")) {
					viewHolder_List.selects
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									System.out.println("listview当前选中的是"
											+ listPosition);
									System.out.println("GridView当前选中的是"
											+ position);
									mListPosition = listPosition;
									// 当前正在做重新做或者练习的
									if (type.equals("Exercise")
											|| type.equals("reDone")) {
										// Exercise and reDone accept taps only while the
										// sub-question is not yet layout-clickable. That flag is
										// set on all sub-questions once every one has a pick,
										// which locks the page.
										Question question = pages.getSmallQuestions().get(listPosition);
										//小题只做一次
										if (!question.isLayoutClickable()) {
											// Options of one sub-question are exclusive: all are
											// cleared, then only the tapped one is set.
											for (int j = 0; j < pages.getSmallQuestions().get(listPosition).getSelectList().size(); j++) {
												pages.getSmallQuestions().get(listPosition).getSelectList().get(j).setSelect(false);
											}
											pages.getSmallQuestions().get(listPosition).getSelectList().get(position).setSelect(true);
											// 刷新列表
											 notifyDataSetChanged();
											//自定跳转到下一道题
												if (mListPosition >= pages.getSmallQuestions().size() - 1) {
													listview.smoothScrollToPosition(0);
												} else {
													listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
												}
											int okSize=0;
											boolean isworkOK= false;
											//封装答案
											List<selectAnswer> list = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());
											// Collects, for each sub-question, the sort of the
											// picked option and of the correct option (the one
											// whose isAnswer is 1).
											for (int j = 0; j < pages.getSmallQuestions().size(); j++) {
												selectAnswer sa = new selectAnswer();
												for (int k = 0; k < pages.getSmallQuestions().get(j).getSelectList().size(); k++) {
													if(pages.getSmallQuestions().get(j).getSelectList().get(k).isSelect()){
														//选中
														sa.setSelectAnswer(pages.getSmallQuestions().get(j).getSelectList().get(k).getSort());
													}
													//判断是否为答案
													if (1 == pages.getSmallQuestions().get(j).getSelectList().get(k).getIsAnswer()) {
														//正确答案
														sa.setIsAnswer(pages.getSmallQuestions().get(j).getSelectList().get(k).getSort());
														
													}
												}
												list.add(sa);
											}
											StringBuffer sb = new StringBuffer();
											sb.append("<font color=red>正确答案:</font>");
											for (int j = 0; j < list.size(); j++) {
												// isworkOK becomes true when any sub-question's
												// collected pick reads 0, meaning that sub-question
												// is still unanswered.
												if(list.get(j).getSelectAnswer()==0){
													isworkOK=true;
													//未完成
													System.out.println("第"+j+"道题未完成");
												}
											}
											// Only the correct option of each sub-question is
											// checked. A row counts toward okSize when that option
											// is picked and its item is "TRUE" or "FALSE". It
											// appears green with its number and √ or x if picked
											// and red if not, so 3 sub-questions with rows 1 and 3
											// right give okSize 2.
											for (int j = 0; j < pages.getSmallQuestions().size(); j++) {
												for (int k = 0; k < pages.getSmallQuestions().get(j).getSelectList().size(); k++) {
													if (1 == pages.getSmallQuestions().get(j).getSelectList().get(k).getIsAnswer()) {
														if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("TRUE")) {
															//正确答案
															if(pages.getSmallQuestions().get(j).getSelectList().get(k).isSelect()){
																//句子正确
																sb.append("<font color=#64A935>" + (j+1) +".√  </font>");
																okSize++;
															}else{
																//句子错误
																sb.append("<font color=red>" + (j+1) +".√ </font>");
															}
														} else if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("FALSE")) {
															//错题答案
															if(pages.getSmallQuestions().get(j).getSelectList().get(k).isSelect()){
																//句子正确
																sb.append("<font color=#64A935>" + (j+1) +".x </font>");
																okSize++;
															}else{
																//句子错误
																sb.append("<font color=red>" + (j+1) +".x </font>");
															}
														} 	 
													}
												}
											}
											
											//添加完成标志
											question.setDone(true);
											System.out.println(sb.toString());
											//判断是否做完本题
											if(!isworkOK){
											//设置小题可以点击
												for (int j = 0; j < pages.getSmallQuestions().size(); j++) {
													pages.getSmallQuestions().get(j).setLayoutClickable(true);
												}
												pages.setQuestionWorkOK(true);
												
												if (type.equals("reDone")) {
													//判断是否全对
													if(okSize==pages.getSmallQuestions().size()){
														//全对
														QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(), 1);
													}else{
														//回答错误
														QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(), 0);
													}
												}
												
												getResult().setVisibility(View.VISIBLE);
												if(okSize==pages.getSmallQuestions().size()){
													//句子正确
													getScore().setText(context.getResources().getString(R.string.tis_answer_true));
													getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
													// The all-correct message carries only the question
													// ID and is sent only in Exercise mode when both
													// application flags are set and a handler exists.
													if (type.equals("Exercise")&&MyApplication.getInstance().isErrTask()&&MyApplication.getInstance().isClear()&&atyHandler!=null) {
														Message message = new Message();
														message.what = 17895734;
														if(pages!=null){
															message.obj = pages.getQuestionID();
														}
														atyHandler.sendMessage(message);
													}
												}else{
													//句子错误
													getScore().setText(Html.fromHtml(sb.toString()));
													getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
													// On any wrong answer in Exercise mode the whole
													// page object goes to the handler.
													if (type.equals("Exercise")&&atyHandler!=null) {
														Message message = new Message();
														message
																.what = 17895733;
														if (pages != null) {
															message.obj = pages;
														}
														atyHandler
																.sendMessage(message);
													}
												}	
											}
										}
										
									} else if (type.equals("StuDoWork")) {
										// Both beans are fetched by row index, which relies on
										// Logic having added one entry per sub-question in list
										// order.
										Question mQuestion = pages
												.getSmallQuestions()
												.get(listPosition);
										UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans
												.get(listPosition);
										HomeworkBean homeworkBean = localHomeworkBeanList
												.get(listPosition);
										// 重置开关，之后设置选中
										String stuAnswer = String.valueOf(mQuestion
												.getSelectList().get(position)
												.getSort());
										// Only the option marked as the answer is compared with
										// the tapped one. A match stores 100 divided by the
										// minimum question count, for example 100 / 4 gives 25,
										// and otherwise 0.
										int isRight = 0;
										for (int j = 0; j < pages.getSmallQuestions()
												.get(listPosition)
												.getSelectList().size(); j++) {
											pages.getSmallQuestions()
													.get(listPosition)
													.getSelectList().get(j)
													.setSelect(false);
											if (1 == pages
													.getSmallQuestions()
													.get(listPosition)
													.getSelectList().get(j)
													.getIsAnswer()) {
												if (mQuestion
														.getSelectList()
														.get(j)
														.getSort() == mQuestion
														.getSelectList()
														.get(position)
														.getSort()) {
													isRight = 1;
													uploadHomeworkBean.setUploadHomeworkBean(
															stuAnswer,
															100
																	/ pages.getMinQueCount(),
															DateDiff.getMinutes(),
															isRight);
													// The record's time adds the minutes since the last
													// timer start to the time already stored, so
													// repeated taps accumulate time.
													homeworkBean
															.setHomeworkBean(
																	stuAnswer,
																	100
																			/ mQuestion
																					.getMinQueCount(),
																	Float
																			.parseFloat(homeworkBean
																					.getSpendTime())
																			+ DateDiff
																					.getMinutes(),
																	isRight, "0");
												} else {
													uploadHomeworkBean.setUploadHomeworkBean(
															stuAnswer, 0,
															DateDiff.getMinutes(),
															isRight);
													homeworkBean
															.setHomeworkBean(
																	stuAnswer,
																	0,
																	Float
																			.parseFloat(homeworkBean
																					.getSpendTime())
																			+ DateDiff
																					.getMinutes(),
																	isRight, "0");
												}
											}
										}
										// 将选中状态保存到本地数据库
										DateDiff.setStartTime();
										DataBaseUtil
												.insertQuestionBeanList(
														context,
														localHomeworkBeanList);
										mQuestion.setDone(true);
										// The page is set done first, then cleared if any
										// sub-question is still undone.
										pages.setDone(true);
										// 循环判断所有子题是否完成
										for (int j = 0; j < pages
												.getSmallQuestions().size(); j++) {
											mQuestion = pages
													.getSmallQuestions().get(j);
											if (!mQuestion.isDone()) {
												pages.setDone(false);
												break;
											}
										}
										DateDiff.setStartTime();
										//当前item请求选中状态
										pages.getSmallQuestions()
												.get(listPosition)
												.getSelectList().get(position)
												.setSelect(true);
										// 刷新列表
										 notifyDataSetChanged();
										//大题自定滑动到下一道小题
											if (mListPosition >= pages.getSmallQuestions().size() - 1) {
												listview.smoothScrollToPosition(0);
											} else {
												listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
											}
									} 
								}
							});
				}
				// 学生明细界面
				if (type.equals("StuDetails")|| type.equals("TeaDetail")) {
				// On each row bind, every sub-question's saved 1-based answer is marked selected
				// in the data, not only this row's. Unparsable answers are printed and skipped.
				for (int j = 0; j < pages
						.getSmallQuestions().size(); j++) {
					for (int k = 0; k < pages.getSmallQuestions().get(j).getSelectList().size(); k++) {
						if (1 == pages.getSmallQuestions().get(j).getSelectList().get(k).getIsAnswer()) {
							if (pages.getSmallQuestions().get(j).getStuAnswer()!=null) {
								try {
									if (!StringUtils.isEmpty(pages.getSmallQuestions().get(j).getStuAnswer().getAnswer()))	pages.getSmallQuestions().get(j).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(j).getStuAnswer().getAnswer()) - 1).setSelect(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
						}
					}
				}  
				// isBreak turns true when any sub-question has no stored answer or its answer is
				// not marked right (isRight other than 1). A missing answer always shows its
				// number in red.
				boolean isBreak=false;
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=red>正确答案:</font>");
				for (int j = 0; j < pages.getSmallQuestions().size(); j++) {
					if (pages.getSmallQuestions().get(j).getStuAnswer()!=null) {
						for (int k = 0; k < pages.getSmallQuestions().get(j).getSelectList().size(); k++) {
							if (1 == pages.getSmallQuestions().get(j).getSelectList().get(k).getIsAnswer()) {
								if(1!=pages.getSmallQuestions().get(j).getStuAnswer().getIsRight()){
									isBreak = true;
								}
								if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("TRUE")) {
									if(1==pages.getSmallQuestions().get(j).getStuAnswer().getIsRight()){
										sb.append("<font color=#64A935>" + (j+1) +".√  </font>");
									}else{
										sb.append("<font color=red>" + (j+1) +".√ </font>");
									}
								} else if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("FALSE")) {
									if(1==pages.getSmallQuestions().get(j).getStuAnswer().getIsRight()){
										sb.append("<font color=#64A935>" + (j+1) +".x </font>");
									}else{
										sb.append("<font color=red>" + (j+1) +".x </font>");
									}
								} 
							}
						}
					}else{
						isBreak = true;
						for (int k = 0; k < pages.getSmallQuestions().get(j).getSelectList().size(); k++) {
							if (1 == pages.getSmallQuestions().get(j).getSelectList().get(k).getIsAnswer()) {
								if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("TRUE")) {
									sb.append("<font color=red>" + (j+1) +".√ </font>");
								} else if (pages.getSmallQuestions().get(j).getSelectList().get(k).getSelectItem().equals("FALSE")) {
									sb.append("<font color=red>" + (j+1) +".x </font>");
								} 
							}
						}
					}
				}
				if (!isBreak) {
					//句子正确
					if (type.equals("TeaDetail")) {
						getScore().setText( "√" );
					}else{
						getScore().setText(context.getResources().getString(R.string.tis_answer_true));
					}
					getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
				}else{
					//句子错误
					getScore().setText(Html.fromHtml(sb.toString()));
					getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
				}	
				// The selections marked above appear only after a redraw. The flag limits this to
				// one refresh, since each refresh rebinds rows and runs this code again.
				if (!detailRefreshed) {
					detailRefreshed = true;
					notifyDataSetChanged();
				}
				getResult().setVisibility(View.VISIBLE);
				convertView.setClickable(false);
				}
			}
			return convertView;
		}

	}

}
