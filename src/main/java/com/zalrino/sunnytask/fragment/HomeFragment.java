/*
 * Shows the student home screen. After the layout is bound, every resume or return from hidden
 * reloads a home summary from the server and updates the pending-homework message and the count
 * badge. Clicks on the bound images and panels go through one handler that opens help, a service
 * dialog, task lists, the wrong-answer book or the practice screens. The bound view fields are
 * valid only between onCreateView and onDestroyView, where unbind nulls them, and the network
 * callback checks for that.
 */
package com.zalrino.sunnytask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.ErrTaskActivity;
import com.zalrino.sunnytask.activity.HelpActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.model.excrise.activity.LessonSelectActivity;
import com.zalrino.sunnytask.model.excrise.activity.SeletEditionActivity;
import com.zalrino.sunnytask.utils.DialogUtil;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private String TAG = "HomeFragment";
    View view;
    @BindView(R.id.iv_kefu)
    ImageView ivKefu;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.iv_go)
    ImageView ivGo;
    @BindView(R.id.tv_hwnum)
    TextView tvHwnum;
    @BindView(R.id.ll_his)
    PercentLinearLayout llHis;
    @BindView(R.id.iv_pre)
    ImageView ivPre;
    @BindView(R.id.tv_prenum)
    TextView tvPrenum;
    @BindView(R.id.ll_pre)
    PercentLinearLayout llPre;
    @BindView(R.id.ll_erro)
    PercentLinearLayout llErro;
    @BindView(R.id.ll_ex)
    PercentLinearLayout llEx;
    @BindView(R.id.ll_prenum)
    PercentLinearLayout llPrenum;
    @BindView(R.id.tv_decorview)
    TextView tvDecorview;
    private int currentPage = 1;
    @BindView(R.id.tv_true_name)
    TextView tvTrueName;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        // Binding must come before any use of the fields below; the returned unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The cast assumes tvDecorview sits in a LinearLayout. Its height becomes the status bar
        // height, so the content beneath it starts below the bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvDecorview.getLayoutParams();
        params.height = getStatusBarHeight();
        tvDecorview.setLayoutParams(params);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so counts changed in other screens appear when the user comes
        // back.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide and show do not get onResume, so becoming visible again
        // also triggers a refresh.
        if (hidden != true) getData();
    }

    //得到小红点
    private void getData() {
        // Sends the stored userId and token as a GET to the home endpoint. A failed request is
        // ignored, and the views keep their previous content.
        Log.e(TAG, "getData come :`" + SharedPreferencesUtil.getUserID());
        HashMap<Object, Object> p = new HashMap<>();
        p.put("userId", SharedPreferencesUtil.getUserID());
        p.put("token", SharedPreferencesUtil.getToken());
        new HttpReqest(getActivity(), "http://api.homework.example/SunnyTask/Api/StudentTask/GetHome",
                p, new RequestCallback() {
            @Override
            public void requestSuccessCallback(String data) {
                Log.e(TAG, "data => " + data);
                // The response may arrive after onDestroyView has nulled the bound fields, so it
                // returns here instead of touching views.
                if (tvPrenum == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // yxCount drives the badge: for example 3 shows "3" with llPrenum visible,
                    // while 0 hides the whole badge.
                    if (jsonObject.getInt("yxCount") != 0) {
                        tvPrenum.setText(jsonObject.getInt("yxCount") + "");
                        llPrenum.setVisibility(View.VISIBLE);
                    } else {
                        llPrenum.setVisibility(View.GONE);
                    }
                    // pendingCount drives the message. For 2, the text embeds 2 inside a colored
                    // font tag rendered by Html.fromHtml, the stored true name is shown as a
                    // greeting, and ivGo becomes visible. For 0, a fixed prompt to go and practise
                    // replaces the message, and the name and ivGo are hidden.
                    if (jsonObject.getInt("pendingCount") != 0) {
                        int numm = jsonObject.getInt("pendingCount");
                        tvHwnum.setText(Html.fromHtml("你有<font color =#EB6557>" + numm + "</font>份待完成作业哦！"));
                        tvTrueName.setVisibility(View.VISIBLE);
                        tvTrueName.setText(SharedPreferencesUtil.getTrueName() + "同学:");
                        ivGo.setVisibility(View.VISIBLE);
                    } else {
                        tvTrueName.setVisibility(View.GONE);
                        tvHwnum.setText("还没有新作业，快去练习吧！");
                        ivGo.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailCallback(String messege) {

            }
        }, false).GetRequet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listeners and nulls the bound fields; unbinder is only set in
        // onCreateView, so that must have run first.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_kefu, R.id.iv_help, R.id.iv_go, R.id.ll_his, R.id.ll_pre, R.id.ll_erro, R.id.ll_ex})
    public void onViewClicked(View view) {
        // The tag extra tells the three TaskListActivity entries apart: 0 comes from ivGo, 1 from
        // llHis and 2 from llPre.
        switch (view.getId()) {
            case R.id.iv_kefu:
                DialogUtil.Dialog_Kefu(getActivity());
                break;
            case R.id.iv_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.iv_go:
                Intent intent = new Intent(getActivity(), TaskListActivity.class);
                intent.putExtra("tag", 0);
                startActivity(intent);
                break;
            case R.id.ll_his:
                Intent intent2 = new Intent(getActivity(), TaskListActivity.class);
                intent2.putExtra("tag", 1);
                startActivity(intent2);
                break;
            case R.id.ll_pre:
                Intent intent3 = new Intent(getActivity(), TaskListActivity.class);
                intent3.putExtra("tag", 2);
                startActivity(intent3);
                break;
            case R.id.ll_erro:
                // An analytics event is recorded before the screen starts, both here and for the
                // practice entry.
                MobclickAgent.onEvent(getActivity(), "student_wrongnotebook");
                startActivity(new Intent(getActivity(), ErrTaskActivity.class));
                break;
            case R.id.ll_ex:
                MobclickAgent.onEvent(getActivity(), "student_exercisework");
                // A stored mBookId of -1 sends the user to SeletEditionActivity first; any other
                // value goes straight to LessonSelectActivity.
                if (SharedPreferencesUtil.getSpInt("mBookId") != -1) {
                    Intent intent5 = new Intent(getActivity(), LessonSelectActivity.class);
                    startActivity(intent5);
                } else {
                    Intent intent5 = new Intent(getActivity(), SeletEditionActivity.class);
                    startActivity(intent5);
                }
                break;
        }
    }
}
