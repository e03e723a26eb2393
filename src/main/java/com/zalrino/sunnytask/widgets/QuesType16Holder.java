/*
 * Renders one picture-and-text matching question: an image grid lists the small questions and a
 * text grid holds one answer slot per small question. Tapping an image writes its sort number into
 * the slot that is currently marked, and that mark then moves to the next slot. The field type
 * picks the mode. Task mode saves each answer into the shared upload and local-record lists and
 * into the database. Redo mode grades all slots once they are filled and posts the result to the
 * server, while exercise mode grades locally and sends messages through atyHandler. Detail modes
 * only show the stored answers with a colored answer key.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.M16_InputBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuesType=16
 * Holder
 */
public class QuesType16Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {
    private TextView title;
    /**
     * 显示结果
     */
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;
    private GridView m16_gv_image;
    private GridView m16_gv_input;

    private ImageAdapter imageAdapter;
    private InputAdapter inputAdapter;
    /**
     * One entry per small question, shared by both grids; its order is the slot order used by
     * inputList and by the upload and local-record lists built in createGridview.
     */
    private List<Question> myList;//list集合
    private Question question;
    private int position;//目前题号（索引+1）
    private int questionCout;//题目总数
    //是否还可以继续作答
    private boolean reDone = true;

    /**
     * The most recent grade, held in fields because updateAdapter fills them in task mode and
     * passes them on to both the upload bean and the local HomeworkBean.
     */
    private int IsRight;
    private int Score;
    private String StuAnswer = "";

    /**
     * Letters used only in exercise mode: a numeric answer n maps to reslutCheck[n - 1], so "3"
     * shows as "C"; answers above 14 have no letter and are left out.
     */
    private String[] reslutCheck = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String type;//StuDoWork、reDone、Exercise、StuDetails、TeaDetail等

    private String TAG = "QuesType16Holder";

    //文字选项列表
    private List<M16_InputBean> inputList = null;
    /**
     * Receives grading messages in exercise mode; it stays null unless setAtyHandler is called,
     * and a null handler means nothing is sent.
     */
    private Handler atyHandler;

    public void setAtyHandler(Handler atyHandler){
        this.atyHandler =atyHandler;
    }
    /**
     * The stored position is one-based for display, so index 0 becomes 1 in the title. The view is
     * built before the answer timer is started.
     */
    public QuesType16Holder(Context context, Question question, int position, int questionCout,String type,List<Question> list,Activity atyActivity,ViewGroup parents) {
        super(context, question, position,atyActivity);
        this.question = question;
        this.position=position+1;
        this.questionCout =questionCout;
        this.type=type;
        this.myList=list;
        Log.e(TAG,"type x = "+type);
        initView(parents);
        //初始化开始做题时间
        DateDiff.setStartTime();
    }

    //初始化view
    private void initView(ViewGroup parents) {
        // Inflates the layout, looks up the views and fills both grids; createGridview must run
        // last because it needs both adapters and inputList.
        try {
            setContainer(inflater.inflate(R.layout.s_holder16, parents, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.s_holder16, parents, false));
        }
        // Every image shows the same default drawable while loading, when the URL is empty and
        // when loading fails, and is cached in memory and on disk.
        imageLoader = MyApplication.initImageLoaderNew(context, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.s_defult)
                .showImageOnFail(R.drawable.s_defult)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        title = (TextView) getContainer().findViewById(R.id.description_view);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
        m16_gv_image = (GridView) getContainer().findViewById(R.id.m16_gv_image);
        m16_gv_input = (GridView) getContainer().findViewById(R.id.m16_gv_input);
        // With position 3 and 10 questions the title reads "3、<title>(3/10)".
        title.setText(position + "、" + question.getQuestionTitle()+"("+position+"/"+questionCout+")");
        //重置所有图片的选中状态
        for (int i = 0; i < myList.size(); i++) {
            // Clears every image's selection mark, so no image starts out highlighted, whatever
            // state the shared Question objects were left in.
            myList.get(i).setType("0");
        }

        TextView questionContentTextView = (TextView) getContainer().findViewById(R.id.question_content);
        StringUtils.setTextSHPYFace(questionContentTextView, question.getQuestionContent(), question.getQuestionModel(), context);
        questionContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //禁止滑动超出距离的效果
        m16_gv_image.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The image grid is filled straight from myList, so image i stands for small question i.
        m16_gv_input.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imageAdapter = new ImageAdapter(context);
        m16_gv_image.setAdapter(imageAdapter);
        imageAdapter.setList(myList);

        //文字过长时改为1列显示
        if (myList != null) {
            for (int i = 0; i < myList.size(); i++) {
                // Markup tags are stripped before the length is measured, so only visible
                // characters count; one entry longer than 20 is enough to switch the text grid to
                // one column.
                if(myList.get(i).getQuestionContent().replaceAll("<py>", "").replaceAll("</py>", "").replaceAll("<fs>", "").replaceAll("</fs>", "").length()>20){
                    m16_gv_input.setNumColumns(1);
                    break;
                }
            }
        }
        // The adapter is created after the column count is decided, because InputAdapter.getView
        // chooses its row layout from getNumColumns when it inflates a row.
        inputAdapter = new InputAdapter(context);
        m16_gv_input.setAdapter(inputAdapter);
        createGridview();
    }

    /**
     * Builds one slot per small question and then fills it according to the mode. In answering
     * modes slot 0 starts as the only slot with type "1", and updateAdapter relies on that marker
     * being present.
     */
    private void createGridview() {
        inputList = new ArrayList<>();
        //构建inputList，作答模式下第一个的type为1，其他为0
        for (int i = 0; i < myList.size(); i++) {
            // Sort holds the number of the chosen image and starts empty; realAnswer holds the
            // expected number taken from the blank answers below.
            M16_InputBean inputBean = new M16_InputBean();
            inputBean.setSort("");
            inputBean.setRealAnswer("");

            inputBean.setContent(myList.get(i).getQuestionContent());
            inputBean.setQuestionId(myList.get(i).getQuestionID());
            if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".endsWith(type)) {
                inputBean.setType("0");
            } else if (i == 0) {
                inputBean.setType("1");
            } else {
                inputBean.setType("0");
            }
            inputList.add(inputBean);
        }
        // When a small question has several blank answers, each one overwrites the last, so the
        // final entry becomes the slot's realAnswer.
        for (int j = 0; j < myList.size(); j++) {
            if (myList.get(j).getBlankAnswer()!= null&& myList.get(j).getBlankAnswer().size()>0) {
                for (int k = 0; k < myList.get(j).getBlankAnswer().size(); k++) {
                    inputList.get(j).setRealAnswer(myList.get(j).getBlankAnswer().get(k).getAnswer());
                }
            }
        }

        //任务模式
        if ("StuDoWork".equals(type)) {

            // Stays 0 only if every small question already has a stored student answer.
            int isFinish = 0;
            relativeLayout_result.setVisibility(View.GONE);

            // Small question i and myList entry i are read with the same index, so the upload list
            // and the local-record list are appended in slot order; updateAdapter later reaches
            // them with inputSort - 1.
            for (int i = 0; i < inputList.size(); i++) {
                Question smallQuestions = question.getSmallQuestions().get(i);
                // A stored answer restores the slot's sort, and the local record copies the stored
                // score, time, correctness, date and done flag.
                if (myList.get(i).getStuAnswer() != null) {
                    UploadHomeworkBean bean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestions);
                    bigQueuploadHomeworkBeans.add(bean);

                    inputList.get(i).setSort(myList.get(i).getStuAnswer().getAnswer());
                    HomeworkBean homeworkBean = new HomeworkBean(smallQuestions.getQuestionID(), smallQuestions.getParentID(), smallQuestions.getStuAnswer().getAnswer(), smallQuestions.getStuAnswer().getStuScore(), smallQuestions.getStuAnswer().getSpendTime(), smallQuestions.getStuAnswer().getIsRight(), smallQuestions.getStuAnswer().getAnswerDate(), smallQuestions.getStuAnswer().getIsDone());
                    localHomeworkBeanList.add(homeworkBean);
                } else {
                    // An unanswered small question gets an empty upload bean and a record with no
                    // answer, zero score and time, the current time and done flag "1".
                    isFinish = 1;
                    UploadHomeworkBean noBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestions);
                    HomeworkBean homeworkBean = new HomeworkBean(smallQuestions.getQuestionID(), smallQuestions.getParentID(), null, 0, 0, 0, DateDiff.getCurrentTime(), "1");
                    localHomeworkBeanList.add(homeworkBean);

                    bigQueuploadHomeworkBeans.add(noBean);
                }
            }

            //标记是否全部做完
            if (isFinish == 0) {
                // Marks the whole question done, which onResult reports, so a question whose
                // answers were all stored counts as finished as soon as it loads.
                question.setDone(true);
            }

            inputAdapter.setList(inputList);
        }
        // These modes start with empty slots and keep the result panel hidden until updateAdapter
        // grades a full set.
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            inputAdapter.setList(inputList);
        }
        //详情模式
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            // Detail modes only restore the student's sorts; the cursor stays off because every
            // slot was given type "0".
            for (int i = 0; i < inputList.size(); i++) {
                if (myList.get(i).getStuAnswer() != null) {
                    inputList.get(i).setSort(myList.get(i).getStuAnswer().getAnswer());
                }
                relativeLayout_result.setVisibility(View.VISIBLE);
            }
            // IsRight 0 on the whole question's answer shows the answer key; any other value shows
            // the success text. With no stored answer the key is shown as well.
            if (question.getStuAnswer() != null) {
                int result = question.getStuAnswer().getIsRight();
                if (result == 0) {
                    StringBuffer resultStr = new StringBuffer();
                    resultStr.append("<font color=#DD6147>正确答案: </font>");

                    // Each expected answer is compared, as text, with the student's sort in the
                    // same slot: a mismatch is drawn in the red color and a match in the green
                    // one. In the S16 model, numbers are turned into letters through
                    // QuestionUtil.getABCDEFG.
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int k = 0; k < myList.get(i).getBlankAnswer().size(); k++) {
                            if (!inputList.get(i).getSort().equals("" + myList.get(i).getBlankAnswer().get(k).getAnswer())) {
                                if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                    resultStr.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                                else
                                    resultStr.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");

                            } else {
                                if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                    resultStr.append("<font color=#64A935>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                                else
                                    resultStr.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");

                            }
                        }
                    }

                    // Html.fromHtml is needed so the font color tags in the built string take
                    // effect.
                    item_homework_score_type4_score_text.setText(Html.fromHtml(resultStr.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                } else {
                    item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                // With no stored answer, both branches use the red color, so no part of the key is
                // marked as a match.
                StringBuffer resultStr = new StringBuffer();
                resultStr.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int k = 0; k < myList.get(i).getBlankAnswer().size(); k++) {
                        if (!inputList.get(i).getSort().equals("" + myList.get(i).getBlankAnswer().get(k).getAnswer())) {
                            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                resultStr.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                            else
                                resultStr.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");

                        } else {
                            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                resultStr.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                            else
                                resultStr.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(resultStr.toString()));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

            }
            relativeLayout_result.setVisibility(View.VISIBLE);
            inputAdapter.setList(inputList);

        }
    }

    /**
     * 本大题是否已全部做完
     */
    @Override
    public boolean onResult() {
        // Reports only the flag that createGridview or updateAdapter sets once no slot is left
        // empty.
        boolean accomplish = true;
        if (!question.isDone()) {
            accomplish = false;
        }
        return accomplish;
    }


    /**
     * Binds one tile per small question with its picture and sort label; a tap on a tile calls
     * updateAdapter, the entry point for every answer.
     */
    class ImageAdapter extends ListItemAdapter<Question> {
        boolean[] mImageBooleans;

        public ImageAdapter(Context context) {
            super(context);
            mImageBooleans = new boolean[question.getSmallQuestions().size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // Rows are recycled through the view-holder tag, so the views are looked up only
                // when a row is first inflated.
                convertView = View.inflate(context, R.layout.s_m16_image_item, null);
                holder.m8_tv = (TextView) convertView.findViewById(R.id.m16_tv_sort);
                holder.m8_image = (RoundImageView) convertView.findViewById(R.id.img_pho);
                holder.m16_ll = (PercentLinearLayout) convertView.findViewById(R.id.m16_ll);
                holder.m16_alpha = (LinearLayout) convertView.findViewById(R.id.m16_alpha);
                // An alpha of 100 out of 255 makes the overlay background translucent.
                holder.m16_alpha.getBackground().setAlpha(100);  //半透明背景

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Question bean = myList.get(position);

            // The picture path is resolved with the unit ID of mQuestion from the base holder.
            QuesType16Holder.this.setImagePath(mQuestion.getUnitID(), bean.getImgUrl(), imageLoader, options, holder.m8_image);
            // The S16 model labels tiles with letters; other models show the raw sort number.
            if (question.getQuestionModel().equals("S16")) {
                holder.m8_tv.setText(QuestionUtil.getABCDEFG((char) bean.getSort()) + "");  //S16题型以字母显示序号
            }else
                holder.m8_tv.setText("" + bean.getSort());

            holder.m16_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored in both detail modes, once reDone has been cleared after a
                    // full redo or exercise answer, and while DateDiff.getMinutes() is not above
                    // zero.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                        if (reDone && DateDiff.getMinutes() > 0) {
                            //点击后更换
                            updateAdapter(position, bean.getSort());
                        }
                    }
                }
            });

            return convertView;
        }

        class Holder {
            private TextView m8_tv;
            public RoundImageView m8_image;
            private LinearLayout m16_alpha;
            private PercentLinearLayout m16_ll;
        }
    }

    /**
     * Binds the answer slots: each row shows the chosen sort, or a letter in the S16 model, next
     * to the slot text, with an orange border on the slot that the next image tap will fill.
     */
    class InputAdapter extends ListItemAdapter<M16_InputBean> {
        String mTemString;

        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // One-column grids use a second row layout; the column count is read when a row is
            // inflated, so changing it later does not affect rows that are recycled.
            if (convertView == null) {
                holder = new Holder();
                //1列时使用另一个布局
                if (m16_gv_input.getNumColumns() == 1) {
                    convertView = View.inflate(context, R.layout.s_m16_input_item_2, null);//1列
                } else {
                    convertView = View.inflate(context, R.layout.s_m16_input_item, null);
                }

                holder.m16_input_sort = (TextView) convertView.findViewById(R.id.m16_input_sort);
                holder.m16_input_content = (TextView) convertView.findViewById(R.id.m16_input_content);
                holder.m16_input_sort_ll = (LinearLayout) convertView.findViewById(R.id.m16_input_sort_ll);
                holder.m16_input_item_ll = (PercentLinearLayout) convertView.findViewById(R.id.m16_input_item_ll);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final M16_InputBean bean = myList.get(position);
            // An empty sort is not converted, so an unanswered slot shows a blank label instead of
            // failing in Integer.valueOf.
            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(bean.getSort()))
                holder.m16_input_sort.setText(QuestionUtil.getABCDEFG(Integer.valueOf(bean.getSort())) + "");
            else
                holder.m16_input_sort.setText(bean.getSort() + "");
            StringUtils.setTextSHPYFace(holder.m16_input_content, bean.getContent(), question.getQuestionModel(), context);

            //超过4行时可滚动
            holder.m16_input_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Content longer than four lines becomes scrollable inside its row.
                    if (holder.m16_input_content.getLineCount() > 4)
                        holder.m16_input_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            });

            //选中项显示橙色边框
            if ("0".equals(bean.getType())) {
                // Type "0" is an ordinary slot with a blue border and white text; any other value
                // marks the current slot.
                holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_blue_stoke);
                holder.m16_input_content.setTextColor(context.getResources().getColor(R.color.s_white));

            } else {
                holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_orange_stoke);
                holder.m16_input_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }

            holder.m16_input_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside the detail modes, tapping a slot moves the cursor there, so the next
                    // image tap fills that slot instead of the next one in order.
                    if(!"StuDetails".equals(type)&&!"TeaDetail".equals(type))
                    //更换
                    updateInputAdapter(position);
                }
            });
            return convertView;

        }

        class Holder {
            private TextView m16_input_sort;
            private TextView m16_input_content;
            private LinearLayout m16_input_sort_ll;
            private PercentLinearLayout m16_input_item_ll;
        }
    }



    /**
     * 标定改变了当前选择，把现在选择项置为1，其他的置为0
     *
     * @param position
     * @param sort
     */

    private void updateAdapter(int position, int sort) {
        //标记被点击的图片
        for (int i = 0; i < myList.size(); i++) {
            // Exactly one image is marked, the one just tapped.
            if (i == position) {
                myList.get(i).setType("1");
            } else {
                myList.get(i).setType("0");
            }
        }
        //文字
        String realAnswer = "";
        // inputSort is the one-based index of the slot being filled; it stays 0 only if no slot is
        // marked, which the answering modes avoid by always keeping one slot at type "1".
        int inputSort = 0;
        for (int i = 0; i < inputList.size(); i++) {
            // Fills the marked slot with the tapped sort and moves the marker on. For example,
            // with 3 slots and the marker on index 1, sort 2 goes into slot 1 and slot 2 becomes
            // current; with the marker on index 2, it wraps back to slot 0.
            if ("1".equals(inputList.get(i).getType())) {
                inputList.get(i).setSort(sort + "");
                inputSort = i + 1;
                realAnswer = inputList.get(i).getRealAnswer();
                //本题已被标记，并替换
                inputList.get(i).setType("0");
                //最后一项，回到第一项
                if (i + 1 == inputList.size()) {
                    // On wrap-around, a one- or two-column grid scrolls back to the top so that
                    // the first slot can be seen.
                    inputList.get(0).setType("1");
                    //滚动回第一行
                    if (m16_gv_input.getNumColumns() == 1 || m16_gv_input.getNumColumns() == 2)
                        m16_gv_input.smoothScrollToPosition(0);
                } else {
                    //选择下一项
                    inputList.get(i + 1).setType("1");

                    //如果是1列或者2列
                    if (m16_gv_input.getNumColumns() == 1) {
                        //跳动到下一行
                        m16_gv_input.smoothScrollToPosition(i + 2);
                    } else if (m16_gv_input.getNumColumns() == 2) {
                        //一行2个时，当前为一行的第二个才跳动到下一行
                        if (i % 2 == 1)
                            m16_gv_input.smoothScrollToPosition(i + 1);
                    }

                }
                // Only the first marked slot is handled, so one tap fills exactly one slot.
                break;
            }
        }
        // Task mode updates the upload bean and local record for the filled slot, both indexed
        // inputSort - 1 because createGridview appended them in slot order.
        if ("StuDoWork".equals(type)) {

            //更新本地
            UploadHomeworkBean uploadBean = bigQueuploadHomeworkBeans.get(inputSort - 1);
            // Compared as text: realAnswer "2" matches a tap on sort 2.
            if (realAnswer.equals("" + sort)) {
                IsRight = 1;
                StuAnswer = "" + sort;
                // Integer division spreads 100 points over the small questions, so 3 small
                // questions give 33 each and 4 give 25.
                Score = 100 / question.getMinQueCount();

            } else {
                IsRight = 0;
                StuAnswer = "" + sort;
                Score = 0;
            }

            // The elapsed minutes since the last DateDiff.setStartTime are stored as this answer's
            // time.
            uploadBean.setUploadHomeworkBean(StuAnswer, Score, DateDiff.getMinutes(), IsRight);

            //更新本地作答记录
            HomeworkBean homeworkBean = localHomeworkBeanList.get(inputSort - 1);
            // Time adds up across repeated answers to the same slot: the stored spend time plus
            // the minutes since the timer was last reset. The timer is reset right after, so no
            // interval is counted twice.
            homeworkBean.setHomeworkBean(StuAnswer, Score, Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), IsRight, "0");

            //重新计时
            DateDiff.setStartTime();
            //保存到数据库里
            DataBaseUtil.insertQuestionBean(context, homeworkBean);

            //如果存在没有被做的题目
            int isFinish = 0;
            // Any slot whose sort is still empty keeps the question unfinished; refilling a slot
            // never clears its sort, so done stays set once it has been reached.
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getSort())) {
                    isFinish = 1;
                }
            }
            //标记本大题目全部做完
            if (isFinish == 0) {
                question.setDone(true);
            }

            inputAdapter.setList(inputList);
        }
        // Redo mode grades only when every slot has a non-empty sort; until then the tap just
        // refreshes the grid.
        if ("reDone".equals(type)) {
            inputAdapter.setList(inputList);
            ArrayList<String> list = new ArrayList<>();

            for (int j = 0; j < inputList.size(); j++) {
                if (!StringUtils.isEmpty(inputList.get(j).getSort())) {
                    list.add(inputList.get(j).getSort());
                }
            }
            if (list.size() == inputList.size()) {
                relativeLayout_result.setVisibility(View.VISIBLE);
                // The grade compares the concatenated sorts with the concatenated expected
                // answers, for example "12" against "12" for two slots.
                String studentAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    studentAnswer = studentAnswer + inputList.get(j).getSort();
                }
                String real = "";
                for (int j = 0; j < inputList.size(); j++) {
                    real = real + inputList.get(j).getRealAnswer();
                }
                // Setting this to false blocks further image clicks until a failed save re-enables
                // them, so the result is graded and submitted once.
                reDone = false;
                // submitReDone posts "1" or "0" and shows the result panel only after the server
                // call succeeds.
                if (real.equals(studentAnswer)) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }
        }

        // Exercise mode grades locally and shows the result at once, with no server call.
        if ("Exercise".equals(type)) {

            inputAdapter.setList(inputList);
            // Builds one "1" per filled slot, so its length counts how many slots are answered.
            String ans = "";
            for (int j = 0; j < inputList.size(); j++) {
                ans = ans + (StringUtils.isEmpty(inputList.get(j).getSort()) ? "" : "1");
            }
            // Each filled slot adds one character and an empty sort adds nothing, so
            // "1","2","" gives length 2 for 3 slots, and the result stays hidden.
            if (ans.length() == inputList.size()) {
                relativeLayout_result.setVisibility(View.VISIBLE);
                String studentAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    studentAnswer = studentAnswer + inputList.get(j).getSort();
                }
                String real = "";
                for (int j = 0; j < inputList.size(); j++) {
                    real = real + inputList.get(j).getRealAnswer();
                }
                reDone = false;
                if (real.equals(studentAnswer)) {
                    item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                    //复学状态下答对，发消息让主线程处理
                    if (type.equals("Exercise") &&
                            MyApplication.getInstance().isErrTask() &&
                            MyApplication.getInstance().isClear() && atyHandler !=null) {
                        // When answered correctly while MyApplication reports both isErrTask and
                        // isClear, the question ID is sent to the activity's handler.
                        Message msg = new Message();
                        msg.what = 17895734;
                        if(question!=null)
                        msg.obj = question.getQuestionID();
                        atyHandler.sendMessage(msg);
                    }
                } else {
                    // A wrong exercise answer lists each expected answer, green where the slot
                    // matches and red where it does not, using reslutCheck letters in the S16
                    // model.
                    StringBuffer resultStr = new StringBuffer();
                    resultStr.append("<font color=#DD6147>正确答案: </font>");
                    for (int i = 0; i < inputList.size(); i++) {
                        if (myList.get(i).getBlankAnswer() != null) {
                            for (int k = 0; k < myList.get(i).getBlankAnswer().size(); k++) {
                                try {
                                    // Answers that are not numbers throw NumberFormatException and
                                    // answers above 14 fail this test; either way nothing is
                                    // appended for them, and the catch lets the loop go on.
                                    if (Integer.parseInt(myList.get(i).getBlankAnswer().get(k).getAnswer()) <= reslutCheck.length) {
                                        int pos = Integer.parseInt(myList.get(i).getBlankAnswer().get(k).getAnswer()) - 1;
                                        String result = myList.get(i).getBlankAnswer().get(k).getAnswer();
                                        if (!inputList.get(i).getSort().equals("" + myList.get(i).getBlankAnswer().get(k).getAnswer())) {
                                            if(question!=null){
                                                if (question.getQuestionModel().equals("S16")) {
                                                    resultStr.append("<font color=#DD6147>" + reslutCheck[pos] + " </font>");
                                                } else
                                                    resultStr.append("<font color=#DD6147>" + result + " </font>");
                                            }else{
                                                resultStr.append("<font color=#DD6147>" + result + " </font>");
                                            }

                                        } else {
                                            if(question!=null) {
                                                if (question.getQuestionModel().equals("S16")) {
                                                    resultStr.append("<font color=#64A935>" + reslutCheck[pos] + " </font>");
                                                } else
                                                    resultStr.append("<font color=#64A935>" + result + " </font>");
                                            }else{
                                                resultStr.append("<font color=#64A935>" + result + " </font>");
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // After a wrong answer the whole Question object is sent to the activity's
                    // handler, with a different message code from the one used for a correct
                    // answer.
                    item_homework_score_type4_score_text.setText(Html.fromHtml(resultStr.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                    if (type.equals("Exercise") && atyHandler !=null) {
                        Message msg =new Message();
                        msg.what = 17895733;
                        if(question!=null)
                        msg.obj = question;
                        atyHandler.sendMessage(msg);
                    }
                }
            }
        }
        if (!"StuDetails".equals(type) && "TeaDetail".equals(type)) {}
    }


    /**
     * 点击文字后，只变换外框颜色
     */

    private void updateInputAdapter(int position) {
        // Moves the cursor to the tapped slot and clears it everywhere else, so exactly one slot
        // is marked; no answer is written.
        for (int i = 0; i < inputList.size(); i++) {
            if (i == position) {
                inputList.get(i).setType("1");
            } else {
                inputList.get(i).setType("0");
            }
        }
        // Passes the same list to the adapter again so the borders are redrawn.
        inputAdapter.setList(inputList);
    }

    /**
     * 提交重做后批改结果
     *
     * @param IsRight
     */
    private void submitReDone(String IsRight) {
        // Sends the redo grade for the whole question as JSON with the task, student and question
        // IDs, then shows the result only if the post succeeds.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            mJsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
            mJsonObject.put("QuestionID", question.getQuestionID());
            mJsonObject.put("IsRight", IsRight);

        } catch (JSONException e2) {
            e2.printStackTrace();

        }
        // The JSON is sent as a UTF-8 body with the content type application/json.
        RequestParams params = new RequestParams();
        StringEntity entity2 = null;
        try {
            entity2 = new StringEntity(mJsonObject.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(entity2);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        final String finalIsRight = IsRight;
        // The callback runs on response, so the result panel and the reDone flag change only after
        // the server answers.
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.i("保存答案success=========" + responseInfo.result);
                        // On success, "1" shows the success text; otherwise the answer key is
                        // rebuilt with the same red-for-mismatch, green-for-match rule used in
                        // detail mode.
                        if ("1".equals(finalIsRight)) {
                            item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                        } else {
                            StringBuffer resultStr = new StringBuffer();
                            resultStr.append("<font color=#DD6147>正确答案: </font>");
                            for (int i = 0; i < inputList.size(); i++) {
                                for (int k = 0; k < myList.get(i).getBlankAnswer().size(); k++) {
                                    if (!inputList.get(i).getSort().equals("" + myList.get(i).getBlankAnswer().get(k).getAnswer())) {
                                        if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                            resultStr.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                                        else
                                            resultStr.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");

                                    } else {
                                        if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(k).getAnswer()))
                                            resultStr.append("<font color=#64A935>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(k).getAnswer())) + " </font>");
                                        else
                                            resultStr.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(k).getAnswer() + " </font>");
                                    }
                                }
                            }

                            item_homework_score_type4_score_text.setText(Html.fromHtml(resultStr.toString()));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                        }
                        // The panel is shown here on success, and the timer restarts for whatever
                        // is answered next.
                        relativeLayout_result.setVisibility(View.VISIBLE);

                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.i("保存答案fail=========" + msg);
                        // On failure, image taps work again and the panel is hidden, so the
                        // student can change a slot and the full set will be graded and posted
                        // again.
                        reDone = true;
                        relativeLayout_result.setVisibility(View.GONE);

                    }
                });
    }
}
