/*
 * Shows one page of a grouped multiple-choice question: a stem text, an optional image, and a list
 * whose rows each hold one small question with a grid of options. The constructor inflates the
 * layout, then Logic fills the views and seeds the answer records, then the answer timer starts.
 * From there, ListAdapter.getView binds each row and attaches the tap handling. Behaviour depends
 * on the type string. "Exercise" and "reDone" grade the page once every small question has a
 * choice. "StuDoWork" records each tap into the bigQueuploadHomeworkBeans and
 * localHomeworkBeanList lists and saves them locally. "StuDetails" and "TeaDetail" show stored
 * answers read-only, and "hightWrongLook" shows wrong rates. All paths read and write selections
 * on the small questions held by pages.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuesType5Holder extends QuesBaseHolder implements OnPublicBackResultListioner,OnViewPagerListioner{
	/**
	 * Static, so it is shared by every holder. getView reassigns it for every bound row, so it
	 * only ever points at the most recently created option adapter.
	 */
	private static QuesType5Adapter type7Or8Or9Or16Adapter;
	int OnItemClickPosition;
	int defaultDescripLine=1,maxDescripLine=12;float tiny=0.245f;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView title;
	private TextView description_content;
	private RoundImageView picture;
	private ListView listview;
	private ListAdapter listAdapter;
	private List<String> playerList;
	private Question pages;
	private String type;
	int position;
	int maxPagesSize;
	/**
	 * mListPosition is the row last tapped and picks the scroll target after a choice. atyHandler
	 * may stay null, and then no messages are sent to the activity.
	 */
	private int mListPosition;private  Handler atyHandler;
   
	/**
	 * The order matters: Logic uses the views that initialize looks up, and DateDiff.setStartTime
	 * runs last so the time spent is counted from when the page is built.
	 */
	public QuesType5Holder(Context context,Question mPages, int mPosition, int mMaxPagessize,String mType,ViewGroup container,Activity mActivity) {
		super(context,mPages,mPosition,mActivity);
		this.pages=mPages;
		this.type=mType;
		position=mPosition;
		maxPagesSize=mMaxPagessize;
		initialize(container);
		Logic();
		DateDiff.setStartTime();
	}
	
	/**
	 * The tap handler checks atyHandler for null at tap time, so setting it after construction
	 * still takes effect for later taps.
	 */
	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}
	private void initialize(ViewGroup container) {
		// If the first inflate throws, it is tried once more with the same arguments; an exception
		// from the second try leaves the constructor.
		try {
			setContainer(inflater.inflate(R.layout.item_homework_type5, container,false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.item_homework_type5, container,false));
		}
		imageLoader=MyApplication.initImageLoaderNew(context, 1);
		// The s_defult drawable is shown while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.s_defult)
		.showImageForEmptyUri(R.drawable.s_defult)
		.showImageOnFail(R.drawable.s_defult)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		title=(TextView) getContainer().findViewById(R.id.description_view);
		description_content=(TextView) getContainer().findViewById(R.id.description_content);
		description_content.setVisibility(View.VISIBLE);
		listview=(ListView) getContainer().findViewById(R.id.item_homework_type5_listview);
		
		// These setters hand the shared widgets to the holder, so the later getResult, getEvaluate
		// and getScore calls return these views. ResultGone then hides the result area until there
		// is a grade to show.
		setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
       
        ResultGone();
	}
	/**
	 * TargetApi(17) covers removeRule, which the runtime SDK check only calls on API 17 and up.
	 */
	@TargetApi(17)
	public void Logic(){
		picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
		picture.setVisibility(View.VISIBLE);
		if(null!=pages.getParentName()&&!"".equals(pages.getParentName())){//题干内容
			description_content.setText(pages.getParentName());
		}else{
			description_content.setVisibility(View.GONE);
		}
		// With no image, the image block is hidden and addRule points the list's BELOW anchor at
		// the play bar instead.
		if(StringUtils.isEmpty(pages.getImgUrl())){//如果图片为空不显示图片区域
			((RelativeLayout) getContainer().findViewById(R.id.include1)).setVisibility(View.GONE);
			RelativeLayout.LayoutParams  params= (RelativeLayout.LayoutParams) listview.getLayoutParams();
			if(Build.VERSION.SDK_INT >= 17){
				params.removeRule(RelativeLayout.BELOW);
			}
			params.addRule(RelativeLayout.BELOW, R.id.relativeLayout_play_mp3);
			listview.setLayoutParams(params);
		}else{
			setImagePath(mQuestion.getUnitID(), pages.getImgUrl(), imageLoader, options, picture);
			setQuestionImg(picture);
		}
		listAdapter=new ListAdapter(getContext(), pages.getSmallQuestions());
		listview.setAdapter(listAdapter);
		setmOnPublicBackResultListioner(this);
		// Numeric addition runs before string concatenation here, so position 0 with maxPagesSize
		// 5 gives "1、" + title + "(1/5)".
		title.setText(position+1+"、"+pages.getQuestionTitle()+"("+(position+1)+"/"+maxPagesSize+")");
		// Holds one mp3 URL per small question, in list order, keeping null entries.
		playerList = new ArrayList<String>(pages.getSmallQuestions().size());
		for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
			playerList.add(pages.getSmallQuestions().get(i).getMp3Url());
		}
		// Seeds exactly one upload bean and one local bean per small question, in list order, so
		// the tap handler can fetch them by row index. A stored answer is a 1-based option number:
		// "2" selects selectList index 1. Any small question without an answer leaves pages not
		// done.
		if(type.equals("StuDoWork")){
			pages.setDone(true);
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				Question question=pages.getSmallQuestions().get(i);
				if (question.getStuAnswer()!=null&&!StringUtils.isEmpty(question.getStuAnswer().getAnswer())) {
					question.getSelectList().get((Integer.parseInt(question.getStuAnswer().getAnswer())-1)).setSelect(true);
					question.setDone(true);
					UploadHomeworkBean uploadHomeworkBean=UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(question.getQuestionID(),question.getParentID(),question.getStuAnswer().getAnswer(),question.getStuAnswer().getStuScore(),question.getStuAnswer().getSpendTime(),question.getStuAnswer().getIsRight(),question.getStuAnswer().getAnswerDate(),"0");
					localHomeworkBeanList.add(homeworkBean);
				} else {
					UploadHomeworkBean uploadHomeworkBean=UploadHomeworkBean.getNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(question.getQuestionID(),question.getParentID(),null,0,0,0,DateDiff.getCurrentTime(),"0");
					localHomeworkBeanList.add(homeworkBean);
					pages.setDone(false);
				}
			}
		}
		//类型是重点错题则显示错误率
		if(type.equals("hightWrongLook")){
			getResult().setVisibility(View.VISIBLE);
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			StringBuffer sb=new StringBuffer();
			sb.append("错误率：");
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				sb.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSort())+pages.getSmallQuestions().get(i).getWrongRate()+"% ");
			}
			getScore().setText(sb);
		}
	}
	/**
	 * Nothing is saved on going back, because selections already live on the small questions in
	 * pages.
	 */
	@Override
	public void onBack() {//点击上一页回调接口
	}

	/**
	 * In this class only the StuDoWork paths update pages.isDone; the Exercise and reDone grading
	 * marks the small questions instead.
	 */
	@Override
	public boolean onResult() {//点击下一页回调获取是否完成而进行提醒
		return pages.isDone();
	}
	/** 主要用于中间的列表显示*/
	class ListAdapter extends BaseAdapter{
		private List<Question> selections;
		private Context context;
		/**
		 * Lets the detail pass call notifyDataSetChanged only once, so rows drawn before the
		 * stored answers were marked get redrawn; without the flag every bind would trigger
		 * another refresh.
		 */
		private boolean detailRefreshed;

		public ListAdapter(Context context, List<Question> selections) {
			super();
			this.context=context;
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

		/**
		 * Every row is disabled, so the ListView takes no row clicks; taps arrive only through
		 * each row's option grid listener.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		};

		@Override
		public boolean isEnabled(int position) {
			return false;
		};

		/**
		 * Rows are recycled through the ViewHolder_List tag, but a new QuesType5Adapter is built
		 * on every bind, so the grid always reflects the current selections.
		 */
		@Override
		public View getView(final int listPosition, View convertView, ViewGroup parent) {
			ViewHolder_List viewHolder_List;
			if (convertView == null) {
				viewHolder_List = new ViewHolder_List();
				convertView = inflater.inflate(R.layout.item_homework_type5_listview ,parent,false);
				viewHolder_List.tv_sotr=(TextView) convertView.findViewById(R.id.item_homework_type5_listview_sort);
				viewHolder_List.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type5_listview_gridView_selects);
				viewHolder_List.selects.setSelector(new ColorDrawable(0));
				System.out.println("listview当前是"+listPosition);
				convertView.setTag(viewHolder_List);
			} else {
				viewHolder_List = (ViewHolder_List) convertView.getTag();
			}
			// Replaces each literal "/n" sequence in the content with a real line break.
			viewHolder_List.tv_sotr.setText("("+(listPosition+1)+")"+"  "+pages.getSmallQuestions().get(listPosition).getQuestionContent().replaceAll("/n", "\n"));
			// A small question with a null select list shows only its text and gets no grid or
			// listener.
			if(pages.getSmallQuestions().get(listPosition).getSelectList()!=null){
				//选择题选项列表
				type7Or8Or9Or16Adapter=new QuesType5Adapter(getContext(),pages.getUnitID(),pages.getSmallQuestions().get(listPosition).getSelectList(),type,viewHolder_List.selects);
				viewHolder_List.selects.setAdapter(type7Or8Or9Or16Adapter);
				if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
					// The listener captures listPosition, so each grid knows which row it belongs
					// to, even after the row is recycled and rebound.
					viewHolder_List.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition,
												long id) {
							System.out.println("listview当前选中的是"+listPosition);
							System.out.println("GridView当前选中的是"+gridViewPosition);
							mListPosition=listPosition;
							if(type.equals("Exercise")||type.equals("reDone")){
								// Once grading has run, every small question is flagged
								// layout-clickable, so later taps are ignored.
								if(pages.getSmallQuestions().get(listPosition).isLayoutClickable()){
									return;
								}
								// Single choice: every option is cleared before the tapped one is
								// marked.
								for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
									pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
								}
								pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
								notifyDataSetChanged();
								// After the last row the list scrolls back to the top; otherwise
								// it brings the next row to the top over 500 ms.
								if(mListPosition>=pages.getSmallQuestions().size()-1){
									listview.smoothScrollToPosition(0);
								}else{
									listview.smoothScrollToPositionFromTop(mListPosition+1, 0,500);
								}
								// One selectAnswer per small question holds the chosen sort and
								// the correct sort. A selected value of 0 is treated as
								// unanswered.
								List<selectAnswer> list=new ArrayList<>(pages.getSmallQuestions().size());
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									selectAnswer sa=new selectAnswer();
									for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
										if(pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()){
											sa.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
										}
										if(1==pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()){
											sa.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
										}
									}
									list.add(sa);
								}
								// complete becomes true when any small question is still
								// unanswered, and the handler then returns after marking this row
								// done, without grading. For example, with correct sorts 2, 3, 1
								// and choices 2, 1, 1, oksize ends at 2: items 1 and 3 are green,
								// item 2 is red, and each shows its correct letter.
								boolean complete=false;StringBuffer sb=new StringBuffer();
								sb.append("<font color=red>"+"正确答案:"+"</font>");
								int oksize=0;
								for (int i = 0; i < list.size(); i++) {
									if(list.get(i).getSelectAnswer()==0){
										complete=true;
										System.out.println("第"+i+"道题未完成");
									}
									if(list.get(i).getIsAnswer()==list.get(i).getSelectAnswer()){
										oksize++;
										sb.append("<font color=#64A935>"+(i+1)+"."+QuestionUtil.getABCDEFG(list.get(i).getIsAnswer())+" "+ "</font>");
									}else{
										sb.append("<font color=red>"+(i+1)+"."+QuestionUtil.getABCDEFG(list.get(i).getIsAnswer())+" "+ "</font>");
									}
								}
								pages.getSmallQuestions().get(listPosition).setDone(true);//标记此题已做
								System.out.println(sb.toString());
								if(complete){//判断是否都完成
									return;
								}
								// Grading happens once: all rows are locked and the page is
								// flagged as worked.
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									pages.getSmallQuestions().get(i).setLayoutClickable(true);
								}
								pages.setQuestionWorkOK(true);
								// reDone saves 1 when every small question is right, else 0.
								if(type.equals("reDone")){
									if(oksize==pages.getSmallQuestions().size()){
										QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(),1);
									}else{
										QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(),0);
									}
								}
								getResult().setVisibility(View.VISIBLE);
								if(oksize==pages.getSmallQuestions().size()){//判断是否全部答对全部答对则全对
									getScore().setText(context.getResources().getString(R.string.tis_answer_true));
									getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
									// When everything is right, the question ID is sent to the
									// activity, but only in Exercise mode, with the application in
									// both error-task and clear state, and with a handler set.
									if(type.equals("Exercise")&&MyApplication.getInstance().isErrTask()&&MyApplication.getInstance().isClear()&&atyHandler!=null){
										Message message=new Message();
										message.what=17895734;
										if(pages!=null){
											message.obj=pages.getQuestionID();
										}
										atyHandler.sendMessage(message);
									}
								}else{
									getScore().setText(Html.fromHtml(sb.toString()));
									getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
									// When something is wrong, the whole pages object is sent, but
									// only in Exercise mode with the application not in error-task
									// state.
									if(type.equals("Exercise")&&!MyApplication.getInstance().isErrTask()&&atyHandler!=null){
										Message message=new Message();
										message.what=17895733;
										if(pages!=null){
											message.obj=pages;
										}
										atyHandler.sendMessage(message);
									}
								}
								return;
							}
							// Relies on the per-row beans that Logic added in list order. The
							// score is 100 divided by the minimum question count in integer
							// arithmetic, so a count of 3 gives 33. The upload bean gets only the
							// minutes since the last start, while the local bean adds them to its
							// stored spend time. The beans are only updated when some option is
							// flagged as the answer.
							if(type.equals("StuDoWork")){
								Question question=pages.getSmallQuestions().get(listPosition);
								question.setDone(true);
								UploadHomeworkBean uploadHomeworkBean=bigQueuploadHomeworkBeans.get(listPosition);
								HomeworkBean localHomeworkBean=localHomeworkBeanList.get(listPosition);
								String myAnswer=String.valueOf(question.getSelectList().get(gridViewPosition).getSort());
								int isRight=0;
								for (int i = 0; i < question.getSelectList().size(); i++) {
									question.getSelectList().get(i).setSelect(false);
									// 答案
									if (1==question.getSelectList().get(i).getIsAnswer()) {
										// 用户答的是对还是错
										if (question.getSelectList().get(i).getSort() == question
												.getSelectList().get(gridViewPosition).getSort()) {
											isRight = 1;
											uploadHomeworkBean.setUploadHomeworkBean(myAnswer,100/pages.getMinQueCount(), DateDiff.getMinutes(),isRight);
											localHomeworkBean.setHomeworkBean(myAnswer,100/question.getMinQueCount(), Float.parseFloat(localHomeworkBean.getSpendTime())+DateDiff.getMinutes(),isRight,"0");
										}else {
											uploadHomeworkBean.setUploadHomeworkBean(myAnswer,0, DateDiff.getMinutes(),isRight);
											localHomeworkBean.setHomeworkBean(myAnswer,0, Float.parseFloat(localHomeworkBean.getSpendTime())+DateDiff.getMinutes(),isRight,"0");
										}
									}
								}
								// 答完后开始计时重置
								DateDiff.setStartTime();
								DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
								// The loop above cleared every option, so the tapped one is marked
								// again here.
								pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
								pages.setDone(true);
								// pages counts as done only when every small question is done.
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									Question question2 = pages.getSmallQuestions().get(i);
									if(!question2.isDone()){
										pages.setDone(false);
										break;
									}
								}
								// 没做完跳下一道
								if(!pages.isDone()){
									if((listPosition+1)<pages.getSmallQuestions().size()){
										listview.setSelection(listPosition+1);
									}else{
										listview.setSelection(0);
									}
								}
								notifyDataSetChanged();
								if(mListPosition>=pages.getSmallQuestions().size()-1){
									listview.smoothScrollToPosition(0);
								}else{
									listview.smoothScrollToPositionFromTop(mListPosition+1, 0,500);
								}
								return;
							}
						}
					});
				}
				// Runs over all small questions on every row bind. The stored 1-based answer is
				// marked inside the correct-option check, so it is applied once per option flagged
				// as correct. A non-numeric or out-of-range answer is printed and skipped.
				if(type.equals("StuDetails")||type.equals("TeaDetail")){
					//用户显示已做的作业，不可选择
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
							if (1==pages.getSmallQuestions().get(i)
									.getSelectList().get(j).getIsAnswer()) {
								try{
									if (pages.getSmallQuestions().get(i).getStuAnswer()==null) {
									}else if(!StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())){
										pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())-1).setSelect(true);
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
					// 是否存在错误
					boolean isRight=false;
					StringBuffer sb=new StringBuffer();
					sb.append("<font color=red>"+"正确答案:"+"</font>");
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						if (pages.getSmallQuestions().get(i).getStuAnswer()!=null) {
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								// 小题答案
								if (1==pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
									if(	pages.getSmallQuestions().get(i).getStuAnswer().getIsRight()==pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()){
										sb.append("<font color=#64A935>"+(i+1)+"."+QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort())+" "+ "</font>");
									}else{
										isRight=true;
										sb.append("<font color=red>"+(i+1)+"."+QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort())+" "+ "</font>");
									}
								}
							}
						} else {
							isRight=true;
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1==pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
									sb.append("<font color=red>"+(i+1)+"."+QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort())+" "+ "</font>");
								}
							}
						}
					}
					//答案全对
					if(!isRight){
						// A fully correct page shows a check mark for TeaDetail and the
						// tis_answer_true string otherwise.
						if(type.equals("TeaDetail")){
							getScore().setText("√");
						}else{
							getScore().setText(context.getResources().getString(R.string.tis_answer_true));
						}
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
					}else{//答案错误
						getScore().setText(Html.fromHtml(sb.toString()));
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
					}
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
	/**
	 * Holds a row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	class ViewHolder_List {
		public TextView tv_sotr;
		public MyGridView selects;
	}
}
