/*
 * Screen that lists a student's wrong-question units, filtered by three cascaded choices held as
 * gradeName, SubjectName and className and sent to the server as Subject, Edition and Reel.
 * loadData fetches a home payload, fills the three choice lists by taking the first entry at each
 * level, and shows the units and their total wrong count. Picking an entry in the drop-down popup
 * rebuilds the levels below it and calls getUintDate to refetch units for the current names. The
 * settings and clear dialogs report back through postOrCanser: Post runs clearAllDate for the
 * current selection, and sendDate posts the clear-after-correct flag through isClearSet.
 */
package com.zalrino.sunnytask.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ERRTaskPopItemAdpater;
import com.zalrino.sunnytask.adapter.ZalriNoSoftAdapter;
import com.zalrino.sunnytask.adapter.UintListAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.ERRTaskListBean;
import com.zalrino.sunnytask.bean.SendTaskBean;
import com.zalrino.sunnytask.bean.TaskGradeBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dialog.OnSureDialog;
import com.zalrino.sunnytask.dialog.SettingDialog;
import com.zalrino.sunnytask.myview.popuwindow.SupportPopupWindow;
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

public class ErrTaskActivity extends BaseActivity {


    /**
     * View fields are filled by ButterKnife.bind in initViews; they are null before that call and
     * after the unbinder runs.
     */
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_iv)
    PercentLinearLayout backIv;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.iv_gdico)
    ImageView ivGdico;
    @BindView(R.id.ll_grade)
    PercentLinearLayout llGrade;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.iv_sbico)
    ImageView ivSbico;
    @BindView(R.id.ll_subject)
    PercentRelativeLayout llSubject;
    @BindView(R.id.tv_err_class)
    TextView tvErrClass;
    @BindView(R.id.iv_err_img)
    ImageView ivErrImg;
    @BindView(R.id.ll_err_class)
    PercentLinearLayout llErrClass;
    @BindView(R.id.ll_select)
    PercentLinearLayout llSelect;
    @BindView(R.id.reload)
    ImageView reload;
    @BindView(R.id.ll_net)
    LinearLayout llNet;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.ll_fail)
    LinearLayout llFail;
    @BindView(R.id.ll_noErr)
    LinearLayout llNoErr;
    @BindView(R.id.data_list)
    ListView dataList;
    @BindView(R.id.push_layout)
    PercentRelativeLayout pushLayout;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.num_layout)
    PercentRelativeLayout numLayout;
    @BindView(R.id.tv_clear)
    TextView tvClear;

    private String TAG = "ErrTaskActivity";
    /**
     * Shared client for loadData, getUintDate and clearAllDate; each of them sets the timeouts and
     * cache expiry again before sending, while isClearSet builds its own client.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Rows for the three popups; setIsCurrent("1") marks the chosen row and "0" the others.
     */
    private ArrayList<TaskGradeBean> gradeList = new ArrayList<>();
    private ArrayList<TaskGradeBean> subjectList = new ArrayList<>();
    private ArrayList<TaskGradeBean> classList = new ArrayList<>();
    private SupportPopupWindow popupWindow;
    /**
     * Server subjects behind gradeList, in the same order, so a tap at a grade position reads the
     * editions at that same index.
     */
    private ArrayList<ERRTaskListBean.SubjectBean> currentSub = new ArrayList<>();
    /**
     * Editions behind subjectList, in the same order, so a tap at a subject position reads the
     * reels at that index.
     */
    private ArrayList<ERRTaskListBean.EditionBean> currentED = new ArrayList<>();
    /**
     * The current selection names, sent with every unit fetch and clear request.
     */
    private String gradeName;
    private String SubjectName;
    private String className;
    private ERRTaskPopItemAdpater popItemAdpater;
    /**
     * Last home payload from loadData; upDataGradeList reads its subjects.
     */
    private ERRTaskListBean bean;
    /**
     * Popup content, inflated on the first showPopupWindow call and reused afterwards.
     */
    private View view;
    private UintListAdapter adapter;
    private ArrayList<ERRTaskListBean.UintDataBean> uintDataList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Sum of getWrongCount over the shown units, written into tvNum.
     */
    private int taskNum = 0;
    /**
     * Tag of the popup opened last: 1 grade, 2 subject, 3 class. It starts at 1.
     */
    private int currentIndex = 1;
    private SettingDialog settingDialog;
    private OnSureDialog dialog;
    /**
     * clearType is the value last sent from the settings dialog. IsClear is the value taken from
     * the payload or from a successful isClearSet, mirrored into MyApplication.
     */
    private boolean clearType;
    private boolean IsClear;

    /**
     * The same callback is handed to both dialogs. Post starts clearAllDate, Canser does nothing,
     * and sendDate forwards the "type" extra.
     */
    private BaseActivity.PostOrCanser postOrCanser = new BaseActivity.PostOrCanser() {
        @Override
        public void Post() {
            clearAllDate();
        }

        @Override
        public void Canser() {

        }

        @Override
        public void sendDate(Intent intent) {
            if (intent != null) {
                // A missing "type" extra reads as false; a null intent is ignored and nothing is
                // sent.
                clearType = intent.getBooleanExtra("type", false);
                isClearSet(clearType);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // content view.
        setContentView(R.layout.error_tasklist_layout);
        ButterKnife.bind(this);
        setStatusBarColor2(0);
        titleTv.setText("错题本");
        tvRight.setText("设置");
        tvRight.setVisibility(View.VISIBLE);
        // The adapter is created once; loadData and getUintDate only replace its data through
        // setData.
        adapter = new UintListAdapter(ErrTaskActivity.this, 1);
        dataList.setAdapter(adapter);
        popItemAdpater = new ERRTaskPopItemAdpater(ErrTaskActivity.this);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null item is skipped; otherwise the unit's id and keyword go to
                // ErrTaskUnitActivity as the "id" and "name" extras.
                ERRTaskListBean.UintDataBean uBean = (ERRTaskListBean.UintDataBean)adapterView.getAdapter().getItem(i);
                if (uBean != null) {
                    Intent intent = new Intent();
                    intent.setClass(ErrTaskActivity.this,ErrTaskUnitActivity.class);
                    intent.putExtra("id",uBean.getUnitId());
                    intent.putExtra("name",uBean.getKeyWord());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // The fail and no-network panels are hidden before the request so an earlier error state
        // does not stay on screen during a retry.
        S_DialogUtil.showProgressDialog(this);

        llFail.setVisibility(View.GONE);
        llNet.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("StuId", SharedPreferencesUtil.getUserID());
        // Connect and socket timeouts are 5000 ms, and an identical GET sent within 500 ms may be
        // answered from the client cache.
        httpUtils.configTimeout(5000);
        httpUtils.configSoTimeout(5000);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.ERR_GetHome, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                // The dialog is dismissed first so it closes on every path: empty body, server
                // error, or parse failure.
                S_DialogUtil.dismissDialog();
                String result = (String) responseInfo.result;
                // When isStrNull reports the body empty, the callback stops with no toast and no
                // view change.
                if (!ZalriNoSoftAdapter.isStrNull(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("Success");
                        if (success) {

                            // The Data string is parsed into the home payload; a null result takes
                            // the empty-state branch below.
                            bean = (ERRTaskListBean) KingSoftParasJson.getObjectByJson(jsonObject.getString("Data"), ERRTaskListBean.class);
                            if (bean != null) {
                                IsClear = bean.isClear();
                                MyApplication.getInstance().setClear(IsClear);
                                llSelect.setVisibility(View.VISIBLE);
                                numLayout.setVisibility(View.VISIBLE);
                                // Index 0 selects the first grade, which in turn selects the first
                                // subject and class through the upData methods.
                                upDataGradeList(0);
                                // When units is null the list, count and visibility keep their
                                // previous state.
                                if (bean.getUnits() != null) {
                                    uintDataList.clear();
                                    uintDataList = bean.getUnits();
                                    dataList.setVisibility(View.VISIBLE);
                                    tvClear.setVisibility(View.VISIBLE);
                                    llNoErr.setVisibility(View.GONE);
                                    adapter.setData(uintDataList);
                                    taskNum = 0;
                                    // Example: units with wrong counts 3, 0 and 5 give taskNum 8.
                                    for (ERRTaskListBean.UintDataBean ubean : uintDataList) {
                                        taskNum += ubean.getWrongCount();
                                    }
                                    tvNum.setText("错题数：" + taskNum);
                                }
                            } else {
                                numLayout.setVisibility(View.INVISIBLE);
                                llSelect.setVisibility(View.GONE);
                                dataList.setVisibility(View.GONE);
                                tvClear.setVisibility(View.GONE);
                                llNoErr.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Toast_Util.ToastTisString(ErrTaskActivity.this, jsonObject.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast_Util.ToastTisString(ErrTaskActivity.this, "解析失败，请返回重试");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_DialogUtil.dismissDialog();
                Toast_Util.ToastTisString(ErrTaskActivity.this, "请求失败请重试");
                // On failure, only this initial load shows the llFail panel; the unit and clear
                // requests only show a toast.
                llFail.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Refetches the unit list for the current three names. It runs after each popup pick and on
     * every resume that follows a pause.
     */
    private void getUintDate(){
        S_DialogUtil.showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("StuId", SharedPreferencesUtil.getUserID());
        // gradeName is sent as Subject, SubjectName as Edition and className as Reel.
        params.addBodyParameter("Subject",gradeName);
        params.addBodyParameter("Edition",SubjectName);
        params.addBodyParameter("Reel",className);
        httpUtils.configTimeout(5000);
        httpUtils.configSoTimeout(5000);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.ERR_GetUnitList, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                S_DialogUtil.dismissDialog();
                String result = (String) responseInfo.result;
                if (!ZalriNoSoftAdapter.isStrNull(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("Success");
                        if (success) {
                            ArrayList<ERRTaskListBean.UintDataBean> beens = KingSoftParasJson.getListByJson
                                    (jsonObject.getString("Data"), ERRTaskListBean.UintDataBean.class);

                            // A null or empty list resets the count to 0, hides the list and clear
                            // button, and shows the no-error panel.
                            if (beens != null && beens.size()>0) {
                                uintDataList.clear();
                                uintDataList = beens;
                                dataList.setVisibility(View.VISIBLE);
                                tvClear.setVisibility(View.VISIBLE);
                                llNoErr.setVisibility(View.GONE);
                                adapter.setData(uintDataList);
                                llSelect.setVisibility(View.VISIBLE);
                                taskNum = 0;
                                for (ERRTaskListBean.UintDataBean bean:uintDataList){
                                    taskNum += bean.getWrongCount();
                                }
                                tvNum.setText("错题数："+taskNum);
                                numLayout.setVisibility(View.VISIBLE);
                            } else {
                                taskNum = 0;
                                tvNum.setText("错题数："+taskNum);
                                numLayout.setVisibility(View.INVISIBLE);
                                dataList.setVisibility(View.GONE);
                                tvClear.setVisibility(View.GONE);
                                llNoErr.setVisibility(View.VISIBLE);
                            }


                        } else {
                            Toast_Util.ToastTisString(ErrTaskActivity.this, jsonObject.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast_Util.ToastTisString(ErrTaskActivity.this, "解析失败，请返回重试");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_DialogUtil.dismissDialog();
                Toast_Util.ToastTisString(ErrTaskActivity.this, "请求失败请重试");
            }
        });

    }

    //清除所有
    private void clearAllDate(){
        // With no connection, the no-network panel is shown and no request is made.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            llNet.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.INVISIBLE);
        }else{
            S_DialogUtil.showProgressDialog(this);
            RequestParams params = new RequestParams();
            // The body is JSON: the student id plus the current selection names, posted as
            // application/json.
            SendTaskBean bean = new SendTaskBean();
            String userID = SharedPreferencesUtil.getUserID();
            bean.setStuId(userID);
            bean.setSubject(gradeName);
            bean.setEdition(SubjectName);
            bean.setReel(className);
            String send = gson.toJson(bean);
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run.
                StringEntity stringEntity = new StringEntity(send, "UTF-8");
                params.setContentType("application/json");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.configTimeout(5000);
            httpUtils.configSoTimeout(5000);
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.POST, Config.ClearQuestionList, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    S_DialogUtil.dismissDialog();
                    String result = (String) responseInfo.result;
                    if (!ZalriNoSoftAdapter.isStrNull(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.getBoolean("Success");
                            // On success only the count, list and clear button switch to the empty
                            // state; numLayout and llSelect stay as they were.
                            if (success) {
                                taskNum = 0;
                                tvNum.setText("错题数："+taskNum);
                                dataList.setVisibility(View.GONE);
                                tvClear.setVisibility(View.GONE);
                                llNoErr.setVisibility(View.VISIBLE);
                            } else {
                                Toast_Util.ToastTisString(ErrTaskActivity.this, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast_Util.ToastTisString(ErrTaskActivity.this, "解析失败，请返回重试");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    S_DialogUtil.dismissDialog();
                    Toast_Util.ToastTisString(ErrTaskActivity.this, "请求失败请重试");
                }
            });
        }
    }

/**
 * Posts the clear-after-correct flag with a separate 15000 ms client.
 */
private void isClearSet(boolean sp){
    S_DialogUtil.showProgressDialog(this);
    RequestParams params = new RequestParams();
    SendTaskBean bean = new SendTaskBean();
    bean.setStuId(SharedPreferencesUtil.getUserID());
    bean.setClear(sp);
    HttpUtils httpUtils = new HttpUtils(1000 * 15);
    try {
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
            String result = (String) responseInfo.result;
            // After any response the local flag is taken from clearType, the value the dialog
            // sent, without reading the body.
            IsClear = clearType;
            MyApplication.getInstance().setClear(IsClear);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On failure IsClear keeps its previous value.
            S_DialogUtil.dismissDialog();
            Toast_Util.ToastTisString(ErrTaskActivity.this, "网络不好，请重试");
        }
    });
}

    /**
     * The popup is built on the first call only. Each call then fills the grid for the given tag,
     * highlights that header, installs a fresh item listener, and shows the popup under parent.
     */
    private void showPopupWindow(View parent, int tag) {
        if (popupWindow == null) {
            //设置contentView
            view = LayoutInflater.from(ErrTaskActivity.this).inflate(
                    R.layout.task_popupwindow, null);

            View viewBtn = view.findViewById(R.id.view_btn);
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            final WindowManager systemService = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            //创建PopupWindow实例
            popupWindow = new SupportPopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without focus or outside touches, the popup closes through view_btn, a grid pick, or
            // a second tap on the same header in onViewClicked.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            //设置无背景颜色
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xDDDDDD));

            // The dismiss handler resets only the grade and subject headers; the class header
            // keeps its up arrow and highlight color until the next popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivGdico.setImageResource(R.drawable.down);
                    ivSbico.setImageResource(R.drawable.down);
                    tvGrade.setTextColor(getResources().getColor(R.color.black_676767));
                    tvSubject.setTextColor(getResources().getColor(R.color.black_676767));
                }
            });
        }

            TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        View view_btn = view.findViewById(R.id.view_btn);
        // The handler is set again on every call, and view_btn dismisses the current popup.
        view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        final GridView tvData = (GridView) view.findViewById(R.id.gv_data);
        tvTip.setVisibility(View.GONE);
        tvData.setVisibility(View.VISIBLE);
        tvData.setAdapter(popItemAdpater);
        // The tag picks the row list and turns that header's arrow up and its text to bg_title;
        // the other two headers are reset.
        switch (tag) {
            case 1:
                ivGdico.setImageResource(R.drawable.up);
                ivSbico.setImageResource(R.drawable.down);
                ivErrImg.setImageResource(R.drawable.down);
                tvGrade.setTextColor(getResources().getColor(R.color.bg_title));
                tvSubject.setTextColor(getResources().getColor(R.color.black_676767));
                tvErrClass.setTextColor(getResources().getColor(R.color.black_676767));
                popItemAdpater.setData(gradeList);
                break;
            case 2:
                ivSbico.setImageResource(R.drawable.up);
                ivGdico.setImageResource(R.drawable.down);
                ivErrImg.setImageResource(R.drawable.down);
                tvGrade.setTextColor(getResources().getColor(R.color.black_676767));
                tvSubject.setTextColor(getResources().getColor(R.color.bg_title));
                tvErrClass.setTextColor(getResources().getColor(R.color.black_676767));
                popItemAdpater.setData(subjectList);
                break;
            case 3:
                ivSbico.setImageResource(R.drawable.down);
                ivGdico.setImageResource(R.drawable.down);
                ivErrImg.setImageResource(R.drawable.up);
                tvGrade.setTextColor(getResources().getColor(R.color.black_676767));
                tvSubject.setTextColor(getResources().getColor(R.color.black_676767));
                tvErrClass.setTextColor(getResources().getColor(R.color.bg_title));
                popItemAdpater.setData(classList);
                break;
        }

        tvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped row's position also indexes currentSub or currentED, which hold the
                // same order as the popup lists.
                TaskGradeBean beamBean = (TaskGradeBean) adapterView.getAdapter().getItem(position);
                if (beamBean != null) {
                    String name = beamBean.getName();
                    beamBean.setIsCurrent("1");
                    switch (tag) {
                        case 1:
                            // Example: tapping grade row 2 rebuilds the subjects from
                            // currentSub[2]'s editions, selects the first subject and its first
                            // class, marks only row 2 current, and then refetches units.
                            upDataSubjectList(currentSub.get(position).getEditions());
                            for(TaskGradeBean bean : gradeList){
                                bean.setIsCurrent("0");
                            }
                            gradeList.get(position).setIsCurrent("1");
                            tvGrade.setText(name);
                            gradeName = name;
                            getUintDate();
                            break;
                        case 2:
                            // A subject pick rebuilds the classes from that edition's reels and
                            // selects the first one; the grade is left unchanged.
                            upDataClassList(currentED.get(position).getReels());
                            for(TaskGradeBean bean : subjectList){
                                bean.setIsCurrent("0");
                            }
                            subjectList.get(position).setIsCurrent("1");
                            tvSubject.setText(name);
                            SubjectName = name;
                            getUintDate();
                            break;
                        case 3:
                          // A class pick changes only className; nothing below it needs
                          // rebuilding.
                          className = name;
                          tvErrClass.setText(name);
                            for(TaskGradeBean bean : classList){
                                bean.setIsCurrent("0");
                            }
                          classList.get(position).setIsCurrent("1");
                          getUintDate();
                            break;
                    }
                }
                // The popup closes after every tap, including one on a null item.
                popupWindow.dismiss();

            }
        });
        // The popup is anchored under the view passed in, which is llSelect for all three headers.
        popupWindow.showAsDropDown(parent);

    }

    /**
     * Rebuilds gradeList from the payload's subjects. The row at index becomes current and
     * cascades into subjects and classes. A null subject list leaves gradeList untouched; an index
     * past the end marks no row and keeps the old names.
     */
    private void upDataGradeList(int index) {

        if (bean != null) {
            ArrayList<ERRTaskListBean.SubjectBean> lists = bean.getSubjects();
            if (lists != null) {
                currentSub = lists;
                gradeList.clear();
                for(int i = 0; i < lists.size(); i ++){
                    TaskGradeBean taskGradeBean = new TaskGradeBean();
                    taskGradeBean.setName(lists.get(i).getName());
                    if (i == index){
                        taskGradeBean.setIsCurrent("1");
                        gradeName = lists.get(i).getName();
                        tvGrade.setText(gradeName);
                        upDataSubjectList(lists.get(i).getEditions());
                    }
                    gradeList.add(taskGradeBean);
                }
            }
        }

    }

    /**
     * Rebuilds subjectList from the editions and selects the first one. An empty list empties
     * subjectList but keeps the old SubjectName and class list.
     */
    private void upDataSubjectList(ArrayList<ERRTaskListBean.EditionBean> lists) {
        if (lists != null) {
            currentED = lists;
            subjectList.clear();
            for(int i = 0; i < lists.size(); i ++){
                TaskGradeBean taskGradeBean = new TaskGradeBean();
                taskGradeBean.setName(lists.get(i).getName());
                if (i == 0){
                    taskGradeBean.setIsCurrent("1");
                    SubjectName = lists.get(i).getName();
                    tvSubject.setText(SubjectName);
                    upDataClassList(lists.get(i).getReels());
                }
                subjectList.add(taskGradeBean);
            }
        }
    }

    /**
     * Rebuilds classList and selects the first reel. A class pick needs only the name, so the reel
     * list itself is not stored.
     */
    private void upDataClassList(ArrayList<ERRTaskListBean.ReelBean> lists){
        if (lists != null) {
            classList.clear();
            for(int i = 0; i < lists.size(); i ++){
                TaskGradeBean taskGradeBean = new TaskGradeBean();
                taskGradeBean.setName(lists.get(i).getName());
                if (i == 0){
                    taskGradeBean.setIsCurrent("1");
                    className = lists.get(i).getName();
                    tvErrClass.setText(className);
                }
                classList.add(taskGradeBean);
            }
        }
    }



    @OnClick({R.id.back_iv, R.id.tv_right, R.id.title_tv, R.id.ll_grade, R.id.ll_subject,
            R.id.ll_err_class, R.id.reload,R.id.tv_clear,R.id.right_layout,R.id.re_get_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_layout:
            // tv_right and right_layout both open the settings dialog; it is created on the first
            // tap and reused afterwards.
            case R.id.tv_right:
                if (settingDialog == null) {
                    settingDialog = new SettingDialog(this, postOrCanser, "答对后清空错题");
                }
                settingDialog.showDialog(1, 1);
                break;
            case R.id.ll_subject:
                // A second tap on the open header closes its popup. Otherwise the popup is
                // refilled for that tag. Example: with the grade popup open, tapping subject sets
                // currentIndex to 2 and shows subjectList without closing first.
                if (currentIndex == 2){
                    if (popupWindow != null&& popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else {
                        currentIndex = 2;
                        showPopupWindow(llSelect, currentIndex);
                    }
                }else {
                    currentIndex = 2;
                    showPopupWindow(llSelect, currentIndex);
                }
                break;
            case R.id.ll_grade:
                if (currentIndex == 1){
                    if (popupWindow != null&& popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else {
                        currentIndex = 1;
                        showPopupWindow(llSelect, currentIndex);
                    }
                }else {
                    currentIndex = 1;
                    showPopupWindow(llSelect, currentIndex);
                }
                break;

            case R.id.ll_err_class:
                if (currentIndex == 3){
                    if (popupWindow != null&& popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else {
                        currentIndex = 3;
                        showPopupWindow(llSelect, currentIndex);
                    }
                }else {
                    currentIndex = 3;
                    showPopupWindow(llSelect, currentIndex);
                }
                break;
            case R.id.tv_clear:
                // The confirm dialog is created once with postOrCanser, whose Post runs
                // clearAllDate.
                if(dialog ==null)
                {
                    dialog=new OnSureDialog(    this,postOrCanser,"确定清空错题吗？");
                }
                dialog.showDialog(1,1);
                break;
            case R.id.reload:
            // Both retry controls rerun the full initial load, which resets the selection to the
            // first entries.
            case R.id.re_get_data:
                loadData();
                break;


        }
    }
    /**
     * Set on the first pause and never reset, so every resume after that refetches units.
     */
    private boolean isPasue;
    @Override
    protected void onPause() {
        super.onPause();
        isPasue = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume at startup skips this because no pause has happened yet; later resumes
        // refresh the units for the current selection.
        if (isPasue){

            getUintDate();
        }
    }
}
