/*
 * Builds and drives a matching question in which numbered images (group A, gvImage) are placed
 * into a row of numbered slots (group B, gvInput): the student taps a slot to make it active and
 * then taps an image. The constructor calls initView, which lays out the views and calls
 * createGridview to work out the expected image for each slot and to restore or display earlier
 * answers, depending on the mode string in type. Image taps go through updateAdapter, which writes
 * the image's sort number into the active slot and moves the active marker on. It then records,
 * submits or grades the answer for the current mode. Both adapters and the grading share
 * inputList, realAnswer and canDo, and DateDiff's start time is reset after each recorded answer
 * so the next one is timed from then.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.M8_InputBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拖拽题
 */

public class QuesType8Holder extends QuesBaseHolder implements OnClickListener,
		OnViewPagerListioner {

	/**
	 * Gate for image taps. It is set false once reDone or Exercise grading starts, and
	 * submitReDone sets it back to true when the save does not succeed.
	 */
	private boolean canDo = true;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GridView gvInput;// B组
	private GridView gvImage;// A组
	private Activity mActivity;
	/**
	 * Stored 1-based, because the constructor adds one to the index it receives.
	 */
	private int position;// 当前是第几个小题
	private int questionCout;// 题目总数
	/**
	 * Outcome of the latest tap in StuDoWork: 1 on a match, 0 otherwise. StuAnswer holds the slot
	 * number on a match and the chosen image's sort number on a miss.
	 */
	private int IsRight;// 是否正确
	private String StuAnswer = "";
	private String type;
	private ImageAdapter imageAdapter;
	private TextView title;
	private TextView description_content;
	private PercentLinearLayout description_layout_img;
	private ImageView voiceBtn;
	/**
	 * Indexed by slot: realAnswer[i] is the 1-based position in myList of the small question whose
	 * blank answer names slot i+1, filled in createGridview.
	 */
	private String[] realAnswer;// 正确答案
	private InputAdapter inputAdapter;
	private List<Question> myList = new ArrayList<>();// 小题
	/**
	 * One entry per small question, so the same count as myList. Type "1" marks the slot the next
	 * image tap fills, and name holds what was placed there.
	 */
	private List<M8_InputBean> inputList = null;
	private TextView item_homework_score_type4_score_text;
	private ImageView item_homework_score_type4_succeed;
	private PercentRelativeLayout relativeLayout_result;
	private Question question;
	/**
	 * Optional; while it is null, Exercise grading sends nothing to the activity.
	 */
	private Handler atyHandler;

	public void setAtyHandler(Handler atyHandler) {
		this.atyHandler = atyHandler;
	}
	/**
	 * The fields are stored before initView because initView and createGridview read type, myList,
	 * question and mActivity. The timer starts only after the view is built.
	 */
	public QuesType8Holder(Context context, Question question, int position,
			int questionCout, String type, List<Question> myList,
			Activity activity, ViewGroup parent) {
		super(context, question, position, activity);
		this.question = question;
		this.position = position + 1;
		this.questionCout = questionCout;
		this.type = type;
		this.myList = myList;
		this.mActivity = activity;
		initView(parent);
		// 开始做记时任务
		DateDiff.setStartTime();
	}
	/**
	 * The annotation covers removeRule, which exists from API 17; the SDK_INT check below keeps
	 * older devices from calling it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initView(ViewGroup parent) {
		// If the first inflate throws, it is tried once more; an exception from the second call
		// leaves the constructor.
		try {
			setContainer(inflater.inflate(R.layout.s_item_holder8, parent, false));
		}catch (Exception e){
			setContainer(inflater.inflate(R.layout.s_item_holder8, parent, false));
		}
		// Stub, empty-URI and failure cases all show the same default drawable, and images are
		// cached in memory and on disc.
		imageLoader = MyApplication.initImageLoaderNew(context,1);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.s_defult)
		.showImageForEmptyUri(R.drawable.s_defult)
		.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
		.cacheOnDisc(true).build();
		title = (TextView) getContainer().findViewById(R.id.description_view);
		voiceBtn = (ImageView) getContainer().findViewById(
				R.id.imageButton_voice);
		// Without an audio URL the voice button is hidden, and the description block drops its
		// RIGHT_OF rule and spans the full width, taking the button's space.
		if (StringUtils.isEmpty(question.getMp3Url())) {
			voiceBtn.setVisibility(View.GONE);
			description_layout_img = (PercentLinearLayout) getContainer().findViewById(
					R.id.description_layout_img);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) description_layout_img.getLayoutParams();
			if (Build.VERSION.SDK_INT >= 17){
				params.removeRule(RelativeLayout.RIGHT_OF);
			}
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			description_layout_img.setLayoutParams(params);
		}else{
			voiceBtn.setVisibility(View.VISIBLE);
		}
		description_content = (TextView) getContainer().findViewById(
				R.id.description_content);
		description_content.setVisibility(View.VISIBLE);
		StringUtils.setTextSHPYFace(description_content, question.getQuestionContent(), 
				question.getQuestionModel(), context);
		description_content.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(
				R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) getContainer().findViewById(
				R.id.item_homework_score_type4_score_text);
		gvImage = (GridView) getContainer().findViewById(R.id.m8_gv_image);
		gvInput = (GridView) getContainer().findViewById(R.id.m8_gv_input);
		gvImage.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gvInput.setOverScrollMode(View.OVER_SCROLL_NEVER);
		imageAdapter = new ImageAdapter(context);
		gvImage.setAdapter(imageAdapter);
		inputAdapter = new InputAdapter(context);
		gvInput.setAdapter(inputAdapter);
		// Clears every image's highlight so no image starts selected.
		for(int i = 0; i < myList.size(); i++){
			myList.get(i).setType("0");
		}
		// The slot row gets one eighth of the screen width per column, capped at six columns. For
		// example, a 1080 px screen with 4 small questions gives 135 × 4 = 540 px and 4 columns;
		// with 9 questions it gives 810 px and 6 columns.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gvInput.getLayoutParams();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int contentLength = myList.size();
		int mWidth = displayMetrics.widthPixels;
		contentLength = contentLength > 6 ? 6 : contentLength;
		layoutParams.width = ((mWidth / 8) * contentLength) ;
		gvInput.setLayoutParams(layoutParams);
		gvInput.setNumColumns(contentLength);
		// Must run after both adapters are set, since it feeds inputAdapter and shows or hides the
		// result area.
		createGridview();
		// With position 3 and questionCout 10 the title reads "3、<title>(3/10)".
		title.setText(position + "、" + question.getQuestionTitle() + "("
				+ position + "/" + questionCout + ")");
		imageAdapter.setList(myList);
		setPlayVoice(voiceBtn);
	}

	/**
	 * Builds inputList and realAnswer from the small questions, then fills the slots and the
	 * result area according to the mode.
	 */
	private void createGridview() {
		inputList = new ArrayList<M8_InputBean>();
		realAnswer = new String[myList.size()];
		for (int i = 0; i < myList.size(); i++) {
			M8_InputBean bean = new M8_InputBean();
			bean.setName("");
			bean.setRealAnswer("");
			bean.setId(myList.get(i).getQuestionID());
			// When this mode check matches, no slot starts active; otherwise slot 0 is the first
			// target for an image tap.
			if("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".endsWith(type)){
				bean.setType("0");
			}else{
			if (i == 0) {
				bean.setType("1");
			} else {
				bean.setType("0");
			}
			}
			inputList.add(bean);
		}
		// Each blank answer of each small question becomes one Test, pairing the slot number it
		// names with that question's 1-based position.
		List<Test> list = new ArrayList<QuesType8Holder.Test>();
		for (int i = 0; i < myList.size(); i++) {
			for(int j = 0; j < myList.get(i).getBlankAnswer().size(); j++){
				Test test = new Test();
				test.setAnswer(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer()));
				test.setPosition(i+1);
				list.add(test);
			}
		}
		// Sorts by slot number and breaks ties by comparing positions as strings, so position 10
		// would come before 2.
		Collections.sort(list, new Comparator<QuesType8Holder.Test>() {
			@Override
			public int compare(Test o1, Test o2) {
				int index = o1.getAnswer() - o2.getAnswer();
				if( 0 == index){
					index = (o1.getPosition() + "").compareTo(o2.getPosition()+"");
				}
				return index;
			}
		});
		// Example: blank answers "2", "3" and "1" for questions 1 to 3 give the pairs (2,1), (3,2)
		// and (1,3). These sort to (1,3), (2,1), (3,2), so realAnswer is {"3","1","2"} and slot 1
		// expects image 3.
		for(int i = 0;i < list.size(); i++){
			realAnswer[i] = list.get(i).getPosition() + "";
		}
		// Each slot gets its expected answer and the ID of the small question that belongs in it,
		// so slot IDs follow realAnswer rather than myList order.
		for(int i = 0; i < inputList.size(); i++){
			if(i < realAnswer.length){
				inputList.get(i).setRealAnswer(realAnswer[i]+"");
				
				int posion = Integer.parseInt(realAnswer[i]+"");
				inputList.get(i).setId(myList.get( posion - 1).getQuestionID());
			}
		}
		// StuDoWork restores saved answers and adds one upload bean and one local bean per small
		// question, in myList order. updateAdapter later reads these lists at index realAnswer
		// minus one.
		if ("StuDoWork".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			// Assumed done here, and cleared below as soon as any small question has no saved
			// answer.
			question.setDone(true);
			for (int i = 0; i < inputList.size(); i++) {
				Question minQuestion = question.getSmallQuestions().get(i);
				if (myList.get(i).getStuAnswer() != null) {
					String myRealAswer = "";
					// A correct saved answer puts the question's own 1-based position into the
					// slot its blank answer names.
					if (myList.get(i).getStuAnswer().getIsRight() == 1) {
						for(int j =0;j<myList.get(i).getBlankAnswer().size();j++){
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer())-1).setName(myList.get(i).getStuAnswer().getAnswer());
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer())-1).setName(i + 1 + "");
							myRealAswer = i+1 + "";
						}
					}else{
						// A wrong saved answer is shown in that slot exactly as stored.
						for(int j =0;j<myList.get(i).getBlankAnswer().size();j++){
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer())-1).setName(myList.get(i).getStuAnswer().getAnswer());
							myRealAswer = myList.get(i).getStuAnswer().getAnswer();
						}
					}
					// myRealAswer is what is written back and stored locally: the position when
					// the answer is correct, the stored text when it is not.
					minQuestion.getStuAnswer().setAnswer(myRealAswer);
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
							.getNoNullUploadHomeworkBean(minQuestion);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(
							minQuestion.getQuestionID(),
							minQuestion.getParentID(), myRealAswer,
							minQuestion.getStuAnswer().getStuScore(),
							minQuestion.getStuAnswer().getSpendTime(),
							  minQuestion.getStuAnswer()
									.getIsRight(), minQuestion.getStuAnswer() 
									.getAnswerDate(),"0");
					localHomeworkBeanList.add(homeworkBean);
				} else {
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
							.getNullUploadHomeworkBean(minQuestion);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkBean homeworkBean = new HomeworkBean(
							minQuestion.getQuestionID(),
							minQuestion.getParentID(), null,
							0, 0, 0,
							 DateDiff
									.getCurrentTime(),"0");
					localHomeworkBeanList.add(homeworkBean);
					question.setDone(false);
				}
			}
			inputAdapter.setList(inputList);
		} 
		// reDone and Exercise start with empty slots and the result area hidden; grading happens
		// in updateAdapter.
		if("reDone".equals(type) || "Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			inputAdapter.setList(inputList);
		}
		// The detail modes fill the slots from saved answers the same way StuDoWork does, then
		// always show the result area.
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
			for (int i = 0; i < inputList.size(); i++) {
				if (myList.get(i).getStuAnswer() != null) {
					MyLog.i("answer============" + myList.get(i).getStuAnswer());
					if (myList.get(i).getStuAnswer().getIsRight() == 1) {
						for(int j =0;j<myList.get(i).getBlankAnswer().size();j++){
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer())-1).setName(i + 1 + "");
						}
					}else{
						for(int j =0;j<myList.get(i).getBlankAnswer().size();j++){
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer())-1).setName(myList.get(i).getStuAnswer().getAnswer());
						}
					}
				}
			}
			if (question.getStuAnswer() != null) {
				// Each expected answer is green when its slot holds it and red otherwise. For
				// example, realAnswer {"3","1","2"} with slots "3","2","1" shows 3 in green and 1
				// and 2 in red.
				if (question.getStuAnswer().getIsRight() == 0) {
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=#DD6147>正确答案: </font>");
					for (int i = 0; i < inputList.size(); i++) {
						if(!inputList.get(i).getName().equals(realAnswer[i]+"")){
							sb.append("<font color=#DD6147>" + realAnswer[i]
									+ " </font>");
						}else{
							sb.append("<font color=#64A935>" + realAnswer[i]
									+ " </font>");
						}
					}
					item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
					item_homework_score_type4_succeed
							.setBackgroundResource(R.drawable.exercise_result_cry);
				} else {
					item_homework_score_type4_score_text
							.setText("恭喜你,答对了~");
					item_homework_score_type4_score_text.setTextColor(context
							.getResources().getColor(R.color.s_green_64a935));
					item_homework_score_type4_succeed
							.setBackgroundResource(R.drawable.exercise_result_smile);
				}
			}else{
				// With no answer on the parent question, the correct-answer list and the sad icon
				// are shown.
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				for (int i = 0; i < inputList.size(); i++) {
					if(!inputList.get(i).getName().equals(realAnswer[i]+"")){
						sb.append("<font color=#DD6147>" + realAnswer[i]
								+ " </font>");
					}else{
						sb.append("<font color=#64A935>" + realAnswer[i]
								+ " </font>");
					}
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
				item_homework_score_type4_succeed
						.setBackgroundResource(R.drawable.exercise_result_cry);
			}
			relativeLayout_result.setVisibility(View.VISIBLE);
			inputAdapter.setList(inputList);
		}
		
		// Repeats the six-column cap already applied in initView.
		if(myList.size() < 7){
			gvInput.setNumColumns(myList.size());
		}else{
			gvInput.setNumColumns(6);
		}
	}

	/**
	 * Draws the group A images with their sort numbers; a tap on an image fills the active slot
	 * through updateAdapter.
	 */
	class ImageAdapter extends ListItemAdapter<Question> {
		public ImageAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.s_m8_gv_image_item, null);
				holder.m8_tv = (TextView) convertView
						.findViewById(R.id.m8_tv_sort);
				holder.m8_image = (RoundImageView) convertView
						.findViewById(R.id.img_pho);
				holder.m8_l1=(PercentLinearLayout) convertView.findViewById(R.id.m8_l1);
				holder.m8_alpha=(LinearLayout) convertView.findViewById(R.id.m8_alpha);
				// Alpha 100 out of 255 leaves the overlay partly transparent.
				holder.m8_alpha.getBackground().setAlpha(100);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Question bean = myList.get(position);
			setImagePath(mQuestion.getUnitID(), bean.getImgUrl(), imageLoader, options,
					holder.m8_image);
			if (!StringUtils.isEmpty(bean.getSort() + "")) {
				holder.m8_tv.setText(bean.getSort() + "");
			}
			
			holder.m8_l1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Detail modes ignore image taps. Otherwise the grid scrolls two items past
					// the tapped one, and the slot is filled only while canDo holds and DateDiff
					// reports a positive elapsed value.
					if(!"StuDetails".equals(type) && !"TeaDetail".equals(type)){
					gvImage.smoothScrollToPosition(position + 2);
					if(canDo && DateDiff.getMinutes() > 0){
						updateAdapter(position,bean.getSort());
					}
				}
			}
		});
			return convertView;
	}

		class Holder {
			public RoundImageView m8_image;
			private TextView m8_tv;
			private LinearLayout m8_alpha;
			private PercentLinearLayout m8_l1;
		}
	}

	/**
	 * 更新图片的状态,拖拽样式
	 */
	private void updateAdapter(int position,int sort) {
		// Highlights only the tapped image.
		for (int i = 0; i < myList.size(); i++) {
			if(i == position){
				myList.get(i).setType("1");
			}else{
				myList.get(i).setType("0");	
			}
		}
		
		String currentrealAnswer = "";
		int inputSort = 0;
		// Finds the active slot, writes the sort number into it, and passes the active mark to the
		// next slot, wrapping from the last slot to the first. With 4 slots, filling slot 4 makes
		// slot 1 active. If no slot is active, nothing is written and currentrealAnswer stays
		// empty.
		for (int i = 0; i < inputList.size(); i++) {
			if("1".equals(inputList.get(i).getType())){
				inputList.get(i).setName(sort+"");
				inputSort = i+1;
				currentrealAnswer = inputList.get(i).getRealAnswer();
				inputList.get(i).setType("0");
				if(i+1 == inputList.size()){
					inputList.get(0).setType("1");
				}else{
					inputList.get(i+1).setType("1");	
				}
				break;
			}
		}
		// Example: if active slot 2 expects "1" and image 1 is tapped, IsRight is 1 and StuAnswer
		// is "2"; tapping image 3 instead gives IsRight 0 and StuAnswer "3".
		if ("StuDoWork".equals(type)) {
			if (currentrealAnswer.equals(sort + "")) {
				IsRight = 1;
				StuAnswer = (inputSort + "");
			} else {
				IsRight =  0;
				StuAnswer = (sort + "");
			}
			
			// The beans are looked up by the expected question's position, which matches the
			// myList order in which createGridview added them.
			UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans
					.get(Integer.parseInt(currentrealAnswer) - 1);
			HomeworkBean localHomeworkBean = localHomeworkBeanList
					.get(Integer.parseInt(currentrealAnswer) - 1);
			// Only the active slot's index matches, so the beans are updated once per tap.
			for (int i = 0; i < inputList.size(); i++) {
				if(i == inputSort - 1){
					if (1 == IsRight) {
						// A correct answer scores the integer 100 / getMinQueCount(), for example
						// 33 when there are three. The upload bean gets only the minutes since the
						// last start, while the local bean adds them to its stored total.
						uploadHomeworkBean.setUploadHomeworkBean(StuAnswer,
								100 / question.getMinQueCount(), DateDiff.getMinutes(),
								IsRight);
						localHomeworkBean.setHomeworkBean(StuAnswer, 100 / question.getMinQueCount(),
								Float.parseFloat(localHomeworkBean
										.getSpendTime())
										+ DateDiff.getMinutes(), IsRight,"0");
					} else {
						uploadHomeworkBean.setUploadHomeworkBean(StuAnswer, 0,
								DateDiff.getMinutes(),IsRight);
						localHomeworkBean.setHomeworkBean(StuAnswer, 0,
								Float.parseFloat(localHomeworkBean
										.getSpendTime())
										+ DateDiff.getMinutes(),IsRight,"0");
					}
					break;
				}
			}
			// The timer restarts so the next answer is timed from now, and then the whole local
			// list is written to the database.
			DateDiff.setStartTime();
			DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
			inputAdapter.setList(inputList);
			int isFinish = 0;
			// The question counts as done only when no slot is empty; this path never sets it back
			// to false.
			for (int i = 0; i < inputList.size(); i++) {
				if (StringUtils.isEmpty(inputList.get(i).getName())) {
					isFinish = 1;
					break;
				}
			}
			if (isFinish == 0) {
				question.setDone(true);
			}
			MyLog.i("StuAnswer============="+StuAnswer);
		}
		if("reDone".equals(type)){
			inputAdapter.setList(inputList);
			// Collects the filled slot names in slot order.
			ArrayList<String> tempList = new ArrayList<String>();
			for(int i = 0; i < inputList.size(); i++){
				if(!StringUtils.isEmpty(inputList.get(i).getName())){
					tempList.add(inputList.get(i).getName());
				}
			}
			// Grading happens only when every slot is filled, so tempList is in slot order.
			// Setting canDo to false blocks further taps until the holder is rebuilt or the save
			// fails on the network.
			if(tempList.size() ==  realAnswer.length){
				canDo = false;
				// The first mismatch submits "0" and stops; reaching the last index without a
				// mismatch submits "1".
				for(int i = 0; i < realAnswer.length; i++ ){
					if(!realAnswer[i].equals(tempList.get(i))){
						submitReDone("0");
						break;
					}
					if( i == realAnswer.length - 1){
						submitReDone("1");
					}
				}
			}
		}
		// Exercise grades on the device once every slot is filled, comparing each slot's name with
		// its own realAnswer.
		if("Exercise".equals(type)){
			inputAdapter.setList(inputList);
			// The check passes once every slot has a name, whatever its length.
			int filledCount = 0;
			for (int i = 0; i < inputList.size(); i++) {
				if (!StringUtils.isEmpty(inputList.get(i).getName())) {
					filledCount++;
				}
			}
			if(filledCount == inputList.size()){
				canDo = false;
				boolean allMatch = true;
				for (int i = 0; i < inputList.size(); i++) {
					if (!inputList.get(i).getName().equals(inputList.get(i).getRealAnswer())) {
						allMatch = false;
					}
				}
			if(allMatch){
				item_homework_score_type4_score_text
				.setText("恭喜你,答对了~");
				item_homework_score_type4_score_text.setTextColor(context
						.getResources().getColor(R.color.s_green_64a935));
				item_homework_score_type4_succeed
				.setBackgroundResource(R.drawable.exercise_result_smile);
				// On a full match, the question ID goes to the activity only when both application
				// flags are set and a handler exists. On a miss, the whole question is sent when
				// the isErrTask flag is off.
				if(MyApplication.getInstance().isErrTask()&&MyApplication.getInstance().isClear()
						&&atyHandler!=null){
					Message message = new Message();
					message.what = 17895734;
					if(question!=null)
						message.obj= question.getQuestionID();
					atyHandler.sendMessage(message);
				}
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				for (int i = 0; i < inputList.size(); i++) {
					// The correct answer is read per slot.
					if(!inputList.get(i).getName().equals(inputList.get(i).getRealAnswer())){
						sb.append("<font color=#DD6147>" + inputList.get(i).getRealAnswer()
								+ " </font>");
					}else{
						sb.append("<font color=#64A935>" + inputList.get(i).getRealAnswer()
								+ " </font>");
					}
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
				item_homework_score_type4_succeed
						.setBackgroundResource(R.drawable.exercise_result_cry);
				if(!MyApplication.getInstance().isErrTask()&&atyHandler!=null){//错题
					Message message = new Message();
					message.what = 17895733;
					if(question!=null)
						message.obj= question;
					atyHandler.sendMessage(message);
				}
			}
			relativeLayout_result.setVisibility(View.VISIBLE);
			}
		}
		if("TeaDetail".equals(type)){
			
		}
	}

	/**
	 * Draws the slot row with an orange stroke for the active slot and a blue one for the rest.
	 * Tapping a slot makes it active, except in the modes the click check excludes.
	 */
	class InputAdapter extends ListItemAdapter<M8_InputBean> {
		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.s_m8_input_item, null);
				holder.m8_input_tv = (TextView) convertView
						.findViewById(R.id.m8_input_tv);
				holder.m8_input_ll = (PercentLinearLayout) convertView.findViewById(R.id.m8_input_ll);
				holder.m8_ll= (PercentLinearLayout) convertView.findViewById(R.id.m8_ll);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Here myList is the adapter's own M8_InputBean list, not the holder's list of
			// questions.
			M8_InputBean bean = myList.get(position);
			holder.m8_input_tv.setText(bean.getName());
			// A type other than "1" or "0" keeps whatever background the recycled view already
			// had.
			if("1".equals(bean.getType())){
				holder.m8_input_ll.setBackgroundResource(R.drawable.s_orange_stoke);
			}
			if(bean.getType().equals("0")){
				holder.m8_input_ll.setBackgroundResource(R.drawable.s_blue_stoke);
			}
			holder.m8_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)){
					updateInputAdapter(position);
				}
			}
		});
			return convertView;
	}

		class Holder {
			private TextView m8_input_tv;
			private PercentLinearLayout m8_input_ll;
			private PercentLinearLayout m8_ll;
		}
	}

	/**
	 * 更新输入框的状态
	 */
	private void updateInputAdapter(int position) {
			// Keeps exactly one slot active: all are cleared, then the tapped one is set.
			for (int i = 0; i < inputList.size(); i++) {
				inputList.get(i).setType("0");
			}
			inputList.get(position).setType("1");

		inputAdapter.setList(inputList);
	}

	@Override
	public boolean onResult() {
		boolean accomplish = true;
		if (!question.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}

	/**
	 * 提交复做结果
	 */
	private void submitReDone(final String isRight){
		// The body carries the task, student and question IDs and the result as the string "0" or
		// "1".
		JSONObject json = new JSONObject();
		try {	
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight",isRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSON or encoding error is only printed, and the request is still sent, possibly
		// without a body.
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(json.toString(),
					"UTF-8");
			params.setContentType("application/json");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Posts to Config.NEWSaveStuWrongQue; the callbacks update the result area and canDo on
		// the main flow.
		MyHttpUtils.getInstence(context).send(
				HttpRequest.HttpMethod.POST,
				Config.NEWSaveStuWrongQue,
				params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("保存答案success========="+responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String success = json.optString("Success");
							// The result is shown only when the server replies with Success
							// "true". Any other reply, like a request that fails on the network,
							// lets the student tap again, and the result stays hidden.
							if("true".equals(success)){
								if("1".equals(isRight)){
									item_homework_score_type4_score_text
									.setText("恭喜你,答对了~");
									item_homework_score_type4_score_text.setTextColor(context
											.getResources().getColor(R.color.s_green_64a935));
									item_homework_score_type4_succeed
									.setBackgroundResource(R.drawable.exercise_result_smile);
								}else{
									StringBuffer sb = new StringBuffer();
									sb.append("<font color=#DD6147>正确答案: </font>");
									for (int i = 0; i < inputList.size(); i++) {
										if(!inputList.get(i).getName().equals(realAnswer[i]+"")){
											sb.append("<font color=#DD6147>" + realAnswer[i]
													+ " </font>");
										}else{
											sb.append("<font color=#64A935>" + realAnswer[i]
													+ " </font>");
										}
									}
									item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
									item_homework_score_type4_succeed
											.setBackgroundResource(R.drawable.exercise_result_cry);
								}
								relativeLayout_result.setVisibility(View.VISIBLE);
							}else{
								canDo = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The timer restarts after any success reply, whether or not it parses; it
						// does not restart on failure.
						DateDiff.setStartTime();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						MyLog.i("保存答案fail========="+s);
						// A network failure only re-enables taps and shows nothing.
						canDo = true;
					}
				});
	}
	
	/**
	 * Pairs a slot number from a blank answer with the 1-based position of its small question; it
	 * is used only for sorting in createGridview.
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
}
