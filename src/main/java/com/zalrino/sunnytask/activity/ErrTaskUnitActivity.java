/*
 * Shows the wrong questions recorded for one unit and lets the student open, delete or retry them.
 * initViews reads the unit id and name from the launching Intent and registers this activity for
 * the list's delete, tap and item-click callbacks. loadData, which the reload views and the return
 * from the detail screen also call, fetches the question list and switches between the loading,
 * failure, empty and list panels. Tapping a row or the doErr_layout view opens TaskDetailActivity
 * with request code 1. Swipe-delete posts the question id and on success removes the row at the
 * index saved in delID. The settings dialog posts a clear flag.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ZalriNoSoftAdapter;
import com.zalrino.sunnytask.adapter.UintListAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.SendTaskBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dialog.SettingDialog;
import com.zalrino.sunnytask.myview.DelSlideListView;
import com.zalrino.sunnytask.myview.ListViewonSingleTapUpListenner;
import com.zalrino.sunnytask.myview.OnDeleteListioner;
import com.zalrino.sunnytask.utils.KingSoftParasJson;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.S_DialogUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Description: 错题本
 */

public class ErrTaskUnitActivity extends BaseActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner, AdapterView.OnItemClickListener {
    private String TAG = "ErrTaskActivity";
    @BindView(R.id.back_iv)
    PercentLinearLayout backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_wait)
    LinearLayout llWait;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.reload)
    ImageView reload;
    @BindView(R.id.ll_busy)
    LinearLayout llBusy;
    @BindView(R.id.ll_net)
    LinearLayout llNet;
    @BindView(R.id.ll_fail)
    LinearLayout llFail;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.num_layout)
    PercentRelativeLayout numLayout;
    @BindView(R.id.m_list)
    DelSlideListView mList;
    @BindView(R.id.ll_noErr)
    LinearLayout llNoErr;

    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.doErr_layout)
    PercentRelativeLayout doErrLayout;
    @BindView(R.id.layout_unit)
    PercentRelativeLayout layoutUnit;
    @BindView(R.id.view_line_task)
    View viewLine;
    /**
     * Shared by loadData and delQuestion; both set its timeouts again before each send, so neither
     * relies on settings left by the other.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Backs the rows by position: onItemClick and onDelete index it with the row position, so it
     * must keep the order the adapter shows. loadData replaces it as a whole with the parsed list.
     */
    private ArrayList<Question> uintDataList = new ArrayList<>();

    private UintListAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Unit id from the launching Intent; it is sent with each list request and passed on to
     * TaskDetailActivity.
     */
    private String UnitId = "";
    /**
     * Position of the row being deleted; onDelete sets it and the delete request's success
     * callback reads it.
     */
    private int delID = 0;
    private String name = "";
    /**
     * Last choice from the settings dialog; isClearSet's success callback stores this field in
     * MyApplication.
     */
    private boolean clearType;
    /**
     * Created on the first settings click and reused after that.
     */
    private SettingDialog settingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up every bound id and throws
        // if one is missing.
        setContentView(R.layout.error_tasklist_unit_layout);
        ButterKnife.bind(this);
        setStatusBarColor2(0);
        titleTv.setText("错题本");
        tvRight.setText("设置");
        Intent intent = getIntent();
        UnitId = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        tvUnit.setText(name);
        tvRight.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.INVISIBLE);

        adapter = new UintListAdapter(this, 2);
        adapter.setmOnDeleteListioner(this);
        mList.setAdapter(adapter);
        // Registers this activity for each of the three listener interfaces it implements.
        mList.setDeleteListioner(this);
        mList.setSingleTapUpListenner(this);
        mList.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        S_DialogUtil.showProgressDialog(ErrTaskUnitActivity.this);
        // Hides the failure and no-network panels left by any earlier attempt before the loading
        // panel is shown.
        llFail.setVisibility(View.GONE);
        llNet.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("StuId", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("UnitId", UnitId);
        // The connect and socket timeouts are 5000 ms, as delQuestion sets on the same instance.
        httpUtils.configTimeout(5000);
        httpUtils.configSoTimeout(5000);
        httpUtils.configCurrentHttpCacheExpiry(500);

        httpUtils.send(HttpRequest.HttpMethod.GET, Config.ERR_GetQuestionTitleList, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The progress dialog and loading panel are cleared first, whatever the response
                // holds.
                S_DialogUtil.dismissDialog();
                llLoading.setVisibility(View.GONE);
                String result = (String) responseInfo.result;
                boolean success = false;
                // When isStrNull reports the body empty, the callback returns and leaves the list
                // and panels as they were.
                if (ZalriNoSoftAdapter.isStrNull(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if Success is missing, and getString throws if Data is
                    // missing; these and malformed JSON all land in the catch and show the
                    // parse-failure toast.
                    success = jsonObject.getBoolean("Success");
                    if (success) {
                        ArrayList<Question> data = KingSoftParasJson.getListByJson(jsonObject.getString("Data"), Question.class);
                        // A null or empty list hides the list, the unit header, the line and the
                        // doErr area and shows the no-errors panel.
                        if (data == null || data.size() <= 0) {
                            viewLine.setVisibility(View.GONE);
                            doErrLayout.setVisibility(View.GONE);
                            layoutUnit.setVisibility(View.GONE);
                            mList.setVisibility(View.GONE);
                            llNoErr.setVisibility(View.VISIBLE);
                        } else {
                            // The old list is cleared, the parsed list takes its place, and the
                            // parsed list is then handed to the adapter so row positions match
                            // uintDataList.
                            uintDataList.clear();
                            uintDataList = data;
                            mList.setVisibility(View.VISIBLE);
                            llNoErr.setVisibility(View.GONE);
                            adapter.setUnitData(uintDataList);
                            viewLine.setVisibility(View.VISIBLE);
                            doErrLayout.setVisibility(View.VISIBLE);
                            layoutUnit.setVisibility(View.VISIBLE);
                            mList.setVisibility(View.VISIBLE);
                            llNoErr.setVisibility(View.GONE);
                        }

                    } else {
                        // When Success is false, the server's Message text is shown and the panels
                        // stay as they were.
                        Toast_Util.ToastTisString(ErrTaskUnitActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_Util.ToastTisString(ErrTaskUnitActivity.this, "解析失败，请返回重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_DialogUtil.dismissDialog();
                llLoading.setVisibility(View.GONE);
                Toast_Util.ToastTisString(ErrTaskUnitActivity.this, "请求失败请重试");
                // Only the failure panel appears; its reload view calls loadData again.
                llFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 是否清空
     *
     * @param sp
     */
    private void isClearSet(final boolean sp) {
        // Posts the student id and the clear flag as a JSON body, using a local HttpUtils with a
        // 15000 ms limit instead of the shared instance.
        S_DialogUtil.showProgressDialog(ErrTaskUnitActivity.this);

        RequestParams params = new RequestParams();
        SendTaskBean bean = new SendTaskBean();
        bean.setStuId(SharedPreferencesUtil.getUserID());
        bean.setClear(sp);
        HttpUtils httpUtils = new HttpUtils(15000);
        try {
            // If UTF-8 were unsupported, the body would stay unset and the request would still be
            // sent.
            StringEntity stringEntity = new StringEntity(gson.toJson(bean), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.SetIsClear, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                S_DialogUtil.dismissDialog();

                // The response body is not read, so any HTTP success records clearType, which
                // sendDate set to the same value as sp just before the call.
                MyApplication.getInstance().setClear(clearType);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_DialogUtil.dismissDialog();
                // On failure, the application-level setting keeps its earlier value.
                Toast_Util.ToastTisString(ErrTaskUnitActivity.this, "网络不好，请重试");
            }
        });
    }

    @OnClick({R.id.back_iv, R.id.reload, R.id.re_get_data, R.id.tv_right, R.id.right_layout, R.id.doErr_layout})
    public void onViewClicked(View view) {
        // All six bound views share this handler: tv_right and right_layout act the same, as do
        // re_get_data and reload.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_right:
            case R.id.right_layout:
                if (settingDialog == null) {
                    settingDialog = new SettingDialog(ErrTaskUnitActivity.this, postOrCanser, "答对后清空错题");
                }
                // The user's choice comes back through postOrCanser.sendDate.
                settingDialog.showDialog(1, 1);
                break;
            case R.id.doErr_layout:
                // Opens the detail screen with an empty question id rather than the id of one row.
                doErrTask("");
                break;
            case R.id.re_get_data:
            case R.id.reload:
                loadData();
                break;

        }
    }


    /**
     * Only sendDate acts: it reads the boolean extra "type", defaulting to false, saves it in
     * clearType and posts it with isClearSet. A null Intent changes nothing, and Post and Canser
     * do nothing.
     */
    private BaseActivity.PostOrCanser postOrCanser = new BaseActivity.PostOrCanser() {
        @Override
        public void Post() {

        }

        @Override
        public void Canser() {

        }

        @Override
        public void sendDate(Intent data) {
            if (data != null) {
                clearType = data.getBooleanExtra("type", false);
                isClearSet(clearType);
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Returns early for a null list or a null entry at that position.
        if (uintDataList == null || uintDataList.get(position) == null) {
            return;
        }
        String questionId = uintDataList.get(position).getQuestionID();
        doErrTask(questionId);
    }

    /**
     * Item点击事件
     */
    @Override
    public void onSingleTapUp() {

    }

    /**
     * 可以删除item
     */
    @Override
    public boolean isCandelete(int position) {
        // Every row may be swiped away; no position is refused.
        return true;
    }

    /**
     * 删除item
     */
    @Override
    public void onDelete(int ID) {
        // ID is a row position, not a question id; the question id is read from the entry at that
        // position.
        if (uintDataList == null || uintDataList.get(ID) == null) {
            return;
        }
        String id = uintDataList.get(ID).getQuestionID();
        // Saved because the asynchronous callback needs the position after this method returns.
        delID = ID;
        delQuestion(id);
    }

    /**
     * 删除错题库
     *
     * @param id
     */
    private void delQuestion(String id) {
        // Offline, the no-network panel is shown and nothing is sent, so the row stays in the
        // list.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            llNet.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.INVISIBLE);
            return;
        } else {
            S_DialogUtil.showProgressDialog(ErrTaskUnitActivity.this);
            RequestParams params = new RequestParams();
            SendTaskBean bean = new SendTaskBean();
            bean.setStuId(SharedPreferencesUtil.getUserID());
            bean.setQuestionId(id);
            bean.setQuestionID(id);
            String send = gson.toJson(bean);
            try {
                StringEntity stringEntity = new StringEntity(send, "UTF-8");
                params.setContentType("application/json");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Sets the shared instance's timeouts to 5000 ms.
            httpUtils.configTimeout(5000);
            httpUtils.configSoTimeout(5000);
            httpUtils.configCurrentHttpCacheExpiry(500);

            httpUtils.send(HttpRequest.HttpMethod.POST, Config.DeleteQuestion, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    S_DialogUtil.dismissDialog();
                    String result = (String) responseInfo.result;
                    boolean success = false;
                    if (ZalriNoSoftAdapter.isStrNull(result)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        success = jsonObject.getBoolean("Success");
                        if (success) {

                            // The list view's own delete step runs first, then the data list drops
                            // the entry and the adapter refreshes. remove takes an int here, so it
                            // removes by index: with delID 2 and five rows, the third row goes and
                            // four remain.
                            mList.deleteItem();
                            uintDataList.remove(delID);
                            adapter.notifyDataSetChanged();
                            Toast_Util.ToastString(ErrTaskUnitActivity.this, "删除成功！");
                            // Deleting the last row switches to the same empty state that loadData
                            // shows for an empty list.
                            if (uintDataList != null && uintDataList.size() == 0) {
                                viewLine.setVisibility(View.GONE);
                                doErrLayout.setVisibility(View.GONE);
                                layoutUnit.setVisibility(View.GONE);
                                mList.setVisibility(View.GONE);
                                llNoErr.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Toast_Util.ToastTisString(ErrTaskUnitActivity.this, jsonObject.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast_Util.ToastTisString(ErrTaskUnitActivity.this, "解析失败，请返回重试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    S_DialogUtil.dismissDialog();
                    Toast_Util.ToastTisString(ErrTaskUnitActivity.this, "请求失败请重试");
                }
            });
        }

    }

    /**
     * Opens TaskDetailActivity with isERR true, the unit id and type ErrTask; request code 1 makes
     * onActivityResult reload the list on return.
     */
    private void doErrTask(String questionID) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isERR", true);
        bundle.putString("QuestionID", questionID);
        bundle.putString("UnitId", UnitId);
        bundle.putString("type", "ErrTask");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, triggers the reload, so the list is fetched again
        // after every return from doErrTask.
        if (requestCode == 1) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
