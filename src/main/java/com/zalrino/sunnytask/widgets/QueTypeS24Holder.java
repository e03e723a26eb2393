/*
 * Shows one fill-in question whose answer is typed on an on-screen math keyboard, and changes its
 * behaviour by the mode string in type. The constructor inflates the layout and then runs logic,
 * which fills the title and content, restores any earlier student answer and picks which panels
 * show. The keyboard callbacks add, delete and sure append to or trim the typed text and compare
 * it with the first blank answer. In StuDoWork mode they also store answer, score and time in the
 * upload bean and a local database row. In Exercise and reDone modes, sure shows the verdict,
 * locks the input and may post a message to the activity's handler, while the page, state and
 * click callbacks restart the blinking cursor view.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

public class QueTypeS24Holder extends QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener {
    /**
     * The blinking marker shown inside the input area in the three typing modes; logic,
     * onPageChange, onState and onClick all restart its animation.
     */
    private View s24_tv_position;
    private TextView title;
    public EditText input_edt;
    private TextView input_tv;
    private Button submit;// 提交
    private boolean isSubmitWork;

    private TextView questionContent;// 题目内容
    private TextView secoudContent;// 题目第二内容

    private RelativeLayout resultRelativeLayout;// 结果页面
    private ImageView img_result;// 结果图片
    private TextView tv_result;// 结果具体内容

    private GridView gv_keyboard;
    private MathKeyBoardAdapter keyBoardAdapter;
    private RelativeLayout rl_input;

    public Animation animation;

    private String answerString;// 答案

    private String stuAnswerString;// 学生答案

    /**
     * Set by add and delete only: 100 divided by question.getMinQueCount() when the text matches,
     * else 0; integer division, so a count of 3 gives 33.
     */
    private int score;
    /**
     * Shared by add, delete and the isRight helper: 1 when the typed text equals answerString, 0
     * otherwise.
     */
    private int isRight;

    private String TAG = "QueTypeS24Holder";

    /**
     * activity传递过来的handler
     */
    private Handler atyHandler;

    private Question question; // 父Question
    /**
     * Set to the same object as question in the constructor, so both fields refer to one Question.
     */
    private Question smallQuestion; // 小题Question

    private int position;
    private int questionCout;
    private String type;

    /**
     * Must be set before sure runs for Exercise messages to reach the activity; while it is null,
     * sure sends nothing.
     */
    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    public QueTypeS24Holder(Context context, Question question,
                            int position,
                            int count, String type,
                            ViewGroup container,
                            Activity mActivity) {
        super(context, question, position, mActivity);
        // Kept 1-based for the title while super gets the raw index; index 0 of 5 shows
        // "1、title(1/5)".
        this.position = position + 1;
        this.question = question;
        this.smallQuestion = question;
        this.questionCout = count;
        this.type = type;
        // initialize has to run first, because logic reads every view it looks up.
        initialize(container);
        logic();
    }

    private void initialize(ViewGroup container) {
        setContainer(inflater.inflate(R.layout.item_homework_types24, container, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        questionContent = (TextView) getContainer().findViewById(R.id.tv_father);
        secoudContent = (TextView) getContainer().findViewById(R.id.secoudcontent);
        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);

        s24_tv_position = getContainer().findViewById(R.id.s24_tv_position);

        rl_input = (RelativeLayout) getContainer().findViewById(R.id.rl_input);
        // Detail modes get the black frame and typing modes the orange one; any other type keeps
        // the layout's own background.
        if(type.equals("TeaDetail")|| type.equals("StuDetails")){
            rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_black_corner);
        }else if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
            rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_oringe_corner);
        }
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);

        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
    }

    private void logic() {
        // Marks the start of answering; each StuDoWork save adds the minutes since this mark to
        // the spent time.
        DateDiff.setStartTime();
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        if (isSubmitWork && type.equals("StuDoWork")) {
            submit.setVisibility(View.VISIBLE);
        }
        questionContent.setText(smallQuestion.getQuestionContent());
        secoudContent.setText(smallQuestion.getSecondContent());
        keyBoardAdapter = new MathKeyBoardAdapter(context, type, S24KeyBoardOnclikLister);
        gv_keyboard.setAdapter(keyBoardAdapter);

        // Only these three modes restore a saved answer, so Exercise and reDone start with an
        // empty input.
        if ((type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("StuDoWork"))) {
            if (smallQuestion.getStuAnswer() != null) {
                /** 学生之前提交的 答案*/
                stuAnswerString = smallQuestion.getStuAnswer().getAnswer();
                input_tv.setText(stuAnswerString);
                smallQuestion.setFinish(true);

                if (type.equals("StuDoWork")) {
                    // StuDoWork needs this bean, since add and delete write into it on every key
                    // press.
                    uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
                }
            } else {
                if (type.equals("StuDoWork")) {
                    uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
                }
            }

        }

        // Reads element 0 of the blank answers, so the list must hold at least one entry or this
        // call throws.
        getAnwserString();

        if ((type.equals("TeaDetail") || type.equals("StuDetails"))) {

            // INVISIBLE keeps the keyboard's space in the layout while the result panel shows.
            gv_keyboard.setVisibility(View.INVISIBLE);

            resultRelativeLayout.setVisibility(View.VISIBLE);
            // With no saved answer the question is shown as wrong, with the correct answer in the
            // text.
            if (smallQuestion.getStuAnswer() != null) {
                if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                    img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    tv_result.setTextColor(Color.rgb(100, 169, 53));// 设置字体颜色
                    if(type.equals("TeaDetail")){
                        tv_result.setText("√");
                    }
                    else if(type.equals("StuDetails")) {
                        tv_result.setText(context.getResources().getString(R.string.tis_answer_true));// 正确!
                    }
                } else {
                    tv_result.setTextColor(Color.rgb(221, 97, 71));// 221, 97,71
                    tv_result.setText("正确答案：" + answerString);
                }
            } else {
                tv_result.setTextColor(Color.rgb(221, 97, 71));// 221, 97,71
                tv_result.setText("正确答案：" + answerString);
            }
        }
        // Shows the wrong rate with a percent sign; a rate of 40 reads "错误率：40%".
        if ((type.equals("hightWrongLook"))) {
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);

            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
            tv_result.setTextColor(Color.rgb(221, 97, 71));// 设置字体颜色
            tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }
        if ((type.equals("Exercise") || type.equals("StuDoWork")||type.equals("reDone"))) {
            rl_input.setOnClickListener(this);
            // Fades from transparent to opaque in 1000 ms, repeated 1000000 times, which is about
            // 11.6 days of blinking.
            animation = new AlphaAnimation(0.0f, 1.0f);
            // 设置闪烁时间
            animation.setDuration(1000);
            // 设置无限次闪烁
            animation.setRepeatCount(1000000);
            s24_tv_position.setAnimation(animation);
            s24_tv_position.startAnimation(animation);
            s24_tv_position.setVisibility(View.VISIBLE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
    }

    /*** 数学键盘的输入、删除、确定回调 */
    private MathKeyBoardAdapter.KeyBordOnClikListener S24KeyBoardOnclikLister = new MathKeyBoardAdapter.KeyBordOnClikListener() {

        @Override
        public void add(String name, View v) {
            // Appends the key label; the answer check is an exact string match, so "0.5" and ".5"
            // differ.
            input_tv.setText(input_tv.getText() + name);
            stuAnswerString = input_tv.getText().toString();

            if (answerString.equals(input_tv.getText().toString())) {
                isRight = 1;
                score = 100 / question.getMinQueCount();
            } else {
                isRight = 0;
                score = 0;
            }

            /*** StuDoWork类型 (本地保存一次)*/
            if (type.equals("StuDoWork")) {
                // spendTime is parsed as an int and the minutes since the last mark are added; a
                // non-numeric spendTime throws NumberFormatException.
                uploadHomeworkBean.setUploadHomeworkBean(stuAnswerString, score, (Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes()), isRight);
                // The local row is built on the first save and updated in place afterwards.
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), stuAnswerString, String.valueOf(score),
                            uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                } else {
                    localHomeworkBean.setHomeworkBean(stuAnswerString, score, uploadHomeworkBean.getSpendTime(), isRight, "0");
                }
                DateDiff.setStartTime();
                // Writes to the database on each key press, so an unfinished answer is kept even
                // if the page is left.
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
            }
            // Any key press marks the question finished, whether or not the answer is right;
            // onResult reports this flag.
            smallQuestion.setFinish(true);
        }

        // Updates the isRight field but leaves score as it is; sure uses it to check the text at
        // the moment of confirming.
        private boolean isRight() {
            boolean result = true;
            if (answerString.equals(input_tv.getText().toString())) {
                isRight = 1;
            } else {
                isRight = 0;
                result = false;
            }
            return result;

        }

        @Override
        public void sure() {
            if (isRight()) {
                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                tv_result.setTextColor(Color.rgb(100, 169, 53));// 设置字体颜色
                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                // 练习模式下的错题任务：答对后通知activity
                if (type.equals("Exercise") && MyApplication.getInstance().isErrTask()) {
                    // 错题巩固自动关闭
                    if (MyApplication.getInstance().isClear() && atyHandler != null) {
                        // Sent only in Exercise mode when the application reports both the
                        // error-task and clear flags and a handler is set; obj carries the
                        // question's ID.
                        Message msgClear = new Message();
                        msgClear.what = 17895734;
                        if (question != null) {
                            msgClear.obj = question.getQuestionID();
                        }
                        atyHandler.sendMessage(msgClear);
                    }
                }
            } else {
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("正确答案：" + answerString);
                // 练习模式下答错：把题目发给activity
                if (type.equals("Exercise") && atyHandler != null) {
                    // A wrong answer in Exercise mode sends the whole Question object, under a
                    // different code than the correct-answer message.
                    Message errMsg = new Message();
                    errMsg.what = 17895733;
                    if (question != null) {
                        errMsg.obj = question;
                    }
                    atyHandler.sendMessage(errMsg);
                }
            }
            // Homework mode keeps the result panel hidden, so the verdict is not shown while
            // answering.
            if (type.equals("StuDoWork")) {
                resultRelativeLayout.setVisibility(View.INVISIBLE);
            }
            // One confirm locks the question in these modes: the click listener is removed, the
            // keyboard is hidden and the cursor is removed, so no more keys can be entered.
            if ((type.equals("reDone") || type.equals("Exercise"))) {
                rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_black_corner);
                rl_input.setOnClickListener(null);
                resultRelativeLayout.setVisibility(View.VISIBLE);
                gv_keyboard.setVisibility(View.INVISIBLE);
                s24_tv_position.setAnimation(null);
                s24_tv_position.setVisibility(View.GONE);
                smallQuestion.setFinish(true);
                if (type.equals("reDone")) {
                    // Stores the verdict by question ID, so the redo result outlives this holder.
                    QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                }
            }
        }

        @Override
        public void delete() {
            // 删除一个

            // 输入为空时的清空
            String current = input_tv.getText().toString();
            // On empty text only the verdict is reset to wrong and zero; stuAnswerString keeps its
            // earlier value.
            if (!StringUtils.isEmpty(current)) {
                // Removes the last character, so "12" becomes "1".
                input_tv.setText(current.substring(0, current.length() - 1));
                stuAnswerString = input_tv.getText().toString();
                if (answerString.equals(input_tv.getText().toString())) {
                    isRight = 1;
                    score = 100 / question.getMinQueCount();
                } else {
                    isRight = 0;
                    score = 0;
                }

            } else {
                isRight = 0;
                score = 0;
            }

            if (type.equals("StuDoWork")) {

                // Like add, delete restarts the timer after saving, so the same minutes are not
                // counted again on the next save.
                uploadHomeworkBean.setUploadHomeworkBean(stuAnswerString, score, (Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes()), isRight);
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), stuAnswerString, String.valueOf(score),
                            uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                } else {
                    localHomeworkBean.setHomeworkBean(stuAnswerString, score, uploadHomeworkBean.getSpendTime(), isRight, "0");
                }
                DateDiff.setStartTime();
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);

            }


        }
    };

    /**
     * Only the first blank answer is used; any further entries are ignored.
     */
    private void getAnwserString() {
        answerString = smallQuestion.getBlankAnswer().get(0).getAnswer();
    }

    @Override
    public void onPageChange() {
        super.onPageChange();
        // && binds before ||, so reDone restarts the cursor only while unfinished, but StuDoWork
        // and Exercise always restart it.
        if (type.equals("reDone") && !smallQuestion.isFinish() || type.equals("StuDoWork") || type.equals("Exercise")) {
            s24_tv_position.requestFocus();
            s24_tv_position.setAnimation(animation);
            s24_tv_position.startAnimation(animation);
        }
    }

    /***
     * 返回本题是否已完成
     */
    @Override
    public boolean onResult() {
        // True once an answer was restored, any key was pressed, or sure ran in Exercise or reDone
        // mode.
        return smallQuestion.isFinish();
    }

    @Override
    public void onState(boolean isStay) {
        super.onState(isStay);
        // Restarts the cursor blink whatever value isStay has.
        s24_tv_position.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This listener is registered only in typing modes; tapping the input area restarts
            // the cursor blink.
            case R.id.rl_input:
                s24_tv_position.requestFocus();
                s24_tv_position.setAnimation(animation);
                s24_tv_position.startAnimation(animation);
                break;
        }
    }
}
