/*
 * Shows the units of a handbook, each followed by its questions, for the handbook title passed in
 * the launching Intent, and lets the user switch grade and term. On each resume, loadData posts
 * the stored edition, grade and book-volume ids to the server, but only while nothing has been
 * loaded yet. A successful reply is parsed with Gson into allUnitInfo, and message 0x1003 then
 * builds the grade/term label, the popup menu and the list adapter. Choosing another term in the
 * popup opens a confirm dialog; confirming stores the choice in gradeId and bookReelID and
 * refetches through getUnitsByCondition. analysisJson2 then sends 17895729, which refills the
 * existing adapter. allUnitInfo is the shared state here: a fetch in loadData runs only while it
 * is null.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.EcriseAdapter;
import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.BookInfo;
import com.zalrino.sunnytask.bean.UnitInfoBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytask.widgets.PopMenu;
import com.zalrino.sunnytask.widgets.TreeBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage handles the codes that loadData, analysisJson and analysisJson2 send through
 * handler, so UI updates from the request callbacks take place in handleMessage.
 */
public class EcriseActivity extends BaseActivity implements View.OnClickListener, MyHandlerCallBack {

    private String titleString;
    private Session session;
    private TextView tv_fail;

    @ViewInject(R.id.top_bg)
    RelativeLayout top_bg;
    @ViewInject(R.id.img_load)
    Button assign;
    @ViewInject(R.id.edition_name)
    TextView edition;
    @ViewInject(R.id.lv_unit_info)
    ListView mTree;
    @ViewInject(R.id.img_grade_and_book)
    ImageView img_grade_and_book;
    @ViewInject(R.id.grade_and_book)
    TextView gradeBook;
    /**
     * Bound to the same view id as tv_fail, which initViews also looks up; analysisJson2 writes
     * the server message here, while case 0x1004 writes it through tv_fail.
     */
    @ViewInject(R.id.tv_fail)
    TextView tv_data_no;
    @ViewInject(R.id.edition_name)
    TextView editionName;
    @ViewInject(R.id.select)
    RelativeLayout selectRelativeLayout;
    @ViewInject(R.id.tv_news_busy)
    TextView tv_news_busy;
    /**
     * These three panels are not injected; initViews finds them after setContentView, so they are
     * null until onCreate has run.
     */
    LinearLayout ll_net;
    LinearLayout ll_loading;
    LinearLayout ll_isnull;

    private EcriseAdapter<TreeBean> mAdapter;
    private PopMenu BookpopMenu;
    private String editionID;

    /**
     * Filled in case 0x1003 with every grade name joined to every book-volume name.
     */
    ArrayList<String> gradeBooks = new ArrayList<String>();
    ArrayList<String> workTypeStrings = new ArrayList<String>();
    /**
     * Read from preferences once, when the activity is constructed; loadData fetches only while it
     * is non-null, and a confirmed term change replaces it without touching preferences.
     */
    private String gradeId = SharedPreferencesUtil.getGradeID();
    private AllUnitInfo allUnitInfo;
    private final String TAG = "AssignWorkActivity";
    private MyHandler handler = new MyHandler(this);
    QuestionUtil questionUtil = new QuestionUtil();
    JSONArray jsonArray = new JSONArray();
    /**
     * Like gradeId, this is overwritten by the confirm dialog, and getUnitsByCondition sends it
     * instead of the stored preference.
     */
    private String bookReelID = SharedPreferencesUtil.getBookReelID();//册ID
    /**
     * Stays null until a term change is confirmed, then holds "selectGride"; relaod uses it to
     * choose which request to retry.
     */
    private String selectTypeTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariables has to run before initViews, because initViews reads titleString.
        super.onCreate(savedInstanceState);
        initVariables();
        initViews();
    }

    @Override
    protected void initVariables() {
        // initViews calls equals on this value, so the launching Intent must supply a "title"
        // extra.
        titleString = getIntent().getStringExtra("title");
        session = Session.getSession();
    }

    private void initViews() {
        setContentView(R.layout.activity_assign_work);
        // Injection runs after setContentView so the annotated fields can be resolved against the
        // inflated layout.
        ViewUtils.inject(this);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(titleString);
        editionName.setText("深圳版");
        // Picks the accent colours, spinner icon and header colour for each of the two handbook
        // titles; any other title keeps the layout's defaults.
        if (titleString.equals("活动手册")) {
            editionName.setTextColor(Color.rgb(57, 190, 163));
            gradeBook.setTextColor(Color.rgb(57, 190, 163));
            img_grade_and_book.setImageResource(R.drawable.huodong_spinner);
            top_bg.setBackgroundResource(R.color.s_green_94d125);

        } else if (titleString.equals("评价手册")) {
            top_bg.setBackgroundResource(R.color.s_yellow_94d125);
            editionName.setTextColor(Color.rgb(248, 195, 1));
            gradeBook.setTextColor(Color.rgb(248, 195, 1));
            img_grade_and_book.setImageResource(R.drawable.pingjia_spinner);
        }

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_isnull = (LinearLayout) findViewById(R.id.ll_isnull);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        ll_net = (LinearLayout) findViewById(R.id.ll_net);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Drops the loaded data so the next loadData fetches again; this case calls mAdapter
            // directly, so an adapter must already exist.
            case 17895730:
                ll_loading.setVisibility(View.INVISIBLE);
                allUnitInfo = null;
                mAdapter.notifyDataSetChanged();
                break;
            // Sent by analysisJson2 after a term change. An existing adapter is refilled in place;
            // otherwise one is built and attached. arg1 is not read here.
            case 17895729:
                try {
                    if (mAdapter != null) {
                        mAdapter.setInitData(initDatas(allUnitInfo.getUnitList()), 0, editionID);
                    } else {
                        mAdapter = new EcriseAdapter<TreeBean>(titleString, mTree,
                                this, initDatas(allUnitInfo.getUnitList()),
                                0, handler, editionID);
                        synchronized (mTree) {
                            mTree.notify();
                        }
                        mTree.setAdapter(mAdapter);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            // Sent after a first-load success from either request in loadData.
            case 0x1003:
                if (allUnitInfo != null) {
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    // Builds every grade–volume pairing. For example, grades [G1, G2] and volumes
                    // [V1, V2] give G1V1, G1V2, G2V1 and G2V2.
                    for (int i = 0; i < allUnitInfo.getGradeList().size(); i++) {
                        for (int j = 0; j < allUnitInfo.getBookReelList().size(); j++) {
                            gradeBooks.add(allUnitInfo.getGradeList().get(i).getGradeName() + allUnitInfo.getBookReelList().get(j).getBookReelName());
                        }
                    }
                    //定位所在年级册
                    String bookName = questionUtil.appendBookNameByGradeIdAndbookReelID(gradeId, bookReelID, allUnitInfo);
                    // The label comes from the current gradeId and bookReelID, resolved against
                    // the lists in allUnitInfo.
                    gradeBook.setText(bookName);
                    // The popup is created only once, so later 0x1003 messages keep the first menu
                    // and its first allUnitInfo.
                    if (BookpopMenu == null) {
                        BookpopMenu = new PopMenu(titleString, getApplicationContext(), allUnitInfo);
                        BookpopMenu.setCurrentGrade(bookName);
                        BookpopMenu.setPopMenuClickListener3(BookpopMenuClickListener3);
                    }
                }
                // Skipped when allUnitInfo is null; the adapter is replaced on every first-load
                // message, unlike the 17895729 case which reuses it.
                if (allUnitInfo != null) {
                    try {
                        mAdapter = new EcriseAdapter<TreeBean>(titleString, mTree,
                                this, initDatas(allUnitInfo.getUnitList()),
                                0, handler, editionID);
                        mTree.setAdapter(mAdapter);
                    } catch (IllegalAccessException e) {
                        ll_loading.setVisibility(View.INVISIBLE);
                    }
                }
                ll_loading.setVisibility(View.INVISIBLE);
                break;
            // Sent when the server replies with Success false; obj holds the server's Message
            // value, which is shown in the empty-data panel.
            case 0x1004:
                ll_loading.setVisibility(View.INVISIBLE);
                allUnitInfo = null;
                ll_isnull.setVisibility(View.VISIBLE);
                tv_fail.setText(message.obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 遍历unit和question，用于listview的填充
     */

    private List<TreeBean> initDatas(ArrayList<AllUnitInfo.UnitInfo> UnitInfos) {
        // Flattens units and questions into one list. Each unit becomes a root TreeBean labelled
        // "keyword name" and is followed by its questions, which carry the unit id as their
        // parent. For example, unit 5 with questions 11 and 12 gives [unit 5, q11 (parent "5"),
        // q12 (parent "5")].
        List<TreeBean> unitListInfoTree = new ArrayList<>();
        for (int i = 0; i < UnitInfos.size(); i++) {
            // The unit id becomes a String here, and that String is then used both as the root's
            // id and as the parent reference of its questions.
            UnitInfoBean unitInfoBean = new UnitInfoBean(UnitInfos.get(i).getKeyWord() + " " + UnitInfos.get(i).getUnitName(), String.valueOf(UnitInfos.get(i).getUnitID()), 0);
            TreeBean bean2 = new TreeBean(unitInfoBean.getUnitId(), null, null, unitInfoBean, null);
            unitListInfoTree.add(bean2);
            ArrayList<AllUnitInfo.QuestionInfo> SortQuestionInUnit = UnitInfos.get(i).getQuestionList();
            for (int k = 0; k < SortQuestionInUnit.size(); k++) {
                TreeBean QuetionBean = new TreeBean(SortQuestionInUnit.get(k).getQuestionID(), unitInfoBean.getUnitId(), null, null, SortQuestionInUnit.get(k));
                unitListInfoTree.add(QuetionBean);
            }
        }
        return unitListInfoTree;
    }


    @Override
    protected void onResume() {
        // Runs on every resume, but loadData only requests data while allUnitInfo is still null,
        // so coming back after a successful load does not refetch.
        super.onResume();
        loadData();
    }


    /**
     * 获取单元信息
     */
    @Override
    protected void loadData() {
        // With no connection, the selector and empty-data panels are hidden and the network panel
        // plus a toast are shown; no request is sent.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            selectRelativeLayout.setVisibility(View.GONE);
            ll_isnull.setVisibility(View.GONE);
            ll_net.setVisibility(View.VISIBLE);
            Toast_Util.ToastTisString(getApplicationContext(), "没有网络");
        } else {
            ll_net.setVisibility(View.INVISIBLE);
            // A fetch needs a stored grade and no data loaded yet; otherwise the screen keeps what
            // it already has.
            if (allUnitInfo == null && gradeId != null) {
                ll_isnull.setVisibility(View.INVISIBLE);
                ll_net.setVisibility(View.INVISIBLE);
                ll_loading.setVisibility(View.VISIBLE);
                HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
                RequestParams params = new RequestParams();
                params.addBodyParameter("MOD_ED", SharedPreferencesUtil.getMOD_ED_ID());
                params.addBodyParameter("GradeID", SharedPreferencesUtil.getGradeID());
                params.addBodyParameter("BookReel", SharedPreferencesUtil.getBookReelID());
                params.addBodyParameter("EBName", titleString);
                // The edition id is only logged; the requests send the MOD_ED id instead.
                Log.e(TAG, "版本号===========" + SharedPreferencesUtil.getEditionID());

                // This second parameter set carries the user id and omits BookReel and EBName; it
                // goes only to GetUnitsByMOD.
                RequestParams params2 = new RequestParams();
                params2.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
                params2.addBodyParameter("MOD_ED", SharedPreferencesUtil.getMOD_ED_ID());
                params2.addBodyParameter("GradeID", SharedPreferencesUtil.getGradeID());

                // Both requests below write allUnitInfo and send 0x1003 on success, so each queued
                // message builds the adapter from whatever allUnitInfo holds when it is handled.
                httpUtils.send(HttpRequest.HttpMethod.POST, Config.GetUnitsByMOD, params2, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String content) {
                        ll_loading.setVisibility(View.INVISIBLE);
                        // A failure counts as a timeout when the failure text names one of these
                        // exceptions or contains "java.net", or when the exception code is 0;
                        // anything else is reported as a plain connection failure.
                        if (content.contains("SocketTimeoutException") || content.contains("ConnectException")
                                || content.contains("UnKnownHostException") || content.contains("java.net")) {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接超时");
                        } else if (error.getExceptionCode() == 0) {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接超时");

                        } else {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接失败");
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "===========请求成功:" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getBoolean throws JSONException when "Success" is missing, which
                            // leads to the catch below and shows the network panel.
                            if (jsonObject.getBoolean("Success")) {
                                Gson gson = new Gson();
                                // "Data" is turned back into a JSON string so Gson can map it onto
                                // AllUnitInfo.
                                allUnitInfo = gson.fromJson(jsonObject.get("Data").toString(), AllUnitInfo.class);
                                Log.e(TAG, allUnitInfo.getUnitList().toString());
                                handler.sendEmptyMessage(0x1003);
                            } else {
                                Message message = Message.obtain();
                                message.what = 0x1004;
                                message.obj = jsonObject.get("Message");
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is shown as a network problem, not as empty
                            // data.
                            ll_loading.setVisibility(View.INVISIBLE);
                            ll_net.setVisibility(View.VISIBLE);
                        }

                    }
                });
                // Its parameters come from stored preferences, not from the gradeId and bookReelID
                // fields.
                httpUtils.send(HttpRequest.HttpMethod.POST, Config.GetUnitsByBookID, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String content) {
                        ll_loading.setVisibility(View.INVISIBLE);
                        if (content.contains("SocketTimeoutException") || content.contains("ConnectException")
                                || content.contains("UnKnownHostException") || content.contains("java.net")) {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接超时");
                        } else if (error.getExceptionCode() == 0) {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接超时");

                        } else {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接失败");
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "===========请求成功:" + responseInfo.result);
                        try {
                            // analysisJson applies the same Success check and messages as the
                            // inline parser in the request above.
                            analysisJson(responseInfo.result);
                        } catch (JSONException e) {
                            ll_loading.setVisibility(View.INVISIBLE);
                            ll_net.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }
    }

    /**
     * On Success it fills allUnitInfo and sends 0x1003; otherwise it sends 0x1004 carrying the
     * server's Message. Parse errors are thrown to the caller, which shows the network panel.
     */
    private void analysisJson(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getBoolean("Success")) {
            Gson gson = new Gson();
            allUnitInfo = gson.fromJson(jsonObject.get("Data").toString(), AllUnitInfo.class);
            Log.e(TAG, allUnitInfo.getUnitList().toString());
            handler.sendEmptyMessage(0x1003);
        } else {
            Message message = Message.obtain();
            message.what = 0x1004;
            message.obj = jsonObject.get("Message");
            handler.sendMessage(message);
        }

    }

    /**
     * Parses the reply to a term-change request. The loading panel is hidden as soon as the reply
     * parses. On success it sends 17895729, with arg1 set to type only when type is 1. On failure
     * it shows the server message and calls setDataForNull on the adapter, so an adapter must
     * already exist.
     */
    private void analysisJson2(String result, int type) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        ll_loading.setVisibility(View.GONE);
        if (jsonObject.getBoolean("Success")) {
            Gson gson = new Gson();
            allUnitInfo = gson.fromJson(jsonObject.get("Data").toString(), AllUnitInfo.class);
            Log.e(TAG, allUnitInfo.getUnitList().toString());
            Message msg = new Message();
            msg.what = 17895729;
            if (type == 1) {
                msg.arg1 = type;
            }
            handler.sendMessage(msg);

        } else {
            ll_isnull.setVisibility(View.VISIBLE);
            tv_data_no.setText(jsonObject.get("Message").toString());
            mAdapter.setDataForNull();
        }

    }

    @OnClick(R.id.grade_and_book)
    private void selectGradeBook(View v) {
        // The menu is anchored below the grade/term label; it is created in case 0x1003.
        BookpopMenu.showAsDropDown(gradeBook);
    }

    @OnClick(R.id.mainButtonBarLeft)
    private void back(View v) {
        // Goes back to MainActivity with the "selectClass" extra, finishes this screen and clears
        // the session.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectClass", "selectClass");
        startActivity(intent);
        finish();
        session.cleanUpSession();
    }

    @OnClick(R.id.tv_reloading)
    private void relaod(View v) {
        // Before any term change this retries the first load; after one, it retries the condition
        // query so that the chosen grade and volume are asked for again rather than the stored
        // ones.
        if (selectTypeTag == null) {
            loadData();
        } else if ("selectGride".equals(selectTypeTag)) {
            getUnitsByCondition(1);
        }
    }

    /**
     * postion is passed through from the popup callback but is not read in this method.
     */
    public void MyDialog(final BookInfo bookInfo, String prompt_content, int postion) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        // The custom layout is set on the window after show(), so it replaces the dialog's default
        // content.
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.s_dialog_removebinding);
        TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }

        button_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirming applies the choice only to the in-memory fields and the label; the
                // stored preferences stay as they are.
                gradeId = bookInfo.getGradeID();
                bookReelID = String.valueOf(bookInfo.getBookReelID());
                String book = bookInfo.getGradeName() + bookInfo.getBookReelName();
                gradeBook.setText(book);
                BookpopMenu.setCurrentGrade(book);
                dlg.dismiss();
                selectTypeTag = "selectGride";
                getUnitsByCondition(1);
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


    /**
     * Each popup selection goes through the confirm dialog before anything is reloaded.
     */
    private PopMenu.PopMenuClickListener3 BookpopMenuClickListener3 = new PopMenu.PopMenuClickListener3() {

        @Override
        public void onPopMenuClick(BookInfo bookInfo, int postion) {
            MyDialog(bookInfo, "您确定要更换学期吗？", postion);
        }
    };


    /**
     * Used for term changes and their retries; it sends the gradeId and bookReelID fields, so it
     * reflects the last confirmed choice.
     */
    private void getUnitsByCondition(final int type) {
        ll_loading.setVisibility(View.VISIBLE);
        ll_net.setVisibility(View.INVISIBLE);
        ll_isnull.setVisibility(View.INVISIBLE);
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("MOD_ED", SharedPreferencesUtil.getMOD_ED_ID());
        params.addBodyParameter("GradeID", gradeId);
        params.addBodyParameter("BookReel", bookReelID);
        params.addBodyParameter("EBName", titleString);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.GetUnitsByWhere, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String content) {
                        Log.e(TAG, "请求失败" + content);
                        ll_loading.setVisibility(View.INVISIBLE);
                        ll_net.setVisibility(View.VISIBLE);
                        // Unlike the handlers in loadData, this one has no exception-code check;
                        // any failure text not matching these names is reported as a connection
                        // failure.
                        if (content.contains("SocketTimeoutException") || content.contains("ConnectException")
                                || content.contains("UnKnownHostException") || content.contains("java.net")) {
                            tv_news_busy.setText("网络连接超时");
                        } else {
                            tv_news_busy.setText("网络连接失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "请求成功" + responseInfo.result);
                        try {
                            analysisJson2(responseInfo.result, type);

                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only printed here; no panel is
                            // changed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MainActivity without the "selectClass" extra and, unlike back(),
        // leaves the session alone; the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All view setup happens in the no-argument initViews, which onCreate calls.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}
