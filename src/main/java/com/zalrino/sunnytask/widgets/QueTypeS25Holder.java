/*
 * Shows one fill-in maths question inside a homework pager and grades what the student types on an
 * on-screen keypad. The layout depends on how many commas are in the first blank answer: no comma
 * gives one input box, one comma gives a two-box fraction (son, mon), and two commas give a mixed
 * number (integer, son, mon). The constructor inflates the view and picks that layout, then
 * logic() fills in the text, attaches the MathKeyBoardAdapter, and shows either the input or the
 * result according to the mode string type. Keypad callbacks edit the box whose tag is "1", grade
 * the answer with isTure(), and in "StuDoWork" mode save the comma-joined answer to the upload
 * bean and the local database. onClick moves that tag and the blinking cursor between boxes.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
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

import java.util.ArrayList;

public class QueTypeS25Holder extends QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener {


    /**
     * Used only as the log tag in sure().
     */
    private String TAG = "QueTypeS25Holder";

    private MathKeyBoardAdapter keyBoardAdapter;
    private Question smallQuestion;
    private LinearLayout rl_fensi;
    private RelativeLayout rl_result_fenshu;
    private LinearLayout ll_item_homework_score_type4_succeed;
    private Button submit;

    /**
     * First blank answer; it is read only to count its commas.
     */
    String inputContent;
    /**
     * Holds one of the three marker strings below, and every branch compares against it with
     * equals.
     */
    private String typeString;
    private String suanfaString = "suanfa";
    private String fensiTypeString = "fensi";
    private String complexString = "complexString";
    private RelativeLayout rl_input;
    private RelativeLayout rl_input_integer;
    /**
     * One-based, because the constructor adds 1 to the pager index passed in.
     */
    private int position;
    private Question question;
    private TextView title;
    private TextView content;
    private String stuAnswer;
    private TextView input_tv;
    private TextView input_tv_mon;
    private TextView input_tv_son;
    private TextView input_tv_integer;
    private TextView result_fenshu_integer;
    private View s23_tv_position;
    private View s23_tv_position_son;
    private View s23_tv_position_mon;
    private View s23_tv_position_integer;
    private RelativeLayout rl_input_son;
    private RelativeLayout rl_input_mon;
    private TextView tv_result_mon;
    private TextView tv_result_son;
    private int questionCout;
    private GridView gv_keyboard;
    public Animation animation;
    private ImageView img_result;
    private TextView tv_result;
    private RelativeLayout resultRelativeLayout;
    /**
     * Mode string; the values checked here are "StuDoWork", "TeaDetail", "StuDetails",
     * "hightWrongLook", "Exercise" and "reDone".
     */
    private String type;
    private String[] stuAnserStrings;
    /**
     * Last text passed to input_tv's onTextChanged, which afterTextChanged reads to measure its
     * length.
     */
    private CharSequence psdEditTemString;


    public EditText input_edt;
    /**
     * Every accepted answer for the single-box type, joined with ";", shown as the correct answer
     * and used in the length check in logic().
     */
    private String mSuanfaAnserString;
    /**
     * For fraction and mixed types, the expected parts in box order; for the single-box type, each
     * accepted whole answer.
     */
    private String[] realAnswerStrins;
    private Handler atyHandler;
    private boolean isSubmitWork;
    /**
     * 1 or 0, set by isTure() and then reused by add, delete and sure for scoring and saving.
     */
    private int isRight;
    /**
     * inputViews, edtViews and cursorPositionViews are filled in the same order by
     * getQuestionType(), so index i refers to the same answer part in each list.
     */
    private ArrayList<TextView> inputViews = new ArrayList<>();
    private ArrayList<TextView> edtViews = new ArrayList<>();
    private ArrayList<View> cursorPositionViews = new ArrayList<>();
    private View mCurrentCursorPositionView;

    public QueTypeS25Holder(Context context, Question question, int position, int questionCout, String type, ViewGroup container, Activity mActivity) {
        super(context, question, position, mActivity);
        this.question = question;
        this.smallQuestion = question;
        // The question is stored under both names, so edits through smallQuestion also show
        // through question.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        // initialize() must run before logic(), because logic reads typeString, the view lists and
        // the views found here.
        initialize(container);
        logic();
    }

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    private void initialize(ViewGroup container) {
        // Inflated with attachToRoot false; the holder keeps the view via setContainer and the
        // pager adds it.
        View view = inflater.inflate(R.layout.item_homework_types25, container, false);
        setContainer(view);
        title = (TextView) getContainer().findViewById(R.id.description_view);

        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);
        content = (TextView) getContainer().findViewById(R.id.content);

        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);
        input_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only records the text; the scrolling decision is made after the change is
                // applied.
                psdEditTemString = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past six characters the box scrolls horizontally and takes focus, so a long
                // answer scrolls instead of wrapping; at six or fewer, horizontal scrolling is
                // off.
                if (psdEditTemString != null&&psdEditTemString.length() > 6) {
                    input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    input_tv.setHorizontallyScrolling(true);
                    input_tv.setFocusable(true);
                    input_tv.requestFocus();
                } else {
                    input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    input_tv.setHorizontallyScrolling(false);
                }
            }
        });

        s23_tv_position = getContainer().findViewById(R.id.s2_tv_position);
        s23_tv_position_son = getContainer().findViewById(R.id.s23_tv_position_son);
        s23_tv_position_mon = getContainer().findViewById(R.id.s23_tv_position_mon);
        s23_tv_position_integer = getContainer().findViewById(R.id.s23_tv_position_integer);
        rl_input = (RelativeLayout) getContainer().findViewById(R.id.rl_input);
        rl_input_integer = (RelativeLayout) getContainer().findViewById(R.id.rl_input_integer);
        input_tv_integer = (TextView) getContainer().findViewById(R.id.input_tv_integer);
        rl_fensi = (LinearLayout) getContainer().findViewById(R.id.rl_fensi);
        ll_item_homework_score_type4_succeed = (LinearLayout) getContainer().findViewById(R.id.ll_item_homework_score_type4_succeed);
        input_tv_mon = (TextView) getContainer().findViewById(R.id.input_tv_mon);
        input_tv_son = (TextView) getContainer().findViewById(R.id.input_tv_son);
        rl_input_son = (RelativeLayout) getContainer().findViewById(R.id.rl_input_son);
        rl_input_mon = (RelativeLayout) getContainer().findViewById(R.id.rl_input_mon);

        // Tag "1" marks the box that keypad input goes to and "0" marks all others; logic() later
        // sets the first editable box to "1".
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
        // Must come after the lookups above, because it adds these views to the lists.
        getQuestionType();
    }

    /**
     * 获取题目的形式
     */
    private void getQuestionType() {
        // Requires at least one blank answer, since get(0) is read without a check.
        inputContent = smallQuestion.getBlankAnswer().get(0).getAnswer();
        int temInt = 0;
        // Counts ASCII and full-width commas alike, e.g. "1,2,3" gives 2 (mixed number) and "3，4"
        // gives 1 (fraction).
        for (int i = 0; i < inputContent.length(); i++) {
            if (",".equals(inputContent.substring(i, i + 1)) || "，".equals(inputContent.substring(i, i + 1))) {
                temInt++;
            }
        }
        // Single-box type: input_tv is both the typed field and the editable view, with
        // s23_tv_position as its cursor.
        if (temInt == 0) {//纯算法类型
            typeString = suanfaString;
            inputViews.add(input_tv);
            edtViews.add(input_tv);
            cursorPositionViews.add(s23_tv_position);
            mCurrentCursorPositionView = s23_tv_position;
            rl_input.setVisibility(View.VISIBLE);
        } else if (temInt == 1) {//分数类型
            typeString = fensiTypeString;
            rl_fensi.setVisibility(View.VISIBLE);
            inputViews.add(input_tv_son);
            inputViews.add(input_tv_mon);
            edtViews.add(input_tv_son);
            edtViews.add(input_tv_mon);
            cursorPositionViews.add(s23_tv_position_son);
            cursorPositionViews.add(s23_tv_position_mon);
            mCurrentCursorPositionView = s23_tv_position_son;
        } else if (temInt == 2) {//带分数
            typeString = complexString;
            rl_fensi.setVisibility(View.VISIBLE);
            rl_input_integer.setVisibility(View.VISIBLE);

            inputViews.add(input_tv_integer);
            inputViews.add(input_tv_son);
            inputViews.add(input_tv_mon);

            edtViews.add(input_tv_integer);
            edtViews.add(input_tv_son);
            edtViews.add(input_tv_mon);


            cursorPositionViews.add(s23_tv_position_integer);
            cursorPositionViews.add(s23_tv_position_son);
            cursorPositionViews.add(s23_tv_position_mon);
            mCurrentCursorPositionView = s23_tv_position_integer;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void logic() {
        //初始化做题起始时间
        DateDiff.setStartTime();
        // E.g. position 3 of 10 gives "3、<title>(3/10)".
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        if (isSubmitWork && type.equals("StuDoWork")) {
            submit.setVisibility(View.VISIBLE);
        }
        // Must run before the length check below, which reads mSuanfaAnserString.
        getAnwserString();
        //题干与答案过长时，去掉题干末尾字符，改为单独显示“=”并把输入框放到其右侧
        if (typeString.equals(suanfaString)) {
            // Measures content with <fs> tags stripped plus the trimmed answer text; e.g. a
            // 15-character stem and answer "120" total 18, above 16, so the layout switches.
            if(smallQuestion.getQuestionContent().replaceAll("<fs>", "").replaceAll("</fs>", "").length() + mSuanfaAnserString.trim().length() > 16) {
                String contentString = smallQuestion.getQuestionContent();
                // Drops the stem's last character and writes the shorter text back into the
                // question object itself; the separate content2 view then shows "=".
                String s = contentString.substring(0, contentString.length() - 1);
                smallQuestion.setQuestionContent(s + "");
                ((TextView) getContainer().findViewById(R.id.content2)).setText("=");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_input.getLayoutParams();
                // removeRule exists only from API 17, so older devices keep CENTER_VERTICAL
                // alongside the new rules.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                // Puts the input box to the right of the lone "=" and aligns it with that view's
                // top.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.content2);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content2);
            }
        }
        StringUtils.setTextSHPYFace(content, smallQuestion.getQuestionContent(), question.getQuestionModel(), getContext());
        keyBoardAdapter = new MathKeyBoardAdapter(context, type, S25KeyBoardOnclikLister);
        gv_keyboard.setAdapter(keyBoardAdapter);

        // A stored answer counts as finished; in "StuDoWork" the inherited uploadHomeworkBean
        // starts from that answer or from an empty one.
        if (smallQuestion.getStuAnswer() != null) {
            smallQuestion.setFinish(true);
            //组装对象用来更新数据库
            if (type.equals("StuDoWork")) {
                uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
            }
        } else {
            if (type.equals("StuDoWork")) {
                uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
            }
        }
        // Restores the saved answer into the boxes in both detail views and while doing homework.
        if (type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("StuDoWork")) {
            setStuAnser();
        }
        if (type.equals("hightWrongLook")) {
            s23_tv_position.setAnimation(null);
            s23_tv_position.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
            tv_result.setTextColor(Color.rgb(221, 97, 71));
            tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }
        // Detail views hide the keypad and show the verdict; a missing student answer is shown as
        // wrong.
        if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            if (stuAnswer != null) {
                if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                    img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    tv_result.setTextColor(Color.rgb(100, 169, 53));
                    if (type.equals("TeaDetail")) {
                        tv_result.setText("√");
                    } else if (type.equals("StuDetails")) {
                        tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                    }
                } else {
                    setError();
                }
            } else {
                setError();
            }
        }
        // Interactive modes make the boxes tappable and blink the current cursor, fading alpha 0
        // to 1 over 1000 ms, repeated.
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
            rl_input.setOnClickListener(this);
            rl_input_mon.setOnClickListener(this);
            rl_input_son.setOnClickListener(this);
            rl_input_integer.setOnClickListener(this);
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(1000000);
            mCurrentCursorPositionView.setVisibility(View.VISIBLE);
            mCurrentCursorPositionView.setAnimation(animation);
            animation.start();
            gv_keyboard.setVisibility(View.VISIBLE);

            // Keypad input starts in the first box, whose tag becomes "1"; input_tv's tag stays
            // "0" in every mode, so add() reaches it only when no other box is tagged.
            edtViews.get(0).setTag("1");


        }
        if (type.equals("hightWrongLook")) {
            s23_tv_position.setAnimation(null);
            s23_tv_position.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
            tv_result.setTextColor(Color.rgb(221, 97, 71));
            tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }
    }

    /**
     * 错题显示
     */
    private void setError() {
        // Wrong-answer view: red text with the expected answer in the format that fits the
        // question type.
        tv_result.setTextColor(Color.rgb(221, 97, 71));
        if (typeString.equals(suanfaString)) {
            // Lists every accepted answer, e.g. "正确答案：6;6.0".
            tv_result.setText("正确答案：" + mSuanfaAnserString);
            // In "Exercise" mode, if the activity gave a handler, it is sent message code 17895733
            // with the Question as obj.
            if (type.equals("Exercise")) {
                if (atyHandler != null) {
                    Message message = new Message();
                    message.what = 17895733;
                    if (question != null) {
                        message.obj = question;
                    }
                    atyHandler.sendMessage(message);
                }
            }
        } else if (typeString.equals(fensiTypeString)) {
            ll_item_homework_score_type4_succeed.setVisibility(View.GONE);
            tv_result.setVisibility(View.GONE);
            rl_result_fenshu.setVisibility(View.VISIBLE);
            // realAnswerStrins comes from a split on ASCII and full-width commas, so a fraction
            // answer gives two parts here.
            tv_result_son.setText(realAnswerStrins[0]);
            tv_result_mon.setText(realAnswerStrins[1]);
        } else if (typeString.equals(complexString)) {
            // The mixed number needs three parts, so the blank answer must have contained two
            // commas.
            ll_item_homework_score_type4_succeed.setVisibility(View.GONE);
            tv_result.setVisibility(View.GONE);
            rl_result_fenshu.setVisibility(View.VISIBLE);
            result_fenshu_integer.setText(realAnswerStrins[0]);
            tv_result_son.setText(realAnswerStrins[1]);
            tv_result_mon.setText(realAnswerStrins[2]);
        }
    }

    /**
     * 显示学生作答答案
     */
    private void setStuAnser() {
        // The stored answer was written by add() or delete() as box texts joined with ASCII
        // commas.
        if (question.getStuAnswer() != null) {
            stuAnswer = question.getStuAnswer().getAnswer();
        }
        if (!StringUtils.isEmpty(stuAnswer)) {
            if (typeString.equals(suanfaString)) {
                input_tv.setText(stuAnswer);
            } else {
                // Parts equal commas plus one, e.g. "1,3,4" gives 3, and at most the number of
                // boxes is expected because each part is written to inputViews.get(i).
                int mNumber = 1;//包含答案的数量
                for (int i = 0; i < stuAnswer.length(); i++) {
                    if (",".equals(stuAnswer.substring(i, i + 1))) {
                        mNumber++;
                    }
                }
                stuAnserStrings = new String[mNumber];
                String temStuAnserString = stuAnswer;
                for (int i = 0; i < mNumber; i++) {
                    // Each pass cuts the text up to the next comma and keeps the rest; " " is the
                    // marker for "nothing left".
                    int postion = temStuAnserString.indexOf(",");
                    // Keeps i within the answer length; e.g. ",," has 3 parts but length 2, so the
                    // third part becomes "" here.
                    if (i + 1 <= stuAnswer.length()) {
                        // A leading comma or the " " marker means this box is empty; e.g. ",4"
                        // gives "" then "4", and "3," gives "3" then "".
                        if (!",".equals(temStuAnserString.substring(0, 1)) && !" ".equals(temStuAnserString)) {
                            if (postion != -1) {
                                stuAnserStrings[i] = temStuAnserString.substring(0, postion);
                            } else {
                                stuAnserStrings[i] = temStuAnserString.substring(0, temStuAnserString.length());
                            }
                        } else {
                            stuAnserStrings[i] = "";
                        }
                    } else {
                        stuAnserStrings[i] = "";
                    }


                    // If the comma was the last character, the rest becomes " "; when no comma is
                    // left, postion is -1 and the rest is the whole remaining text.
                    if (postion + 1 != temStuAnserString.length()) {
                        temStuAnserString = temStuAnserString.substring(postion + 1, temStuAnserString.length());
                    } else {
                        temStuAnserString = " ";
                    }
                    inputViews.get(i).setText(stuAnserStrings[i]);
                }
            }
        }
    }

    /**
     * 接收原始正确答案，判断是否正确用
     */
    private void getAnwserString() {
        if (!typeString.equals(suanfaString)) {
            // Splits on ASCII and full-width commas alike, e.g. "2，3" gives {"2","3"}.
            realAnswerStrins = smallQuestion.getBlankAnswer().get(0).getAnswer().split("[,，]");
        } else {
            //当为算法类型时，可能有多个答案
            ArrayList<Question.BlankAnswerInfo> mAnswerList = smallQuestion.getBlankAnswer();
            // Each blank answer is an accepted alternative, e.g. "6" and "6.0" give {"6","6.0"}
            // and "6;6.0".
            realAnswerStrins = new String[mAnswerList.size()];
            StringBuilder mSBuilder = new StringBuilder();
            for (int i = 0; i < mAnswerList.size(); i++) {
                realAnswerStrins[i] = mAnswerList.get(i).getAnswer();
                mSBuilder.append(realAnswerStrins[i]).append(";");
            }
            // Removes the trailing ";" and relies on at least one blank answer, as
            // getQuestionType() already does.
            mSuanfaAnserString = mSBuilder.deleteCharAt(mSBuilder.length() - 1).toString();
        }
    }

    @Override
    public boolean onResult() {
        // The pager reads this finished flag; it is set by a stored answer, any key press, or
        // sure() in "reDone"/"Exercise".
        return smallQuestion.isFinish();
    }

    /**
     * 停留在当前页时，重新显示闪烁光标
     */
    @Override
    public void onState(boolean isStay) {
        super.onState(isStay);
        if (isStay) {
            // && binds tighter, so the cursor restarts in "reDone" only while unfinished, and in
            // "StuDoWork" every time the page is shown.
            if (type.equals("reDone") && !smallQuestion.isFinish() || type.equals("StuDoWork")) {
                mCurrentCursorPositionView.requestFocus();
                mCurrentCursorPositionView.setAnimation(animation);
                mCurrentCursorPositionView.startAnimation(animation);
            }

        }
    }

    /**
     * 键盘设置监听接口回调
     */
    private MathKeyBoardAdapter.KeyBordOnClikListener S25KeyBoardOnclikLister = new MathKeyBoardAdapter.KeyBordOnClikListener() {

        @Override
        public void add(String name, View v) {
            // Tags are set from the same "1" and "0" literals, so this reference comparison
            // matches whichever box onClick or logic() selected.
            if (input_tv_son.getTag() == "1") {
                input_tv_son.setText(input_tv_son.getText() + name);
            } else if (input_tv_mon.getTag() == "1") {
                input_tv_mon.setText(input_tv_mon.getText() + name);
            } else if (input_tv_integer.getTag() == "1") {
                input_tv_integer.setText(input_tv_integer.getText() + name);
            } else {
                input_tv.setText(input_tv.getText() + name);
            }
            // Grades first so isRight is current when the score is computed.
            isTure();
            StringBuilder sb = new StringBuilder();
            // Joins the box texts with commas, e.g. "1","3","4" gives "1,3,4", which is the format
            // setStuAnser() splits.
            for (int i = 0; i < inputViews.size(); i++) {
                String temInputString = inputViews.get(i).getText().toString();
                sb.append(temInputString).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);

            //临时变量，记录每小题分数
            int score;

            // Integer division, e.g. getMinQueCount() 3 gives 33; getMinQueCount must not be zero.
            if (isRight == 1) {
                score = 100 / question.getMinQueCount();
            } else {
                score = 0;
            }


            if (type.equals("StuDoWork")) {
                // Adds the previous spend time (parsed as an int) to the minutes since the last
                // setStartTime.
                uploadHomeworkBean.setUploadHomeworkBean(sb.toString(), score, Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight);
                // The local record is created on the first key press and updated on later ones,
                // then written to the database on every key press.
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), sb.toString(), score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                } else {
                    localHomeworkBean.setHomeworkBean(sb.toString(), score, uploadHomeworkBean.getSpendTime(), isRight, "0");
                }
                // Resets the timer so the next key press counts only time spent after this one.
                DateDiff.setStartTime();
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
            }
            // Marks the question finished after any key press, right or wrong.
            smallQuestion.setFinish(true);
        }


        @Override
        public void delete() {
            // Removes the last character of the tagged box; an empty box stays empty, but the
            // answer is still re-graded and saved.
            if (input_tv_son.getTag() == "1") {
                String currentString = input_tv_son.getText().toString();
                if (!StringUtils.isEmpty(currentString)) {
                    input_tv_son.setText(currentString.substring(0, currentString.length() - 1));
                }
            } else if (input_tv_mon.getTag() == "1") {
                String currentString = input_tv_mon.getText().toString();
                if (!StringUtils.isEmpty(currentString)) {
                    input_tv_mon.setText(currentString.substring(0, currentString.length() - 1));
                }
            } else if (input_tv_integer.getTag() == "1") {
                String currentString = input_tv_integer.getText().toString();
                if (!StringUtils.isEmpty(currentString)) {
                    input_tv_integer.setText(currentString.substring(0, currentString.length() - 1));
                }
            } else {
                String currentString = input_tv.getText().toString();
                if (!StringUtils.isEmpty(currentString)) {
                    input_tv.setText(currentString.substring(0, currentString.length() - 1));
                }
            }
            isTure();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < inputViews.size(); i++) {
                String temInputString = inputViews.get(i).getText().toString();
                sb.append(temInputString).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            //临时变量，记录每小题分数
            int score;
            if (isRight == 1) {
                score = 100 / question.getMinQueCount();
            } else {
                score = 0;
            }

            if (type.equals("StuDoWork")) {
                uploadHomeworkBean.setUploadHomeworkBean(sb.toString(), score, Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight);
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), sb.toString(), score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                } else {
                    localHomeworkBean.setHomeworkBean(sb.toString(), score, uploadHomeworkBean.getSpendTime(), isRight, "0");
                }
                // Unlike add(), delete does not mark the question finished.
                DateDiff.setStartTime();
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
            }
        }

        @Override
        public void sure() {
            // The verdict shows in a smile with green text; in "Exercise" mode during an error
            // task with the clear flag set, code 17895734 with the question ID is sent to the
            // handler.
            if (isTure()) {
                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                tv_result.setTextColor(Color.rgb(100, 169, 53));
                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                if (type.equals("Exercise")) {
                    //错题任务中答对时通知页面
                    if (MyApplication.getInstance().isErrTask()) {
                        if (MyApplication.getInstance().isClear()) {
                            if (atyHandler != null) {
                                Message message = new Message();
                                message.what = 17895734;
                                if (question != null) {
                                    message.obj = question.getQuestionID();
                                }
                                atyHandler.sendMessage(message);
                            }
                        }
                    }
                }
            } else {
                setError();
            }
            Log.e(TAG, "type --> " + type);
            // After confirming, "reDone" and "Exercise" lock the input: keypad invisible (4 is
            // View.INVISIBLE), box taps removed, every cursor hidden and its blink cancelled.
            if (type.equals("reDone") || type.equals("Exercise")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                gv_keyboard.setVisibility(4);
                rl_input.setOnClickListener(null);
                rl_input_integer.setOnClickListener(null);
                rl_input_son.setOnClickListener(null);
                rl_input_mon.setOnClickListener(null);
                s23_tv_position.setVisibility(View.GONE);
                s23_tv_position_integer.setVisibility(View.GONE);
                s23_tv_position_son.setVisibility(View.GONE);
                s23_tv_position_mon.setVisibility(View.GONE);
                animation.cancel();
                // Saves the result with its isRight value and marks the question finished.
                QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                smallQuestion.setFinish(true);
            }
            if (type.equals("StuDoWork")) {
            }

        }

        /**
         * 正确与否
         */
        private boolean isTure() {
            // Single-box type: an exact string match with any accepted answer is right.
            if (typeString.equals(suanfaString)) {
                String string = input_tv.getText().toString();
                for (int i = 0; i < realAnswerStrins.length; i++) {
                    if (realAnswerStrins[i].equals(string)) {
                        isRight = 1;
                        return true;
                    }
                }
                isRight = 0;
                return false;
            } else if (fensiTypeString.equals(typeString) || complexString.equals(typeString)) {
                // Fraction and mixed types: each box must equal its part exactly, with no
                // reduction, e.g. expected "2,3" rejects "4","6".
                for (int i = 0; i < inputViews.size(); i++) {
                    String string = inputViews.get(i).getText().toString();
                    if (!realAnswerStrins[i].equals(string)) {
                        isRight = 0;
                        return false;
                    }
                }
                isRight = 1;
                return true;
            }
            // Returned when typeString matches no type; isRight keeps its previous value.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case tags the chosen box "1" and the others "0", hides and stops the other cursors,
        // and blinks the chosen one; rl_input has no case, so a tap on it leaves the selection
        // unchanged.
        switch (v.getId()) {
            case R.id.rl_input_integer:
                mCurrentCursorPositionView = s23_tv_position_integer;
                input_tv_mon.setTag("0");
                input_tv_son.setTag("0");
                input_tv_integer.setTag("1");

                s23_tv_position_son.setVisibility(View.GONE);
                s23_tv_position_mon.setVisibility(View.GONE);

                s23_tv_position_son.setAnimation(null);
                s23_tv_position_mon.setAnimation(null);

                s23_tv_position_integer.setVisibility(View.VISIBLE);
                s23_tv_position_integer.startAnimation(animation);
                break;
            case R.id.rl_input_son:
                mCurrentCursorPositionView = s23_tv_position_son;
                input_tv_son.setTag("1");
                input_tv_mon.setTag("0");
                input_tv_integer.setTag("0");

                s23_tv_position_mon.setAnimation(null);
                s23_tv_position_integer.setAnimation(null);

                s23_tv_position_mon.setVisibility(View.GONE);
                s23_tv_position_integer.setVisibility(View.GONE);

                s23_tv_position_son.setVisibility(View.VISIBLE);
                s23_tv_position_son.startAnimation(animation);
                break;
            case R.id.rl_input_mon:
                mCurrentCursorPositionView = s23_tv_position_mon;
                input_tv_mon.setTag("1");
                input_tv_son.setTag("0");
                input_tv_integer.setTag("0");

                s23_tv_position_son.setVisibility(View.GONE);
                s23_tv_position_integer.setVisibility(View.GONE);

                s23_tv_position_son.setAnimation(null);
                s23_tv_position_integer.setAnimation(null);

                s23_tv_position_mon.setVisibility(View.VISIBLE);
                s23_tv_position_mon.startAnimation(animation);
                break;

        }
    }


}
