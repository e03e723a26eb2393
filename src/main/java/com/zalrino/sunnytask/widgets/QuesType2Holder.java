/*
 * Drives one follow-read question whose sentences are the small questions in myList. A tap on the
 * record button plays the current sentence's reference audio, then records and scores the learner
 * through voiceEvaluate, then moves on to the next sentence until every sentence has a recording.
 * myList and myVoiceList are parallel lists indexed by sentence, and the entry whose type is "1"
 * marks the sentence being played, recorded or replayed. Media and evaluator callbacks and a Timer
 * countdown hand their results to handleMessage through the handler, which stores each score,
 * starts the next step and averages a finished pass, shows it and, depending on type, uploads it
 * through submit or submitReDone. initView must run first, because it builds myVoiceList and
 * restores earlier results before attaching the adapter that reads both lists.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.M2DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder is its own click listener, page listener and handler callback. The tag on
 * m2_progressbtn records the step in progress: 1 while reference audio prepares or plays, 2 while
 * recording, 0 after a reset. setRecordButtonState reads that tag to decide what to cancel.
 */
public class QuesType2Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack {
    private TextView title;
    private ListView listView;
    private ImageView help;
    private TextView count;

    /**
     * Shared evaluator. setEvaluateCallback installs this holder's callback on it before each
     * recording, and setRecordButtonState and onDestrory clear that callback again.
     */
    private VoiceEvaluate voiceEvaluate;
    private Question question;
    /**
     * Sentences of the question in display order. The adapter renders them, and each entry's type
     * is "1" for the current sentence and "0" otherwise.
     */
    private List<Question> myList;

    /**
     * Stays true while replay should continue to the next recording. playMyVoice sets it false
     * once the last recording has been handled, then resets it to true after returning the marker
     * to the first sentence.
     */
    private boolean reDoneMyVoice = true;
    /**
     * Gate for the record button: onClick starts or stops a pass only while this is true. The 888
     * case sets it false after a completed pass in the reDone and Exercise types, so later taps on
     * the record button do nothing.
     */
    private boolean reDone = true;
    /**
     * Picks the text shown when recording stops. True, set by the cancel and error paths, shows
     * the start prompt; false shows the waiting-for-score prompt. The stop handler then clears it.
     */
    private boolean state = false;
    /**
     * When true, a finishing evaluation is not scored: onStop posts HOMEWORK_ERROR_STOP instead of
     * the score, and the error cases skip their network toast.
     */
    private boolean evaluateCancel = false;
    /**
     * onClick starts a new pass only while this is true; onPrepared sets it true again.
     */
    private boolean play = true;
    boolean stopBoolean;

    /**
     * Created at the end of initView. Each recording schedules a fresh countdown task on it.
     */
    private Timer timer;
    TimerTask countDownTask;
    /**
     * Latest parsed evaluator result; onStop reads the first line's score from it.
     */
    private EvaluateResult parseJsonResult;
    private LinearLayout m2_ll_score_result;
    private ImageView m2_iv_score_result;
    private TextView m2_tv_score_result;//分数
    private TextView m2_tv_score_state;//分数下面的文字

    //录音按钮
    private ProgressButton m2_btn_play;
    //右侧录音进度条
    private ProgressButton m2_progressbtn;
    //播放录音
    private ImageView m2_iv_myvoice;

    private RelativeLayout m2_rl_right;
    //已读遍数
    private TextView m2_tv_readnum;
    private LinearLayout m2_ll_num;
    private TextView m2_tv_num_state;

    /**
     * One-based number of this question, because the constructor adds 1 to the zero-based page
     * index. It appears twice in the title.
     */
    private int position;
    private int questionCout;
    /**
     * Mode string that selects behaviour throughout. StuDoWork is homework with upload, reDone and
     * Exercise allow a single pass, and StuDetails and TeaDetail are detail views where recording
     * is blocked.
     */
    private String type;

    //重做播放录音
    private int myvoicePosition = 0;

    /**
     * List adapter over myList. It also reads myVoiceList at the same position to draw each
     * sentence's score badge.
     */
    private ContentAdapter adapter;
    /**
     * 0 when idle and 1 once a pass has started. A record-button tap while it is non-zero stops
     * the pass instead of starting one.
     */
    private int playState = 0;

    /**
     * Learner results parallel to myList: entry i holds the url, score and time of the recording
     * for sentence i, and its own type "1" marks the recording playMyVoice plays next. Code that
     * indexes both lists with the same i relies on equal lengths. Every rebuild in initView keeps
     * them equal by adding one entry per sentence, with an empty url where nothing was recorded.
     */
    private List<MyVoice> myVoiceList = null;

    private RelativeLayout m2_rl_left;
    private TextView m2_tv_num;

    //添加加入作业后 已完成次数
    private int finishNum = 0;
    /**
     * Optional activity handler, used only in Exercise mode when a pass finishes. It gets what
     * 17895733 with the question when the average is below 60. It gets what 17895734 with the
     * question ID when the average is 60 or more and the application's isErrTask and isClear flags
     * are both true.
     */
    private Handler atyHandler;

    /**
     * Built with this holder as its MyHandlerCallBack. The countdown task and the media and
     * evaluator callbacks post here, so their results are handled in handleMessage.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Must be called before a pass finishes for the Exercise messages to be sent; with no handler
     * set they are skipped.
     */
    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * Progress dialog shown by Loading while submit uploads, and cleared by disMissDialog.
     */
    private MyProgressDialog dialog;

    /**
     * Stores the page index as the one-based position and builds the views and restored state
     * through initView. It then starts the DateDiff clock and, on the first page only, shows the
     * help dialog until the M1M2 preference records that it was shown.
     */
    public QuesType2Holder(Context context, Question question, int position, int questionCout, String type, VoiceEvaluate voiceEvaluate, List<Question> list, ViewGroup parentView, Activity myActivity) {
        super(context, question, position, myActivity);
        this.voiceEvaluate = voiceEvaluate;
        this.question = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.myList = list;
        initView(parentView);
        DateDiff.setStartTime();
        if (position == 0 && !SharedPreferencesUtil.getM1M2()) {
            help();
        }
    }

    private String TAG = "QuesType2Holder";

    /**
     * Inflates the layout and writes the title and required-rounds text, then rebuilds myVoiceList
     * according to type. StuDoWork restores either unfinished rounds from read records or a
     * finished answer, the detail types show the best or final result, and other types start
     * empty. The adapter is attached last because getView reads myVoiceList.
     */
    private void initView(ViewGroup myParentLayout) {
        Elog(TAG, "question " + new Gson().toJson(question));

        setContainer(inflater.inflate(R.layout.s_holder2, myParentLayout, false));

        title = (TextView) getContainer().findViewById(R.id.description_view);
        listView = (ListView) getContainer().findViewById(R.id.m2_lv);
        help = (ImageView) getContainer().findViewById(R.id.imageview_help);
        count = (TextView) getContainer().findViewById(R.id.textView_count_title);

        m2_ll_score_result = (LinearLayout) getContainer().findViewById(R.id.m2_ll_score_result);
        m2_iv_score_result = (ImageView) getContainer().findViewById(R.id.m2_iv_score_result3);
        m2_tv_score_result = (TextView) getContainer().findViewById(R.id.m2_tv_score_result);
        m2_tv_score_state = (TextView) getContainer().findViewById(R.id.m2_tv_score_state);
        tv_begin = (TextView) getContainer().findViewById(R.id.tv_begin);
        m2_tv_num = (TextView) getContainer().findViewById(R.id.m2_tv_num);
        m2_rl_left = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_left);
        m2_btn_play = (ProgressButton) getContainer().findViewById(R.id.m2_btn_play);
        m2_btn_play.setOnClickListener(this);
        m2_progressbtn = (ProgressButton) getContainer().findViewById(R.id.m2_progressbtnn);
        m2_rl_right = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_right);
        m2_tv_readnum = (TextView) getContainer().findViewById(R.id.m2_tv_readnum);
        m2_ll_num = (LinearLayout) getContainer().findViewById(R.id.m2_ll_num);
        m2_tv_num_state = (TextView) getContainer().findViewById(R.id.m2_tv_num_state);
        m2_iv_myvoice = (ImageView) getContainer().findViewById(R.id.m2_iv_myvoice);
        m2_rl_result1 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result1);
        m2_rl_result2 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result2);
        m2_iv_score_result2 = (ImageView) getContainer().findViewById(R.id.m2_iv_score_result2);
        m2_tv_score_state2 = (TextView) getContainer().findViewById(R.id.m2_tv_score_state2);

        m2_iv_myvoice.setOnClickListener(this);

        m2_progressbtn.setOnClickListener(this);

        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);
        // Example: page index 2 of 5 questions gives "3、<title>(3/5)".
        title.setText(position + "、" + question.getQuestionTitle() + "(" + (position) + "/" + questionCout + ")");

        // Exercise always asks for one reading; the other types show the question's required round
        // count.
        if (type.equals("Exercise")) {
            count.setText("至少跟读1遍");
        } else {
            count.setText("至少跟读" + question.getRound() + "遍");
        }
        count.setVisibility(View.VISIBLE);

        // Starting state for every type: one empty MyVoice per sentence and cleared sentence
        // times. The branches below replace this list when they restore earlier results.
        myVoiceList = new ArrayList<MyVoice>();
        for (int i = 0; i < myList.size(); i++) {
            MyVoice myVoice = new MyVoice();
            myVoiceList.add(myVoice);
            myList.get(i).setM2Time("");
        }

        // The first recording becomes the replay target.
        myVoiceList.get(0).setType("1");
        //分数页面详情进来
        if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".endsWith(type)) {
        } else {
            // Unless type is StuDetails, TeaDetail or a suffix of "hightWrongLook", the first
            // sentence in myList becomes the current one to read.
            myList.get(0).setType("1");
        }

        // StuDoWork: if neither the question nor its first small question has an answer, the
        // homework is still in progress. Otherwise it was already submitted, and the else branch
        // shows the final result.
        if ("StuDoWork".equals(type)) {
            if (question.getStuAnswer() == null && question.getSmallQuestions().get(0).getStuAnswer() == null) {
                // Earlier rounds are restored only if both the question and its first small
                // question carry read records. They are copied into bigQueuploadHomeworkBeans so
                // that submit can compare the new pass with them.
                if (question.getReadRecordList() != null && question.getSmallQuestions().get(0).getReadRecordList() != null) {
                    for (int i = 0; i < myList.size(); i++) {
                        if (myList.get(i).getReadRecordList() != null) {//保存未上次的数据
                            for (int j = 0; j < myList.get(i).getReadRecordList().size(); j++) {
                                ReadRecord minreadRecord = myList.get(i).getReadRecordList().get(j);
                                // Small-question records go in first, followed by the question's
                                // own records. submit treats entries with an empty ParentID as
                                // question-level records.
                                UploadHomeworkBean minQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(minreadRecord);
                                bigQueuploadHomeworkBeans.add(minQueReaduploadHomeworkBean);
                            }
                        }
                    }
                    if (question.getReadRecordList() != null) {//保存大题的数据
                        for (int j = 0; j < question.getReadRecordList().size(); j++) {
                            ReadRecord bigReadRecord = question.getReadRecordList().get(j);
                            UploadHomeworkBean bigQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(bigReadRecord);
                            bigQueuploadHomeworkBeans.add(bigQueReaduploadHomeworkBean);
                        }
                    }

                    Log.e(TAG, "readrecordList==============" + question.getReadRecordList());
                    List<String> roundList = new ArrayList<>();
                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Math.round(Integer.parseInt(question.getReadRecordList().get(i).getStuScore())) + "");
                    }
                    //添加加入作业后 已完成次数
                    finishNum = question.getReadRecordList().size();
                    // Each read record of the question is one finished round. Example: round 3
                    // with 1 record shows 1 read and 2 left, and the question stays not done until
                    // the counts match.
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    if (finishNum == question.getRound()) {
                        question.setDone(true);
                    } else {
                        question.setDone(false);
                    }
                    m2_tv_num_state.setText("加油哦！");
                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);

                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    // The last record in the list supplies the score shown. Below 60 the score
                    // text is hidden and the sad icon is used.
                    if (question.getReadRecordList() != null && question.getReadRecordList().size() > 0) {
                        m2_tv_score_state.setText(result(Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore())) + "");
                        if (Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore()) < 60) {
                            m2_tv_score_result.setVisibility(View.GONE);
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                        } else {
                            m2_tv_score_result.setVisibility(View.VISIBLE);
                            m2_tv_score_result.setText((Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore())) + "分");
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                        }

                    }

                    m2_ll_score_result.setVisibility(View.VISIBLE);

                    // Each sentence's replay url, score and time come from its last read record.
                    // Sentences with no records get an empty url.
                    myVoiceList = new ArrayList<MyVoice>();

                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null && myList.get(i).getReadRecordList().size() > 0) {
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            // Sentences whose last record has no audio get an empty url, so
                            // myVoiceList stays as long as myList and both lists share positions.
                            if (StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            } else {
                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            }

                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }


                    }
                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");
                } else {
                    // Without read records, the recordings start empty as in the default state.
                    myVoiceList = new ArrayList<MyVoice>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice myVoice = new MyVoice();
                        myVoiceList.add(myVoice);
                    }
                    myVoiceList.get(0).setType("1");
                }
            } else {
                //保存数据
                for (int i = 0; i < myList.size(); i++) {
                    // Already submitted: each small question's answer goes into the upload list,
                    // null results are skipped, and the question counts as done.
                    UploadHomeworkBean minQueuploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
                    if (minQueuploadHomeworkBean != null) {
                        bigQueuploadHomeworkBeans.add(minQueuploadHomeworkBean);
                    }
                }

                question.setDone(true);
                m2_tv_num_state.setText("完成啦~");
                m2_ll_num.setVisibility(View.GONE);
                // The read counter is replaced by the finished badge.
                m2_tv_readnum.setText("");
                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);

                m2_rl_right.setVisibility(View.VISIBLE);
                m2_rl_left.setVisibility(View.VISIBLE);

                m2_progressbtn.setVisibility(View.GONE);
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                tv_begin.setVisibility(View.GONE);

                // A question-level answer gives the high score directly. Without one, a
                // question-level answer is built from the small questions' answers.
                if (question.getStuAnswer() != null) {
                    question.setHighScore(Float.parseFloat(question.getStuAnswer().getStuScore()));
                } else {
                    int sumSorce = 0;
                    int sumTime = 0;
                    for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                        Question smallQuestion = question.getSmallQuestions().get(i);
                        // sumSorce and sumTime add up over all small questions. At the last index
                        // the total score is divided by the count.
                        if (smallQuestion.getStuAnswer() != null) {
                            sumSorce += Integer.parseInt(smallQuestion.getStuAnswer().getStuScore());
                            sumTime += Integer.parseInt(smallQuestion.getStuAnswer().getSpendTime());
                        }
                        if (i == question.getSmallQuestions().size() - 1) {
                            // Integer average over all small questions, with unanswered ones
                            // counting as zero; times are summed the same way. Example: scores 70
                            // and 50 plus one unanswered give 120 / 3 = 40, so the answer is built
                            // with 0 instead of 1 in that argument. Scores 70, 80 and 60 give 70,
                            // which keeps the 1.
                            if ((sumSorce / question.getSmallQuestions().size()) >= 60) {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "", question.getQuestionID(),
                                        sumTime + "", "",
                                        1, (sumSorce / question.getSmallQuestions().size()) + "", 0, "", DateDiff.getCurrentTime() + "", "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            } else {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "", question.getQuestionID(),
                                        sumTime + "", "",
                                        0, (sumSorce / question.getSmallQuestions().size()) + "", 0, "", DateDiff.getCurrentTime() + "", "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            }
                        }
                    }
                }


                // The result text and score come from the question-level answer, which the code
                // above built if it was absent.
                m2_tv_score_state.setText(result(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "");
                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setVisibility(View.GONE);
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText((Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "分");
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                }

                // Replay urls come from each small question's stored answer. Sentences without an
                // answer get an empty url.
                myVoiceList = new ArrayList<MyVoice>();


                for (int x = 0; x < myList.size(); x++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(x) != null && myList.get(x).getStuAnswer() != null) {
                        bean.setUrl(myList.get(x).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(x).getStuAnswer().getStuScore());
                        bean.setM2Time(myList.get(x).getStuAnswer().getSpendTime());
                    } else {
                        bean.setUrl("");
                    }


                    myVoiceList.add(bean);
                }

                myVoiceList.get(0).setType("1");
                myList.get(0).setType("1");
                m2_ll_score_result.setVisibility(View.VISIBLE);
            }
        }





        /*分数详情*/
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            // Detail views. Without a question-level answer, the question is shown as unfinished:
            // either the best of the recorded rounds or, with no records, the not-enough-rounds
            // panel.
            if (question.getStuAnswer() == null) {
                if (question.getReadRecordList() != null) {
                    // Example: records scored 55, 80 and 72 show 80 with the smiling icon.
                    List<Integer> roundList = new ArrayList<>();
                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Integer.parseInt(question.getReadRecordList().get(i).getStuScore()));
                    }
                    //添加加入作业后 已完成次数
                    finishNum = question.getReadRecordList().size();
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    m2_tv_num_state.setText("加油哦！");
                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    // roundList holds the scores as integers, so Collections.max compares them as
                    // numbers.
                    m2_tv_score_state.setText(result(Collections.max(roundList)) + "");
                    if (Collections.max(roundList) < 60) {
                        m2_tv_score_result.setVisibility(View.GONE);
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                    } else {
                        m2_tv_score_result.setVisibility(View.VISIBLE);
                        m2_tv_score_result.setText(Collections.max(roundList) + "分");
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    }

                    m2_ll_score_result.setVisibility(View.VISIBLE);
                    // Replay urls come from each sentence's last read record, as in StuDoWork.
                    myVoiceList = new ArrayList<MyVoice>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null && myList.get(i).getReadRecordList().size() > 0) {
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            // The record list is non-empty here. An empty list takes the else
                            // branch below.
                            if (StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            } else {

                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            }

                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }
                    }


                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");
                } else {
                    //添加加入作业后 已完成次数
                    finishNum = 0;
                    // No answer and no records: zero rounds are shown, the replay button is
                    // hidden, and the second result panel replaces the first.
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    m2_tv_num_state.setText("加油哦！");
                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_iv_myvoice.setVisibility(View.GONE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    //不显示myvoice ，不显示分数
                    m2_tv_score_state2.setText("未达到规定次数");
                    m2_iv_score_result2.setBackgroundResource(R.drawable.exercise_result_cry);
                    m2_rl_result1.setVisibility(View.GONE);
                    m2_rl_result2.setVisibility(View.VISIBLE);
                    m2_ll_score_result.setVisibility(View.VISIBLE);
                }
            } else {

                // A question-level answer exists, so the finished badge and that answer's score
                // are shown.
                m2_tv_num_state.setText("完成啦~");
                m2_ll_num.setVisibility(View.GONE);
                m2_tv_readnum.setText("");
                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);

                m2_rl_right.setVisibility(View.VISIBLE);
                m2_rl_left.setVisibility(View.VISIBLE);

                m2_progressbtn.setVisibility(View.GONE);
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                tv_begin.setVisibility(View.GONE);

                m2_tv_score_state.setText(result(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "");

                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setVisibility(View.GONE);
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText(Math.round(Integer.parseInt(question.getStuAnswer().getStuScore())) + "分");
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                }


                m2_ll_score_result.setVisibility(View.VISIBLE);
                // Only url and score are copied in this rebuild; sentence times stay unset.
                myVoiceList = new ArrayList<MyVoice>();

                for (int x = 0; x < myList.size(); x++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(x) != null && myList.get(x).getStuAnswer() != null) {
                        bean.setUrl(myList.get(x).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(x).getStuAnswer().getStuScore());
                    } else {
                        bean.setUrl("");
                    }
                    myVoiceList.add(bean);
                }
                myList.get(0).setType("1");
                myVoiceList.get(0).setType("1");
            }


        }

        // The timer and adapter are set up last, after myVoiceList reached its final form, because
        // getView indexes myVoiceList by row position.
        timer = new Timer();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ContentAdapter(mActivity);
        listView.setAdapter(adapter);
        adapter.setList(myList);
    }

    /**
     * Index of the sentence whose result the 888 case stored last.
     */
    private int myPosition = 0;
    /**
     * Reference audio url and sentence text of the current sentence. play() copies them, and
     * playMedia and the evaluator use them.
     */
    private String mp3Url = "";
    private String content = "";

    /**
     * Runs every step message: start of recording, end of recording, countdown progress and
     * evaluator errors. It also handles 888, which carries a sentence's score in arg1 and its
     * recording url in obj.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case Values.VOICE_EVALUATE_EXERCISE_TYPE1:
                // duration was set from the clip length in onPrepared. The task subtracts 3 every
                // 4 ms, so recording lasts about 4/3 of duration. Example: a 4000 ms clip gives
                // duration 6000, 2000 ticks and about 8000 ms of recording.
                m2_progressbtn.setMax(duration);
                tv_begin.setText("录音中..");
                tv_begin.setVisibility(View.VISIBLE);
                createCountDownTask();
                m2_progressbtn.setTag(2);
                timer.scheduleAtFixedRate(countDownTask, 0, 4);
                // The callback must be installed before evaluate so that audio data and the final
                // result reach this holder.
                setEvaluateCallback();
                // Only the text after the first colon is evaluated, so a speaker prefix is
                // skipped. Example: "Tom: Hello" sends " Hello". Text without a colon has indexOf
                // -1 and is sent whole.
                voiceEvaluate.evaluate(content.substring(content.indexOf(":") + 1), mp3Url);
                break;
            case Values.STOP_EVALUATE_EXERCISE:
                // state is true only after a cancel or error, where no score is expected.
                // Otherwise the user waits for onStop to deliver the score.
                if (state) {
                    tv_begin.setText("点击开始");
                } else {
                    tv_begin.setText("获取分数中...");
                }
                state = false;
                // Stopping the SDK is what leads to onStop with the result JSON.
                voiceEvaluate.stopIOralEvalSDK();

                break;

            case Values.VOICE_EVALUATE_COUNTDOWN_TYPE1:
                m2_progressbtn.setProgress(msg.arg1);
                break;
            case Values.HOMEWORK_ERROR_TYPE1:
                try {
                    // Network toasts are suppressed while isStay() is true or the pass was
                    // cancelled.
                    if (isStay() || evaluateCancel) {
                    } else {
                        Toast_Util.ToastString(getContext(), "网络异常，请重试！");
                        VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                    }
                    Log.e("QuesType1Holder", "M2小题测评出现异常" + " 66666");

                    // Resets to idle, and the progress bar goes back to 0. evaluateCancel ends up
                    // true, so a late onStop from this recording is not scored.
                    setRecordButtonState();
                    voiceEvaluate.closeFileOut();
                    evaluateCancel = false;
                    duration = 0;
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setProgress(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_Util.ToastString(getContext(), "离线评测出错");
                }
                break;

            // Stores the sentence result. The first sentence with type "1" gets the elapsed time
            // from M2DateDiff, the score and the url, and gives up the marker.
            case 888:
                Elog(TAG, "评测完毕：" + new Gson().toJson(myList));
                for (int i = 0; i < myList.size(); i++) {
                    if ("1".equals(myList.get(i).getType())) {
                        myPosition = i;
                        myVoiceList.get(myPosition).setM2Time(M2DateDiff.getMinutes());
                        myVoiceList.get(myPosition).setScore(msg.arg1);
                        myVoiceList.get(myPosition).setUrl(msg.obj + "");
                        Log.e(TAG, "url --- " + msg.obj + "");
                        myList.get(myPosition).setType("0");
                        break;
                    }
                }
                // The marker moves to the next sentence in both lists and the list scrolls to it.
                // After the last sentence, no sentence stays marked.
                if (myPosition + 1 < myList.size()) {
                    myList.get(myPosition + 1).setType("1");
                    myVoiceList.get(myPosition + 1).setType("1");
                    listView.smoothScrollToPosition(myPosition + 1);
                }
                adapter.setList(myList);
                // A pass is finished only when every recording has a url. One empty url, or an
                // empty list, leaves haveFinish false.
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
                    question.setDone(true);

                    playState = 0;
                    if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
                        // Sum of the sentence scores for the pass, averaged below with integer
                        // division. Example: 85, 72 and 90 give 247 / 3 = 82, shown as 82 with the
                        // smiling icon.
                        int score = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
                            score = score + myVoiceList.get(i).getScore();
                        }
                        // A question answered earlier counts as done on any new pass, and the
                        // round counter is not raised.
                        if (question.getStuAnswer() != null) {
                            m2_tv_num_state.setText("完成啦~");
                            m2_ll_num.setVisibility(View.GONE);
                            m2_tv_readnum.setText("");
                            m2_progressbtn.setTag(0);
                            m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);

                        } else {
                            // One finished pass is one round. Example: round 3 with this pass
                            // making finishNum 2 shows 2 read and 1 left and keeps the question
                            // not done. reDone and Exercise finish after one pass.
                            finishNum = finishNum + 1;
                            if (question.getRound() - finishNum > 0 && !"reDone".equals(type) && !"Exercise".equals(type)) {
                                question.setDone(false);
                                m2_tv_readnum.setText(finishNum + "");
                                m2_tv_num.setText((question.getRound() - finishNum) + "");
                                m2_tv_num_state.setText("加油哦！");
                                m2_ll_num.setVisibility(View.VISIBLE);
                            } else {
                                question.setDone(true);
                                m2_tv_num_state.setText("完成啦~");
                                m2_ll_num.setVisibility(View.GONE);
                                m2_tv_readnum.setText("");
                                m2_progressbtn.setTag(0);
                                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
                            }
                        }

                        m2_rl_right.setVisibility(View.VISIBLE);
                        m2_rl_left.setVisibility(View.VISIBLE);

                        m2_progressbtn.setVisibility(View.GONE);
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        tv_begin.setVisibility(View.GONE);

                        // result() turns the average into the encouragement text.
                        m2_tv_score_state.setText(result(score / myList.size()) + "");
                        if (score / myList.size() < 60) {
                            m2_tv_score_result.setVisibility(View.GONE);
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                            // Exercise mode reports a failing average to the activity, together
                            // with the question.
                            if ("Exercise".equals(type) && atyHandler != null) {
                                Message message = new Message();
                                message.what = 17895733;
                                if (question != null) {
                                    message.obj = question;
                                }
                                atyHandler.sendMessage(message);
                            }
                        } else {
                            m2_tv_score_result.setVisibility(View.VISIBLE);
                            m2_tv_score_result.setText((score / myList.size()) + "分");
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                            // A passing Exercise average is reported with the question ID only
                            // when the application's isErrTask and isClear are both true.
                            if ("Exercise".equals(type) && MyApplication.getInstance().isErrTask() &&MyApplication.getInstance().isClear() && atyHandler != null) {
                                Message message = new Message();
                                message.what = 17895734;
                                if (question != null) {
                                    message.obj = question.getQuestionID();
                                }
                                atyHandler.sendMessage(message);
                            }
                        }

                        m2_ll_score_result.setVisibility(View.VISIBLE);
                        // Only StuDoWork uploads the recordings, passing the integer average.
                        if ("StuDoWork".equals(type)) {
                            submit(score / myList.size());
                        }

                        // reDone and Exercise lock the record button after one pass. Exercise
                        // leaves the switch here, which also skips the adapter refresh below.
                        // reDone sends its recordings with IsRight "0" below 60 and "1" from 60
                        // up.
                        if ("reDone".equals(type) || "Exercise".equals(type)) {
                            reDone = false;
                            if ("Exercise".equals(type)) {
                                break;
                            } else {
                                if (score / myList.size() < 60) {
                                    submitReDone("0");
                                } else {
                                    submitReDone("1");
                                }
                            }
                        }
                    }
                    adapter.setList(myList);
                } else {
                    // Pass not finished: the next sentence starts playing at once, unless isStay()
                    // is true.
                    if (!isStay()) {
                        play();
                    }
                }

                break;

            // Posted by onStop when no JSON arrived or the pass was cancelled. It puts the UI back
            // to idle and closes the recording output, ending with evaluateCancel false.
            case Values.HOMEWORK_ERROR_STOP:
                try {
                    if (isStay() || evaluateCancel) {
                    } else {
                        Toast_Util.ToastString(getContext(), "网络异常，请重试！");
                    }
                    duration = 0;
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    voiceEvaluate.closeFileOut();
                    evaluateCancel = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Replaces any earlier countdown so that only one task ticks. The task runs on the Timer
     * thread, lowers the static duration by 3 each run and sends the remaining value as progress.
     * When the value reaches 0 or below, the task cancels itself and posts the stop message, so
     * setting duration to 0 elsewhere ends the recording on the next tick.
     */
    private void createCountDownTask() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {

            @Override
            public void run() {
                duration = duration - 3;
                Message msg = new Message();
                msg.what = Values.VOICE_EVALUATE_COUNTDOWN_TYPE1;
                msg.arg1 = duration;
                handler.sendMessage(msg);
                if (duration <= 0) {
                    cancel();
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
                }
            }
        };
    }

    /**
     * Resets replay and, outside the detail types, cancels any playback or recording through
     * setRecordButtonState. evaluateCancel first follows isStay(). The help dialog appears until
     * it has been shown once.
     */
    @Override
    public void onPageChange() {
        super.onPageChange();
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
        myvoicePosition = 0;
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
        } else {
            if (isStay()) {
                evaluateCancel = false;
            } else {
                evaluateCancel = true;
            }
            setRecordButtonState();
        }
        if (!SharedPreferencesUtil.getM1M2()) {
            help();
        }
    }

    /**
     * Reports to the pager whether this question is done, and resets any playback or recording.
     */
    @Override
    public boolean onResult() {
        tv_begin.setText("点击开始");
        boolean accomplish = true;
        if (!question.isDone()) {
            accomplish = false;
        }
        setRecordButtonState();

        return accomplish;
    }

    /**
     * Stop icon while a pass runs, record icon otherwise.
     */
    public void setRecordPressedBg(boolean isPressed) {
        if (isPressed) {
            m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
        } else {
            m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
        }
    }


    /**
     * Stops any media, then acts only when the progress button carries a tag, which it lacks until
     * the first pass starts. Tag 1 (reference audio) just resets the UI. Tag 2 (recording) also
     * marks the pass cancelled, stops the SDK, detaches the callback and zeroes duration, so the
     * countdown ends on its next tick.
     */
    public void setRecordButtonState() {
        MediaPlayerUtil.stop();
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
        if (question != null && question.getQuestionModel() != null && m2_progressbtn.getTag() != null) {
            if (type.equals("reDone")) {
                if (question.isDone() && 0 != question.getOnceTimeScore()) {
                    m2_tv_num_state.setText("点击开始");
                } else {
                    m2_tv_num_state.setText("点击开始");
                }
            }

            if (((Integer) m2_progressbtn.getTag()) == 1) {
                setRecordPressedBg(false);
                m2_progressbtn.setTag(0);
                tv_begin.setText("点击开始");
                playState = 0;
            } else if (((Integer) m2_progressbtn.getTag()) == 2) {
                tv_begin.setText("点击开始");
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


    /**
     * Handles the help button, the record button, the progress button shown during recording and
     * the replay button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageview_help:
                // Any running pass is cancelled before the help dialog opens.
                setRecordButtonState();
                HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {

                    @Override
                    public void getText(int position, int type) {

                    }
                };
                HelpDialog d1 = new HelpDialog(mActivity, listener, R.style.auth_dialog, "");
                d1.setCancelable(false);
                d1.show();
                break;

            case R.id.m2_btn_play:
                // Blocked after a reDone or Exercise pass and in the detail views.
                if (reDone == true) {
                    //小题分数界面进来屏蔽
                    if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                    } else {
                        if (playState == 0) {
                            if (play) {
                                // playState is raised before play() starts, so a second tap while
                                // the clip prepares stops the pass instead of starting another.
                                playState = 1;
                                tv_begin.setText("请稍候...");
                                m2_progressbtn.setTag(1);
                                m2_ll_score_result.setVisibility(View.GONE);
                                m2_rl_right.setVisibility(View.GONE);
                                m2_rl_left.setVisibility(View.GONE);

                                tv_begin.setVisibility(View.VISIBLE);
                                m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                                m2_btn_play.setVisibility(View.VISIBLE);
                                m2_progressbtn.setVisibility(View.GONE);


                                // If the previous pass is complete, all sentences and recordings
                                // are cleared and the first sentence is marked again, so a new
                                // pass restarts from the top. A half-done pass continues at its
                                // current sentence.
                                boolean haveFinish = false;
                                for (int i = 0; i < myVoiceList.size(); i++) {
                                    if (StringUtils.isEmpty(myVoiceList.get(i).getUrl())) {
                                        haveFinish = false;
                                        break;
                                    } else {
                                        haveFinish = true;
                                    }
                                }
                                //目的是在评测完之后显示第一条 并重置为可以播放
                                if (haveFinish) {
                                    for (int i = 0; i < myList.size(); i++) {
                                        myList.get(i).setType("0");
                                        myVoiceList.get(i).setScore(0);
                                        myVoiceList.get(i).setM2Time(0);
                                        myVoiceList.get(i).setUrl("");
                                    }
                                    listView.smoothScrollToPosition(0);
                                    myList.get(0).setType("1");
                                }
                                // Clears any earlier cancel so that this pass's results are
                                // scored.
                                evaluateCancel = false;
                                play();
                            }
                        } else {
                            // Tap during a pass: stops media and the SDK with evaluateCancel true,
                            // so onStop posts HOMEWORK_ERROR_STOP instead of a score.
                            tv_begin.setText("点击开始");
                            m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                            MediaPlayerUtil.stop();
                            playState = 0;
                            evaluateCancel = true;
                            voiceEvaluate.stopIOralEvalSDK();
                        }
                    }
                }
                break;

            case R.id.m2_progressbtnn:
                //小题分数界面进来屏蔽
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

                } else {
                    // Tap on the progress button while recording. Zeroing duration makes the
                    // countdown end on its next tick (0 − 3 = −3); the stop message then finds
                    // state true, shows the start prompt and stops the SDK. evaluateCancel keeps
                    // that result from being scored.
                    duration = 0;
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.m2_iv_myvoice:
                Log.e(TAG, "播放录音 " + myvoicePosition + " type " + type);
                // myvoicePosition toggles between 0 (idle) and 1 (replaying), so a second tap
                // stops playback.
                if (myvoicePosition == 0) {
                    if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {//分数详情 老师 学生
                        // In the detail views there is nothing to replay when the question has
                        // neither an answer nor read records.
                        if (question.getStuAnswer() == null && question.getReadRecordList() == null) {
                            Toast.makeText(context, "暂无录音", Toast.LENGTH_SHORT).show();
                        } else {
                            m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
                            Elog(TAG, "333---");
                            playMyVoice();
                        }
                    } else {
                        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
                        Elog(TAG, "222---");
                        playMyVoice();
                    }
                    myvoicePosition = 1;
                } else {
                    MediaPlayerUtil.stop();
                    m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                    myvoicePosition = 0;
                }
                break;
        }
    }

    /**
     * Starts the sentence timer that the 888 case reads later, then copies the current sentence's
     * audio url and text. With no marked sentence, the previous values are kept.
     */
    private void play() {
        M2DateDiff.setStartTime();
        for (int i = 0; i < myList.size(); i++) {
            if ("1".equals(myList.get(i).getType())) {
                mp3Url = myList.get(i).getMp3Url();
                content = myList.get(i).getQuestionContent();
                break;
            }
        }
        playMedia();

    }

    /**
     * play media for every small question while qt is m2
     */
    private void playMedia() {
        // Without a reference url the clip is skipped and recording starts at once, with duration
        // keeping its last value. At 0, the first countdown tick already stops the recording.
        if (!StringUtils.isEmpty(mp3Url)) {
            QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The clip starts only when isStay() is false; otherwise it is stopped as soon
                    // as it is prepared.
                    if (isStay()) {
                        mp.stop();
                    } else {
                        playState = 1;
                        play = true;
                        // The recording window is derived from this clip's length; see
                        // setDuration.
                        setDuration(mp.getDuration());
                        tv_begin.setText("播放声音中..");
                        m2_progressbtn.setTag(1);
                        adapter.setList(myList);
                        m2_ll_score_result.setVisibility(View.GONE);
                        m2_rl_right.setVisibility(View.GONE);
                        m2_rl_left.setVisibility(View.GONE);

                        tv_begin.setVisibility(View.VISIBLE);
                        m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        m2_progressbtn.setVisibility(View.GONE);
                        mp.start();
                        // When the local audio file for this clip is missing, doalAudioFormIntenet
                        // is called with the unit ID and url.
                        File file = new File(FileUtils.getQuesAudioFilePath(question.getUnitID(), mp3Url));
                        if (!file.exists())
                            MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), mp3Url);
                    }
                }
            });
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                                                      @Override
                                                                      public void onCompletion(MediaPlayer mp) {
                                                                          // Clip finished: the progress button replaces the
                                                                          // record button and recording starts. The listener
                                                                          // removes itself, so it runs once per clip.
                                                                          m2_btn_play.setVisibility(View.GONE);
                                                                          m2_progressbtn.setVisibility(View.VISIBLE);
                                                                          handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                                                                          MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                                                                      }
                                                                  }

            );
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                                                 @Override
                                                                 public boolean onError(MediaPlayer mp, int what, int
                                                                         extra) {
                                                                     // If a local file exists, a playback error deletes
                                                                     // it, resets its download record's tag to 0 and
                                                                     // selects the source again. Without a local file,
                                                                     // the sentence goes straight to recording.
                                                                     Toast_Util.ToastString(context, "播放失败");
                                                                     String encodeUrl = QuestionUtil.cutUrlString(question.getUnitID(), mp3Url);
                                                                     File file = new File(encodeUrl);
                                                                     if (file.exists()) {
                                                                         file.delete();
                                                                         DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);//If the file is damaged, re-download it
                                                                         deloadInfo.setTag(0);
                                                                         DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                                                                         QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);
                                                                     } else {
                                                                         MediaPlayerUtil.getInstance().setOnErrorListener(null);
                                                                         m2_btn_play.setVisibility(View.GONE);
                                                                         m2_progressbtn.setVisibility(View
                                                                                 .VISIBLE);
                                                                         Toast_Util.ToastString(getContext(), "网络不稳定，请重试");
                                                                         handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                                                                     }
                                                                     return false;
                                                                 }
                                                             }

            );
        } else {
            Toast_Util.ToastString(getContext(), "保存失败，请重新再录制吧~");
            m2_btn_play.setVisibility(View.GONE);
            m2_progressbtn.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
        }
    }

    /**
     * Static, so every holder shares one countdown value. setDuration writes it, the countdown
     * task lowers it, and the cancel paths zero it.
     */
    private static int duration = 0;

    /**
     * Recording window in milliseconds: 3000 for clips up to 3000 ms, otherwise 1.5 times the
     * clip. Example: a 2000 ms clip gives 3000, and a 4000 ms clip gives 6000.
     */
    public static void setDuration(int mediaDuration) {
        if (mediaDuration <= 3000) {
            duration = 3000;
        } else {
            duration = (int) (mediaDuration * 1.5);
        }
    }

    /**
     * Installs the evaluator callback for one recording. Audio buffers are passed to startRecord,
     * the final result becomes a score message, and SDK errors are forwarded to the handler.
     */
    private void setEvaluateCallback() {
        voiceEvaluate.setCallback(new EvaluateCallBack(context, new EvaluateCallBack.MyCallBack() {

            @Override
            public void onAudioData(IOralEvalSDK sdk, byte[] buffer, int offset, int size) {
                voiceEvaluate.startRecord(sdk, buffer, offset, size);
            }

            @Override
            public void onStop(IOralEvalSDK sdk, String json, boolean offline, final String url, IOralEvalSDK
                    .EndReason reason) {
                // The recording output is closed first, whatever the outcome.
                voiceEvaluate.closeFileOut();
                // A result counts only when JSON arrived and the pass was not cancelled. Anything
                // else is reported as HOMEWORK_ERROR_STOP.
                if (json != null && !evaluateCancel) {
                    parseJsonResult = voiceEvaluate.parseJsonResult(json);
                    // 离线测评错误时，测评分数为-nan
                    if (Double.isNaN(parseJsonResult.getLines().get(0).getScore())) {
                        Toast_Util.ToastString(getContext(), "离线评测出错");
                        voiceEvaluate.closeFileOut();
                        duration = 0;
                        evaluateCancel = true;
                        playState = 0;
                        state = true;
                        tv_begin.setText("点击开始");
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        m2_progressbtn.setVisibility(View.GONE);
                        m2_progressbtn.setProgress(0);
                        m2_progressbtn.setTag(0);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        MediaPlayerUtil.stop();
                        FrameView.stop();
                        return;
                    } else {
                        // The first line's raw score is mapped to the square root times 10, then
                        // truncated. Example: 64 gives 80, 49 gives 70, 25 gives 50 and 100 gives
                        // 100.
                        int score = (int) (Math.sqrt(parseJsonResult.getLines().get(0).getScore()) * 10.0);
                        voiceEvaluate.stopIOralEvalSDK();

                        Message msg1 = new Message();
                        msg1.arg1 = score;
                        msg1.obj = url;
                        question.setOnceTimeScore(score);//每次评测结束后保存到question
                        // what is set to 888 only for StuDoWork, Exercise and reDone.
                        if (type.equals("StuDoWork")) {
                            msg1.what = 888;
                        } else if (type.equals("Exercise") || type.equals("reDone")) {
                            msg1.what = 888;
                        }

                        // Nothing is posted after onDestrory.
                        if (!isDestory) {
                            handler.sendMessage(msg1);
                        }
                    }
                } else {
                    if (!isDestory) {
                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                    }
                }

            }

            @Override
            public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
                // The SDK error travels in obj so the error case can pass it to onlineSDKError.
                Message msg = new Message();
                msg.obj = error;
                msg.what = Values.HOMEWORK_ERROR_TYPE1;
                handler.sendMessage(msg);
            }
        }));

    }

    /**
     * Two result panels. result1 shows a score; result2 shows the not-enough-rounds message, used
     * only in the detail views without records.
     */
    private RelativeLayout m2_rl_result1;
    private RelativeLayout m2_rl_result2;

    /**
     * Maps a score to encouragement text, with separate texts for 0, 1 to 59, 60 to 79, 80 to 99
     * and 100. Above 100 the result is empty, and negative values fall through to the score < 80
     * text.
     */
    private String result(int score) {
        String result = "";
        if (score == 0) {
            result = "没有声音~";
        } else if (score > 0 && score < 60) {
            result = "不要灰心~";
        } else if (score < 80) {
            result = "还不错哦！";
        } else if (score < 100) {
            result = "太棒了";
        } else if (score == 100) {
            result = "完美！";
        }
        return result;
    }

    private ImageView m2_iv_score_result2;
    private TextView m2_tv_score_state2;

    /**
     * Uploads this pass's recording urls, then updates local history and the upload list by
     * comparing finishNum with the required rounds. On the final round the best pass is kept.
     * Later passes replace it only with a higher score, and earlier rounds are stored as read
     * records.
     */
    private void submit(int score) {

        Loading();
        // The body is a single form field, FormData, holding JSON with StudentID and the UrlList
        // in sentence order.
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        for (int i = 0; i < myList.size(); i++) {
            array.put(myVoiceList.get(i).getUrl());
        }
        try {
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("UrlList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.AndroidUploadAudios, params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "保存跟读题答案success=========" + responseInfo.result);
                        DateDiff.setStartTime();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String success = json.optString("Success");

                            // The server's Data array replaces the urls in myVoiceList by
                            // position, and the replay and reading markers go back to the first
                            // sentence.
                            if (success.equals("true")) {
                                String Data = json.optString("Data");
                                JSONArray array = new JSONArray(Data);
                                for (int i = 0; i < array.length(); i++) {

                                    MyVoice bean = myVoiceList.get(i);
                                    bean.setUrl(array.getString(i));
                                    bean.setType("0");
                                }
                                myList.get(0).setType("1");
                                myVoiceList.get(0).setType("1");

                                // Final required round: the high score starts at this pass and is
                                // raised to any higher question-level record, meaning one with an
                                // empty ParentID. Example: this pass scoring 75 with an earlier
                                // record of 82 gives a high score of 82, so the else branch keeps
                                // the round that scored 82.
                                if (question.getStuAnswer() == null && finishNum == question.getRound()) {
                                    question.setHighScore(score);
                                    if (bigQueuploadHomeworkBeans.size() != 0) {
                                        for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
                                            if (StringUtils.isEmpty(bigQueuploadHomeworkBeans.get(i).getParentID())) {
                                                if (Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore())
                                                        > question.getHighScore()) {
                                                    question.setHighScore(Integer.parseInt
                                                            (
                                                            bigQueuploadHomeworkBeans.get
                                                                    (i)
                                                                    .getStuScore()));
                                                }
                                            }
                                        }
                                    }


                                    // This pass is the best, so its sentences become the upload
                                    // list and local history, each counted right from 60. The
                                    // question's time string grows by each sentence time. Example:
                                    // "10" with sentence times 3 and 4 becomes "13", then "17".
                                    if (question.getHighScore() == score) {//如果分数是最高分
                                        bigQueuploadHomeworkBeans.clear();
                                        for (int i = 0; i < myVoiceList.size(); i++) {
                                            //question m2time 数据库保存逻辑
                                            if (!StringUtils.isEmpty(question.getM2Time())) {
                                                int parseInt = Integer.parseInt(question.getM2Time());
                                                question.setM2Time(String.valueOf(myVoiceList.get(i).getM2Time() +
                                                        parseInt));
                                            } else {
                                                question.setM2Time(myVoiceList.get(i).getM2Time() + "");
                                            }
                                            UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList
                                                    .get(i).getQuestionID(), myList.get(i).getParentID(), myVoiceList
                                                    .get(i)
                                                    .getUrl(), myVoiceList.get(i).getScore(), myVoiceList.get(i)
                                                    .getM2Time(), 2,
                                                    DateDiff.getCurrentTime(), 0, 0);
                                            minUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                                            bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);
                                        }
                                        //保存本地数据库历史记录
                                        localHomeworkBeanList.clear();
                                        int isRight = 0;
                                        for (int j = 0; j < myVoiceList.size(); j++) {//保存本地数据库小题成绩数据
                                            if (myVoiceList.get(j).getScore() >= 60) {
                                                isRight = 1;
                                            } else {
                                                isRight = 0;
                                            }
                                            HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(j)
                                                    .getQuestionID(), question.getQuestionID(), myVoiceList.get(j)
                                                    .getUrl(),
                                                    myVoiceList.get(j).getScore(), Integer.valueOf(myVoiceList.get(j)
                                                    .getM2Time())
                                                    .intValue(), isRight, DateDiff.getCurrentTime(), "0");

                                            smallQuelocalHomeworkBean.setQuestionModel(question
                                                    .getQuestionModel());
                                            localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                                        }
                                    } else {

                                        // An earlier round is the best. The small-question entries
                                        // from the round of the high-scoring record are kept with
                                        // round 0 and isDone "0", mirrored into local history, and
                                        // then replace the upload list.
                                        localHomeworkBeanList.clear();
                                        List<UploadHomeworkBean> uploadHomeworkBeans = null;
                                        for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {

                                            if (StringUtils.isEmpty(bigQueuploadHomeworkBeans.get(i).getParentID())) {
                                                if (Integer.parseInt(bigQueuploadHomeworkBeans.get(i)
                                                        .getStuScore())
                                                        == question.getHighScore()) {


                                                    int hightRound = bigQueuploadHomeworkBeans.get(i).getRound();

                                                    uploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();

                                                    for (int j = 0; j < bigQueuploadHomeworkBeans.size(); j++) {
                                                        UploadHomeworkBean minQueUploadHomeworkBean = bigQueuploadHomeworkBeans
                                                                .get
                                                                (j);
                                                        if (hightRound == minQueUploadHomeworkBean.getRound()) {//把轮次相同的小题成绩存起来
                                                            if (!StringUtils.isEmpty(minQueUploadHomeworkBean.getParentID())) {
                                                                minQueUploadHomeworkBean.setRound(0);//已重做完成后，无轮次
                                                                minQueUploadHomeworkBean.setIsDone("0");
                                                                minQueUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                                                                uploadHomeworkBeans.add(minQueUploadHomeworkBean);
                                                                //保存本地历史记录数据库
                                                                HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(minQueUploadHomeworkBean.getQuestionID(), minQueUploadHomeworkBean.getParentID(), minQueUploadHomeworkBean.getStuAnswer(), minQueUploadHomeworkBean.getStuScore(), minQueUploadHomeworkBean.getSpendTime(), minQueUploadHomeworkBean.getIsRight(), minQueUploadHomeworkBean.getAnswerDate(), minQueUploadHomeworkBean.getIsDone());
                                                                smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                                                                localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                                                            }
                                                        }

                                                    }
                                                    bigQueuploadHomeworkBeans.clear();
                                                    bigQueuploadHomeworkBeans.addAll(uploadHomeworkBeans);
                                                }
                                            }
                                        }

                                    }

                                    DateDiff.setStartTime();
                                    DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                } else if (question.getStuAnswer() == null && finishNum > question.getRound()
                                        ||
                                        question
                                                .getStuAnswer() != null) {

                                    // After the required rounds, or on an already answered
                                    // question, this pass replaces the stored results only when it
                                    // beats the high score.
                                    if (question.getHighScore() < score) {
                                        bigQueuploadHomeworkBeans.clear();
                                        //question m2time 数据库保存逻辑
                                        int questionM2Time = 0;
                                        for (int i = 0; i < myVoiceList.size(); i++) {
                                            questionM2Time = questionM2Time + Integer.valueOf(myVoiceList.get(i)
                                                    .getM2Time())
                                                    .intValue();
                                            UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList
                                                    .get(i).getQuestionID(), myList.get(i).getParentID(), myVoiceList
                                                    .get(i)
                                                    .getUrl(), myVoiceList.get(i).getScore(), myVoiceList.get(i)
                                                    .getM2Time(), 2,
                                                    DateDiff.getCurrentTime(), 0, 0);
                                            minUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
                                            bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);
                                        }

                                        //保存本地数据库历史记录
                                        localHomeworkBeanList.clear();
                                        int isRight = 0;
                                        for (int j = 0; j < myVoiceList.size(); j++) {//保存本地数据库小题成绩数据
                                            if (myVoiceList.get(j).getScore() >= 60) {
                                                isRight = 1;
                                            } else {
                                                isRight = 0;
                                            }
                                            HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(j)
                                                    .getQuestionID(), question.getQuestionID(), myVoiceList.get(j)
                                                    .getUrl(),
                                                    myVoiceList.get(j).getScore(), Integer.valueOf(myVoiceList.get(j)
                                                    .getM2Time())
                                                    .intValue(), isRight, DateDiff.getCurrentTime(), "0");

                                            smallQuelocalHomeworkBean.setQuestionModel(question
                                                    .getQuestionModel());
                                            localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                                        }
                                        DateDiff.setStartTime();
                                        DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                    }

                                } else if (question.getStuAnswer() == null && finishNum < question.getRound()) {
                                    /*多遍首次录音*/
                                    int questionM2Time = 0;
                                    // A round before the last: each sentence is appended to the
                                    // upload list and to readRecordList with finishNum as its
                                    // round. Their times are summed for the question-level entry.
                                    for (int i = 0; i < myVoiceList.size(); i++) {
                                        questionM2Time = questionM2Time + myVoiceList.get(i).getM2Time();

                                        UploadHomeworkBean minUploadHomeworkBean = new UploadHomeworkBean(myList.get
                                                (i)
                                                .getQuestionID(), myList.get(i).getParentID(), myVoiceList.get(i)
                                                .getUrl(),
                                                myVoiceList.get(i).getScore(), Integer.valueOf(myVoiceList.get(i)
                                                .getM2Time()).intValue(), 2, DateDiff.getCurrentTime(), finishNum, 0);
                                        bigQueuploadHomeworkBeans.add(minUploadHomeworkBean);

                                        //存储readrecord
                                        ReadRecord minReadRecordDB = new ReadRecord(String.valueOf(finishNum),
                                                SharedPreferencesUtil.getUserID(), SharedPreferencesUtil
                                                .getStuTaskID(), myList
                                                .get(i)
                                                .getQuestionID(), myList.get(i).getParentID(), myVoiceList.get(i)
                                                .getUrl(),
                                                myVoiceList.get(i).getScore(), myVoiceList.get(i).getM2Time(),
                                                finishNum, DateDiff.getCurrentTime(), "android");
                                        readRecordList.add(minReadRecordDB);

                                    }

                                    // The question-level entry carries the pass average and the
                                    // total time, with an empty url.
                                    UploadHomeworkBean bigUploadHomeworkBean = new UploadHomeworkBean(question
                                            .getQuestionID
                                                    (),
                                            question.getParentID(), "", score, questionM2Time, 2, DateDiff
                                            .getCurrentTime(), finishNum, 0);
                                    bigQueuploadHomeworkBeans.add(bigUploadHomeworkBean);

                                    //保存readrecord
                                    ReadRecord bigReadRecordDB = new ReadRecord(String.valueOf(finishNum),
                                            SharedPreferencesUtil.getUserID
                                                    (), SharedPreferencesUtil.getStuTaskID(), question.getQuestionID
                                            (),
                                            question.getParentID(), "", score, questionM2Time, finishNum, DateDiff
                                            .getCurrentTime(), "android");
                                    readRecordList.add(bigReadRecordDB);

                                    DataBaseUtil.insertReadRecordList(getContext(), readRecordList);//保存到数据库，以防重做的时候
                                    // While rounds remain, local history gets one placeholder per
                                    // sentence, with no url and a score of zero.
                                    localHomeworkBeanList.clear();
                                    for (int j = 0; j < myVoiceList.size(); j++) {//保存本地数据库小题成绩数据
                                        HomeworkBean smallQuelocalHomeworkBean = new HomeworkBean(myList.get(j)
                                                .getQuestionID
                                                        (), question.getQuestionID(), null,
                                                0, 0, 0, DateDiff.getCurrentTime(), "0");
                                        smallQuelocalHomeworkBean.setQuestionModel(question.getQuestionModel());
                                        localHomeworkBeanList.add(smallQuelocalHomeworkBean);
                                    }
                                    DateDiff.setStartTime();
                                    DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                }

                            }
                            // The dialog closes on both the parsed path and the JSON-error path.
                            disMissDialog();
                        } catch (JSONException e) {
                            disMissDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String errorMessage) {
                        // An error message naming a socket timeout, a connection failure, an
                        // unknown host or java.net, or an exception code of 0, gets the
                        // unstable-network text. Any other failure gets the save-failed text.
                        disMissDialog();
                        if (errorMessage.contains("SocketTimeoutException") || errorMessage.contains("ConnectException") ||
                                errorMessage.contains
                                        ("UnKnownHostException") || errorMessage.contains("java.net")) {
                            Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                        } else {
                            if (exception.getExceptionCode() == 0) {
                                Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                            } else {
                                Toast.makeText(context, "保存声音失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                        MyLog.i("保存跟读题答案fail=========" + errorMessage);
                    }
                });
    }

    //播放打分录音
    private void playMyVoice() {
        // Plays the learner's recording for the entry marked "1". On completion or error it moves
        // the marker on and calls itself for the next entry, so the whole pass is replayed in
        // order.
        Log.e(TAG, "playMyVoice 播放录音 " + new Gson().toJson(myVoiceList));
        String myMp3Url = "";
        if (myVoiceList != null) {
            for (int i = 0; i < myVoiceList.size(); i++) {
                if ("1".equals(myVoiceList.get(i).getType())) {
                    myMp3Url = myVoiceList.get(i).getUrl();
                    break;
                }
            }
            Log.e(TAG, "播放 -- url " + myMp3Url);
            // Plays from the remote url; doalAudioFormIntenet is called after the clip starts.
            if (!StringUtils.isEmpty(myMp3Url)) {
                MediaPlayerUtil.playFromIntenet(getContext(), myMp3Url);
                MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isStay()) {
                            mp.stop();
                        } else {
                            mp.start();
                            for (int i = 0; i < myVoiceList.size(); i++) {
                                if ("1".equals(myVoiceList.get(i).getType())) {
                                    String doalUrl = myVoiceList.get(i).getUrl();
                                    Log.e(TAG, "doalUrl " + doalUrl);
                                    MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), doalUrl);
                                    break;
                                }
                            }
                        }
                    }
                });

                MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Moves the marker to the next recording. After the last one,
                        // reDoneMyVoice turns false, the marker returns to the first recording and
                        // the replay button resets.
                        int thisPosition = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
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

                        if (reDoneMyVoice) {//暂未判断网络
                            Elog(TAG, "111---");
                            playMyVoice();
                        } else {
                            myVoiceList.get(0).setType("1");
                            reDoneMyVoice = true;
                            m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                            myvoicePosition = 0;
                        }
                    }
                });
                MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                                     @Override
                                                                     public boolean onError(MediaPlayer mp,
                                                                                            int what,
                                                                                            int extra) {
                                                                         // Errors advance the marker the same way completion
                                                                         // does, so one failing recording does not stop the
                                                                         // rest.
                                                                         Toast_Util.ToastString(context, "播放失败");

                                                                         int thisPosition = 0;
                                                                         for (int i = 0; i <
                                                                                 myVoiceList.size(); i++) {
                                                                             if ("1".equals(myVoiceList.get(i)
                                                                                     .getType())) {
                                                                                 thisPosition = i;
                                                                                 myVoiceList.get(i).setType("0");
                                                                                 if (thisPosition == myVoiceList.size()
                                                                                         - 1) {
                                                                                     reDoneMyVoice = false;
                                                                                 }
                                                                                 break;
                                                                             }
                                                                         }
                                                                         if (thisPosition + 1 < myVoiceList.size()) {
                                                                             myVoiceList.get(thisPosition + 1)
                                                                                     .setType("1");
                                                                         }

                                                                         MediaPlayerUtil.getInstance()
                                                                                 .setOnCompletionListener(null);

                                                                         if (reDoneMyVoice) {//暂未判断网络
                                                                             Elog(TAG, "555---");
                                                                             playMyVoice();
                                                                         } else {
                                                                             myVoiceList.get(0)
                                                                                     .setType("1");
                                                                             reDoneMyVoice =
                                                                                     true;
                                                                             m2_iv_myvoice
                                                                                     .setBackgroundResource(R
                                                                                             .drawable
                                                                                             .replay_default);
                                                                             myvoicePosition =
                                                                                     0;
                                                                         }
                                                                         return false;
                                                                     }
                                                                 }
                );
            } else {
                // An empty url skips this recording: the marker moves on but playback stops here.
                // A later replay starts from the following sentence, unless this was the last one.
                Toast.makeText(context, "此段声音保存失败，请重新录制！", Toast.LENGTH_SHORT).show();
                int thisPosition = 0;
                for (int i = 0; i < myVoiceList.size(); i++) {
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

                if (reDoneMyVoice) {//暂未判断网络
                    Elog(TAG, "444---");
                    return;
                } else {
                    myVoiceList.get(0).setType("1");
                    reDoneMyVoice = true;
                    m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                    myvoicePosition = 0;
                }

            }

        }

    }

    /**
     * 重做提交测评数据
     *
     * @param isRight
     */
    private void submitReDone(String isRight) {
        // Sends StuTaskID, StudentID, QuestionID, IsRight and the url list as a UTF-8 JSON body.
        // Unlike submit, no dialog is shown, and success only logs and restarts the DateDiff
        // clock.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < myVoiceList.size(); i++) {
            array.put(myVoiceList.get(i).getUrl());
        }
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", isRight);
            json.put("UrlList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new
                RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Elog(TAG, "保存跟读题答案success=========" + responseInfo.result);
                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException exception, String errorMessage) {
                        Elog(TAG, "保存跟读题答案fail=========" + errorMessage);
                        if (errorMessage.contains("SocketTimeoutException") || errorMessage.contains("ConnectException") ||
                                errorMessage.contains
                                        ("UnKnownHostException") || errorMessage.contains("java.net")) {
                            Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                        } else {
                            if (exception.getExceptionCode() == 0) {
                                Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                            } else {
                                Toast.makeText(context, "保存声音失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Cancels any pass, shows the non-cancelable help dialog and saves the M1M2 flag, so the
     * constructor and onPageChange skip the dialog later. If building or showing it throws, the
     * flag stays unset.
     */
    private void help() {
        setRecordButtonState();

        HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {

            @Override
            public void getText(int position, int type) {

            }
        };

        try {
            HelpDialog d1 = null;
            d1 = new HelpDialog(mActivity, listener, R.style.auth_dialog, "");
            if (null != d1) {
                d1.setCancelable(false);
                d1.show();
                SharedPreferencesUtil.saveM1M2(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Row adapter for myList. It reuses views through a Holder kept in the view's tag, splits a
     * speaker prefix into a title, colours the current sentence and shows the score badge from
     * myVoiceList.
     */
    class ContentAdapter extends ListItemAdapter<Question> {
        public ContentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.s_m2_item, null);
                holder.m2_tv_content = (TextView) view.findViewById(R.id.m2_tv_content);
                holder.m2_tv_title = (TextView) view.findViewById(R.id.m2_tv_title);
                holder.m2_tv_score = (TextView) view.findViewById(R.id.m2_tv_score);
                holder.m2_ll_score = (LinearLayout) view.findViewById(R.id.m2_ll_score);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            Question bean = myList.get(position);
            // Text before the first colon counts as a speaker name when its first character and
            // the character after its first space are not lowercase. Example: "Tom: Hi" gives the
            // title 【Tom】 and the content " Hi", while "he said: ok" stays whole. With no space
            // indexOf is -1, so both checks read the first character.
            if (!bean.getQuestionContent().contains(":")) {
                holder.m2_tv_title.setVisibility(View.GONE);
                holder.m2_tv_content.setText(bean.getQuestionContent());
            } else {
                String mNameString = bean.getQuestionContent().substring(0, bean.getQuestionContent().indexOf(":"));
                char temName1 = mNameString.charAt(0);
                char temName2 = mNameString.charAt(mNameString.indexOf(" ") + 1);
                if (Character.isLowerCase(temName1) || Character.isLowerCase(temName2)) {
                    holder.m2_tv_title.setVisibility(View.GONE);
                    holder.m2_tv_content.setText(bean.getQuestionContent());
                } else {
                    holder.m2_tv_title.setVisibility(View.VISIBLE);
                    holder.m2_tv_title.setText("【" + bean.getQuestionContent().substring(0,
                            bean.getQuestionContent().indexOf(":")) + "】");
                    holder.m2_tv_content.setVisibility(View.VISIBLE);
                    holder.m2_tv_content.setText(bean.getQuestionContent().substring(bean.getQuestionContent()
                            .indexOf(":") + 1));
                }
            }
            // The current sentence is orange; the others are gray.
            if ("1".equals(bean.getType())) {
                holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            } else {
                holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            }

            if (myVoiceList != null) {

                MyVoice myVoice = myVoiceList.get(position);
                // The score as text is never empty, so the badge colour is always set: red below
                // 60, green otherwise. The badge shows only when the sentence has a recording url.
                if (!StringUtils.isEmpty(myVoice.getScore() + "")) {
                    if (myVoice.getScore() < 60) {
                        holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_red);
                    } else {
                        holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_green);
                    }
                    if (!StringUtils.isEmpty(myVoice.getUrl())) {
                        holder.m2_ll_score.setVisibility(View.VISIBLE);
                        holder.m2_tv_score.setText(String.valueOf(myVoice.getScore()));
                    } else {
                        holder.m2_ll_score.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.m2_ll_score.setVisibility(View.GONE);
            }


            return view;
        }

        class Holder {
            private TextView m2_tv_content;
            private TextView m2_tv_title;
            private TextView m2_tv_score;
            private LinearLayout m2_ll_score;
        }

    }

    /**
     * Same reset as onPageChange, without the help dialog.
     */
    @Override
    public void onState(boolean isStay) {
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
        myvoicePosition = 0;
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
        } else {
            if (isStay()) {
                evaluateCancel = false;
            } else {
                evaluateCancel = true;
            }
            setRecordButtonState();
        }
    }

    /**
     * Creates at most one dialog; a later call while the field is set does nothing.
     */
    private void Loading() {
        if (dialog == null) {
            dialog = new MyProgressDialog(mActivity, "保存记录中...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * The field is cleared only when the dialog was showing.
     */
    private void disMissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onDestrory and read by the evaluator callback, which posts no message once it is
     * true.
     */
    volatile boolean isDestory = false;

    /**
     * Cancels the countdown. The SDK is stopped and its callback removed only if a countdown task
     * was ever created.
     */
    @Override
    public void onDestrory() {
        super.onDestrory();
        isDestory = true;
        if (countDownTask != null) {
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
        }
    }

    /**
     * Status text under the record button: start prompt, waiting, playing, recording or waiting
     * for the score.
     */
    private TextView tv_begin;

}
