/*
 * Shows a matching question: sub-questions are tappable rows above a grid of numbered answer
 * slots, and the code records or checks how the student matches them. Tapping a row writes that
 * row's sort number into the active slot and moves the active marker to the next slot, wrapping to
 * the first; tapping a slot makes that slot active. createGridview works out each slot's expected
 * row from the sub-questions' blank answers, then, depending on the type string, loads saved
 * answers, shows the result or shows the wrong rate. In "StuDoWork" mode each tap rescores one
 * sub-question and writes the local list to the database; in "reDone" and "Exercise" modes the
 * answer is judged only once every slot is filled, and "reDone" posts the result to the server
 * first. The canDo flag, the slot list and the two inherited homework lists are shared by all of
 * these steps.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.M9_InputBean;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连线题
 *
 */
public class QuesType9Holder extends QuesBaseHolder implements View.OnClickListener,OnViewPagerListioner{
	private String TAG = "QuesType9Holder";

	private Question question;
	private int position;
	/**
	 * Result of the last tap in StuDoWork mode: 1 when the tapped row is the one expected in the
	 * slot it filled, otherwise 0.
	 */
	private int IsRight;// 0错1对
	private ImageView voiceBtn;									//播放按钮
	private TextView title;											//问答题标题
	private PercentRelativeLayout relativeLayout_result;		//答案显示区域
	private ImageView item_homework_score_type4_succeed;		//答对/答错/
	private TextView item_homework_score_type4_score_text;		//获得分数
	/**
	 * Gates row taps; it becomes false once all slots are filled in reDone or Exercise mode, and
	 * becomes true again only when the reDone save is rejected or fails.
	 */
	private boolean canDo=true;								//判断是否可以继续操作
	/**
	 * Expected answer per slot: realAnswer[k] is the 1-based position of the row that belongs in
	 * slot k+1, built in createGridview.
	 */
	private String[] realAnswer;
	private ListView listView;
	private ContentAdapter contentAdapter;
	private InputAdapter inputAdapter;
	private GridView m9_gv_input;
	/**
	 * Value recorded for the last StuDoWork tap: the filled slot's number when correct, the tapped
	 * row's sort number when wrong.
	 */
	private String StuAnswer="";
	private List<Question> myList =new ArrayList<>();
	/**
	 * One bean per answer slot, in slot order; the bean whose type is "1" marks the slot that the
	 * next row tap fills.
	 */
	private List<M9_InputBean> inputList=null;
	private int questionCout;
	/**
	 * Mode string, such as "StuDoWork", "reDone", "Exercise", "StuDetails", "TeaDetail" or
	 * "hightWrongLook", that selects which setup and which tap handling apply.
	 */
	private String type ;
	private Activity mActivity;
	/**
	 * Optional; when set, Exercise mode sends it a Message after a fully filled answer has been
	 * judged.
	 */
	private Handler atyHandler;
	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}
	public QuesType9Holder(Context context, Question question, int position, int questionCout, String type,List<Question> myList,Activity mActivity,ViewGroup containerView) {
		super(context, question, position,mActivity);
		this.question = question;
		// Stored 1-based for display, so index 0 appears in the title as "1、title(1/5)" when there
		// are five questions.
		this.position = position + 1;
		this.questionCout=questionCout;
		this.type=type;
		this.myList=myList;
		this.mActivity=mActivity;
		// 载入"本身UI"
		initView(containerView);
		//设置开始做题的时间
		DateDiff.setStartTime();
	}

	/**
	 * 载入"本身UI"
	 *
	 * @param containerView
	 */
	private void initView(ViewGroup containerView) {
		// Both branches inflate the same layout without attaching it to the container; the second
		// attempt runs only if the first throws.
		try {
			setContainer(inflater.inflate(R.layout.s_item_holder9, containerView, false));
		} catch (Exception e) {
			setContainer(inflater.inflate( R.layout.s_item_holder9, containerView, false));
		}
		// 找到ItemView里面的对应控件
		title = (TextView) getContainer().findViewById(R.id.description_view);
		voiceBtn=(ImageView) getContainer().findViewById(R.id.imageButton_voice);
		setPlayVoice(voiceBtn);

		if(StringUtils.isEmpty(question.getMp3Url())){
			voiceBtn.setVisibility(View.GONE);
		}else{
			voiceBtn.setVisibility(View.VISIBLE);
		}
		relativeLayout_result=(PercentRelativeLayout)getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed=(ImageView)getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text=(TextView)getContainer().findViewById(R.id.item_homework_score_type4_score_text);


		// Clears every row's highlight so that no row starts selected; ContentAdapter draws rows
		// of type "0" in gray.
		for (int i = 0; i < myList.size(); i++) {
			myList.get(i).setType("0");
		}
		title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");

		listView=(ListView) getContainer().findViewById(R.id.m9_lv);
		m9_gv_input=(GridView)getContainer().findViewById(R.id.m9_gv_input);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) m9_gv_input.getLayoutParams();

		// The slot grid is sized from the screen width, one eighth of it per column and at most
		// seven columns; e.g. a 1080-pixel screen with 5 rows gives 135*5 = 675 pixels and 5
		// columns, while 10 rows still give 7 columns.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels;
		int size=myList.size()<=7?myList.size():7;
		params1.width=(mWidth/8)*size;
		m9_gv_input.setLayoutParams(params1);
		m9_gv_input.setNumColumns(size);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		contentAdapter=new ContentAdapter(context);
		listView.setAdapter(contentAdapter);
		contentAdapter.setList(myList);
		inputAdapter=new InputAdapter(context);
		m9_gv_input.setAdapter(inputAdapter);
		// Runs after both adapters exist because it calls inputAdapter.setList.
		createGridview();



	}

	private void createGridview(){
		inputList=new ArrayList<>();
		realAnswer=new String[myList.size()];
		for(int i=0;i<myList.size();i++){
			M9_InputBean inputBean=new M9_InputBean();
			inputBean.setName("");
			inputBean.setRealAnswer("");
			// Slot 1 starts as the active slot.
			if(i==0){
				inputBean.setType("1");
			}else{
				inputBean.setType("0");
			}
			inputList.add(inputBean);
		}
		// Each Test pairs one blank-answer number with the 1-based position of the row it belongs
		// to; a row with several blank answers adds several pairs.
		List<Test> list=new ArrayList<>();
		for(int j=0;j<myList.size();j++){

			for(int k=0;k<myList.get(j).getBlankAnswer().size();k++){
				Test test=new Test();
				test.setAnswer(Integer.parseInt(myList.get(j).getBlankAnswer().get(k).getAnswer()));
				test.setPosition(j+1);
				list.add(test);
			}
		}
		// Sorts by answer number, with ties broken by position compared as strings, so 10 sorts
		// before 2. Example: rows 1, 2 and 3 with answers "2", "1" and "3" give pairs (2,1),
		// (1,2), (3,3), which sort to (1,2), (2,1), (3,3), so realAnswer becomes ["2","1","3"].
		Collections.sort(list, new Comparator<Test>() {
			public int compare(Test o1, Test o2) {
				int key1 = o1.getAnswer();
				int key2 = o2.getAnswer();
				int i=key1-key2;
				if(i==0){
					String value1 = o1.getPosition()+"";
					String value2 = o2.getPosition()+"";
					i=value1.compareTo(value2);
				}
				return i;
			}
		});


		// realAnswer is sized to the row count, so the total number of blank answers must not
		// exceed the number of rows.
		for(int c=0;c<list.size();c++){
			realAnswer[c]=list.get(c).getPosition()+"";
		}
		// Each slot gets its expected row position and that row's question ID; the position is
		// 1-based, hence posion-1.
		for(int q=0;q<realAnswer.length;q++){
			inputList.get(q).setRealAnswer(realAnswer[q]+"");
			int posion = Integer.parseInt(realAnswer[q]+"");
			inputList.get(q).setId(myList.get(posion-1).getQuestionID());

		}

		// Saved answers are replayed into the slots, and the inherited upload and local homework
		// lists get one entry per sub-question in sub-question order; updateAdapter later indexes
		// both lists by row position minus one, so this order must hold.
		if ("StuDoWork".equals(type) || "StuDetails".equals(type)
		||"TeaDetail".equals(type)) {

			// The question counts as done unless some sub-question has no saved answer.
			question.setDone(true);

			for (int u = 0; u < inputList.size(); u++) {
				Question minQuestion = question.getSmallQuestions().get(u);
				String myAnswer = "";
				if(myList.get(u).getStuAnswer()!=null) {
					//判断是对是错
					if (myList.get(u).getStuAnswer().getIsRight() == 1) {
						for (int x = 0; x < myList.get(u).getBlankAnswer().size(); x++) {
							inputList.get(Integer.parseInt(myList.get(u).getBlankAnswer().get(x).getAnswer()) - 1).setName((u + 1) + "");
							myAnswer = (u + 1) + "";
						}
					} else {
						for (int x = 0; x < myList.get(u).getBlankAnswer().size(); x++) {
							inputList.get(Integer.parseInt(myList.get(u).getBlankAnswer().get(x).getAnswer()) - 1).setName(myList.get(u).getStuAnswer().getAnswer());
							myAnswer = myList.get(u).getStuAnswer().getAnswer();
						}
					}
					// minQuestion is taken from question.getSmallQuestions() at the same index as
					// myList, so the two lists are expected to line up.
					minQuestion.getStuAnswer().setAnswer(myAnswer);
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(minQuestion);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(minQuestion.getQuestionID(), minQuestion.getParentID(), myAnswer, minQuestion.getStuAnswer().getStuScore(), minQuestion.getStuAnswer().getSpendTime(), minQuestion.getStuAnswer().getIsRight(), minQuestion.getStuAnswer().getAnswerDate(), "0");
					localHomeworkBeanList.add(homeworkBean);
				}else{
					// A sub-question with no saved answer gets a null upload entry and a local
					// entry with zero score, time and correctness, stamped with the current time.
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(minQuestion);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(minQuestion.getQuestionID(), minQuestion.getParentID(), null, 0, 0, 0, DateDiff.getCurrentTime(), "0");
					localHomeworkBeanList.add(homeworkBean);
					question.setDone(false);
				}

			}
			inputAdapter.setList(inputList);
		}

		// Practice modes start with the result area hidden.
		if("reDone".equals(type) || "Exercise".equals(type)){
			relativeLayout_result.setVisibility(View.GONE);
			inputAdapter.setList(inputList);
		}

		// Only the first sub-question's wrong rate is shown.
		if ("hightWrongLook".equals(type)) {
			inputAdapter.setList(inputList);

			item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));

			relativeLayout_result.setVisibility(View.VISIBLE);
			StringBuffer sb=new StringBuffer();
			sb.append("<font color=red>错误率: </font>");
			sb.append("<font color=red>"+question.getSmallQuestions().get(0).getWrongRate()+"% </font>");
			item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
		}

		// The detail modes judge by the whole question's isRight; a missing student answer counts
		// as wrong.
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
			int isRight=0;
			if(question.getStuAnswer()!=null){
				if(question.getStuAnswer().getIsRight()==1){
					isRight=1;
				}
			}
			if(isRight==0){
				//答错了
				StringBuffer sb=new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				// Each expected number is drawn red when the slot's saved name differs from it and
				// green when it matches.
				for(int y=0;y<realAnswer.length;y++){
					if(!inputList.get(y).getName().equals(realAnswer[y]+"")){
						sb.append("<font color=#DD6147>"+realAnswer[y]+" </font>");
					}else{
						sb.append("<font color=#64A935>"+realAnswer[y]+" </font>");
					}
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			}else{
				item_homework_score_type4_score_text.setText("恭喜你,答对了~");
				item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
			}
			relativeLayout_result.setVisibility(View.VISIBLE);
			inputAdapter.setList(inputList);
		}

	}




	/**
	 * Reports the done flag, which createGridview sets in the saved-answer modes and each
	 * StuDoWork tap updates.
	 */
	@Override
	public boolean onResult() {
		return question.isDone()?true:false;
	}



	/**
	 * 更新适配器
	 *
	 * @param sort
	 */
	private void updateAdapter(int key,int sort)
	{


		// key is the tapped row's index and sort its sort number; the tapped row becomes the only
		// highlighted row.
		for(int i=0;i<myList.size();i++){
			if(i==key){
				myList.get(i).setType("1");
			}else{
				myList.get(i).setType("0");
			}
		}
		contentAdapter.setList(myList);


		int newSort = 0 ;
		String str="";
		// Fills the active slot with sort, keeps its 1-based number in newSort and its expected
		// row in str, then makes the next slot active, wrapping from last to first. Example: with
		// 3 slots and slot 3 active, tapping the row with sort 2 writes "2" into slot 3 and makes
		// slot 1 active. With no active slot, newSort stays 0 and str stays empty.
		for(int k=0;k<inputList.size();k++){
			if("1".equals(inputList.get(k).getType())){
				inputList.get(k).setName(sort+"");
				newSort = k + 1 ;
				str=inputList.get(k).getRealAnswer();
				inputList.get(k).setType("0");
				if(k+1==inputList.size()){
					inputList.get(0).setType("1");
				}else{
					inputList.get(k+1).setType("1");
				}
				break;
			}
		}

		if("StuDoWork".equals(type)){
			// Correct when the tapped sort number equals the expected row position as text, so the
			// check relies on a row's sort number matching its 1-based position.
			if(str.equals(sort+"")){
				IsRight = 1;
				StuAnswer=newSort+"";
			}else{
				IsRight = 0;
				StuAnswer=sort+"";
			}

			// Updates the entries of the row expected in the filled slot (str minus one); the loop
			// acts only when j reaches newSort-1 and then stops. A correct match scores 100
			// divided by the sub-question count in integer math, e.g. 33 each for 3 sub-questions;
			// the local spend time adds up the minutes, while the upload entry gets only the
			// minutes since the last tap.
			for(int j=0;j<inputList.size();j++) {
				UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(Integer.parseInt(str)-1);
				HomeworkBean localHomeworkBean = localHomeworkBeanList.get(Integer.parseInt(str)-1);
				if(j==newSort-1){
					if (IsRight == 1){
						uploadHomeworkBean.setUploadHomeworkBean(StuAnswer, 100/question.getMinQueCount(), DateDiff.getMinutes(), IsRight);
						localHomeworkBean.setHomeworkBean(StuAnswer,100/question.getMinQueCount(),Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),IsRight,"0");
					}else{
						uploadHomeworkBean.setUploadHomeworkBean(StuAnswer, 0, DateDiff.getMinutes(), IsRight);
						localHomeworkBean.setHomeworkBean(StuAnswer,0, Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),IsRight,"0");
					}
					break;
				}
			}

			// Restarts the timer so the next tap's minutes count from now; the whole local list is
			// written to the database after every tap.
			DateDiff.setStartTime();
			DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);

			inputAdapter.setList(inputList);
			// Done only when no slot is left empty.
			question.setDone(true);
			for(int m=0;m<myList.size();m++){
				if(StringUtils.isEmpty(inputList.get(m).getName())){
					question.setDone(false);
					break;
				}
			}
		}
		// Practice modes judge only once every slot is filled; the first empty slot stops the
		// check.
		if("reDone".equals(type) || "Exercise".equals(type)){
			inputAdapter.setList(inputList);
			//判断是否返回答案
			ArrayList<String> tempList=new ArrayList<>();
			boolean finish = false;
			for(int q=0;q< inputList.size();q++){
				if(StringUtils.isEmpty(inputList.get(q).getName())){
					finish = false;
					break;
				}else{
					finish = true;
					tempList.add(inputList.get(q).getName());
				}
			}
			if(finish){
				// Blocks further row taps; in reDone mode submitReDone re-enables them only if the
				// save is rejected or fails.
				canDo=false;
				relativeLayout_result.setVisibility(View.VISIBLE);
				if(tempList.size()==realAnswer.length){
					canDo=false;
					// Compares slot by slot; the first mismatch ends the method, and the
					// all-correct branch is reached only at the last index.
					for(int i=0;i<realAnswer.length;i++){
						if(!realAnswer[i].equals(tempList.get(i))){

							// reDone leaves the wrong-answer display to submitReDone, which shows
							// it only after the server accepts the save.
							if(type.equals("reDone")){
								submitReDone("0");
								return;
							}
							if(type.equals("Exercise")){
								StringBuffer sb=new StringBuffer();
								sb.append("<font color=#DD6147>正确答案: </font>");
								for(int y=0;y<inputList.size();y++){
									if(!inputList.get(y).getName().equals(inputList.get(y).getRealAnswer())){
										sb.append("<font color=#DD6147>"+inputList.get(y).getRealAnswer()+" </font>");
									}else{
										sb.append("<font color=#64A935>"+inputList.get(y).getRealAnswer()+" </font>");
									}
								}
								item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
								item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

								/** 刷新单个题目错误率 **/
								if(!MyApplication.getInstance().isErrTask()&&atyHandler!=null){
									Message message=new Message();
									message.what=17895733;
									if(question!=null){
										message.obj=question;
									}
									atyHandler.sendMessage(message);
								}
								return;
							}
							return;
						}else{
							if(i==realAnswer.length-1){
								if(type.equals("reDone")){
									submitReDone("1");
									return;
								}
								if(type.equals("Exercise")){
									item_homework_score_type4_score_text.setText("恭喜你,答对了~");
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
									// 错题任务中答对时通知页面
									if(MyApplication.getInstance().isErrTask()&&MyApplication.getInstance().isClear()
									&&atyHandler!=null){
										Message message=new Message();
										message.what=17895734;
										if(question!=null){
											message.obj=question.getQuestionID();
										}
										atyHandler.sendMessage(message);
									}
									return;
								}
							}
						}
					}
				}
			}
		}
	}



	/**
	 * 更新适配器
	 *
	 * @param sort
	 */
	private void updateInputAdapter(int sort)
	{
		// Makes the tapped slot the only active one, so the next row tap fills it and overwrites
		// any name already there.
		for(int i=0;i<inputList.size();i++){
			if(i==sort){
				inputList.get(i).setType("1");
			}else{
				inputList.get(i).setType("0");
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * 重做保存/
	 * @param isRight  0错;1对
	 */
	private void submitReDone(final String isRight){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
			jsonObject.put("QuestionID", question.getQuestionID());
			jsonObject.put("IsRight", isRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body is the JSON text, encoded as UTF-8 and sent as application/json.
		RequestParams params = new RequestParams();
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			params.setContentType("application/json");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/** 发送错题 **/
		MyHttpUtils.getInstence(context).send(
				HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("保存答案success=========" + responseInfo.result);

						try {
							JSONObject obj=new JSONObject(responseInfo.result);
							String success=obj.optString("Success");
							// Only a Success value of "true" shows the result; any other value
							// re-enables taps and hides the result so the student can answer
							// again.
							if("true".equals(success)){
								if("1".equals(isRight)){
									item_homework_score_type4_score_text.setText("恭喜你,答对了~");
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
								}else{
									StringBuffer sb=new StringBuffer();
									sb.append("<font color=#DD6147>正确答案: </font>");
									for(int y=0;y<inputList.size();y++){
										if(!inputList.get(y).getName().equals(inputList.get(y).getRealAnswer())){
											sb.append("<font color=#DD6147>"+inputList.get(y).getRealAnswer()+" </font>");
										}else{
											sb.append("<font color=#64A935>"+inputList.get(y).getRealAnswer()+" </font>");
										}
									}
									item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
								}
								relativeLayout_result.setVisibility(View.VISIBLE);
							}else{
								canDo=true;
								relativeLayout_result.setVisibility(View.GONE);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						//设置开始做题的时间
						DateDiff.setStartTime();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.i("保存答案fail=========" + msg);
						// Let the student tap again so the save can be retried.
						canDo=true;
						relativeLayout_result.setVisibility(View.GONE);
					}
				});
	}



	/**
	 * Pairs one blank-answer number with the 1-based position of its row; used only to sort rows
	 * into slot order in createGridview.
	 */
	class Test{
		private int answer;
		private int position;

		public int getAnswer() {
			return answer;
		}

		public void setAnswer(int answer) {
			this.answer = answer;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Draws the sub-question rows with their sort number and content, in gray for type "0" and
	 * with the pressed background and orange text otherwise.
	 */
	class ContentAdapter extends ListItemAdapter<Question> {

		public ContentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder=null;

			if(convertView==null){
				holder=new Holder();
				convertView=View.inflate(context, R.layout.s_m9_content_item, null);
				holder.m9_tv_sort=(TextView)convertView.findViewById(R.id.m9_tv_sort);
				holder.m9_tv_content=(TextView)convertView.findViewById(R.id.m9_tv_content);
				holder.m9_ll=(LinearLayout)convertView.findViewById(R.id.m9_ll);
				holder.m9_sort_ll=(LinearLayout)convertView.findViewById(R.id.m9_sort_ll);

				convertView.setTag(holder);

			}else{
				holder=(Holder)convertView.getTag();
			}

			final Question bean=myList.get(position);
			StringUtils.setTextSHPYFace(holder.m9_tv_content,bean.getQuestionContent(),question.getQuestionModel(),context);

			holder.m9_tv_sort.setText(bean.getSort() + "");

			if ("0".equals(bean.getType())) {
				holder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_bg);
				holder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
				holder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));

			}else {
				holder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_press_bg);
				holder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_white));
				holder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));

			}

			// Taps do nothing in the read-only modes, while canDo is false, or while
			// DateDiff.getMinutes() is not above zero.
			holder.m9_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)
					 && !"hightWrongLook".equals(type)) {
						if (canDo && DateDiff.getMinutes() > 0) {
							updateAdapter(position,bean.getSort());
						}

					}
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		class Holder {

			private LinearLayout m9_sort_ll;
			private TextView m9_tv_sort;
			private TextView m9_tv_content;
			private LinearLayout m9_ll;

		}
	}

	/**
	 * Draws the answer slots; myList here is the adapter's own list of M9_InputBean slot beans,
	 * filled through setList, not the outer sub-question list.
	 */
	class InputAdapter extends ListItemAdapter<M9_InputBean> {

		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder=null;

			if(convertView==null){
				holder=new Holder();
				convertView=View.inflate(context, R.layout.s_m9_input_item, null);
				holder.m9_input_tv=(TextView)convertView.findViewById(R.id.m9_input_tv);
				holder.m9_input_ll=(LinearLayout)convertView.findViewById(R.id.m9_input_ll);
				convertView.setTag(holder);

			}else{
				holder=(Holder)convertView.getTag();
			}

			final  M9_InputBean bean=myList.get(position);
			holder.m9_input_tv.setText(bean.getName());

			// Each of the two types sets its own stroke, so a recycled view showing a type "0" or
			// "1" slot does not keep the previous slot's background.
			if("1".equals(bean.getType())){
				holder.m9_input_ll.setBackgroundResource(R.drawable.s_orange_stoke);
			}

			if(bean.getType().equals("0")){
				holder.m9_input_ll.setBackgroundResource(R.drawable.s_blue_stoke);
			}
			holder.m9_input_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Slot taps do nothing in the read-only modes; the condition guards only the
					// next statement.
					if(!"StuDetails".equals(type)&&
							!"TeaDetail".equals(type)&&
							!"hightWrongLook".equals(type))
					updateInputAdapter(position);
				}
			});
			return convertView;
		}

		/**
		 * Caches the slot's views in the view tag so recycled cells skip findViewById.
		 */
		class Holder {

			private LinearLayout m9_input_ll;
			private TextView m9_input_tv;

		}
	}




}
