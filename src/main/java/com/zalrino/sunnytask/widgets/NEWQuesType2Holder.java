/*
 * Runs one page of a multi-row read-aloud question. For the highlighted row it plays the model
 * audio, records the student, and has a speech-evaluation SDK score the recording, then moves the
 * highlight to the next row until every row has a recording. The SDK callback posts its score to
 * handler; handleMessage stores it, advances the row, and then starts the next row or averages the
 * pass, shows the result and saves it through submit or submitReDone. Detail modes only replay
 * saved results. playState, the progress button tag, evaluateCancel, the static duration and the
 * type "1" row markers are shared between steps.
 */
package com.zalrino.sunnytask.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.EvaluateResult;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.MyVoice;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.HelpDialog;
import com.zalrino.sunnytask.utils.CheckPermissionUtils;
import com.zalrino.sunnytask.utils.Configure;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.M2DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.utils.Values;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * notes :跟读题类型
 */
public class NEWQuesType2Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack {

    private String TAG = "QuesType2Holder";
    /**
     * Shown while recording. Its tag holds the same 0/1/2 state as playState, and
     * setRecordButtonState reads that tag to decide what to undo.
     */
    private ProgressButton m2_progressbtn;
    /**
     * Shown instead of the progress button when idle or while the model audio plays. Its
     * background switches between the stop drawable and the default drawable.
     */
    private ProgressButton m2_btn_play;
    private TextView m2_tv_readnum;
    private TextView m2_tv_num;
    private TextView m2_tv_num_state;
    private TextView m2_tv_score_result, tv_begin, m2_tv_score_state, tv_car_name;
    private TextView m2_tv_score_state2;
    private ImageView m2_iv_myvoice, help, m2_iv_score_result, m2_iv_score_result2, img_record_m2, img_record_m1, img_sun_gif, image_car;
    /**
     * Stays true while playMyVoice should go on to the next recording. It is set false when the
     * last entry finishes and set back to true once replay returns to row 0.
     */
    private boolean reDoneMyVoice = true;
    private ListView listView;
    /**
     * Gates the record button. It is set false after a reDone or Exercise pass completes, so no
     * further pass can start on this page.
     */
    private boolean reDone = true;
    /**
     * Set true by the cancel and error paths. The stop message reads it to choose the status text,
     * then clears it.
     */
    private boolean state = false;
    private LinearLayout m2_ll_score_result, m2_ll_num;
    private ContentAdapter adapter;
    /**
     * When true, onStop drops the evaluation result and the error toasts stay hidden. Cancel and
     * page-change paths set it; it is cleared just before a stop whose result should count.
     */
    private boolean evaluateCancel = false;
    private VoiceEvaluate voiceEvaluate;
    private boolean play = true;
    /**
     * Toggle for the replay button: 0 means idle, so a tap starts playMyVoice; 1 means playing, so
     * a tap stops the player.
     */
    private int myvoicePosition = 0;
    /**
     * 0 is idle, 1 means the model audio is playing, 2 means recording. A tap on the record button
     * uses it to choose between starting a pass and stopping everything.
     */
    private int playState = 0;
    private RelativeLayout m2_rl_left, m2_rl_right, m2_rl_result1, m2_rl_result2;

    private TextView count;
    private Question question;
    /**
     * Index of this page. It is compared with the application's current index to decide whether
     * the car slides in while the view is built.
     */
    private int position;
    private int questionCout;
    /**
     * Mode string such as StuDoWork, reDone, Exercise, StuDetails or TeaDetail. It selects how
     * initView fills the rows and whether a finished pass is submitted.
     */
    private String type;
    private EvaluateResult parseJsonResult;
    /**
     * Rows of the question. The first row whose type is "1" is the one to play and record, and the
     * adapter renders this list.
     */
    private List<Question> myList;
    private Context mContext;

    /**
     * Parallel to myList by index and kept the same size. Each entry holds that row's recording
     * URL, score and time, and its own type "1" marks the entry to replay.
     */
    private List<MyVoice> myVoiceList = new ArrayList<>();
    /**
     * Number of completed passes. It is compared with question.getRound() to show how many passes
     * remain and to choose the branch in submit.
     */
    private int finishNum = 0;
    /**
     * Index of the row most recently scored in handleMessage.
     */
    private int myPosition = 0;
    /**
     * Model audio URL of the current row. play() copies it, together with content, and playMedia
     * and the recording step read them.
     */
    private String mp3Url = "";
    private String content = "";
    /**
     * Built around this holder. The timer, media and evaluation callbacks post to it, so their UI
     * changes run through handleMessage.
     */
    private MyHandler handler = new MyHandler(this);
    private PercentRelativeLayout car_layout, result_layout; //提示音符
    private PercentRelativeLayout prant_layout; // 音符父布局
    /**
     * Height of a row's score bar, measured once after layout and reused by every row as the slide
     * distance. 0 means it has not been measured yet.
     */
    private int itemHeight = 0;
    /**
     * Becomes true on the first record tap. From then on the adapter animates the highlighted
     * row's score bar.
     */
    private boolean isState = false;
    /**
     * Guards the global-layout callback so the car position is read and the slide started only
     * once.
     */
    private boolean isCome = false;
    /**
     * Screen x of the car layout after its first layout. While it is 0, initView waits for layout
     * before animating.
     */
    private int carX = 0;
    /**
     * One seventh of the screen width, used as the car's slide distance. For example, a 1080 px
     * screen gives 154 px after integer division.
     */
    private int width = 0;
    private CheckPermissionUtils permissionUtils;
    /**
     * Handler of the hosting screen. Exercise passes send it messages carrying the question or its
     * ID; when it is null those messages are skipped.
     */
    private Handler atyHandler;

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * Stores the arguments, builds and fills the views through initView, then restarts the
     * DateDiff timer. On the first page the help dialog opens until help() has stored the seen
     * flag once.
     */
    public NEWQuesType2Holder(Context context, Question question, int position, int count, String type, VoiceEvaluate sVoiceEvaluate, List<Question> myList, ViewGroup mContainer, Activity mActivity) {
        super(context, question, position, mActivity);
        this.voiceEvaluate = sVoiceEvaluate;
        this.question = question;
        this.position = position;
        this.questionCout = count;
        this.type = type;
        this.myList = myList;
        this.mContext = context;
        permissionUtils = CheckPermissionUtils.getinstance();
        initView(mContainer);
        DateDiff.setStartTime();
        if (position == 0 && !SharedPreferencesUtil.getM1M2()) {
            help();
        }
    }

    /**
     * Inflates the layout and wires the buttons, then fills the rows and result area according to
     * type and saved answers. myList must hold at least one row, because row 0 is read without a
     * check. It ends by creating the timer and binding the adapter.
     */
    private void initView(ViewGroup mContainer) {
        setContainer(inflater.inflate(R.layout.new_m2_layout, mContainer, false));
        listView = (ListView) getContainer().findViewById(R.id.m2_lv);
        help = (ImageView) getContainer().findViewById(R.id.img_notic);
        count = (TextView) getContainer().findViewById(R.id.textView_count_title);
        // Configure.init fills screenWidth, and the car slide distance is one seventh of it.
        Configure.init(mActivity);
        width = Configure.screenWidth;
        width = width / 7;

        m2_ll_score_result = (LinearLayout) getContainer().findViewById(R.id.m2_ll_score_result);
        m2_iv_score_result = (ImageView) getContainer().findViewById(R.id.result_img);
        m2_tv_score_result = (TextView) getContainer().findViewById(R.id.tv_result);
        m2_tv_score_state = (TextView) getContainer().findViewById(R.id.m2_tv_score_state);
        tv_begin = (TextView) getContainer().findViewById(R.id.text_record_notice);
        //底部布局
        m2_tv_num = (TextView) getContainer().findViewById(R.id.m2_tv_num);
        m2_rl_left = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_left);
        m2_btn_play = (ProgressButton) getContainer().findViewById(R.id.m2_btn_play);
        m2_btn_play.setOnClickListener(this);
        m2_progressbtn = (ProgressButton) getContainer().findViewById(R.id.m2_progressbtnn);
        m2_rl_right = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_right);
        m2_tv_readnum = (TextView) getContainer().findViewById(R.id.m2_tv_readnum);
        m2_ll_num = (LinearLayout) getContainer().findViewById(R.id.m2_ll_num);
        m2_tv_num_state = (TextView) getContainer().findViewById(R.id.m2_tv_num_state);
        m2_iv_myvoice = (ImageView) getContainer().findViewById(R.id.imageButton_playback);
        m2_rl_result1 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result1);
        m2_rl_result2 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result2);
        m2_iv_score_result2 = (ImageView) getContainer().findViewById(R.id.m2_iv_score_result2);
        m2_tv_score_state2 = (TextView) getContainer().findViewById(R.id.m2_tv_score_state2);
        m2_iv_myvoice.setOnClickListener(this);
        m2_progressbtn.setOnClickListener(this);
        image_car = (ImageView) getContainer().findViewById(R.id.image_car);
        tv_car_name = (TextView) getContainer().findViewById(R.id.tv_car_name);

        result_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.result_layout);
        img_record_m2 = (ImageView) getContainer().findViewById(R.id.img_record_m2);
        img_record_m1 = (ImageView) getContainer().findViewById(R.id.img_record_m1);
        img_record_m1.setOnClickListener(this);
        img_sun_gif = (ImageView) getContainer().findViewById(R.id.img_sun_gif);
        car_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.car_layout);

        prant_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.prant_layout);
        Elog(TAG, "getCurrentIndex = " + MyApplication.getInstance().getCurrentIndex() + "; position = " + position);
        // Only the page that is current when it is built slides the car in. Other pages animate it
        // later from onPageChange.
        if (MyApplication.getInstance().getCurrentIndex() == position) {
            if (carX == 0) {
                // Before layout the car has no screen position. A one-shot global layout listener
                // therefore reads the position and starts the slide once the car is measured.
                ViewTreeObserver vto = prant_layout.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isCome) {
                            isCome = true;
                            int[] location = new int[2];
                            car_layout.getLocationOnScreen(location);
                            carX = location[0];
                            Translate(car_layout);
                        }
                        // Removed on the first callback whatever isCome holds, so later layouts do
                        // not run it again.
                        prant_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            } else {
                RecordAnimationControal(car_layout, "translationX", width, 0, 800, true);
            }
        }
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);

        // Exercise always asks for one pass. Other modes show the question's round count, so round
        // 3 shows the at-least-3 text.
        if (type.equals("Exercise")) {//在线练习
            tv_car_name.setText("至少跟读1遍");
            image_car.setBackgroundResource(R.drawable.m1_car_notice);
        } else {//其他状况
            tv_car_name.setText("至少跟读" + question.getRound() + "遍");
            image_car.setBackgroundResource(R.drawable.m1_car_notice);
        }

        //初始化
        for (int i = 0; i < myList.size(); i++) {
            MyVoice myVoice = new MyVoice();
            myVoiceList.add(myVoice);
            myList.get(i).setM2Time("");//录音时间
        }

        // Row 0 starts as the replay entry in every mode.
        myVoiceList.get(0).setType("1");
        if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
            // 如果是回放则不需要设置第一个条目的高亮状态
            myList.get(0).setType("1");
        }

        // StuDoWork branches on whether a whole answer exists. Without one, saved read records
        // restore a pass in progress; with one, the saved row answers are shown as finished.
        if ("StuDoWork".equals(type)) {//答题
            if (question.getStuAnswer() == null && question.getSmallQuestions().get(0).getStuAnswer() == null) { //没做完
                // Both the question and its first small question must have read records. Every
                // row's records become upload beans so that submit can compare the new pass with
                // earlier ones.
                if (question.getReadRecordList() != null && question.getSmallQuestions().get(0).getReadRecordList() != null) {//有跟读记录
                    for (int j = 0; j < myList.size(); j++) {
                        if (myList.get(j).getReadRecordList() != null) {
                            for (int i = 0; i < myList.get(j).getReadRecordList().size(); i++) {
                                //变式题多次跟读提交的
                                ReadRecord minreadRecord = myList.get(j).getReadRecordList().get(i);
                                UploadHomeworkBean minQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(minreadRecord);
                                bigQueuploadHomeworkBeans.add(minQueReaduploadHomeworkBean);
                            }

                        }
                    }
                    // Whole-question round records go into the same list. submit picks the entries
                    // with an empty parent ID as the per-round totals.
                    if (question.getReadRecordList() != null) {
                        for (int i = 0; i < question.getReadRecordList().size(); i++) {
                            //大题多次跟读提交的
                            ReadRecord bigReadRecord = question.getReadRecordList().get(i);
                            UploadHomeworkBean bigQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(bigReadRecord);
                            bigQueuploadHomeworkBeans.add(bigQueReaduploadHomeworkBean);
                        }
                    }
                    Log.e(TAG, "readrecordList==============" + question.getReadRecordList());
                    //有跟读记录(多次跟读)
                    List<String> roundList = new ArrayList<>();
                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Math.round(Integer.parseInt(question.getReadRecordList().get(i).getStuScore())) + "");
                    }
                    // Each whole-question read record counts as one finished pass. With round 3
                    // and two records, it shows 2 done and 1 left; the question is done only when
                    // the two counts are equal.
                    finishNum = question.getReadRecordList().size();
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    tv_car_name.setText("还有" + (question.getRound() - finishNum) + "遍哦");
                    if (finishNum == question.getRound()) {
                        question.setDone(true);
                    } else {
                        question.setDone(false);
                    }
                    m2_tv_num_state.setText("加油哦！");
                    m2_iv_myvoice.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    // 需要重置为第一次进入的状态
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);

                    // The latest record's score drives the result. Below 60 it shows the low-score
                    // text and icon; otherwise it shows the score plus the text from result().
                    if (question.getReadRecordList() != null && question.getReadRecordList().size() > 0) {
                        String state = result(Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore())) + "";
                        if (Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore()) < 60) {
                            m2_tv_score_result.setText("不要灰心");
                            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen2);
                        } else {
                            //执行上面的动画
                            m2_tv_score_result.setVisibility(View.VISIBLE);
                            m2_tv_score_result.setText(Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore()) + "分," + state);
                        }
                        AnimationControal(result_layout);
                    }

                    // Rebuilt from each row's latest read record, so replay and the list show the
                    // last pass.
                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        // Each row shows the URL, score and time of its latest read record. A row
                        // whose last record has an empty URL gets an empty entry, so the list keeps
                        // the same size as myList.
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null && myList.get(i).getReadRecordList().size() > 0) {
                            // 为了重做的时候可以取并值
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            // --如果录音url是空，则添加空录音。
                            if (!StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            } else {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            }
                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }
                    }
                    // 设置大题的当前条目跟读状态
                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");
                } else {
                    // With no read records, the pass starts fresh with one empty entry per row.
                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice myVoice = new MyVoice();
                        myVoiceList.add(myVoice);
                    }
                    // 设置大题的当前条目跟读状态
                    myVoiceList.get(0).setType("1");
                }
            } else { //做完了
                // Finished: each row's non-null answer becomes an upload bean. The result shown
                // comes from the whole answer, or from an average built below.
                for (int i = 0; i < myList.size(); i++) {
                    UploadHomeworkBean minQueuploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
                    if (minQueuploadHomeworkBean != null) {
                        bigQueuploadHomeworkBeans.add(minQueuploadHomeworkBean);
                    }
                }
                question.setDone(true);
                m2_tv_num_state.setText("读完啦 ");
                tv_car_name.setText("读完啦 ");
                image_car.setBackgroundResource(R.drawable.m1_car_notice);
                m2_tv_readnum.setText("");
                m2_iv_myvoice.setVisibility(View.VISIBLE);
                m2_progressbtn.setVisibility(View.GONE);
                // 需要重置为第一次进入的状态
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                if (question.getStuAnswer() != null) {
                    // highScore starts from the saved whole answer, and submit compares new passes
                    // against it.
                    question.setHighScore(Float.parseFloat(question.getStuAnswer().getStuScore()));
                } else {
                    // With no whole-question answer, one is built from the rows. The sums run over
                    // all rows before the average is taken. A
                    // result of 60 or more is marked right, with 1 as the flag.
                    int sumSorce = 0;
                    int sumTime = 0;
                    // Example with three rows scored 70, 50 and 60: the sum is 180 and the average
                    // is 60 by integer division, so the answer is built with right flag 1. A row
                    // without an answer adds 0 but still counts in the divisor.
                    for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                        Question smallQuestion = question.getSmallQuestions().get(i);
                        if (smallQuestion.getStuAnswer() != null) {
                            sumSorce = sumSorce + Integer.parseInt(smallQuestion.getStuAnswer().getStuScore());
                            sumTime = sumTime + Integer.parseInt(smallQuestion.getStuAnswer().getSpendTime());
                        }
                        if (i == question.getSmallQuestions().size() - 1) {
                            if ((sumSorce / question.getSmallQuestions().size()) >= 60) {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "",
                                        question.getQuestionID(), sumTime + "", "", 1, "" + sumSorce / question.getSmallQuestions().size(), 0, "", DateDiff.getCurrentTime() + "", "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            } else {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "",
                                        question.getQuestionID(), sumTime + "", "", 0, "" + sumSorce / question.getSmallQuestions().size(), 0, "", DateDiff.getCurrentTime() + "", "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            }
                        }
                    }
                }
                // Both branches above leave a whole answer, so its score decides the text and
                // icon. For example, 72 gives the 60 to 79 icon from result().
                String state = result(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "";
                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setText("不要灰心");
                    m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen2);
                } else {
                    //执行上面的动画
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore())) + "分," + state);
                }
                AnimationControal(result_layout);
                // Rows show their saved answer URL, score and time. A row without an answer gets
                // an empty URL.
                myVoiceList = new ArrayList<>();
                for (int i = 0; i < myList.size(); i++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(i) != null && myList.get(i).getStuAnswer() != null) {
                        bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(i).getStuAnswer().getStuScore());
                        bean.setM2Time(myList.get(i).getStuAnswer().getSpendTime());
                    } else {
                        bean.setUrl("");
                    }
                    myVoiceList.add(bean);

                }
                // 设置大题的当前条目跟读状态
                myVoiceList.get(0).setType("1");
                myList.get(0).setType("1");
            }
        }
        // Detail modes only replay. The record and cancel taps do nothing in them.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {//学生端和老师端详情
            if (question.getStuAnswer() == null) {
                // With no whole answer but some read records, the pass count and latest recordings
                // are shown along with the not-enough-passes text.
                if (question.getReadRecordList() != null && question.getReadRecordList().size() > 0) {//有跟读记录
                    // --多次跟读
                    List<Integer> roundList = new ArrayList<>();
                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Integer.parseInt(question.getReadRecordList().get(i).getStuScore()));
                    }
                    finishNum = question.getReadRecordList().size();
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    tv_car_name.setText("还有" + (question.getRound() - finishNum) + "遍哦");
                    m2_tv_num_state.setText("加油哦！");
                    m2_iv_myvoice.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    // 需要重置为第一次进入的状态
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    //执行上面的动画
                    result(Collections.max(roundList));
                    m2_tv_score_result.setText("未达到规定次数");
                    m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen1);
                    result_layout.setVisibility(View.VISIBLE);
                    AnimationControal(result_layout);
                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null && myList.get(i).getReadRecordList().size() > 0) {
                            // 为了重做的时候可以取并值
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            // --如果录音url是空，则添加空录音。
                            if (!StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            } else {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            }
                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }
                    }
                    // 设置大题的当前条目跟读状态
                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");

                } else {
                    // 没有跟读记录：未达到规定次数
                    finishNum = 0;
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    tv_car_name.setText("还有" + (question.getRound() - finishNum) + "遍哦");
                    m2_tv_num_state.setText("加油哦！");
                    m2_iv_myvoice.setVisibility(View.GONE);
                    m2_iv_myvoice.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    // 需要重置为第一次进入的状态
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText("未达到规定次数");
                    m2_iv_score_result2.setBackgroundResource(R.drawable.exercise_result_cry);
                    m2_rl_result1.setVisibility(View.GONE);
                    m2_rl_result2.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText("未达到规定次数");
                    m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen1);
                    result_layout.setVisibility(View.VISIBLE);
                    AnimationControal(result_layout);
                }
            } else {//已做过 ---展示结果
                // With a whole answer, its score drives the text and icon as in StuDoWork, and the
                // rows show the saved answers.
                m2_tv_num_state.setText("读完啦 ");
                tv_car_name.setText("读完啦 ");
                image_car.setBackgroundResource(R.drawable.m1_car_notice);
                m2_tv_readnum.setText("");
                m2_iv_myvoice.setVisibility(View.VISIBLE);
                m2_progressbtn.setVisibility(View.GONE);
                // 需要重置为第一次进入的状态
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                String state = result(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "";
                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setText("不要灰心");
                    m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen2);
                } else {
                    //执行上面的动画
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore())) + "分," + state);
                }
                result_layout.setVisibility(View.VISIBLE);
                AnimationControal(result_layout);
                myVoiceList = new ArrayList<>();
                for (int i = 0; i < myList.size(); i++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(i) != null && myList.get(i).getStuAnswer() != null) {
                        bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(i).getStuAnswer().getStuScore());
                    } else {
                        bean.setUrl("");
                    }
                    myVoiceList.add(bean);
                }
                myList.get(0).setType("1");
                myVoiceList.get(0).setType("1");
            }
        }
        // Created here so the first recording can schedule on it. The stop tap cancels and nulls
        // it, and the recording step makes a new one when needed.
        timer = new Timer();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ContentAdapter(mActivity);
        listView.setAdapter(adapter);
        // The adapter takes text and highlight from myList and scores from myVoiceList.
        adapter.setList(myList);
    }

    /**
     * Runs the steps posted to handler. 888 carries a finished evaluation; the Values codes start
     * recording, stop it, or report an SDK or network failure. UI changes after each asynchronous
     * callback go through here.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 888: {// 评测成功，开始解析数据，显示分数
                // Finds the first highlighted row and stores its time, its score from arg1 and its
                // recording file from obj, then clears its highlight.
                for (int i = 0; i < myList.size(); i++) {// 记录当前条目的评测结果
                    if ("1".equals(myList.get(i).getType())) {
                        myPosition = i;
                        myVoiceList.get(myPosition).setM2Time(M2DateDiff.getMinutes());
                        myVoiceList.get(myPosition).setScore(msg.arg1);
                        myVoiceList.get(myPosition).setUrl(msg.obj + "");

                        Log.e(TAG, "url --- " + msg.obj);
                        myList.get(myPosition).setType("0");
                        break;
                    }
                }
                // Moves the highlight to the next row if there is one. With three rows, scoring
                // row 1 highlights row 2; after the last row nothing is highlighted until a new
                // pass begins.
                if (myPosition + 1 < myList.size()) {
                    myList.get(myPosition + 1).setType("1");
                    myVoiceList.get(myPosition + 1).setType("1");
                    listView.smoothScrollToPosition(myPosition + 1);
                }
                adapter.setList(myList);
                // 如果全部录音保存完毕
                boolean haveFinish = false;
                // A pass is complete only when every row has a URL. At the first empty URL the
                // loop stops and the next row is played instead.
                for (int i = 0; i < myVoiceList.size(); i++) {
                    if (StringUtils.isEmpty(myVoiceList.get(i).getUrl())) {
                        haveFinish = false;
                        break;
                    } else {
                        haveFinish = true;
                    }
                }
                if (haveFinish) {

                    question.setDone(true);//答完
                    playState = 0;
                    if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {// 如果是答题
                        // Scores are summed as ints and averaged with integer division. For
                        // example, 80, 70 and 65 give 215 / 3 = 71.
                        int score = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
                            score += myVoiceList.get(i).getScore();
                        }

                        // If a whole answer already exists, this pass is a repeat and is not
                        // counted.
                        if (question.getStuAnswer() != null) {
                            m2_tv_num_state.setText("读完啦 ");
                            tv_car_name.setText("读完啦 ");
                            image_car.setBackgroundResource(R.drawable.m1_car_notice);
                            m2_tv_readnum.setText("");
                            // 需要重置为第一次进入的状态
                            m2_progressbtn.setTag(0);
                        } else {
                            // Counts the pass. Only StuDoWork can stay unfinished: with round 3,
                            // the first pass shows 1 done and 2 left. reDone and Exercise finish
                            // after one pass.
                            finishNum++;
                            if (question.getRound() - finishNum > 0 && !"reDone".equals(type) && !"Exercise".equals(type)) {
                                question.setDone(false);
                                m2_tv_readnum.setText(finishNum + "");
                                m2_tv_num.setText((question.getRound() - finishNum) + "");
                                tv_car_name.setText("还有" + (question.getRound() - finishNum) + "遍哦");
                                m2_tv_num_state.setText("加油哦！");
                            } else {
                                question.setDone(true);
                                m2_tv_num_state.setText("读完啦 ");
                                tv_car_name.setText("读完啦 ");
                                image_car.setBackgroundResource(R.drawable.m1_car_notice);
                                m2_tv_readnum.setText("");
                                // 需要重置为第一次进入的状态
                                m2_progressbtn.setTag(0);
                            }
                        }

                        m2_iv_myvoice.setVisibility(View.VISIBLE);
                        m2_progressbtn.setVisibility(View.GONE);
                        // 需要重置为第一次进入的状态
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        // result() also sets the icon from the average. The low-score branch then
                        // replaces both the icon and the text.
                        String state = result(score / myList.size()) + "";

                        if (score / myList.size() < 60) {
                            m2_tv_score_result.setText("不要灰心");
                            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen2);
                            // Exercise below 60, outside an error task, posts code 17895733 with
                            // the question to the hosting screen when a handler is set.
                            if ("Exercise".equals(type) && !MyApplication.getInstance().isErrTask() && atyHandler != null) {
                                Message message = new Message();
                                message.what = 17895733;
                                if (question != null) {
                                    message.obj = question;
                                }
                                atyHandler.sendMessage(message);
                            }

                        } else {
                            //执行上面的动画
                            m2_tv_score_result.setVisibility(View.VISIBLE);
                            m2_tv_score_result.setText(score / myList.size() + "分," + state);
                            // Exercise at 60 or more, inside an error task that reports isClear,
                            // posts 17895734 with the question ID.
                            if ("Exercise".equals(type) && MyApplication.getInstance().isErrTask() && MyApplication.getInstance()
                                    .isClear() && atyHandler != null) {
                                // 发送消息进行刷新
                                Message message = new Message();
                                message.what = 17895734;
                                if (question != null) {
                                    message.obj = question.getQuestionID();
                                }
                                atyHandler.sendMessage(message);

                            }
                        }
                        AnimationControal(result_layout);
                        //传值保存
                        if ("StuDoWork".equals(type)) {
                            // Only StuDoWork saves the pass through submit, which receives the
                            // average.
                            submit(score / myList.size());// 提交变式题 大题
                        }
                        if ("reDone".equals(type) || "Exercise".equals(type)) {
                            // Disables the record button for the rest of this page.
                            reDone = false;

                            if ("Exercise".equals(type)) {// 在线练习不提交订正结果
                                // This break leaves the whole switch, so Exercise also skips the
                                // adapter refresh that ends this case.
                                break;
                            }

                            // reDone reports right when the average is 60 or more and wrong when
                            // it is below.
                            if (score / myList.size() < 60) {
                                submitReDone("0");
                            } else {
                                submitReDone("1");
                            }

                        }
                    }
                    adapter.setList(myList);
                } else {
                    // The next row plays only while isStay() returns false, the same test
                    // onPrepared uses before starting audio.
                    if (!isStay()) {
                        play();
                    }
                }
                break;
            }
            case Values.VOICE_EVALUATE_EXERCISE_TYPE1: // 录音
                // Starts recording. The progress button's maximum is the countdown length, and the
                // recording strip slides across over the same time.
                m2_progressbtn.setMax(duration);
                tv_begin.setText("录音中...");
                tv_begin.setVisibility(View.VISIBLE);
                RecordAnimationControal(img_record_m2, "translationX", -img_record_m2.getWidth(), 1, duration, false);
                // Only the text after the role tag is evaluated. 7 is the length of "<role/>", so
                // "A<role/>Hello" gives "Hello".
                final String yzsContent;
                if (content.contains("<role/>")) {
                    yzsContent = content.substring(content.indexOf("<role/>") + 7);
                } else {
                    yzsContent = content;
                }
                // With empty text no recording starts, and a toast reports the parameter error.
                if (!StringUtils.isEmpty(yzsContent)) {
                    // A fresh countdown task is made each time, because a TimerTask cannot be
                    // scheduled twice.
                    createCountDownTask();
                    playState = 2;
                    m2_progressbtn.setTag(2);
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // Every 4 ms the task subtracts 3 from duration. 3000 reaches 0 after 1000
                    // ticks, about 4 seconds, and the task then posts the stop message.
                    timer.scheduleAtFixedRate(countDownTask, 0, 4);// 定时器
                    // The callback is installed before evaluate starts, so audio chunks and the
                    // result reach this holder.
                    yzs();
                    voiceEvaluate.evaluate(yzsContent, mp3Url);
                } else {
                    Elog(TAG, "设置云之声文本出错");
                    Toast_Util.ToastString(context, "录音参数错误");
                }
                break;
            // Clearing evaluateCancel before stopping lets onStop accept this recording's result.
            case Values.STOP_EVALUATE_EXERCISE: // 停止录音
                if (state) {
                    tv_begin.setText("录音中...");
                } else {
                    tv_begin.setText("评分中...");
                }
                state = false;
                evaluateCancel = false;
                voiceEvaluate.stopIOralEvalSDK();
                break;
            case Values.HOMEWORK_ERROR_TYPE1: // 评测SDK出错
                try {
                    // SDK failure: the error shows only when isStay() is false and nothing was
                    // cancelled. Every recording control then returns to idle.
                    if (!isStay() && !evaluateCancel) {
                        VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                    }
                    Log.e(TAG, "M2小题测评出现异常 66666");
                    setRecordButtonState();
                    // 关闭文件
                    voiceEvaluate.closeFileOut();
                    evaluateCancel = false;
                    duration = 0;
                    // evaluateCancel ends true, so a late onStop for this recording is ignored.
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("");
                    tv_begin.setVisibility(View.INVISIBLE);
                    img_record_m2.setVisibility(View.GONE);
                    img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setProgress(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_Util.ToastString(getContext(), "离线评测出错");
                }
                break;
            case Values.HOMEWORK_ERROR_STOP: // 网络异常
                try {
                    // onStop sends this message when json is null or the recording was cancelled.
                    // The toast appears only when it was not cancelled, and the controls return to
                    // idle.
                    if (!isStay() && !evaluateCancel) {
                        Toast_Util.ToastString(getContext(), "网络异常，请重试！");
                    }
                    duration = 0;
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("播放中...");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    voiceEvaluate.closeFileOut();
                    // Cleared at the end so the next recording counts.
                    evaluateCancel = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    // 倒计时计算-用于修正进度条
    private static int duration = 0;
    /**
     * Countdown for the current recording. The duration it decrements is static, so every instance
     * of this holder shares the milliseconds left.
     */
    TimerTask countDownTask;

    private void createCountDownTask() {
        // Any earlier task is cancelled before a new one is made, so this method never leaves two
        // countdowns running.
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        countDownTask = new TimerTask() {

            @Override
            public void run() {
                // The message carries the remaining time in arg1, with what left at 0.
                duration = duration - 3;
                Message msg = new Message();
                msg.arg1 = duration;
                handler.sendMessage(msg);
                // At zero the task cancels itself and posts the stop message once.
                if (duration <= 0) {
                    cancel();
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);// 当倒计时完毕, 停止录音
                }
            }
        };
    }

    /**
     * 页面切换事件回调
     */
    @Override
    public void onPageChange() {
        // On a page change the car slides in from the left and replay resets. Outside the detail
        // modes any play or recording is undone, and help shows until it has been seen once.
        super.onPageChange();
        if (car_layout != null) {
            RecordAnimationControal(car_layout, "translationX", -width, 0, 800, true);
        }
        m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
        myvoicePosition = 0;
        // 页面切换
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            // evaluateCancel is set from isStay() before setRecordButtonState, which may stop the
            // SDK, so onStop knows whether to keep the result.
            if (!isStay()) {
                evaluateCancel = true;// 页面切换停止所有的一切
            } else {
                evaluateCancel = false;
            }
            setRecordButtonState();
        }
        if (!SharedPreferencesUtil.getM1M2()) {
            help();
        }
    }

    @Override
    public boolean onResult() {
        // Reports whether the question is done, after clearing the status text and stopping any
        // play or recording.
        Elog(TAG, "onResult come");
        boolean accomplish = true;
        tv_begin.setText("");
        if (!question.isDone()) {
            accomplish = false;
        }
        setRecordButtonState();
        return accomplish;
    }

    /**
     * 修改录音状态框背景
     */
    public void setRecordPressedBg(boolean start) {
        if (start) {
            img_record_m1.setBackgroundResource(R.drawable.m1_but_05);
        } else {
            img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
        }
    }

    /**
     * 重置录音状态按钮
     */
    public void setRecordButtonState() {
        // Stops the shared player and resets the replay icon, then undoes the last action recorded
        // in the progress button tag. Tag 1 only resets the play state; tag 2 also cancels the
        // evaluation and detaches its callback. A null tag or a missing question model skips both.
        MediaPlayerUtil.stop();
        m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
        if (question != null && question.getQuestionModel() != null && m2_progressbtn.getTag() != null) {
            if (type.equals("reDone")) {
                m2_tv_num_state.setText("点击开始");
                img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
            }
            if ((int) (m2_progressbtn.getTag()) == 1) {// 上次是播放状态
                setRecordPressedBg(false);
                m2_progressbtn.setTag(0);
                tv_begin.setText("");
                playState = 0;
            } else if ((int) (m2_progressbtn.getTag()) == 2) {// 上次是录音状态
                tv_begin.setText("");
                setRecordPressedBg(false);
                m2_progressbtn.setTag(0);
                evaluateCancel = true;
                voiceEvaluate.stopIOralEvalSDK();
                voiceEvaluate.setCallback(null);
                duration = 0;
                playState = 0;
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageButton_playback:// 播放录音-Audio
                Log.e(TAG, "播放录音 " + myvoicePosition + " type " + type);
                // 0 starts replay from the entry marked "1"; 1 stops the player.
                if (myvoicePosition == 0) {
                    //设置文字暂停
                    if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                        // Detail modes replay only when a whole answer or read records exist.
                        if (question.getStuAnswer() != null || question.getReadRecordList() != null) {
                            m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_pause);
                            playMyVoice();
                        } else {
                            Toast.makeText(context, "暂无录音", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_pause);
                        playMyVoice();
                    }
                    myvoicePosition = 1;
                } else {
                    MediaPlayerUtil.stop();
                    m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
                    myvoicePosition = 0;
                }
                break;
            case R.id.img_notic: // 帮助按钮
                // Any play or recording is reset before the help dialog opens.
                setRecordButtonState();
                HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {

                    @Override
                    public void getText(int type1, int position) {

                    }

                };
                Dialog dialog = new HelpDialog(mActivity, listener, R.style.auth_dialog, "");
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.m2_progressbtnn:  // 取消录音，重置状态
                // Cancel while recording: stops the countdown and removes any queued stop message
                // so it cannot fire later, marks the evaluation cancelled, and returns the
                // controls to idle.
                if (!("StuDetails".equals(type) || "TeaDetail".equals(type))) {
                    if (countDownTask != null) {
                        countDownTask.cancel();
                        countDownTask = null;
                    }
                    handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
                    duration = 0;
                    evaluateCancel = true;
                    voiceEvaluate.stopIOralEvalSDK();
                    playState = 0;
                    state = true;
                    tv_begin.setText("");
                    img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_record_m1: //播放按钮
                Elog(TAG, "点击播放 " + playState);
                // Taps work only while reDone is true and outside the detail modes.
                if (reDone && !("StuDetails".equals(type) || "TeaDetail".equals(type))) {
                    if (playState == 0) {//播放原音
                        if (play) {
                            playState = 1;
                            tv_begin.setText("播放中...");
                            m2_progressbtn.setTag(1);//1代表播放状态
                            isState = true;
                            m2_ll_score_result.setVisibility(View.GONE);
                            m2_iv_myvoice.setVisibility(View.GONE);
                            tv_begin.setVisibility(View.VISIBLE);
                            m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                            m2_btn_play.setVisibility(View.VISIBLE);
                            m2_progressbtn.setVisibility(View.GONE);
                            tv_begin.setVisibility(View.VISIBLE);
                            img_record_m1.setBackgroundResource(R.drawable.m1_but_05);
                            // If every row already has a recording, a new pass starts: all rows
                            // are cleared and row 0 is highlighted. Otherwise play() resumes at
                            // the highlighted row.
                            boolean haveFinish = false;
                            for (int i = 0; i < myVoiceList.size(); i++) {
                                if (StringUtils.isEmpty(myVoiceList.get(i).getUrl())) {
                                    haveFinish = false;
                                    break;
                                } else {
                                    haveFinish = true;
                                }
                            }
                            if (haveFinish) {
                                // 如果全部录音保存完毕
                                for (int i = 0; i < myList.size(); i++) {
                                    // 全部置为不亮，除了第一遍
                                    myList.get(i).setType("0");
                                    myVoiceList.get(i).setScore(0);
                                    myVoiceList.get(i).setM2Time(0);
                                    myVoiceList.get(i).setUrl("");
                                }
                                // Scrolls back so row 0, which plays next, is in view.
                                listView.smoothScrollToPosition(0);
                                myList.get(0).setType("1");
                            }
                            play();
                        }
                    } else {//停止录音
                        // Any other playState stops everything: timer, countdown, pending stop
                        // message, strip animation, player and evaluation.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (countDownTask != null) {
                            countDownTask.cancel();
                            countDownTask = null;
                        }
                        if (handler != null) {
                            handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
                        }
                        img_record_m2.clearAnimation();
                        img_record_m2.setVisibility(View.GONE);
                        tv_begin.setText("点击开始");
                        img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        MediaPlayerUtil.stop();
                        playState = 0;
                        // evaluateCancel is set before the SDK stops, so onStop drops the partial
                        // result.
                        evaluateCancel = true;
                        voiceEvaluate.stopIOralEvalSDK();

                    }
                }
                break;
        }
    }

    /**
     * 多次评测
     */
    private void play() {
        // Restarts the row timer that M2DateDiff reports when the score arrives, then takes the
        // first highlighted row's audio URL and text.
        M2DateDiff.setStartTime();
        for (int i = 0; i < myList.size(); i++) {// 遍历找到需要测评的音频
            if ("1".equals(myList.get(i).getType())) {
                mp3Url = myList.get(i).getMp3Url();
                content = myList.get(i).getQuestionContent();
                break;
            }
        }
        playMedia();
    }

    /**
     * 从网络或者本地找到原音并播放，播放完后开始录音
     */
    private void playMedia() {
        // With an empty URL, playback is skipped and recording starts at once, with a toast.
        if (!StringUtils.isEmpty(mp3Url)) {
            result_layout.setVisibility(View.GONE);
            // The listeners set below on the same shared player drive the steps after the source
            // is chosen.
            QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When isStay() is true, the prepared audio is stopped instead of played.
                    if (!isStay()) {
                        playState = 1;
                        play = true;
                        // The recording length comes from the model audio's length; see
                        // setDuration.
                        setDuration(mp.getDuration());
                        //设置我的录音的状态

                        tv_begin.setText("播放中...");
                        tv_begin.setVisibility(View.VISIBLE);
                        //设置文字暂停
                        m2_progressbtn.setTag(1);
                        adapter.setList(myList);
                        m2_ll_score_result.setVisibility(View.GONE);
                        m2_iv_myvoice.setVisibility(View.GONE);
                        img_record_m2.setVisibility(View.GONE);
                        tv_begin.setVisibility(View.VISIBLE);
                        m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        m2_progressbtn.setVisibility(View.GONE);
                        mp.start();
                        // If the audio is not on disk yet, it is downloaded while it plays.
                        File file = new File(FileUtils.getQuesAudioFilePath(question.getUnitID(), mp3Url));
                        if (!file.exists()) {
                            //播放的同时放音频进行下载
                            MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), mp3Url);
                        }
                    } else {
                        mp.stop();
                    }
                }
            });
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the model audio ends, the progress button replaces the stop button and
                    // recording starts if record permission is granted. Without permission the
                    // state returns to idle with a toast.
                    m2_btn_play.setVisibility(View.GONE);
                    m2_progressbtn.setVisibility(View.VISIBLE);
                    if (voiceEvaluate != null) {
                        // Cleared before stopping any earlier session, so the coming result is
                        // accepted.
                        evaluateCancel = false;
                        voiceEvaluate.stopIOralEvalSDK();
                    }
                    if (permissionUtils != null) {
                        boolean xp = permissionUtils.isHasAudioRecordingPermission(context);
                        if (xp) {
                            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                        } else {
                            Toast_Util.ToastString(context, "请到设置中打开录音权限");
                            // Resets the record button's tag and playState so the next tap starts
                            // a new attempt.
                            img_record_m1.setTag(0);
                            playState = 0;
                            img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                        }
                    }
                    // Removed after one use, so a later completion of the shared player does not
                    // start another recording.
                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                }
            });
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On error, any local copy is deleted, its download record's tag set to 0 and
                    // the source chosen again. With no local copy, playback is skipped and
                    // recording starts. Returning true marks the error handled, so MediaPlayer
                    // does not call the completion listener.
                    Toast_Util.ToastString(context, "播放失败");
                    // 删除本地文件，重新下载
                    String encodeUrl = QuestionUtil.cutUrlString(question.getUnitID(), mp3Url);
                    File file = new File(encodeUrl);
                    if (file.exists()) {
                        // 改变tag的值，不移出下载任务
                        file.delete();
                        DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
                        deloadInfo.setTag(0);
                        DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                        //重新下载
                        QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);
                    } else {
                        MediaPlayerUtil.getInstance().setOnErrorListener(null);
                        m2_btn_play.setVisibility(View.GONE);
                        m2_progressbtn.setVisibility(View.VISIBLE);
                        Toast_Util.ToastString(getContext(), "网络不稳定，请重试");
                        handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                    }
                    return true;
                }
            });
        } else {
            Toast_Util.ToastString(getContext(), "保存失败，请重新再录制吧~");
            m2_btn_play.setVisibility(View.GONE);
            m2_progressbtn.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
        }
    }

    // 录音时长为原音时长的1.5倍，最少3秒
    public static void setDuration(int mediaDuration) {
        // Example: 2000 ms of audio gives 3000 ms, and 4000 ms gives 6000 ms. It writes the static
        // duration shared by all instances.
        if (mediaDuration <= 3000) {
            duration = 3000;
        } else {
            duration = (int) (mediaDuration * 1.5);
        }
    }

    // 评测开始
    private void yzs() {
        // Installs the evaluation callback. Audio chunks go to startRecord, onStop turns the
        // result into a score message, and onError forwards the SDK error to the handler.
        voiceEvaluate.setCallback(new EvaluateCallBack(context, new EvaluateCallBack.MyCallBack() {
            @Override
            public void onAudioData(IOralEvalSDK oralEvalSDK, byte[] newAudio, int offset, int lens) {
                // 录音数据
                voiceEvaluate.startRecord(oralEvalSDK, newAudio, offset, lens);
            }

            @Override
            public void onStop(IOralEvalSDK oralEvalSDK, String json, boolean isSaveAudio, String oralFileName,
                               IOralEvalSDK.EndReason endReason) {
                // The recording file is closed first, whether or not the result is used.
                voiceEvaluate.closeFileOut();
                Elog(TAG, "s===========" + json);
                Elog(TAG, "evaluateCancel=========" + evaluateCancel);
                // A null result or a cancelled recording goes to the network branch below, whose
                // toast stays hidden when the recording was cancelled.
                if (json != null && !evaluateCancel) {
                    parseJsonResult = voiceEvaluate.parseJsonResult(json);
                    Elog(TAG, "parseJsonResult=========" + parseJsonResult.toString());
                    // A first-line score that is not a number takes the error branch, which resets
                    // all recording UI so the student can record again.
                    if (!Double.isNaN(parseJsonResult.getLines().get(0).getScore())) {
                        // The score is ten times the square root of the first line's score. For
                        // example, 64 gives 80 and 36 gives 60.
                        int score = (int) (Math.sqrt(parseJsonResult.getLines().get(0).getScore()) * 10);
                        //打印分数
                        if (parseJsonResult.getLines() != null) {
                            int testScore = 0;
                            for (int i = 0; i < parseJsonResult.getLines().size(); i++) {
                                testScore += parseJsonResult.getLines().get(i).getScore();
                            }

                            testScore = testScore / parseJsonResult.getLines().size();
                            Elog(TAG, "testScore = " + testScore);
                        }
                        voiceEvaluate.stopIOralEvalSDK();
                        Message msg = new Message();
                        msg.arg1 = score;
                        msg.obj = oralFileName;
                        // msg.what is 888 for StuDoWork, Exercise and reDone. obj is the recording
                        // file name, which handleMessage stores as the row URL.
                        question.setOnceTimeScore(score);
                        if (type .equals("StuDoWork")) {
                            msg.what = 888;
                        } else if (type .equals("Exercise") || type .equals("reDone")) {//考试和订正
                            msg.what = 888;
                        }

                        // Once onDestrory has set isDestory, the result is not posted.
                        if (!isDestory) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Toast_Util.ToastString(getContext(), "离线评测出错");
                        // 关闭文件
                        voiceEvaluate.closeFileOut();
                        duration = 0;
                        evaluateCancel = true;
                        playState = 0;
                        state = true;
                        tv_begin.setText("点击开始");
                        tv_begin.setVisibility(View.INVISIBLE);
                        img_record_m2.setVisibility(View.GONE);
                        img_record_m1.setBackgroundResource(R.drawable.m1_but_06);
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        m2_progressbtn.setVisibility(View.GONE);
                        m2_progressbtn.setProgress(0);
                        m2_progressbtn.setTag(0);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        MediaPlayerUtil.stop();
                        FrameView.stop();

                    }
                } else {
                    if (!isDestory) {
                        // 网络异常
                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                    }

                }

            }

            @Override
            public void onError(IOralEvalSDK oralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
                // handling errors
                SDKError err = sdkError;
                Message msg = new Message();
                msg.obj = err;
                msg.what = Values.HOMEWORK_ERROR_TYPE1;
                handler.sendMessage(msg);
            }

        }));
    }

    /**
     * Maps a score to an icon on m2_iv_score_result and returns matching text for the bands 0 or
     * less, 1 to 59, 60 to 79, 80 to 94, and 95 up. For example, 94 gives the fourth icon and 95
     * the fifth. Callers use both the text and the icon.
     */
    private String result(int score) {
        String string = "";
        if (score <= 0) {
            string = "没有声音~";
            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen1);
        } else if (score > 0 && score < 60) {
            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen2);
            string = "不要灰心~";
        } else if (score < 80) {
            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen3);
            string = "还不错哦！";
        } else if (score < 95) {
            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen4);
            string = "太棒了";
        } else {
            m2_iv_score_result.setBackgroundResource(R.drawable.m1_icon_pingfen5);
            string = "完美！";
        }
        return string;
    }

    /**
     * 做题提交答案
     */
    private void submit(int score) {
        // Saves one finished StuDoWork pass. The branch depends on finishNum, already counted for
        // this pass, against the required rounds, and on whether a whole answer exists. Any
        // exception is only printed.
        try {
            // 全置灰色 - 因为重做的时候有一遍亮灯，也算
            for (int i = 0; i < myVoiceList.size(); i++) {
                MyVoice bean = myVoiceList.get(i);
                bean.setType("0");
            }
            myList.get(0).setType("1");
            myVoiceList.get(0).setType("1");
            // The required passes have just been reached, so the best of this pass and the earlier
            // round totals becomes the answer. With round 3, earlier totals 70 and 85, and this
            // pass 80, highScore ends at 85, so the rows of the 85 round are kept.
            if (question.getStuAnswer() == null && finishNum == question.getRound()) {
                // 答题预提交
                question.setHighScore(score);
                // Only entries with an empty parent ID, the per-round totals, are compared.
                if (bigQueuploadHomeworkBeans.size() != 0) {
                    for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
                        if (StringUtils.isEmpty(bigQueuploadHomeworkBeans.get(i).getParentID()) && Integer.parseInt(bigQueuploadHomeworkBeans
                                .get(i).getStuScore()) > question.getHighScore()) {
                            question.setHighScore(Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore()));
                        }
                    }
                }

                // A tie keeps the current pass, because highScore then equals score.
                if (question.getHighScore() == score) {// 选取分高的那个提交
                    bigQueuploadHomeworkBeans.clear();
                    for (int i = 0; i < myVoiceList.size(); i++) {
                        // The question's time accumulates every row's time.
                        if (!StringUtils.isEmpty(question.getM2Time())) {
                            question.setM2Time("" + (Integer.parseInt(question.getM2Time()) + myVoiceList.get(i).getM2Time()));
                        } else {
                            question.setM2Time("" + myVoiceList.get(i).getM2Time());
                        }
                        // One upload bean per row with this pass's URL, score and time, in a list
                        // rebuilt from scratch.
                        UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList.get(i).getQuestionID(), myList.get(i)
                                .getParentID(), myVoiceList.get(i).getUrl(), myVoiceList.get(i).getScore(), myVoiceList.get(i).getM2Time(), 2,
                                DateDiff.getCurrentTime(),
                                0, 0);
                        minUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                        bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);
                    }

                    localHomeworkBeanList.clear();
                    // Local rows are marked right at 60 or more, then saved with
                    // insertQuestionBeanList.
                    for (int i = 0; i < myVoiceList.size(); i++) {
                        int isRight = 0;
                        if (myVoiceList.get(i).getScore() >= 60) {
                            isRight = 1;
                        }
                        HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(i).getQuestionID(), question.getQuestionID(), myVoiceList.get
                                (i).getUrl(),
                                myVoiceList.get(i).getScore(), Integer.valueOf(myVoiceList.get(i).getM2Time()), isRight, DateDiff.getCurrentTime(), "0");
                        smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                        localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                    }
                } else {// 提交之前选取的分数
                    localHomeworkBeanList.clear();
                    // Finds the round total equal to highScore, then keeps that round's row
                    // entries, those with a non-empty parent ID. It resets their round and done
                    // flag and copies each into a local row.
                    for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
                        if (StringUtils.isEmpty(bigQueuploadHomeworkBeans.get(i).getParentID()) && Integer.parseInt(bigQueuploadHomeworkBeans
                                .get(i).getStuScore()) == question.getHighScore()) {
                            int hightRound = bigQueuploadHomeworkBeans.get(i).getRound();
                            List<UploadHomeworkBean> uploadHomeworkBeans = new ArrayList<>();
                            for (int j = 0; j < bigQueuploadHomeworkBeans.size(); j++) {
                                UploadHomeworkBean minQueUploadHomeworkBean = bigQueuploadHomeworkBeans.get(j);
                                if (hightRound == minQueUploadHomeworkBean.getRound() && !StringUtils.isEmpty(minQueUploadHomeworkBean.getParentID())) {
                                    minQueUploadHomeworkBean.setRound(0);
                                    minQueUploadHomeworkBean.setIsDone("0");
                                    minQueUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                                    uploadHomeworkBeans.add(minQueUploadHomeworkBean);
                                    HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(minQueUploadHomeworkBean.getQuestionID(),
                                            minQueUploadHomeworkBean.getParentID(), minQueUploadHomeworkBean.getStuAnswer(), minQueUploadHomeworkBean
                                            .getStuScore(), minQueUploadHomeworkBean.getSpendTime(),
                                            minQueUploadHomeworkBean.getIsRight(), minQueUploadHomeworkBean.getAnswerDate(), minQueUploadHomeworkBean
                                            .getIsDone());
                                    smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                                    localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                                }
                            }
                            // The upload list is replaced by the rows of the best round.
                            bigQueuploadHomeworkBeans.clear();
                            bigQueuploadHomeworkBeans.addAll(uploadHomeworkBeans);
                        }
                    }
                }

                DateDiff.setStartTime();
                //先存本地
                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
            } else if (question.getStuAnswer() == null && finishNum > question.getRound() || question.getStuAnswer() != null) {// 已超过规定次数或已做完
                if (question.getHighScore() < score) {// 分数更高时才更新

                    bigQueuploadHomeworkBeans.clear();
                    int spendTime = 0;
                    for (int i = 0; i < myVoiceList.size(); i++) {
                        spendTime = spendTime + Integer.valueOf(myVoiceList.get(i).getM2Time());
                        UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList.get(i).getQuestionID(), myList.get(i)
                                .getParentID(), myVoiceList.get(i).getUrl(), myVoiceList.get(i).getScore(), myVoiceList.get(i).getM2Time(), 2,
                                DateDiff.getCurrentTime(),
                                0, 0);
                        minUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                        bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);
                    }
                    localHomeworkBeanList.clear();
                    for (int i = 0; i < myVoiceList.size(); i++) {
                        int isRight = 0;
                        if (myVoiceList.get(i).getScore() >= 60) {
                            isRight = 1;
                        }
                        HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(i).getQuestionID(), question.getQuestionID(), myVoiceList.get
                                (i).getUrl(),
                                myVoiceList.get(i).getScore(), Integer.valueOf(myVoiceList.get(i).getM2Time()), isRight, DateDiff.getCurrentTime(), "0");
                        smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                        localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                    }
                    DateDiff.setStartTime();
                    //先存本地
                    DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                }
            } else if (question.getStuAnswer() == null && finishNum < question.getRound()) {// 没做完
                int spendTime = 0;
                for (int i = 0; i < myVoiceList.size(); i++) {
                    spendTime = spendTime + myVoiceList.get(i).getM2Time();
                    UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList.get(i).getQuestionID(), myList.get(i)
                            .getParentID(), myVoiceList.get(i).getUrl(), myVoiceList.get(i).getScore(), Integer.valueOf(myVoiceList.get(i).getM2Time()),
                            2, DateDiff.getCurrentTime(), finishNum, 0);
                    bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);
                    ReadRecord minReadRecordDB = new ReadRecord(String.valueOf(finishNum), SharedPreferencesUtil.getUserID(), SharedPreferencesUtil
                            .getStuTaskID(), myList.get(i).getQuestionID(), myList.get(i).getParentID(), myVoiceList.get(i).getUrl(), myVoiceList.get
                            (i).getScore(),
                            myVoiceList.get(i).getM2Time(), finishNum, DateDiff.getCurrentTime(), "android");

                    // readRecordList is inherited. This pass's rows are appended, and the whole
                    // list is saved with insertReadRecordList.
                    readRecordList.add(minReadRecordDB);
                }
                // 大题本轮的跟读记录
                UploadHomeworkBean bigUploadHomeworkBean = new UploadHomeworkBean(question.getQuestionID(), question.getParentID(), "", score,
                        spendTime, 2,
                        DateDiff.getCurrentTime(), finishNum, 0);
                bigQueuploadHomeworkBeans.add(bigUploadHomeworkBean);

                ReadRecord bigReadRecordDB = new ReadRecord(String.valueOf(finishNum), SharedPreferencesUtil.getUserID(), SharedPreferencesUtil
                        .getStuTaskID(), question.getQuestionID(), question.getParentID(), "", score, spendTime, finishNum, DateDiff.getCurrentTime(),
                        "android");

                readRecordList.add(bigReadRecordDB);
                //先存本地
                DataBaseUtil.insertReadRecordList(getContext(), readRecordList);
                localHomeworkBeanList.clear();
                // Local rows are saved as placeholders with a null answer and score 0 until the
                // required passes are done.
                for (int i = 0; i < myVoiceList.size(); i++) {
                    HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(i).getQuestionID(), question.getQuestionID(), null, 0,
                            0, 0, DateDiff.getCurrentTime(), "0");
                    smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                    localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                }
                DateDiff.setStartTime();
                //先存本地
                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击播放录音
     */
    private void playMyVoice() {
        // Replays recordings one after another, starting at the entry whose type is "1". Each
        // completion or error moves the marker to the next entry and calls playMyVoice again.
        // After the last entry, the marker returns to row 0 and the play icon comes back.
        Log.e(TAG, "playMyVoice " + "播放录音 " + new Gson().toJson(myVoiceList));
        String myMp3Url = "";
        if (myVoiceList != null) {
            for (int i = 0; i < myVoiceList.size(); i++) {// 找到当前要回放的录音
                if ("1".equals(myVoiceList.get(i).getType())) {
                    myMp3Url = myVoiceList.get(i).getUrl();
                    break;
                }
            }

            Log.e(TAG, "播放 -- url " + myMp3Url);

            // Only a non-empty URL is played from the network.
            if (!StringUtils.isEmpty(myMp3Url)) {
                MediaPlayerUtil.playFromIntenet(getContext(), myMp3Url);
                MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (!isStay()) {
                            mp.start();
                            for (int i = 0; i < myVoiceList.size(); i++) {// 找到当前要回放的录音
                                if ("1".equals(myVoiceList.get(i).getType())) {
                                    String doalUrl = myVoiceList.get(i).getUrl();
                                    Log.e(TAG, "doalUrl " + doalUrl);
                                    // After playback starts, the same recording URL is passed to
                                    // doalAudioFormIntenet with the unit ID.
                                    MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), doalUrl);
                                    break;
                                }
                            }

                        } else {
                            mp.stop();
                        }
                    }
                });
                MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        int thisPosition = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {// 找到当前回放的录音
                            if ("1".equals(myVoiceList.get(i).getType())) {
                                thisPosition = i;
                                myVoiceList.get(i).setType("0");
                                // Reaching the last entry clears reDoneMyVoice, which ends the
                                // chain.
                                if (thisPosition == myVoiceList.size() - 1) {
                                    reDoneMyVoice = false;
                                }
                                break;
                            }
                        }

                        if (thisPosition + 1 < myVoiceList.size()) {
                            myVoiceList.get(thisPosition + 1).setType("1");
                        }

                        // Cleared before the recursive call installs a fresh listener.
                        MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                        if (reDoneMyVoice) {
                            playMyVoice();
                        } else {
                            myVoiceList.get(0).setType("1");
                            reDoneMyVoice = true;
                            m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
                            myvoicePosition = 0;
                        }

                    }
                });
                /**
                 * 播放失败 - 跳到下一段录音
                 */
                MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // A recording that fails to play is skipped the same way as one that
                        // finished.
                        Toast_Util.ToastString(context, "播放失败");

                        int thisPosition = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {// 找到当前回放的录音
                            if ("1".equals(myVoiceList.get(i).getType())) {
                                thisPosition = i;
                                myVoiceList.get(i).setType("0");
                                if (thisPosition == myVoiceList.size() - 1) {
                                    reDoneMyVoice = false;
                                }
                                break;
                            }
                        }

                        if (thisPosition + 1 < myVoiceList.size()) {
                            myVoiceList.get(thisPosition + 1).setType("1");
                        }

                        MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                        if (reDoneMyVoice) {
                            playMyVoice();
                        } else {
                            myVoiceList.get(0).setType("1");
                            reDoneMyVoice = true;
                            m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
                            myvoicePosition = 0;
                        }
                        return false;
                    }
                });
            } else {
                // Without a URL a toast shows and the marker moves to the next entry. After the
                // last entry, the marker resets to row 0 and the icon to play.
                Toast.makeText(context, "此段声音保存失败，请重新录制！", Toast.LENGTH_SHORT).show();
                int thisPosition = 0;
                for (int i = 0; i < myVoiceList.size(); i++) {// 找到当前回放的录音
                    if ("1".equals(myVoiceList.get(i).getType())) {
                        thisPosition = i;
                        myVoiceList.get(i).setType("0");
                        if (thisPosition == myVoiceList.size() - 1) {
                            reDoneMyVoice = false;
                        }
                        break;
                    }
                }

                if (thisPosition + 1 < myVoiceList.size()) {
                    myVoiceList.get(thisPosition + 1).setType("1");
                }

                MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                if (!reDoneMyVoice) {
                    myVoiceList.get(0).setType("1");
                    reDoneMyVoice = true;
                    m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
                    myvoicePosition = 0;
                }
            }
        }
    }

    /**
     * 订正回报
     *
     * @param type 1-正确、0-错误
     */
    private void submitReDone(String type) {
        // Sends the reDone result as JSON: the task, student and question IDs, IsRight as given,
        // and every row's URL in row order. It is posted to NEWSaveStuWrongQue.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < myVoiceList.size(); i++) {
            array.put(myVoiceList.get(i).getUrl());
        }
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", type);// 正确为1，错误为0
            json.put("UrlList", array);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        try {
            // The body is sent as UTF-8 JSON.
            StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);// 设置请求参数
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 提交评测结果
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Success only restarts the DateDiff timer.
                DateDiff.setStartTime();
            }

            //请求失败走这里
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 请求失败
                Elog(TAG, "保存跟读题答案fail=========" + arg1);
                //  网络不好，提示保存记录不成功
                if (arg1.contains("SocketTimeoutException") || arg1.contains("ConnectException") || arg1.contains("UnKnownHostException") || arg1
                        .contains("java.net")) {
                    // Shown when the failure text names a socket, connect, unknown-host or
                    // java.net error. Exception code 0 gets the same toast; any other failure gets
                    // the save-failed toast.
                    Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                } else if (arg0.getExceptionCode() == 0) {
                    Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                } else {
                    Toast.makeText(context, "保存声音失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 弹出提示
     */
    private void help() {
        // Resets play or recording, shows a non-cancellable help dialog, and stores the seen flag
        // that the constructor and onPageChange check, so the dialog opens only once. Any
        // exception while showing it is ignored.
        setRecordButtonState();
        HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {

            @Override
            public void getText(int type, int position) {
            }

        };
        Dialog dialog = null;
        try {
            dialog = new HelpDialog(mActivity, listener, R.style.auth_dialog, "");
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.show();
                SharedPreferencesUtil.saveM1M2(true);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 页面切换事件回调
     */
    @Override
    public void onState(boolean isStay) {
        // Does the same reset as onPageChange, without the car slide or the help dialog.
        m2_iv_myvoice.setBackgroundResource(R.drawable.m1_but_play);
        myvoicePosition = 0;
        // 页面切换
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            if (!isStay()) {
                evaluateCancel = true;// 页面切换停止所有的一切
            } else {
                evaluateCancel = false;
            }
            setRecordButtonState();
        }
    }

    /**
     * Progress dialog shown by Loading. disMissDialog nulls it, so the next Loading builds a new
     * one.
     */
    private MyProgressDialog dialog;

    /**
     * Creates the dialog only when none exists, so repeated calls show a single dialog.
     */
    private void Loading() {
        if (dialog == null) {
            dialog = new MyProgressDialog(mActivity, "保存记录中...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    private void disMissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs countDownTask. The stop tap cancels and nulls it, and the recording step creates it
     * again.
     */
    private Timer timer;

    @Override
    public void onDestrory() {
        // Marks the holder destroyed so evaluation callbacks stop posting, and cancels the timer.
        // If a countdown task exists, it also stops the SDK and detaches its callback. Glide
        // requests are paused and its memory cleared only when isMainThread() is false.
        super.onDestrory();
        isDestory = true;
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
        }
        if (!isMainThread()) {
            Glide.with(mActivity).pauseRequests();
            Glide.get(mActivity).clearMemory();
        }
    }


    /**
     * volatile, so the write in onDestrory is visible to the evaluation callbacks that check it.
     */
    volatile boolean isDestory = false;

    // 习题结果
    private void AnimationControal(View view) {
        // Makes the view visible, then scales both axes together from 0 to 1.6, 0.8 and 1.2 over
        // one second. The bounce leaves the view at 1.2 times its size.
        view.setVisibility(View.VISIBLE);
        Elog(TAG, "AnimationControal come");
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0, 1.6f, 0.8f, 1.2f});
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0, 1.6f, 0.8f, 1.2f});
        set.setDuration(1000);
        set.setTarget(view);
        set.playTogether(
                translationY,
                translationX
        );
        set.start();
    }

    //  参数2：translationX、translationY
    private void RecordAnimationControal(View view, String tag, float start, float end, long time, final boolean showSunGif) {
        // Animates the named float property from start to end. With showSunGif, the sun gif plays
        // twice through Glide after the animation ends, provided isMainThread() is true. The
        // listener is added right after start, which still comes before the end callback.
        if (view != null) {
            // clearAnimation stops any view animation, such as the one Translate starts, before
            // the property animation runs.
            view.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, tag, new float[]{start, end});
            set.setDuration(time);
            set.setTarget(view);
            set.playTogether(
                    translationY
            );
            set.start();
            //  初始化
            view.setVisibility(View.VISIBLE);
            if (showSunGif) {
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        img_sun_gif.setVisibility(View.VISIBLE);
                        if (isMainThread()) {
                            try {
                                // Both caches are skipped, so the gif is decoded afresh each time.
                                Glide.with(mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into
                                        (new GlideDrawableImageViewTarget(img_sun_gif, 2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }

    }

    /**
     * View animation that slides the view in from one own width to the left, over 800 ms after a
     * 100 ms delay, and keeps the end position. When it ends, the sun gif appears as in
     * RecordAnimationControal.
     */
    public void Translate(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // 原来位置
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(800);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.setStartOffset(100);
        animationSet.setRepeatCount(1);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_sun_gif.setVisibility(View.VISIBLE);
                if (isMainThread()) {
                    try {
                        Glide.with(mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into
                                (new GlideDrawableImageViewTarget(img_sun_gif, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Renders myList rows, taking text and highlight from the row and the score state from the
     * myVoiceList entry at the same index.
     */
    class ContentAdapter extends ListItemAdapter<Question> {
        public ContentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Standard holder reuse: a recycled view keeps its Holder in its tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.new_m2_item, null);
                holder.m2_tv_content = (TextView) convertView.findViewById(R.id.m2_tv_content);
                holder.m2_tv_title = (TextView) convertView.findViewById(R.id.m2_tv_title);
                holder.m2_tv_score = (TextView) convertView.findViewById(R.id.m2_tv_score);
                holder.m2_ll_score = (LinearLayout) convertView.findViewById(R.id.m2_ll_score);
                holder.socre_layout = (PercentRelativeLayout) convertView.findViewById(R.id.socre_layout);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Question bean = myList.get(position);
            if (bean != null) {
                // The text before "<role/>" becomes the title with a colon, and the rest becomes
                // the content. For example, "A<role/>Hi" shows "A:" and "Hi".
                if (bean.getQuestionContent().contains("<role/>")) {
                    String mNameString = bean.getQuestionContent().substring(0, bean.getQuestionContent().indexOf("<role/>"));
                    holder.m2_tv_title.setVisibility(View.VISIBLE);
                    holder.m2_tv_title.setText(mNameString + ":");
                    holder.m2_tv_content.setVisibility(View.VISIBLE);
                    holder.m2_tv_content.setText(bean.getQuestionContent().substring(bean.getQuestionContent().indexOf("<role/>") + 7));
                } else {
                    holder.m2_tv_title.setVisibility(View.GONE);
                    holder.m2_tv_content.setText(bean.getQuestionContent());
                }
                //  -- 第一次进来条目打开
                if ("1".equals(bean.getType())) {

                    //有音符提示
                    if (isState) {
                        // The first highlighted row measures its score bar after layout and then
                        // slides it down by that height. Later rows reuse the stored height.
                        if (itemHeight == 0) {
                            ViewTreeObserver vto = holder.m2_ll_score.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    holder.m2_ll_score.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 一次性调用
                                    itemHeight = holder.m2_ll_score.getHeight();
                                    //提示分数动画
                                    RecordAnimationControal(holder.m2_ll_score, "translationY", -itemHeight, 0, 800, false);
                                }
                            });
                        } else {
                            RecordAnimationControal(holder.m2_ll_score, "translationY", -itemHeight, 0, 800, false);
                        }
                    } else {
                        //禁止动画
                        // --用于无动画获取条目的高度
                        if (itemHeight == 0) {
                            ViewTreeObserver vto = holder.m2_ll_score.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    holder.m2_ll_score.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 一次性调用
                                    itemHeight = holder.m2_ll_score.getHeight();
                                }
                            });
                        }
                    }
                } else { // 如果条目没有提交
                    // Rows that are not highlighted hide the score bar.
                    holder.m2_ll_score.setVisibility(View.GONE);
                }
                if (myVoiceList != null) { // 显示分数和状态
                    MyVoice myVoice = myVoiceList.get(position);
                    if (!StringUtils.isEmpty(String.valueOf(myVoice.getScore()))) {
                        // A row with a recording shows its score and greys its text. Otherwise the
                        // text stays dark and the score area is INVISIBLE, so the row height stays
                        // the same.
                        if (!StringUtils.isEmpty(myVoice.getUrl())) {
                            holder.m2_tv_score.setText(String.valueOf(myVoice.getScore()));
                            holder.socre_layout.setVisibility(View.VISIBLE);
                            holder.m2_tv_title.setTextColor(context.getResources().getColor(R.color._939996));
                            holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color._939996));
                        } else {
                            holder.m2_tv_title.setTextColor(context.getResources().getColor(R.color._303937));
                            holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color._5c615f));
                            holder.socre_layout.setVisibility(View.INVISIBLE);
                        }

                    }
                } else {
                    holder.m2_ll_score.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * View references cached for each row view.
         */
        class Holder {
            private TextView m2_tv_score;
            private LinearLayout m2_ll_score;
            private TextView m2_tv_content;
            //标题是否显示
            private TextView m2_tv_title;
            //整条动画
            private PercentRelativeLayout socre_layout;
        }
    }
}
