/*
 * Runs one read-aloud question page. The student hears the model audio, then speaks while an
 * evaluation SDK scores the recording, and the page shows the score, the reads still needed and a
 * replay button. The record image button moves through tag states 0 (idle), 1 (model audio
 * playing) and 2 (recording), and most steps of that cycle are posted as handler codes that
 * handleMessage switches on. The type string picks the mode. StuDoWork keeps per-round read
 * records and a best-score answer in the local database, reDone and Exercise send their results
 * on, and the detail modes only replay. State shared across methods lives in pages (doTimes,
 * round, current score and URL), the upload and local homework beans, and the duration countdown.
 */
package com.zalrino.sunnytask.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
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
import com.zalrino.sunnytask.utils.CheckPermissionUtils;
import com.zalrino.sunnytask.utils.Configure;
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
 * 题型M1
 */
public class NEWQuesType1Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack {
    /**
     * Log tag used by every Log and Elog call in this class.
     */
    private final String TAG = "QuesType1Holder";

    /**
     * Handler built with this holder as its MyHandlerCallBack. The countdown and car timers, the
     * SDK callback, the media listeners and the network callbacks post codes through it, and
     * handleMessage acts on the same codes.
     */
    private MyHandler handler = new MyHandler(this);

    private ProgressButton record;
    private TextView recordTimes;
    private ImageView recordFinish;
    private ImageButton playback;
    private RoundImageView picture;
    private TextView word, tips;
    private ImageView help;
    private TextView tis_begin;
    private RelativeLayout layoutCountTips;
    private TextView tipsCount;
    private TextView tipsTitle1, tipsTitle2, tipsTitle3;
    private PercentRelativeLayout result_layout, car_layout;
    /**
     * img_record_m1 is the control that getRecord() returns, and its tag holds the 0/1/2 record
     * state. img_record_m2 is the bar slid across the screen while recording.
     */
    private ImageView img_record_m1, img_record_m2;

    private TextView currentScore, currentScoreUnit;
    private ImageView image_car;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageView expression;
    private TextView encourage;
    private Timer timer;
    private TimerTask countDownTask;
    /**
     * Recording time budget in milliseconds. setDuration fills it from the model audio length, the
     * countdown task lowers it by 3 per tick, and the cancel paths put it back to 0.
     */
    private int duration = 0;//误差和总共动画时长
    private VoiceEvaluate voiceEvaluate;
    private EvaluateResult parseJsonResult;
    /**
     * Set when the current evaluation must be thrown away. onStop checks it, so a cancelled
     * recording posts HOMEWORK_ERROR_STOP instead of a score.
     */
    private boolean evaluateCancel;
    /**
     * Passed as the isSubmit argument of setScoreDisplay. Nothing in this class assigns it, so it
     * stays 0 and selects the score-band display.
     */
    private int isSubmit = 0;
    /**
     * The question being shown. Its doTimes, round, onceTimeScore and currScoreUrl carry the
     * progress that the handler cases and setRecordButtonState read and update.
     */
    private Question pages;
    int position;
    int OnItemClickPosition;
    private Activity mActivity;
    int loadTag = 0;

    private int AnimationIndex = 0;
    /**
     * Guards the global layout listener so the car entry animation runs once, even if another
     * layout pass comes before the listener is removed.
     */
    private boolean isCome = false;
    /**
     * Screen X of the car layout, measured on the first layout pass. While it is 0, initialize
     * waits for layout instead of animating at once.
     */
    private int carX = 0;

    private ImageView img_sun, img_sun_gif;
    /**
     * Timer and task for the short delay in onPageChange before the car slides back. Both are
     * cancelled and nulled before a new pair is made, and again in case 100 and in onDestrory.
     */
    private Timer myTimer;
    private TimerTask myTask;
    /**
     * Car slide distance in pixels: one seventh of the screen width by integer division, so a 1080
     * px wide screen gives 154.
     */
    private int width = 0;

    private PercentRelativeLayout prant_layout;
    private Gson gson = new Gson();

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * Handler of the hosting screen. The Exercise branch of the result case sends it code 17895734
     * or 17895733 when it is set, and skips it when it is null.
     */
    private Handler atyHandler;

    private CheckPermissionUtils permissionUtils;
    /**
     * initialize also branches on StuDetails, TeaDetail, Exercise and hightWrongLook. Any other
     * value gets no record or playback wiring.
     */
    private String type;// 题目模式，如 StuDoWork___做作业 reDone___错题重做
    int correctSelect;
    private int maxPagesSize;

    /**
     * Volatile so the write in onDestrory is seen by whichever thread runs the SDK onStop
     * callback, which checks it before posting.
     */
    volatile boolean isDestory = false;
    /**
     * Stores the arguments before calling initialize, because initialize reads pages, position,
     * type, mActivity and voiceEvaluate while it builds the views. The start time in DateDiff is
     * reset so spend-time figures count from page creation. The help dialog opens only on the
     * first page, and only until SharedPreferencesUtil records that it was seen.
     */
    public NEWQuesType1Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType,
                              VoiceEvaluate sVoiceEvaluate, ViewGroup container, Activity mActivity) {
        super(context, mPages, mPosition, mActivity);
        setType(QuestionTypes.M1.toString());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pages = mPages;
        position = mPosition;
        type = mType;
        this.mActivity = mActivity;
        voiceEvaluate = sVoiceEvaluate;
        maxPagesSize = mMaxPagessize;
        permissionUtils=CheckPermissionUtils.getinstance();
        // 初始化页面
        initialize(container);
        timer = new Timer();
        DateDiff.setStartTime();
        if (position == 0&&!SharedPreferencesUtil.getM1M2()){
            help();
        }
    }

    /**
     * Inflates the layout, finds the views, then restores page state for the current mode. The
     * order matters: views must be found before the mode branches call setScoreDisplay,
     * setCountTips and getRecord. The upload bean and local database row must also exist before
     * any recording result reaches onStop.
     */
    private void initialize(ViewGroup container) {
        setContainer(inflater.inflate(R.layout.item_homework_layout_m1, container, false));
        Configure.init(mActivity);
        // The screen width from Configure is divided into seven below; that share is the slide
        // distance of both car animations.
        width = Configure.screenWidth;
        width /= 7;
        record = (ProgressButton) getContainer().findViewById(R.id.imageButton_record);
        recordFinish = (ImageView) getContainer().findViewById(R.id.imageView_record_times_finish);
        playback = (ImageButton) getContainer().findViewById(R.id.imageButton_playback);
        picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
        picture.setVisibility(View.VISIBLE);
        imageLoader = MyApplication.initImageLoaderNew(context, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.s_defult)
                .showImageOnFail(R.drawable.s_defult)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        setQuestionImg(picture);
        setImgUrl(pages.getImgUrl());
        word = (TextView) getContainer().findViewById(R.id.textView_word);
        tips = (TextView) getContainer().findViewById(R.id.text_record_notice);
        tips.setVisibility(View.GONE);
        help = (ImageView) getContainer().findViewById(R.id.img_notic);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);

        tis_begin = (TextView) getContainer().findViewById(R.id.tis_begin);

        layoutCountTips = (RelativeLayout) getContainer().findViewById(R.id.include_count_tips);

        tipsCount = (TextView) getContainer().findViewById(R.id.tv_car_name);

        recordTimes = (TextView) getContainer().findViewById(R.id.textView_record_times);
        tipsTitle1 = (TextView) getContainer().findViewById(R.id.textView_tips_title1);
        tipsTitle2 = (TextView) getContainer().findViewById(R.id.textView_tips_title2);
        tipsTitle3 = (TextView) getContainer().findViewById(R.id.textView_tips_title3);

        result_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.result_layout);

        car_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.car_layout);
        image_car = (ImageView) getContainer().findViewById(R.id.image_car);
        tv_car_name = (TextView) getContainer().findViewById(R.id.tv_car_name);
        img_sun = (ImageView) getContainer().findViewById(R.id.img_sun);
        img_sun_gif = (ImageView) getContainer().findViewById(R.id.img_sun_gif);
        img_record_m2 = (ImageView) getContainer().findViewById(R.id.img_record_m2);
        img_record_m1 = (ImageView) getContainer().findViewById(R.id.img_record_m1);
        prant_layout = (PercentRelativeLayout) getContainer().findViewById(R.id.prant_layout);
        // Only the page at the app's current index plays the car entry animation during
        // construction; the others get theirs through onPageChange.
        if (MyApplication.getInstance().getCurrentIndex() == position) {
            if (carX == 0) {
                /**
                 * 关键代码部分 设置监听
                 * 获取布局 渲染完获取他的大小与位置
                 * 然后去到子View 在获取左右位置 因为左右是父指定 也就是可以获取到父View的左右位置
                 */
                ViewTreeObserver vto = prant_layout.getViewTreeObserver();
                // The car's position is known only after layout, so the animation starts from the
                // first global layout callback, and the listener then removes itself.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    /*
                    这里调用 只执行一次 isCome控制是否被第一次调用
                     */
                        if (!isCome) {
                            isCome = true;
                            int[] location = new int[2];
                            // getLocationOnScreen fills x and y into the array; only x is kept.
                            car_layout.getLocationOnScreen(location);
                            carX = location[0];
                            //调用动画方法 代入一个View 执行动画>> 生效
                            Translate(car_layout);
                        }
                    /*
                    remove监听
                     */
                        prant_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            } else {
                // Property animation that moves the car from width pixels to the right back to its
                // place in 800 ms, then shows the sun.
                RecordAnimationControal(car_layout, "translationX", width, 0, 800, true);
            }
        }


        setResult(result_layout);
        currentScore = (TextView) getContainer().findViewById(R.id.tv_result);
        expression = (ImageView) getContainer().findViewById(R.id.result_img);
        encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
        currentScoreUnit = (TextView) getContainer().findViewById(R.id.textView_current_score_unit);

        // 初始化学生重做资源--不显示
        getResult().setVisibility(View.GONE);
        setCountTipsVisibility(false);
        // Exercise always asks for one read. Other modes show the question's round count, so round
        // 3 gives 至少跟读3遍.
        if ("Exercise".equals(type)) {
            tipsCount.setText("至少跟读1遍");
            image_car.setBackgroundResource(R.drawable.m1_car_notice);
        } else {
            tipsCount.setText("至少跟读" + pages.getRound() + "遍");
            image_car.setBackgroundResource(R.drawable.m1_car_notice);
        }
        // 设置题干
        word.setMovementMethod(ScrollingMovementMethod.getInstance());
        word.setText(pages.getQuestionContent().trim());
        // 设置图片
        setImagePath(mQuestion.getUnitID(), pages.getImgUrl(), imageLoader, options, picture);
        // Homework mode has three starting states. A submitted answer gives a finished page with
        // its score. Saved read records resume at the next round. With neither, a fresh empty
        // answer and database row are made.
        if (type.equals("StuDoWork")) {//正常作业模式
            // A submitted answer counts as all rounds done, so doTimes becomes round, and the
            // stored score and audio URL become the current ones for replay.
            if (pages.getStuAnswer() != null) {
                pages.setDone(true);
                setCountTipsVisibility(true);
                countFinished();
                pages.setDoTimes(pages.getRound());
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() == null ? false : true);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
                // This parses the stored score with Integer.parseInt, so it must be a whole-number
                // string; the setScoreDisplay call above parses the same string as a float.
                pages.setOnceTimeScore(Integer.parseInt(pages.getStuAnswer().getStuScore()));
                setPlaybackVisibility(true);
                uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
            } else if (pages.getReadRecordList() != null && pages.getReadRecordList().size() > 0) {
                setScoreDisplay(Float.valueOf(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()), isSubmit, pages.getStuAnswer() == null ? false : true);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);

                setCountTipsVisibility(true);
                setCountTips((pages.getRound() - pages.getReadRecordList().size()));
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
                pages.setDoTimes(pages.getReadRecordList().size());
                pages.setOnceTimeScore(Float.parseFloat(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()));
                uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                // A local row with no audio, score 0 and flag "1" is written now. The result paths
                // later write the same question again with flag "0".
                localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                // Each earlier read is rebuilt into an upload bean, so on the final round onStop
                // compares the new score against them and keeps the best.
                for (int i = 0; i < pages.getReadRecordList().size(); i++) {
                    ReadRecord readRecord = pages.getReadRecordList().get(i);
                    UploadHomeworkBean readRecordhomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(readRecord);
                    bigQueuploadHomeworkBeans.add(readRecordhomeworkBean);
                }
            } else {
                uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), null, 0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
            }
            // Record and playback click handlers are wired after the state is restored; each
            // starts by resetting its button's tag to 0.
            Logic();
            playback();
        } else if (type.equals("StuDetails") || type.equals("TeaDetail")) {//详情没有录音按钮
            playback();
            if (pages.getStuAnswer() != null) {
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                countFinished();
                pages.setDoTimes(pages.getRound());
                setDoTimesDisplay("√");
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() == null ? false
                        : true);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                getRecord().setClickable(false);
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
            } else if (pages.getReadRecordList() != null && pages.getReadRecordList().size() > 0) {
                setScoreDisplay(Float.valueOf(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()), 1,
                        pages.getStuAnswer() == null ? false : true);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                setCountTipsVisibility(true);
                setCountTips((pages.getRound() - pages.getReadRecordList().size()));
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
                pages.setDoTimes(pages.getReadRecordList().size());
                getRecord().setClickable(false);
            } else {
                setTis_begin("录音中...", false);
                setScoreDisplay(0, 1, pages.getStuAnswer() == null ? false : true);
                getRecord().setClickable(false);
                setCountTipsVisibility(true);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound());
                setDoTimesDisplay(0);
                setPlaybackVisibility(false);
            }
        } else if (type.equals("reDone") || type.equals("Exercise")) {//错题重做/练习模式
            Logic();
            playback();
        } else if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            setTis_begin("录音中...", false);
            expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
            tipsCount.setText("错误率：" + pages.getWrongRate() + "%");
        }
    }

    /**
     * Installs a fresh evaluation callback before each recording. The VOICE_EVALUATE case calls
     * this just before evaluate, because setRecordButtonState and onDestrory clear it with
     * setCallback(null).
     */
    public void yzs() {
        /**
         * 评测回调
         */
        voiceEvaluate.setCallback(new EvaluateCallBack(getContext(), new EvaluateCallBack.MyCallBack() {
            @Override
            public void onAudioData(IOralEvalSDK sdk, byte[] audioData, int offset, int len) {
                voiceEvaluate.startRecord(sdk, audioData, offset, len);
            }

            @Override
            public void onStop(IOralEvalSDK iOralEvalSDK, String s, boolean b, String url, IOralEvalSDK.EndReason endReason) {
                // The audio output is closed on every stop, whether or not the result is kept.
                voiceEvaluate.closeFileOut();
                // A null result, or a cancel flag set by a click, a page change or
                // setRecordButtonState, sends HOMEWORK_ERROR_STOP instead of a score.
                if (s != null && !evaluateCancel) {
                    parseJsonResult = voiceEvaluate.parseJsonResult(s);
                    Log.i(TAG, "parseJsonResult:" + parseJsonResult.toString());
                    // The first line's raw score becomes the page score as its square root times
                    // ten, truncated: 64 gives 80, 49 gives 70, 30 gives 54 and 100 gives 100.
                    int score = (int) (Math.sqrt(parseJsonResult.getLines().get(0).getScore()) * 10);
                    Message msg1 = new Message();
                    msg1.arg1 = score;
                    msg1.obj = url;
                    pages.setOnceTimeScore(score);
                    // Homework mode does its bookkeeping here and posts its own result message. In
                    // this branch msg1 keeps what 0.
                    if (type.equals("StuDoWork")) {
                        Log.e(TAG, "评测停止");
                        String AudioUrl = url;
                        int isRight = 0;
                        // Final required round with no submitted answer: the best of this score
                        // and the earlier reads in bigQueuploadHomeworkBeans becomes the answer.
                        // For example, with round 3, earlier reads of 70 and 85 and a new 78, the
                        // 85 and its audio URL are kept, and isRight is 1 because 85 > 60.
                        if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 == pages.getRound()) {//最后一遍
                            int hightScore = score;
                            String urlForHight = AudioUrl;
                            for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
                                if (hightScore < Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore())) {
                                    hightScore = Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore());
                                    urlForHight = bigQueuploadHomeworkBeans.get(i).getStuAnswer();
                                }
                            }
                            if (hightScore > 60) {
                                isRight = 1;
                            }
                            // The chosen best fills the upload bean, and the earlier-read list is
                            // emptied. The local row is created or updated with flag "0", and the
                            // start time is reset so the next spend time counts from here.
                            uploadHomeworkBean.setUploadHomeworkBean(urlForHight, hightScore, DateDiff.getMinutes(), isRight);
                            uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                            bigQueuploadHomeworkBeans.clear();
                            if (localHomeworkBean == null) {
                                localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                            } else {
                                localHomeworkBean.setHomeworkBean(urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight, "0");
                                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                            }
                            DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                            DateDiff.setStartTime();
                        } else if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 < pages.getRound()) {// 未到最后一遍
                            UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), 1, DateDiff.getCurrentTime(), pages.getDoTimes() + 1, 0);
                            bigQueuploadHomeworkBeans.add(readRecordHomeworkBean);
                            ReadRecord readRecord = new ReadRecord(String.valueOf(pages.getDoTimes() + 1), SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(),
                                    pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), pages.getDoTimes() + 1, DateDiff.getCurrentTime(), "android");
                            DataBaseUtil.insertReadRecordBean(getContext(), readRecord);
                            DateDiff.setStartTime();
                        } else if ((pages.getStuAnswer() == null && pages.getDoTimes() + 1 > pages.getRound()) || pages.getStuAnswer() != null) {
                            if (score > Integer.parseInt(uploadHomeworkBean.getStuScore())) {
                                if (score >= 60) {
                                    isRight = 1;
                                }
                                uploadHomeworkBean.setUploadHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight);
                                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                bigQueuploadHomeworkBeans.clear();
                                if (localHomeworkBean == null) {
                                    localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                    localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                } else {
                                    localHomeworkBean.setHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight, "0");
                                    localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                }
                                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                                DateDiff.setStartTime();
                            }
                        }
                        // Replay now plays this newest recording, even when it did not become the
                        // stored answer.
                        pages.setCurrScoreUrl(AudioUrl);
                        Elog(TAG, "发送设置界面");
                        Message msg = Message.obtain();
                        msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                        handler.sendMessage(msg);
                    } else if (type.equals("Exercise")) {
                        voiceEvaluate.stopIOralEvalSDK();
                        pages.setCurrScoreUrl(url + "");
                        msg1.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                    } else if (type.equals("reDone")) {
                        pages.setCurrScoreUrl(url);
                        msg1.what = Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1;
                    }
                    // Skipped after onDestrory, so no message is posted to a torn-down holder.
                    if (!isDestory) {
                        handler.sendMessage(msg1);
                    }
                    stopBoolean = false;
                } else {
                    if (!isDestory) {
                        //点击录音取消
                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                    }
                }
            }

            @Override
            public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
                Log.e(TAG, "onError--->err: " + error.toString());
                // SDK errors go through the handler as HOMEWORK_ERROR_TYPE1, with the SDKError in
                // obj for the error report.
                Message msg1 = new Message();
                msg1.obj = error;
                msg1.what = Values.HOMEWORK_ERROR_TYPE1;
                handler.sendMessage(msg1);
            }
        }));
    }

    // 逻辑部分
    boolean stopBoolean;
    /**
     * Wires the record button's tag states: tag 0 starts model audio playback, tag 1 cancels that
     * playback, and tag 2 cancels the recording. The move from 1 to 2 is not a click; it happens
     * when the model audio completes in playMedia.
     */
    public void Logic() {
        getRecord().setTag(0);
        getRecord().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Elog(TAG, "回听按钮 ---> " + getRecord().getTag());
                if ((int) v.getTag() == 0) {// 0：空闲
                    getRecord().setTag(1);
                    img_record_m2.setVisibility(View.GONE);
                    tips.setText("播放中...");
                    setTipsVisibility(false);
                    stopBoolean = false;
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_TYPE1);//播放原音

                } else if ((int) v.getTag() == 1) {//播放原音中 取消
                    v.setTag(0);
                    stopBoolean = true;
                    img_record_m2.setVisibility(View.GONE);
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);//取消播放
                } else if ((int) v.getTag() == 2) {
                    v.setTag(0);
                    stopBoolean = true;
                    evaluateCancel = true;

                    setRecordPressedBg(false);

                    setTipsVisibility(false);
                    setTis_begin("点击开始", true);
                    Elog(TAG, "取消录音");
                    setRecordButtonState();
                }
            }
        });
    }

    /**
     * Toggles replay of the student's last recording with tag 0 (idle) and tag 1 (playing). The
     * completion listener set in the playback case returns the tag to 0 when the audio ends on its
     * own.
     */
    private void playback() {
        getPlayback().setTag(0);
        getPlayback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Elog(TAG, "录音按钮 " + getRecord().getTag());
                if ((int) v.getTag() == 0) {
                    handler.sendEmptyMessage(Values.VOICE_PLAYBACK_EXERCISE_TYPE1);
                    v.setTag(1);
                } else if ((int) v.getTag() == 1) {
                    MediaPlayerUtil.stop();
                    getPlayback().setBackgroundResource(R.drawable.m1_but_play);
                    v.setTag(0);
                }
            }
        });
    }

    /**
     * Runs when paging lands on this holder. It schedules the car slide-back after 150 ms, resets
     * replay, resets the record button outside the detail modes, and shows help until it has been
     * seen. The old timer and task are cancelled first, so rapid swipes leave at most one slide
     * pending.
     */
    @Override
    public void onPageChange() {
        super.onPageChange();
        Elog(TAG, "onPageChange  " + position);
        if (car_layout != null) {
            if (myTimer != null) {
                myTimer.cancel();
                myTimer = null;
            }

            if (myTask != null) {
                myTask.cancel();
                myTask = null;
            }
            myTimer = new Timer();
            myTask = new TimerTask() {
                @Override
                public void run() {
                    // Code 100 is handled in handleMessage, which slides the car in from the left.
                    handler.sendEmptyMessage(100);
                }
            };
            myTimer.schedule(myTask, 150);
        }
        getPlayback().setBackgroundResource(R.drawable.m1_but_play);
        getPlayback().setTag(0);
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            setRecordButtonState();
        }
        if (!SharedPreferencesUtil.getM1M2()){
            help();
        }
    }

    /**
     * Any evaluation still running when isStay() is true keeps its result; when it is false the
     * cancel flag is set, so onStop drops the result. setRecordButtonState then resets the button.
     */
    @Override
    public void onState(boolean isStay) {
        super.onState(isStay);
        Elog(TAG, "onState COME P " + position);
        getPlayback().setBackgroundResource(R.drawable.m1_but_play);
        getPlayback().setTag(0);
        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            if (!isStay()) {
                evaluateCancel = true;
            } else {
                evaluateCancel = false;
            }
            setRecordButtonState();
        }
    }

    /**
     * Stops whatever the record button is doing and reports whether the question is done. Tag 1
     * cancels playback through the handler. Tag 2 flags the evaluation as cancelled and clears the
     * countdown budget. The return value is pages.isDone(), which the result case or a restored
     * answer sets.
     */
    @Override
    public boolean onResult() {
        if ((int) getRecord().getTag() == 1) {
            getRecord().setTag(0);
            handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
        } else if ((int) getRecord().getTag() == 2) {
            getRecord().setTag(0);
            evaluateCancel = true;
            duration = 0;

            setRecordPressedBg(false);
            setTipsVisibility(false);
            setTis_begin("点击开始", true);
                if (result_layout != null) {
                    result_layout.setVisibility(View.GONE);
                }

                img_record_m1.setEnabled(true);
        }
        boolean accomplish = true;
        if (!pages.isDone()) {
            accomplish = false;
        }
        return accomplish;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_notic:
                help();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the record button before showing the help dialog, then stores the seen flag so the
     * constructor and onPageChange stop opening it. The dialog is shown only while the activity is
     * not finishing, and any exception from building it is swallowed.
     */
    private void help(){
        setRecordButtonState();
        HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {
            @Override
            public void getText(int type, int Tag) {
            }
        };
        try{
            Dialog dialog = new HelpDialog(mActivity, listener, R.style.auth_dialog,"");                    //弹出自定义dialog
            if(dialog != null && (mActivity instanceof Activity) && !(mActivity.isFinishing())){
                dialog.setCancelable(false);
                dialog.show();
                SharedPreferencesUtil.saveM1M2(true);
            }
        }catch (Exception e){

        }
    }
    /**
     * Single dispatch point for codes posted by timers, media listeners, the SDK callback and
     * network callbacks. The recording cycle runs VOICE_PLAY_EXERCISE_TYPE1, then
     * VOICE_EVALUATE_EXERCISE_TYPE1, then STOP_EVALUATE_EXERCISE, then a result or error code.
     */
    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100: {// 小车动画回到原位
                if (myTimer != null) {
                    myTimer.cancel();
                    myTimer = null;
                }

                if (myTask != null) {
                    myTask.cancel();
                    myTask = null;
                }
                // Slides the car from width pixels left of its place back to 0 in 800 ms, then
                // shows the sun image.
                RecordAnimationControal(car_layout, "translationX", -width, 0, 800, true);
                break;
            }
            case Values.VOICE_PLAY_EXERCISE_TYPE1:// 播放原音
                playVoiceType1();
                break;
            case Values.VOICE_EVALUATE_EXERCISE_TYPE1:// 开始录音

                getTips().setVisibility(View.VISIBLE);
                getTips().setText(getContext().getResources().getString(R.string.press_to_start_record));
                // Tag 2 marks recording, so a click now cancels, and setRecordButtonState takes
                // its cancel path.
                getRecord().setTag(2);
                img_record_m2.setVisibility(View.VISIBLE);
                // The bar slides from its own width left of its place to 1 over duration
                // milliseconds, so it crosses as the time budget runs down.
                RecordAnimationControal(img_record_m2, "translationX", -img_record_m2.getWidth(), 1, duration, false);
                // The timer ticks every 4 ms and each tick takes 3 off duration, so the stop comes
                // after about duration / 3 × 4 ms. A 4000 ms model audio gives a duration of 6000,
                // which is 2000 ticks, or roughly 8 s, while the bar takes 6 s.
                createCountDownTask();
                // setRecordButtonState cancels the timer and sets it to null, and a cancelled
                // Timer cannot schedule again, so a new one is made here when needed.
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(countDownTask, 0, 4);
                // The callback must be in place before evaluate starts, because a reset may have
                // cleared it.
                yzs();
                voiceEvaluate.evaluate(pages.getQuestionContent(), pages.getMp3Url());
                //开始评测

                break;

            case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:// 播放学生录音
                getPlayback().setBackgroundResource(R.drawable.m1_but_pause);
                setTis_begin("", false);
                // Nothing plays until a recording URL has been stored by a result or restored from
                // saved answers; otherwise a toast is shown and the button resets.
                if (pages.getCurrScoreUrl() != null && !"".equals(pages.getCurrScoreUrl())) {
                    MediaPlayerUtil.playFromIntenet(getContext(), pages.getCurrScoreUrl());
                    MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                            getPlayback().setTag(0);
                            getPlayback().setBackgroundResource(R.drawable.m1_but_play);
                        }
                    });
                    MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Prepared audio is started only when isStay() is false; otherwise it
                            // is stopped and the button reset.
                            if (!isStay()) {
                                mp.start();
                                MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getCurrScoreUrl());
                            } else {
                                getPlayback().setTag(0);
                                getPlayback().setBackgroundResource(R.drawable.m1_but_play);
                                mp.stop();
                            }
                        }
                    });
                } else {
                    Toast_Util.ToastString(getContext(), "音频URL不存在");
                    getPlayback().setBackgroundResource(R.drawable.m1_but_play);
                    getPlayback().setTag(0);
                }
                break;
            case Values.STOP_EVALUATE_EXERCISE: {// 录音结束
                Elog(TAG, "录音结束");
                // A stop that arrives while the button is busy shows 评分中... and clears the cancel
                // flag so onStop keeps the score. Stopping the SDK is what leads to onStop.
                if ((int) getRecord().getTag() != 0) {
                    setTis_begin("评分中...", true);
                    evaluateCancel = false;
                }
                voiceEvaluate.stopIOralEvalSDK();
                break;
            }
            case Values.VOICE_PLAY_EXERCISE_CANCEL: {// 取消播放
                setTis_begin("点击开始", true);
                MediaPlayerUtil.stop();
                setRecordPressedBg(false);
                break;
            }

            // Counts one finished read. Retry, practice and the final required homework round mark
            // the page done, while earlier rounds only advance the counter: round 3 after the
            // first read shows 1 and 还有2遍哦. The score shown is pages.onceTimeScore, set in onStop.
            case Values.HOMEWORK_EVALUATE_RESULT_TYPE1:// 录音评测成功
                Elog(TAG, "aaaaaaaaaaaaa");
                getRecord().setBackgroundResource(R.drawable.m1_but_06);
                getRecord().setTag(0);
                setPlaybackVisibility(true);
                setTipsVisibility(false);
                setTis_begin("录音中...", false);
                // With round 3, a third homework read gives doTimes + 1 = 3 ≥ 3, so the page is
                // finished.
                if (type.equals("reDone") || type.equals("Exercise") || (pages.getDoTimes() + 1) >= pages.getRound()) {
                    pages.setDoTimes(pages.getDoTimes() + 1);
                    countFinished();
                    pages.setDone(true);
                    if (type.equals("Exercise")) {
                        getRecord().setEnabled(false);
                        int score = msg.arg1;
                        // In practice, a score of 60 or more sends the question ID to the hosting
                        // screen when the app's isErrTask and isClear flags are both set. A lower
                        // score sends the whole question when isErrTask is not set. Other
                        // combinations send nothing.
                        if (score >= 60) {
                            if (MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
                                if (atyHandler != null) {
                                    Message message = new Message();
                                    message.what = 17895734;
                                    if (pages != null) {
                                        message.obj = pages.getQuestionID();
                                    }
                                    atyHandler.sendMessage(message);
                                }
                            }
                        } else {
                            //重置那道题目
                            if (!MyApplication.getInstance().isErrTask()) {
                                if (atyHandler != null) {
                                    Message message = new Message();
                                    message.what = 17895733;
                                    if (pages != null) {
                                        message.obj = pages;
                                    }
                                    atyHandler.sendMessage(message);
                                }
                            }

                        }
                    }
                } else {
                    pages.setDoTimes(pages.getDoTimes() + 1);
                    setCountTips((pages.getRound() - pages.getDoTimes()));
                    setDoTimesDisplay(pages.getDoTimes());
                }
                setScoreDisplay(pages.getOnceTimeScore(), isSubmit, pages.getStuAnswer() == null ? false : true);
                DateDiff.setStartTime();
                disMissDialog();
                break;
            // Uploads one recording URL, taken from obj, with its score taken from arg1.
            case Values.HOMEWORK_SAVE_READRECORD_TYPE1:// 上传录音
                uploadWorkAnswer((String) msg.obj, msg.arg1);
                break;
            case Values.HOMEWORK_ERROR_TYPE1:// 评测出错
                try {
                    // The toast and SDK error report appear only when isStay() is false; the
                    // button is reset either way.
                    if (!isStay()) {
                        Toast_Util.ToastString(getContext(), "网络异常，请重试！");
                        VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                    }
                    Log.e(TAG, "M1小题测评出现异常 66666");
                    setRecordButtonState();
                    evaluateCancel = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_Util.ToastString(getContext(), "离线评测出错");
                }
                break;
            // Retry counts as right only above 60, so a score of exactly 60 reports IsRight 0.
            case Values.HOMEWORK_SAVE_STU_WORNGQUE_TYPE1:// 错题重做评测成功
                int reDoAccomplish = 0;
                if (msg.arg1 > 60) {
                    reDoAccomplish = 1;
                }
                AndroidSaveStuWrongQue((String) msg.obj, reDoAccomplish);
                break;
            case Values.HOMEWORK_ERROR_STOP:// 评测取消或无结果
                Log.e("test", "云之声异常");
                try {
                    Log.e(TAG, "M1小题测评打分失败 555555");
                    setRecordButtonState();
                    evaluateCancel = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Values.HOMEWORK_ERROR_TIMEOUT:// 加载音频超时
                try {
                    Toast_Util.ToastString(getContext(), "网络不稳定，请稍后再试");
                    Elog(TAG, "M1加载音频超时  77777");
                    setRecordButtonState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the recording URL as the form field FormData holding {StudentID, UrlList:[url]} and
     * shows a progress dialog. On Success, each URL returned in Data goes through the same round
     * bookkeeping as onStop, using the score passed in, and posts one result message; that result
     * case dismisses the dialog.
     */
    private void uploadWorkAnswer(final String yzsUrl, final int score) {
        Elog(TAG, "录音上传");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(yzsUrl);
            jsonObject.put("UrlList", jsonArray);
        } catch (JSONException e) {
            Elog(TAG, "错题重做解析出错");
        }
        Loading();

        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("FormData", jsonObject.toString()));

        HttpUtils httpUtils = MyHttpUtils.getInstence(getContext());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.AndroidUploadAudios, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Elog(TAG, "上传录音失败");
                // Network-type failures and exception code 0 get a generic retry toast; any other
                // failure shows the server message as it is.
                if (message.contains("SocketTimeoutException") || message.contains("ConnectException")
                        || message.contains("UnKnownHostException") || message.contains("java.net")) {
                    Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                } else if(exception.getExceptionCode()==0){
                    Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                }else{
                    Toast_Util.ToastString(getContext(), message.toString());
                }
                Elog(TAG, "M1错题重做上传服务器保存失败");
                setRecordButtonState();
                evaluateCancel = false;
                disMissDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Elog(TAG, "上传录音成功 :" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean success = jsonObject.getBoolean("Success");
                    String audioUrl = null;
                    if (success) {
                        Object Data = jsonObject.optString("Data");
                        // Data is read as a string and then parsed as a JSON array, so the server
                        // must send the URL list as JSON text inside that field.
                        JSONArray array = new JSONArray((String) Data);
                        for (int j = 0; j < array.length(); j++) {
                            //Data里获取的URl数组
                            audioUrl = array.get(j) + "";
                            String AudioUrl = audioUrl;
                            int isRight = 0;
                            if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 == pages.getRound()) {//最后一遍
                                int hightScore = score;
                                String urlForHight = AudioUrl;
                                for (int i = 0; i < bigQueuploadHomeworkBeans.size(); i++) {
                                    if (hightScore < Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore())) {
                                        hightScore = Integer.parseInt(bigQueuploadHomeworkBeans.get(i).getStuScore());
                                        urlForHight = bigQueuploadHomeworkBeans.get(i).getStuAnswer();
                                    }
                                }
                                if (hightScore > 60) {
                                    isRight = 1;
                                }
                                uploadHomeworkBean.setUploadHomeworkBean(urlForHight, hightScore, DateDiff.getMinutes(), isRight);
                                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                bigQueuploadHomeworkBeans.clear();
                                if (localHomeworkBean == null) {
                                    localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                    localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                } else {
                                    localHomeworkBean.setHomeworkBean(urlForHight, hightScore, uploadHomeworkBean.getSpendTime(), isRight, "0");
                                    localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                }
                                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                                DateDiff.setStartTime();
                            } else if (pages.getStuAnswer() == null && pages.getDoTimes() + 1 < pages.getRound()) {// 未到最后一遍
                                if (score > 60) {
                                    isRight = 1;
                                }
                                UploadHomeworkBean readRecordHomeworkBean = new UploadHomeworkBean(pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), 1, DateDiff.getCurrentTime(), pages.getDoTimes() + 1, 0);
                                bigQueuploadHomeworkBeans.add(readRecordHomeworkBean);
                                ReadRecord readRecord = new ReadRecord(String.valueOf(pages.getDoTimes() + 1), SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(),
                                        pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), pages.getDoTimes() + 1, DateDiff.getCurrentTime(), "android");
                                DataBaseUtil.insertReadRecordBean(getContext(), readRecord);
                                DateDiff.setStartTime();
                            } else if ((pages.getStuAnswer() == null && pages.getDoTimes() + 1 > pages.getRound()) || pages.getStuAnswer() != null) {
                                if (score > Integer.parseInt(uploadHomeworkBean.getStuScore())) {
                                    if (score >= 60) {
                                        isRight = 1;
                                    }
                                    uploadHomeworkBean.setUploadHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight);
                                    uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                    bigQueuploadHomeworkBeans.clear();
                                    if (localHomeworkBean == null) {
                                        localHomeworkBean = new HomeworkBean(pages.getQuestionID(), pages.getParentID(), AudioUrl, score, DateDiff.getMinutes(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                        localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                    } else {
                                        localHomeworkBean.setHomeworkBean(AudioUrl, score, DateDiff.getMinutes(), isRight, "0");
                                        localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                                    }
                                    DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                                    DateDiff.setStartTime();
                                }
                            }
                            pages.setCurrScoreUrl(AudioUrl);
                            Elog(TAG, "发送设置界面");
                            Message msg = Message.obtain();
                            msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Elog(TAG, "上传录音失败");
                        DateDiff.setStartTime();
                        setRecordButtonState();
                        Elog(TAG, "M1错题重做提交失败" + jsonObject.get("Message"));
                    }
                } catch (JSONException e) {
                    Elog(TAG, "上传录音解析失败");
                    setRecordButtonState();
                    e.printStackTrace();
                    Log.e(TAG, "M1错题重做上传服务器 出错 33333333");
                }
            }
        });
    }

    /**
     * Reports a retried question's result as a JSON body with StuTaskID, StudentID, QuestionID and
     * IsRight, each sent as a string. On Success the result case runs and the record button stops
     * taking clicks. On failure the button resets and the cancel flag is cleared so the student
     * can record again.
     */
    private void AndroidSaveStuWrongQue(final String yzsUrl, int isRight) {
        Elog(TAG, "AndroidSaveStuWrongQue -> URL " + yzsUrl);
        JSONObject json = new JSONObject();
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
        StringEntity stringEntity = null;
        try {
            // The JSON is sent as a UTF-8 application/json body; if the encoding is refused, the
            // request goes out without this body.
            stringEntity = new StringEntity(json.toString(), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 保存错题重做结果
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Elog(TAG, "success :" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        handler.sendEmptyMessage(Values.HOMEWORK_EVALUATE_RESULT_TYPE1);
                        getRecord().setClickable(false);
                        pages.setCurrScoreUrl(yzsUrl);
                    } else {
                        Elog(TAG, "M1错题重做提交失败" + jsonObject.get("Message"));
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
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "保存答案fail=========" + s);
                Toast_Util.ToastString(getContext(), "网络不稳定保存记录失败，请稍后再试");
                setRecordButtonState();
                evaluateCancel = false;
            }
        });
    }

    /**
     * 创建录音倒计时任务
     */
    private void createCountDownTask() {
        // Any earlier task is cancelled first, so two countdowns never lower duration at the same
        // time.
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                duration = duration - 3;
                // Tick messages carry the remaining time in arg1 but keep what 0, which no case in
                // handleMessage matches.
                Message msg = new Message();
                msg.arg1 = duration;
                handler.sendMessage(msg);
                // At zero the task cancels itself and posts STOP_EVALUATE_EXERCISE once.
                if (duration <= 0) {
                    this.cancel();
                    Elog(TAG, "动画取消");
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
                }
            }
        };
    }

    /**
     * 设置音频播放的长度
     *
     * @param mediaDuration
     */
    public void setDuration(int mediaDuration) {
        // Recording gets 1.5 times the model audio length, with a 3000 ms floor: 2000 ms gives
        // 3000, and 4000 ms gives 6000.
        if (mediaDuration <= 3000) {
            this.duration = 3000;
        } else {
            // The product is truncated to int, so 3333 ms gives 4999.
            this.duration = (int) ((int) mediaDuration * 1.5);
        }
    }

    private void playVoiceType1() {
        // Any replay of the student's audio is stopped first, so the two do not play over each
        // other.
        if ((int) getPlayback().getTag() == 1) {
            MediaPlayerUtil.stop();
            getPlayback().setBackgroundResource(R.drawable.m1_but_play);
            getPlayback().setTag(0);
        }
        // The model audio starts only if the button is still in tag 1, because a cancel may have
        // come in before this message was handled.
        if ((int) getRecord().getTag() == 1) {
            setPlaybackVisibility(false);

                getResult().setVisibility(View.INVISIBLE);

            setCountTipsVisibility(false);
            getRecordTimes().setVisibility(View.INVISIBLE);
            getRecordFinish().setVisibility(View.INVISIBLE);
            tips.setText("播放中...");
            tips.setVisibility(View.VISIBLE);
            getRecord().setBackgroundResource(R.drawable.m1_but_05);
            playMedia();
        }
    }



    /*
     * 多途径获取音频
     */
    private void playMedia() {
        // QuestionUtil chooses the audio source. The listeners set next go on the shared
        // MediaPlayerUtil player, so they replace those of any earlier playback.
        QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url());
        setTis_begin("播放中...", true);

        MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Elog(TAG, "M1加载音频  设置播放时间： " + mp.getDuration());
                // The recording budget comes from the real audio length, so it is set here, when
                // the player is prepared.
                setDuration(mp.getDuration());
                setTis_begin("播放中...", true);
                mp.start();
                // Audio played without a local file is also saved to the local path, so later
                // plays can use the file.
                File file = new File(FileUtils.getQuesAudioFilePath(pages.getUnitID(), pages.getMp3Url()));
                if (!file.exists()) {
                    MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getMp3Url());
                }
            }
        });
        MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a playback still in tag 1 starts recording; a cancel sets tag 0 first, and
                // then nothing happens here.
                if ((int) getRecord().getTag() == 1) {
                    /**
                     * 这里需要在录音之前关闭云之声
                     * 不然录音的时候会与云之声的音频进行冲突
                     * 不排除有部分手机因录音速度太快，还是开启了云之声
                     * 所以只能将录音的设为false进行控制
                     */
                    if (voiceEvaluate != null) {
                        evaluateCancel = false;
                        voiceEvaluate.stopIOralEvalSDK();
                    }
                    if (permissionUtils!=null){
                        Elog(TAG, "检查权限");
                        boolean xp = permissionUtils.isHasAudioRecordingPermission(context);
                        // Recording starts only with the record-audio permission; without it the
                        // button goes back to idle and a toast points to settings.
                        if (xp) {
                            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                        } else {
                            //没有录音权限
                            Toast_Util.ToastString(context, "请到设置中打开录音权限");
                            getRecord().setTag(0);
                            getRecord().setBackgroundResource(R.drawable.m1_but_06);
                        }
                    }
                    // The listener is removed so a later completion on the shared player does not
                    // start another recording.
                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                }
            }
        });
        MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A cached file that fails to play is deleted, its download record's tag is set to
                // 0, and the source is chosen again. Without a cached file, the error listener is
                // dropped and the button resets.
                Toast_Util.ToastString(context, "播放失败");
                String encodeUrl = QuestionUtil.cutUrlString(pages.getUnitID(), pages.getMp3Url());
                File file = new File(encodeUrl);
                if (file.exists()) {
                    file.delete();
                    DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
                    deloadInfo.setTag(0);
                    DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                    /**
                     * 与音频加载的最后一样
                     * 刚播放回来的音频是损坏的
                     * 先删除，再播放，在音频URl解析里会下载
                     * 在进行播放
                     */
                    QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url());
                } else {
                    MediaPlayerUtil.getInstance().setOnErrorListener(null);
                    //播放异常出现
                    setRecordButtonState();
                }
                // Returning false means the error is not marked as handled, so MediaPlayer goes on
                // to call the completion listener.
                return false;
            }
        });
    }

    /**
     * Set recording button status
     */
    public void setRecordButtonState() {

        MediaPlayerUtil.stop();
        getPlayback().setBackgroundResource(R.drawable.m1_but_play);
        Elog(TAG, "setRecordButtonState come " + getRecord().getTag());
        // Without a question model or a tag nothing is reset beyond the player stop above.
        if (pages != null && pages.getQuestionModel() != null && getRecord().getTag() != null) {
            if ((int) getRecord().getTag() == 1) {
                // 设置录音按钮状态
                setRecordPressedBg(false);
                // 设置TIPS提示
                setTipsVisibility(false);
                getRecord().setTag(0);
                stopBoolean = true;
                if (!isStay()) {
                    // 设置背景
                    getRecord().setBackgroundResource(R.drawable.m1_but_06);
                    getRecord().setTag(0);
                    setTipsVisibility(false);

                    // The page is finished when an answer was submitted, or when at least round
                    // reads were made and there was at least one. Round 3 with doTimes 3 shows the
                    // check mark; doTimes 0 is never finished.
                    if (pages.getStuAnswer() != null || (pages.getDoTimes() >= pages.getRound() && pages.getDoTimes() != 0)) {
                        countFinished();
                        setDoTimesDisplay("√");
                        pages.setDone(true);
                        setPlaybackVisibility(true);
                        setTis_begin("录音中...", false);
                        setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    } else {
                        // With between 1 and round − 1 reads, the count and the reads left are
                        // shown: round 3 with doTimes 1 gives 1 and 还有2遍哦. With no reads nothing
                        // is redrawn.
                        if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {
                            setDoTimesDisplay(pages.getDoTimes());
                            setCountTips((pages.getRound() - pages.getDoTimes()));
                            setPlaybackVisibility(true);
                            setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                            setTis_begin("录音中...", false);
                        }
                    }
                    DateDiff.setStartTime();
                }
            } else if ((int) getRecord().getTag() == 2 || (int) getRecord().getTag() == 0) {
                setTis_begin("", true);
                setRecordPressedBg(false);
                getRecord().setTag(0);
                // The cancel flag is set before the SDK is stopped, so an onStop that still comes
                // drops its result.
                evaluateCancel = true;
                stopBoolean = true;
                voiceEvaluate.stopIOralEvalSDK();
                voiceEvaluate.setCallback(null);
                duration = 0;
                setTipsVisibility(false);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (countDownTask != null) {
                    countDownTask.cancel();
                    countDownTask = null;
                }
                if (handler != null) {
                    // A stop already posted by the countdown is removed so it cannot start scoring
                    // after the reset.
                    handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
                }
                if (!isStay()) {
                    getRecord().setBackgroundResource(R.drawable.m1_but_06);
                    getRecord().setTag(0);
                    setTipsVisibility(false);
                    if (pages.getStuAnswer() != null || (pages.getDoTimes() >= pages.getRound() && pages.getDoTimes() != 0)) {
                        countFinished();
                        setDoTimesDisplay("√");
                        pages.setDone(true);
                        setPlaybackVisibility(true);
                        setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                        setTis_begin("录音中...", false);
                    } else {
                        if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {
                            setDoTimesDisplay(pages.getDoTimes());
                            setCountTips((pages.getRound() - pages.getDoTimes()));
                            setPlaybackVisibility(true);
                            setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                            setTis_begin("录音中...", false);
                        }
                    }
                    DateDiff.setStartTime();
                }
            }
        }
    }

    private MyProgressDialog dialog;

    /**
     * Replaces any dialog already showing with a new non-cancelable progress dialog, but only
     * while the activity is not finishing; disMissDialog closes it.
     */
    private void Loading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null && (mActivity instanceof Activity) && !(mActivity.isFinishing())) {
            dialog = new MyProgressDialog(mActivity, "保存记录中...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    private void disMissDialog() {
        try {
            // Exceptions from dismiss are caught and printed, so a failed dismiss does not stop
            // the caller.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param word the word to set
     */
    public void setWord(String word) {
        this.word.setText(word);
    }

    /**
     * @param visibility the visibility to set
     */
    public void setTipsVisibility(boolean visibility) {
        // Hides with INVISIBLE so the view keeps its space, unlike setTis_begin, which uses GONE.
        if (visibility) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param finish whether the record times are finished
     */
    public void setFinishState(boolean finish) {
        if (finish) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.VISIBLE);
        } else {
            getRecordTimes().setVisibility(View.VISIBLE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    /**
     * @param visibility the visibility to set
     */
    public void setTimesVisibility(boolean visibility) {
        // Only hiding is handled; passing true leaves both views as they are.
        if (!visibility) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    /**
     * 设置评测结果可见
     *
     * @param visibility
     */
    public void setResultVisibility(boolean visibility) {
        // Showing the result also pops it in with the scale animation from AnimationControal.
        if (visibility) {
            getResult().setVisibility(View.VISIBLE);
            AnimationControal(getResult());
        } else {
            getResult().setVisibility(View.INVISIBLE);
        }

    }

    private void AnimationControal(View view) {
        AnimatorSet set = new AnimatorSet();
        // Both axes scale from 0 through 1.6 and 0.8 and end at 1.2 times the size, over one
        // second.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1.6f, 0.8f, 1.2f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.6f, 0.8f, 1.2f);
        set.setDuration(1000);
        set.setTarget(view);
        set.playTogether(a1, a2);
        set.start();
    }

    private TextView tv_car_name;

    public void setTis_begin(String str, boolean visibility) {
        try {
            // An empty string keeps the current text and changes only visibility; hiding uses
            // GONE.
            if (!"".equals(str)) {
                tips.setText(str);
            }
            if (visibility) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecordPressedBg(boolean pressed) {
        if (pressed) {
            getRecord().setBackgroundResource(R.drawable.m1_but_05);
        } else {
            getRecord().setBackgroundResource(R.drawable.m1_but_06);
        }
    }

    public void setPlaybackVisibility(boolean visibility) {
        if (visibility) {
            getPlayback().setVisibility(View.VISIBLE);
        } else {
            getPlayback().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否显示倒计数
     *
     * @param visibility
     */
    public void setCountTipsVisibility(boolean visibility) {
        // Resets the car image to its notice drawable; the flag passed in does not change what is
        // done.
        image_car.setBackgroundResource(R.drawable.m1_car_notice);
    }

    public void setCountTips(int count) {
        setCountTipsVisibility(true);
        // Shows the reads left as 还有N遍哦, so a count of 2 gives 还有2遍哦.
        tipsCount.setText("还有" + count + "遍哦");
    }

    public void countFinished() {
        setCountTipsVisibility(true);
        // Hides two of the title labels and replaces the count text with the finished string.
        tipsTitle1.setVisibility(View.GONE);
        tipsTitle2.setVisibility(View.GONE);
        tipsCount.setText(getContext().getResources().getString(R.string.finished) + "   ");
    }

    /**
     * With isSubmit 1, the numeric score stays hidden, and a not-reached message appears when the
     * page is not finished. Otherwise the score picks a face and a text band: 0 means no voice,
     * then under 60, 60 to 79, 80 to 94, and everything else. So 85 shows 85分 followed by the
     * more-than-eighty text. Bands 0 and under 60 leave the score view's visibility as it was.
     */
    public void setScoreDisplay(float score, int isSubmit, boolean isFinish) {
        Log.e(TAG, "当前显示分数" + score);
        setResultVisibility(true);
        if (isSubmit == 1) {
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            currentScore.setText((int) score + "分");
            expression.setVisibility(View.VISIBLE);
            if (isFinish) {
                encourage.setVisibility(View.GONE);
            } else {
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
                encourage.setVisibility(View.VISIBLE);
                currentScore.setText(getContext().getResources().getString(R.string.not_reached_number));
                currentScore.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            expression.setVisibility(View.VISIBLE);
            if (score == 0) {
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen1);
                currentScore.setText(getContext().getResources().getString(R.string.no_voice));
            } else if (score > 0 && score < 60) {
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen2);
                currentScore.setText(getContext().getResources().getString(R.string.below_sixty));
            } else if (score >= 60 && score < 80) {
                currentScore.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen3);
                currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.sixty_to_eighty));
            } else if (score >= 80 && score < 95) {
                currentScore.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen4);
                currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.more_than_eighty));
            } else {
                currentScore.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.m1_icon_pingfen5);
                currentScore.setText((int) score + "分," + getContext().getResources().getString(R.string.full_marks));
            }
        }
    }

    public void setDoTimesDisplay(int doTimes) {
        // Shows the count view and hides the finished image; the String overload below does the
        // same so it can show the check mark.
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText("" + doTimes);

    }

    public void setDoTimesDisplay(String doTimes) {
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText("" + doTimes);
    }

    public ImageView getRecord() {
        // The record control is img_record_m1, not the ProgressButton held in the record field;
        // every tag read and write in this class goes through this getter.
        return img_record_m1;
    }

    /**
     * @param record the record to set
     */
    public void setRecord(ProgressButton record) {
        this.record = record;
    }

    /**
     * @return the recordTimes
     */
    public TextView getRecordTimes() {
        return recordTimes;
    }

    /**
     * @param recordTimes the recordTimes to set
     */
    public void setRecordTimes(TextView recordTimes) {
        this.recordTimes = recordTimes;
    }

    /**
     * @return the recordFinish
     */
    public ImageView getRecordFinish() {
        return recordFinish;
    }

    /**
     * @param recordFinish the recordFinish to set
     */
    public void setRecordFinish(ImageView recordFinish) {
        this.recordFinish = recordFinish;
    }

    /**
     * @return the playback
     */
    public ImageButton getPlayback() {
        // Logs the button's visibility on every call.
        Log.e("test", "原来控件可见值：" + playback.getVisibility());
        return playback;
    }

    /**
     * @param playback the playback to set
     */
    public void setPlayback(ImageButton playback) {
        this.playback = playback;
    }

    /**
     * @return the picture
     */
    public ImageView getPicture() {
        return picture;
    }

    /**
     * @return the word
     */
    public TextView getWord() {
        return word;
    }

    /**
     * @param word the word to set
     */
    public void setWord(TextView word) {
        this.word = word;
    }

    /**
     * @return the tips
     */
    public TextView getTips() {
        return tips;
    }

    /**
     * @param tips the tips to set
     */
    public void setTips(TextView tips) {
        this.tips = tips;
    }

    /**
     * isDestory is set first, so SDK results that come in during teardown are not posted. The SDK
     * is stopped and its callback dropped only when a countdown task exists, meaning a recording
     * was started. Glide requests are paused and its memory cache cleared only when isMainThread
     * reports false.
     */
    @Override
    public void onDestrory() {
        isDestory = true;
        super.onDestrory();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
            countDownTask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
        if(car_layout!=null){
            car_layout.clearAnimation();
        }
        if (handler != null) {
            handler.removeMessages(Values.STOP_EVALUATE_EXERCISE);
            handler.removeMessages(100);
        }
        if (!isMainThread()){
            Glide.with(mActivity).pauseRequests();
            Glide.get(mActivity).clearMemory();
        }
    }

    /***
     * 滑动开始动画控制
     * @param view
     * @param animationTag
     * @param startLocation
     * @param endLocation
     * @param duration
     */
    private void RecordAnimationControal(View view, String animationTag, float startLocation, float endLocation, long duration, boolean isSun) {
        // Animates one float property of the view between two values. With isSun set, the end of
        // the animation shows the sun image, and on the main thread Glide loads the animated sun
        // drawable into it, skipping both caches, with the target playing it at most twice. On API
        // 17 and above, the load is skipped once the activity is destroyed, because Glide rejects
        // loads for a destroyed activity.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, animationTag, startLocation, endLocation);
        set.setDuration(duration);
        set.setTarget(view);
        set.playTogether(a1);
        set.start();
        if (isSun) {
            // The listener is added after start; the animation runs on later frames, so the end
            // callback still arrives.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onAnimationEnd(Animator animation) {
                    img_sun_gif.setVisibility(View.VISIBLE);
                    if(isMainThread()) {
                        img_sun.setVisibility(View.GONE);
                        if (mActivity != null) {
                            if (Build.VERSION.SDK_INT >= 17) {
                                // 判断Activity是否Destroy
                                if (!mActivity.isDestroyed()) {
                                    Glide.with((Activity) mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new GlideDrawableImageViewTarget(img_sun_gif, 2));
                                }
                            } else {
                                try {
                                    Glide.with(getContext().getApplicationContext()).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new GlideDrawableImageViewTarget(img_sun_gif, 2));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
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

    /***
     * 回来的重新移动动画 回到原点
     * @param view
     */
    public void Translate(View view) {
        //动画集合
        AnimationSet set = new AnimationSet(true);
        /*
         * 1 平移方式 >> 自己还是父类
         * float fromX - 起始位置left 横坐标
         *  float toX - 结束位置left 横坐标
         */
        /*
        1. 平移动画会从View的原点，移动到给出的点中，原点指的是View的起点（从左到右）
  　　	2. 返回的时候都是往左移，只是起点不一样 平移为相对于自身的View位置而言 从左至右为正

         */
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                                                                       Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        // The view starts one full width of itself to the left and moves to its place in 800 ms.
        // Fill-after keeps it there, and the 100 ms start offset delays the move.
        translateAnimation.setDuration(800);
        //动画集合包含平移动画
        set.addAnimation(translateAnimation);
        //执行动画 >>让它生效  完成后保持
        set.setFillAfter(true);
        set.setFillBefore(false);
        set.setStartOffset(100);
        set.setRepeatCount(1);
        view.startAnimation(set);
        // The listener is set after startAnimation; the animation begins on a later frame, so the
        // end callback still arrives.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same end effect as RecordAnimationControal, but without the API 17
                // destroyed-activity check; any failure of the Glide load is caught and printed.
                img_sun_gif.setVisibility(View.VISIBLE);
                if (isMainThread()) {
                    try {
                        img_sun.setVisibility(View.GONE);
                        try {
                            if (mActivity != null) {
                                Glide.with((Activity) mActivity).load(R.drawable.m1_sun).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new GlideDrawableImageViewTarget(img_sun_gif, 2));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }}
