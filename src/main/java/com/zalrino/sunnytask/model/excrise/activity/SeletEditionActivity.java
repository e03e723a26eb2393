/*
 * Lets the user pick a subject and a textbook edition, then a book, and either returns that book
 * to the caller or opens lesson selection for it. Subject and edition lists come from JSON cached
 * in SharedPreferences. initViews restores the last saved pair or falls back to the first entries,
 * clearData rebuilds the edition list for the chosen subject, and two SelectPopuwindow menus
 * change the selection. A change of selection calls loadData, which fetches the book grid for the
 * current pair, and tapping a book saves that pair back for the next visit.
 */
package com.zalrino.sunnytask.model.excrise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.BaseActivity;
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.bean.execrise.BookEntry;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.model.excrise.adapter.ExerciseAdapter;
import com.zalrino.sunnytask.myview.popuwindow.SelectPopuwindow;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeletEditionActivity extends BaseActivity {

    @BindView(R.id.back_iv)
    PercentLinearLayout backIv;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.ico_subject)
    ImageView icoSubject;
    @BindView(R.id.top_bg)
    PercentRelativeLayout topBg;
    @BindView(R.id.ll_subject)
    PercentLinearLayout llSubject;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_edition)
    TextView tvEdition;
    @BindView(R.id.ico_edtion)
    ImageView icoEdtion;
    @BindView(R.id.ll_edition)
    PercentLinearLayout llEdition;
    @BindView(R.id.gv_booklist)
    GridView gvBooklist;

    @BindView(R.id.title_tv)
    TextView titleTv;
    private String TAG = "SeletEditionActivity";
    /**
     * Every edition across all subjects, parsed from the cached "EditionList" JSON. clearData
     * filters it by subject and sets the isCurrent flags directly on these objects.
     */
    private ArrayList<UserBean.EditionInfo> editionInfoList;
    private ArrayList<UserBean.SubjectInfo> subjectList;
    private Gson gson = new Gson();

    /**
     * Backs the subject menu: index 0 is an entry named after the subject shown at startup,
     * followed by every subject.
     */
    private ArrayList<UserBean.SubjectInfo> subjectInfos = new ArrayList<UserBean.SubjectInfo>();
    private ArrayList<UserBean.EditionInfo> editionInfos = new ArrayList<UserBean.EditionInfo>();
    /**
     * Backs the edition menu, which is handed this same list. Index 0 is a header named after the
     * current edition, followed by the current subject's editions, and clearData clears and
     * refills it in place.
     */
    private ArrayList<UserBean.EditionInfo> currentEDInfos = new ArrayList<>();
    SelectPopuwindow mEdtionPoMeun, mSubjectPopMeun;
    /**
     * The pair sent with each book request and saved to preferences when a book is tapped.
     */
    String mCurrentEdtionId, mCurrentSubjectId;
    /**
     * Set when the launching intent carries an "updateEdition" extra. A tapped book is then
     * returned with setResult instead of opening LessonSelectActivity.
     */
    boolean isUdapte;


    @Override
    protected void initVariables() {
        editionInfoList = (ArrayList<UserBean.EditionInfo>) new Gson().fromJson(SharedPreferencesUtil.getSpString("EditionList"),
                new TypeToken<List<UserBean.EditionInfo>>() {
                }.getType());
        subjectList = (ArrayList<UserBean.SubjectInfo>) new Gson().fromJson(SharedPreferencesUtil.getSpString("mSujectList"),
                new TypeToken<List<UserBean.SubjectInfo>>() {
                }.getType());

        if (getIntent() != null && getIntent().getStringExtra("updateEdition") != null) {
            isUdapte = true;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectedition);
        ButterKnife.bind(this);
        titleTv.setText("选择教材");
        setStatusBarColor(R.color.gray_F5F6F5);
        topBg.setBackgroundResource(R.color.gray_F5F6F5);
        viewLine.setVisibility(View.GONE);
        String sujectID = SharedPreferencesUtil.getSpString("subjectId");
        String edtionID = SharedPreferencesUtil.getSpString("edtionID");

        Log.e(TAG, "sujectID = " + sujectID + "; edtionID = " + edtionID);

        Log.e(TAG, "subjectList " + gson.toJson(subjectList));
        Log.e(TAG, "subjectList " + gson.toJson(subjectList));
        // Picks the shown subject: the first entry whose id equals the saved subjectId or whose
        // isCurrent flag is set. If the last entry is reached and does not match, subject 0 is
        // used.
        for (int i = 0; i < subjectList.size(); i++) {
            UserBean.SubjectInfo sujectInfo = subjectList.get(i);
            if (null != sujectInfo) {
                if ((sujectID != null && sujectID.equals(sujectInfo.getSubjectID())) || sujectInfo.isCurrent()) {
                    tvSubject.setText(sujectInfo.getSubjectName());
                    mCurrentSubjectId = sujectInfo.getSubjectID();
                    subjectList.get(i).setCurrent(true);

                    // Only a match on the saved id restores the saved edition. A subject picked by
                    // its isCurrent flag alone is not the saved one, so clearData(false) picks its
                    // first edition instead.
                    if (sujectID != null && sujectID.equals(sujectInfo.getSubjectID())) {
                        mCurrentEdtionId = edtionID;
                        clearData(true);

                    } else {
                        clearData(false);
                    }
                    break;
                } else if (i == subjectList.size() - 1) {
                    tvSubject.setText(subjectList.get(0).getSubjectName());
                    mCurrentSubjectId = subjectList.get(0).getSubjectID();
                    subjectList.get(0).setCurrent(true);
                    clearData(false);

                }
            }
        }

        Log.e(TAG, "onCreate 1111   " + gson.toJson(currentEDInfos).toString());

        // Index 0 is the header clearData inserted. The first entry matching the saved edtionID or
        // flagged current sets the label and id; with no match, entry 0 supplies them. Example:
        // saved subject S with editions A and B and saved edition B gives [header "B", A, B], and
        // B matches.
        for (int i = 0; i < currentEDInfos.size(); i++) {
            UserBean.EditionInfo editionInfo = currentEDInfos.get(i);
            if (null == editionInfo) {
                continue;
            }
            if ((edtionID != null && edtionID.equals(editionInfo.getEditionID())) || editionInfo.isCurrent()) {
                tvEdition.setText(editionInfo.getEditionName());
                mCurrentEdtionId = String.valueOf(editionInfo.getEditionID());
                currentEDInfos.get(i).setCurrent(true);

                break;

            } else if (i == currentEDInfos.size() - 1) {
                tvEdition.setText(currentEDInfos.get(0).getEditionName());
                mCurrentEdtionId = String.valueOf(currentEDInfos.get(0).getEditionID());
                currentEDInfos.get(0).setCurrent(true);

            }
        }
        // The header copies the subject label just chosen, so the menu's first row shows the
        // current subject.
        subjectInfos.add(new UserBean.SubjectInfo(tvSubject.getText().toString()));
        subjectInfos.addAll(subjectList);
        mSubjectPopMeun = new SelectPopuwindow<UserBean.SubjectInfo>(this, subjectInfos, new SelectPopuwindow.PopCallBack() {
            @Override
            public void onClick(Object params) {
                UserBean.SubjectInfo subjectInfo = (UserBean.SubjectInfo) params;
                tvSubject.setText(subjectInfo.getSubjectName());
                // Picking the current subject again only rewrites the label. The edition list and
                // the books reload only when the subject id changes.
                if (!mCurrentSubjectId.equals(subjectInfo.getSubjectID())) {
                    mCurrentSubjectId = subjectInfo.getSubjectID();
                    // clearData(false) moves mCurrentEdtionId to the new subject's first edition
                    // before loadData sends it.
                    clearData(false);
                    if (mEdtionPoMeun != null) {
                        mEdtionPoMeun.setData(currentEDInfos);
                    }
                    // Index 0 is the header clearData builds, named after the first edition of the
                    // new subject. If editionInfoList is empty, there is no header and the label
                    // is left as it is.
                    if (!currentEDInfos.isEmpty()) {
                        tvEdition.setText(currentEDInfos.get(0).getEditionName());
                    }
                    loadData();

                }
            }
        }, llSubject);
        editionInfos.add(new UserBean.EditionInfo(tvEdition.getText().toString()));
        editionInfos.addAll(editionInfoList);

        Log.e(TAG, "onCreate come  " + gson.toJson(currentEDInfos).toString());
        // Because the menu holds currentEDInfos itself, later clearData calls change what it
        // shows.
        mEdtionPoMeun = new SelectPopuwindow<UserBean.EditionInfo>(this, currentEDInfos, new SelectPopuwindow.PopCallBack() {
            @Override
            public void onClick(Object params) {
                UserBean.EditionInfo editionInfo = (UserBean.EditionInfo) params;
                tvEdition.setText(editionInfo.getEditionName());
                // Unlike the subject menu, any edition pick reloads the books, even the edition
                // already shown.
                mCurrentEdtionId = editionInfo.getEditionID();
                loadData();

            }
        }, llEdition);

    }


    /**
     * Rebuilds currentEDInfos for mCurrentSubjectId. With isAgain, the edition whose id equals
     * mCurrentEdtionId is flagged current and names the header. Without it, the first matching
     * edition is flagged, becomes mCurrentEdtionId and names the header. Example: editions A and B
     * for subject S with isAgain false give [header "A", A, B], with A current.
     */
    private void clearData(boolean isAgain) {
        currentEDInfos.clear();
        if (editionInfoList != null && editionInfoList.size() > 0) {
            boolean isCome = false;
            UserBean.EditionInfo usr = new UserBean.EditionInfo("");
            for (UserBean.EditionInfo info : editionInfoList) {
                if (info == null) {
                    continue;
                }
                if (info.getSubjectID() != null && info.getSubjectID().equals(mCurrentSubjectId)) {
                    if (isAgain) {
                        Log.e(TAG, "11111");
                        if (info.getEditionID().equals(mCurrentEdtionId)) {
                            info.setCurrent(true);
                            usr.setEditionName(info.getEditionName());
                            Log.e(TAG, "2222");
                        } else {
                            Log.e(TAG, "333");
                            info.setCurrent(false);
                        }
                    } else {
                        Log.e(TAG, "444");
                        if (!isCome) {
                            isCome = true;
                            info.setCurrent(true);
                            mCurrentEdtionId = info.getEditionID();
                            usr.setEditionName(info.getEditionName());
                            Log.e(TAG, "clearData " + mCurrentEdtionId);
                        } else {
                            info.setCurrent(false);
                        }
                    }
                    currentEDInfos.add(info);
                }
            }
            // The header is inserted whenever editionInfoList is non-empty, even if no edition
            // matched the subject; its name then stays empty.
            currentEDInfos.add(0, usr);
        }
    }

    /**
     * Requests the first 100 books (Skip 0, Limit 100) for the current edition and subject from
     * Config.GetExerBookList. A failure leaves the grid as it was.
     */
    @Override
    protected void loadData() {
        HashMap<Object, Object> p = new HashMap<>();
        p.put("EditionID", mCurrentEdtionId);
        p.put("SubjectID", mCurrentSubjectId);
        p.put("Skip", 0);
        p.put("Limit", 100);
        Log.e(TAG, "mCurrentEdtionId: " + mCurrentEdtionId + ";mCurrentSubjectId: " + mCurrentSubjectId);
        new HttpReqest(SeletEditionActivity.this, Config.GetExerBookList, p, new RequestCallback() {
            @Override
            public void requestSuccessCallback(String data) {
                Log.e(TAG, "data = " + data);
                // The response is a JSON array of BookEntry. books is final, so the click listener
                // reads the same list the adapter shows.
                final ArrayList<BookEntry> books = new Gson().fromJson(data,
                        new TypeToken<List<BookEntry>>() {
                        }.getType());
                gvBooklist.setAdapter(new ExerciseAdapter(SeletEditionActivity.this.getApplicationContext(),books));
                gvBooklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // initViews reads these two keys back on the next visit to restore the
                        // selection.
                        SharedPreferencesUtil.saveSpString("subjectId",mCurrentSubjectId);
                        SharedPreferencesUtil.saveSpString("edtionID",mCurrentEdtionId);
                        if(isUdapte){
                            Intent intent = new Intent();
                            intent.putExtra("bookId",books.get(i).getBookID());
                            // The name passed on is the edition label, a space and the book's
                            // name.
                            intent.putExtra("bookName",tvEdition.getText().toString()+" "+books.get(i).getBookName());
                            // The updating caller receives result code 6 with bookId and bookName.
                            // Both branches finish this screen.
                            setResult(6,intent);
                            finish();
                        }else {
                            Intent intent = new Intent(SeletEditionActivity.this.getApplicationContext(), LessonSelectActivity.class);
                            intent.putExtra("bookId", books.get(i).getBookID());
                            intent.putExtra("bookName", tvEdition.getText().toString() + " " + books.get(i).getBookName());
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
            @Override
            public void requestFailCallback(String messege) {

            }
        }).GetRequet();
    }

    /**
     * Which menu dispatchTouchEvent watches: 1 for subject, 2 for edition. It is set each time a
     * selector row opens its menu.
     */
    private int current = 1;

    @OnClick({R.id.back_iv, R.id.ll_subject, R.id.ll_edition})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ll_subject:
                current = 1;
                mSubjectPopMeun.showAsDropDown(SeletEditionActivity.this, llSubject);
                break;
            case R.id.ll_edition:
                current = 2;
                mEdtionPoMeun.showAsDropDown(SeletEditionActivity.this, llEdition);
                break;

        }
    }

    /**
     * Returning before super keeps the closing tap from reaching the activity's views, so the same
     * touch does not also press a book or a selector. Any value of current other than 1 or 2
     * leaves popupWindow null and passes every event through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PopupWindow popupWindow = null;
        SelectPopuwindow pop = null;
        switch (current) {
            case 1:
                popupWindow = mSubjectPopMeun.getPopupWindow();
                pop = mSubjectPopMeun;
                break;
            case 2:
                popupWindow = mEdtionPoMeun.getPopupWindow();
                pop = mEdtionPoMeun;
        }
        // 弹窗显示时，按下即关闭弹窗并消费此次触摸
        if (ev.getAction() == MotionEvent.ACTION_DOWN && popupWindow != null && popupWindow.isShowing()) {
            if (pop != null) {
                pop.dismiss();
            }
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

}
