/*
 * Builds the view for one true/false question and handles the student's choice. The constructor
 * stores the question and a one-based number, then calls initialize() to inflate the layout and
 * show either the audio and description area (models M7, S7, Y7) or the question-content area
 * (models M13, S13, Y13). It then calls logic(), which prepares the upload bean, picture, title,
 * content text and option adapter. SelectAdapter draws the options as rows of a one-column grid,
 * tracks the chosen one and grades a click. The type string decides whether rows are clickable,
 * whether a result is shown, and whether the answer is saved as homework in the database or
 * through QuestionUtil as a redo or practice result.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QuesType13or7Holder extends QuesBaseHolder implements View.OnClickListener,OnViewPagerListioner{
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private GridView selectGridView;
    /**
     * Shared by logic() and SelectAdapter; the adapter reads its size and items on every call.
     */
    private ArrayList<Question.SelectList> selectLists;
    private SelectAdapter selectAdapter;
    private ImageView voiceBtn;
    private TextView title,mp3Content,QuestionContent;
    private TextView tv_result;
    private ImageView img_result;
    private RelativeLayout resultRelativeLayout;
    /**
     * Optional; while it is null, Exercise clicks still grade and save but send nothing to the
     * activity.
     */
    private Handler atyHandler;
    private View layoutView;

    /**
     * Both refer to the same Question object; they are assigned in the constructor and assigned
     * again at the start of logic().
     */
    private Question question,smallQuestion;
    private String TAG = "QuesType13or7Holder";
    RelativeLayout questionContentRl;
    private RoundImageView picture;
    /**
     * One-based: the constructor stores the given index plus one, and the title uses that number.
     */
    private int position;
    private int questionCout;
    private String type;
    /**
     * initialize() must run before logic(), because logic() writes into the views that
     * initialize() looks up and reads the picture it configured.
     */
    public QuesType13or7Holder(Context context, Question question, int position, int count, String type, ViewGroup viewGroup, Activity mActivity) {
        super(context, question, position,mActivity);
        this.question = question;
        this.smallQuestion = question;
        this.position = position+1;
        this.questionCout = count;
        this.type = type;
        initialize(viewGroup);
        logic();
    }

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * A stored student answer selects the bean built from that answer, otherwise an empty bean.
     * initialize() made the picture visible, so it is hidden again here when there is no image
     * URL; INVISIBLE still keeps its space in the layout.
     */
    @TargetApi(17)
    private void logic() {
        DateDiff.setStartTime();
        smallQuestion = question;
        if(smallQuestion.getStuAnswer() != null)
        {
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);

        }
        else {
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
        }
        if(StringUtils.isEmpty(question.getImgUrl()))
        {
            picture.setVisibility(View.INVISIBLE);
        }
        else
        {
           setImagePath(mQuestion.getUnitID(), smallQuestion.getImgUrl(), imageLoader, options, picture);
        }

        // With a stored position of 3 and a count of 10, the title reads "3、" plus the question
        // title plus "(3/10)".
        title.setText((position)+"、"+question.getQuestionTitle()+"("+(position)+"/"+questionCout+")");

        // "Y7" has no branch in the "13" case below, and "Y13" gets its content text there, in the
        // area initialize() shows for it.
        if(question.getQuestionModel().equals("M7") || question.getQuestionModel().equals("S7") || question.getQuestionModel().equals("Y7"))
        {
            StringUtils.setTextSHPYFace(mp3Content, smallQuestion.getQuestionContent(), question.getQuestionModel(), context);
            mp3Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        else if(question.getQuestionModel().equals("M13") || question.getQuestionModel().equals("S13") || question.getQuestionModel().equals("Y13"))
        {
            StringUtils.setTextSHPYFace(QuestionContent, smallQuestion.getQuestionContent(), question.getQuestionModel(), context);
        }
        // Must be assigned before the adapter is built, because the adapter's constructor sizes
        // its selection array from this list.
        selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();

        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);

    }



    /**
     * Inflates the shared layout, looks up the views, and shows or hides areas by question model
     * and by type; the result area's visibility set here can change again in getView.
     */
    @TargetApi(17)
    private void initialize(ViewGroup viewGroup) {
        try {
            setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, viewGroup, false));
        } catch (Exception e) {
            e.printStackTrace();
            setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, viewGroup, false));
        }

        picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
        imageLoader = MyApplication.initImageLoaderNew(context,1);
        // The default drawable is shown while loading, for an empty URI and on a failed load;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.s_defult)
                .showImageOnFail(R.drawable.s_defult)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        setQuestionImg(picture);
        setImgUrl(question.getImgUrl());
        picture.setVisibility(View.VISIBLE);

        title = (TextView) getContainer().findViewById(R.id.description_view);
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);
        selectGridView.setNumColumns(1);
        img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        RelativeLayout mp3Relative = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
        LinearLayout description_layout_img = (LinearLayout) getContainer().findViewById(R.id.description_layout_img);
        mp3Content = (TextView) getContainer().findViewById(R.id.description_content);
        QuestionContent = (TextView) getContainer().findViewById(R.id.tv_question_content);
        QuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        voiceBtn.setOnClickListener(this);
        layoutView = getContainer().findViewById(R.id.question_pic);
        // Models ending in 13 hide the audio area (INVISIBLE, so it keeps its space) and show the
        // container that holds the question content.
        if(question.getQuestionModel().equals("M13") || question.getQuestionModel().equals("S13") || question.getQuestionModel().equals("Y13"))
        {
            mp3Relative.setVisibility(View.INVISIBLE);
            questionContentRl = (RelativeLayout) getContainer().findViewById(R.id.diliver);
            questionContentRl.setVisibility(View.VISIBLE);
        }
        else if(question.getQuestionModel().equals("M7") || question.getQuestionModel().equals("S7") || question.getQuestionModel().equals("Y7"))
        {
            mp3Relative.setVisibility(View.VISIBLE);
            if(question != null){
                // For S7 the question picture area is removed from the layout entirely.
                if(question.getQuestionModel().equals("S7")){
                    layoutView.setVisibility(View.GONE);
                }
            }
            // Without an MP3 URL the voice button is removed, and the description block is widened
            // to full width and centred in its place.
            if(StringUtils.isEmpty(question.getMp3Url()))
            {
                voiceBtn.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) description_layout_img.getLayoutParams();

                // removeRule exists only from API 17; on older devices the RIGHT_OF rule stays and
                // only the width and gravity change.
                if(Build.VERSION.SDK_INT>=17){
                    params.removeRule(RelativeLayout.RIGHT_OF);
                }
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                description_layout_img.setGravity(Gravity.CENTER);
                // With neither audio nor image, the audio area is placed below the title with
                // pixel margins of 40, 40, 10 and 10, and the description is given a fixed height
                // of 600 pixels.
                if(StringUtils.isEmpty(question.getImgUrl()))
                {

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.BELOW,R.id.relativeLayout_title);
                    params1.leftMargin = 40;
                    params1.rightMargin = 40;
                    params1.topMargin = 10;
                    params1.bottomMargin = 10;
                    mp3Relative.setLayoutParams(params1);

                    params.height = 600;
                }
                description_layout_img.setLayoutParams(params);
            }
            else
            {
                voiceBtn.setVisibility(View.VISIBLE);
                // With audio, the base holder is given the button and the URL to play.
                setPlayVoice(voiceBtn);
                setVoiceUrl(question.getMp3Url());
            }
            mp3Content.setVisibility(View.VISIBLE);
        }

        // The answering modes hide the result until a click grades it; every other type shows the
        // result area from the start.
        if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone"))
        {
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            resultRelativeLayout.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Reports whether the question is finished: true once init() has loaded a stored answer or
     * once a click has saved one.
     */
    @Override
    public boolean onResult() {
        return smallQuestion.isFinish();
    }



    /**
     * Adapter for the options; it holds the selection, the grading outcome and the correct option
     * across getView calls and clicks.
     */
    public class SelectAdapter extends BaseAdapter{
        private boolean isDoWorks[];  // 点击保存当前点击的选项
        private int isRight;                  //记录当前是否正确
        /**
         * Starts true. The first StuDoWork click sets it false, which lets every later click in
         * that mode grade again.
         */
        private boolean isExcrise = true;
        /**
         * Set only by a click, never by init(), so a stored answer does not block the first click.
         */
        private boolean isWork;               //记录是否已作答
        /**
         * The option whose isAnswer is 1; if several match, the loop keeps the last one, and it
         * stays null when none match.
         */
        private Question.SelectList trueSelect;
        public SelectAdapter() {
            // Replaces the holder's own inflater field, which getView then uses.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        /**
         * Sizes the selection array to the option count and marks a stored answer as selected.
         */
        private void init() {
            isDoWorks = new boolean[selectLists.size()];
            for(int i= 0 ; i<selectLists.size(); i++){
                if(selectLists.get(i).getIsAnswer() == 1){
                    trueSelect = selectLists.get(i);
                }
            }
            if(smallQuestion.getStuAnswer() != null)
            {
                // isWork is still false at this point, so only the type decides; reDone and
                // hightWrongLook start with nothing selected and stay unfinished.
                if(!isWork && (!type.equals("reDone") && !type.equals("hightWrongLook")))
                {
                    try{
                        if(!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())){
                            // The stored answer is a one-based option index, so "2" selects
                            // isDoWorks[1]. A non-numeric or out-of-range value throws, is caught,
                            // and skips setFinish.
                            isDoWorks[(Integer.valueOf(smallQuestion.getStuAnswer().getAnswer())-1)] = true;
                        }
                        smallQuestion.setFinish(true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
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
            // Rows are recycled: a new row caches its two views in a GridHolder tag, and a reused
            // row reads them back.
            GridHolder gridHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_homework_type13or14_gridview_item, parent, false);
                gridHolder = new GridHolder();
                gridHolder.seletImg = (RelativeLayout) convertView.findViewById(R.id.jude_item);
                gridHolder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
                convertView.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder) convertView.getTag();
            }
            // In wrong-answer review, every row draw shows the cry icon and the question's error
            // rate as a percentage.
            if(type.equals("hightWrongLook")){
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率："+smallQuestion.getWrongRate()+"%");
            }
            // Only options whose item text is exactly TRUE or FALSE get drawables; the selected
            // one uses the highlighted background.
            if(selectLists.get(position).getSelectItem().equals("TRUE")) {
                if(isDoWorks[position]){  //设置当前选中状态
                    gridHolder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                    gridHolder.seletlog.setBackgroundResource(R.drawable.true_select);
                }else{
                    gridHolder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                    gridHolder.seletlog.setBackgroundResource(R.drawable.true_unselect);
                }

            }
            else if(selectLists.get(position).getSelectItem().equals("FALSE")) {
                if(isDoWorks[position]){      //设置当前选中状态
                    gridHolder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                    gridHolder.seletlog.setBackgroundResource(R.drawable.error_select);
                }else{
                    gridHolder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                    gridHolder.seletlog.setBackgroundResource(R.drawable.error_unselect);
                }

            }
            // Detail views show the result: a correct stored answer gets the smile icon, a check
            // mark for teachers and a text string for students.
            if(type.equals("TeaDetail") || type.equals("StuDetails")){
                resultRelativeLayout.setVisibility(View.VISIBLE);
                if(smallQuestion.getStuAnswer()!= null)
                {
                    if(smallQuestion.getStuAnswer().getIsRight() ==  1){
                        img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                        tv_result.setTextColor(Color.rgb(100, 169, 53));
                        if(type.equals("TeaDetail")){
                            tv_result.setText("√");
                        }
                        else if(type.equals("StuDetails")){
                            tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                        }

                    }
                    else {
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        // A wrong or missing answer shows the correct answer, taken from
                        // trueSelect.
                        if(trueSelect.getSelectItem().equals("TRUE")){
                            tv_result.setText("正确答案：√");
                        }else if(trueSelect.getSelectItem().equals("FALSE")){
                            tv_result.setText("正确答案：x");
                        }
                    }
                }
                else {
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    if(trueSelect.getSelectItem().equals("TRUE")){
                        tv_result.setText("正确答案：√");
                    }
                    else if(trueSelect.getSelectItem().equals("FALSE")){
                        tv_result.setText("正确答案：x");
                    }
                }
            }

            // Click handling is attached only in the three answering modes, so every other type
            // shows read-only rows.
            if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone"))
            {
                convertView.setOnClickListener(new View.OnClickListener() { //设置选择点击事件
                    @Override
                    public void onClick(View v) {
                        if(type.equals("StuDoWork")){
                            isExcrise = false;
                        }
                        // 练习模式下已作答则不再重新判题
                        if(!isExcrise || !isWork){
                            // Grading uses the clicked option's isAnswer flag; a correct answer
                            // shows the smile result.
                            if(selectLists.get(position).getIsAnswer() == 1){
                                isRight = 1;
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                // In Exercise mode, a correct answer is reported with the question
                                // ID only while both application flags are set and a handler
                                // exists.
                                if(type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear() && atyHandler != null){
                                    Message message = new Message();
                                    message.what = 17895734;
                                    if(question != null){
                                        message.obj = question.getQuestionID();
                                    }
                                    atyHandler.sendMessage(message);
                                }
                            } else {
                                isRight = 0;
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                // A wrong choice means the other option was right, so choosing
                                // TRUE wrongly shows x as the correct answer, and choosing FALSE
                                // wrongly shows √.
                                if(selectLists.get(position).getSelectItem().equals("TRUE")){
                                    tv_result.setText("正确答案：x");
                                }else if(selectLists.get(position).getSelectItem().equals("FALSE")){
                                    tv_result.setText("正确答案：√");
                                }
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                // A wrong Exercise answer is reported with the whole Question
                                // object whenever a handler exists.
                                if(type.equals("Exercise") && atyHandler != null){
                                    Message message = new Message();
                                    message.what = 17895733;
                                    if(question != null){
                                        message.obj = question;
                                    }
                                    atyHandler.sendMessage(message);
                                }
                            }
                            for(int i= 0 ; i< isDoWorks.length; i++){  //父布局只能当中选择一项
                                if(i == position){
                                    isDoWorks[i] = true;
                                }
                                else{
                                    isDoWorks[i] = false;
                                }
                            }
                            // After this, Exercise and reDone clicks skip grading, so isRight
                            // keeps the first click's value.
                            isWork =true;
                        }
                        // Homework mode hides the result again and records the selected option's
                        // sort value, the score and the elapsed time.
                        if(type.equals("StuDoWork")){
                            resultRelativeLayout.setVisibility(View.INVISIBLE);
                            if(isRight == 1){
                                // The score is 100 / getMinQueCount() in integer division; with 3
                                // questions each one scores 33. A count of 0 would throw
                                // ArithmeticException. The new minutes are added to the stored
                                // spend time, for a correct and a wrong answer alike.
                                uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()),(100/smallQuestion.getMinQueCount()),(Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes()),isRight);
                                // The local bean is created on the first save and updated
                                // afterwards. It reads its spend time and answer date from
                                // uploadHomeworkBean after that bean was updated above.
                                if(localHomeworkBean == null){
                                    localHomeworkBean = new HomeworkBean(smallQuestion.getQuestionID(),smallQuestion.getParentID(),String.valueOf(selectLists.get(position).getSort()),
                                            (100/smallQuestion.getMinQueCount()),uploadHomeworkBean.getSpendTime(),isRight,uploadHomeworkBean.getAnswerDate(),"0");
                                }
                                else {
                                    localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
                                            (100/smallQuestion.getMinQueCount()),uploadHomeworkBean.getSpendTime(),isRight,"0");
                                }
                            }
                            else {
                                uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()),0,(Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes()),isRight);
                                if(localHomeworkBean == null){
                                    localHomeworkBean = new HomeworkBean(smallQuestion.getQuestionID(),smallQuestion.getParentID(),String.valueOf(selectLists.get(position).getSort()),
                                            0,uploadHomeworkBean.getSpendTime(),isRight,uploadHomeworkBean.getAnswerDate(),"0");
                                }
                                else {
                                    localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
                                            0,uploadHomeworkBean.getSpendTime(),isRight,"0");
                                }
                            }
                            // Restarts the timer, so the minutes for the next change are counted
                            // from this click.
                            DateDiff.setStartTime();
                            DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                            smallQuestion.setFinish(true);
                            // Redraws the rows so the new selection's drawables appear.
                            notifyDataSetChanged();
                        }
                        // reDone saves only while the question is unfinished, so the first click
                        // saves; Exercise saves on every click, each time with the first click's
                        // isRight.
                        if((type.equals("reDone") && !smallQuestion.isFinish()) || type.equals("Exercise")){
                            QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                            smallQuestion.setFinish(true);
                            notifyDataSetChanged();
                        }
                    }
                });
            }



            return convertView;
        }
    }
    /**
     * Tag object for recycled option rows; getView uses only the two views.
     */
    class GridHolder{
        RelativeLayout seletImg;
        ImageView seletlog;
        boolean isOnClik, isSelect;
    }

}
