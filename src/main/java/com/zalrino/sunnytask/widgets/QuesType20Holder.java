/*
 * Displays a single-choice question: a title, scrollable content text, a voice button and a grid
 * of lettered options, plus a result panel. The constructor runs initialize to inflate and look up
 * the views, then logic to fill them and attach a SelectAdapter. The `type` string picks the mode.
 * "Exercise", "StuDoWork" and "reDone" make options clickable. "TeaDetail", "StuDetails" and
 * "hightWrongLook" only show results. The adapter shares the holder's fields (the question, the
 * result views, the inherited upload and local homework beans) and writes back to them. A tap
 * grades the choice, updates the result panel, and depending on mode messages the activity
 * handler, stores the answer locally, or saves a redo result.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class QuesType20Holder extends QuesBaseHolder implements OnPublicBackResultListioner,OnViewPagerListioner {
    private Question pages;
    private TextView title;
    private RoundImageView picture;
    private RelativeLayout mp3Layout;
    private int position;
    private int maxPagesSize;
    private TextView iv;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    PhotoViewAttacher mAttacher;
    Fragment imageFragment;
    private Handler atyHandler;
    public void setAtyHandler(Handler handler) {
        atyHandler = handler;
    }
    /**
     * Constructor; initialize must run before Logic, because Logic writes into the title, picture
     * and audio views that initialize looks up. maxPagessize is only used as the denominator in
     * the title.
     */
    public QuesType20Holder(Context context, Question question, int position, int maxPagessize, String moudleType, ViewGroup rootContainer, Activity activity){
        super(context, question, position, activity);
        this.pages = question;
        this.position = position;
        this.maxPagesSize = maxPagessize;
        initialize(rootContainer);
        Logic();
    }
    private void initialize(ViewGroup rootContainer) {
        try {
            setContainer(inflater.inflate(R.layout.item_homework_type20, rootContainer, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.item_homework_type20, rootContainer, false));
        }
        // Every load falls back to the same default drawable while loading, for an empty URI and
        // on failure, and is cached in memory and on disk.
        imageLoader = MyApplication.initImageLoaderNew(context, 1);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.s_defult)
                .showImageOnFail(R.drawable.s_defult)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        picture = (RoundImageView) getContainer().findViewById(R.id.img_pho);
        picture.setVisibility(View.VISIBLE);
        // Tag 0 shows the question image, tag 1 shows the answer image
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The (int) cast needs the answer view's tag to be set. It is, because
                // iv.setTag(0) runs during this same initialize call, before any click can happen.
                if((int)iv.getTag()==0){
                    if(mActivity != null){
                        // The cast requires the hosting activity to be a TaskDetailActivity. Any
                        // other activity throws ClassCastException here.
                        StringUtils.addImageFragment(mQuestion.getUnitID(),pages.getImgUrl(), (TaskDetailActivity)mActivity);
                        Log.e(ImageLoader.TAG, "onClick url " + pages.getImgUrl());
                    }
                }else if((int)iv.getTag()==1){
                    if(mActivity != null){
                        Log.e(ImageLoader.TAG, "onClick url " + pages.getQuestionAnswer());
                        StringUtils.addImageFragment(mQuestion.getUnitID(),pages.getQuestionAnswer(),(TaskDetailActivity)mActivity);
                    }
                }

            }
        });
        title = (TextView) getContainer().findViewById(R.id.description_view);
        setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
        mp3Layout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
        // The audio row starts hidden. Logic reveals it only when the question has an MP3 URL.
        mp3Layout.setVisibility(View.INVISIBLE);

        iv = (TextView) getContainer().findViewById(R.id.type_20_answer);
        // Tag 0 matches what Logic first loads into the picture, the question image.
        iv.setTag(0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the picture source and the button label and flips the tag 0↔1, so
                // the picture's click handler always opens the image currently shown.
                if((int)v.getTag()==0){
                    setImagePath(mQuestion.getUnitID(),pages.getQuestionAnswer(), imageLoader, options, picture);
                    iv.setText("题目");
                    iv.setTag(1);
                }else if((int)v.getTag()==1){
                    setImagePath(mQuestion.getUnitID(),pages.getImgUrl(), imageLoader, options, picture);
                    iv.setText("答案");
                    iv.setTag(0);
                }
            }
        });
    }

    public void Logic() {
        setmOnPublicBackResultListioner(this);
        // Builds a 1-based title with a counter, e.g. position 2 of 5 gives "3、<title>(3/5)".
        title.setText((position + 1) +"、"+ pages.getQuestionTitle() + "(" + (position + 1) + "/" + maxPagesSize + ")");
        setImagePath(mQuestion.getUnitID(),pages.getImgUrl(), imageLoader, options, picture);
        // A null or empty MP3 URL leaves the audio row invisible.
        if( pages.getMp3Url()!=null && !"".equals(pages.getMp3Url()))
            mp3Layout.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onResult() {
        // This question type needs no answer, so the holder always reports itself as answered.
        return true;
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onPageChange(){
        super.onPageChange();
        // Stops FrameView playback and resets the voice icon, so audio and its animation do not
        // carry over to the next page.
        FrameView.stop();
        getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
    }
}
