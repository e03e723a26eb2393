/*
 * Displays a single-choice question: a title, scrollable content text, a voice button and a grid
 * of lettered options, plus a result panel. The constructor runs initialize to inflate and look up
 * the views, then logic to fill them and attach a SelectAdapter. The type string selects the mode:
 * "Exercise", "StuDoWork" and "reDone" make options clickable, while "TeaDetail", "StuDetails" and
 * "hightWrongLook" only show results. The adapter shares the holder's fields (question, result
 * views, inherited upload and local homework beans) and writes back to them. A tap grades the
 * choice, updates the result panel, and, depending on mode, messages the activity handler, stores
 * the answer locally, or saves a redo result.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;

import java.util.ArrayList;

public class QuesType6Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

    private ImageView voiceBtn;
    private TextView title;
    private RelativeLayout resultRelativeLayout;
    private ImageView img_result;
    private TextView tv_result;
    private GridView selectGridView;
    private ArrayList<Question.SelectList> selectLists;
    private SelectAdapter selectAdapter;
    private int position;
    private Question smallQuestion;
    private Question question;
    private int questionCout;
    private String type;
    private TextView questionContent;
    private Handler atyHandler;
    /**
     * The handler receives the grading messages sent from an option tap in "Exercise" mode. When
     * it is null, those messages are skipped.
     */
    public void setAtyHandler(Handler handler) {
        atyHandler = handler;
    }

    public QuesType6Holder(Context context, Question question, int position, int questionCout, String type, ViewGroup rootContainer,Activity activity) {
        super(context, question,position, activity);
        this.question = question;
        // Stored 1-based for display, so constructor position 0 shows as question 1.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        initialize(rootContainer);
        // initialize must come first: logic fills views that initialize looks up, and the adapter
        // reads `type`, which is set above.
        logic();
    }

    private void logic() {
        // Starts the timer whose elapsed minutes are later added to the spend time when the
        // student answers in "StuDoWork" mode.
        DateDiff.setStartTime();
        smallQuestion = question;
        if (smallQuestion.getStuAnswer() != null) {
            // With an existing student answer, the upload bean is built from it. Otherwise an
            // empty one is built. Either way, later taps update this bean.
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
        } else {
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);

        }

        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        // Turns the literal two-character text "/n" in the content into real line breaks.
        questionContent.setText(smallQuestion.getQuestionContent().replace("/n", "\n"));
        selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
        // The adapter is created only after selectLists is assigned, because its init sizes the
        // highlight array from that list.
        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);
    }

    private void initialize(ViewGroup rootContainer) {
        try {
            setContainer(inflater.inflate(R.layout.item_homework_type6,
                    rootContainer, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.item_homework_type6,
                    rootContainer, false));
        }
        title = (TextView) getContainer().findViewById(R.id.description_view);
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_result);
        resultRelativeLayout.setVisibility(View.INVISIBLE);
        selectGridView = (GridView) getContainer().findViewById(
                R.id.type13_gridView_selects);
        img_result = (ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
        voiceBtn = (ImageView) getContainer().findViewById(
                R.id.imageButton_voice);
        setPlayVoice(voiceBtn);
        voiceBtn.setVisibility(View.VISIBLE);
        questionContent = (TextView) getContainer().findViewById(
                R.id.description_content);
        questionContent.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        questionContent.setVisibility(View.VISIBLE);
        // Answering modes start with the result panel hidden until a choice is graded. Every other
        // mode shows it from the start.
        if (type.equals("Exercise") || type.equals("StuDoWork")
                || type.equals("reDone")) {
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            resultRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onResult() {

        // True once init has found a stored answer or a tap has completed the question.
        return smallQuestion.isFinish();
    }

    /**
     * Caches the option TextView in the recycled grid cell, so getView skips findViewById on
     * reuse.
     */
    class GridHolder {
        TextView seletItem;
        boolean isOnClik;
        boolean isSelect;
    }

    public class SelectAdapter extends BaseAdapter {
        /**
         * One flag per option. A true flag marks the option drawn as selected, and after a graded
         * tap at most one flag is true.
         */
        private boolean[] isDoWorks;
        /**
         * Sort value of the correct option. If several options have IsAnswer 1, the last one in
         * the list wins.
         */
        private int trueSort;
        /**
         * Becomes true after the first graded tap. In modes other than "StuDoWork", it blocks any
         * further grading.
         */
        private boolean isWork;
        /**
         * 1 if the last graded tap was correct, 0 if not.
         */
        private int isRight;
        private boolean isExcrise = true;

        public SelectAdapter() {
            // Replaces the inherited inflater with the system layout inflater, which getView uses
            // for the cells.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        private void init() {
            // An empty option list gives an empty array and an empty grid.
            this.isDoWorks = new boolean[selectLists.size()];
            for (int i = 0; i < selectLists.size(); i++) {
                if (selectLists.get(i).getIsAnswer() == 1) {
                    this.trueSort = selectLists.get(i).getSort();
                }
            }
            // 检验是否下载的题是否已完成对的数据
            if (smallQuestion.getStuAnswer() != null && !isWork
                    && !type.equals("reDone") && !type.equals("hightWrongLook")) {
                try {
                    // Stored answers are 1-based option numbers, e.g. "2" highlights index 1. An
                    // empty answer highlights nothing but still marks the question finished.
                    if (!StringUtils.isEmpty(smallQuestion.getStuAnswer()
                            .getAnswer()))
                        this.isDoWorks[Integer.valueOf(smallQuestion
                                .getStuAnswer().getAnswer()) - 1] = true;
                    // Runs only when the answer did not throw. A non-numeric or out-of-range
                    // answer is printed by the catch block and leaves the question unfinished.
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
        public View getView(final int position, View convertView,
                            android.view.ViewGroup parent) {
            GridHolder gridHolder;
            if (convertView == null) {
                convertView = inflater
                        .inflate(
                                R.layout.item_homework_type6_gridview_item,
                                parent, false);
                gridHolder = new GridHolder();
                gridHolder.seletItem = (TextView) convertView
                        .findViewById(R.id.select_item);
                convertView.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder) convertView.getTag();
            }

            // The wrong-rate display is redrawn on every cell bind, so it stays current whatever
            // order the cells are bound in.
            if (type.equals("hightWrongLook")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
            }

            if (type.equals("TeaDetail") || type.equals("StuDetails")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                // In the detail modes, a missing student answer is treated like a wrong one, and
                // the correct option label is shown.
                if (smallQuestion.getStuAnswer() != null) {
                    if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                        img_result
                                .setBackgroundResource(R.drawable.exercise_result_smile);
                        tv_result.setTextColor(Color.rgb(100, 169, 53));
                        if (type.equals("TeaDetail")) {
                            tv_result.setText("√");
                        } else if (type.equals("StuDetails")) {
                            tv_result
                                    .setText(context
                                            .getResources()
                                            .getString(R.string.tis_answer_true));
                        }
                    } else {
                        img_result
                                .setBackgroundResource(R.drawable.exercise_result_cry);
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        tv_result.setText("正确答案："
                                + QuestionUtil.getABCDEFG((char) this.trueSort));
                    }
                } else {
                    img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    tv_result.setText("正确答案："
                            + QuestionUtil.getABCDEFG((char) this.trueSort));
                }
            }

            // Recycled cells are restyled on every bind, both selected and unselected, so a reused
            // view never keeps another option's highlight.
            if (this.isDoWorks[position]) {

                gridHolder.seletItem
                        .setBackgroundResource(R.drawable.bg_question_select);
                gridHolder.seletItem.setTextColor(Color.rgb(255, 148, 49));

            } else {
                gridHolder.seletItem
                        .setBackgroundResource(R.drawable.quesion_unselect);
                gridHolder.seletItem.setTextColor(Color.rgb(92, 92, 92));

            }
            // The option text goes through Html.fromHtml, so markup in the option text is
            // rendered, e.g. "<label>. <text>".
            gridHolder.seletItem.setText(Html.fromHtml(QuestionUtil
                    .getABCDEFG((char) selectLists.get(position).getSort())
                    + ". " + selectLists.get(position).getSelectItem()));
            // Read-only modes return before a click listener is attached, so their options cannot
            // be tapped.
            if (!type.equals("Exercise") && !type.equals("StuDoWork")
                    && !type.equals("reDone"))
                return convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("StuDoWork")) {
                        // In "StuDoWork", isExcrise becomes false, so the condition below is
                        // always true and the answer can be changed any number of times. In
                        // "Exercise" and "reDone", only the first tap is graded.
                        isExcrise = false;
                    }
                    if (!isExcrise || !isWork) {

                        if (selectLists.get(position).getIsAnswer() == 1) {
                            img_result
                                    .setBackgroundResource(R.drawable.exercise_result_smile);
                            tv_result.setTextColor(Color.rgb(100, 169, 53));
                            tv_result.setText(context.getResources()
                                    .getString(R.string.tis_answer_true));
                            resultRelativeLayout.setVisibility(View.VISIBLE);

                            isRight = 1;
                            // A correct answer notifies the activity only in "Exercise" mode when
                            // both application flags isErrTask and isClear are set. The message
                            // carries the question ID.
                            if (type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
                                if (atyHandler != null) {
                                    Message msg = new Message();
                                    msg.what = 17895734;
                                    if (question != null) {
                                        msg.obj = question.getQuestionID();
                                    }
                                    atyHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            img_result
                                    .setBackgroundResource(R.drawable.exercise_result_cry);
                            tv_result.setTextColor(Color.rgb(221, 97, 71));
                            tv_result.setText("正确答案："
                                    + QuestionUtil.getABCDEFG((char) trueSort));
                            resultRelativeLayout.setVisibility(View.VISIBLE);
                            isRight = 0;
                            // A wrong answer notifies the activity only in "Exercise" mode outside
                            // an error task. Here the message carries the whole question object.
                            if (type.equals("Exercise") && !MyApplication.getInstance().isErrTask()) {
                                if (atyHandler != null) {
                                    Message msg = new Message();
                                    msg.what = 17895733;
                                    if (question != null) {
                                        msg.obj = question;
                                    }
                                    atyHandler.sendMessage(msg);
                                }
                            }
                        }

                        // Leaves exactly the tapped option marked, clearing any earlier choice.
                        for (int i = 0; i < isDoWorks.length; i++) {
                            if (i == position) {
                                isDoWorks[i] = true;
                            } else {
                                isDoWorks[i] = false;
                            }
                        }

                        isWork = true;
                    }
                    if (type.equals("hightWrongLook")) {
                        resultRelativeLayout.setVisibility(View.VISIBLE);
                        img_result
                                .setBackgroundResource(R.drawable.exercise_result_cry);
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        tv_result.setText("错误率：" + smallQuestion.getWrongRate()
                                + "%");
                    }
                    if (type.equals("StuDoWork")) {
                        // Homework mode gives no feedback, so the result panel just shown by
                        // grading is hidden again.
                        resultRelativeLayout.setVisibility(View.INVISIBLE);
                        if (isRight == 1) {
                            // Score is 100 divided by getMinQueCount using integer division: a
                            // count of 3 gives 33, and a count of 0 throws ArithmeticException.
                            // Time is the stored minutes plus elapsed ones, e.g. "4" and 2 gives
                            // 6.
                            uploadHomeworkBean.setUploadHomeworkBean(String
                                            .valueOf(selectLists.get(position).getSort()),
                                    100 / smallQuestion.getMinQueCount(), Integer
                                            .parseInt(uploadHomeworkBean
                                                    .getSpendTime())
                                            + DateDiff.getMinutes(), isRight);
                            // The upload bean is updated first, so getSpendTime here already
                            // returns the new total. The local bean is created on the first answer
                            // and updated in place afterwards.
                            if (localHomeworkBean == null) {
                                localHomeworkBean = new HomeworkBean(
                                        smallQuestion.getQuestionID(),
                                        smallQuestion.getParentID(), String
                                        .valueOf(selectLists.get(position).getSort()),
                                        100 / smallQuestion.getMinQueCount(),
                                        uploadHomeworkBean.getSpendTime(),
                                        isRight, uploadHomeworkBean.getAnswerDate(), "0");
                            } else {
                                localHomeworkBean.setHomeworkBean(
                                        String.valueOf(selectLists.get(position)
                                                .getSort()),
                                        100 / smallQuestion.getMinQueCount(),
                                        uploadHomeworkBean.getSpendTime(),
                                        isRight, "0");

                            }

                        } else {

                            // A wrong answer scores 0; the new time is the stored spend time plus
                            // the minutes since the timer started.
                            uploadHomeworkBean.setUploadHomeworkBean(String
                                            .valueOf(selectLists.get(position).getSort()), 0,
                                    Integer.parseInt(uploadHomeworkBean.getSpendTime())
                                            + DateDiff.getMinutes(), isRight);
                            if (localHomeworkBean == null) {
                                localHomeworkBean = new HomeworkBean(
                                        smallQuestion.getQuestionID(),
                                        smallQuestion.getParentID(), String
                                        .valueOf(selectLists.get(position).getSort()),
                                        0, uploadHomeworkBean.getSpendTime(),
                                        isRight, uploadHomeworkBean.getAnswerDate(), "0");
                            } else {
                                localHomeworkBean.setHomeworkBean(String
                                                .valueOf(selectLists.get(position).getSort()), 0,
                                        uploadHomeworkBean.getSpendTime(),
                                        isRight, "0");

                            }

                        }
                        // Restarts the timer, so a later change of answer adds only the minutes
                        // since this one.
                        DateDiff.setStartTime();
                        // Persists the local homework record after every answer in this mode,
                        // including a changed answer.
                        DataBaseUtil.insertQuestionBean(context, localHomeworkBean);

                        smallQuestion.setFinish(true);
                        notifyDataSetChanged();
                    }
                    // The isFinish guard saves a redo result only once. Because grading also stops
                    // after the first tap, the saved isRight is from that first choice.
                    if (type.equals("reDone") && !smallQuestion.isFinish()) {
                        QuestionUtil
                                .SavaReDoAnswer(context,
                                        smallQuestion.getQuestionID(),
                                        isRight);
                        smallQuestion.setFinish(true);
                    }
                    // Rebinds all cells, so the new highlight (and any result text) is drawn.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

}
