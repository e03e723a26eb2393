/*
 * Defers the answer-list call until a GIF animation finishes a loop numbered 0. Every constructor
 * argument is stored only to be handed unchanged to QuestionUtil.AndroidUploadStuAnswerList,
 * together with the activity's application context.
 */
package com.zalrino.sunnytask.callback;

import android.os.Handler;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.widgets.MyGifLoadingDilog;

import java.util.List;

import org.json.JSONException;

import pl.droidsonroids.gif.AnimationListener;

public class MyAnimationListener implements AnimationListener {

    List<UploadHomeworkBean> myUploadHomeworkBeans;
    public List<UploadHomeworkBean> myUploadHomeworkList;
    public List<ReadRecord> myReadList;
    public Handler handler;
    TaskDetailActivity activity;
    boolean isBack;
    private MyGifLoadingDilog mGifLoadingDilog;
    public MyAnimationListener(List<UploadHomeworkBean> uploadHomeworkBeans,List<UploadHomeworkBean> uploadHomeworkList,List<ReadRecord> readList,Handler handler, TaskDetailActivity s_TaskDetailActivity,boolean isBack,MyGifLoadingDilog mGifLoadingDilog){
        this.myUploadHomeworkBeans=uploadHomeworkBeans;
        this.myUploadHomeworkList=uploadHomeworkList;
        this.myReadList=readList;
        this.handler=handler;
        this.activity=s_TaskDetailActivity;
        this.isBack=isBack;
        this.mGifLoadingDilog=mGifLoadingDilog;
    }
    /**
     * Later loops (loopNumber 1, 2, ...) fall through, so the call runs only when the completed
     * loop is numbered 0.
     */
    @Override
    public void onAnimationCompleted(int loopNumber) {
        // upload the answers once the first loop of the animation has finished
        if (loopNumber == 0){
            try {
                    // A JSONException thrown by the call is only printed; nothing on this path
                    // dismisses mGifLoadingDilog or sends anything to the handler.
                    QuestionUtil.AndroidUploadStuAnswerList(myUploadHomeworkBeans,myUploadHomeworkList,myReadList,handler,activity.getApplicationContext(),activity,isBack,mGifLoadingDilog);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
