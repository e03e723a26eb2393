/*
 * Builds and runs one fill-in-the-letters question page. The expected answer is split into a row
 * of cells: letter cells take input from an on-screen English keyboard, and every other character
 * is shown fixed. The constructor inflates the layout, derives the letters-only answer and the
 * cell list, and picks the visible panels from a mode string: homework, redo, exercise, or one of
 * two detail views. Keyboard presses and deletes edit the cells through a single focus marker, the
 * cell whose type is "1". saveAnwer then rebuilds the answer and, depending on mode, scores it
 * into the homework beans and database, reports an exercise result to the activity Handler, or
 * posts a redo result. The grid adapter draws the cells and lets taps move the focus, and onResult
 * returns the done flag that these paths keep up to date.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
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
 * 英语键盘输入题
 */

public class QuesType3Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

    private String TAG = QuesType3Holder.class.getSimpleName();
    /**
     * The question being shown; its blank answer, student answer, ID and done flag are read and
     * written throughout.
     */
    private Question question;
    private GridView gv_input, gv_keyboard;
    private TextView title;
    private ImageView voiceBtn;
    private PercentRelativeLayout relativeLayout_result;

    /**
     * type is the mode string compared against "StuDoWork", "reDone", "Exercise", "StuDetails",
     * "TeaDetail" and "hightWrongLook". content holds the expected answer text, and initInput and
     * initView rewrite its "..." and "%" markers.
     */
    private String type, content;
    private InputAdapter inputAdapter;
    /**
     * Scratch reference reused while building cells in initInput; each loop pass assigns a fresh
     * bean before adding it.
     */
    private M3_KeyBoardBean bean;
    /**
     * Only the letters of content, in order. A finished answer is checked against it, because
     * saveAnwer joins only the input-enabled cells, which are exactly the letter cells.
     */
    private String realContent = "";
    /**
     * position is one-based for display, since the constructor stores the given index plus one;
     * questionCout is the total shown after the slash in the title.
     */
    private int position, questionCout;
    /**
     * Number of letters in realContent, not cells; the redo and exercise paths use it to decide
     * that every input cell has been filled.
     */
    private int contentLength = 0;
    /**
     * One M3_KeyBoardBean per character of content. name is what the student typed (" " when
     * blank), realAnswer is the expected character, canInput marks letter cells, and type "1"
     * marks the focused cell.
     */
    private List<M3_KeyBoardBean> inputList = null;
    Gson gson = new Gson();
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;
    /**
     * Activity Handler that exercise results are sent to; it may stay null, in which case no
     * message is sent.
     */
    private Handler atyHandler;

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    public QuesType3Holder(Context context, Question question, int position, int size, String type, Activity activity, ViewGroup container) {
        super(context, question, position, activity);
        this.question = question;
        // Stored one-based so the title reads as 1, 2, 3 rather than starting at 0.
        this.position = position + 1;
        this.questionCout = size;
        this.type = type;
        initView(container);
        // Starts the answer timer; saveAnwer adds the minutes since this point to the stored spend
        // time.
        DateDiff.setStartTime();
    }

    private void initView(ViewGroup container) {

        try {
            // The layout is inflated into the holder's container without attaching it to the
            // parent, so the caller decides where it is added.
            setContainer(inflater.inflate(R.layout.s_item_holder3, container, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.s_item_holder3, container, false));
        }
        title = (TextView) getContainer().findViewById(R.id.description_view);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        // The keyboard adapter gets the mode and the listener defined below, so every key, delete
        // and confirm press lands in m3KeyBoardOnclikLister.
        EnglishKeyBoardAdapter englishKeyBoardAdapter = new EnglishKeyBoardAdapter(context, type, m3KeyBoardOnclikLister);
        gv_keyboard.setAdapter(englishKeyBoardAdapter);
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        Log.e(TAG, "type -- " + type + "; " + gson.toJson(question));

        // Each pass overwrites content, so after the loop it holds the trimmed answer of the last
        // blank; with no blanks it keeps its earlier value.
        for (int i = 0; i < question.getBlankAnswer().size(); i++) {// 只取一个answer
            content = question.getBlankAnswer().get(i).getAnswer().trim();
        }

        // Everything that builds cells runs only for a non-empty answer; initInput and the add
        // handlers index cell 0 and rely on at least one cell existing.
        if (content != null && !content.equals("")) {
            // Keeps only characters StringUtils.isLetter accepts. For example "don't" gives
            // realContent "dont" and contentLength 4, while the grid still shows five cells.
            for (int i = 0; i < content.length(); i++) {
                if (StringUtils.isLetter(content.charAt(i) + "")) {
                    realContent += content.charAt(i);
                }
            }

            Log.e(TAG, "realContent = " + realContent);

            contentLength = realContent.length();
            //GridView容器中显示的列数
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv_input.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mWidth = metrics.widthPixels;
            // The column count is capped at 6 for answers of 8 or more letters. The grid is then
            // sized to that many eighths of the screen width: with 1080 px and 5 letters, 1080 / 8
            // = 135, times 5 = 675 px wide.
            int column = contentLength >= 8 ? 6 : contentLength;
            layoutParams.width = mWidth / 8 * column;
            gv_input.setLayoutParams(layoutParams);
            gv_input.setNumColumns(column);
            // Must run after content is known and before the detail branch below, because
            // initInput turns "..." into "%" for the cells.
            initInput();
            // 学生作业
            if ("StuDoWork".equals(type)) {
                gv_keyboard.setVisibility(View.VISIBLE);
                relativeLayout_result.setVisibility(View.GONE);
            }
            // 重做或练习
            if ("reDone".equals(type) || "Exercise".equals(type)) {
                relativeLayout_result.setVisibility(View.GONE);
                gv_keyboard.setVisibility(View.VISIBLE);
            }
            // 查看详情
            if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                // initInput has already turned "..." into "%", so this turns it back before
                // content is shown as the correct answer text.
                if (content.contains("%")) {
                    content = content.replace("%", "...");
                }

                // A stored result with isRight 0 shows the correct answer in red; any other value
                // shows the success text. With no stored answer the correct answer is shown as if
                // wrong.
                if (question.getStuAnswer() != null) {
                    int isRight = question.getStuAnswer().getIsRight();
                    if (isRight == 0) {
                        item_homework_score_type4_score_text.setText("正确答案  : " + content);
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                    } else {
                        item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                    }
                } else {
                    item_homework_score_type4_score_text.setText("正确答案  : " + content);
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                }
                // Detail views are read-only: the keyboard is hidden and only the result panel is
                // shown.
                gv_keyboard.setVisibility(View.GONE);
                relativeLayout_result.setVisibility(View.VISIBLE);
            }
        }
        setPlayVoice(voiceBtn);
    }

    /**
     * Rebuilds inputList from content and prepares uploadHomeworkBean for saving. With no stored
     * answer, or in redo mode, all cells start blank; otherwise the stored answer is spread back
     * over the cells.
     */
    private void initInput() {
        inputList = new ArrayList<>();

        // Redo ignores any stored answer so the student starts again with empty cells.
        if (question.getStuAnswer() == null || "reDone".equals(type)) {
            // StuAnswer:作业表的学生答案为空 ; reDone:重做的时候
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
            if (content.contains("...")) {
                // Each "..." becomes one "%" cell, so "go...on" turns into five cells g, o, %, o,
                // n. The adapter later draws "%" as "...".
                content = content.replace("...", "%");
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    // A "%" or other non-letter cell stays non-input, so the keyboard skips it and
                    // saveAnwer leaves it out of the answer.
                    if (StringUtils.isLetter(content.charAt(i) + "")) {
                        // 允许用户输入
                        bean.setCanInput(true);
                    }
                    inputList.add(bean);
                }
            } else {
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    if (StringUtils.isLetter(content.charAt(i) + "")) {
                        // 允许用户输入
                        bean.setCanInput(true);
                    }
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            }

            if (inputList != null && inputList.size() > 0) {
                // Focus starts on the first cell even if it is not a letter. add() then searches
                // forward from there for the first input cell.
                inputList.get(0).setType("1");
            }
        } else {

            // 获取学生的答案
            String stuAnswer = question.getStuAnswer().getAnswer();
            // The bean is built from the question's stored answer, so later saves start from that
            // record.
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
            if (content.contains("...")) {
                content = content.replace("...", "%");
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            } else {
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            }
            // The letter and non-letter rules are applied in the loop below, after all cells
            // exist; content is non-empty here, so cell 0 exists.
            inputList.get(0).setType("1");
            for (int i = 0; i < content.length(); i++) {
                inputList.get(i).setCanInput(StringUtils.isLetter(content.charAt(i) + ""));
            }

            if (stuAnswer != null && !stuAnswer.equals("")) {
                for (int i = 0; i < content.length(); i++) {
                    // The stored answer holds only letters, so a "%" is spliced in at each
                    // non-letter position to line indexes up with the cells. Example: content
                    // "a-b" and stored "ab" gives "a%b" when i reaches 1.
                    if (!StringUtils.isLetter(content.charAt(i) + "")) {
                        // 不允许用户输入
                        inputList.get(i).setCanInput(false);
                        if (i < stuAnswer.length()) {
                            stuAnswer = stuAnswer.substring(0, i) + "%" + stuAnswer.substring(i, stuAnswer.length());
                        } else {
                            // When the stored answer is shorter than the position reached, the
                            // placeholder is appended at the end instead.
                            stuAnswer = stuAnswer.substring(0, stuAnswer.length()) + "%";
                        }
                    } else {
                        // 允许用户输入
                        inputList.get(i).setCanInput(true);
                    }
                }

                // Copies the aligned characters into the cell names. Cells beyond the stored
                // answer keep " ". Non-letter cells get "%", but the adapter shows their
                // realAnswer instead.
                for (int i = 0; i < inputList.size(); i++) {
                    if (i <= stuAnswer.length() - 1) {
                        inputList.get(i).setName(stuAnswer.charAt(i) + "");
                    }
                }
                // 全部都做完
                question.setDone(true);
            }
        }
        // The list is handed to the grid adapter only after every cell's name, focus and input
        // flag is final.
        inputAdapter.setList(inputList);
    }

    /**
     * Receives keyboard events. add and delete edit inputList around the focused cell and then
     * save; sure submits a redo or exercise answer directly.
     */
    EnglishKeyBoardAdapter.KeyBordOnClikListener m3KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {
        @Override
        public void add(String name, View view) {
            // Finds the focused cell. Each branch below breaks out after acting, so a single key
            // press writes to at most one cell.
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getType())) {
                    if (!inputList.get(i).isCanInput()) {
                        // 焦点所在的item不可以输入，
                        // 则向后推选出一个可以输入的item并填入
                        for (int j = 0; j < inputList.size(); j++) {
                            // 清除全部item的焦点
                            inputList.get(j).setType("0");
                        }
                        //输入点击文字
                        for (int j = i; j < inputList.size(); j++) {
                            // Writes into the first input cell at or after the focus and moves the
                            // focus one cell past it, or back to cell 0 after the last cell. If
                            // the new focus lands on a non-input cell, the next key press searches
                            // forward again.
                            if (inputList.get(j).isCanInput()) {
                                inputList.get(j).setName(name);
                                if (j == inputList.size() - 1) {
                                    //如果点击的字母是最后一个字母那么 设置焦点的回到第一个
                                    inputList.get(0).setType("1");
                                } else {//否则点击哪个字母的下一个字母设置焦点
                                    inputList.get(j + 1).setType("1");
                                }
                                break;
                            }
                        }
                        break;
                    } else { // 焦点所在的item可以输入
                        if (i != inputList.size() - 1) {
                            // With input cells a, b the focus simply moves to the next cell after
                            // writing.
                            if (inputList.get(i + 1).isCanInput()) {
                                inputList.get(i).setName(name);
                                inputList.get(i).setType("0");
                                inputList.get(i + 1).setType("1");
                            } else {
                                inputList.get(i).setName(name);
                                inputList.get(i).setType("0");
                                // When the next cell is fixed, the focus jumps two ahead. For
                                // cells a, -, b, typing at a moves the focus to b; if two ahead
                                // runs past the end, it wraps to cell 0.
                                if (i + 2 < inputList.size()) {
                                    inputList.get(i + 2).setType("1");
                                } else {
                                    inputList.get(0).setType("1");
                                }
                            }
                        } else {
                            // Writing into the last cell wraps the focus to the first cell.
                            inputList.get(i).setType("0");
                            inputList.get(i).setName(name);
                            inputList.get(0).setType("1");
                        }
                        break;
                    }
                }
            }
            inputAdapter.setList(inputList);
            saveAnwer();
        }


        // Rebuilds the answer from the input cells in order, with blanks as spaces; for example
        // realContent "ab" with only a filled gives "a ". It then acts by mode and finally
        // restarts the timer, so each save counts only the minutes since the previous one.
        private void saveAnwer() {
            // ======================更新答案===========================
            String myAnswer = "";
            for (int i = 0; i < inputList.size(); i++) {
                if (inputList.get(i).isCanInput()) {
                    myAnswer += inputList.get(i).getName();
                }
            }

            //如果是重做或者是练习,就提交重做记录或答错记录
            if ("reDone".equals(type) || "Exercise".equals(type)) {
                // Removing spaces counts the filled letter cells. Only when it equals
                // contentLength is the answer treated as finished.
                if (myAnswer.replaceAll(" ", "").length() == contentLength) {
                    gv_keyboard.setVisibility(View.GONE);
                    for (int i = 0; i < inputList.size(); i++) {
                        inputList.get(i).setType("0");
                    }

                    inputAdapter.setList(inputList);
                    if ("Exercise".equals(type)) {
                        //练习
                        if (myAnswer.equals(realContent)) {
                            gv_keyboard.setVisibility(View.GONE);
                            relativeLayout_result.setVisibility(View.VISIBLE);
                            item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                            // A correct exercise answer sends a message with the question ID, but
                            // only when the application flags say both isErrTask and isClear.
                            if (MyApplication.getInstance().isErrTask()) {
                                if (MyApplication.getInstance().isClear()) {
                                    if (atyHandler != null) {
                                        Message msg = new Message();
                                        msg.what = 17895734;
                                        if (question != null) {
                                            msg.obj = question.getQuestionID();
                                        }
                                        atyHandler.sendMessage(msg);
                                    }
                                }
                            }

                        } else {
                            gv_keyboard.setVisibility(View.GONE);
                            relativeLayout_result.setVisibility(View.VISIBLE);
                            item_homework_score_type4_score_text.setText("正确答案  : " + content);
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                            if (atyHandler != null) {
                                Message msg1 = new Message();
                                // A wrong exercise answer sends the whole question to the activity
                                // under a different message code than the correct case.
                                msg1.what = 17895733;
                                if (question != null) {
                                    msg1.obj = question;
                                }
                                atyHandler.sendMessage(msg1);
                            }
                        }
                    } else {

                        //重做
                        if (myAnswer.equals(realContent)) {
                            // 提交重做结果
                            submitReDone("1");
                        } else {
                            submitReDone("0");
                        }
                    }
                }
            }
            // 学生做作业的设置分数和保存答案
            if ("StuDoWork".equals(type)) {
                // Homework is scored on every key press, finished or not. A match earns 100 /
                // getMinQueCount with integer division, so 3 gives 33; anything else scores 0.
                if (myAnswer.equals(realContent)) {
                    uploadHomeworkBean.setUploadHomeworkBean(myAnswer, (100 / question.getMinQueCount()),
                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1);
                    // The local record is created on the first save and updated in place
                    // afterwards, then written to the database so the progress bar can show it
                    // later.
                    if (localHomeworkBean == null) {
                        localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), myAnswer,
                                (100 / question.getMinQueCount()), uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(), "0");
                    } else {
                        localHomeworkBean.setHomeworkBean(myAnswer, (100 / question.getMinQueCount()), uploadHomeworkBean.getSpendTime(), 1, "0");
                    }
                } else {
                    uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0,
                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0);
                    if (localHomeworkBean == null) {
                        localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), myAnswer,
                                0, uploadHomeworkBean.getSpendTime(), 0, uploadHomeworkBean.getAnswerDate(), "0");
                    } else {
                        localHomeworkBean.setHomeworkBean(myAnswer, 0,
                                uploadHomeworkBean.getSpendTime(), 0, "0");
                    }
                }
                // 插入数据库 作业表方便进来时显示(底部进度条)
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                // Marks the question done only when every letter cell is filled, right or wrong;
                // onResult reports this flag.
                if (myAnswer.replaceAll(" ", "").length() == realContent.length()) {
                    question.setDone(true);
                } else {
                    question.setDone(false);
                }
            }
            DateDiff.setStartTime();
        }

        @Override
        public void delete() {
            // Any delete makes the question unfinished until a later save marks it done again.
            question.setDone(false);

            // 删除焦点所在item的字母
            for (int i = 0; i < inputList.size(); i++) {
                //如果当前item的状态是焦点所在的item时,所有非1的item都不做处理
                if ("1".equals(inputList.get(i).getType())) {
                    //判断当前item的可输入状态
                    if (inputList.get(i).isCanInput()) {
                        //如果当前名字为空
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            // With an empty focused cell, deleting clears the previous input cell
                            // and moves the focus there. At cell 0 nothing happens.
                            if ((i - 1) >= 0) {
                                //判断 上一个item的可输入状态
                                if (!inputList.get(i - 1).isCanInput()) {
                                    // When the cell just before is fixed, all focus is cleared and
                                    // the loop walks back to the nearest input cell, blanks it and
                                    // focuses it; if there is none, no cell keeps the focus.
                                    for (int k = 0; k < inputList.size(); k++) {
                                        inputList.get(k).setType("0");
                                    }

                                    for (int j = (i - 1); j >= 0; j--) {
                                        if (inputList.get(j).isCanInput()) {
                                            inputList.get(j).setName(" ");
                                            if (j == 0) {
                                                inputList.get(0).setType("1");
                                            } else {
                                                inputList.get(j).setType("1");
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // The simple case: the previous cell is an input cell, so it
                                    // is blanked and the focus steps back one.
                                    inputList.get(i).setType("0");
                                    inputList.get(i - 1).setName(" ");
                                    inputList.get(i - 1).setType("1");
                                }
                            }
                        } else {
                            //如果当前item不为空
                            inputList.get(i).setName(" ");
                        }
                    }
                }
            }

            inputAdapter.setList(inputList);
            // ======================更新答案===========================
            saveAnwer();
        }

        @Override
        public void sure() {
            // Confirm is acted on only in redo and exercise modes. It submits through the redo
            // endpoint whether or not every cell is filled.
            if ("reDone".equals(type) || "Exercise".equals(type)) {
                String myAnswer = "";
                for (int i = 0; i < inputList.size(); i++) {
                    if (inputList.get(i).isCanInput()) {
                        myAnswer += inputList.get(i).getName();
                    }
                }
                // The keyboard is hidden before the request; onFailure shows it again so the
                // answer can be resent.
                gv_keyboard.setVisibility(View.GONE);
                if (myAnswer.equals(realContent)) {
                    // 提交重做结果
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }
        }
    };

    /**
     * Moves the single focus marker to the tapped cell by clearing every cell first, then redraws.
     */
    private void updateAdapter(final int position) {
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setType("0");
        }
        inputList.get(position).setType("1");
        inputAdapter.setList(inputList);
    }

    /**
     * Draws one input cell per bean, reusing row views through a tag holder.
     */
    class InputAdapter extends ListItemAdapter<M3_KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.s_m3_input_item, null);
                holder.input_tv = (TextView) view.findViewById(R.id.input_tv);
                holder.m3_tv_position = (TextView) view.findViewById(R.id.m3_tv_position);
                holder.input_ll = (PercentLinearLayout) view.findViewById(R.id.input_ll);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Fades the focus marker in over one second with a very large repeat count, so it
            // keeps flashing while visible.
            final Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(1000000);
            holder.m3_tv_position.setAnimation(alphaAnimation);

            final M3_KeyBoardBean bean = myList.get(position);
            // Letter cells show what was typed and highlight the focus with an orange border.
            // Detail views always use the blue border with no marker, since no input happens
            // there.
            if (StringUtils.isLetter(bean.getRealAnswer())) {
                // 字母，可编辑
                holder.input_tv.setText(bean.getName());
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                    holder.m3_tv_position.setVisibility(View.GONE);
                } else {
                    if ("1".equals(bean.getType())) {
                        holder.input_ll.setBackgroundResource(R.drawable.s_m3_orange_stoke);
                        holder.m3_tv_position.setVisibility(View.VISIBLE);
                    } else {
                        holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                        holder.m3_tv_position.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-letter cells always show their fixed character, with the "%" placeholder
                // drawn as "...".
                if ("%".equals(bean.getRealAnswer())) {
                    // 特殊字符 显示...
                    holder.input_tv.setText("...");
                } else {
                    // 非字母
                    holder.input_tv.setText(bean.getRealAnswer());
                }
            }

            // Tapping any cell, including a fixed one, moves the focus there unless the mode is
            // view-only.
            holder.input_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 可点击 点击item设置光标所在位置
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
                        updateAdapter(position);
                    }
                }
            });
            return view;
        }

        class Holder {
            private PercentLinearLayout input_ll;
            private TextView input_tv, m3_tv_position;
        }
    }

    @Override
    public boolean onResult() {
        return question.isDone();
    }

    /**
     * 重做提交
     *
     * @param isRight 1_正确，0_错误
     */
    private void submitReDone(final String isRight) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
            jsonObject.put("QuestionID", question.getQuestionID());
            jsonObject.put("IsRight", isRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        Elog(TAG, "JSON " + jsonObject.toString());
        try {
            // The body is sent as UTF-8 JSON. If encoding fails, the request still goes out
            // without a body.
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            requestParams.setContentType("application/json");
            requestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue,
                requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Elog(TAG, "success :" + responseInfo.result);
                        try {
                            JSONObject resultObject = new JSONObject(responseInfo.result);
                            String success = resultObject.optString("Success");
                            // Any other reply, or one that fails to parse, leaves the keyboard
                            // hidden and shows no result.
                            if ("true".equals(success)) {
                                if ("1".equals(isRight)) {
                                    item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                                } else {
                                    item_homework_score_type4_score_text.setText("正确答案  : " + content);
                                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                                }

                                gv_keyboard.setVisibility(View.GONE);
                                relativeLayout_result.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Restarts the timer after each successful reply, whatever the Success
                        // value.
                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        Log.e(TAG, "保存答案fail=========" + arg1);
                        // Brings the keyboard back after a failed request so the student can
                        // confirm again.
                        gv_keyboard.setVisibility(View.VISIBLE);
                    }
                });

    }
}
