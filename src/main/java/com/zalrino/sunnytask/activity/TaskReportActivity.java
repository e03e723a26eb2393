/*
 * Shows a student's report for one assignment, identified by StuTaskID. The id comes from the
 * launching intent's "id" extra, which is also saved to shared preferences, or else from the field
 * default. On every onResume, and on each tap of the reload image, initData checks connectivity
 * and sends a GET carrying StuTaskID. A JSON reply whose Success flag is true travels as a Message
 * through handler to handleMessage. handleMessage parses Data into workReportInfo and fills in the
 * title, score, time used, submit date, wrong-question row and question list. The two buttons open
 * TaskDetailActivity with the same id but a different "type" extra.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.S_WorkReportAdapter;
import com.zalrino.sunnytask.bean.WorkReportInfo;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 作业报告
 */
public class TaskReportActivity extends BaseActivity
        implements View.OnClickListener, MyHandlerCallBack {
    private LinearLayout backImageView;
    private ImageView img_score;
    private LinearLayout ll_loading;
    // 根据id获取报告
    private String StuTaskID = "e41e18c1-15a1-4dbc-a184-545533a2f0d7";
    private Button btn_work_detail;// 作业详情
    private RelativeLayout rl_dieout;
    // 错题消灭与否
    private TextView tv_dieout;
    private ListView workDetailListView;
    private MyProgressDialog dialog;
    private ImageView reload;

    private LinearLayout ll_net;
    private LinearLayout ll_fail;
    private LinearLayout ll_isnull;
    private TextView stuname; // 学生姓名
    private TextView sumSore; // 总成绩
    private TextView sumTime; // 总用时
    private TextView submitTime; // 作业提交的时间
    /**
     * Null until the first successful load, then replaced by each new report.
     */
    private WorkReportInfo workReportInfo; // 存放作业报告的数据
    private final String TAG = "S_TaskReport";

    @Override
    protected void initVariables() {
        // 统计
        MobclickAgent.onEvent(getApplicationContext(), "student_check_workreport)");
        // 获取传输过来的StuTaskID
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without an "id" key, StuTaskID keeps its default and nothing is
        // saved; initPreferences is always called before saveStuTaskID.
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                StuTaskID = bundle.getString("id");
                Log.e(TAG, "StuTaskID===============" + StuTaskID);
                SharedPreferencesUtil.initPreferences(getApplicationContext());
                SharedPreferencesUtil.saveStuTaskID(StuTaskID);
            }
        }
    }

    /**
     * Guard so that repeated taps on the back control call finish() only once; nothing sets it
     * back to true.
     */
    private boolean finish = true;
    private MyHandler handler = new MyHandler(this);
    private Gson gson = new Gson();

    @Override
    public void handleMessage(Message arg0) {
        // handleMessage is the MyHandlerCallBack method and acts only on the code that onSuccess
        // puts in msg.what; any other what value is ignored.
        switch (arg0.what) {
            // 网络请求加载报告
            case 17895699: {
                // 隐藏加载中的界面
                ll_loading.setVisibility(View.INVISIBLE);
                //判断是否有错题
                JSONObject jsonObject = (JSONObject) arg0.obj;
                try {
                    // A missing "Data" key makes get throw JSONException, caught below, so the
                    // loading panel is hidden while the earlier content stays on screen.
                    workReportInfo = gson.fromJson(jsonObject.get("Data").toString(),WorkReportInfo.class);
                    //没有错题的情况
                    if (workReportInfo.getHasWrongQue().equals("0") || workReportInfo.getHasWrongQue().equals("false")) {
                        //此处去掉button背景，字体颜色改为暗色
                        rl_dieout.setBackgroundResource(R.drawable.bg_no_wrong);
                        tv_dieout.setText("\u9519\u9898\u6d88\u706d\u4e86");
                        rl_dieout.setEnabled(false);
                    } else {
                        rl_dieout.setBackgroundResource(R.drawable.s_dieout);
                        tv_dieout.setText("\u6d88\u706d\u9519\u9898");
                        rl_dieout.setEnabled(true);
                    }
                    //此处显示学生姓名
                    stuname.setText(workReportInfo.getTrueName()+"\u7684\u4f5c\u4e1a");
                    // StuScore must be an integer string; e.g. "85" shows 85 in sumSore, while
                    // "-1" hides the number and shows img_score instead.
                    int score = Integer.parseInt(workReportInfo.getStuScore());
                    //成绩为负值时显示图标而不显示分数
                    if (score >= 0){
                        img_score.setVisibility(View.GONE);
                        sumSore.setVisibility(View.VISIBLE);
                        sumSore.setText(workReportInfo.getStuScore());
                    }else {
                        sumSore.setVisibility(View.GONE);
                        img_score.setVisibility(View.VISIBLE);
                    }
                    //此处显示总用时
                    sumTime.setText("\u7528\u65f6\uff1a" + QuestionUtil.transfationTime(Integer.valueOf(workReportInfo.getSpendTime())));
                    submitTime.setText("\u63d0\u4ea4\u65f6\u95f4\uff1a" +workReportInfo.getSubmitDate());
                    // 设置adapter
                    S_WorkReportAdapter workReportAdapter = new S_WorkReportAdapter(getApplicationContext(),
                            workReportInfo.getQuestionList());
                    workDetailListView.setAdapter(workReportAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }


    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every lookup below depends on this layout; an id missing from it yields null, and the
        // setOnClickListener calls would then throw.
        setContentView(R.layout.s_activity_task_report);
        backImageView = (LinearLayout) findViewById(R.id.back_iv);
        backImageView.setOnClickListener(this);
        stuname = (TextView) findViewById(R.id.title_tv);
        sumSore = (TextView) findViewById(R.id.tv_sumsorce);
        sumSore = (TextView) findViewById(R.id.tv_sumsorce);
        img_score = (ImageView) findViewById(R.id.img_score);
        sumTime = (TextView) findViewById(R.id.tv_sumtime);
        submitTime = (TextView) findViewById(R.id.tv_submit_time);
        tv_dieout = (TextView) findViewById(R.id.tv_dieout);
        btn_work_detail = (Button) findViewById(R.id.mywork_detail);
        btn_work_detail.setOnClickListener(this);
        // 错题消灭与否
        rl_dieout = (RelativeLayout) findViewById(R.id.rl_dieout);
        rl_dieout.setOnClickListener(this);

        workDetailListView = (ListView) findViewById(R.id.work_detail);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_net = (LinearLayout) findViewById(R.id.ll_net);
        ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
        ll_isnull = (LinearLayout) findViewById(R.id.ll_isnull);
        reload = (ImageView) findViewById(R.id.reload);
        reload.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        // Fetching here rather than in loadData reloads the report each time the activity returns
        // to the foreground, e.g. back from TaskDetailActivity, so the wrong-question state is
        // refreshed.
        super.onResume();
        Elog(TAG, "onResume come");
        initData();
    }

    /**
     * 网络请求作业报告
     */
    private void initData() {
        // With no connection no request is sent and only the network panel is shown.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            ll_net.setVisibility(View.VISIBLE);
        } else {
            ll_net.setVisibility(View.INVISIBLE);
            ll_loading.setVisibility(View.VISIBLE);
            HttpUtils httpUtils = MyHttpUtils
                    .getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("StuTaskID", StuTaskID);
            // Connection and socket timeouts are both 5 * 1000 = 5000 ms;
            // configCurrentHttpCacheExpiry(50) lets xUtils reuse a cached GET result for 50 ms.
            httpUtils.configTimeout(5 * 1000);
            httpUtils.configSoTimeout(5 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(50);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "https://api.school.example/SunnyTask/Api/StudentTask/GetStuTaskReport", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String s) {
                            // The failure message is matched by substring, so any text containing
                            // "java.net" also takes the first branch; both branches show ll_net
                            // and differ only in the toast text.
                            if (s.contains("SocketTimeoutException")
                                    || s.contains("ConnectException")
                                    || s.contains("UnKnownHostException")
                                    || s.contains("java.net")) {
                                Toast_Util.ToastTisString(
                                        getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                                ll_net.setVisibility(View.VISIBLE);
                            } else {
                                Toast_Util.ToastTisString(
                                        getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                                ll_net.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> arg0) {
                            Elog(TAG, "\u4f5c\u4e1a\u62a5\u544a\u6570\u636e:" + arg0.result);
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(arg0.result);
                                // When Success is false the network panel is shown; disMissDialog
                                // acts only if dialog exists and is showing.
                                if (obj.getBoolean("Success")) {
                                    // The view update is handed to handleMessage through handler
                                    // instead of being done here; msg.what must match the case
                                    // label there, or the message is dropped.
                                    Message msg = Message.obtain();
                                    msg.obj = obj;
                                    msg.what = 17895699;
                                    handler.sendMessage(msg);
                                } else {
                                    ll_net.setVisibility(View.VISIBLE);
                                    disMissDialog();
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON, or that has no boolean "Success", ends
                                // up here.
                                ll_net.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back_iv:// 返回按钮
                // Only the first tap gets through; later taps while the activity is finishing do
                // nothing.
                if (finish) {
                    finish = false;
                    finish();
                }
                break;
            // Opens TaskDetailActivity in "reDone" mode for the same StuTaskID; it is reachable
            // only while handleMessage leaves the row enabled.
            case R.id.rl_dieout:// 消灭错题
                Intent intent2 = new Intent(TaskReportActivity.this, TaskDetailActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "reDone");
                bundle2.putString("id", StuTaskID);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                MobclickAgent.onEvent(getApplicationContext(), "student_resolve_question");
                break;
            case R.id.mywork_detail:// 作业详情
                // Same target activity as the redo row, told by "type" = "StuDetails" to show the
                // full assignment.
                Intent intent = new Intent(TaskReportActivity.this, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "StuDetails");
                bundle.putString("id", StuTaskID);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "student_check_workdetail");
                break;
            case R.id.reload:// 重新加载
                // A retry goes through the same connectivity check and request as onResume.
                initData();
                break;
        }
    }

    /**
     * Does nothing when dialog is null or not showing.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
