/*
 * Screen that lists the units of one book in an expandable list, fetched from the server by book
 * id. initVariables takes the book name and id from preferences when a stored id is present,
 * otherwise from the launching intent, which it then saves. initViews binds the views and shows
 * the book name. loadData requests the unit list, then either fills the list or shows the network
 * panel for recognised failures. Choosing another book through SeletEditionActivity saves that
 * book and reloads, and the reload button retries the request.
 */
package com.zalrino.sunnytask.model.excrise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.BaseActivity;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.model.excrise.adapter.UnitApdater;
import com.zalrino.sunnytask.model.excrise.bean.UnitEntry;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonSelectActivity extends BaseActivity {
    private String TAG = "LessonSelectActivity";
    @BindView(R.id.reload)
    ImageView reload;
    @BindView(R.id.ll_net)
    LinearLayout llNet;
    @BindView(R.id.tv_news_busy)
    TextView tvNewsBusy;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_iv)
    PercentLinearLayout backIv;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_bookname)
    TextView tvBookname;
    @BindView(R.id.iv_woniu)
    ImageView ivWoniu;
    @BindView(R.id.expand_listview)
    ExpandableListView expandListview;
    /**
     * Replaced on every loadData call, so only the latest request is held.
     */
    private HttpReqest reqest;
    String bookName;
    int bookId;
    @Override
    protected void initVariables() {
        setStatusBar(true);
        // A stored id other than -1 wins over the intent. Example: a first launch with extra
        // bookId 12 finds -1 stored, takes 12 and the name from the intent and saves them; later
        // launches read 12 back and ignore the extras.
        if (SharedPreferencesUtil.getSpInt("mBookId") != -1) {
            bookName = SharedPreferencesUtil.getSpString("mBookName");
            bookId = SharedPreferencesUtil.getSpInt("mBookId");
        } else {
            bookName = getIntent().getStringExtra("bookName");
            SharedPreferencesUtil.saveSpString("mBookName", bookName);
            // When the intent has no bookId, -1 is saved, so the next launch again falls back to
            // the intent.
            bookId = getIntent().getIntExtra("bookId", -1);
            SharedPreferencesUtil.saveSpInt("mBookId", bookId);
        }
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson);
        // Binding must follow setContentView so the fields used by loadData and its callbacks
        // refer to this layout's views.
        ButterKnife.bind(this);
        tvBookname.setText(bookName);
    }
    @Override
    protected void loadData() {
        // The list stays hidden until a successful response gives it a new adapter.
        expandListview.setVisibility(View.GONE);
        HashMap<Object, Object> hashMap = new HashMap<>();
        // The server key is BookID; the value is the current bookId, which onActivityResult may
        // have replaced before calling here.
        hashMap.put("BookID",bookId);
        reqest = new HttpReqest(this, Config.GetExerUnitList, hashMap, new RequestCallback() {
            @Override
            public void requestSuccessCallback(String data) {
                llNet.setVisibility(View.GONE);
                Log.e(TAG, "data " + data);
                Gson gson = new Gson();
                // The body is parsed as a JSON array of UnitEntry; the TypeToken carries the
                // generic list type that Gson needs.
                ArrayList<UnitEntry> utitEntries = gson.fromJson(data, new TypeToken<List<UnitEntry>>() {
                }.getType());

                expandListview.setAdapter(new UnitApdater(LessonSelectActivity.this, utitEntries));
                expandListview.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestFailCallback(String messege) {
                // Only connection-type messages, or ones starting with errorCode, show the panel,
                // each case with its own text. Any other failure leaves the panel as it was and
                // the list hidden.
                if (messege.contains("SocketTimeoutException") || messege.contains("ConnectException") || messege.contains("UnKnownHostException") || messege.contains("java.net")) {
                    llNet.setVisibility(View.VISIBLE);
                    tvNewsBusy.setText("\u7f51\u7edc\u4e0d\u7a33\u5b9a,\u5f85\u7f51\u7edc\u7a33\u5b9a\u540e\u91cd\u8bd5!");
                } else if (messege.startsWith("errorCode")) {
                    llNet.setVisibility(View.VISIBLE);
                    tvNewsBusy.setText("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }

        });
        // The request is configured before GetRequet sends it.
        reqest.setToast(true);
        reqest.GetRequet();
    }
    @OnClick({R.id.back_iv, R.id.tv_right, R.id.reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(getApplicationContext(), SeletEditionActivity.class);
                intent.putExtra("updateEdition", "updateEdition");
                // Request code 1. The handler below checks only resultCode 6, not this code.
                startActivityForResult(intent, 1);
                break;
            case R.id.reload:
                // The error panel is hidden before retrying; a new failure shows it again.
                llNet.setVisibility(View.GONE);
                loadData();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6 changes the book; any other result, including a cancel, keeps the
        // current book and list.
        if (resultCode == 6) {
            tvBookname.setText(data.getStringExtra("bookName"));
            SharedPreferencesUtil.saveSpString("mBookName", data.getStringExtra("bookName"));
            // A missing bookId extra yields 0 here, unlike the -1 default in initVariables.
            bookId = data.getIntExtra("bookId", 0);
            SharedPreferencesUtil.saveSpInt("mBookId", data.getIntExtra("bookId", 0));
            loadData();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields against this activity after the base class setup in
        // super.onCreate.
        ButterKnife.bind(this);
    }

    /**
     * Also registered on reload, so a reload tap runs onViewClicked(View) and then this method,
     * which does nothing.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
    }
}
