/*
 * Renders one numeric-keyboard question and records the answer typed into it. getQuestionType
 * reads the question's second content and picks one of three layouts: a free answer line, a
 * fraction, or a mixed number. It splits that layout into fixed text and blanks. logic then fills
 * the title, image and any stored answer, loads the correct answers and sets up the screen for the
 * current mode string. Key presses go to whichever field is tagged "1", after which the answer is
 * rechecked and, in StuDoWork mode, saved. sure() shows the verdict, and onClick moves the active
 * field and its blinking cursor.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.MathKeyBoardAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * <描述功能>S23题型提示，数字输入 </br>
 * 页面的下半部分是数字键盘，用来录入答案，与答案数量无关
 *
 */
public class QueTypeS23Holder extends QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener {
	private String TAG = QueTypeS23Holder.class.getSimpleName();

	/**
	 * The constructor assigns the same Question object to both fields, so setFinish through
	 * smallQuestion is what onResult later reads.
	 */
	private  Question question;
	private  Question smallQuestion;
	
	/**计数器**/
	private int	position;
	/**问题总数量**/
	private int	 questionCout;
	
	/** 值**/
	private  String sonString,monString,integerString;
	
	/** 图片加载类 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private RoundImageView picture;   //当前显示图片
	private TextView title,QuestionContent,input_tv,input_tv_son,input_tv_mon,input_tv_integer,tv_result,tv_result_son,tv_result_mon,result_fenshu_integer;
	public EditText input_edt;
	private GridView gv_keyboard;
	private RelativeLayout rl_input,rl_fenshu,rl_input_son,rl_input_mon,resultRelativeLayout,rl_result_fenshu,rl_input_integer;
	/**
	 * Blinking views beside each field that mark which one receives key presses; onClick keeps
	 * only one of the fraction cursors visible at a time.
	 */
	private View s23_tv_position,s23_tv_position_son,s23_tv_position_mon,s23_tv_position_integer,mCurrentCursorPositionView;
	private LinearLayout rl_fensi,ll_item_homework_score_type4_succeed;
	private ImageView img_result;
	private Button submit;
	
	/**
	 * Mode string; the code branches on "StuDoWork", "TeaDetail", "StuDetails", "Exercise",
	 * "reDone" and "hightWrongLook".
	 */
	private  String type;
	
	/** 解析bean**/
	private  String[] stuAnserStrings,realAnswerStrins;
	/** 学生答案**/
	private  String stuAnswer;
	private  boolean isSubmitWork;
	/**显示的类型   fensi    integer **/
	private  String typeString,fensiTypeString="fensi",complexString="complexString",suanfaString="suanfa";
	
	/**
	 * Latest text from onTextChanged, which runs before afterTextChanged, so the length check
	 * there sees the new text.
	 */
	private CharSequence 	 psdEditTemString;
	/** 数字键盘适配器**/
	private  MathKeyBoardAdapter keyBoardAdapter;
	/**
	 * 1 or 0 from the last isTure call; the keyboard callbacks read it for the score and the saved
	 * record.
	 */
	private  int isRight;
	
	/**
	 * Created in logic only for Exercise, StuDoWork and reDone, and shared by all cursor views;
	 * sure() and onState rely on it being set in those modes.
	 */
	public Animation animation;

	/**
	 * Only the blanks the student fills, in integer, numerator, denominator order; index i matches
	 * part i of the comma-separated correct and stored answers.
	 */
	private ArrayList<TextView> inputViews = new ArrayList<TextView>();
	/**
	 * Every shown fraction or integer part, blank or fixed, in the same order as the layout.
	 */
	private ArrayList<TextView> edtViews = new ArrayList<TextView>();
	/**
	 * Cursor views for the blanks; logic starts blinking the first one.
	 */
	private ArrayList<View> cursorPositionViews =  new ArrayList<View>();
	private ArrayList<String> viewStrings =  new ArrayList<String>();
	
	/**
	 * All accepted free answers joined with ";", shown by setError as the correct answer.
	 */
	private String mSuanfaAnserString; 
	
	/**
	 * Optional; while it is null, setError and sure send no messages.
	 */
	private Handler atyHandler;
	
	public void setAtyHandler(Handler handler){
		this.atyHandler = handler;
	}
	
	private	Gson  gson = new Gson();

	/**
	 * initialize must run before logic, because logic needs typeString, inputViews and the cursor
	 * lists that getQuestionType fills. position is stored 1-based for the title.
	 */
	public QueTypeS23Holder(Context context,Question question,int position,int questionCout, String type,ViewGroup container, Activity activity) {
		super(context,question,position, activity);
		this.question=question;
		smallQuestion=question;
		this.position = position+1;
		this.questionCout =questionCout;
		this.type = type;
		initialize(container);
		logic();
	}

	/**
	 * Inflates the layout, sets up image loading with a default drawable for stub, empty and
	 * failed images, and looks up every view before getQuestionType classifies the question.
	 */
	private void initialize(ViewGroup container) {
		View rootView = inflater.inflate(R.layout.item_homework_types23,container, false);
		setContainer(rootView);
		imageLoader = MyApplication.initImageLoaderNew(context, 1);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory(true)
				.cacheOnDisc(true).build();
		
		picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
		setQuestionImg(picture);
		
		if (StringUtils.isEmpty(question.getImgUrl())) {
			picture.setVisibility(View.GONE);
		}
		picture.setOnClickListener(this);
		picture.setVisibility(View.VISIBLE);
		
		title=(TextView) getContainer().findViewById(R.id.description_view);
		QuestionContent = (TextView) getContainer().findViewById(R.id.tv_question_content);
		QuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		input_tv=(TextView) getContainer().findViewById(R.id.input_tv);
		// Lets the free answer line scroll sideways once it holds more than 16 characters, so long
		// answers stay readable on one line.
		input_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				psdEditTemString = s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/** 如果文字多了， 就允许横向滚动 **/
				if(psdEditTemString != null && psdEditTemString.length()>16){
					input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
					input_tv.setHorizontallyScrolling(true);
					input_tv.setFocusable(true);
					input_tv.requestFocus();
				}else {
					input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
					input_tv.setHorizontallyScrolling(false);
				}
				
			}
		});
		
		s23_tv_position = (View) getContainer().findViewById(R.id.s2_tv_position);
		s23_tv_position_son = (View) getContainer().findViewById(R.id.s23_tv_position_son);
		s23_tv_position_mon = (View) getContainer().findViewById(R.id.s23_tv_position_mon);
		s23_tv_position_integer = (View) getContainer().findViewById(R.id.s23_tv_position_integer);
		
		//input的外框
		rl_input = (RelativeLayout) getContainer().findViewById(R.id.rl_input);
		rl_input_integer = (RelativeLayout) getContainer().findViewById(R.id.rl_input_integer);
		input_tv_integer = (TextView) getContainer().findViewById(R.id.input_tv_integer);
		
		rl_fensi = (LinearLayout) getContainer().findViewById(R.id.rl_fensi);
		ll_item_homework_score_type4_succeed = (LinearLayout) getContainer().findViewById(R.id.ll_item_homework_score_type4_succeed);
		rl_fenshu = (RelativeLayout) getContainer().findViewById(R.id.fenshu);
		input_tv_mon = (TextView) getContainer().findViewById(R.id.input_tv_mon);
		input_tv_son = (TextView) getContainer().findViewById(R.id.input_tv_son);
		rl_input_son = (RelativeLayout) getContainer().findViewById(R.id.rl_input_son);
		rl_input_mon = (RelativeLayout) getContainer().findViewById(R.id.rl_input_mon);
		// Tag "0" means inactive and "1" means this field takes key presses; every field starts
		// inactive.
		input_tv.setTag("0");
		input_tv_son.setTag("0");
		input_tv_integer.setTag("0");
		input_tv_mon.setTag("0");
		
		gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
		
		resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		rl_result_fenshu = (RelativeLayout) getContainer().findViewById(R.id.rl_result_fenshu);
		img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		result_fenshu_integer = (TextView) getContainer().findViewById(R.id.result_fenshu_integer);
		tv_result_mon = (TextView) getContainer().findViewById(R.id.tv_result_mon);
		tv_result_son = (TextView) getContainer().findViewById(R.id.tv_result_son);
		
		// Runs last because it shows, hides and fills the views found above.
		getQuestionType();
	}

	/**
	 * 得到当然试题的一个类型， 是suanfa  返回整数  或者 分数</br>
	 *判读是否存在 子 母空间 
	 */
	private void getQuestionType(){
		// Whether each part is blank is decided from the text. A part that starts with "（" becomes
		// a blank and leaves its value field null. Any other part is shown as fixed text and
		// stored in sonString, monString or integerString.
		String secondContent = smallQuestion.getSecondContent();
		
		// No second content means a single free answer line (the suanfa layout), with no fraction
		// controls.
		if (StringUtils.isEmpty(secondContent)) {
			typeString = suanfaString;
			//自由输入内容的控件
			inputViews.add(input_tv);
			//自由输入Edit的学生可用的空间
			edtViews.add(input_tv);
			//光标 
			cursorPositionViews.add(s23_tv_position);
			mCurrentCursorPositionView = s23_tv_position;
			
			rl_input.setVisibility(View.VISIBLE);
			//算法
			return;
		}else {
			rl_fensi.setVisibility(View.VISIBLE);
		}
		
		//虚实判断类值空间
		if ("（".equals(secondContent.substring(0, 1)) ||"(".equals(secondContent.substring(0, 1)) ) {
			// A leading "（" or "(" means the integer part is itself a blank. It goes first in
			// inputViews, and integerString stays null.
			typeString = complexString;
			inputViews.add(input_tv_integer);
			edtViews.add(input_tv_integer);
			viewStrings.add(integerString);
			cursorPositionViews.add(s23_tv_position_integer);
			mCurrentCursorPositionView = s23_tv_position_integer;
			//整数输入
			rl_input_integer.setVisibility(View.VISIBLE);
			//分数输入
			rl_fenshu.setVisibility(View.VISIBLE);
			// Drops the first three characters and the last one. For example, "（）{3/（）}" becomes
			// "3/（）", with numerator "3" and denominator "（）".
			secondContent = secondContent.substring(3, secondContent.length()-1);
			//分母位置
			int temPostion = secondContent.indexOf("/");
			//分子
			String temSonString =  secondContent.substring(0,temPostion);
			
			//判断分子是否进来是虚空间
			if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1)) ) {
				// A blank numerator joins inputViews and the cursor list. A fixed one is only
				// shown, and its box background is removed in the else branch.
				viewStrings.add(sonString);
				inputViews.add(input_tv_son);
				edtViews.add(input_tv_son);
				cursorPositionViews.add(s23_tv_position_son);
			}else {
				//初始化分子
				rl_input_son.setBackground(null);
				input_tv_son.setText(temSonString);
				sonString = temSonString;
				//分子作为输入键位
				edtViews.add(input_tv_son);
			}
			//分母 截取位置
			String temMonString = secondContent.substring(temPostion+1,secondContent.length());
			
			//判断分母是否进来是虚空间
			if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1)) ) {
				viewStrings.add(monString);
				inputViews.add(input_tv_mon);
				edtViews.add(input_tv_mon);
				cursorPositionViews.add(s23_tv_position_mon);
			}else {
				rl_input_mon.setBackground(null);
				input_tv_mon.setText(temMonString);
				monString = temMonString;
				//分母作为一个输入框
				edtViews.add(input_tv_mon);
			}
			
			
			
		}else if ("{".equals(secondContent.substring(0, 1))) {
			// Pure fraction layout with no integer part.
			typeString = fensiTypeString;
			rl_fenshu.setVisibility(View.VISIBLE);
			
			/**把 { 给去掉  并且把结尾的最后一个 }号给去掉 **/
			secondContent = secondContent.substring(1, secondContent.length()-1);
			
			// For example, "{3/（）}" is stripped to "3/（）". indexOf gives 1, so the numerator is
			// "3" (fixed) and the denominator "（）" becomes a blank.
			int temPostion = secondContent.indexOf("/");
			String temSonString =  secondContent.substring(0,temPostion);
			
			//判断分子是否进来是虚空间
			if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
				viewStrings.add(sonString);
				inputViews.add(input_tv_son);
				edtViews.add(input_tv_son);
				cursorPositionViews.add(s23_tv_position_son);
				
				// If both parts are blanks, the denominator assignment below overwrites this, so
				// the last blank found becomes the current cursor.
				mCurrentCursorPositionView = s23_tv_position_son;
			}else {
				//初始化分子
				input_tv_son.setText(temSonString);
				sonString = temSonString;
				//分子作为输入键位
				edtViews.add(input_tv_son);
				//去掉分子的背景框
				rl_input_son.setBackground(null);
			}
			//分母 截取位置
			String temMonString = secondContent.substring(temPostion+1,secondContent.length());
			
			//判断分母是否进来是虚空间
			if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
				viewStrings.add(monString);
				inputViews.add(input_tv_mon);
				edtViews.add(input_tv_mon);
				cursorPositionViews.add(s23_tv_position_mon);
				
				mCurrentCursorPositionView = s23_tv_position_mon;
			}else {
				//初始化分母
				rl_input_mon.setBackground(null);
				input_tv_mon.setText(temMonString);
				monString = temMonString;
				//分母作为输入键位
				edtViews.add(input_tv_mon);
			}
			
			
			
		}else {
			// Mixed number whose integer is fixed text. Only the fraction parts can become blanks,
			// and the integer field is not added to inputViews.
			typeString = complexString;
			//整数输入框 作为多一个可输入键位
			edtViews.add(input_tv_integer);
			
			//分数输入
			rl_fenshu.setVisibility(View.VISIBLE);
			//整数输入
			rl_input_integer.setVisibility(View.VISIBLE);
			//整数控件去掉背景框
			rl_input_integer.setBackground(null);
			//整数值分割点   "{"
			int integerLastPostion = secondContent.indexOf("{");
			// For example, "2{（）/5}" gives integer "2". Then the string reduces to "（）/5", a blank
			// numerator and a fixed denominator "5".
			String temIntegerString =secondContent.substring(0, integerLastPostion);
			//初始化整数值
			input_tv_integer.setText(temIntegerString);
			integerString = temIntegerString;
			
			//去掉 { 并且把结尾的最后一个 }号给去掉 
			secondContent = secondContent.substring(integerLastPostion+1, secondContent.length()-1);
			
			//分母位置
			int temPostion = secondContent.indexOf("/");
			//分子
			String temSonString =  secondContent.substring(0,temPostion);
			
			//判断分子是否进来是虚空间
			if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
				viewStrings.add(sonString);
				inputViews.add(input_tv_son);
				edtViews.add(input_tv_son);
				//光标控件
				cursorPositionViews.add(s23_tv_position_son);
				
				mCurrentCursorPositionView = s23_tv_position_son;
			}else {
				//初始化分子值
				input_tv_son.setText(secondContent.substring(0, temPostion));
				sonString = temSonString;
				//分子作为输入键位
				edtViews.add(input_tv_son);
				
				//分子背景框去掉
				rl_input_son.setBackground(null);
			}
			
			//分母  截取位置
			String temMonString = secondContent.substring(temPostion+1,secondContent.length());
			
			//判断分母是否进来是虚空间
			if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
				viewStrings.add(monString);
				inputViews.add(input_tv_mon);
				edtViews.add(input_tv_mon);
				//光标控件
				cursorPositionViews.add(s23_tv_position_mon);
				
				mCurrentCursorPositionView = s23_tv_position_mon;
			}else {
				//初始化分母
				input_tv_mon.setText(temMonString);
				monString = temMonString;
				//分母作为输入键位
				edtViews.add(input_tv_mon);
				
				//去掉分母背景框
				rl_input_mon.setBackground(null);
			}
		}
	}
	
	/**
	 * Fills the header and image, loads any stored answer, builds the keyboard and the
	 * correct-answer array, then sets up the result or input views for the current mode.
	 */
	private void logic() {
		DateDiff.setStartTime();
		// For position 0 of 5 questions, this shows "1、<title>(1/5)".
		title.setText(position+"、"+question.getQuestionTitle() + "("+ position +"/" + questionCout+")");
		StringUtils.setTextSHPYFace(QuestionContent,
                question.getQuestionContent(),
                question.getQuestionModel(),
                mActivity);

		if (isSubmitWork&&type.equals("StuDoWork")) {
			submit.setVisibility(View.VISIBLE);
		}

		setImagePath(mQuestion.getUnitID(),smallQuestion.getImgUrl(), imageLoader, options, picture);
		
		// Reads the stored answer into the blanks before the keyboard exists, so a returning
		// student sees earlier input.
		if (type.equals("TeaDetail")||type.equals("StuDetails")||type.equals("StuDoWork")) {
			setStuAnser();
		}
		
		// The adapter reports key presses to S23KeyBoardOnclikLister below.
		keyBoardAdapter = new MathKeyBoardAdapter(context, type,S23KeyBoardOnclikLister);
		gv_keyboard.setAdapter(keyBoardAdapter);
		
		
		//分数题型的答案以逗号分隔
		if (!typeString.equals(suanfaString)) {
			// Fraction layouts keep all blanks in the first blank answer, comma-separated in
			// inputViews order, so "1,4" fills two blanks.
			realAnswerStrins = smallQuestion.getBlankAnswer().get(0).getAnswer().split(",");
		}else {
			// For the free line, each blank answer is a separate accepted value; isTure accepts a
			// match with any of them.
			ArrayList<Question.BlankAnswerInfo> mAnswerList = smallQuestion.getBlankAnswer();
			realAnswerStrins = new String[mAnswerList.size()];
			StringBuilder mSBuilder = new StringBuilder();
			
			for(int i = 0;i<mAnswerList.size();i++){
				realAnswerStrins[i] = mAnswerList.get(i).getAnswer();
				mSBuilder.append(realAnswerStrins[i]);
				mSBuilder.append(";");
			}
			// At least one blank answer is required; an empty list makes deleteCharAt(-1) throw
			// StringIndexOutOfBoundsException.
			mSuanfaAnserString = mSBuilder.deleteCharAt(mSBuilder.length()-1).toString(); 
		}
		
		// Review modes hide the keyboard and show the verdict. A missing stored answer, or one
		// whose getIsRight is not 1, shows the correct answer through setError.
		if (type.equals("TeaDetail")||type.equals("StuDetails")) {
			gv_keyboard.setVisibility(View.INVISIBLE);
			resultRelativeLayout.setVisibility(View.VISIBLE);
			if (stuAnswer != null) {
				if (smallQuestion.getStuAnswer().getIsRight()==1) {
					img_result.setBackgroundResource(R.drawable.exercise_result_smile);
					tv_result.setTextColor(Color.rgb(100,169,53));
					if (type.equals("TeaDetail")) {
						tv_result.setText("√");
					}else if (type.equals("StuDetails")) {
						tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
					}
				
				}else {
					setError();
				}
			}else {
				setError();
			}
		}
		
		// Modes where the student can type: fields become clickable and the first blank's cursor
		// starts blinking.
		if (type.equals("Exercise")
				|| type.equals("StuDoWork")||type.equals("reDone")) {
			rl_input.setOnClickListener(this); 
			// A null value means the part is a blank, so only blanks get click listeners.
			if (monString == null) {
				rl_input_mon.setOnClickListener(this); 
			}
			
			if (sonString == null) {
				rl_input_son.setOnClickListener(this);
			}
			if (integerString == null) {
				rl_input_integer.setOnClickListener(this);
			}
			animation = new AlphaAnimation(
					0.0f, 1.0f);
			animation.setDuration(1000);
			animation.setRepeatCount(1000000);
			// Needs at least one cursor view; a layout with no blanks makes get(0) throw
			// IndexOutOfBoundsException.
			View cursorPostionView = cursorPositionViews.get(0);
			
			cursorPostionView.setVisibility(View.VISIBLE);
			cursorPostionView.setAnimation(animation);
			animation.start();
			gv_keyboard.setVisibility(View.VISIBLE);
			// Marks the field that owns the first cursor as active, so the first key press lands
			// there.
			if (cursorPostionView.equals(s23_tv_position)) {
				input_tv.setTag("1");
			}else if (cursorPostionView.equals(s23_tv_position_son)) {
				input_tv_son.setTag("1");
			}else if (cursorPostionView.equals(s23_tv_position_mon)) {
				input_tv_mon.setTag("1");
			}else if (cursorPostionView.equals(s23_tv_position_integer)) {
				input_tv_integer.setTag("1");
			}
		}
		
		// Shows the question's wrong rate as a percentage instead of the student's verdict.
		if (type.equals("hightWrongLook")) {
			//去掉光标
			s23_tv_position.setAnimation(null);
			s23_tv_position.setVisibility(View.GONE);
			gv_keyboard.setVisibility(View.INVISIBLE);
			resultRelativeLayout.setVisibility(View.VISIBLE);
			
			img_result.setBackgroundResource(R.drawable.exercise_result_cry);
			tv_result.setTextColor(Color.rgb(221,97,71));
			tv_result.setText("错误率：" + smallQuestion.getWrongRate()+"%");
		}
	}
	
	/**
	 * 显示错误的结果
	 */
	private void setError(){
		// Shows the correct answer. The free line gets the joined alternatives. Fraction layouts
		// take the value from the fixed part when one exists, and otherwise the next unused item
		// of realAnswerStrins.
		tv_result.setTextColor(Color.rgb(221,97,71));
		if (typeString.equals(suanfaString)) {
			tv_result.setText("正确答案："+mSuanfaAnserString);
			// In Exercise mode a wrong free answer is reported to the activity handler with the
			// question attached.
			if(type.equals("Exercise") && atyHandler != null){
				Message message = new Message();
				message.what = 17895733;
				if(question != null){
					message.obj = question;
				}
				atyHandler.sendMessage(message);
			}
		}else if (typeString.equals(fensiTypeString)) {
			ll_item_homework_score_type4_succeed.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			rl_result_fenshu.setVisibility(View.VISIBLE);
			if (sonString == null) {
				// With a blank numerator, it uses item 0; a blank denominator then takes item 1.
				// With a fixed numerator, a blank denominator takes item 0.
				tv_result_son.setText(realAnswerStrins[0]);
				tv_result_mon.setText(monString == null ? realAnswerStrins[1] : monString);
			}else {
				tv_result_son.setText(sonString);
				tv_result_mon.setText(monString == null ? realAnswerStrins[0] : monString);
			}
		}else if (typeString.equals(complexString)) {
			ll_item_homework_score_type4_succeed.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			rl_result_fenshu.setVisibility(View.VISIBLE);
			// A null integerString means the integer was a blank, so it takes item 0 and the
			// fraction blanks shift to items 1 and 2.
			if (integerString == null) {
				result_fenshu_integer.setText(realAnswerStrins[0]);
				
				if (sonString == null) {
					tv_result_son.setText(realAnswerStrins[1]);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[2]);
					}else {
						tv_result_mon.setText(monString);
					}
					
				}else {
					tv_result_son.setText(sonString);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[1]);
					}else {
						tv_result_mon.setText(monString);
					}
				}
			}else {
				// With a fixed integer, the fraction blanks start at item 0.
				ll_item_homework_score_type4_succeed.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
				result_fenshu_integer.setText(integerString);
				if (sonString == null) {
					tv_result_son.setText(realAnswerStrins[0]);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[1]);
					}else {
						tv_result_mon.setText(monString);
					}
					
				}else {
					tv_result_son.setText(sonString);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[0]);
					}else {
						tv_result_mon.setText(monString);
					}
				}
			}
			
		}
	}
	
	
	
	/**
	 * Loads the stored answer and prepares uploadHomeworkBean, with or without the stored answer.
	 * For fraction layouts, it splits the answer on commas into one string per blank and writes
	 * each into inputViews in order.
	 */
	private void setStuAnser() {
		
		
		// Marks the question finished when any stored answer exists, even an empty one.
		if (question.getStuAnswer() != null) {
			stuAnswer = question.getStuAnswer().getAnswer();
			smallQuestion.setFinish(true);
			uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
		} else {
			uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
		}
		
		if (!StringUtils.isEmpty(stuAnswer)) {
			if (typeString.equals(suanfaString)) {
				input_tv.setText(stuAnswer);
			}else {
				
				// Part count is commas plus one: "3,,5" has two commas, so three parts.
				int mNumber = 1;
				for (int i = 0; i < stuAnswer.length(); i++) {
					if (",".equals(stuAnswer.substring(i, i+1))) {
						mNumber += 1;
					}
				}
				
				// Worked example for "3,,5". Step 1 reads "3" and leaves ",5". Step 2 sees a
				// leading comma, reads "", and leaves "5". Step 3 finds no comma and reads "5".
				// The result is ["3","","5"].
				stuAnserStrings = new String[mNumber];
				String temStuAnserString = stuAnswer;
				for (int i = 0; i < mNumber; i++) {
					int postion = temStuAnserString.indexOf(",");
					
					// Leading commas and trailing positions become empty strings. When the
					// remaining text ends in a comma, it is replaced by "," so that the next part
					// reads as empty and substring(0,1) does not fail on an empty string.
					if (i+1<=stuAnswer.length()) {
						if (!",".equals(temStuAnserString.substring(0,1))) {
							if (postion != -1) {
								stuAnserStrings[i] = temStuAnserString.substring(0, postion);
							}else {
								stuAnserStrings[i] = temStuAnserString.substring(0, temStuAnserString.length());
							}
						}else {
							stuAnserStrings[i] = "";
						}
						
					}else {
						stuAnserStrings[i] = "";
					}
					
					if (postion +1 != temStuAnserString.length()) {
						temStuAnserString = temStuAnserString.substring(postion+1, temStuAnserString.length());
					}else {
						temStuAnserString = ",";
					}
					
					// The stored answer must not have more parts than there are blanks, or get(i)
					// throws IndexOutOfBoundsException.
					inputViews.get(i).setText(stuAnserStrings[i]);
				}
			}
		}
	}
	/**
	 * Returns whether the current input is correct and stores the same result in isRight as 1 or
	 * 0.
	 */
	public boolean isTure(){
		boolean isTure = false;
		if (typeString.equals(suanfaString)) {
			String string =input_tv.getText().toString();
			// Free line: the trimmed-of-nothing text must equal one accepted answer exactly, so
			// "0.5" does not match "1/2".
			for (int i = 0; i < realAnswerStrins.length; i++) {
				if (realAnswerStrins[i].equals(string)) {
					isRight = 1;
					isTure = true;
					break;
				}
			}
			if (!isTure) {
				isRight = 0;
			}
			return isTure;
		}else if (fensiTypeString.equals(typeString)||complexString.equals(typeString)){
			// Fractions: every blank must equal its answer at the same index; the first mismatch
			// returns false.
			for (int i = 0; i < inputViews.size(); i++) {
				String string =inputViews.get(i).getText().toString();
				if (!realAnswerStrins[i].equals(string)) {
					isRight = 0;
					return false;
				}
			}
			isRight = 1;
			return true;
		}
		return isTure;
	}
	
	/**
	 * Keyboard callbacks. delete and add edit the active field, recheck the answer and, in
	 * StuDoWork, save it; sure shows the verdict.
	 */
	private MathKeyBoardAdapter.KeyBordOnClikListener  S23KeyBoardOnclikLister = new MathKeyBoardAdapter.KeyBordOnClikListener() {
		@Override
		public void delete() {
			
				// Tags are compared by reference. This matches because setTag stores the same
				// interned "1" literal. Numerator, then denominator, then integer are checked, and
				// input_tv is the fallback when none is active.
				if (input_tv_son.getTag() == "1") {
					String currentString = input_tv_son.getText().toString();
					if (!StringUtils.isEmpty(currentString)) {
						input_tv_son.setText(currentString.substring(0, currentString.length()-1));
					}
				}else if (input_tv_mon.getTag() == "1"){
					String currentString = input_tv_mon.getText().toString();
					if (!StringUtils.isEmpty(currentString)) {
						input_tv_mon.setText(currentString.substring(0, currentString.length()-1));
					}
				}else if (input_tv_integer.getTag() == "1") {
					String currentString = input_tv_integer.getText().toString();
					if (!StringUtils.isEmpty(currentString)) {
						input_tv_integer.setText(currentString.substring(0, currentString.length()-1));
					}
				}else {
					String currentString = input_tv.getText().toString();
					if (!StringUtils.isEmpty(currentString)) {
						input_tv.setText(currentString.substring(0, currentString.length()-1));
					}
				}
				
				// Updates isRight before the score is computed below.
				isTure();
				
				/*** 上传的时候 记得先 拿到list<editeText> 然后 拿到 答案 
				 **/
				StringBuilder sb = new StringBuilder();
				// Joins blanks with commas, e.g. numerator "3" and empty denominator give "3,".
				// This is the format setStuAnser splits later.
				for (int i = 0; i < inputViews.size(); i++) {
					String temInputString = inputViews.get(i).getText().toString();
					sb.append(temInputString).append(",");
				}
				// Removes the trailing comma; inputViews must not be empty, or deleteCharAt(-1)
				// throws.
				sb.deleteCharAt(sb.length()-1);
				
				// A correct answer earns an equal integer share of 100, e.g. 100/3 = 33;
				// getMinQueCount of 0 would throw ArithmeticException.
				int score = 0;
				if(isRight == 1){
					score = 100/question.getMinQueCount();
				}
				if (type.equals("StuDoWork")) {
					// The spent time is the stored minutes plus the minutes since the last
					// DateDiff.setStartTime. The timer is reset after saving so the same
					// span is not counted twice.
					uploadHomeworkBean.setUploadHomeworkBean(sb.toString(), score, Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
					// Creates the local record on first save and updates it afterwards, then
					// writes it to the database on every key press.
					if(localHomeworkBean == null){
						localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), sb.toString(), score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(),"0");
					}else{
						localHomeworkBean.setHomeworkBean(sb.toString(), score, uploadHomeworkBean.getSpendTime(), isRight,"0");
					}
					DateDiff.setStartTime();
					DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
				}
			
		}
		
		// Checks the answer, shows the verdict (setError on a wrong one), and in reDone or
		// Exercise freezes the question.
		@Override
		public void sure() {
			if(isTure()){
				img_result.setBackgroundResource(R.drawable.exercise_result_smile);
				tv_result.setTextColor(Color.rgb(100,169,53));
				tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
				// In Exercise mode, a correct answer is reported with the question ID only when
				// both MyApplication flags are set and a handler exists.
				if(type.equals("Exercise")){
					if(MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()
						&& atyHandler != null ){
						Message message = new Message();
						message.what = 17895734;
						if(question != null){
							message.obj = question.getQuestionID();
						}
						atyHandler.sendMessage(message);
					}
				}
			}else {
				setError();
				//提示答案
			}
			// Freezes input: hides the keyboard, detaches field clicks and hides every cursor, so
			// the answer can no longer change.
			if (type.equals("reDone")||type.equals("Exercise")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				gv_keyboard.setVisibility(View.INVISIBLE);
				rl_input.setOnClickListener(null);
				rl_input_integer.setOnClickListener(null);
				rl_input_son.setOnClickListener(null);
				rl_input_mon.setOnClickListener(null);
				
				s23_tv_position.setVisibility(View.GONE);
				s23_tv_position_integer.setVisibility(View.GONE);
				s23_tv_position_son.setVisibility(View.GONE);
				s23_tv_position_mon.setVisibility(View.GONE);
				
				// Safe to call here, because logic creates the animation for both reDone and
				// Exercise.
				animation.cancel();
				smallQuestion.setFinish(true);
				if (type.equals("reDone")) {
					// reDone also saves whether the retry was right, keyed by question ID.
					QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
				}
			}
			
		}
		
		// Appends the pressed key to the active field. Like delete, it rechecks, joins and, in
		// StuDoWork, saves the answer. It then always marks the question finished.
		@Override
		public void add(String name,View v) {
			if (input_tv_son.getTag()=="1") {
				input_tv_son.setText(input_tv_son.getText()+name);
			}else if (input_tv_mon.getTag()=="1"){
				input_tv_mon.setText(input_tv_mon.getText()+name);
			}else if (input_tv_integer.getTag()=="1") {
				input_tv_integer.setText(input_tv_integer.getText()+name);
				// Only the integer field also copies its text into stuAnswer.
				stuAnswer = input_tv_integer.getText().toString();
			}else {
				input_tv.setText(input_tv.getText()+name);
			}
			isTure();
			
			/*** 上传的时候 记得先 拿到list<editeText> 然后 拿到 答案 
			 **/
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < inputViews.size(); i++) {
				String temInputString = inputViews.get(i).getText().toString();
				sb.append(temInputString).append(",");
			}
			sb.deleteCharAt(sb.length()-1); 	
			
			int score = 0;
			if(isRight == 1){
				score = 100/question.getMinQueCount();
			}
			if (type.equals("StuDoWork")) {
				uploadHomeworkBean.setUploadHomeworkBean(sb.toString(), score, Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
				if(localHomeworkBean == null){
					localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), sb.toString(), String.valueOf(score), uploadHomeworkBean.getSpendTime(), isRight,uploadHomeworkBean.getAnswerDate(),"0");
				}else{
					localHomeworkBean.setHomeworkBean(sb.toString(), score, uploadHomeworkBean.getSpendTime(), isRight,"0");
				}
				DateDiff.setStartTime();
				DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
			}
			// Any key press counts as finishing, which is what onResult reports.
			smallQuestion.setFinish(true);
		}
	};
	
	/**
	 * Reports whether the question has been answered, per the finish flag set on load, key press
	 * or sure.
	 */
	@Override
	public boolean onResult() {
		return smallQuestion.isFinish();
	}
	
	/**
	 * When this page stays in view, it refocuses and restarts the blink on the current cursor in
	 * StuDoWork, or in reDone before it is finished.
	 */
	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
		if (isStay) {
			if ((type.equals("reDone")&& !smallQuestion.isFinish())||type.equals("StuDoWork")) {
				mCurrentCursorPositionView.requestFocus();
				mCurrentCursorPositionView.setAnimation(animation);
				mCurrentCursorPositionView.startAnimation(animation);
			}
		}
	}
	
	
	/**
	 * Switching fields sets the clicked field's tag to "1" and the others' to "0". It also stops
	 * and hides the other cursors, so key presses go to one field and only one cursor blinks.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Listeners exist only on blank parts, so these cases run only for fields the student must
		// fill.
		case R.id.rl_input_integer:
			mCurrentCursorPositionView = s23_tv_position_integer;
			input_tv_mon.setTag("0");
			input_tv_son.setTag("0");
			input_tv_integer.setTag("1");
			//关闭不同的输入键位的光标 防止重叠
			s23_tv_position_son.setVisibility(View.GONE);
			s23_tv_position_mon.setVisibility(View.GONE);
			s23_tv_position_son.setAnimation(null);
			s23_tv_position_mon.setAnimation(null);
			//打开这个输入键位
			s23_tv_position_integer.setVisibility(View.VISIBLE);
			s23_tv_position_integer.startAnimation(animation);
			break;
			
		case R.id.rl_input_son:
			mCurrentCursorPositionView = s23_tv_position_son;
			
			input_tv_son.setTag("1");
			input_tv_mon.setTag("0");
			input_tv_integer.setTag("0");
			//关闭不同的输入键位的光标 防止重叠
			s23_tv_position_mon.setAnimation(null);
			s23_tv_position_integer.setAnimation(null);
			s23_tv_position_mon.setVisibility(View.GONE);
			s23_tv_position_integer.setVisibility(View.GONE);
			//打开这个输入键位
			s23_tv_position_son.setVisibility(View.VISIBLE);
			s23_tv_position_son.startAnimation(animation);
			
			break;
		case R.id.rl_input_mon:
			mCurrentCursorPositionView = s23_tv_position_mon;
			
			input_tv_mon.setTag("1");
			input_tv_son.setTag("0");
			input_tv_integer.setTag("0");
			//关闭不同的输入键位的光标 防止重叠
			s23_tv_position_son.setVisibility(View.GONE);
			s23_tv_position_integer.setVisibility(View.GONE);
			s23_tv_position_son.setAnimation(null);
			s23_tv_position_integer.setAnimation(null);
			//打开这个输入键位
			s23_tv_position_mon.setVisibility(View.VISIBLE);;
			s23_tv_position_mon.startAnimation(animation);
			
			
			break;
		default:
			break;
		}
	}
	
}
