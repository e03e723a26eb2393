/*
 * Shows the end-of-task screen inside TaskDetailActivity and lets the student resend answers that
 * failed to upload, go back to the questions, or submit the task. onCreateView sets up the buttons
 * from two arguments: the number of unanswered questions and whether every answer was uploaded. A
 * click on the failure animation starts a reupload through QuestionUtil, and a main-thread Handler
 * applies the result. The submit button posts a JSON summary to the server. On success it deletes
 * the local task, opens the report screen and finishes the host activity. mIsUploading blocks
 * navigation and repeated reuploads while a reupload is running.
 */
package com.zalrino.sunnytask.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;
import com.zalrino.sunnytask.bean.SendTaskBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import xl.kings.gif.ExtGifImageView;

/**
 * The host activity must be a TaskDetailActivity, because getActivity() is cast to it and its
 * pager, fragment manager and answer lists are read directly.
 */
public class SummitResultFragment extends BaseFragment {

    private View layout;
    private RelativeLayout work_submmit_rl;
    private TextView work_submmit_tv;
    private Button submmit_bt_left;
    private Button submmit_bt_right;
    private TextView tx_tis;
    private LinearLayout ll_tissave;
    private String TAG = "SummitResultFragment";

    private MyProgressDialog dialog;
    /**
     * Count of unanswered questions, read from the arguments. When it is zero or absent, the
     * layout's own texts and background are kept.
     */
    private int numForUndone;
    /**
     * Starts true, so a fragment created without arguments behaves as if every upload succeeded
     * and submit is enabled.
     */
    private boolean isUploadSuccess = true;
    private Handler handler;
    ExtGifImageView gif_upload;
    /**
     * True from a reupload click until the handler receives one of its two result codes. While it
     * is set, reupload and "continue" clicks do nothing.
     */
    public boolean mIsUploading;
    TaskDetailActivity s_TaskDetailActivity;
    SpannableStringBuilder spannableStringBuilder;
    private Gson gson = new Gson();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created and none
        // of the fields below are set.
        if (container == null) {
            return null;
        }
        layout = inflater.inflate(R.layout.fragment_submmit, container, false);
        work_submmit_rl = (RelativeLayout) layout.findViewById(R.id.work_submmit_rl);
        work_submmit_tv = (TextView) layout.findViewById(R.id.work_submmit_tv);
        submmit_bt_left = (Button) layout.findViewById(R.id.submmit_bt_left);
        tx_tis = (TextView) layout.findViewById(R.id.tx_tis);
        ll_tissave = (LinearLayout) layout.findViewById(R.id.ll_tissave);
        submmit_bt_left.setOnClickListener(this);
        submmit_bt_right = (Button) layout.findViewById(R.id.submmit_bt_right);
        submmit_bt_right.setOnClickListener(this);
        gif_upload = (ExtGifImageView) layout.findViewById(R.id.gif_upload);
        s_TaskDetailActivity = ((TaskDetailActivity) getActivity());


        if (getArguments() != null) {
            numForUndone = getArguments().getInt("numForUndone");//未做题数量
            isUploadSuccess = getArguments().getBoolean("isUploadSuccess");//题目是否上传成功
        }

        // Unfinished questions switch the screen to the "still N questions left" variant, for
        // example "还有3题未完成哦！" when numForUndone is 3. The left button then leads back to the first
        // unanswered question.
        if (numForUndone > 0) {//未完成个数大于0
            work_submmit_rl.setBackgroundResource(R.drawable.bg_submmit_unfinish);
            work_submmit_tv.setText("很遗憾\n还有" + numForUndone + "题未完成哦！");
            work_submmit_tv.setTextColor(Color.rgb(255, 255, 255));//白色
            submmit_bt_left.setText("继续做题");
            submmit_bt_left.setTextColor(Color.rgb(55, 205, 242));
            submmit_bt_right.setText("提交");
            submmit_bt_right.setTextColor(Color.rgb(102, 102, 102));//灰色
        }

        // The message is "有题目上传失败啦！" (9 chars, 0–9), then "点击上传   " (7 chars, 9–16), then ">>"
        // (16–18). 0–9 and 14–16 are white, and 9–14 ("点击上传" plus one space) is yellow and bold.
        // The indices depend on these exact lengths, so editing the text means recomputing them.
        spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("有题目上传失败啦！");
        spannableStringBuilder.append("点击上传   ");
        spannableStringBuilder.append(">>");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 233, 118)), 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The submit button is usable only once every answer is stored. Otherwise it is dimmed to
        // half alpha and disabled, and the clickable failure animation and sound are shown.
        if (isUploadSuccess) {
            gif_upload.setEnabled(false);
            submmit_bt_right.setAlpha(1);
            submmit_bt_right.setEnabled(true);
        } else {
            //变暗
            submmit_bt_right.setAlpha((float) 0.5);
            submmit_bt_right.setEnabled(false);
            ll_tissave.setVisibility(View.VISIBLE);
            gif_upload.setEnabled(true);
            gif_upload.setGifs(R.drawable.gif_upload_fail, R.drawable.gif_upload_fail);
            gif_upload.setOnClickListener(this);
            tx_tis.setText(spannableStringBuilder);
            //播放音频
            MediaPlayerUtil.play(getActivity(), "audio/uploadfail.mp3");
        }
        // Created after the views are bound, because the callback writes to gif_upload, tx_tis and
        // submit_bt_right.
        createHandler();
        return layout;
    }

    private void createHandler() {
        // A Handler built without an explicit Looper uses the current thread's Looper.
        // onCreateView runs on the main thread, so these view updates also run on it, even if the
        // messages are posted from another thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Success re-enables submit and disables the animation so it cannot start
                    // another reupload.
                    case 0x01111126://上传成功
                        gif_upload.setGifs(R.drawable.gif_upload_successed, R.drawable.gif_upload_successed);
                        gif_upload.setEnabled(false);
                        isUploadSuccess = true;
                        tx_tis.setText("太棒了！所有题目已保存成功！");
                        submmit_bt_right.setAlpha(1);
                        submmit_bt_right.setEnabled(true);
                        mIsUploading = false;
                        break;
                    // Failure restores the same state onCreateView shows for a failed upload, so
                    // the student can tap again to retry.
                    case 0x01111127://上传失败
                        MediaPlayerUtil.play(getActivity(), "audio/uploadfail.mp3");
                        gif_upload.setGifs(R.drawable.gif_upload_fail, R.drawable.gif_upload_fail);
                        tx_tis.setText(spannableStringBuilder);
                        gif_upload.setEnabled(true);
                        gif_upload.setOnClickListener(SummitResultFragment.this);
                        submmit_bt_right.setAlpha((float) 0.5);
                        submmit_bt_right.setEnabled(false);
                        mIsUploading = false;
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run, which is a no-op
                // for a plain Handler.
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gif_upload:
                // The flag is set before the call, so a second tap during the upload is ignored
                // until the handler clears it.
                if (!mIsUploading) {
                    Log.i("test", "上传");
                    mIsUploading = true;
                    MediaPlayerUtil.stop();
                    //上传中...
                    gif_upload.setGifs(R.drawable.gif_upload_ing, R.drawable.gif_upload_ing);
                    tx_tis.setText("有题目上传失败啦！保存中...");
                    try {
                        // Hands over the activity's answer lists, the handler for the result and
                        // the animation view.
                        QuestionUtil.AndroidUploadStuAnswerListAgain(s_TaskDetailActivity.uploadHomeworkList,s_TaskDetailActivity.ReadList, handler, s_TaskDetailActivity.getApplicationContext(), gif_upload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.submmit_bt_left://继续做题
                // Navigation is blocked while a reupload is running, so the fragment is not
                // removed before the handler updates its views.
                if (!mIsUploading) {
                    if (numForUndone > 0) {//未做完
                        s_TaskDetailActivity.viewPager.setCurrentItem(s_TaskDetailActivity.firstUnFinishPosition);
                    } else {
                        s_TaskDetailActivity.viewPager.setCurrentItem(0);
                    }
                    FragmentTransaction fragmentTransaction = s_TaskDetailActivity.manager.beginTransaction();
                    fragmentTransaction.remove(this);
                    // commitAllowingStateLoss lets the removal go through even after the
                    // activity's state has been saved, where commit() would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            case R.id.submmit_bt_right://提交
                // Loading creates the dialog once and shows it again on later submits. A tap
                // while it is showing is ignored.
                if (dialog != null && dialog.isShowing()) {
                    break;
                }
                // Any exception from showing the dialog is swallowed, and the request is still
                // sent.
                try {
                    Loading("正在提交作业...");
                } catch (Exception e) {
                }
                RequestParams params = new RequestParams();
                SendTaskBean bean = new SendTaskBean();
                bean.setStuTaskID("" + SharedPreferencesUtil.getStuTaskID());
                bean.setStuScore(QuestionUtil.getSumSore((TaskDetailActivity) getActivity()));
                bean.setSpendTime(String.valueOf(QuestionUtil.getSumSpendTimes((TaskDetailActivity) getActivity())));
                Elog(TAG, "StuTaskID " + SharedPreferencesUtil.getStuTaskID()+";"+"StuScore = "+QuestionUtil.getSumSore((TaskDetailActivity) getActivity())+";"+"SpendTime = "+String.valueOf(QuestionUtil.getSumSpendTimes((TaskDetailActivity) getActivity())));
                // 60 * 1000 ms gives a 60-second timeout for this request.
                HttpUtils httpUtils = new HttpUtils(60 * 1000);
                try {
                    // The request body is the bean serialized by Gson and encoded as UTF-8, sent
                    // as application/json.
                    StringEntity stringEntity = new StringEntity(gson.toJson(bean), "UTF-8");
                    params.setContentType("application/json");
                    params.setBodyEntity(stringEntity);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, Config.NEWConfirmSubmitTask,params,
                        new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String result = (String) responseInfo.result;
                                Elog(TAG, "result ==> " + result);
                                // The dialog is dismissed before the detach check, so it is closed
                                // even if the fragment has left its activity.
                                disMissDialog();
                                // The response can arrive after the fragment is detached. Then
                                // getActivity() is null and nothing else is done.
                                if (getActivity() == null) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing "Success" or "Message" key throws JSONException,
                                    // which is only logged, so the student sees no message.
                                    if (jsonObject.getBoolean("Success")) {
                                        //作业提交成功，删除该页作业
                                        DataBaseUtil.deleteTask(getActivity().getApplicationContext(), SharedPreferencesUtil.getStuTaskID());
                                        Intent intent = new Intent(getActivity(), TaskReportActivity.class);
                                        intent.putExtra("id", SharedPreferencesUtil.getStuTaskID());
                                        startActivity(intent);
                                        getActivity().finish();
                                    } else {
                                        Toast_Util.ToastTisString(getActivity(), jsonObject.getString("Message").toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Log.e(TAG, "onFailure :" + s);
                                disMissDialog();
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast_Util.ToastTisString(getActivity(), "网络不好，请重试");
                            }
                        });
                break;
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards. If the activity is finishing, no dialog is
     * created, so the next call tries again.
     */
    private void Loading(String string) {
        if (dialog == null) {
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                dialog = new MyProgressDialog(getActivity(), string);
                dialog.show();
                dialog.setCancelable(false);
            }
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops any failure sound so it does not keep playing after the fragment is gone.
        MediaPlayerUtil.stop();
        super.onDestroy();
    }

}
