/*
 * Shows the launch screen and runs a version check, then after a two-second delay opens the login
 * screen and updates the stored launch count. Certain message codes from the version check start
 * the timer, and the timer posts a launch message. handleMessage navigates only when the timer has
 * fired and the activity is not paused. onPause cancels the timer and onResume re-posts launch, so
 * a launch interrupted by leaving the app completes, once, when the user returns.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.BitmapUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends BaseActivity implements MyHandlerCallBack {

    private final MyHandler mhandler = new MyHandler(this);
    /**
     * Message code for the navigation step, posted by the timer task and by onResume.
     */
    private static final int launch = 4099;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    public BitmapUtils bitmapUtils;
    private boolean isPause;// 是否处于页面暂停的状态
    /**
     * Set once a launch message has been posted; onPause clears it so that onResume will post
     * again.
     */
    private boolean mIsStart;
    private Timer mTimer;
    private boolean isGetTimer;//是否走了倒计时

    private UpdataVersionDialog updataVersionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root it sits on top of an existing task, so it closes
        // at once without checking the version or starting a timer.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.s_activity_launch);
            ButterKnife.bind(this);

            updataVersionDialog = new UpdataVersionDialog("LaunchActivity", this, mhandler);
            updataVersionDialog.Check_APPVersion(false);
        }
    }

    private void timer() {
        // Cancels any earlier timer, so repeated version-check messages never schedule two
        // launches.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        isGetTimer = true;
        //定时器
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts to mhandler and leaves
                // navigation to handleMessage.
                mIsStart = true;
                Message msg = new Message();
                msg.what = launch;
                mhandler.sendMessage(msg);
                Log.e("update", "跑Timer了");
            }
        }, 2000);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case launch:
                Log.e("update", "跑启动了了===启动布尔值" + mIsStart);
                if (mIsStart && !isPause) {//计时已结束并且页面没有暂停的时候才跳转
                    // On first launch the stored count goes from 0 to 1; on later launches it goes
                    // up by one, for example 3 to 4; both branches open LoginActivity.
                    if (SharedPreferencesUtil.getLaunchTimes() == 0) { // 第一次启动
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        //跳转之后把该参数设置为1，已经不是第一次启动了
                        SharedPreferencesUtil.saveLaunchTimes(1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        //如果非第一次启动，依然累加启动次数
                        SharedPreferencesUtil.saveLaunchTimes(SharedPreferencesUtil.getLaunchTimes() + 1);
                    }
                }

                break;
            case 17895700://获取到了版本更新信息
                //开始计时
                Log.e("update", "更新版本返回信息了");
                timer();
                break;
            case 17895702://判断是否需要更新
                this.updataVersionDialog.MyDialog("updateVersion", "目前不是最新版本，是否更新", this);
                break;
            case 17895717:
                Log.e("update", "取消");
                //开始计时
                timer();
                break;
        }
    }

    @Override
    protected void initVariables() {
        setStatusBar(true);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
        isPause = false;
        //判断是否已经进行了页面的跳转(防止从其他窗口返回的时候)
        if (isGetTimer && !mIsStart) {
            // Example: the timer fires while the activity is paused, or onPause cancels it and
            // resets mIsStart. On resume isGetTimer is true and mIsStart is false, so launch is
            // posted right away instead of after another two seconds.
            Message msg = Message.obtain();
            msg.what = launch;
            mhandler.sendMessage(msg);
            mIsStart = true;//标志已经发送过消息了
        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        isPause = true;
        //重置，以保证下次只执行一次跳转
        if (mTimer != null) {
            mTimer.cancel();
            // mIsStart is reset only when a timer exists, that is, once one of the version-check
            // messages has started it.
            mIsStart = false;
        }
        super.onPause();
    }
}
