/*
 * Shows one fill-in-the-blank question whose blanks are typed on an on-screen English keyboard,
 * and grades, records and displays those answers. The constructor inflates the layout and builds
 * one input box per entry of the sub-question list. It then uses the mode string to pick the
 * editing view (keyboard shown) or the result view (score panel shown). Keyboard callbacks edit
 * the selected box and regrade that blank against its accepted answers; in StuDoWork mode they
 * also write the outcome into the per-blank upload and local beans and the database. The submit
 * button, and the keyboard's confirm key in reDone, grade every box together: reDone posts the
 * result to the server, while Exercise shows it locally and notifies the activity's handler. The
 * shared DateDiff timer is restarted after recorded edits so that each stored time covers only the
 * minutes since the previous one.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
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

/**
 * 填空题型，使用英文键盘输入
 */
public class QuesType11Holder extends QuesBaseHolder implements
        View.OnClickListener, OnViewPagerListioner {
    private String TAG = QuesType11Holder.class.getSimpleName();
    private ImageView voiceBtn;// 音频播放按钮
    /**
     * 题目内容
     */
    private WebView m11_tv_content;
    private LinearLayout m11_ll_submit;
    /**
     * One-based index of this question, used in the title; the constructor adds one to the
     * zero-based position it receives.
     */
    private int position;
    /**
     * 总的题目数量
     */
    private int questionCout;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 使用的转态
     */
    private String type;
    private Question question;
    private TextView title;
    private Animation animation;
    private ScrollView m17_scrollview;
    private ScrollView m11_scrollview_result;
    private GridView gv_keyboard;// 键盘
    private GridView gv_input;// 输入框
    private InputMethodManager imm;
    /**
     * One bean per blank. The name holds the typed text, and isSelector is "1" for the box
     * receiving keys and "0" for every other box.
     */
    private List<KeyBoardBean> inputList = null;
    private KeyBoardBean bean;
    private InputAdapter inputAdapter;
    private EnglishKeyBoardAdapter keyBoardAdapter;
    /**
     * Sub-questions, one per blank, each carrying its accepted answers. An index into this list
     * always refers to the same blank as that index into inputList and the two bean lists.
     */
    private List<Question> myList;

    /**
     * 当前选中的位置
     */
    private int myPosition = 0;
    /**
     * Scratch field holding the accepted answer most recently compared against a box, overwritten
     * by each comparison loop.
     */
    private String rightAnswer;
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;
    private TextView item_homework_score_type4_true;

    /**
     * Sets every field before calling initView, because initView reads the mode, the sub-question
     * list and the question to build the boxes and choose the visible panel.
     */
    public QuesType11Holder(final Context context, final Question question,
                            int position, int count, final String type,
                            List<Question> list, ViewGroup vg, Activity aty) {
        super(context, question, position, aty);
        setType(QuestionTypes.M11.toString());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.question = question;
        // Stored one-based: a position of 0 gives a title such as "1、Title(1/5)" when the count is
        // 5.
        this.position = position + 1;
        this.questionCout = count;
        this.type = type;
        this.myList = list;
        initView(vg);
		/* 开始计时 */
        DateDiff.setStartTime();
    }

    /**
     * Receives the Exercise grading messages. It may stay null, and every send checks for that
     * first.
     */
    private Handler atyHandler;

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * Finds all views and builds the input boxes from initInput. It then shows either the keyboard
     * or the result panel for the mode and wires the audio button.
     */
    private void initView(ViewGroup vg) {
        // The catch repeats the inflate, so the container is still set when looking up the input
        // method service throws.
        try {
            imm = (InputMethodManager) context
                    .getSystemService(context.INPUT_METHOD_SERVICE);
            setContainer(inflater.inflate(R.layout.s_holder11, vg, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.s_holder11, vg, false));
        }
        title = (TextView) getContainer().findViewById(R.id.description_view);
        voiceBtn = (ImageView) getContainer().findViewById(
                R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        relativeLayout_result = (PercentRelativeLayout) getContainer()
                .findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer()
                .findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer()
                .findViewById(R.id.item_homework_score_type4_score_text);
        item_homework_score_type4_true = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_true);
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        m17_scrollview = (ScrollView) getContainer().findViewById(
                R.id.m17_scrollview);
        m11_scrollview_result = (ScrollView) getContainer().findViewById(
                R.id.m11_scrollview_result);
        m11_ll_submit = (LinearLayout) getContainer().findViewById(
                R.id.m11_ll_submit);
        m11_tv_content = (WebView) getContainer().findViewById(
                R.id.m11_tv_content);
        // The input adapter has to exist before initInput, which ends by handing it the box list.
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        m17_scrollview.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        m11_scrollview_result.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        m11_ll_submit.setOnClickListener(this);
        // The keyboard adapter receives the mode and the listener below, so key presses arrive in
        // add, delete and sure.
        keyBoardAdapter = new EnglishKeyBoardAdapter(context, type,
                m11KeyBoardOnclikLister);
        gv_keyboard.setAdapter(keyBoardAdapter);
        title.setText(position + "、" + question.getQuestionTitle() + "("
                + position + "/" + questionCout + ")");
        // The HTML wrapping comes from getHtmlData, and the content is declared as UTF-8 so
        // non-ASCII text renders.
        m11_tv_content.loadData(getHtmlData(question.getQuestionContent()),
                "text/html; charset=utf-8", "utf-8");
        // One box per sub-question. This has to run before the detail branch below, which reads
        // inputList.
        initInput(myList.size());
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
        }
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }

        // Read-only modes: the keyboard is hidden and the result panel is filled from the stored
        // answers.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            if (question.getStuAnswer() != null) {
                int isRight = question.getStuAnswer().getIsRight();
                // An isRight of 0 marks a wrong answer, so the accepted answers are listed instead
                // of the congratulation text.
                if (0 == isRight) {
                    // Lists every accepted answer of every blank, green where the box text equals
                    // it and red otherwise. Example: blank 1 accepts "is" and "'s" and the box
                    // holds "is", which gives a green "(1)is" and a red "(1)'s".
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<font color=" + "#DD6147" + ">" + "正确答案: "
                            + "</font>");
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer()
                                .size(); j++) {
                            if (inputList.get(i).getName()
                                    .equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                buffer.append("<font color=" + "#64A935" + ">" + "("
                                        + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer()
                                        + " " + "</font>");
                            } else {
                                buffer.append("<font color=" + "#DD6147" + ">" + "("
                                        + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer()
                                        + " " + "</font>");
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html
                            .fromHtml(buffer.toString()));
                    item_homework_score_type4_succeed
                            .setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    item_homework_score_type4_score_text
                            .setVisibility(View.GONE);
                    item_homework_score_type4_true.setText("恭喜你,答对了~");
                    item_homework_score_type4_true.setTextColor(context
                            .getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed
                            .setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                for (int i = 0; i < myList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        rightAnswer = rightAnswer + "(" + (i + 1) + ")"
                                + myList.get(i).getBlankAnswer().get(j).getAnswer();
                    }
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=" + "#DD6147" + ">" + "正确答案: "
                        + "</font>");
                // The boxes hold whatever initInput restored from the sub-questions, so only
                // blanks that have a saved answer can show green here.
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (inputList.get(i).getName()
                                .equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                            buffer.append("<font color=" + "#64A935>" + "("
                                    + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer()
                                    + " " + "</font>");
                        } else {
                            buffer.append("<font color=" + "#DD6147>" + "("
                                    + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer()
                                    + " " + "</font>");
                            MyLog.i("(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer());
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html
                        .fromHtml(buffer.toString()));
                item_homework_score_type4_succeed
                        .setBackgroundResource(R.drawable.exercise_result_cry);
            }
            // Both detail branches end with the keyboard hidden and the result panel shown.
            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);

        }
        /**
         * 音频播放监听
         */
        voiceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when the question has no audio URL.
                if (!StringUtils.isEmpty(question.getMp3Url())) {
                    // Binds the frame animation to this button before playback starts or stops it.
                    FrameView.getInstance(voiceBtn);
                    QuestionUtil.selectMediaSource(getContext(),
                            question.getUnitID(), question.getMp3Url());
                    // Listeners are set on the shared player after the source is chosen, so later
                    // callbacks use this question's URL and button.
                    MediaPlayerUtil.getInstance().setOnPreparedListener(
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // When isStay() reports true, the prepared audio is stopped
                                    // instead of played.
                                    if (!isStay()) {
                                        FrameView.start();
                                        mp.start();
                                        MediaPlayerUtil.doalAudioFormIntenet(
                                                getContext(),
                                                question.getUnitID(),
                                                question.getMp3Url());
                                    } else {
                                        mp.stop();
                                    }
                                }
                            });
                    // Stops the animation, restores the idle icon, shows a toast and then removes
                    // itself. Returning false makes MediaPlayer also call the completion listener.
                    MediaPlayerUtil.getInstance().setOnErrorListener(
                            new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp,
                                                       int what, int extra) {
                                    mp.stop();
                                    FrameView.stop();
                                    voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                                    Toast_Util.ToastString(context, "播放失败");
                                    MediaPlayerUtil.getInstance()
                                            .setOnErrorListener(null);
                                    return false;
                                }
                            });
                    // Restores the idle icon once the audio ends.
                    MediaPlayerUtil.getInstance().setOnCompletionListener(
                            new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    FrameView.stop();
                                    voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                                }
                            });
                }
            }
        });

    }

    /**
     * Creates one empty, unselected box per blank and restores saved answers. It also fills the
     * per-blank upload and local bean lists in the same index order.
     */
    private void initInput(int in) {
        inputList = new ArrayList<KeyBoardBean>();
        for (int i = 0; i < in; i++) {
            bean = new KeyBoardBean();
            bean.setName("");
            bean.setIsSelector("0");
            inputList.add(bean);
        }
        // In the editing modes the first box starts selected, so the sub-question list must not be
        // empty there or get(0) throws.
        if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
            inputList.get(0).setIsSelector("1");
        }
        // Marked done and saved up front; any blank without a saved answer clears both flags
        // below.
        question.setDone(true);
        question.setSave(true);
        for (int i = 0; i < myList.size(); i++) {
            // Saved answers are restored in every mode except reDone, where all boxes start empty
            // and a null answer bean is created for each blank.
            if (myList.get(i).getStuAnswer() != null && !"reDone".equals(type)) {
                inputList.get(i).setName(
                        myList.get(i).getStuAnswer().getAnswer());
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
                        .getNoNullUploadHomeworkBean(myList.get(i));
                // The upload and local beans are appended in the same order as inputList, because
                // later edits fetch them with get(myPosition).
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                HomeworkBean homeworkBean = new HomeworkBean(
                        myList.get(i).getQuestionID(), myList
				.get(i).getParentID(), myList.get(i).getStuAnswer().getAnswer(),
                        myList.get(i).getStuAnswer().getStuScore(), myList.get(i)
				.getStuAnswer().getSpendTime(), myList.get(i)
				.getStuAnswer().getIsRight(), myList.get(i)
				.getStuAnswer().getAnswerDate(), "0");
                localHomeworkBeanList.add(homeworkBean);
            } else {
                question.setDone(false);
                question.setSave(false);
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean
                        .getNullUploadHomeworkBean(myList.get(i));
                // An unanswered blank gets a null answer, a score and time of "0", isRight 0 and
                // the current time.
                HomeworkBean homeworkBean = new HomeworkBean(
                        myList.get(i).getQuestionID(), myList
                        .get(i).getParentID(), null, "0" ,
				"0" , 0,DateDiff.getCurrentTime(), "0");
                localHomeworkBeanList.add(homeworkBean);
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
            }
        }

        inputAdapter.setList(inputList);
    }

    @Override
    public void onPageChange() {
        // Leaving the page stops any playing audio through setRecordButtonState.
        super.onPageChange();
        setRecordButtonState();
    }

    @Override
    public boolean onResult() {
        return question.isDone();
    }

    public void setRecordButtonState() {
        MediaPlayerUtil.stop();
    }

    /**
     * Marks only the box at the given index as selected and redraws. The loop bound is the
     * sub-question count, which equals the box count.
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
     * Every box must match one of the accepted answers of its blank.
     */
    private boolean isAllRight() {
        for (int i = 0; i < inputList.size(); i++) {
            boolean right = false;
            for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                    right = true;
                    break;
                }
            }
            if (!right) {
                return false;
            }
        }
        return true;
    }

    /**
     * 监听输入软键盘
     */
    private EnglishKeyBoardAdapter.KeyBordOnClikListener m11KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {

        @Override
        public void sure() {
            // 重做
            if ("reDone".equals(type)) {
                // In reDone, the selected box's index becomes myPosition.
                for (int i = 0; i < inputList.size(); i++) {
                    if ("1".equals(inputList.get(i).getIsSelector())) {
                        myPosition = i;
                    }
                }
                // The keyboard is hidden before the request. onFailure in submitReDone shows it
                // again so the student can retry.
                gv_keyboard.setVisibility(View.GONE);
                relativeLayout_result.setVisibility(View.VISIBLE);
                // Every box is compared with the accepted answers of its blank.
                if (isAllRight()) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }
        }

        @Override
        public void delete() {

            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    myPosition = i;
                    // A one-character box becomes empty after this deletion, so the submit area is
                    // hidden until every box is filled again.
                    if (inputList.get(i).getName().length() == 1) {
                        m11_ll_submit.setVisibility(View.GONE);
                    }
                    // An empty box is left unchanged, so backspace on an empty box only regrades.
                    if (inputList.get(i).getName().length() > 0) {
                        inputList.get(i).setName(
                                inputList.get(i)
                                        .getName()
                                        .substring(
                                                0,
                                                inputList.get(i).getName()
                                                        .length() - 1));
                    }
                    // Leaves rightAnswer at the first accepted answer equal to the box text, or at
                    // the last accepted answer if none match. Example: accepts "am" and "'m", box
                    // "am", so rightAnswer stays "am".
                    for (int j = 0; j < myList.get(myPosition).getBlankAnswer().size(); j++) {
                        rightAnswer = myList.get(myPosition).getBlankAnswer().get(j).getAnswer();
                        if (rightAnswer.equals(inputList.get(i).getName())) {
                            break;
                        }
                    }
                    // Answers are recorded only in StuDoWork; the other modes grade only when
                    // submitted.
                    if (type.equals("StuDoWork")) {
                        UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans
                                .get(myPosition);
                        HomeworkBean localHomeworkBean = localHomeworkBeanList
                                .get(myPosition);
                        if (rightAnswer
                                .equals(inputList.get(myPosition).getName())) {
                            // A correct blank scores 100 divided by the minimum question count in
                            // integer arithmetic: with a count of 3 each blank gets 33, and
                            // isRight is 1.
                            uploadHomeworkBean
                                    .setUploadHomeworkBean(inputList
                                            .get(myPosition).getName(), 100
                                            / question.getMinQueCount(),
                                            DateDiff.getMinutes(), 1);

                            // Local spend time is the stored minutes parsed as a float plus the
                            // minutes since the last setStartTime. The stored value must parse, or
                            // Float.parseFloat throws.
                            localHomeworkBean
                                    .setHomeworkBean(inputList
                                                    .get(myPosition)
                                                    .getName(),
                                            100 / question
                                                    .getMinQueCount(),
                                            Float.parseFloat(
                                                    localHomeworkBean
                                                            .getSpendTime())
                                                    + DateDiff
                                                    .getMinutes(),
                                            1, "0");
                        } else {
                            // A wrong blank stores the typed text with a score of 0 and isRight 0.
                            uploadHomeworkBean
                                    .setUploadHomeworkBean(inputList
                                            .get(myPosition).getName(), 0,
                                            DateDiff.getMinutes(), 0);

                            localHomeworkBean
                                    .setHomeworkBean(inputList
                                                    .get(myPosition)
                                                    .getName(), 0,
                                            Float.parseFloat(localHomeworkBean
                                                    .getSpendTime())
                                                    + DateDiff.getMinutes(),
                                            0, "0");
                        }

						/* 开始计时 */
                        DateDiff.setStartTime();
                        // Writes the whole local list, not only the changed blank.
                        DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                    }
                    // Only the first selected box is edited.
                    break;
                }
            }
            inputAdapter.setList(inputList);
            // Done is recomputed after each deletion: it stays true only if no box is empty.
            question.setDone(true);
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    question.setDone(false);
                    break;
                }
            }
        }

        @Override
        public void add(String name, View v) {
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    myPosition = i;
                    // A space is added only if the box does not already end in one, so "go " stays
                    // "go " after another space.
                    if (name.equals(" ")) {
                        if (!inputList.get(i).getName().endsWith(" ")) {
                            inputList.get(i).setName(
                                    inputList.get(i).getName() + name);
                        }
                    } else {
                        inputList.get(i).setName(
                                inputList.get(i).getName() + name);
                    }
                }

            }
            inputAdapter.setList(inputList);
            // Each pass overwrites rightAnswer and rewrites the same two beans. The loop stops at
            // the first accepted answer that matches, otherwise the last blank answer is used.
            for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
                rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
                if (type.equals("StuDoWork")) {
                    UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans
                            .get(myPosition);
                    HomeworkBean localHomeworkBean = localHomeworkBeanList
                            .get(myPosition);
                    if (rightAnswer.equals(inputList.get(myPosition).getName())) {
                        uploadHomeworkBean
                                .setUploadHomeworkBean(inputList
                                        .get(myPosition).getName(), 100
                                        / question.getMinQueCount(),
                                        DateDiff.getMinutes(), 1);

                        localHomeworkBean
                                .setHomeworkBean(inputList.get(
                                                myPosition).getName(),
                                        100 / question
                                                .getMinQueCount(),
                                        Float.parseFloat(localHomeworkBean
                                                .getSpendTime())
                                                + DateDiff.getMinutes(),
                                        1, "0");
                    } else {
                        uploadHomeworkBean
                                .setUploadHomeworkBean(inputList
                                        .get(myPosition).getName(), 0,
                                        DateDiff.getMinutes(), 0);

                        localHomeworkBean
                                .setHomeworkBean(inputList
                                        .get(myPosition).getName(), 0,
                                        Float.parseFloat(localHomeworkBean
                                                .getSpendTime())
                                                + DateDiff.getMinutes(),
                                        0, "0");
                    }
                }
                if (rightAnswer.equals(inputList.get(myPosition).getName())) {
                    break;
                }
            }
			/* 开始计时 */
            DateDiff.setStartTime();
            DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
            question.setDone(true);
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    question.setDone(false);
                    break;
                }
            }
            // Once no box is empty, reDone and Exercise show the submit area; StuDoWork never
            // shows it.
            if (("reDone".equals(type) || "Exercise".equals(type) || "StuDoWork".equals(type))
                    && question.isDone()) {
                question.setDone(true);
                if (!"StuDoWork".equals(type)) {
                    m11_ll_submit.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Draws the numbered input boxes from the shared box list. The selected box gets the highlight
     * and a blinking cursor, and a tap selects a box.
     */
    class InputAdapter extends ListItemAdapter<KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);
            // One fade-in animation is shared by every cursor: 0 to 1 alpha over 1000 ms, repeated
            // up to 1000000 times.
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);// 设置动画持续时间
            animation.setRepeatCount(1000000);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's holder from its tag, so every field below has to be reset
            // for both the empty and the filled case.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m11_input_item,
                        null);
                holder.m11_input_position = (TextView) convertView
                        .findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView
                        .findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView
                        .findViewById(R.id.m11_input_name);
                holder.m11_input_cursor = (TextView) convertView
                        .findViewById(R.id.m11_input_cursor);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final KeyBoardBean bean = myList.get(position);
            // Blank numbers are one-based, for example "( 1 )" for the first box.
            holder.m11_input_position.setText("( " + (position + 1) + " )");
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText(bean.getName());
            }
            // Needed for recycled rows: without it an empty box would keep the previous row's
            // text.
            if (StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText("");
            }
            // Unselected style: gray text and background, and the cursor hidden with its animation
            // removed so recycled rows do not keep blinking.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources()
                        .getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources()
                        .getColor(R.color.s_gray_5c));
                holder.m11_input_cursor.setVisibility(View.GONE);
                holder.m11_input_cursor.clearAnimation();
                holder.m11_input_cursor.setAnimation(null);
            }
            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources()
                        .getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources()
                        .getColor(R.color.s_orange_ff9431));
                // The cursor blinks only in the editing modes; detail modes show the selected
                // colors without it.
                if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
                    holder.m11_input_cursor.setVisibility(View.VISIBLE);
                    holder.m11_input_cursor.setAnimation(animation);
                    holder.m11_input_cursor.startAnimation(animation);
                }
            }
            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a box changes the selection only outside the read-only detail modes.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                        updateAdapter(position);
                    }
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

    /**
     * 根据资源id加载图片
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            // 根据id从资源文件中获取图片对象
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.m11_ll_submit:// 提交
                // reDone posts only when every box is filled; otherwise the tap does nothing.
                if ("reDone".equals(type)) {
                    boolean isAllDo = true;
                    for (int i = 0; i < inputList.size(); i++) {
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            isAllDo = false;
                        }
                    }
                    if (isAllDo) {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        // Every box is compared with the accepted answers of its blank.
                        if (isAllRight()) {
                            submitReDone("1");
                        } else {
                            submitReDone("0");
                        }
                    }
                }
                // Exercise is graded locally with no request: the result panel is filled here and
                // the outcome goes to the activity's handler.
                if ("Exercise".equals(type)) {
                    boolean isAllDo = true;
                    for (int i = 0; i < inputList.size(); i++) {
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            isAllDo = false;
                        }
                    }
                    if (isAllDo) {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        if (isAllRight()) {
                            item_homework_score_type4_score_text.setVisibility(View.GONE);
                            item_homework_score_type4_true.setText("恭喜你,答对了~");
                            item_homework_score_type4_true.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                            if (type.equals("Exercise")) {
                                // A correct answer is reported only when the application flags
                                // isErrTask and isClear are both set; the message has what
                                // 0x1111136 and the question ID as obj.
                                if (MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
                                    if (null != atyHandler) {
                                        Message message = new Message();
                                        message.what = 0x1111136;
                                        if (null != question) {
                                            message.obj = question.getQuestionID();
                                        }
                                        atyHandler.sendMessage(message);
                                    }
                                }
                            }
                        } else {
                            // Same answer list as the detail view: each accepted answer is green
                            // where the box equals it and red otherwise.
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("<font color=" + "#DD6147" + ">"
                                    + "正确答案: " + "</font>");
                            for (int i = 0; i < inputList.size(); i++) {
                                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                    if (inputList.get(i).getName()
                                            .equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                        buffer.append("<font color="
												+ "#64A935" + ">" + "("
												+ (i + 1) + ")"
												+ myList.get(i).getBlankAnswer().get(j).getAnswer() + " "
												+ "</font>");
                                    } else {
                                        buffer.append("<font color="
												+ "#DD6147>" + "(" + (i + 1)
												+ ")" + myList.get(i).getBlankAnswer().get(j).getAnswer()
												+ " " + "</font>");
                                    }
                                }
                            }
                            item_homework_score_type4_score_text.setText(Html.fromHtml(buffer.toString()));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                            // A wrong answer is always reported when a handler is set, with what
                            // 0x1111135 and the whole question as obj.
                            if (null != atyHandler) {
                                Message message = new Message();
                                message.what = 0x1111135;
                                if (null != question) {
                                    message.obj = question;
                                }
                                atyHandler.sendMessage(message);
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onState(boolean isStay) {
        super.onState(isStay);
    }

    /**
     * Posts the reDone outcome as JSON with the task ID, student ID, question ID and IsRight ("1"
     * or "0"). On success it updates the result panel and clears the box selection.
     */
    private void submitReDone(final String isRight) {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, so the request is still sent with the fields added
        // before it.
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", isRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(json.toString(),
                    "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends the body as an application/json POST to the wrong-question save endpoint in
        // Config.
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
                Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.i("保存答案success=========" + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String msg = json.optString("Success");
                            // The panel is filled only when the response's Success field is the
                            // string "true"; any other value leaves it as it was.
                            if ("true".equals(msg)) {
                                if ("1".equals(isRight)) {
                                    item_homework_score_type4_score_text.setVisibility(View.GONE);
                                    item_homework_score_type4_true.setText("恭喜你,答对了~");
                                    item_homework_score_type4_true.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                                } else {
                                    StringBuffer buffer = new StringBuffer();
                                    buffer.append("<font color=" + "#DD6147"
                                            + ">" + "正确答案: " + "</font>");
                                    for (int i = 0; i < inputList.size(); i++) {
                                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                            if (inputList.get(i).getName()
                                                    .equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                                buffer.append("<font color="
														+ "#64A935>" + "("
														+ (i + 1) + ")"
														+ myList.get(i).getBlankAnswer().get(j).getAnswer() + " "
														+ "</font>");
                                            } else {
                                                buffer.append("<font color="
														+ "#DD6147" + ">" + "("
														+ (i + 1) + ")"
														+ myList.get(i).getBlankAnswer().get(j).getAnswer() + " "
														+ "</font>");
                                            }
                                        }
                                    }
                                    item_homework_score_type4_score_text.setText(Html.fromHtml(buffer.toString()));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                                }
                                relativeLayout_result.setVisibility(View.VISIBLE);
                            }
                            // Deselects every box after any parsed response, which removes the
                            // blinking cursor.
                            for (int i = 0; i < myList.size(); i++) {
                                inputList.get(i).setIsSelector("0");
                            }
                            inputAdapter.setList(inputList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when the response is not valid JSON, so the next timing starts
                        // from here.
                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.i("保存答案fail=========" + msg);
                        // Shows the keyboard again so the student can confirm or submit once more;
                        // the result panel stays visible.
                        gv_keyboard.setVisibility(View.VISIBLE);
                    }
                });
    }
}
