/*
 * Shows one spelling question whose answer is typed, letter by letter, into a row of cells from an
 * on-screen keyboard. The constructor takes the last blank answer, keeps its letters as the
 * expected answer, and builds one cell per answer character; only letter cells accept input, and
 * the others show as fixed text. The keyboard listener moves a single "current" marker (type "1")
 * through inputList on each add or delete. It then calls saveAnwer, which rebuilds the typed
 * letters and, depending on the mode string in type, shows the result panel, messages the activity
 * handler, posts to the server through submitReDone, or stores a local homework record. The
 * question's done flag, which onResult reports, is set by initInput and saveAnwer and cleared by
 * delete.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.adapter.M3EnglishKeyBoardAdapter;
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

public class NEWQuesType3Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {
    private String TAG = "QuesType3Holder";
    private GridView gv_keyboard, gv_input;
    private TextView item_homework_score_type4_score_text;
    private Question question;
    private ImageView voiceBtn;
    //第几个
    private int position;
    //总共几个
    private int questionCout;

    /**
     * Trimmed answer of the last blank. Detail modes swap "%" for "..." in it for the result text,
     * and initInput swaps "..." back to "%" so an ellipsis takes one cell.
     */
    private String content;
    /**
     * Only the letters of content, in order; every correctness check compares the typed answer
     * against this.
     */
    private String realContent = "";
    /**
     * Mode string; the values tested here are StuDoWork, reDone, Exercise, StuDetails, TeaDetail
     * and hightWrongLook.
     */
    private String type;
    /**
     * Optional; every send is guarded by a null check, so results are only reported to the
     * activity after setAtyHandler is called.
     */
    private Handler atyHandler;
    /**
     * Number of letters in realContent; saveAnwer compares the count of typed letters against it
     * to detect a complete answer in reDone and Exercise modes.
     */
    private int contentLength = 0;
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;
    /**
     * Scratch field reused by initInput for each cell it creates.
     */
    private M3_KeyBoardBean bean;
    /**
     * One bean per character of content, with at most one cell marked current after each keyboard
     * action. It stays null when the answer is empty, because initView returns before initInput.
     */
    private List<M3_KeyBoardBean> inputList = null;
    private InputAdapter inputAdapter;

    public NEWQuesType3Holder(Context context, Question mQuestion, int position, int questionCout, String type,
                              Activity activity, ViewGroup viewGroup) {
        super(context, mQuestion, position, activity);

        this.question = mQuestion;
        // Stored 1-based, unlike the index passed to the base class.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;

        initView(viewGroup);
        // Starts the timer whose elapsed minutes saveAnwer adds to the spend time.
        DateDiff.setStartTime();
    }

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    private void initView(ViewGroup viewGroup) {
        try {
            // On an exception the inflate is tried once more; an exception from the second attempt
            // propagates out of the constructor.
            setContainer(inflater.inflate(R.layout.new_s_item_holder3, viewGroup, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.new_s_item_holder3, viewGroup, false));
        }
        // 语音
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        //键盘
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        //存放结果的
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);

        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);

        gv_keyboard.setAdapter(new M3EnglishKeyBoardAdapter(context, type, m3KeyBoardOnclikLister));
        Log.e(TAG, "type -- " + type + "; " + gson.toJson(question));

        // 取最后一个空的答案
        for (int i = 0; i < question.getBlankAnswer().size(); i++) {
            // Each pass overwrites content, so only the last blank's answer is kept; with no
            // blanks content stays null and the early return below is taken.
            content = question.getBlankAnswer().get(i).getAnswer().trim();
        }
        // Without an answer no cells or layout changes are made and inputList stays null; only the
        // voice button gets wired.
        if (content == null || content.equals("")) {
            // 答案为空，不生成输入格
            setPlayVoice(voiceBtn);
            return;
        }
        // 只保留字母作为标准答案
        for (int i = 0; i < content.length(); i++) {
            // Non-letters are dropped, so an answer "a-b" gives realContent "ab" while content
            // still has three characters.
            if (StringUtils.isLetter(content.charAt(i) + "")) {
                realContent = realContent + content.charAt(i);
            }
        }
        Log.e(TAG, "realContent = " + realContent);

        contentLength = realContent.length();
        //动态修改GridView的宽度，来实现让结果居中显示
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv_input.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        int len = 0;
        // Up to 7 letters get one column each; 8 or more are capped at 6 columns and wrap. Each
        // column is an eighth of the screen, divided first: on a 1000px screen with 5 letters,
        // 1000/8=125 and 125*5=625px. Cells are made per character of content, so non-letter cells
        // add to the count beyond the letters.
        if (contentLength >= 8) {
            len = 6;
        } else {
            len = contentLength;
        }
        layoutParams.width = mWidth / 8 * len;
        gv_input.setLayoutParams(layoutParams);
        gv_input.setNumColumns(len);
        initInput();
        // Answering modes show the keyboard and hide the result panel.
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
        }
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            // Only the text shown below uses this form; the cells were already built by initInput
            // from the earlier content.
            if (content.contains("%")) {
                content = content.replace("%", "...");
            }
            // 有学生作答时按对错显示
            if (question.getStuAnswer() != null) {
                // A value of 0 gets the red expected-answer text and the cry image; any other
                // value gets the green text and the smile image.
                int isRight = question.getStuAnswer().getIsRight();
                if (isRight == 0) {
                    item_homework_score_type4_score_text.setText("\u6b63\u786e\u7b54\u6848  : " + content);
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    item_homework_score_type4_score_text.setText("\u606d\u559c\u4f60,\u7b54\u5bf9\u4e86~");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                }
            } else {
                // With no stored student answer, the panel looks the same as for a wrong answer.
                item_homework_score_type4_score_text.setText("\u6b63\u786e\u7b54\u6848  : " + content);
                item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }
            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);

        }

        setPlayVoice(voiceBtn);
    }

    private void initInput() {
        // Rebuilt from scratch on each call, so earlier cell state is discarded.
        inputList = new ArrayList<M3_KeyBoardBean>();
        //断点续答
        if (question.getStuAnswer() != null && !"reDone".equals(type)) {

            String stuAnswer = question.getStuAnswer().getAnswer();
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
            //按标准答案生成输入格
            if (content.contains("...")) {
                content = content.replace("...", "%");
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    bean.setCanInput(StringUtils.isLetter(content.charAt(i) + ""));
                    inputList.add(bean);
                }
            } else {
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    bean.setCanInput(StringUtils.isLetter(content.charAt(i) + ""));
                    inputList.add(bean);
                }
            }
            // The first cell is marked current even when it is not a letter; add() then searches
            // forward from it for an inputtable cell.
            inputList.get(0).setType("1");
            // The stored answer has one character per letter cell, because saveAnwer collects only
            // the inputtable cells. This loop inserts "%" at each non-letter index so the string
            // lines up with the cells: content "a%b" with stored "ab" becomes "a%b".
            if (stuAnswer != null && !stuAnswer.equals("")) {
                for (int i = 0; i < content.length(); i++) {
                    if (!StringUtils.isLetter(content.charAt(i) + "")) {
                        inputList.get(i).setCanInput(false);
                        if (i < stuAnswer.length()) {
                            stuAnswer = stuAnswer.substring(0, i) + "%" + stuAnswer.substring(i, stuAnswer.length());
                        } else {
                            // When the non-letter index is past the end of the stored string, "%"
                            // is appended instead.
                            stuAnswer = stuAnswer.substring(0, stuAnswer.length()) + "%";
                        }
                    } else {
                        inputList.get(i).setCanInput(true);
                    }
                }
                // Copies the aligned characters into the cell names; cells past the end of the
                // string keep " ". Fixed cells receive "%", which getView never shows because it
                // displays realAnswer for them.
                for (int i = 0; i < inputList.size(); i++) {
                    if (i <= stuAnswer.length() - 1) {
                        inputList.get(i).setName(stuAnswer.charAt(i) + "");
                    }
                }
                // Any non-empty stored answer marks the question done, whatever its length.
                question.setDone(true);
            }
        } else {
            // Fresh path: same cell layout, but setCanInput is only called for letters.
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
            if (content.contains("...")) {
                content = content.replace("...", "%");
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    if (StringUtils.isLetter(content.charAt(i) + "")) {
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
                        bean.setCanInput(true);
                    }
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            }
            if (inputList != null && inputList.size() > 0) {
                inputList.get(0).setType("1");
            }
        }

        // Hands the list to the adapter, whose getView reads each bean's name, type and
        // realAnswer.
        inputAdapter.setList(inputList);
    }

    /**
     * Called when a cell is tapped: it clears every marker and makes the tapped cell current.
     */
    private void updateAdapter(int position) {
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setType("0");
        }
        inputList.get(position).setType("1");
        inputAdapter.setList(inputList);
    }

    /**
     * Used here only to log the question in initView.
     */
    Gson gson = new Gson();



    /**
     * 返回是否完成的标致
     *
     * @return
     */
    @Override
    public boolean onResult() {
        // Reports the done flag, which initInput, saveAnwer and delete maintain.
        boolean accomplish = true;
        if (!question.isDone()) {
            accomplish = false;
        }
        return accomplish;
    }

    private M3EnglishKeyBoardAdapter.KeyBordOnClikListener m3KeyBoardOnclikLister = new M3EnglishKeyBoardAdapter.KeyBordOnClikListener() {
        @Override
        public void add(String name, View v) {
            // Handles only the first cell marked current (see the break below).
            for (int i = 0; i < inputList.size(); i++) {

                if ("1".equals(inputList.get(i).getType())) {
                    //当前的元素是可以输入的就直接添加，反之找下一个可以输入的元素,以换行为基础的。
                    if (inputList.get(i).isCanInput()) {

                        // Last cell: it is filled and the marker wraps back to cell 0.
                        if (i == inputList.size() - 1) {
                            inputList.get(i).setType("0");
                            inputList.get(i).setName(name);
                            inputList.get(0).setType("1");
                        } else {
                            //判断下一个位置是不是可以输入的
                            if (inputList.get(i + 1).isCanInput()) {
                                inputList.get(i).setName(name);
                                inputList.get(i).setType("0");
                                inputList.get(i + 1).setType("1");
                            } else {
                                // The next cell is fixed, so the marker skips exactly one cell, or
                                // wraps to 0 past the end. With cells a,%,b and cell 0 current,
                                // cell 0 is filled and cell 2 becomes current. If i+2 is also
                                // fixed, the next add() goes through the forward search below.
                                inputList.get(i).setName(name);
                                inputList.get(i).setType("0");
                                if (i + 2 <= inputList.size() - 1) {
                                    inputList.get(i + 2).setType("1");
                                } else
                                    inputList.get(0).setType("1");
                            }
                        }
                    } else {
                        // 当前不能输入，清除其他的默认状态，向后查找可以输入的第一个填充
                        for (int k = 0; k < inputList.size(); k++)
                            inputList.get(k).setType("0");
                        // Searches forward from the current fixed cell for the first inputtable
                        // cell, fills it, and marks the one after it (or cell 0 after the last).
                        // If no inputtable cell follows, the letter is dropped and no cell stays
                        // current.
                        for (int j = i; j < inputList.size(); j++) {
                            if (inputList.get(j).isCanInput()) {
                                inputList.get(j).setName(name);
                                if (j == inputList.size() - 1) {
                                    inputList.get(0).setType("1");
                                } else
                                    inputList.get(j + 1).setType("1");
                                break;
                            }
                        }
                    }
                    break;
                }

            }
            // Every keystroke refreshes the cells and runs the save or check logic.
            inputAdapter.setList(inputList);
            saveAnwer();
        }

        @Override
        public void delete() {
            // Cleared before anything else, so any delete makes onResult report unfinished until
            // saveAnwer sets the flag again.
            question.setDone(false);
            for (int position = 0; position < inputList.size(); position++) {
                // Acts only when the current cell is inputtable; a current fixed cell makes delete
                // change nothing but the done flag.
                if ("1".equals(inputList.get(position).getType()) && inputList.get(position).isCanInput()) {
                    //为空一直向前查找可以填充的元素
                    if (StringUtils.isEmpty(inputList.get(position).getName())) {
                        // At position 0 an empty cell leaves everything unchanged.
                        if (position - 1 >= 0) {
                            // The previous cell is fixed, so the search walks backward to the
                            // nearest inputtable cell, blanks it and makes it current. If none
                            // exists, every marker stays cleared.
                            if (!inputList.get(position - 1).isCanInput()) {
                                for (int k = 0; k < inputList.size(); k++) {
                                    inputList.get(k).setType("0");
                                }
                                for (int j = position - 1; j >= 0; j--) {
                                    if (inputList.get(j).isCanInput()) {
                                        inputList.get(j).setName(" ");
                                        if (j == 0) {
                                            inputList.get(0).setType("1");
                                        } else
                                            inputList.get(j).setType("1");
                                        break;
                                    }
                                }
                            } else {

                                // Moves the marker one cell back and blanks that cell. It is
                                // earlier in the list, so the outer loop does not visit it again.
                                inputList.get(position).setType("0");
                                inputList.get(position - 1).setName(" ");
                                inputList.get(position - 1).setType("1");
                            }
                        }
                    } else {
                        // A filled current cell is blanked in place and keeps the marker, so the
                        // next delete steps backward.
                        inputList.get(position).setName(" ");
                    }
                }
            }
            inputAdapter.setList(inputList);
            saveAnwer();
        }

        @Override
        public void sure() {
            // 跟界面无关，直接比对答案即可
            if ("reDone".equals(type) || "Exercise".equals(type)) {
                String myAnswer = "";
                for (int i = 0; i < inputList.size(); i++) {
                    if (inputList.get(i).isCanInput()) {
                        myAnswer += inputList.get(i).getName();
                    }
                }
                gv_keyboard.setVisibility(View.GONE);
                if (myAnswer.equals(realContent)) {
                    //答题 成功
                    submitReDone("1");
                } else {
                    submitReDone("0");

                }
            }

        }

        private void saveAnwer() {
            // One character per inputtable cell, " " for an empty one, so the length always equals
            // the number of letter cells.
            String myAnswer = "";
            for (int i = 0; i < inputList.size(); i++) {
                if (inputList.get(i).isCanInput()) {
                    myAnswer += inputList.get(i).getName();
                }
            }
            // Runs only once every letter cell holds a non-space character: the keyboard is hidden
            // and every marker cleared.
            if (("reDone".equals(type) || "Exercise".equals(type)) && myAnswer.replaceAll(" ", "").length() == contentLength) {
                gv_keyboard.setVisibility(View.GONE);
                for (int i = 0; i < inputList.size(); i++) {
                    inputList.get(i).setType("0");
                }
                inputAdapter.setList(inputList);

                if ("Exercise".equals(type)) {
                    // Exercise answers are judged locally and shown at once, without calling the
                    // server.
                    if (myAnswer.equals(realContent)) {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        item_homework_score_type4_score_text.setText("\u606d\u559c\u4f60,\u7b54\u5bf9\u4e86~");
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                        // A correct answer is reported only when the application reports both
                        // isErrTask and isClear; the message carries the question ID.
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
                    } else {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        item_homework_score_type4_score_text.setText("\u6b63\u786e\u7b54\u6848  : " + content);
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                        // 是为错题
                        if (atyHandler != null && !MyApplication.getInstance().isErrTask()) {
                            Message message = new Message();
                            message.what = 17895733;
                            if (question != null) {
                                message.obj = question;
                            }
                            atyHandler.sendMessage(message);
                        }


                        // 否则不做操作
                    }
                } else {
                    // reDone answers are judged by the server call, which then updates the result
                    // panel.
                    if (myAnswer.equals(realContent)) {
                        //答题 成功
                        submitReDone("1");
                    } else {
                        submitReDone("0");

                    }
                }
            }
            // In StuDoWork mode every keystroke rewrites the local record, whether or not the
            // answer is complete.
            if ("StuDoWork".equals(type)) {
                if (myAnswer.equals(realContent)) {

                    // Full marks are 100 divided by getMinQueCount in integer arithmetic, e.g. 3
                    // gives 33. The spend time is the stored value plus the minutes since the last
                    // setStartTime.
                    uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 100 / question.getMinQueCount(),
                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1);
                    if (localHomeworkBean == null) {
                        localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(),
                                myAnswer, 100 / question.getMinQueCount(), uploadHomeworkBean.getSpendTime(), 1,
                                uploadHomeworkBean.getAnswerDate(), "0");
                    } else
                        localHomeworkBean.setHomeworkBean(myAnswer, 100 / question.getMinQueCount(), uploadHomeworkBean.getSpendTime(), 1
                                , "0");
                } else {

                    // A wrong or partial answer is stored with score 0 and a right flag of 0.
                    uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0,
                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0);
                    if (localHomeworkBean == null) {
                        localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(),
                                myAnswer, 0, uploadHomeworkBean.getSpendTime(), 0, uploadHomeworkBean.getAnswerDate(), "0");
                    } else
                        localHomeworkBean.setHomeworkBean(myAnswer, 0, uploadHomeworkBean.getSpendTime(), 0, "0");
                }
                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                // Empty cells add " ", so spaces are removed to compare the number of letters typed.
                if (myAnswer.replaceAll(" ", "").length() == realContent.length()) {
                    question.setDone(true);
                } else
                    question.setDone(false);
            }
            // Restarts the timer so the next save adds only the minutes since this one.
            DateDiff.setStartTime();
        }
    };

    /**
     * Draws each cell from its bean and lets taps move the current marker.
     */
    class InputAdapter extends ListItemAdapter<M3_KeyBoardBean> {
        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            // Reuses the row's cached views when convertView is recycled.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m3_input_item, null);
                holder.input_tv = (TextView) convertView.findViewById(R.id.input_tv);
                holder.m3_tv_position = (TextView) convertView.findViewById(R.id.m3_tv_position);
                holder.input_ll = (PercentLinearLayout) convertView.findViewById(R.id.input_ll);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            //从不可见到可见的闪烁动画
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);//设置动画持续时间
            animation.setRepeatCount(1000000);//设置重复次数
            holder.m3_tv_position.setAnimation(animation);

            M3_KeyBoardBean bean = myList.get(position);

            // Letter cells show the typed name. Detail modes always use the blue outline with no
            // cursor; otherwise the current cell gets the orange outline and the visible cursor.
            if (StringUtils.isLetter(bean.getRealAnswer())) {
                holder.input_tv.setText(bean.getName());
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                    holder.m3_tv_position.setVisibility(View.GONE);
                } else if ("1".equals(bean.getType())) {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_orange_stoke);
                    holder.m3_tv_position.setVisibility(View.VISIBLE);

                } else {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                    holder.m3_tv_position.setVisibility(View.GONE);
                }
            } else {

                // Fixed cells show their own character, except that "%" is drawn as "...".
                if ("%".equals(bean.getRealAnswer())) {
                    holder.input_tv.setText("...");
                } else {
                    holder.input_tv.setText(bean.getRealAnswer());
                }

            }
            holder.input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping works in every mode except the detail modes and hightWrongLook. A
                    // tapped fixed cell can also become current, and add() then forwards the
                    // input.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type))
                        updateAdapter(position);
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's views on its tag so getView skips repeated findViewById lookups.
         */
        class Holder {
            private TextView input_tv;
            private TextView m3_tv_position;
            private PercentLinearLayout input_ll;
        }
    }


    /**
     * Sends the reDone or Exercise result to the server. isRight is "1" for a match with
     * realContent and "0" otherwise.
     */
    private void submitReDone(final String isRight) {
        JSONObject json = new JSONObject();

        // A JSON error is only printed, and the request is still sent with whatever fields were
        // added.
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
            // The body is the JSON text in UTF-8 with an application/json content type.
            StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 错题重做要提交到服务器
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            String isSuccess = object.optString("Success");
                            // The result panel is updated only when the response's Success field
                            // is the string "true". Other responses show the keyboard again, as a
                            // failed request does; parse errors leave the keyboard state as it is.
                            if ("true".equals(isSuccess)) {
                                // Success with "1" shows the green text and smile image; any other
                                // value shows the expected answer in red with the cry image.
                                if ("1".equals(isRight)) {
                                    item_homework_score_type4_score_text.setText("\u606d\u559c\u4f60,\u7b54\u5bf9\u4e86~");
                                    item_homework_score_type4_score_text.setTextColor(context.getResources()
                                            .getColor(R.color.s_green_64a935));
                                    item_homework_score_type4_succeed.setBackgroundResource
                                            (R.drawable.exercise_result_smile);

                                } else {
                                    item_homework_score_type4_score_text.setText("\u6b63\u786e\u7b54\u6848  : " + content);
                                    item_homework_score_type4_score_text.setTextColor(context.getResources()
                                            .getColor(R.color.s_red_DD6147));
                                    item_homework_score_type4_succeed.setBackgroundResource
                                            (R.drawable.exercise_result_cry);
                                }
                                gv_keyboard.setVisibility(View.GONE);
                                relativeLayout_result.setVisibility(View.VISIBLE);

                            } else {
                                gv_keyboard.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Runs after every successful response, including one whose body fails to
                        // parse.
                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(TAG, "\u4fdd\u5b58\u7b54\u6848fail=========" + arg1);
                        // Showing the keyboard again makes sure(), and with it another submission,
                        // available.
                        gv_keyboard.setVisibility(View.VISIBLE);
                    }
                });
    }

}
