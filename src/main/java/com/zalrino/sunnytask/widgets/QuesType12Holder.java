/*
 * Builds one page of a question pager for multiple-choice questions and handles taps on its
 * options. The constructor inflates the layout and looks up the views in initialize(), then
 * logic() fills in the title, content and image and attaches a SelectAdapter that shows the
 * options in a GridView. The mode string type decides whether the result bar is visible, whether
 * options respond to taps, and what a tap does. In "StuDoWork" the chosen answer, score and time
 * go into the upload and local homework beans and are stored in the database. In "Exercise"
 * messages are posted to the activity Handler, and in "reDone" a redo result is saved once. The
 * adapter's isDoWorks array holds the selected option, and the question's finish flag is what
 * onResult reports.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
 * 选择题的ViewPager条目（12型、14型）
 */
public class QuesType12Holder extends QuesBaseHolder implements OnViewPagerListioner {

    /**
     * Set through setAtyHandler. Exercise-mode taps post messages here only when it is non-null,
     * so taps made before it is set send nothing.
     */
    private Handler atyHandler;

    private Context context;
    private Question question;
    private Question smallQuestion;
    private Button submit;
    /**
     * Compared against the literals "Exercise", "StuDoWork", "reDone", "TeaDetail", "StuDetails"
     * and "hightWrongLook". It chooses whether the result bar is visible and whether options react
     * to taps.
     */
    private String type;

    /**
     * One-based: the constructor stores postion + 1, so pager index 4 is shown as question 5.
     */
    private int position;
    private int questionCout;//问题总数
    /**
     * Makes the submit button visible only together with type "StuDoWork".
     */
    private boolean isSubmitWork;

    private RoundImageView picture;//第二区域题目图片
    private TextView title;//第一区域题目

    private ImageLoader imageLoader;
    private DisplayImageOptions options;//图片加载组件
    private RelativeLayout resultRelativeLayout;
    private TextView question_content;//题目内容

    private GridView selectGridView;//选项列表
    private RelativeLayout diliver;

    private ImageView img_result;

    //结果栏
    private TextView tv_result;

    /**
     * Assigned in logic() just before the adapter is created, because the adapter's constructor
     * reads it.
     */
    private ArrayList<Question.SelectList> selectLists;//选择题的选项集合
    private SelectAdapter selectAdapter;//答案适配器

    /**
     * initialize(parent) must run before logic(), since logic() writes to views that initialize()
     * looks up.
     */
    public QuesType12Holder(Context context, Question q, int postion, int count, String type, boolean isSubmitWork, ViewGroup parent, Activity atyContext) {

        super(context, q, postion, atyContext);
        // The base type is set to M13 whatever model the question has, including 12 and 14 models.
        setType(QuestionTypes.M13.toString());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.question = q;
        this.position = postion + 1;
        this.questionCout = count;
        this.type = type;
        this.isSubmitWork = isSubmitWork;
        initialize(parent);
        // 转入逻辑处理
        logic();

    }

    private String TAG = "QuesType12Holder";//打印标签

    public void setAtyHandler(Handler ah) {
        atyHandler = ah;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void logic() {

        // 设置开始做题时间
        DateDiff.setStartTime();
        // Both conditions are needed: submitting is only offered for homework the student is
        // doing.
        if (isSubmitWork && type.equals("StuDoWork")) {
            submit.setVisibility(View.VISIBLE);
        }

        // Here the same object as question, so the two names are used interchangeably below.
        smallQuestion = question;
        // A question that already has a student answer gets its bean from
        // getNoNullUploadHomeworkBean, any other from getNullUploadHomeworkBean. The tap handler
        // later reads this bean's spend time and answer date.
        if (smallQuestion.getStuAnswer() !=null){
           uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
        }else{
           uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
        }

        // 设置第二区域的题目图片
        if (StringUtils.isEmpty(smallQuestion.getImgUrl())) {
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            picture.setVisibility(View.INVISIBLE);
        } else {
            picture.setOnClickListener(this);
            // The unit ID comes from the base holder's mQuestion, while the URL comes from
            // smallQuestion.
            setImagePath(mQuestion.getUnitID(), smallQuestion.getImgUrl(), imageLoader, options, picture);
        }
        // 设置第一区域的题目
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");//问题描述和题号

        // Renders the content according to the question model. For example, position 3 of 10 gives
        // the title "3、<title>(3/10)".
        StringUtils.setTextSHPYFace(question_content, question.getQuestionContent(), question.getQuestionModel(), context);//设置题目内容

        selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);
    }

    // 初始化
    private void initialize(ViewGroup parent) {
        // Inflated with attachToRoot false; the base holder keeps the view as its container.
        setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, parent, false));
        picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);//题目图片
        setQuestionImg(picture);
        picture.setVisibility(View.VISIBLE);
        imageLoader = MyApplication.initImageLoaderNew(this.context, 1);
        options = new DisplayImageOptions.Builder() // 图片加载参数
                .showStubImage(R.drawable.s_defult) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.s_defult) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.s_defult) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        title = (TextView) getContainer().findViewById(R.id.description_view);//题目
        question_content = (TextView) getContainer().findViewById(R.id.tv_question_content);//题目内容
        // Lets long question content scroll inside its TextView.
        question_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // This listener is never removed, so it re-checks the line count on every layout pass.
        // Only text of exactly one line is centered; longer text keeps the layout's gravity.
        ViewTreeObserver vto2 = question_content.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (question_content.getLineCount() == 1)//只有一行
                {
                    question_content.setGravity(Gravity.CENTER);
                }
            }
        });

        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);

        selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);//选项控件

        // For 12-type models the divider and content are shown and the grid has two columns,
        // spaced 40 px. Other models keep the layout's defaults.
        if (question.getQuestionModel().equals("M12") ||
                question.getQuestionModel().equals("S12") ||
                question.getQuestionModel().equals("Y12")) {  //12型题目：显示分割线和题目内容，选项分两列
            diliver = (RelativeLayout) getContainer().findViewById(R.id.diliver);
            diliver.setVisibility(View.VISIBLE);
            question_content.setVisibility(View.VISIBLE);
            selectGridView.setNumColumns(2);
            selectGridView.setHorizontalSpacing(40);
        }
        //结果栏
        img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);

        //练习、做作业、重做时不显示结果栏
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            resultRelativeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * View cache stored as the tag of each grid cell and reused when Android recycles the cell.
     */
    class GridHolder {
        ImageView seletImg;//选择后的背景图片
        ImageView seletlog;//选择后的对号
        TextView seletItem;//选项内容
        TextView sort; //选项标号
        boolean isSelect;
        boolean isOnClik;

        /**
         * Gives the two options in one row of a two-column grid the same height. For example, if
         * child 3 is 120 px and child 2 is 90 px, child 2 is set to 120 px. The listener fires
         * after the next layout, when heights are known.
         */
        public void update() {
            final GridHolder finalHolder = this;
            seletItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Reads the adapter position that getView sets as the tag right before calling
                    // update().
                    int position = (Integer) finalHolder.seletItem.getTag();
                    // Odd positions are the right-hand column in a two-column grid. Position 0 and
                    // even positions leave heights alone.
                    if (position > 0 && position % 2 == 1) {
                        // 右列选项：与同一行左列选项比较高度，取较大值设为两者的高度
                        View cuView = selectGridView.getChildAt(position);
                        if (cuView != null) {
                            int height = cuView.getHeight();
                            View view = selectGridView.getChildAt(position - 1);
                            int lastheight = view.getHeight();

                            if (height > lastheight) {
                                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                view.setLayoutParams(params);
                            } else if (height < lastheight) {
                                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lastheight);
                                cuView.setLayoutParams(params);
                            }
                        }
                    }
                    // Removing the listener makes it run once per update() call.
                    finalHolder.seletItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Binds the option list to the grid. It tracks which option is chosen and, in the answering
     * modes, scores each tap.
     */
    public class SelectAdapter extends BaseAdapter {
        private boolean[] isDoWorks;//各选项是否被选中

        /**
         * Becomes true after the first recorded tap. While isExcrise stays true (Exercise and
         * reDone), further taps are ignored, so the first choice stands.
         */
        private boolean isWork;//是否已经做了
        private boolean isExcrise = true;//是不是在练习题中
        /**
         * 1 for correct and 0 for wrong. It keeps the last tap's result and is read by the
         * StuDoWork and reDone branches.
         */
        private int isRight;//是否正确
        /**
         * If several options are marked as the answer, the last one in the list wins.
         */
        private int trueSort;//存储正确选项序号

        public SelectAdapter() {
            // Reassigns the base holder's inflater, which getView uses.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no option list, init() is skipped and isDoWorks stays null. getCount then
            // returns 0, so getView is never asked to read it.
            if (selectLists != null) {
                init();
            }
        }

        private void init() {
            isDoWorks = new boolean[selectLists.size()];
            for (int i = 0; i < selectLists.size(); i++) {
                if (selectLists.get(i).getIsAnswer() == 1) {
                    trueSort = selectLists.get(i).getSort();
                }
            }
            //已作答且不是重做或错误率查看时，恢复学生已选的选项
            if (smallQuestion.getStuAnswer() != null && !isWork && !type.equals("reDone") && !type.equals("hightWrongLook")) {
                // The stored answer is a one-based option number as text: "2" marks isDoWorks[1].
                // A non-numeric or out-of-range value throws and is caught. In that case setFinish
                // is skipped, because it comes after the throwing line.
                try {
                    if (!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())) {
                        isDoWorks[Integer.valueOf(smallQuestion.getStuAnswer().getAnswer()) - 1] = true;
                    }
                    // Even an empty stored answer marks the question finished.
                    smallQuestion.setFinish(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            return selectLists == null ? 0 : selectLists.size();
        }

        @Override
        public Object getItem(int position) {
            return selectLists == null ? null : selectLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder holder = null;
            if (convertView == null) {
                // The 14 and 12 models each inflate their own cell layout.
                if (question.getQuestionModel().equals("M14") ||
                        question.getQuestionModel().equals("S14") ||
                        question.getQuestionModel().equals("Y14")) {
                    convertView = inflater.inflate(R.layout.item_homework_type13or14_gridview_item, parent, false);
                } else if (question.getQuestionModel().equals("M12") ||
                        question.getQuestionModel().equals("S12") ||
                        question.getQuestionModel().equals("Y12")) {
                    convertView = inflater.inflate(R.layout.item_homework_type12_gridview_item, parent, false);
                }
                holder = new GridHolder();
                holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
                holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);

                holder.seletlog.setVisibility(View.INVISIBLE);
                holder.seletItem = (TextView) convertView.findViewById(R.id.tv_selectitem);
                holder.sort = (TextView) convertView.findViewById(R.id.tv_select_sort);
                holder.sort.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // Recycled cells keep an old tag, so the position is set again on every bind before
            // update() reads it.
            holder.seletItem.setTag(position);
            holder.update();
            // In wrong-rate view the result bar shows the question's wrong rate as a percentage;
            // this is reapplied on each bind.
            if (type.equals("hightWrongLook")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
            }
            // Cells are colored from isDoWorks on every bind, so a recycled cell never keeps
            // another option's highlight.
            if (isDoWorks[position]) {
                //已选中的选项高亮显示
                convertView.setBackgroundResource(R.drawable.s_shape__corner_select_yellow);
                holder.seletItem.setTextColor(Color.rgb(255, 148, 49));
                holder.sort.setTextColor(Color.rgb(255, 148, 49));

            } else {
                convertView.setBackgroundResource(R.drawable.s_shape_corner_nomal_white);
                holder.seletItem.setTextColor(Color.rgb(92, 92, 92));
                holder.sort.setTextColor(Color.rgb(92, 92, 92));
            }

            //设置文字,当类型为S，且选项中含有<fs>时，将A,B,C等标签，拼接到内容上展示
            if ("S".equals(question.getQuestionModel().substring(0, 1)) && selectLists.get(position).getSelectItem().indexOf("<fs>") != -1) {
                holder.sort.setVisibility(View.GONE);
                StringUtils.setTextSHPYFace(holder.seletItem, QuestionUtil.getABCDEFG((char) selectLists.get(position).getSort()) + "." + selectLists.get(position).getSelectItem(), question.getQuestionModel(), context);// 选择选项
            } else {
                holder.sort.setText(QuestionUtil.getABCDEFG((char) selectLists.get(position).getSort()) + ".");//选择序号【A，B，C，D，E，F等】
                StringUtils.setTextSHPYFace(holder.seletItem, selectLists.get(position).getSelectItem(), question.getQuestionModel(), context);// 选择选项
            }

            // Detail modes judge from the stored answer's isRight flag. A missing stored answer is
            // shown as wrong, together with the correct option's letter.
            if (type.equals("TeaDetail") || type.equals("StuDetails")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);

                if (smallQuestion.getStuAnswer() != null) {
                    if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                        tv_result.setTextColor(Color.rgb(100, 169, 53));
                        // A teacher sees a check mark; a student sees the string resource.
                        if (type.equals("TeaDetail")) {
                            tv_result.setText("√");
                        } else if (type.equals("StuDetails")) {
                            tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                        }

                        img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                        tv_result.setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
                    }

                } else {
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                    tv_result.setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
                }
            }

            // Only the three answering modes get a tap listener. The other modes are read-only.
            if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In homework every tap is recorded, so the student can change the answer.
                        if (type.equals("StuDoWork")) {
                            isExcrise = false;//点击做作业中
                        }

                        // A tap is scored when doing homework or when no answer has been recorded
                        // yet.
                        if (!isExcrise || !isWork) {
                            if (selectLists.get(position).getIsAnswer() == 1) {
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                isRight = 1;
                                // A correct Exercise answer sends the question ID only when both
                                // application flags are set and a handler is present.
                                if (type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
                                    if (atyHandler != null) {
                                        Message message = new Message();
                                        message.what = 17895734;//答对后清除错题
                                        if (question != null)
                                            message.obj = question.getQuestionID();
                                        atyHandler.sendMessage(message);
                                    }
                                }
                            } else if (selectLists.get(position).getIsAnswer() == 0) {
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
                                isRight = 0;
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                //向错题标签发送存储此道错题信息
                                if (type.equals("Exercise") && atyHandler != null) {
                                    Message message = new Message();
                                    message.what = 17895733;
                                    if (question != null)
                                        message.obj = question;
                                    atyHandler.sendMessage(message);
                                }
                            }
                        }
                        // Single choice: only the tapped index stays true and every other flag is
                        // cleared.
                        if (!isExcrise || !isWork) {//记录选择的位置
                            for (int i = 0; i < isDoWorks.length; i++) {
                                if (i == position){
                                    isDoWorks[i] = true;
                                    continue;
                                }
                                isDoWorks[i] = false;
                            }
                            isWork = true;
                        }
                        // The result bar made visible above is hidden again, so homework taps
                        // never show correctness.
                        if (type.equals("StuDoWork")) {
                            resultRelativeLayout.setVisibility(View.INVISIBLE);

                            // The score is 100 / getMinQueCount() with integer division: a count
                            // of 3 gives 33, and a count of 0 throws ArithmeticException. The
                            // spend time is the stored value parsed as an int plus
                            // DateDiff.getMinutes(), so a non-numeric stored value throws
                            // NumberFormatException.
                            if (isRight == 1) {
                                uploadHomeworkBean.setUploadHomeworkBean(selectLists.get(position).getSort() + "", 100 / smallQuestion.getMinQueCount(),
                                        Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight);

                                // The local bean is created on the first tap and updated on later
                                // taps. It takes the spend time already updated in the upload
                                // bean.
                                if (localHomeworkBean == null)
                                    localHomeworkBean = new HomeworkBean(smallQuestion.getQuestionID(), smallQuestion.getParentID(), selectLists.get(position).getSort() + "", 100 / smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                else
                                    localHomeworkBean.setHomeworkBean(selectLists.get(position).getSort() + "", 100 / smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, "0");
                            } else {
                                // A wrong answer scores 0; its minutes are added to the stored
                                // spend time as well.
                                uploadHomeworkBean.setUploadHomeworkBean(selectLists.get(position).getSort() + "", 0, Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight);
                                if (localHomeworkBean == null)
                                    localHomeworkBean = new HomeworkBean(smallQuestion.getQuestionID(), smallQuestion.getParentID(), selectLists.get(position).getSort() + "", 0, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                else
                                    localHomeworkBean.setHomeworkBean(selectLists.get(position).getSort() + "", 0, uploadHomeworkBean.getSpendTime(), isRight, "0");
                            }

                            // Restarts the timer so the next tap counts minutes from this answer
                            // only.
                            DateDiff.setStartTime();
                            // The local bean is written to the database on every homework tap.
                            DataBaseUtil.insertQuestionBean(context, localHomeworkBean);

                            smallQuestion.setFinish(true);
                            notifyDataSetChanged();
                        }

                        // The redo result is saved only on the first scored tap. The finish flag
                        // guards against saving it again.
                        if (type.equals("reDone")) {
                            if (!smallQuestion.isFinish()) {
                                QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                                smallQuestion.setFinish(true);
                            }
                        }

                        // Redraws the grid so the highlight follows the updated isDoWorks.
                        notifyDataSetChanged();

                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Reports the finish flag. It is set by a restored answer in init(), a homework tap or a saved
     * redo.
     */
    @Override
    public boolean onResult() {
        return smallQuestion.isFinish();
    }
}
