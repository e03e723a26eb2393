/*
 * Provides a settings screen with two actions, clearing the cache and logging out. Both go through
 * the shared confirmation dialog built by MyDialog. The dialog's tag picks the action: "loginout"
 * calls StringUtils.loginout, and any other tag runs center. center clears downloads, the media
 * player, database records, the app's root directory, image caches and the stored mBookId on a
 * background thread, then posts a code to the handler. handleMessage dismisses the progress dialog
 * and toasts for each code, and on EXTI_SUCCESS it opens LoginActivity and finishes.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.download.DownloadService;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class SystemActivity extends BaseActivity implements MyHandlerCallBack {

    @ViewInject(R.id.clear_session)
    LinearLayout clearLL;
    @ViewInject(R.id.exti)
    LinearLayout extiLL;

    private final String TAG = "SystemActivity";
    private MyProgressDialog dialog;
    /**
     * When handleMessage receives this code, it sends the user to LoginActivity.
     */
    private static final int EXTI_SUCCESS = 0x1;
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_system);
        ((TextView) findViewById(R.id.title_tv)).setText("系统设置");
        ViewUtils.inject(this);
        // Preferences are initialised here because center later writes mBookId to them.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
    }

    @Override
    protected void loadData() {

    }

    @OnClick(R.id.clear_session)
    private void clear(View v) {
        MyDialog("center", "您确定要清除缓存吗?");

    }

    @OnClick(R.id.exti)
    private void exti(View v) {
        // Logout needs a network connection, but clearing the cache does not check for one.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastString(getApplicationContext(), "请连接网络");
            return;
        }
        MyDialog("loginout", "你确定退出当前账号登录？");
    }

    /**
     * 显示加载对话框，提示信息
     */
    private void Loading(String message) {
        Log.e(TAG, "======发送中。。。。============" + message);
        dialog = new MyProgressDialog(this, message);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * 隐藏对话框
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The field is nulled so that later calls do nothing until Loading creates a new
            // dialog.
            dialog = null;
        }
    }

    @OnClick(R.id.back)
    private void back(View v) {
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EXTI_SUCCESS:
                disMissDialog();
                Toast_Util.ToastString(getApplicationContext(), "注销成功");
                // The "outlog" extra is passed to LoginActivity along with the navigation.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("outlog", "outlog");
                startActivity(intent);
                finish();
                break;
            case 17895703:
                disMissDialog();
                Toast_Util.ToastString(getApplicationContext(), "清除缓存成功");
                break;
            case 17895704:
                disMissDialog();
                Toast_Util.ToastString(getApplicationContext(), "已经没有缓存了！");
                break;
            // This case only shows a toast and does not dismiss the progress dialog.
            case 17895731:
                Toast_Util.ToastTisString(getApplicationContext(), "网络状态不好，请重试");
                break;

            default:
                break;
        }
    }

    public void MyDialog(final String tag, String prompt_content) {

        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default AlertDialog content.
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.s_dialog_removebinding);
        TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        // A null prompt keeps whatever text the layout defines.
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any tag other than "loginout" clears the cache, for example the "center" tag
                // passed by clear.
                if (tag.equals("loginout")) {
                    StringUtils.loginout("SystemActivity",true,SystemActivity.this,"正在退出登录");
                } else {
                    center();
                }
                // The dialog closes right after the action starts, because both actions continue
                // asynchronously.
                dlg.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
    }

    private void center() {
        // The progress dialog is shown with an empty message and stays up until handleMessage
        // dismisses it.
        Loading("");
        // The cleanup runs off the UI thread, and its result returns to the UI thread through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadService.getDownloadManager(getApplicationContext()).removeDownloadALL();

                    MediaPlayerUtil.getInstance().release();
                    // The released player is dropped from the static INSTANCE field.
                    MediaPlayerUtil.INSTANCE = null;
                    
                    //清除数据与删除声音文件
                    DataBaseUtil.deleteAllTask(getApplicationContext());
                    DataBaseUtil.deleteDeload(getApplicationContext());

                    //删除本地文件
                    FileUtils.deleteDir(new File(FileUtils.getSunnyTaskRootFile()));
                    
                    MyApplication.imageLoader.clearMemoryCache();
                    MyApplication.imageLoader.clearDiskCache();

                    // 清除Fresco
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    imagePipeline.clearMemoryCaches();
                    imagePipeline.clearDiskCaches();
                    imagePipeline.clearCaches();
                    // mBookId is reset to -1 as part of the cleanup.
                    SharedPreferencesUtil.saveSpInt("mBookId", -1);//清除最新下载内容

                    handler.sendEmptyMessage(17895703);
                } catch (DbException e) {
                    // A DbException posts the same code as a normal finish, so the success toast
                    // is shown in both cases.
                    handler.sendEmptyMessage(17895703);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
