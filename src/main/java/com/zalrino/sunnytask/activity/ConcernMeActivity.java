/*
 * Shows a QR code image fetched over HTTP for the current user and lets the user save it as a JPEG
 * in the public DCIM folder. On create, a placeholder is shown and, if a network is available, a
 * background SaveThread downloads and decodes the image into the shared bm field. The thread
 * reports the outcome by posting a message code to mhandler, which routes it back to handleMessage
 * here. The issave flag, set by the save button, decides whether a thread run only displays the
 * image or also writes it to disk.
 */
package com.zalrino.sunnytask.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.FormatTools;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConcernMeActivity extends BaseActivity implements MyHandlerCallBack{
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.back_iv)
    LinearLayout back_iv;
    @ViewInject(R.id.qr_code_iv)
    ImageView qr_code_iv;
    @ViewInject(R.id.saveimage_bt)
    Button saveimage_bt;

    public BitmapUtils bitmapUtils;
    private Bitmap bm;
    /**
     * The path ends with a slash so the file name can be appended directly, both when the file is
     * created and when the success toast shows its location.
     */
    private String savefile = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString()
            + "/";// 文件存储路径
    /**
     * Nothing sets this back to false, so after the first save click every later run writes the
     * file and failures show a toast.
     */
    private boolean issave = false;// 判断是否保存图片
    /**
     * Set in onCreate before any thread starts, because SaveThread reads it.
     */
    String url = "";

    /**
     * Receives the message codes posted by SaveThread, with this activity as its callback target.
     */
    MyHandler mhandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_me);
        ViewUtils.inject(this);

        title_tv.setText("关注我");
        // The URL must be built before getQR_code, since the thread started there reads url.
        url = "http://qrcode.example/TengxunImg.aspx?userid="+SharedPreferencesUtil.getUserID();
        getQR_code();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    private void getQR_code() {

        Log.e("--------------","-------------------");
        FormatTools ft = new FormatTools();
        // The placeholder is set as the background, so the downloaded bitmap set later as the
        // image source is drawn over it.
        qr_code_iv.setBackgroundDrawable(ft.bitmapBackground(getApplicationContext(), R.drawable.defaultloading_qr_code));
        boolean b = NetWorkHelper.IsHaveInternet(getApplicationContext());
        if (b) {
            // issave is still false on the first load, so this run only displays the image.
            new SaveThread().start();
        } else {
            Toast_Util.ToastString(ConcernMeActivity.this, R.string.no_network);
        }
    }

    @OnClick(R.id.saveimage_bt)
    private void saveimage(View v) {
        boolean is = NetWorkHelper.IsHaveInternet(getApplicationContext());
        if (is) {
            // Set before the thread starts so that run takes the save branch; the image is
            // downloaded again rather than reusing bm.
            issave = true;
            new SaveThread().start();
        } else {

            Toast_Util.ToastString(getApplicationContext(),
                    R.string.no_network);
        }
    }

    private class SaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // A null stream, a failed decode and an IOException all post the same failure
                // code.
                InputStream inputStream = MyHttpUtils.getInputStream(url);
                if (inputStream == null) {
                    Message msg = new Message();
                    msg.what = 17895732;
                    mhandler.sendMessage(msg);
                } else {
                    bm = BitmapFactory.decodeStream(inputStream);
                    if (bm == null) {
                        Message msg = new Message();
                        msg.what = 17895732;
                        mhandler.sendMessage(msg);
                    } else {
                        // The display path only signals the handler, which reads bm itself.
                        if (!issave) {
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else {
                            File dirFile = new File(savefile);
                            if (!dirFile.exists()) {
                                // If the folder still does not exist after this, the
                                // FileOutputStream below throws FileNotFoundException, an
                                // IOException, and the catch posts the failure code.
                                dirFile.mkdirs();
                            }

                            File myCaptureFile = new File(savefile
                                    +"ConcernMe.jpg");
                            FileOutputStream fileOutputStream = new FileOutputStream(
                                    myCaptureFile);
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    fileOutputStream);
                            if (bm != null) {
                                // JPEG quality 80 on the 0 to 100 scale; because the file name is
                                // fixed, each save overwrites the previous file.
                                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            }
                            bos.flush();
                            bos.close();
                            fileOutputStream.close();
                            Message msg = new Message();// 向handler发送消息
                            msg.what = 17895731;
                            mhandler.sendMessage(msg);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 17895732;
                mhandler.sendMessage(msg);
            }

        }
    }

    @OnClick(R.id.back_iv)
    private void back(View v) {
        this.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17895731:// 保存成功
                Toast_Util.ToastString(getApplicationContext(), "已保存到\n"
                        + savefile + "ConcernMe.jpg");
                break;
            case 17895732:// 保存失败
                // The toast appears only once saving has been requested, so a failed initial load
                // leaves the placeholder without any message.
                if(issave)Toast_Util.ToastString(getApplicationContext(),
                        "保存二维码失败,请重新保存。");
                break;
            case 1:// 刷新
                // Shows the bitmap that the thread stored in bm before it posted code 1.
                qr_code_iv.setImageBitmap(bm);
                break;
            default:
                break;
        }
    }

}
