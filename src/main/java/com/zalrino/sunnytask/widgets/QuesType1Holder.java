/*
 * Runs one read-aloud question page. It shows the prompt and picture, plays the model audio, then
 * records and scores the learner's repetition through VoiceEvaluate, and shows the score and the
 * repetitions left. The record button's tag holds the shared state: 0 idle, 1 playing the model
 * audio, 2 recording. Clicks, media listeners, the countdown TimerTask and the evaluation
 * callbacks move that tag and post codes to handler, and handleMessage does the UI work for each
 * code. The constructor's type string picks the mode: StuDoWork stores attempts and the best
 * answer locally, reDone saves a wrong-question result to the server, Exercise only scores, and
 * the detail modes are read-only.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.EvaluateResult;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.LineResult;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.HelpDialog;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.utils.Values;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself, but only the help icon is routed through onClick. The record and
 * playback buttons get their own anonymous listeners in Logic and playback. handler is built
 * around this instance, and every code posted to it in this class is one that handleMessage
 * switches on.
 */
public class QuesType1Holder extends QuesBaseHolder implements View.OnClickListener,
        OnViewPagerListioner, MyHandlerCallBack {

    private final String TAG = "QuesType1Holder";
    private VoiceEvaluate voiceEvaluate;
    private TextView title, word, tips, count, tipsCount, recordTimes,
            tipsTitle1, tipsTitle2, tipsTitle3;
    /**
     * position is zero-based, so it gets +1 wherever it is shown. Both values only feed the
     * "(n/m)" part of the title.
     */
    private int maxPagesSize, position;
    /**
     * The single Question this holder shows: the same object passed in as page. It is mutated as
     * attempts complete (doTimes, done, current answer URL, last score), and later code reads
     * those values back.
     */
    private Question pages;
    private RoundImageView picture;
    private ProgressButton record;
    private ImageView recordFinish, expression;//录制完成标志
    private ImageButton playback;
    int OnItemClickPosition;
    private Timer timer;
    private TextView currentScore, encourage, tis_begin, currentScoreUnit;
    /**
     * Private and never assigned in this class, so it stays at Java's default 0. Every
     * setScoreDisplay call that passes it therefore takes the score-band branch rather than the
     * hidden-score branch.
     */
    private int isSubmit;
    int loadTag;
    private ImageView help;
    int correctSelect;
    private MyProgressDialog dialog;
    /**
     * volatile so that the write made in onDestrory is seen by evaluation callbacks, which may run
     * on another thread. onStop checks it before posting anything to handler.
     */
    volatile boolean isDestory;

    private Handler atyHandler;

    /**
     * The owning screen's handler. It is used only once, after an Exercise page completes while
     * the application reports an error task being cleared; a null value simply skips that message.
     */
    public void setAtyHandler(Handler mAtyHandler) {
        this.atyHandler = mAtyHandler;
    }

    private RelativeLayout layoutCountTips;
    private String type;
    private Gson gson = new Gson();
    /**
     * Shared by the picture load in initialize: the default drawable shows while loading, for an
     * empty URI and on failure, and the image is cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Holds the most recent parsed evaluation. Only the first line's score is read, in onStop.
     */
    private EvaluateResult parseJsonResult;

    /**
     * Builds the page for one question; index is its zero-based position among pageSize pages. Use
     * is the mode string that every later branch compares against, and evaluate is the shared
     * VoiceEvaluate that records and scores.
     */
    public QuesType1Holder(Context context, Question page, int index, int pageSize,
                           String Use, VoiceEvaluate evaluate, ViewGroup rootView, Activity mActivity) {
        super(context, page, index, mActivity);
        // handler must exist before initialize wires the record and playback listeners, because
        // those listeners post to it.
        handler = new MyHandler(this);
        OnItemClickPosition = 0;
        setType(QuestionTypes.M1.toString());
        correctSelect = 0;
        loadTag = 0;
        isDestory = false;
        // Starts false so that the first evaluation result is not thrown away by onStop.
        evaluateCancel = false;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pages = page;
        Elog(TAG, "PAGE = " + gson.toJson(pages));

        this.position = index;

        // Mode values compared later are "StuDoWork", "StuDetails", "TeaDetail", "reDone",
        // "Exercise" and "hightWrongLook". Any other value binds the views but wires no listeners.
        this.type = Use;
        this.voiceEvaluate = evaluate;
        this.maxPagesSize = pageSize;
        initialize(rootView);
        // One Timer per holder; each recording schedules a fresh countDownTask on it.
        timer = new Timer();
        // Spend time is measured from here: later DateDiff.getMinutes() values are stored with
        // each attempt, and the start is reset after every saved attempt.
        DateDiff.setStartTime();

        //第一题时的引导页
        if (index == 0 && !SharedPreferencesUtil.getM1M2()) {
            // Shown only for the first question and only while the saved preference is false.
            // help() sets that preference once the dialog is actually shown.
            help();
        }
    }

    /**
     * Inflates the type-1 layout without attaching it, binds every view, fills in the title and
     * prompt, then restores the page state for the current mode. All later methods assume these
     * fields are bound.
     */
    private void initialize(ViewGroup rootView) {
        setContainer(inflater.inflate(R.layout.item_homework_type1, rootView,
                false));
        record = (ProgressButton) getContainer().findViewById(
                R.id.imageButton_record);
        recordFinish = (ImageView) getContainer().findViewById(
                R.id.imageView_record_times_finish);
        playback = (ImageButton) getContainer().findViewById(
                R.id.imageButton_playback);
        picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
        picture.setVisibility(View.VISIBLE);
        imageLoader = MyApplication.initImageLoaderNew(context, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.s_defult) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.s_defult) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.s_defult) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 构建完成

        // The picture view and image URL are handed to the base class as well as loaded directly
        // with imageLoader below.
        setQuestionImg(picture);
        setImgUrl(this.pages.getImgUrl());
        word = (TextView) getContainer().findViewById(R.id.textView_word);
        tips = (TextView) getContainer().findViewById(R.id.textView_evaluate_tips);
        tips.setVisibility(View.INVISIBLE);
        title = (TextView) getContainer().findViewById(R.id.description_view);
        count = (TextView) getContainer().findViewById(R.id.textView_count_title);
        count.setVisibility(View.VISIBLE);
        help = (ImageView) getContainer().findViewById(R.id.imageview_help);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);
        tis_begin = (TextView) getContainer().findViewById(R.id.tis_begin);
        layoutCountTips = (RelativeLayout) getContainer().findViewById(R.id.include_count_tips);
        tipsCount = (TextView) getContainer().findViewById(R.id.textView_tips_count);
        recordTimes = (TextView) getContainer().findViewById(R.id.textView_record_times);
        tipsTitle1 = (TextView) getContainer().findViewById(R.id.textView_tips_title1);
        tipsTitle2 = (TextView) getContainer().findViewById(R.id.textView_tips_title2);
        tipsTitle3 = (TextView) getContainer().findViewById(R.id.textView_tips_title3);
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        currentScore = (TextView) getContainer().findViewById(R.id.textView_current_score);
        expression = (ImageView) getContainer().findViewById(R.id.imageView_expression);
        encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
        currentScoreUnit = (TextView) getContainer().findViewById(R.id.textView_current_score_unit);
        // The result panel and the count tips start hidden; the mode branches below reveal them
        // only when there is something to show.
        getResult().setVisibility(View.GONE);
        setCountTipsVisibility(false);

        // For position 0 in a 5-page set the title reads "1、<question title>(1/5)".
        title.setText((position + 1) + "、" + pages.getQuestionTitle() + "(" + (position + 1) + "/" + maxPagesSize + ")");
        // Exercise always asks for one read. Every other mode shows the question's round, which is
        // also the count at which StuDoWork treats the question as finished.
        if ("Exercise".equals(type)) {
            count.setText("至少跟读1遍");
        } else {
            count.setText("至少跟读" + pages.getRound() + "遍");
        }
        // Lets long prompt text scroll inside the TextView; the content is trimmed so that leading
        // or trailing blank lines do not show.
        word.setMovementMethod(ScrollingMovementMethod.getInstance());
        word.setText(this.pages.getQuestionContent().trim());

        // Loads the picture asynchronously with the fallback images defined in options.
        imageLoader.displayImage(pages.getImgUrl(), picture, options);

        // StuDoWork has three starting states: a submitted answer exists, some reads were recorded
        // but not enough, or nothing was done yet.
        if (type.equals("StuDoWork")) {
            // 学生做作业时
            if (pages.getStuAnswer() != null) {
                // 1.已经做过 2.一直完了原题遍数 3.、得到答案
                pages.setDone(true);
                // A submitted answer marks the page done and shows the finished state with the
                // check mark instead of a count.
                setCountTipsVisibility(true);
                // 显示跟读完成，跟读次数等于应该跟读的次数
                countFinished();
                // Setting doTimes to round means the next result in handleMessage falls into the
                // completed branch. New attempts are then handled by onStop's third branch, which
                // replaces the answer only when the new score is higher.
                pages.setDoTimes(pages.getRound());
                setDoTimesDisplay("√");
                // The stored score is parsed as a float here and as an int two lines below, so it
                // must be a whole-number string for Integer.parseInt to accept it.
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() != null);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
                // The score and URL of the submitted answer become the current ones, so playback
                // plays the saved answer and the score panel matches it.
                pages.setOnceTimeScore(Integer.parseInt(pages.getStuAnswer().getStuScore()));
                setPlaybackVisibility(true);
                // Seeds the upload bean from the existing answer, so its stuScore is the bar that
                // a later attempt must beat in onStop.
                uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
            } else if (pages.getReadRecordList() != null
                    && pages.getReadRecordList().size() > 0) {
                // 做了一遍或多遍，显示最后一遍的分数
                setScoreDisplay(
                        Float.valueOf(((ReadRecord) pages.getReadRecordList()
                                .get(pages.getReadRecordList().size() - 1))
                                .getStuScore()), isSubmit, pages.getStuAnswer() != null);
                // Partly done: the last recorded read drives the score shown and the URL that
                // playback will use.
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                setCountTipsVisibility(true);
                // With round 3 and one saved read, the tips show 2 reads left and the counter
                // shows 1.
                setCountTips(pages.getRound() - pages.getReadRecordList().size());
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                pages.setCurrScoreUrl(((ReadRecord) pages.getReadRecordList()
                        .get(pages.getReadRecordList().size() - 1)).getStuAnswer());
                // doTimes is restored to the number of saved reads, so the next result continues
                // counting from there.
                pages.setDoTimes(pages.getReadRecordList().size());
                pages.setOnceTimeScore(Float.parseFloat(((ReadRecord) pages.getReadRecordList()
                        .get(pages.getReadRecordList().size() - 1)).getStuScore()));
                // No answer exists yet, so an empty upload bean is used until the required reads
                // are reached.
                uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                // Writes a local row for the question with no answer URL, score 0, time 0 and flag
                // "1". onStop later rewrites this row with flag "0" once the required reads are
                // done.
                localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                // 插入跟读记录
                for (int i = 0; i < pages.getReadRecordList().size(); i++) {
                    // Each earlier read is copied into bigQueuploadHomeworkBeans so that the
                    // best-of selection in onStop also considers attempts made before this page
                    // was opened.
                    ReadRecord rrd = (ReadRecord) pages.getReadRecordList().get(i);
                    UploadHomeworkBean readRecordhomeworkBean = UploadHomeworkBean
                            .getRecordUploadHomeworkBean(rrd);
                    bigQueuploadHomeworkBeans.add(readRecordhomeworkBean);
                }
            } else {
                // Fresh question: an empty upload bean and a local row are created up front, so
                // onStop can update localHomeworkBean rather than create one.
                uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
            }
            // Only the modes that allow recording get the record listener; the read-only branches
            // below never call Logic.
            Logic();
            playback();
        } else if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            // Detail views can replay the saved answer, but the record button is made unclickable
            // in every sub-branch. Because Logic is not called, this class sets no tag on it here,
            // and setRecordButtonState returns early when the tag is null.
            playback();
            // Submitted answer: same finished display as in StuDoWork, but without touching the
            // upload beans or the database.
            if (pages.getStuAnswer() != null) {
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                // 显示跟读完成，跟读次数等于应该跟读的次数
                countFinished();
                pages.setDoTimes(pages.getRound());
                setDoTimesDisplay("√");
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() != null);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                getRecord().setClickable(false);
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
            } else if (pages.getReadRecordList() != null
                    && pages.getReadRecordList().size() > 0) {
                // 做了一遍或多遍，显示最后一遍的分数
                setScoreDisplay(
                        Float.valueOf(((ReadRecord) pages.getReadRecordList()
                                .get(pages.getReadRecordList().size() - 1))
                                .getStuScore()), isSubmit, pages.getStuAnswer() != null);
                // Partly done: shows the last read's score and the reads still missing, without
                // changing stored data.
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound() - pages.getReadRecordList().size());
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                pages.setCurrScoreUrl(((ReadRecord) pages.getReadRecordList()
                        .get(pages.getReadRecordList().size() - 1)).getStuAnswer());
                pages.setDoTimes(pages.getReadRecordList().size());
                getRecord().setClickable(false);
            } else {
                // Nothing recorded: shows 0 reads and the full round as remaining, and hides
                // playback because there is no URL to play.
                setTis_begin("录音中...", false);
                // Passing isSubmit 1 with no answer hides the numeric score and shows the crying
                // face with the not-reached text.
                setScoreDisplay(0.0f, 1, pages.getStuAnswer() != null);
                getRecord().setClickable(false);
                setCountTipsVisibility(true);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound());
                setDoTimesDisplay(0);
                setPlaybackVisibility(false);
            }
        } else if (type.equals("reDone") || type.equals("Exercise")) {
            // reDone and Exercise start from a blank page: the listeners are wired but no earlier
            // score is restored.
            Logic();
            playback();
        } else if (type.equals("hightWrongLook")) {
            // Wrong-rate view: the result panel shows only the crying face and the question's
            // wrong rate, with no score and no listeners.
            getResult().setVisibility(View.VISIBLE);
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            setTis_begin("录音中...", false);
            expression.setBackgroundResource(R.drawable.exercise_result_cry);
            encourage.setText("错误率：" + pages.getWrongRate() + "%");

        }
    }

    /**
     * Registers the evaluation callback on the shared VoiceEvaluate. It must run before each
     * evaluate call, because setRecordButtonState and onDestrory clear the callback to null.
     * handleMessage calls it right before starting an evaluation.
     */
    public void yzs() {
        // 设置评测回调
        voiceEvaluate
                .setCallback(new EvaluateCallBack(
                        getContext(),
                        new EvaluateCallBack.MyCallBack() {

                            @Override
                            public void onStop(IOralEvalSDK engine,
                                               String resultJson, boolean isValid, String audioID,
                                               IOralEvalSDK.EndReason type) {
                                // The output file is closed first, whatever happens next with the
                                // result.
                                voiceEvaluate.closeFileOut();
                                // A result that arrives after a cancel (evaluateCancel set by a
                                // tap during recording, by onResult or by onState) is discarded
                                // and handled as a stop error instead.
                                if (resultJson != null && !evaluateCancel) {//有回调或录音不取消
                                    // 解析分数...
                                    parseJsonResult = voiceEvaluate.parseJsonResult(resultJson);
                                    Log.i(TAG, "parseJsonResult:" + parseJsonResult.toString());
                                    // The first line's score is square-rooted and scaled by 10: a
                                    // raw 64 gives 80, 36 gives 60, and 100 gives 100. The cast
                                    // truncates, so a raw 50 gives 70.
                                    int score = (int) (10 * Math.sqrt(((LineResult) parseJsonResult.getLines().get(0)).getScore()));
                                    Message message = new Message();
                                    message.arg1 = score;
                                    message.obj = audioID;
                                    // Stored on the question before any branching, so the result
                                    // handler shows this attempt's score even when the attempt is
                                    // not saved.
                                    pages.setOnceTimeScore(score);
                                    // In StuDoWork, doTimes still counts the reads made before
                                    // this one; it is only incremented later, when handleMessage
                                    // processes the result message. So doTimes + 1 is this
                                    // attempt's number.
                                    if (QuesType1Holder.this.type.equals("StuDoWork")) {
                                        Log.e(TAG, "评测停止");
                                        int isRight = 0;
                                        String audioUrl = audioID;
                                        // This attempt completes the required reads. Example with
                                        // round 3: earlier reads scored 70 and 85 and this one 78,
                                        // so maxScore starts at 78, the 85 replaces it along with
                                        // its URL, and 85 > 60 gives isRight 1.
                                        if (pages.getStuAnswer() == null
                                                && pages.getDoTimes() + 1 == pages
                                                .getRound()) {
                                            // 刚完成应该完成的遍数，查询所有录音记录中的最大值
                                            int maxScore = score;
                                            String maxScoreUrl = audioUrl;
                                            for (int i = 0; i < bigQueuploadHomeworkBeans
                                                    .size(); i++) {
                                                if (maxScore < Integer
                                                        .parseInt(bigQueuploadHomeworkBeans.get(
                                                                i).getStuScore())) {
                                                    maxScore = Integer
                                                            .parseInt(bigQueuploadHomeworkBeans
                                                                    .get(i)
                                                                    .getStuScore());
                                                    maxScoreUrl = bigQueuploadHomeworkBeans
                                                            .get(i).getStuAnswer();
                                                }
                                            }
                                            // Here a best score must be strictly above 60 to count
                                            // as right, so exactly 60 stays 0.
                                            if (maxScore > 60) {
                                                isRight = 1;
                                            }
                                            // The best attempt, not necessarily the last one,
                                            // becomes the answer to upload, with spend time
                                            // measured since the last reset.
                                            uploadHomeworkBean
                                                    .setUploadHomeworkBean(
                                                            maxScoreUrl,
                                                            maxScore,
                                                            DateDiff.getMinutes(),
                                                            isRight);
                                            uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                            // 更新数据库
                                            bigQueuploadHomeworkBeans.clear();
                                            // The list is cleared once the best is chosen, so
                                            // earlier reads are not counted again. The local row
                                            // is created if missing, or else rewritten with flag
                                            // "0".
                                            if (localHomeworkBean == null)
                                                localHomeworkBean = new HomeworkBean(
                                                        pages.getQuestionID(),
                                                        pages.getParentID(),
                                                        maxScoreUrl,
                                                        maxScore,
                                                        uploadHomeworkBean
                                                                .getSpendTime(),
                                                        isRight,
                                                        uploadHomeworkBean
                                                                .getAnswerDate(),
                                                        "0");
                                            else
                                                localHomeworkBean
                                                        .setHomeworkBean(
                                                                maxScoreUrl,
                                                                maxScore,
                                                                uploadHomeworkBean
                                                                        .getSpendTime(),
                                                                isRight, "0");
                                            localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                            DataBaseUtil.insertQuestionBean(
                                                    getContext(), localHomeworkBean);
                                            // Restarts the spend-time clock so that the next
                                            // attempt measures its own duration.
                                            DateDiff.setStartTime();
                                        } else if (pages.getStuAnswer() == null
                                                && pages.getDoTimes() + 1 < pages
                                                .getRound()) {
                                            // 未完成应该完成的遍数，只存入跟读记录

                                            UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(
                                                    pages.getQuestionID(),
                                                    pages.getParentID(), audioUrl,
                                                    score,
                                                    DateDiff.getMinutes(), 1,
                                                    DateDiff.getCurrentTime(),
                                                    pages.getDoTimes() + 1, 0);
                                            // Not enough reads yet: the attempt joins
                                            // bigQueuploadHomeworkBeans for the later best-of
                                            // choice, and its number is doTimes + 1 (the second
                                            // read is stored as 2).
                                            bigQueuploadHomeworkBeans
                                                    .add(readRecordHomeworkBean);
                                            // The same read is also persisted as a ReadRecord row,
                                            // tagged with the current user and task, so that
                                            // reopening the page can rebuild the list in
                                            // initialize.
                                            ReadRecord readRecord = new ReadRecord(
                                                    String.valueOf(pages
                                                            .getDoTimes() + 1),
                                                    SharedPreferencesUtil
                                                            .getUserID(),
                                                    SharedPreferencesUtil
                                                            .getStuTaskID(),
                                                    pages.getQuestionID(),
                                                    pages.getParentID(),
                                                    audioUrl,
                                                    score,
                                                    DateDiff.getMinutes(),
                                                    pages.getDoTimes() + 1,
                                                    DateDiff.getCurrentTime(),
                                                    "android");
                                            DataBaseUtil.insertReadRecordBean(
                                                    getContext(), readRecord);
                                            // Each saved intermediate read restarts the clock, so
                                            // stored minutes are per attempt.
                                            DateDiff.setStartTime();
                                        } else if ((pages.getStuAnswer() == null
                                                && pages.getDoTimes() + 1 > pages.getRound()
                                                || pages.getStuAnswer() != null)
                                                && score > Integer
                                                .parseInt(uploadHomeworkBean
                                                        .getStuScore())) {
                                            // 已完成过，本次分数更高时更新答案
                                            if (score >= 60) {
                                                isRight = 1;
                                            }
                                            // Already finished, or an answer was loaded: the
                                            // answer is replaced only when the new score beats the
                                            // stored one. With a stored 72, a new 80 is saved with
                                            // isRight 1, because this branch uses >= 60. A new 65
                                            // saves nothing, but the UI still shows 65.
                                            uploadHomeworkBean
                                                    .setUploadHomeworkBean(
                                                            audioUrl,
                                                            score,
                                                            DateDiff.getMinutes(),
                                                            isRight);
                                            uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                            // After a replacement no pending reads remain, and the
                                            // local row is written again with the new URL, score
                                            // and flag "0".
                                            bigQueuploadHomeworkBeans.clear();
                                            if (localHomeworkBean == null)
                                                localHomeworkBean = new HomeworkBean(
                                                        pages.getQuestionID(),
                                                        pages.getParentID(),
                                                        audioUrl,
                                                        score,
                                                        DateDiff.getMinutes(),
                                                        isRight,
                                                        uploadHomeworkBean
                                                                .getAnswerDate(),
                                                        "0");
                                            else
                                                localHomeworkBean
                                                        .setHomeworkBean(
                                                                audioUrl,
                                                                score,
                                                                DateDiff.getMinutes(),
                                                                isRight, "0");
                                            localHomeworkBean
                                                    .setQuestionModel(pages
                                                            .getQuestionModel());
                                            DataBaseUtil.insertQuestionBean(
                                                    getContext(),
                                                    localHomeworkBean);
                                            DateDiff.setStartTime();
                                        }

                                        // The current URL always moves to this attempt, even when
                                        // it was not saved, so playback plays the latest
                                        // recording.
                                        pages.setCurrScoreUrl(audioUrl);
                                        QuesType1Holder.Elog(TAG, "发送设置界面");
                                        // The StuDoWork branch posts its own result message here,
                                        // separate from message below, which carries the score and
                                        // audio ID.
                                        Message msg = Message.obtain();
                                        msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                                        handler.sendMessage(msg);
                                    } else if (QuesType1Holder.this.type
                                            .equals("Exercise")) {
                                        // In Exercise, nothing is persisted; only the URL is kept
                                        // for playback and the result message drives the UI.
                                        voiceEvaluate.stopIOralEvalSDK();
                                        // 自主练习
                                        pages.setCurrScoreUrl(audioID + "");
                                        // Reuses message so that arg1 (score) and obj (audio ID)
                                        // travel with the result code.
                                        message.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                                    } else if (QuesType1Holder.this.type
                                            .equals("reDone")) {
                                        // 错题上传
                                        pages.setCurrScoreUrl(audioID);
                                        // For reDone, the score and audio ID go to the
                                        // wrong-question save in handleMessage, which turns the
                                        // score into isRight.
                                        message.what = Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1;
                                    }
                                    // No UI work is posted once the page is destroyed.
                                    if (!isDestory)
                                        handler.sendMessage(message);
                                    // Cleared here; the cancel paths set it true again.
                                    stopBoolean = false;
                                } else {
                                    // 评测结果为空或已取消
                                    if (!isDestory)
                                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                                }

                            }

                            @Override
                            public void onError(IOralEvalSDK arg0, SDKError err,
                                                IOralEvalSDK.OfflineSDKError arg2) {
                                Log.e(TAG, "onError--->err: " + err.toString());
                                // Posts the SDK error as obj. Unlike onStop this does not check
                                // isDestory, and the handler case shows its toast only while
                                // isStay() is true.
                                Message message = new Message();
                                message.obj = err;
                                message.what = Values.HOMEWORK_ERROR_TYPE1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onAudioData(IOralEvalSDK engine,
                                                    byte[] data, int offset, int len) {
                                // Forwards each recorded chunk, with its offset and length, to
                                // VoiceEvaluate as the engine delivers it.
                                voiceEvaluate.startRecord(engine, data, offset, len);
                            }
                        }));
    }

    /**
     * Wires the record button as a three-state toggle driven by its tag. Every transition either
     * starts the cycle, by posting the play code, or cancels the step in progress.
     */
    public void Logic() {
        // 一进入录音按钮就保持可以点击状态
        getRecord().setTag(0);
        // The log label calls this the playback button, but the listener is on the record button.
        getRecord().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Elog(TAG, "回听按钮 " + getRecord().getTag());
                if ((Integer) v.getTag() == 0) {
                    //默认状态，点击录音键正常执行相关逻辑
                    getRecord().setTag(1);
                    // From idle, tag 1 means the model audio is about to play. Both flags are
                    // reset so that the coming result is accepted, and the actual playback starts
                    // in playVoiceType1, which checks for tag 1.
                    setTipsVisibility(false);
                    stopBoolean = false;
                    evaluateCancel = false;
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_TYPE1);
                } else if ((Integer) v.getTag() == 1) {
                    //停止播放
                    v.setTag(0);
                    // Tapping while the model audio plays resets the tag to 0. playMedia's
                    // completion listener only starts recording while the tag is 1, so recording
                    // never starts after this cancel.
                    stopBoolean = true;
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
                } else if ((Integer) v.getTag() == 2) {
                    //录音过程中点击进度条，停止录音
                    v.setTag(0);
                    // Tapping while recording marks the evaluation cancelled and sets duration to
                    // 0. The next countdown tick then drops it to -3, cancels the task and posts
                    // STOP_EVALUATE_EXERCISE, which stops the engine, and onStop throws the result
                    // away because evaluateCancel is true.
                    stopBoolean = true;
                    evaluateCancel = true;
                    // Zeroing duration is what ends the countdown; the engine is not stopped
                    // directly here.
                    duration = 0;
                    setRecordPressedBg(false);
                    setTipsVisibility(false);
                    setTis_begin("点击开始", true);
                }
            }
        });
    }

    /**
     * Wires the playback button as a two-state toggle on its own tag: 0 starts playing the current
     * answer URL, 1 stops it.
     */
    private void playback() {
        // 回放录音
        getPlayback().setTag(0);
        // The log label calls this the record button, but the listener is on the playback button.
        getPlayback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Elog(TAG, "录音按钮 " + getRecord().getTag());
                // The tag is set to 1 after posting, so it is 1 by the time the handler runs, and
                // the empty-URL case there resets it to 0.
                if ((Integer) v.getTag() == 0) {
                    // 播放录音
                    handler.sendEmptyMessage(Values.VOICE_PLAYBACK_EXERCISE_TYPE1);
                    v.setTag(1);
                } else if ((Integer) v.getTag() == 1) {
                    // Stopping by hand resets the icon here, because the completion listener may
                    // not run after a stop.
                    MediaPlayerUtil.stop();
                    getPlayback().setBackgroundResource(R.drawable.replay_default);
                    v.setTag(0);
                }
            }
        });
    }

    /**
     * Runs when the pager moves to another page. It resets playback and, outside the detail modes,
     * cancels whatever the record button was doing. The help dialog shows here until the
     * preference is saved.
     */
    @Override
    public void onPageChange() {
        // 滑页点击制空状态值
        super.onPageChange();
        getPlayback().setBackgroundResource(R.drawable.replay_default);
        getPlayback().setTag(0);
        // Detail modes have no record tag set by this class and never record, so their button
        // state is left alone.
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            setRecordButtonState();
        }
        if (!SharedPreferencesUtil.getM1M2()) {
            help();
        }
    }

    /**
     * Runs when the screen comes back to this page with a flag for the base class. Playback is
     * reset, and evaluateCancel is set to the negation of isStay(), so while isStay() is false any
     * pending evaluation result will be dropped by onStop.
     */
    @Override
    public void onState(boolean flag) {
        // 回到界面时 读录音按钮
        super.onState(flag);
        getPlayback().setBackgroundResource(R.drawable.replay_default);
        getPlayback().setTag(0);
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            if (!isStay()) {
                evaluateCancel = true;
            } else {
                evaluateCancel = false;
            }
            // Cancels a playing or recording state with the evaluateCancel value just chosen.
            setRecordButtonState();
        }
    }

    /**
     * Called before leaving the question. It cancels an in-flight read the same way the record
     * button does, then reports whether the page counts as done. Callers get false until the
     * required reads, or a loaded answer, mark it done.
     */
    @Override
    public boolean onResult() {
        // 退出前回掉指定事件，保证逻辑的统一性
        if ((Integer) getRecord().getTag() == 1) {
            // Tag 1: stop the model audio through the cancel message.
            getRecord().setTag(0);
            handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
        } else if ((Integer) getRecord().getTag() == 2) {
            // Tag 2: same cancel as a tap during recording; zeroing duration lets the countdown
            // end and stop the engine, whose result is then discarded.
            getRecord().setTag(0);
            evaluateCancel = true;
            duration = 0;
            setRecordPressedBg(false);
            setTipsVisibility(false);
            setTis_begin("点击开始", true);
        }
        // done is set by initialize for a submitted answer, and by the result handler or
        // setRecordButtonState once the reads reach round.
        if (!pages.isDone()) {
            return false;
        }
        return true;
    }

    /**
     * Only the help icon is handled here; the base class sees every click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageview_help:
                // 帮助
                help();
                break;
            default:
                break;
        }
    }

    /**
     * Stops any playing or recording before the modal help dialog opens. The dialog is only shown
     * while the activity is not finishing.
     */
    private void help() {
        // Needs the views bound by initialize, which is why the constructor shows help only after
        // initialize.
        setRecordButtonState();
        HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {
            public void getText(int status, int scoresCount) {
                // 作为回调并无实际意义
            }
        };

        // Exceptions from building or showing the dialog are swallowed, so a failure here leaves
        // the page usable and the preference unsaved.
        try {
            Dialog dialog = new HelpDialog(mActivity, listener,
                    R.style.auth_dialog, "");
            if (dialog != null && mActivity instanceof Activity
                    && !mActivity.isFinishing()) {
                dialog.setCancelable(false);
                dialog.show();
                // Saved only after show(), so the guide keeps appearing on page changes until it
                // has actually been displayed once.
                SharedPreferencesUtil.saveM1M2(true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs each step of the read cycle posted by the listeners, the countdown and the evaluation
     * callback. Cases that reset the UI call setRecordButtonState, which relies on the record tag
     * to know what to undo.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Step one: the record button was tapped, so the model audio plays.
            case Values.VOICE_PLAY_EXERCISE_TYPE1:
                // 播放原音
                playVoiceType1();
                break;
            // Step two: the model audio finished, so recording and scoring start.
            case Values.VOICE_EVALUATE_EXERCISE_TYPE1:// 播放结束，开始录音
                getTips().setVisibility(View.VISIBLE);
                getTips().setText(getContext().getResources().getString(R.string.press_to_start_record));
                // The tag must be 2 before the countdown starts, because the countdown case only
                // shows the recording hint while the tag is not 0.
                getRecord().setTag(2);
                // The progress bar runs from duration down to 0; duration was set from the model
                // audio length in playMedia.
                getRecord().setMax(duration);
                // Any leftover task from an earlier recording is cancelled inside
                // createCountDownTask before a new one is made.
                createCountDownTask();
                // Ticks every 4 ms and subtracts 3 each time. A duration of 6000 takes 2000 ticks,
                // about 8 seconds, before STOP_EVALUATE_EXERCISE is posted.
                if (timer != null)
                    timer.schedule(countDownTask, 0, 4);
                // The callback is registered before evaluate so that results and audio chunks have
                // a receiver from the start.
                yzs();
                voiceEvaluate.evaluate(pages.getQuestionContent(),
                        pages.getMp3Url());
                break;
            // Plays the learner's current answer URL; the playback tag is already 1.
            case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:
                // 播放录音事件
                getPlayback().setBackgroundResource(R.drawable.replay_pressed);
                setTis_begin("", false);
                // With no URL yet (nothing recorded or loaded), the tap is undone and a toast
                // shows.
                if (pages.getCurrScoreUrl() == null || "".equals(pages.getCurrScoreUrl())) {
                    Toast_Util.ToastString(getContext(), "音频URL不存在");
                    getPlayback().setBackgroundResource(R.drawable.replay_default);
                    getPlayback().setTag(0);
                    break;
                }
                // The completion listener resets the playback button and then removes itself, so
                // later completions on the shared player do not touch this button.
                MediaPlayerUtil.playFromIntenet(getContext(),
                        pages.getCurrScoreUrl());
                MediaPlayerUtil.getInstance().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // 播放完成时，释放监听
                                MediaPlayerUtil.getInstance()
                                        .setOnCompletionListener(null);
                                getPlayback().setTag(0);
                                getPlayback().setBackgroundResource(
                                        R.drawable.replay_default);
                            }
                        });
                // The prepared listener decides whether to actually play.
                MediaPlayerUtil.getInstance().setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Plays only while isStay() is false, and then also passes the URL
                                // to doalAudioFormIntenet with the unit ID. Otherwise the player
                                // is stopped and the button reset.
                                if (!isStay()) {
                                    mp.start();
                                    MediaPlayerUtil.doalAudioFormIntenet(
                                            getContext(),
                                            pages.getUnitID(),
                                            pages.getCurrScoreUrl());
                                } else {
                                    getPlayback().setTag(0);
                                    getPlayback().setBackgroundResource(
                                            R.drawable.replay_default);
                                    mp.stop();
                                }
                            }
                        });

                break;
            // reDone result. The score becomes isRight by a strict > 60 test, so 61 gives 1 and 60
            // gives 0; then the question is saved to the server.
            case Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1:// M1题专用
                int isRight = 0;
                if (msg.arg1 > 60) {
                    isRight = 1;
                }
                // obj holds the audio ID that onStop put in the message.
                AndroidSaveStuWrongQue((String) msg.obj, isRight);
                break;
            // Uploads the recorded audio URL with its score. The result handling happens in
            // uploadWorkAnswer's callbacks.
            case Values.HOMEWORK_SAVE_READRECORD_TYPE1:
                // 上传录音
                uploadWorkAnswer((String) msg.obj, msg.arg1);
                break;
            // Evaluation failed. The toast and the SDK error report appear only while isStay() is
            // true, but the button is always reset and evaluateCancel cleared, so the next
            // attempt's result is accepted.
            case Values.HOMEWORK_ERROR_TYPE1:
                try {
                    if (isStay()) {
                        Toast_Util.ToastString(getContext(), "网络异常，请重试！");
                        VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                    }
                    Log.e(TAG, "M1小题测评出现异常 66666");
                    setRecordButtonState();
                    evaluateCancel = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast_Util.ToastString(getContext(), "离线评测出错");
                }
                break;
            // Posted by onStop when the result is empty or was cancelled. It resets the button
            // state and clears evaluateCancel for the next attempt.
            case Values.HOMEWORK_ERROR_STOP:
                Log.e("test", "云之声异常");
                try {
                    Log.e(TAG, "M1小题测评打分失败 555555");
                    // 准备界面
                    setRecordButtonState();
                    // Cleared after the reset, since setRecordButtonState may have just set it
                    // true for tag 2.
                    evaluateCancel = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Shows a network toast and resets the button.
            case Values.HOMEWORK_ERROR_TIMEOUT:
                try {
                    Toast_Util.ToastString(getContext(), "网络不稳定，请稍后再试");
                    Elog(TAG, "M1加载音频超时  77777");
                    setRecordButtonState();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Cancels the model audio: stops the player, restores the record icon and shows the
            // start hint again.
            case Values.VOICE_PLAY_EXERCISE_CANCEL:
                // 中断录音
                setTis_begin("点击开始", true);
                MediaPlayerUtil.stop();
                setRecordPressedBg(false);
                break;
            // Step three: a scored attempt arrived, so the record button returns to idle, playback
            // is enabled, and the read count and score display are updated.
            case Values.HOMEWORK_EVALUATE_RESULT_TYPE1:
                // 评测完成后设置界面
                Elog(TAG, "设置界面开始");
                getRecord().setBackgroundResource(R.drawable.s_record_exercise);
                getRecord().setTag(0);
                Elog(TAG, "录音的状态值" + getRecord().getTag());
                setPlaybackVisibility(true);
                Elog(TAG, "设置后的可以见度值" + getPlayback().getVisibility());
                setTipsVisibility(false);
                setTis_begin("录音中...", false);
                // Only StuDoWork and the detail modes count reads. With round 3 and doTimes 1,
                // doTimes becomes 2 and the tips show 1 left; with doTimes 2 it becomes 3 and the
                // page is marked done.
                if (!type.equals("reDone") && !type.equals("Exercise")
                        && pages.getDoTimes() + 1 < pages.getRound()) {
                    // 跟读次数的设置
                    pages.setDoTimes(pages.getDoTimes() + 1);
                    // The counter shows the reads done and the tips the reads remaining.
                    setDoTimesDisplay(pages.getDoTimes());
                    setCountTips(pages.getRound() - pages.getDoTimes());//display tips
                    Elog(TAG, "设置界面还差几次");
                } else {
                    // reDone and Exercise are done after one attempt, matching the "at least 1
                    // read" label set in initialize.
                    pages.setDoTimes(pages.getDoTimes() + 1);
                    countFinished();
                    setDoTimesDisplay("√");
                    pages.setDone(true);
                    Elog(TAG, "设置界面完成了");
                    // Only for a finished Exercise while the application reports both isErrTask
                    // and isClear. The question ID is sent to the owning screen, if one was set.
                    if (type.equals("Exercise") &&
                            MyApplication.getInstance().isErrTask() &&
                            MyApplication.getInstance().isClear()) {
                        if (atyHandler != null) {
                            Message message = new Message();
                            message.what = 17895734;
                            if (pages != null) {
                                message.obj = pages.getQuestionID();
                            }
                            atyHandler.sendMessage(message);
                        }
                    }
                }
                // Shows this attempt's score, stored on the question by onStop or carried over
                // from earlier.
                setScoreDisplay(pages.getOnceTimeScore(), isSubmit, pages.getStuAnswer() != null);
                // Restarts the spend-time clock for the next attempt.
                DateDiff.setStartTime();
                // Closes the progress dialog opened by uploadWorkAnswer; without one this does
                // nothing.
                disMissDialog();
                Elog(TAG, "设置界面结束");
                break;
            // Posted by the countdown when it reaches 0. Stopping the engine leads to onStop with
            // the final result.
            case Values.STOP_EVALUATE_EXERCISE:
                Elog(TAG, "聪这里开始获取分数设置状态");

                // The "getting score" hint appears only for a real recording. After a cancel the
                // tag is already 0, so no hint is shown while the discarded result comes back.
                if ((Integer) getRecord().getTag() != 0) {
                    setTis_begin("获取分数中...", true);
                }
                voiceEvaluate.stopIOralEvalSDK();
                break;
            // Each countdown tick moves the progress bar to the remaining duration.
            case Values.VOICE_EVALUATE_COUNTDOWN_TYPE1:

                // Values go down to 0 or slightly below, because the task subtracts 3 each tick
                // before checking.
                getRecord().setProgress(msg.arg1);
                if ((Integer) getRecord().getTag() != 0) {
                    setTis_begin("录音中...", true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one recorded audio URL for the current student and applies the same read bookkeeping
     * as onStop to each URL the server returns. It shows the saving dialog, and the result message
     * it posts is what closes that dialog.
     */
    private void uploadWorkAnswer(final String StuAnswerUrl,
                                  final int score) {
        Elog(TAG, "录音上传");
        // The body is {"StudentID": <id>, "UrlList": [url]}. If building it throws, the request is
        // still sent with whatever was put before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            JSONArray array = new JSONArray();
            array.put(StuAnswerUrl);
            json.put("UrlList", array);

        } catch (JSONException e) {
            Elog(TAG, "错题重做解析出错");
        }
        // Shows the dialog at most once at a time, since Loading only creates it when dialog is
        // null.
        Loading();

        RequestParams params = new RequestParams();
        // The JSON goes as a single form field named FormData, not as a JSON body.
        params.addBodyParameter(new BasicNameValuePair("FormData", json
                .toString()));

        HttpUtils utils = MyHttpUtils.getInstence(getContext());
        utils.send(HttpRequest.HttpMethod.POST, Config.AndroidUploadAudios, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Elog(TAG, "上传录音失败");
                        // Failure text that looks like a network error, or an exception code of 0,
                        // gives the generic retry toast; otherwise the raw message is shown.
                        if (arg1.contains("SocketTimeoutException") || arg1.contains("ConnectException") || arg1.contains("UnKnownHostException") || arg1.contains("java.net")) {
                            Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                        } else {
                            if (arg0.getExceptionCode() == 0) {
                                Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                            } else
                                Toast_Util.ToastString(getContext(), arg1.toString());
                        }
                        Elog(TAG, "M1错题重做上传服务器保存失败");
                        // Resets the button, clears the cancel flag and closes the dialog, so the
                        // learner can try again.
                        setRecordButtonState();
                        evaluateCancel = false;
                        disMissDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Elog(TAG, "上传录音成功 :" + arg0.result);

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // A false Success only resets the button and closes the dialog; no
                            // record is kept.
                            if (jsonObject.getBoolean("Success")) {
                                String Data = jsonObject.optString("Data");
                                // Data is itself a JSON array string of returned URLs. Each URL
                                // gets its own bookkeeping and its own result message, and each
                                // message increments doTimes once.
                                JSONArray array = new JSONArray(Data);
                                for (int i = 0; i < array.length(); i++) {
                                    String audioUrl = "" + array.get(i);
                                    int isRight = 0;
                                    // Same first branch as onStop: the read that completes round
                                    // selects the best score among pending reads and this one, and
                                    // needs more than 60 for isRight 1.
                                    if (pages.getStuAnswer() == null
                                            && pages.getDoTimes() + 1 == pages
                                            .getRound()) {
                                        // 刚完成应该完成的遍数，查询所有录音记录中的最大值
                                        int maxScore = score;
                                        String maxScoreUrl = audioUrl;
                                        for (int j = 0; j < bigQueuploadHomeworkBeans
                                                .size(); j++) {
                                            if (maxScore < Integer
                                                    .parseInt(bigQueuploadHomeworkBeans.get(
                                                            j).getStuScore())) {
                                                maxScore = Integer
                                                        .parseInt(bigQueuploadHomeworkBeans
                                                                .get(j)
                                                                .getStuScore());
                                                maxScoreUrl = bigQueuploadHomeworkBeans
                                                        .get(j).getStuAnswer();
                                            }
                                        }
                                        if (maxScore > 60) {
                                            isRight = 1;
                                        }
                                        uploadHomeworkBean
                                                .setUploadHomeworkBean(
                                                        maxScoreUrl,
                                                        maxScore,
                                                        DateDiff.getMinutes(),
                                                        isRight);
                                        uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                        // 更新数据库

                                        bigQueuploadHomeworkBeans.clear();
                                        // The local row is created if missing, or else rewritten
                                        // with the best attempt and flag "0".
                                        if (localHomeworkBean == null)
                                            localHomeworkBean = new HomeworkBean(
                                                    pages.getQuestionID(),
                                                    pages.getParentID(),
                                                    maxScoreUrl,
                                                    maxScore,
                                                    uploadHomeworkBean
                                                            .getSpendTime(),
                                                    isRight,
                                                    uploadHomeworkBean
                                                            .getAnswerDate(),
                                                    "0");
                                        else
                                            localHomeworkBean
                                                    .setHomeworkBean(
                                                            maxScoreUrl,
                                                            maxScore,
                                                            uploadHomeworkBean
                                                                    .getSpendTime(),
                                                            isRight, "0");
                                        localHomeworkBean
                                                .setQuestionModel(pages.getQuestionModel());
                                        DataBaseUtil.insertQuestionBean(
                                                getContext(), localHomeworkBean);
                                        DateDiff.setStartTime();

                                    } else if (pages.getStuAnswer() == null
                                            && pages.getDoTimes() + 1 < pages
                                            .getRound()) {
                                        // 未完成应该完成的遍数，只存入跟读记录

                                        if (score > 60) {
                                            isRight = 1;
                                        }
                                        // Same intermediate branch as onStop: the read is kept for
                                        // the later best-of choice and stored as a ReadRecord row
                                        // numbered doTimes + 1.
                                        UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(
                                                pages.getQuestionID(),
                                                pages.getParentID(), audioUrl,
                                                score,
                                                DateDiff.getMinutes(), 1,
                                                DateDiff.getCurrentTime(),
                                                pages.getDoTimes() + 1, 0);
                                        bigQueuploadHomeworkBeans
                                                .add(readRecordHomeworkBean);
                                        ReadRecord readRecord = new ReadRecord(
                                                String.valueOf(pages
                                                        .getDoTimes() + 1),
                                                SharedPreferencesUtil
                                                        .getUserID(),
                                                SharedPreferencesUtil
                                                        .getStuTaskID(),
                                                pages.getQuestionID(),
                                                pages.getParentID(),
                                                audioUrl,
                                                score,
                                                DateDiff.getMinutes(),
                                                pages.getDoTimes() + 1,
                                                DateDiff.getCurrentTime(),
                                                "android");
                                        DataBaseUtil.insertReadRecordBean(
                                                getContext(), readRecord);
                                        DateDiff.setStartTime();
                                    } else if ((pages.getStuAnswer() == null
                                            && pages.getDoTimes() + 1 > pages.getRound()
                                            || pages.getStuAnswer() != null)
                                            && score > Integer
                                            .parseInt(uploadHomeworkBean
                                                    .getStuScore())) {
                                        // 已完成过，本次分数更高时更新答案
                                        if (score >= 60) {
                                            isRight = 1;
                                        }
                                        // Same replacement rule as onStop: only a score above the
                                        // stored one replaces the answer, with isRight from >= 60.
                                        uploadHomeworkBean
                                                .setUploadHomeworkBean(
                                                        audioUrl,
                                                        score,
                                                        DateDiff.getMinutes(),
                                                        isRight);
                                        uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                        bigQueuploadHomeworkBeans.clear();
                                        if (localHomeworkBean == null)
                                            localHomeworkBean = new HomeworkBean(
                                                    pages.getQuestionID(),
                                                    pages.getParentID(),
                                                    audioUrl,
                                                    score,
                                                    DateDiff.getMinutes(),
                                                    isRight,
                                                    uploadHomeworkBean
                                                            .getAnswerDate(),
                                                    "0");
                                        else
                                            localHomeworkBean
                                                    .setHomeworkBean(
                                                            audioUrl,
                                                            score,
                                                            DateDiff.getMinutes(),
                                                            isRight, "0");
                                        localHomeworkBean
                                                .setQuestionModel(pages
                                                        .getQuestionModel());
                                        DataBaseUtil.insertQuestionBean(
                                                getContext(),
                                                localHomeworkBean);
                                        DateDiff.setStartTime();

                                    }
                                    // The returned URL becomes the one playback will use.
                                    pages.setCurrScoreUrl(audioUrl);
                                    Elog(TAG, "发送设置界面");
                                    Message msg = Message.obtain();
                                    msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                                    // The result handler updates the count and score and closes
                                    // the saving dialog.
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // 结果中success为false 上传失败;
                                Elog(TAG, "上传录音失败");
                                // Restarts the clock even though nothing was saved.
                                DateDiff.setStartTime();
                                setRecordButtonState();
                                Elog(TAG, "M1错题重做提交失败"
                                        + jsonObject.get("Message"));
                                disMissDialog();
                            }
                        } catch (JSONException e) {
                            Elog(TAG, "上传录音解析失败");
                            // An unparsable response resets the button and closes the dialog, like
                            // a failed save.
                            setRecordButtonState();
                            e.printStackTrace();
                            Log.e(TAG, "M1错题重做上传服务器 出错 33333333");
                            disMissDialog();
                        }
                    }

                });
    }

    /**
     * Saves a reDone result to the server. isRight is 0 or 1 as worked out in handleMessage, and
     * on success the page shows the result and locks the record button.
     */
    private void AndroidSaveStuWrongQue(final String StuAnswerUrl, int isRight) {
        Elog(TAG, "AndroidSaveStuWrongQue -> URL " + StuAnswerUrl);
        JSONObject json = new JSONObject();
        // Every value is sent as a string, including IsRight ("0" or "1").
        try {
            json.put("StuTaskID", "" + SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", "" + SharedPreferencesUtil.getUserID());
            json.put("QuestionID", "" + pages.getQuestionID());
            json.put("IsRight", "" + isRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        Elog(TAG, "JSON " + json.toString());
        try {
            // The JSON is sent as a UTF-8 request body with an application/json content type,
            // unlike uploadWorkAnswer's form field.
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils utils = MyHttpUtils.getInstence(context);
        utils.send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Elog(TAG, "success :" + arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getBoolean("Success")) {
                        // Posts the result code so the handler updates the UI and marks the page
                        // done.
                        handler.sendEmptyMessage(Values.HOMEWORK_EVALUATE_RESULT_TYPE1);
                        // After a saved redo the record button no longer reacts to taps, so one
                        // redo is saved per page.
                        getRecord().setClickable(false);
                        pages.setCurrScoreUrl(StuAnswerUrl);
                    } else {
                        // 结果中success为false 上传失败;
                        Elog(TAG, "M1错题重做提交失败" + jsonObject.get("Message"));
                        // A refused save keeps the page recordable: the button is reset and the
                        // cancel flag cleared.
                        Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                        setRecordButtonState();
                        evaluateCancel = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Elog(TAG, "M1错题重做上传服务器 出错 33333333");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(TAG, "保存答案fail========="
                        + arg1);
                // Transport failure: same toast and reset as a refused save.
                Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                setRecordButtonState();
                evaluateCancel = false;
            }
        });
    }

    /**
     * Countdown value for the current recording. setDuration sets it from the model audio length,
     * the timer task lowers it by 3 per tick, and the cancel paths set it to 0 so the next tick
     * ends the recording.
     */
    private int duration;
    /**
     * Set true on the cancel and stop paths and false when a new read starts or a result is
     * accepted.
     */
    boolean stopBoolean;
    TimerTask countDownTask;
    /**
     * When true, onStop discards the incoming result. Cancel paths and onState set it; a new read
     * and the error and stop handlers clear it.
     */
    private boolean evaluateCancel; //评测完成，是否取消录音标志。
    /**
     * Built in the constructor around this holder. The listeners, timer task and callbacks post to
     * it instead of touching the views directly.
     */
    private MyHandler handler;

    /**
     * Replaces the countdown task. The old one is cancelled first so two tasks never lower
     * duration at once. The new task is only scheduled by the caller, on the shared timer.
     */
    private void createCountDownTask() {
        if (countDownTask != null)
            countDownTask.cancel();
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only touches duration and the handler; the progress
                // view is updated when handleMessage gets the tick.
                duration = duration - 3;
                Message msg = new Message();
                msg.what = Values.VOICE_EVALUATE_COUNTDOWN_TYPE1;
                msg.arg1 = duration;
                handler.sendMessage(msg);
                // The last tick posts a value of 0 or below, then the task cancels itself and asks
                // the handler to stop the engine.
                if (duration <= 0) {
                    cancel();
                    Elog(TAG, "动画取消");
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
                }
            }
        };
    }

    /**
     * Sets the recording window from the model audio length in milliseconds: anything up to 3000
     * becomes 3000, longer audio gets 1.5 times its length, so 4000 gives 6000.
     */
    public void setDuration(int duration) {
        if (duration <= 3000) {
            this.duration = 3000;
        } else
            this.duration = (int) (duration * 1.5);
    }

    /**
     * Called for the play code. It stops a running answer playback first, so the shared player is
     * free, then starts the model audio only if the record tag is still 1. If the read was
     * cancelled before this ran, nothing plays.
     */
    private void playVoiceType1() {
        // M1/M2题播放声音
        if ((Integer) getPlayback().getTag() == 1) {
            // Undoes the playback button's own state, since its completion listener will not fire
            // after a manual stop.
            MediaPlayerUtil.stop();
            getPlayback().setBackgroundResource(R.drawable.replay_default);
            getPlayback().setTag(0);
        }
        // Hides the previous score, counts and playback while the model audio plays, and shows the
        // pressed record icon.
        if ((Integer) getRecord().getTag() == 1) {
            setPlaybackVisibility(false);
            getResult().setVisibility(View.INVISIBLE);
            setCountTipsVisibility(false);
            getRecordTimes().setVisibility(View.INVISIBLE);
            getRecordFinish().setVisibility(View.INVISIBLE);
            getRecord()
                    .setBackgroundResource(R.drawable.s_replay_pressed);
            playMedia();
        }

    }

    /**
     * Plays the question's model audio through MediaPlayerUtil's shared player. The listeners
     * attached here chain into recording on completion, and on error retry once from the network
     * when a local copy exists.
     */
    private void playMedia() {
        // The unit ID and mp3 URL are passed on; the listeners below are then set on
        // MediaPlayerUtil's shared instance.
        QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url());
        setTis_begin("准备播放", true);
        // Prepared: sets the recording window from this audio's length, then starts playing.
        MediaPlayerUtil.getInstance().setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Elog(TAG, "M1加载音频 888888");
                        // 1.设置倒计时
                        setDuration(mp.getDuration()); // 录音进度时间
                        // Sets the hint before start(), so it shows as soon as the audio begins.
                        setTis_begin("播放录音", true);
                        mp.start();

                        // When no local copy exists at the expected path, the audio is also
                        // fetched for next time.
                        File audioFile = new File(
                                FileUtils.getQuesAudioFilePath(pages.getUnitID(),
                                        pages.getMp3Url()));
                        if (!audioFile.exists()) {
                            // 本地文件不存在时下载
                            MediaPlayerUtil.doalAudioFormIntenet(getContext(),
                                    pages.getUnitID(), pages.getMp3Url());
                        }
                    }
                });
        // Completion: recording starts only if the record tag is still 1, that is, the learner did
        // not cancel during playback.
        MediaPlayerUtil.getInstance().setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 当播放完成时 开始录音
                        if ((Integer) getRecord().getTag() == 1) {
                            // Posts the code that sets tag 2, starts the countdown and begins
                            // evaluation.
                            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                            // Removed so that a later completion of the shared player does not
                            // start another recording.
                            MediaPlayerUtil.getInstance()
                                    .setOnCompletionListener(null);
                        }
                    }
                });
        // Error: a local copy that exists is deleted, its DeloadInfo tag is reset to 0 and the
        // source is selected again; with no local copy the error listener is removed and the
        // button reset.
        MediaPlayerUtil.getInstance().setOnErrorListener(
                new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast_Util.ToastString(context, "播放失败");
                        String mediaUrlPath = QuestionUtil.cutUrlString(
                                pages.getUnitID(), pages.getMp3Url());
                        File file = new File(mediaUrlPath);
                        if (file.exists()) {
                            file.delete();
                            DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(
                                    getContext(), mediaUrlPath);
                            // findFiristDeloaInfo's result is used without a null check, so a
                            // local file is expected to have a matching DeloadInfo row.
                            deloadInfo.setTag(0);
                            DataBaseUtil.updateDeloadInfo(getContext(),
                                    deloadInfo);
                            QuestionUtil.selectMediaSource(getContext(),
                                    pages.getUnitID(), pages.getMp3Url());
                        } else {
                            MediaPlayerUtil.getInstance().setOnErrorListener(
                                    null);
                            setRecordButtonState();
                        }

                        // Returning false tells MediaPlayer the error was not handled, as the
                        // Android API defines.
                        return false;
                    }
                });
    }

    /**
     * Undoes any in-flight step and puts the record button back to idle. It always stops the
     * shared player and resets the playback icon. When isStay() is false it also redraws the count
     * and score from doTimes, round and the stored answer.
     */
    public void setRecordButtonState() {
        MediaPlayerUtil.stop();
        getPlayback().setBackgroundResource(R.drawable.replay_default);
        // Returns after only stopping playback when there is no question model or no record tag,
        // as in the detail modes where Logic never set one.
        if (pages == null || pages.getQuestionModel() == null
                || getRecord().getTag() == null)
            return;
        // In reDone and Exercise, the start hint is hidden once the page is done with a nonzero
        // score.
        if (type.equals("reDone") || type.equals("Exercise")) {
            if (pages.isDone() && 0.0f != pages.getOnceTimeScore())
                setTis_begin("点击开始", false);
            else
                setTis_begin("点击开始", true);
        }
        // Cancelling model audio playback.
        if ((Integer) getRecord().getTag() == 1) {
            setRecordPressedBg(false);
            setTipsVisibility(false);
            getRecord().setTag(0);
            setTis_begin("点击开始", true);
            stopBoolean = true;
            // When isStay() is false, the count and score are redrawn so the page shows its last
            // stable state.
            if (!isStay()) {
                getRecord().setBackgroundResource(
                        R.drawable.s_record_exercise);
                getRecord().setTag(0);
                setTipsVisibility(false);
                // A loaded answer or reaching round shows the finished state with the last score.
                if (pages.getStuAnswer() != null || pages.getDoTimes() >= pages.getRound()) {
                    // 学生已完成作答或跟读完最小跟读遍数
                    countFinished();
                    setDoTimesDisplay("√");
                    pages.setDone(true);
                    setPlaybackVisibility(true);
                    setTis_begin("录音中...", false);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                } else if (pages.getDoTimes() > 0
                        && pages.getDoTimes() < pages.getRound()) {
                    // 1.跟读次数＞0 2.跟读次数＜最小跟读遍数 3.n/m态
                    setDoTimesDisplay(pages.getDoTimes());
                    // Partly done, for example round 3 and doTimes 1: the counter shows 1 and the
                    // tips 2 left. With doTimes 0 neither branch runs and the display is left as
                    // it was.
                    setCountTips(pages.getRound() - pages.getDoTimes());
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                }
                // Restarts spend time because the cancelled attempt is not recorded.
                DateDiff.setStartTime();
            }
        } else if ((Integer) getRecord().getTag() == 2) {
            // Cancelling a recording: the engine is stopped and its callback removed, so yzs must
            // register it again before the next evaluation.
            setTis_begin("点击开始", true);
            setRecordPressedBg(false);
            getRecord().setTag(0);
            // Set before stopping the engine, so a result that still reaches onStop is dropped.
            evaluateCancel = true;
            stopBoolean = true;
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
            // Zeroing duration makes a countdown task that is still running end on its next tick.
            duration = 0;
            setTipsVisibility(false);
            // Same redraw of the stable state as for tag 1.
            if (!isStay()) {
                getRecord().setBackgroundResource(
                R.drawable.s_record_exercise);
                getRecord().setTag(0);
                setTipsVisibility(false);
                if (pages.getStuAnswer() != null
                        || pages.getDoTimes() >= pages.getRound()) {
                    // 学生已完成作答或跟读完最小跟读遍数
                    countFinished();
                    setDoTimesDisplay("√");
                    pages.setDone(true);
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                } else if (pages.getDoTimes() > 0
                        && pages.getDoTimes() < pages.getRound()) {
                    // 1.跟读次数＞0 2.跟读次数＜最小跟读遍数 3.n/m态
                    setDoTimesDisplay(pages.getDoTimes());
                    setCountTips(pages.getRound() - pages.getDoTimes());
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                }
                DateDiff.setStartTime();
            }
        }

    }

    /**
     * Shows the non-cancelable saving dialog if none is open and the activity is not finishing.
     */
    private void Loading() {
        if (dialog == null) {
            if (mActivity instanceof Activity && !mActivity.isFinishing()) {
                dialog = new MyProgressDialog(mActivity, "保存记录中...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * Closes the saving dialog and clears the field so the next upload can open a new one;
     * exceptions from dismissing are only printed.
     */
    private void disMissDialog() {
        // 销毁进度条
        try {
            // A dialog that was created but is no longer showing is left in the field, so Loading
            // will not create another.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setWord(String content) {
        word.setText(content);
    }

    /**
     * INVISIBLE rather than GONE, so the layout does not shift when the tip appears.
     */
    public void setTipsVisibility(boolean isVis) {
        // 录音提示状态
        if (isVis) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the read counter for the finished image.
     */
    public void setFinishState(boolean isFinished) {
        // 跟读完成状态
        if (isFinished) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.VISIBLE);
        } else {
            getRecordTimes().setVisibility(View.VISIBLE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    /**
     * Only hides both views; passing true does nothing, and setDoTimesDisplay or setFinishState
     * bring them back.
     */
    public void setTimesVisibility(boolean isVis) {
        // 跟读次数状态
        if (!isVis) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    /**
     * Hidden as INVISIBLE so the result area keeps its space.
     */
    public void setResultVisibility(boolean isVis) {
        // 跟读结果状态
        if (isVis) {
            getResult().setVisibility(View.VISIBLE);
        } else {
            getResult().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the bottom hint. An empty string keeps the current text but still applies the
     * visibility, as when playback hides the hint with an empty string and false.
     */
    public void setTis_begin(String str, boolean isVis) {
        // 下边提示文字
        try {
            if (!"".equals(str)) {
                tis_begin.setText(str);
            }

            if (isVis) {
                tis_begin.setVisibility(View.VISIBLE);
            } else {
                tis_begin.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True shows the pressed icon used while the model audio plays; false shows the idle record
     * icon.
     */
    public void setRecordPressedBg(boolean isPressedBg) {
        if (isPressedBg)
            getRecord()
                    .setBackgroundResource(R.drawable.s_replay_pressed);
        else {
            getRecord().setBackgroundResource(
                    R.drawable.s_record_exercise);
        }
    }

    public void setPlaybackVisibility(boolean isVis) {
        // 回放
        if (isVis) {
            getPlayback().setVisibility(View.VISIBLE);
        } else {
            getPlayback().setVisibility(View.INVISIBLE);
        }
    }

    public void setCountTipsVisibility(boolean isVis) {
        // 跟多次数的显示（含n/m状态）
        if (isVis) {
            layoutCountTips.setVisibility(View.VISIBLE);
        } else {
            layoutCountTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the number of reads still missing and makes the tips visible.
     */
    public void setCountTips(int count) {
        // 显示跟多少次
        setCountTipsVisibility(true);
        tipsCount.setText(count + "");
    }

    /**
     * Replaces the "n left" tip with the finished text by hiding the count parts.
     */
    public void countFinished() {
        // 跟读次数结果
        setCountTipsVisibility(true);
        tipsTitle1.setVisibility(View.GONE);
        tipsCount.setVisibility(View.GONE);
        tipsTitle2.setVisibility(View.GONE);
        tipsTitle3.setText(getContext().getResources().getString(
                R.string.finished));

    }

    /**
     * Fills the result panel. With isSubmit 1 the number is hidden, and the crying face with the
     * not-reached text shows unless isFinish. Otherwise the face and text depend on the score
     * band.
     */
    public void setScoreDisplay(float score, int isSubmit, boolean isFinish) {
        // 显示分数
        Log.e(TAG, "当前显示分数" + score);
        setResultVisibility(true);
        if (isSubmit == 1) {
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            currentScore.setText((int) score + "");
            expression.setVisibility(View.VISIBLE);
            // An unfinished question shows the crying face and the not-reached message; a finished
            // one hides the text.
            if (!isFinish) {
                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setVisibility(View.VISIBLE);
                encourage.setText(getContext().getResources().getString(
                        R.string.not_reached_number));
            } else {
                encourage.setVisibility(View.GONE);
            }
        } else {
            expression.setVisibility(View.VISIBLE);
            // 0 is treated as no voice; scores from 0 to below 60 hide the number. For example 45
            // shows only the crying face and the below-sixty text.
            if (score == 0) {
                currentScore.setVisibility(View.GONE);
                currentScoreUnit.setVisibility(View.GONE);
                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setText(getContext().getResources().getString(
                        R.string.no_voice));
            } else if (score > 0 && score < 60) {
                // Below 60 the number and its unit are hidden.
                currentScore.setVisibility(View.GONE);
                currentScoreUnit.setVisibility(View.GONE);
                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setText(getContext().getResources().getString(
                        R.string.below_sixty));
            } else if (score >= 60 && score < 80) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText((int) score + "");
                encourage.setText(getContext().getResources().getString(
                        R.string.sixty_to_eighty));
            } else if (score >= 80 && score < 100) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText((int) score + "");
                encourage.setText(getContext().getResources().getString(
                        R.string.more_than_eighty));
            } else if (score == 100) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText((int) score + "");
                encourage.setText(getContext().getResources().getString(
                        R.string.full_marks));
            } else {
                // Any value not matched above, including scores over 100, gets the smile and the
                // full-marks text.
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText((int) score + "");
                encourage.setText(getContext().getResources().getString(
                        R.string.full_marks));
            }
        }
    }

    /**
     * Shows a numeric read count; the finished image is hidden.
     */
    public void setDoTimesDisplay(int times) {
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText(times + "");
    }

    /**
     * Text form used for the check mark shown when the required reads are done.
     */
    public void setDoTimesDisplay(String times) {
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText(times + "");
    }

    public TextView getCount() {
        return count;
    }

    public ProgressButton getRecord() {
        return record;
    }

    public void setRecord(ProgressButton record) {
        this.record = record;
    }

    public TextView getRecordTimes() {
        return recordTimes;
    }

    public void setRecordTimes(TextView recordTimes) {
        this.recordTimes = recordTimes;
    }

    public ImageView getRecordFinish() {
        return recordFinish;
    }

    public void setRecordFinish(ImageView recordFinish) {
        this.recordFinish = recordFinish;
    }

    /**
     * Logs the playback button's visibility on every call, including from the click listeners.
     */
    public ImageButton getPlayback() {
        Log.e("test", "原来控件可见值：" + playback.getVisibility());
        return playback;
    }

    public void setPlayback(ImageButton playback) {
        this.playback = playback;
    }

    public ImageView getPicture() {
        return picture;
    }

    public TextView getWord() {
        return word;
    }

    public void setWord(TextView word) {
        this.word = word;
    }

    public TextView getTips() {
        return tips;
    }

    public void setTips(TextView tips) {
        this.tips = tips;
    }

    /**
     * isDestory is set first so that an onStop arriving during teardown posts nothing.
     */
    @Override
    public void onDestrory() {
        isDestory = true;
        super.onDestrory();
        // The engine is stopped and its callback removed only if a countdown task was ever
        // created, that is, after at least one recording started.
        if (countDownTask != null) {
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
        }
    }
}
