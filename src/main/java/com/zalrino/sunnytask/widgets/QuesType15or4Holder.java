/*
 * Builds one picture-choice question page for question models whose names end in 4 or 15, and
 * grades a tap on one of its option images. The constructor runs initialize, which inflates the
 * layout, finds the views, chooses an audio or a text header and shows or hides the result area by
 * page type. It then runs logic, which prepares the upload bean, the title, the option grid and
 * the content text, and finally restarts the DateDiff timer. SelectAdapter holds the per-option
 * selection flags and reacts to taps according to type. It may post messages to the handler given
 * through setAtyHandler and, for student homework, writes the answer to uploadHomeworkBean,
 * localHomeworkBean and the database.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 描述：4 / 15 型图片选择题
 */
public class QuesType15or4Holder extends QuesBaseHolder implements View.OnClickListener {
    private TextView title;
    private GridView selectGridView;
    private RelativeLayout resultRelativeLayout;
    /**
     * Options of the question, filled in logic and read by SelectAdapter; the adapter must not be
     * built before this is set.
     */
    private ArrayList<Question.SelectList> selectLists;
    private TextView tv_result;
    private ImageView img_result;
    RelativeLayout rlMp3;
    /**
     * Same object as question, set at the start of logic; grading, saving and the finish flag all
     * go through it.
     */
    private Question smallQuestion;
    /**
     * Page type string such as "Exercise", "StuDoWork", "reDone", "TeaDetail", "StuDetails" or
     * "hightWrongLook"; it decides visibility, whether taps are handled and where answers go.
     */
    private String type;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SelectAdapter selectAdapter;
    /**
     * Receives messages from Exercise taps; when it is null those messages are skipped.
     */
    private Handler atyHandler;
    private TextView voiceContent, questionContent;
    private ImageView voiceBtn;
    private Question question;
    /**
     * One-based question number used in the title.
     */
    private int position;
    private int questionCout;

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * The fields question and type are assigned before initialize because initialize reads both,
     * and initialize runs before logic because logic writes into the views it finds. Position is
     * stored plus one, so index 0 of 10 shows as question 1.
     */
    public QuesType15or4Holder(Context context, Question question,
                               int position, int count, String type, ViewGroup container,
                               Activity mActivity) {
        super(context, question, position, mActivity);
        // Passes the M13 constant's string to setType; the page type argument is kept separately
        // in the type field.
        setType(QuestionTypes.M13.toString());
        this.question = question;
        this.position = position + 1;
        this.questionCout = count;
        this.type = type;
        initialize(container);
        logic();
        // Starts timing after the page is built; a StuDoWork tap reads DateDiff.getMinutes against
        // this start.
        DateDiff.setStartTime();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void logic() {
        smallQuestion = question;
        // A question that already carries a student answer gets an upload bean built from it;
        // otherwise it gets the empty form.
        if (smallQuestion.getStuAnswer() != null) {
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
        } else {
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
        }
        // For position 3 of 10 with title "X" this shows "3、X(3/10)".
        title.setText(position + "、" + question.getQuestionTitle()
                + "(" + position + "/" + questionCout + ")");
        // The cast expects getSelectList to return an ArrayList.
        selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
        // With fewer than three options the grid is centred in its parent. The BELOW rule is
        // removed only on API 17 and up, because removeRule first appears at that level; older
        // devices keep both rules.
        if (selectLists.size() < 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectGridView
                    .getLayoutParams();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.BELOW);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            selectGridView.setLayoutParams(params);
        }
        // Must come after selectLists is set, since the adapter constructor sizes its flags from
        // it.
        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);
        // Models ending in 4 write the content into voiceContent and models ending in 15 into
        // questionContent, matching the views that initialize made visible; voiceContent is looked
        // up only in the 4 branch.
        if (question.getQuestionModel().equals("M4")
                || question.getQuestionModel().equals("S4")
                || question.getQuestionModel().equals("Y4")) {
            StringUtils.setTextSHPYFace(voiceContent, smallQuestion.getQuestionContent(),
                    question.getQuestionModel(), context);
        } else if (question.getQuestionModel().equals("M15")
                || question.getQuestionModel().equals("S15")
                || question.getQuestionModel().equals("Y15")) {
            StringUtils.setTextSHPYFace(questionContent, smallQuestion.getQuestionContent(),
                    question.getQuestionModel(), context);
        }
    }

    /**
     * 初始化
     */
    private void initialize(ViewGroup container) {
        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // parameters and the base holder owns the view through setContainer.
        try {
            setContainer(inflater.inflate(R.layout.item_homework_type4or15, container,
                    false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.item_homework_type4or15, container,
                    false));
        }
        // All three placeholder cases (loading, empty URI, failure) use s_defult, and images are
        // cached in memory and on disc.
        imageLoader = MyApplication.initImageLoaderNew(context, 1);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.s_defult).showImageOnFail(R.drawable.s_defult)
                .cacheInMemory(true).cacheOnDisc(true).build();
        title = (TextView) getContainer().findViewById(R.id.description_view);
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_result);
        selectGridView = (GridView) getContainer().findViewById(R.id.gridView_selects);
        img_result = (ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
        rlMp3 = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
        questionContent = (TextView) getContainer().findViewById(R.id.question_content);
        questionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // After each layout pass, content that wraps past one line is switched to left alignment,
        // centred vertically. The listener is never removed, so the check repeats on every layout.
        questionContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (questionContent.getLineCount() > 1) {
                            questionContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        }
                    }
                });
        // Models M4, S4 and Y4 show the audio row, description text and play button, and hide the
        // question text with INVISIBLE so it keeps its space. Models M15, S15 and Y15 hide the
        // audio row instead.
        if (question.getQuestionModel().equals("M4")
                || question.getQuestionModel().equals("S4")
                || question.getQuestionModel().equals("Y4")) {
            rlMp3.setVisibility(View.VISIBLE);
            voiceContent = (TextView) getContainer().findViewById(R.id.description_content);
            voiceContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            voiceContent.setVisibility(View.VISIBLE);
            voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
            setPlayVoice(voiceBtn);
            voiceBtn.setVisibility(View.VISIBLE);
            questionContent.setVisibility(View.INVISIBLE);
        } else if (question.getQuestionModel().equals("M15")
                || question.getQuestionModel().equals("S15")
                || question.getQuestionModel().equals("Y15")) {
            rlMp3.setVisibility(View.INVISIBLE);
            questionContent.setVisibility(View.VISIBLE);
        }
        tv_result = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
        // Answering pages keep the result area hidden until a tap reveals it; every other page
        // type shows it from the start.
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            resultRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onResult() {
        return smallQuestion.isFinish();
    }

    @Override
    public void onState(boolean stay) {
        super.onState(stay);
    }

    /**
     * Grid adapter that draws one cell per option and holds the answering state shared across
     * taps: the selected index, the last grade, whether a tap happened, and the correct sort.
     */
    public class SelectAdapter extends BaseAdapter {

        /**
         * 记录是否做过的数组，true，表示做过，反之没做
         */
        private boolean[] isDoWorks;
        /**
         * 是否是正确答案，0表示不正确，1表示正确
         */
        private int isRight;
        /**
         * 标记是否已经做完了
         */
        private boolean isWork;
        /**
         * 记录正确答案的sort（1，2，3，4="A，B，C，D"）
         */
        private int trueSort;
        /**
         * 标记是不是练习页面
         */
        private boolean isExcrise = true;

        /**
         * Replaces the inflater with one from the context's layout inflater service, then builds
         * the selection state.
         */
        public SelectAdapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        /**
         * 初始化
         */
        private void init() {
            // One flag per option, all false at first; if several options are flagged as answers,
            // the last one's sort wins.
            isDoWorks = new boolean[selectLists.size()];
            for (int i = 0; i < selectLists.size(); i++) {
                if (selectLists.get(i).getIsAnswer() == 1) {
                    trueSort = selectLists.get(i).getSort();
                }
            }
            // Restores a saved answer except on reDone and hightWrongLook pages, which start
            // unselected. The answer string is a one-based index, so "2" marks isDoWorks[1]. A
            // non-numeric or out-of-range value is caught and printed, and setFinish is then
            // skipped; an empty answer still counts as finished.
            if (null != smallQuestion.getStuAnswer() && !isWork
                    && !type.equals("reDone") && !type.equals("hightWrongLook")) {
                try {
                    if (!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())) {
                        isDoWorks[Integer.valueOf(smallQuestion.getStuAnswer().getAnswer()) - 1] = true;
                    }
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
        public Object getItem(int position) {
            return selectLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder holder;
            if (convertView == null) {
                if (question.getQuestionModel().equals("M4")
                        || question.getQuestionModel().equals("S4")
                        || question.getQuestionModel().equals("Y4")) {
                    convertView = inflater.inflate(R.layout.item_gridview_select_4_public_1,
                            parent, false);
                } else if (question.getQuestionModel().equals("M15")
                        || question.getQuestionModel().equals("S15")
                        || question.getQuestionModel().equals("Y15")) {
                    convertView = inflater.inflate(R.layout.item_gridview_type15, parent,
                            false);
                }
                holder = new GridHolder();
                holder.img = (RoundImageView) convertView.findViewById(R.id.img_pho);
                holder.selectLog = (ImageView) convertView.findViewById(R.id.type_4_select_bg);
                holder.alpha = (ImageView) convertView.findViewById(R.id.imagebg_alpha_type_4);
                holder.index = (TextView) convertView.findViewById(R.id.textView_select);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            holder.img.setVisibility(View.VISIBLE);
            // Images load only before a tap, so the refresh after answering updates the selection
            // marks without reloading the images; the unit ID comes from mQuestion.
            if (!isWork) {
                setImagePath(mQuestion.getUnitID(),
                        selectLists.get(position).getImgUrl(), imageLoader,
                        options, holder.img);
            }
            // Each option's sort is cast to char and handed to getABCDEFG to get its letter.
            holder.index.setText(QuestionUtil.getABCDEFG((char) selectLists.get(position)
                    .getSort()));

            // Detail pages grade from the stored answer. A right answer shows green text with "√"
            // for TeaDetail or the answer-true string for StuDetails. A wrong or missing answer
            // shows red text with the correct letter from trueSort.
            if (type.equals("TeaDetail")
                    || type.equals("StuDetails")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                if (null != smallQuestion.getStuAnswer()) {
                    if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                        tv_result.setTextColor(Color.rgb(100, 169, 53));
                        if (type.equals("TeaDetail")) {
                            tv_result.setText("√");
                        } else if (type.equals("StuDetails")) {
                            tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                        }
                        img_result
                                .setBackgroundResource((R.drawable.exercise_result_smile));
                    } else {
                        img_result
                                .setBackgroundResource((R.drawable.exercise_result_cry));
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        tv_result.setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
                    }
                } else {
                    img_result.setBackgroundResource((R.drawable.exercise_result_cry));
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    tv_result
                            .setText("正确答案是：" + QuestionUtil.getABCDEFG((char) trueSort));
                }
            }
            // Wrong-question review always shows the cry image and the wrong rate, so a rate of 35
            // reads "错误率：35%".
            if (type.equals("hightWrongLook")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource((R.drawable.exercise_result_cry));
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
            }
            // Only the selected option gets the highlighted frame, the gold letter and the alpha
            // overlay; the rest are reset, because recycled cells may still carry an old
            // highlight.
            if (isDoWorks[position]) {
                holder.selectLog
                        .setBackgroundResource(R.drawable.item_gridview_select_4_gridview_select);
                holder.index.setTextColor(Color.rgb(255, 210, 116));
                holder.alpha.setVisibility(View.VISIBLE);
            } else {
                holder.selectLog.setBackgroundResource(R.drawable.item_gridview_select_4_gridview);
                holder.index.setTextColor(Color.rgb(255, 255, 255));
                holder.alpha.setVisibility(View.GONE);
            }

            // Only answering pages attach tap listeners.
            if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("StuDoWork")) {
                            isExcrise = false;
                        }
                        // 练习页面已作答后不再判题
                        if (!isExcrise || !isWork) {
                            if (selectLists.get(position).getIsAnswer() == 1) {
                                isRight = 1;
                                img_result.setBackgroundResource((R.drawable.exercise_result_smile));
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                // A right Exercise answer posts the question ID only when both of
                                // MyApplication's isErrTask and isClear return true and a handler
                                // is set.
                                if (type.equals("Exercise")) {
                                    if (MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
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
                                isRight = 0;
                                img_result.setBackgroundResource((R.drawable.exercise_result_cry));
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                tv_result
                                        .setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                // A wrong Exercise answer posts the whole Question object as the
                                // message payload.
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
                            }

                            // Single choice: the tapped option becomes the only true flag.
                            for (int i = 0; i < isDoWorks.length; i++) {
                                if (i == position) {
                                    isDoWorks[i] = true;
                                } else {
                                    isDoWorks[i] = false;
                                }
                            }
                            isWork = true;
                        }

                        // Student homework hides the result, then records the chosen sort. A right
                        // answer scores 100 divided by getMinQueCount with integer division (4
                        // gives 25, 3 gives 33) and adds the stored spend time to the minutes
                        // since the last start. A wrong answer scores 0 and records only those
                        // minutes.
                        if (type.equals("StuDoWork")) {
                            resultRelativeLayout.setVisibility(View.INVISIBLE);
                            if (isRight == 1) {
                                uploadHomeworkBean.setUploadHomeworkBean(
                                        String.valueOf(selectLists.get(position).getSort()),
                                        100 / smallQuestion.getMinQueCount(),
                                        Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),
                                        isRight);
                                // The local homework record is created on the first save and
                                // updated in place afterwards, with status "0" in both cases.
                                if (null == localHomeworkBean) {
                                    localHomeworkBean = new HomeworkBean(
                                            smallQuestion.getQuestionID(),
                                            smallQuestion.getParentID(),
                                            String.valueOf(selectLists.get(position).getSort()),
                                            100 / smallQuestion.getMinQueCount(),
                                            uploadHomeworkBean.getSpendTime(),
                                            isRight,
                                            uploadHomeworkBean.getAnswerDate(), "0");
                                } else {
                                    localHomeworkBean
                                            .setHomeworkBean(String.valueOf(
                                                    selectLists.get(position).getSort()),
                                                    100 / smallQuestion.getMinQueCount(),
                                                    uploadHomeworkBean.getSpendTime(),
                                                    isRight, "0");
                                }
                            } else {
                                uploadHomeworkBean.setUploadHomeworkBean(
                                        String.valueOf(selectLists.get(position).getSort()),
                                        0,
                                        DateDiff.getMinutes(),
                                        isRight);
                                if (null == localHomeworkBean) {
                                    localHomeworkBean = new HomeworkBean(
                                            smallQuestion.getQuestionID(),
                                            smallQuestion.getParentID(),
                                            String.valueOf(selectLists.get(position).getSort()),
                                            0,
                                            uploadHomeworkBean.getSpendTime(),
                                            isRight,
                                            uploadHomeworkBean.getAnswerDate(), "0");
                                } else {
                                    localHomeworkBean
                                            .setHomeworkBean(String.valueOf(
                                                    selectLists.get(position).getSort()),
                                                    0,
                                                    uploadHomeworkBean.getSpendTime(),
                                                    isRight, "0");
                                }
                            }
                            // Restarts the timer so the next answer counts from this tap, then
                            // saves the record, marks the question finished and redraws the grid.
                            DateDiff.setStartTime();
                            DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                            smallQuestion.setFinish(true);
                            SelectAdapter.this.notifyDataSetChanged();
                        }
                        // reDone and Exercise taps save the grade through QuestionUtil. On later
                        // Exercise taps the gate above is skipped, so the earlier isRight is saved
                        // again.
                        if (type.equals("reDone") || type.equals("Exercise")) {
                            QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                            SelectAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }

            return convertView;
        }
    }


    /**
     * Per-cell view cache stored as the tag of each grid cell, so recycled cells skip
     * findViewById.
     */
    class GridHolder {
        public RoundImageView img;
        public TextView index;
        public ImageView selectLog;
        public ImageView alpha;
        boolean isSelect;
        boolean isOnClik;

    }
}
