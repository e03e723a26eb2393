/*
 * Shows the signed-in user's profile page, with name, user id, app version, avatar and a list of
 * menu entries, and offers buttons for system settings, help and a version check. onCreateView
 * builds it in a fixed order: it sets up preferences and the handler, then binds the views, then
 * fills the list. An avatar change runs through the main-thread handler: a message starts
 * imgeUploadForHttp, whose success sends a second message carrying the returned URL. Handling that
 * message stores and shows the image and posts the URL to the account service in saveImageUrl. The
 * progress dialog opened by Loading is shared state, closed by disMissDialog when the chain ends
 * in success or error.
 */
package com.zalrino.sunnytask.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.HelpActivity;
import com.zalrino.sunnytask.activity.SystemActivity;
import com.zalrino.sunnytask.adapter.PersonalCenterAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.widgets.DialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    ImageView head_image;
    TextView trueName;
    TextView userId;
    private View view;
    /**
     * Menu titles given to the adapter; initData clears the list before adding, so a second
     * onCreateView does not add the four entries twice.
     */
    private List<String> titleList = new ArrayList<>();
    protected ListView listView;
    PersonalCenterAdapter personLvAdapter;
    RelativeLayout updateVersionRL;
    RelativeLayout systemRL;

    TextView tv_version;
    private UpdataVersionDialog updataVersionDialog;
    /**
     * When equal to "slidMenu", initView switches to slide-menu backgrounds and hides the help
     * icon; it is also handed to the adapter.
     */
    private String tagString;
    public final String TAG = "PersonFragment";
    /**
     * Replaced by each Loading call; disMissDialog closes whichever instance was created last.
     */
    private MyProgressDialog dialog;
    /**
     * Built in initVariables before any click, so UpdataVersionDialog and DialogUtils always
     * receive a non-null handler.
     */
    public Handler handler; //主线程handler
    /**
     * Read by imgeUploadForHttp as the file to upload; onActivityResult gives DialogUtils the same
     * path expression.
     */
    private String HeadImafileNameString = FileUtils.getImageDir() + "head.jpg";// 默认的保存照片的地方

    private int currentPage = 3;

    public PersonFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //加载数据
        if (getUserVisibleHint() && view != null) {
            // This hint can arrive before onCreateView, while the text fields are still null; the
            // check on view skips the refresh then, and initView fills the fields at creation.
            trueName.setText(SharedPreferencesUtil.getTrueName() + ":");
            userId.setText(SharedPreferencesUtil.getUserName());

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("PersonFragment", "onCreateView come");


        // Inflating against a throwaway parent with attachToRoot false lets the root's XML layout
        // params resolve without attaching the view; the fragment framework attaches it later.
        view = inflater.inflate(R.layout.s_fragment_center_person,
                new LinearLayout(getActivity().getApplicationContext()), false);

        // initVariables must run first so preferences are initialised and the handler exists
        // before initView reads stored names and wires clicks; initData runs last because it needs
        // listView from initView.
        ViewUtils.inject(getActivity());
        initVariables();
        initView(view);
        initData();

        return view;
    }


    /**
     * Public refresh for callers outside the fragment; the null checks make it a no-op for text
     * before the views exist, and setHeadImage checks view itself.
     */
    public void upDataInfo() {
        if (view != null) {
            if (trueName != null && userId != null) {
                trueName.setText(SharedPreferencesUtil.getTrueName() + ":");
                userId.setText(SharedPreferencesUtil.getUserName());
            }
        }
        setHeadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("PersonFragment", "onResume come");
    }

    private void initData() {

        titleList.clear();
        titleList.add("账号管理");
        titleList.add("版本选择");
        titleList.add("帮助中心");
        titleList.add("建议反馈");
        // Uses the application context, so the adapter does not hold on to the activity.
        personLvAdapter = new PersonalCenterAdapter(getActivity().getApplicationContext(), titleList, tagString);
        listView.setAdapter(personLvAdapter);
    }


    private void initVariables() {
        SharedPreferencesUtil.initPreferences(getActivity());

        getArguments();

        initHandler();
    }

    private void initView(View view) {

        // Sizes a spacer view to the status bar height so the content starts below it; the cast
        // requires the spacer's parent to be a RelativeLayout.
        TextView tvDecorView = (TextView) view.findViewById(R.id.tv_decorview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDecorView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        tvDecorView.setLayoutParams(layoutParams);

        updateVersionRL = (RelativeLayout) view.findViewById(R.id.version);
        systemRL = (RelativeLayout) view.findViewById(R.id.system);
        if (tagString != null && "slidMenu".equals(tagString)) {
            LinearLayout myself_content = (LinearLayout) view.findViewById(R.id.myself_content);
            myself_content.setBackgroundResource(R.drawable.bg_myself_content);
            ImageView help = (ImageView) view.findViewById(R.id.help);
            help.setVisibility(View.GONE);
            updateVersionRL.setBackgroundResource(R.drawable.bg_slidemenu_version_selector);
            systemRL.setBackgroundResource(R.drawable.bg_slidemenu_lv_item_selector);
        }
        listView = (ListView) view.findViewById(R.id.personalCenterlist);
        // These listeners send clicks to onClick, which dispatches by view id.
        updateVersionRL.setOnClickListener(this);
        systemRL.setOnClickListener(this);

        trueName = (TextView) view.findViewById(R.id.name_tv);
        Log.e("PersonFragment", "name = " + SharedPreferencesUtil.getTrueName() + "; " + SharedPreferencesUtil.getUserName());
        trueName.setText(SharedPreferencesUtil.getTrueName() + ":");
        userId = (TextView) view.findViewById(R.id.user_id);
        userId.setText(SharedPreferencesUtil.getUserName());
        tv_version = (TextView) view.findViewById(R.id.version_tv);  //版本
        tv_version.setText(getVersion());

        head_image = (ImageView) view.findViewById(R.id.head_image);
        setHeadImage();
        head_image.setOnClickListener(this);
        // The help icon is looked up again here; in slide-menu mode it is hidden but keeps the
        // listener.
        view.findViewById(R.id.help).setOnClickListener(this);

    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The codes are private to this handler and its senders: the upload success path
                // sends 17895728, and the version dialog gets this handler for its replies.
                switch (msg.what) {

                    // Starts the upload of the saved head image; it runs on the thread that built
                    // the handler, and onCreateView builds it on the main thread.
                    case 17895729:  //上传图片
                        imgeUploadForHttp();
                        break;

                    // The URL comes from the upload response; it is stored locally and shown at
                    // once, then sent to the server, whose reply closes the progress dialog.
                    case 17895728:  //保存头像地址
                        String imageUrl = (String) msg.obj;
                        SharedPreferencesUtil.saveAvatarUrl(imageUrl);
                        MyApplication.imageLoader.displayImage(imageUrl, head_image);
                        saveImageUrl(imageUrl);
                        break;

                    case 17895700:  //已是最新版本
                        Log.e(TAG, "Constant.UPDATAVERSION ---");
                        Toast_Util.ToastString(getActivity(), "当前已是最新版本");
                        break;

                    // updataVersionDialog is set in onClick before Check_APPVersion runs, so this
                    // reply always finds it assigned.
                    case 17895702:  //有新版本
                        updataVersionDialog.MyDialog("updateVersion", "目前不是最新版本，是否更新", getActivity());
                        break;

                    default:
                        break;
                }

                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }


        });

    }

    //保存头像地址到网络
    private void saveImageUrl(final String imageUrl) {
        // A fresh client with a 30000 ms timeout per call, unlike the upload, which uses the
        // shared MyHttpUtils instance.
        HttpUtils httpUtils = new HttpUtils(30000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("AvatarUrl", imageUrl);
        params.addBodyParameter("Token", SharedPreferencesUtil.getToken());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//SunnyTask/Api/Account/UploadAvatar", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "onSuccess: 保存图片地址到网络成功" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-boolean Success field makes getBoolean throw, so the reply
                    // falls to the catch and shows the generic failure toast.
                    if (jsonObject.getBoolean("Success")) {

                        SharedPreferencesUtil.saveAvatarUrl(imageUrl);
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), "上传成功");

                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), jsonObject.get("Message").toString());
                    }

                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastString(getActivity(), "上传失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                // Failures are sorted by text: any message containing "java.net", for example
                // "java.net.SocketException: reset", shows the timeout toast; all other messages
                // show the connection-failed toast.
                if (msg.contains("SocketTimeoutException") || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
                    Toast_Util.ToastTisString(getActivity(), "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(getActivity(), "网络连接失败");
                }
            }
        });
    }

    /**
     * 设置显示的头像
     */
    private void setHeadImage() {
        // A null stored URL means no avatar yet, so the bundled default drawable is shown.
        String url = SharedPreferencesUtil.getAvatarUrl();
        if (view != null) {
            if (url != null) {
                MyApplication.imageLoader.displayImage(url, head_image, MyApplication.options);
            } else {
                head_image.setImageResource(R.drawable.student);
            }
        }
    }

    /**
     * xUtils annotation binding for the system entry; the same id also reaches onClick through the
     * listener set in initView.
     */
    @OnClick(R.id.system)
    private void system(View v) {
        Intent intent = new Intent(getActivity(), SystemActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.system:
                intent = new Intent(getActivity(), SystemActivity.class);
                startActivity(intent);
                break;

            case R.id.version:
                // A new dialog for each click, given the handler so the check can reply with the
                // up-to-date or new-version codes.
                updataVersionDialog = new UpdataVersionDialog("MainActivity", getActivity(), handler);
                updataVersionDialog.Check_APPVersion(true);
                break;

            case R.id.head_image:
                // Passes the fragment so the picker result returns to this fragment's
                // onActivityResult.
                DialogUtils.getHeadImageDialog2(this);// 上传头像
                break;

            case R.id.help:
                Intent intent2 = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent2);

        }
    }


    // 图片上传
    private void imgeUploadForHttp() {
        // The dialog stays open on the success path through saveImageUrl; only error branches here
        // close it.
        Loading("正在上传...");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("File", new File(HeadImafileNameString));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/FileUploadHandler.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "onSuccess: 上传图片成功返回图片地址" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.getBoolean("Success")) {
                        String imageUrl = json.getString("Data");
                        // The URL is sent through the handler, so storing and displaying it happen
                        // on the main thread rather than in the network callback.
                        Message msg = Message.obtain();
                        msg.what = 17895728;
                        msg.obj = imageUrl;
                        handler.sendMessage(msg);
                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), json.getString("Message").toString());
                    }

                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastTisString(getActivity(), "上传头像失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                if (msg.contains("SocketTimeoutException") || msg.contains("ConnectException") || msg.contains("UnKnownHostException") || msg.contains("java.net")) {
                    Toast_Util.ToastTisString(getActivity(), "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(getActivity(), "网络连接失败");
                }
            }
        });
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersion() {
        // Fallback returned when the lookup throws, for example a name-not-found error or a null
        // activity after detach.
        String versionName = "2.3.4";
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    private void Loading(String msg) {
        dialog = new MyProgressDialog(getActivity(), msg);
        dialog.show();
        // Not cancelable, so the user cannot dismiss it while the upload chain is running.
        dialog.setCancelable(false);
    }

    private void disMissDialog() {
        // The null check covers calls made before any Loading has created a dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * 用户选择后返回到本活动
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  //注意：在Fragment 中需要这样调用
        // Hands the result over with the same head.jpg path the upload reads and with the handler
        // that starts the upload.
        DialogUtils.PicFragmentResult(requestCode, resultCode, data, this, FileUtils.getImageDir() + "head.jpg", handler);
    }
}
