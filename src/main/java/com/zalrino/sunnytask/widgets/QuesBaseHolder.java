/*
 * Base class for each question page in TaskDetailActivity's pager. It keeps the page's question,
 * the answers to upload or store locally, and the views a subclass hands in through setters. The
 * constructor registers the holder for its page position, and the page events then arrive through
 * the OnViewPagerListioner methods. The audio button toggles playback through MediaPlayerUtil and
 * a frame animation; reduction resets the flag and the icon together. The question image and the
 * back image share one click handler, which either opens the large image or simulates the back
 * key.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有题型页的基类：保存页面视图和作答数据，处理题目音频按钮、题目大图、结果区和返回键，
 * 并在构造时把自己登记为 TaskDetailActivity 第 position 页的监听
 */
public class QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener {
    private static final String TAG = "QuesBaseHolder";

    protected Context context;
    protected LayoutInflater inflater;
    /** 本页的题目 */
    protected Question mQuestion;
    protected Activity mActivity;
    /** 单题的上传数据和本地存库数据 */
    protected UploadHomeworkBean uploadHomeworkBean;
    protected HomeworkBean localHomeworkBean;
    /** 有小题的题：每个小题（及大题）的上传数据和本地存库数据 */
    protected List<UploadHomeworkBean> bigQueuploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
    protected List<HomeworkBean> localHomeworkBeanList = new ArrayList<HomeworkBean>();
    /** 跟读记录，存库用 */
    protected List<ReadRecord> readRecordList = new ArrayList<ReadRecord>();
    /** 题型，如 M1 */
    protected String questionType;

    /**
     * The page index registered with TaskDetailActivity and returned by onPosition.
     */
    private int position;
    private View container;
    /** 上次 onState 传入的值 */
    private boolean isStay;

    /** 播放题目音频的按钮 */
    private ImageView playVoice;
    private String voiceUrl;
    /**
     * Set when playback starts and cleared only in reduction; while it is true, the next tap stops
     * playback.
     */
    private boolean isPlayingVoice;
    /** 点击看大图的题目图片 */
    private ImageView questionImg;
    private String imgUrl;

    /** 结果区：整体、表情图、文字 */
    private View result;
    private ImageView evaluate;
    private TextView score;
    private ImageView backImg;
    private OnPublicBackResultListioner mOnPublicBackResultListioner;

    /**
     * Registration happens before any view setter has run, so page events can arrive while the
     * views are still null; the methods null-check their views to cover this.
     */
    public QuesBaseHolder(Context context, Question question, int position, Activity activity) {
        this.context = context;
        this.mQuestion = question;
        this.position = position;
        this.mActivity = activity;
        inflater = LayoutInflater.from(context);
        // The question may be null; the voice and image URLs then stay null until setVoiceUrl or
        // setImgUrl is called.
        if (question != null) {
            voiceUrl = question.getMp3Url();
            imgUrl = question.getImgUrl();
        }
        TaskDetailActivity.setmViewPagerListioner(this, position);
    }

    public void setContainer(View container) {
        this.container = container;
    }

    public View getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }

    public static void Elog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public boolean isStay() {
        return isStay;
    }

    /**
     * Compares the current thread's looper with the main looper, so it is true only on the main
     * thread.
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 子类 Handler 消息的公共入口，基类没有自己的消息
     */
    public void handleMessage(Message msg) {
    }

    public void setType(String type) {
        questionType = type;
    }

    // ---------------- 题目音频 ----------------

    /**
     * 点按钮播放题目音频，再点停止；播放地址默认是题目的 Mp3Url。之后给按钮另设点击监听的页面自己处理播放
     */
    public void setPlayVoice(ImageView playVoice) {
        this.playVoice = playVoice;
        // Replaces any earlier listener on the button; a subclass that sets its own listener
        // afterwards takes over playback.
        if (playVoice != null) {
            playVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayVoiceClick();
                }
            });
        }
    }

    public ImageView getPlayVoice() {
        return playVoice;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    private void onPlayVoiceClick() {
        // A tap while playing stops playback and resets the button.
        if (isPlayingVoice) {
            MediaPlayerUtil.stop();
            reduction();
            return;
        }
        // Without a URL nothing happens, and the playing flag stays false.
        if (StringUtils.isEmpty(voiceUrl)) {
            return;
        }
        // The flag is set before preparation, so a tap during preparation clears it and onPrepared
        // then stops the player instead of starting it.
        isPlayingVoice = true;
        FrameView.getInstance(playVoice);
        final String unitId = mQuestion == null ? null : mQuestion.getUnitID();
        // Copied into final locals for the listeners, so a later setVoiceUrl does not change which
        // file the cache check looks for.
        final String url = voiceUrl;
        // 本地有就放本地文件，否则边放网络音频边下载到单元目录
        QuestionUtil.selectMediaSource(getContext(), unitId, url);
        MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only when the page is not in the state onState last set to true and no
                // stop tap has come in; otherwise the player is stopped and the button is reset.
                if (!isStay() && isPlayingVoice) {
                    FrameView.start();
                    mp.start();
                    // The audio is downloaded only when no local copy exists, so a file cached
                    // earlier is not fetched again.
                    if (!new File(FileUtils.getQuesAudioFilePath(unitId, url)).exists()) {
                        MediaPlayerUtil.doalAudioFormIntenet(getContext(), unitId, url);
                    }
                } else {
                    mp.stop();
                    reduction();
                }
            }
        });
        MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.stop();
                reduction();
                Toast_Util.ToastString(context, "播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });
        MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reduction();
            }
        });
    }

    /**
     * 还原音频按钮：停止动画，显示静止图标
     */
    public void reduction() {
        // The flag is cleared first, so later callbacks see playback as over; calling this again
        // is harmless.
        isPlayingVoice = false;
        FrameView.stop();
        if (playVoice != null) {
            playVoice.setBackgroundResource(R.drawable.voice_img3);
        }
    }

    // ---------------- 题目图片 ----------------

    /**
     * 点图片在做题页上层看大图，图片地址默认是题目的 ImgUrl
     */
    public void setQuestionImg(ImageView questionImg) {
        this.questionImg = questionImg;
        if (questionImg != null) {
            questionImg.setOnClickListener(this);
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 显示题目图片：单元资源已下载到本地时用本地文件，否则用网址
     */
    public void setImagePath(String unitId, String url, ImageLoader imageLoader, DisplayImageOptions options,
                             ImageView imageView) {
        String uri = url;
        // Falls back to the URL when either argument is empty or the local file is missing.
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(unitId)) {
            File file = new File(FileUtils.getQuesImgFilePath(unitId, url));
            if (file.exists()) {
                uri = "file://" + file.getAbsolutePath();
            }
        }
        imageLoader.displayImage(uri, imageView, options);
    }

    // ---------------- 结果区 ----------------

    public void setResult(View result) {
        this.result = result;
    }

    public View getResult() {
        return result;
    }

    public void ResultGone() {
        if (result != null) {
            result.setVisibility(View.GONE);
        }
    }

    public void setEvaluate(ImageView evaluate) {
        this.evaluate = evaluate;
    }

    public ImageView getEvaluate() {
        return evaluate;
    }

    public void setScore(TextView score) {
        this.score = score;
    }

    public TextView getScore() {
        return score;
    }

    /**
     * 页内返回键：和按手机返回键一样，之后回调 onBack
     */
    public void setBackImg(ImageView backImg) {
        this.backImg = backImg;
        if (backImg != null) {
            backImg.setOnClickListener(this);
        }
    }

    public void setmOnPublicBackResultListioner(OnPublicBackResultListioner listioner) {
        mOnPublicBackResultListioner = listioner;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Views are compared by identity, because one listener serves both the image and the back
        // button.
        if (v == questionImg) {
            // The large image opens only when an image URL exists and the host is
            // TaskDetailActivity.
            if (!StringUtils.isEmpty(imgUrl) && mActivity instanceof TaskDetailActivity) {
                StringUtils.addImageFragment(mQuestion == null ? null : mQuestion.getUnitID(), imgUrl,
                        (TaskDetailActivity) mActivity);
            }
        } else if (v == backImg) {
            if (mActivity != null) {
                // A synthetic back key-down is passed through the activity's own onKeyDown, and
                // onBack then runs whether or not that key was consumed.
                mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            if (mOnPublicBackResultListioner != null) {
                mOnPublicBackResultListioner.onBack();
            }
        }
    }

    // ---------------- 页面状态 ----------------

    /**
     * 子类按自己的作答状态判断，基类视为已完成
     */
    @Override
    public boolean onResult() {
        return true;
    }

    /**
     * 本页要上传的作答：有小题的题是各小题的列表，否则是单题的一条
     */
    @Override
    public List<UploadHomeworkBean> onSubmmit() {
        // The sub-question list wins whenever it is non-empty. The field itself is returned, so a
        // caller that changes it changes this holder's data.
        if (!bigQueuploadHomeworkBeans.isEmpty()) {
            return bigQueuploadHomeworkBeans;
        }
        // A new list on every call; it is empty when no single-question data has been set.
        List<UploadHomeworkBean> list = new ArrayList<UploadHomeworkBean>();
        if (uploadHomeworkBean != null) {
            list.add(uploadHomeworkBean);
        }
        return list;
    }

    @Override
    public int onPosition() {
        return position;
    }

    /**
     * 翻到本页：停掉上一页留下的音频动画，重新开始计时
     */
    @Override
    public void onPageChange() {
        reduction();
        // Restarts the time that DateDiff measures, so it counts from this page's arrival.
        DateDiff.setStartTime();
    }

    @Override
    public void onState(boolean state) {
        // Stored for the onPrepared check; a playing button is reset whichever value arrives.
        isStay = state;
        if (isPlayingVoice) {
            reduction();
        }
    }

    @Override
    public void onDestrory() {
        // Listeners are removed so the views no longer call into this holder after it is
        // destroyed.
        if (playVoice != null) {
            playVoice.setOnClickListener(null);
        }
        if (questionImg != null) {
            questionImg.setOnClickListener(null);
        }
        if (backImg != null) {
            backImg.setOnClickListener(null);
        }
        mOnPublicBackResultListioner = null;
    }

    // ---------------- 网页内容、拍照图片 ----------------

    /**
     * 把题目的 html 片段包成完整网页，图片按屏宽缩放
     */
    public String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;} body{word-wrap:break-word;}</style>"
                + "</head>";
        // A null body becomes an empty page; the viewport meta and the img style keep pictures
        // within the screen's width.
        return "<html>" + head + "<body>" + (bodyHTML == null ? "" : bodyHTML) + "</body></html>";
    }

    /**
     * 照片的旋转角度（0/90/180/270），读不到时为 0
     */
    public int readPictureDegree(String path) {
        // Starts at 0, so unreadable files and flipped or unknown orientations give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把图片顺时针旋转 angle 度，返回新图
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotates the whole bitmap, so at 90 or 270 degrees the width and height swap; for
        // example, 800x600 becomes 600x800.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 写到 path，覆盖原文件
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            // JPEG at quality 90. Failures are only logged, so callers cannot tell whether the
            // file was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + e);
        } finally {
            // Closed in finally so the file is released even when compress or flush fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
