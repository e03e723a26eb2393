/*
 * Shows one single-choice question as a title plus a grid of options and handles picking an
 * option. The constructor inflates the layout, then fills the title and attaches SelectAdapter,
 * which reads the question's options and any stored student answer. On a click in an answering
 * mode the adapter judges the choice and marks only that option as selected. It then acts by mode:
 * in Exercise it sends a Message to atyHandler, in StuDoWork it saves a HomeworkBean to the
 * database, and in reDone it records the result once. onResult reports the question's finish flag,
 * which init and the click handler set.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;

import java.util.ArrayList;

public class QuesType14Holder extends QuesBaseHolder implements OnViewPagerListioner{
	private Context context;
	private Question question;
	private Question smallQuestion;
	private String type;
	/**
	 * position is stored 1-based for display; questionCout is the total shown after the slash in
	 * the title.
	 */
	private int questionCout,position;
	private TextView title;
	private GridView selectGridView;
	private SelectAdapter selectAdapter;
	private RelativeLayout resultRelativeLayout;
	private TextView tv_result;
	private ImageView img_result;
	private ArrayList<Question.SelectList> selectLists;// 单选题，多选题，判断题的选项
	private Handler atyHandler;// 跟界面交互的handler
	
	/**
	 * Optional; without a handler the Exercise-mode messages in the click listener are skipped.
	 */
	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}


	/**
	 * initialize must run before logic, because logic writes into the title and grid views that
	 * initialize looks up.
	 */
	public QuesType14Holder(Context context,Question question,int pos,int total,String type,ViewGroup parent,Activity mActivity) {
		super(context,question,pos,mActivity);
		this.context = context;
		this.question = question;
		this.position = pos+1;
		this.questionCout = total;
		this.type = type;
		// 设置容器控件
		initialize(parent);
		// 设置逻辑
		logic();
	}


	/**
	 * selectLists must be set before the adapter is built, since SelectAdapter.init sizes its
	 * arrays from it.
	 */
	private void logic() {
		DateDiff.setStartTime();// 记录题目开始答题时间点
		this.smallQuestion = question;
		// Chooses how uploadHomeworkBean (inherited, used later when saving in StuDoWork mode) is
		// seeded, depending on whether a stored answer exists.
		if(smallQuestion.getStuAnswer() != null){
			uploadHomeworkBean = UploadHomeworkBean
					.getNoNullUploadHomeworkBean(smallQuestion);
		}else{
			uploadHomeworkBean = UploadHomeworkBean
					.getNullUploadHomeworkBean(smallQuestion);
		}
		
		// For example, pos 0 and total 5 give "1、" + title + "(1/5)".
		title.setText(position + "、"+question.getQuestionTitle()+"("+position+"/"+questionCout+")");

		selectLists =  (ArrayList<Question.SelectList>) smallQuestion.getSelectList();

		selectAdapter = new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
	}


	private void initialize(ViewGroup parent) {
		try {
			setContainer(inflater.inflate(R.layout.item_homework_type14,
					parent, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.item_homework_type14,
					parent, false));
		}
		title = (TextView) getContainer().findViewById(R.id.description_view);
		resultRelativeLayout = (RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result);
		selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);
		
		img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		// The result panel starts hidden in the answering modes and shown in every other mode; a
		// click can reveal it later.
		if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
			resultRelativeLayout.setVisibility(View.INVISIBLE);
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onResult() {
		return smallQuestion.isFinish();
	}
	
	/**
	 * Cached child views of one grid cell, stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	class GridHolder{
		RelativeLayout seletImg;
		ImageView seletlog;
		TextView seletItem;
		TextView sort;
		boolean isSelect;
		boolean isOnClik;
	}

	public class SelectAdapter extends BaseAdapter {
		/**
		 * One flag per option; at most one is true and it marks the option drawn as selected.
		 */
		private boolean []isDoWorks;
		/**
		 * Stays true except in StuDoWork, where the click handler clears it so every click is
		 * judged again.
		 */
		private boolean isExcrise = true;
		/**
		 * Set after the first judged click; with isExcrise still true it blocks later clicks from
		 * being judged again.
		 */
		private boolean isWork;
		/**
		 * 1 if the last judged option was the answer, 0 if not; it is also the value saved in
		 * StuDoWork and reDone modes.
		 */
		private int isRight;
		/**
		 * Sort value of the option flagged as the answer, shown as the correct answer when the
		 * choice is wrong.
		 */
		private int trueSort;
		public SelectAdapter() {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}

		private void init() {
			isDoWorks = new boolean[selectLists.size()];
			// If several options have isAnswer 1, the last one wins; if none does, trueSort stays
			// 0.
			for(int i=0;i<selectLists.size();i++){
				if(selectLists.get(i).getIsAnswer() == 1){
					trueSort = selectLists.get(i).getSort();
				}
			}
			// Restores a stored answer as the selected option, except in reDone and hightWrongLook
			// modes.
			if(smallQuestion.getStuAnswer() != null && !isWork && !type.equals("reDone") && !type.equals("hightWrongLook")){
				try {
					if(!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())){
						// Stored answers are 1-based, so an answer of "2" selects index 1; a
						// non-numeric or out-of-range answer throws and is only printed.
						isDoWorks[Integer.valueOf(smallQuestion.getStuAnswer().getAnswer())-1] = true;
					}
					// Reached only when the lookup above did not throw, so a bad stored answer
					// leaves the question unfinished.
					smallQuestion.setFinish(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCount() {
			return selectLists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return selectLists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// New cells hide the mark image and show the sort label; recycled cells take their
			// views from the tag.
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.item_homework_type13or14_gridview_item, parent, false);
				holder = new GridHolder();
				holder.seletImg = (RelativeLayout) convertView.findViewById(R.id.jude_item);
				holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
				holder.seletlog.setVisibility(View.INVISIBLE);
				holder.seletItem = (TextView) convertView.findViewById(R.id.tv_selectitem);
				holder.sort = (TextView) convertView.findViewById(R.id.tv_select_sort);
				holder.sort.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder = (GridHolder) convertView.getTag();
				
			}
			
			// The result panel is redrawn on every getView call in these two review modes, since
			// it lives outside the grid.
			if(type.equals("TeaDetail") || type.equals("StuDetails")){
				resultRelativeLayout.setVisibility(View.VISIBLE);
				if(smallQuestion.getStuAnswer()!= null){
					if(smallQuestion.getStuAnswer().getIsRight() == 1){
						tv_result.setTextColor(Color.rgb(100,169,53));
						if(type.equals("TeaDetail")){
							tv_result.setText("√");
						}else if(type.equals("StuDetails")){
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						}
						img_result.setBackgroundResource(R.drawable.exercise_result_smile);
					}else{
						tv_result.setTextColor(Color.rgb(221,97,71));
						img_result.setBackgroundResource(R.drawable.exercise_result_cry);
						tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char)trueSort));
					}
				}else{
					img_result.setBackgroundResource(R.drawable.exercise_result_cry);
					tv_result.setTextColor(Color.rgb(221,97,71));
					tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char)trueSort));
				}
			}
			// Runs after the block above; it shows the question's wrong rate in the result panel.
			if(type.equals("hightWrongLook")){
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221,97,71));
				tv_result.setText("错误率："+smallQuestion.getWrongRate()+"%");
			}
			// Both branches set every color and background, so a recycled cell never keeps the
			// look of its previous option.
			if(isDoWorks[position]){
				holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletItem.setTextColor(Color.rgb(255, 148, 49));
				holder.sort.setTextColor(Color.rgb(255,148,49));
				
			}else{
				holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletItem.setTextColor(Color.rgb(92, 92, 92));
				holder.sort.setTextColor(Color.rgb(92,92,92));
			}
			StringUtils.setTextSHPYFace(holder.sort, QuestionUtil.getABCDEFG((char)selectLists.get(position).getSort())+"." ,question.getQuestionModel(), context);
			StringUtils.setTextSHPYFace(holder.seletItem, selectLists.get(position).getSelectItem() , question.getQuestionModel(), context);
			// Listeners are attached only in answering modes, so in review modes the cells do not
			// respond to taps.
			if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")  ) {
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// In StuDoWork this makes the condition below true on every click, so the
						// last choice always replaces earlier ones.
						if (type.equals("StuDoWork")) {
							isExcrise = false;
						}
						
						// 练习模式下只判定第一次选择
						if (!isExcrise || !isWork) {
							if(selectLists.get(position).getIsAnswer() == 1){
								isRight = 1;
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setTextColor(Color.rgb(100,169,53));
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
								resultRelativeLayout.setVisibility(View.VISIBLE);
								// A correct answer sends a message only when the application-wide
								// flags isErrTask and isClear are both set, with the question ID
								// as obj.
								if (type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear() && atyHandler!=null) {
									Message msg = new Message();
									msg.what = 17895734;
									if (question!=null) {
										msg.obj = question.getQuestionID();
									}
									atyHandler.sendMessage(msg);
								}
							}else{
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setTextColor(Color.rgb(221,97,71));
								tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char)trueSort));
								isRight = 0;
								resultRelativeLayout.setVisibility(View.VISIBLE);
								// A wrong answer in Exercise mode sends the whole Question object
								// as obj.
								if (type.equals("Exercise") && atyHandler!=null) {
									Message msg = new Message();
									msg.what = 17895733;
									if (question!=null) {
										msg.obj = question;
									}
									atyHandler.sendMessage(msg);
								}
							}
							// Clears every other flag so that just one option is shown as chosen.
							for(int i=0;i<isDoWorks.length;i++){
								if(i == position){
									isDoWorks[i] = true;
								}else{
									isDoWorks[i] = false;
								}
							}
							isWork = true;
						}
						/**作业模式下保存答题数据**/
						if (type.equals("StuDoWork")) {
							// Keeps the verdict set above hidden while the homework is being done.
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							if (isRight == 1) {
								// The score splits 100 evenly over the small questions with
								// integer division, e.g. 3 gives 33; the elapsed minutes are added
								// to the spend time already stored.
								uploadHomeworkBean.setUploadHomeworkBean(
										String.valueOf(selectLists.get(position).getSort()),
										100 / smallQuestion.getMinQueCount(),// 按小题数平分得分
										Integer.parseInt(uploadHomeworkBean.getSpendTime())
												+ DateDiff.getMinutes(), isRight);

								// The first save builds the bean; later clicks overwrite the same
								// bean in place.
								if (localHomeworkBean == null) {
									localHomeworkBean = new HomeworkBean(
											smallQuestion.getQuestionID(), smallQuestion.getParentID(),
											String.valueOf(selectLists.get(position).getSort()),
											100 / smallQuestion.getMinQueCount(), 
											uploadHomeworkBean.getSpendTime(), isRight,
											uploadHomeworkBean.getAnswerDate(), "0");
								} else {
									localHomeworkBean.setHomeworkBean(String.valueOf(selectLists
											.get(position).getSort()), 100 / smallQuestion.getMinQueCount(), 
											uploadHomeworkBean.getSpendTime(), isRight, "0");
								}
							} else {
								uploadHomeworkBean.setUploadHomeworkBean(
										String.valueOf(selectLists.get(position).getSort()), 0,
										DateDiff.getMinutes(), isRight);

								if (localHomeworkBean == null) {
									localHomeworkBean = new HomeworkBean(smallQuestion.getQuestionID(),
											smallQuestion.getParentID(), String.valueOf(selectLists
													.get(position).getSort()), 0,
											uploadHomeworkBean.getSpendTime(), isRight,
											uploadHomeworkBean.getAnswerDate(), "0");
								} else {
									localHomeworkBean.setHomeworkBean(
											String.valueOf(selectLists.get(position).getSort()), 0,
											uploadHomeworkBean.getSpendTime(), isRight, "0");
								}
							}
							
							// Resets the timer so the next save counts minutes from this answer.
							DateDiff.setStartTime();
							DataBaseUtil.insertQuestionBean(context,localHomeworkBean);//保存到数据库
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}
						// Saved only once per question, because the finish flag set here blocks
						// later clicks from saving again.
						if (type.equals("reDone") && !smallQuestion.isFinish()) {
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							smallQuestion.setFinish(true);
						}
						// Redraws all cells so the new selection colors and flags take effect.
						notifyDataSetChanged();
					}
				});
				
			}
			
			return convertView;
		}
	}


}
