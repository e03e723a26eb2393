/*
 * Shows a set of questions as swipeable pages. The set is fetched from the server according to the
 * "type" extra. For "StuDoWork" it also lets the student submit answers that were saved to a local
 * database. initVariables reads the intent extras and registers a connectivity receiver. loadData
 * picks the URL, HTTP method and parameters by type, parses the JSON reply into sorted Question
 * objects, merges in unsaved local answers and posts a handler message, and handleMessage then
 * builds the pager. Each page registers an OnViewPagerListioner at its index in the static
 * viewPagerListionerList, which the activity uses to pause, resume, check and tear down pages.
 * Submitting reads the stored answers and read records, then either opens a GIF loading dialog
 * whose listener receives them or shows SummitResultFragment directly.
 */
package com.zalrino.sunnytask.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.QuestionPageAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.SendTaskBean;
import com.zalrino.sunnytask.bean.SendTaskQuesBean;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.MyAnimationListener;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.fragment.SummitResultFragment;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.JazzyViewPager;
import com.zalrino.sunnytask.receiver.StuNetReceiver;
import com.zalrino.sunnytask.utils.AdapterPageUtil;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLoadHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.S_DialogUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.widgets.MyGifLoadingDilog;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytask.widgets.OnViewPagerListioner;
import com.zalrino.sunnytask.widgets.QueTypeY20Holder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

import pl.droidsonroids.gif.GifDrawable;

import xl.kings.gif.ExtGifImageView;

/**
 * Listens for clicks on the back, submit and reload controls, and receives messages through
 * MyHandlerCallBack: the MyHandler built with this activity passes them to handleMessage.
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener, MyHandlerCallBack {

    /**
     * Public so other classes can reach the pager; onDestroy sets it to null, and initJazzyPager
     * looks it up again if it is null.
     */
    public JazzyViewPager viewPager;
    private RelativeLayout backImageView;
    private String unitName;
    private AdapterPageUtil app;
    /**
     * Filled lazily with getSupportFragmentManager() at each place that needs it, so it can be
     * null until the first fragment operation.
     */
    public FragmentManager manager;
    private Button submitBtn;
    /**
     * Created once per activity and handed to every page through QuestionPageAdapter.
     */
    private VoiceEvaluate voiceEvaluate;
    /**
     * Registered in initVariables and unregistered in onDestroy; the null check there covers an
     * activity that finished before registering.
     */
    private BroadcastReceiver myNetReceiver;
    /**
     * Loading overlay, shown while a request runs; ll_net is the network-error overlay that holds
     * the reload button.
     */
    private LinearLayout ll_loading;
    private LinearLayout ll_net;
    private ImageView reload;
    private TextView tv_news_busy;
    private View relativeLayout_back;
    public RelativeLayout rl_gif_synchronous;


    /**
     * 显示第几道题目
     */
    private TextView tv_title;

    /**
     * 图片返回键
     */
    private ImageView item_homework_public_backimg;

    @Override
    protected void initVariables() {
        // Both helpers are created before the extras are checked, so they exist even when the
        // activity finishes at once for missing parameters.
        voiceEvaluate = new VoiceEvaluate(this);
        app = new AdapterPageUtil(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, nothing can be loaded; the return keeps the code below from
        // reading a null bundle.
        if (bundle == null) {
            Toast_Util.ToastString(getApplicationContext(), "传递参数不全");
            finish();
            return;
        }

        // Bundle.getBoolean gives false when "isERR" is absent, so a caller that omits it takes
        // the normal task path.
        isErrTask = bundle.getBoolean("isERR");
        if (!isErrTask) {
            if (bundle != null && bundle.containsKey("id")) {
                StuTaskID = bundle.getString("id");
                type = bundle.getString("type");
                Elog(TAG, "StuTaskID===============" + StuTaskID + "; type = " + type);

                // The id is stored in preferences because SummitHomeWork and loadData's success
                // callback read it back through getStuTaskID() to query the local answer database.
                SharedPreferencesUtil.initPreferences(getApplicationContext());
                SharedPreferencesUtil.saveStuTaskID(StuTaskID);
                // unitName is read only for exercises; loadData sends it as "UnitName" next to the
                // unit id.
                if ("Exercise".equals(type)) {
                    unitName = bundle.getString("unitName");
                }
            }
            // Either extra missing makes the request impossible, so the activity finishes;
            // loadData then returns early because isFinishing() is true.
            if (StuTaskID == null || type == null) {
                Toast_Util.ToastString(getApplicationContext(), "传递参数不全");
                finish();
            }
        } else {
            // The error-task path leaves StuTaskID null; loadData sends these two ids, together
            // with the user id, when type is "ErrTask".
            QuestionID = bundle.getString("QuestionID");
            UnitId = bundle.getString("UnitId");
            type = bundle.getString("type");
        }
        session = Session.getSession();
        // The activity is stored in the shared session under "task" so it can be found there, and
        // onDestroy calls cleanUpSession.
        session.put("task", this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); // 监听网络状态变化
        // The receiver is given the type and the handler, so a connectivity change can be reported
        // back as handler messages.
        myNetReceiver = new StuNetReceiver(this, type, handler);
        registerReceiver(myNetReceiver, mFilter);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_work_detail);
        // Keeps the screen on while the pages are open, for example during audio playback or
        // answering.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // xUtils view injection runs before the manual findViewById lookups below.
        ViewUtils.inject(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        relativeLayout_back = findViewById(R.id.relativeLayout_back);
        item_homework_public_backimg = (ImageView) findViewById(R.id.item_homework_public_backimg);
        backImageView = (RelativeLayout) findViewById(R.id.item_homework_public_layout_backimg);
        viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        submitBtn = (Button) findViewById(R.id.item_homework_public_resultbtn);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_net = (LinearLayout) findViewById(R.id.ll_net);
        rl_gif_synchronous = (RelativeLayout) findViewById(R.id.rl_gif_synchronous);
        reload = (ImageView) findViewById(R.id.reload);
        tv_news_busy = (TextView) findViewById(R.id.tv_news_busy);
        gifLoading = (ExtGifImageView) findViewById(R.id.gif_synchronous_loading);
        // The submit button stays hidden until message 1118484 makes it visible, which happens
        // only once the last page is reached in "StuDoWork".
        submitBtn.setVisibility(View.INVISIBLE);
        backImageView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        reload.setOnClickListener(this);

        // Clears Glide's memory cache before new pages load their images.
        Glide.get(this).clearMemory();
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case handles one message code that is posted through the shared handler, by this
        // class or by the objects it passes the handler to.
        switch (msg.what) {
            // 读取数据库 ---> 显示界面
            case 17895732:
                // The original type is recorded, and the error-task flag set, before the rename
                // below, so "ErrTask" is still seen here.
                MyApplication.getInstance().setTaskType(type);

                if (type.equals("ErrTask")) {
                    MyApplication.getInstance().setErrTask(true);
                } else {
                    MyApplication.getInstance().setErrTask(false);
                }
                // After being recorded, single-question and error-task loads are renamed
                // "Exercise", so the adapter and the rest of the activity treat them as exercises.
                if (type.equals("GetQuestionInfo") || type.equals("ErrTask")) {
                    this.type = "Exercise";
                }

                // size() - 1 == 0 means exactly one question; its first page is also its last, so
                // the submit button is shown at once for "StuDoWork".
                if (SortquestionList != null && SortquestionList.size() - 1 == 0 && type.equals("StuDoWork")) {
                    handler.sendEmptyMessage(1118484);
                }
                ll_loading.setVisibility(View.INVISIBLE);
                initJazzyPager(JazzyViewPager.TransitionEffect.Standard);
                break;
            // arg1 only feeds the log; obj carries the Question to add to the wrong-question list,
            // and the request is skipped while MyApplication reports error-task mode.
            case 17895733:

                int postion = msg.arg1;
                BaseActivity.Elog(TAG, "添加错题 " + postion);
                if (!MyApplication.getInstance().isErrTask()) {
                    Question question = (Question) msg.obj;
                    if (question != null) {
                        addWrong(question);
                    }
                }
                break;
            // obj is the question id string that delQuestion posts to the server.
            case 17895734:

                String questionId = (String) msg.obj;
                BaseActivity.Elog(TAG, "删除错题 " + questionId);
                delQuestion(questionId);
                break;

            case 17895735:
                BaseActivity.Elog(TAG, "消灭错题保存错题 ");
                break;

            // Shows the result fragment with isUploadSuccess true; isComlpleed runs first so
            // numForUndone holds the current count when it is put into the bundle.
            case 17895697:
                if (manager == null) {
                    manager = getSupportFragmentManager();
                }
                FragmentTransaction frgmentTrasaction = manager.beginTransaction();
                SummitResultFragment fragment = new SummitResultFragment();
                Bundle bundle = new Bundle();
                isComlpleed();
                bundle.putInt("numForUndone", numForUndone);
                bundle.putBoolean("isUploadSuccess", true);
                fragment.setArguments(bundle);
                frgmentTrasaction.add(R.id.fragment_container, fragment, "submmitFragment");
                // commitAllowingStateLoss lets the commit go through even after the state has been
                // saved, where commit() would throw.
                frgmentTrasaction.commitAllowingStateLoss();
                // Re-enables the submit button that onClick disabled when the submission started.
                submitBtn.setEnabled(true);
                MediaPlayerUtil.stop();
                break;

            // Same as the success case, but tells the fragment that the upload failed.
            case 17895698:
                if (manager == null) {
                    manager = getSupportFragmentManager();
                }
                FragmentTransaction frgmentTrasaction2 = manager.beginTransaction();
                SummitResultFragment fragmen2t = new SummitResultFragment();
                Bundle bundle2 = new Bundle();
                isComlpleed();
                bundle2.putInt("numForUndone", numForUndone);
                bundle2.putBoolean("isUploadSuccess", false);
                fragmen2t.setArguments(bundle2);
                frgmentTrasaction2.add(R.id.fragment_container, fragmen2t, "submmitFragment");
                frgmentTrasaction2.commitAllowingStateLoss();
                submitBtn.setEnabled(true);
                MediaPlayerUtil.stop();
                break;

            // Reveals the submit button; it is posted from every spot that lands on the last page
            // of a "StuDoWork" task.
            case 1118484:
                submitBtn.setVisibility(View.VISIBLE);
                break;
            // Stops audio before closing the activity.
            case 1118485:
                MediaPlayerUtil.stop();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the current page; before any page change has set mViewPagerListioner, the first
        // page is used. The size check covers the time before loadData has filled the list.
        try {
            if (mViewPagerListioner != null) {
                mViewPagerListioner.onState(false);
            } else if (mViewPagerListioner == null && viewPagerListionerList.size() > 0) {
                viewPagerListionerList.get(0).onState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Audio is stopped before the pause is passed on, and the current page, or else the first,
        // gets onState(true).
        MediaPlayerUtil.stop();
        super.onPause();
        try {
            if (mViewPagerListioner != null) {
                mViewPagerListioner.onState(true);
            } else if (mViewPagerListioner == null && viewPagerListionerList.size() > 0) {
                viewPagerListionerList.get(0).onState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the application-wide error-task flag so the next screen starts in normal mode.
        MyApplication.getInstance().setErrTask(false);
        try {

            // Stops and releases the player and sets the static helper instances to null, so they
            // do not keep this activity's state after it is gone.
            MediaPlayerUtil.stop();
            MediaPlayerUtil.getInstance().release();
            MediaPlayerUtil.INSTANCE = null;
            MyHttpUtils.client = null;
            MyHttpUtils.myHttpUtils = null;



            FrameView.onDestrory();
            // Cancels downloads that are still running; handlers that already failed, succeeded or
            // were cancelled are left alone.
            ArrayList<HttpHandler<File>> httpHandlers = MyLoadHttpUtils.arrayList;
            if (httpHandlers != null && httpHandlers.size() != 0) {
                for (int i = 0; i < httpHandlers.size(); i++) {
                    HttpHandler<File> handler = httpHandlers.get(i);
                    if (handler != null && handler.getState() != HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED) {
                        handler.cancel();
                        // After removing index i the next element moves into i, so i-- makes the
                        // loop check it. For example, removing entry 0 of [a, b] puts b at 0, and
                        // i-- makes i 0 again.
                        MyLoadHttpUtils.arrayList.remove(i);
                        i--;
                    }

                }
                MyLoadHttpUtils.arrayList = null;
            }
            try {
                // Lets every registered page release its own resources; a null entry means that
                // page never registered.
                for (int i = 0; i < viewPagerListionerList.size(); i++) {
                    if (viewPagerListionerList.get(i) != null) {
                        viewPagerListionerList.get(i).onDestrory();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list and current listener are static and outlive the activity, so they are
            // cleared here; the next instance fills the list again in loadData.
            viewPagerListionerList.clear();
            mViewPagerListioner = null;


            if (SortquestionList != null) {
                SortquestionList.clear();
                SortquestionList = null;
            }

            if (myNetReceiver != null) {
                unregisterReceiver(myNetReceiver);
            }

            // Detaches the pager from its parent and empties it before dropping the reference.
            if (viewPager != null) {
                ViewGroup viewGroup = (ViewGroup) viewPager.getParent();
                viewGroup.removeAllViews();
                viewPager.removeAllViews();
                viewPager = null;
            }

            session.cleanUpSession();
            app = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // super.onDestroy is called after the cleanup above.
        super.onDestroy();

    }

    public OnViewPagerListioner getmViewPagerListioner() {
        // Returns the listener of the page last selected in onPageSelected, or null before any
        // page change.
        return mViewPagerListioner;
    }

    /**
     * Pages call this with their own index. The slot must already exist, because ArrayList.set
     * throws on an index past the null entries loadData added for each question.
     */
    public static void setmViewPagerListioner(OnViewPagerListioner mViewPagerListioner, int mPostion) {
        viewPagerListionerList.set(mPostion, mViewPagerListioner);
        MediaPlayerUtil.stop();
    }

    // 显示题页
    private void initJazzyPager(JazzyViewPager.TransitionEffect effect) {
        /** 设置ViewPager滑动过程的动画及速度 */
        if (viewPager == null) {
            // onDestroy may have set the field to null, so the pager is looked up again from the
            // layout.
            viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        }

        try {
            // Swaps the pager's private mScroller for a FixedSpeedScroller, so one page change
            // takes 200 ms with acceleration. If the reflection fails, the exception is caught and
            // the default scroller stays.
            Field f = JazzyViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);

            JazzyViewPager.FixedSpeedScroller s = viewPager.new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            f.set(viewPager, s);
            s.setmDuration(200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewPager != null) {
            viewPager.setTransitionEffect(effect);
            viewPager.setFadeEnabled(true);

            // The adapter gets the handler, so pages can post messages such as 17895733 and
            // 17895734 back to handleMessage.
            QuestionPageAdapter adapter = new QuestionPageAdapter(getApplicationContext(), handler, SortquestionList, 0, type, voiceEvaluate, this);

            viewPager.setAdapter(adapter);
            // The global current index starts at 0; changeTitle moves it whenever the shown page
            // changes.
            MyApplication.getInstance().setCurrentIndex(0);
            // For "StuDoWork" the pager opens on the first unfinished question. A question with
            // small questions counts as unfinished when its model is in SaveBigQueList and it has
            // no StuAnswer, or, for any other model, when any small question has no StuAnswer or
            // an empty answer text. A question without small questions is unfinished when its
            // StuAnswer is null.
            if (type.equals("StuDoWork")) {
                for (int i = 0; i < SortquestionList.size(); i++) {
                    if (firstUnFinishPosition < 0) {

                        if (SortquestionList.get(i).getSmallQuestions() != null) {
                            if (QuestionTypes.SaveBigQueList.contains(SortquestionList.get(i).getQuestionModel()) && SortquestionList.get(i).getStuAnswer() == null) {
                                firstUnFinishPosition = i;
                                number = firstUnFinishPosition;
                                viewPager.setCurrentItem(firstUnFinishPosition);
                                changeTitle(firstUnFinishPosition);
                                if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                    handler.sendEmptyMessage(1118484);
                                }
                                // This break leaves the outer loop: the first unfinished question
                                // has been found.
                                break;

                            } else {
                                // A model in SaveBigQueList that already has a StuAnswer fails
                                // this check and counts as finished, so the loop moves on.
                                if (!QuestionTypes.SaveBigQueList.contains(SortquestionList.get(i).getQuestionModel()))
                                    for (int j = 0; j < SortquestionList.get(i).getSmallQuestions().size(); j++) {
                                        if (SortquestionList.get(i).getSmallQuestions().get(j).getStuAnswer() == null) {
                                            firstUnFinishPosition = i;
                                            number = firstUnFinishPosition;
                                            viewPager.setCurrentItem(firstUnFinishPosition);
                                            changeTitle(firstUnFinishPosition);
                                            if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                                handler.sendEmptyMessage(1118484);
                                            }
                                            // This break only leaves the inner loop over small
                                            // questions; the next outer pass finds
                                            // firstUnFinishPosition set and ends in the else
                                            // branch below.
                                            break;
                                        } else if (StringUtils.isEmpty(SortquestionList.get(i).getSmallQuestions().get(j).getStuAnswer().getAnswer())) {
                                            firstUnFinishPosition = i;
                                            number = firstUnFinishPosition;
                                            viewPager.setCurrentItem(firstUnFinishPosition);
                                            changeTitle(firstUnFinishPosition);
                                            if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                                handler.sendEmptyMessage(1118484);
                                            }
                                            break;
                                        }
                                    }
                            }
                        } else {
                            if (SortquestionList.get(i).getSmallQuestions() == null && SortquestionList.get(i).getStuAnswer() == null) {
                                firstUnFinishPosition = i;
                                number = firstUnFinishPosition;
                                viewPager.setCurrentItem(i);
                                changeTitle(i);
                                if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                    handler.sendEmptyMessage(1118484);
                                }
                                break;
                            }
                        }
                    } else {
                        // Reached one pass after an inner-loop hit. For example, if question 1 has
                        // an unanswered small question, i = 2 arrives here, selects page 1 again
                        // and breaks. If the hit was on the last question, the loop simply ends.
                        viewPager.setCurrentItem(firstUnFinishPosition);
                        changeTitle(firstUnFinishPosition);
                        if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                            handler.sendEmptyMessage(1118484);
                        }
                        break;
                    }
                }
                // No question was unfinished, so the last page is shown and the submit button is
                // revealed.
                if (firstUnFinishPosition == -1) {
                    number = SortquestionList.size() - 1;
                    viewPager.setCurrentItem(SortquestionList.size() - 1);
                    changeTitle(SortquestionList.size() - 1);
                    handler.sendEmptyMessage(1118484);
                }
            } else {
                // Other types always open on the first page.
                changeTitle(0);
            }
            viewPager.setSlideCallback(new JazzyViewPager.SlideCallback() {

                @Override
                public void callback(int position, float offset) {

                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The title and bar colors follow the question type of the new page; reaching
                    // the last page of a "StuDoWork" task reveals the submit button.
                    changeTitle(position);
                    if (position == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                        handler.sendEmptyMessage(1118484);
                    }

                    // Stops audio, pauses the page at the old index, and only then moves number to
                    // the new position, so the old page is the one paused. Slots still null make
                    // the calls throw, which the catch absorbs.
                    MediaPlayerUtil.stop();
                    try {
                        viewPagerListionerList.get(number).onState(false);
                        number = position;
                        viewPagerListionerList.get(position).onPageChange();
                        mViewPagerListioner = viewPagerListionerList.get(position);
                        onPageScrolled = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Records the page currently being scrolled; onPageSelected resets it to -1.
                    onPageScrolled = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // Skips loading when initVariables already called finish() for missing parameters.
        if (isFinishing()) {
            return;
        }

        // With no connection only the network overlay is shown; its reload button calls loadData
        // again.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            ll_net.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.INVISIBLE);
        } else {
            ll_net.setVisibility(View.INVISIBLE);
            ll_loading.setVisibility(View.VISIBLE);

            // Questions are already loaded, for example when reload is pressed after a successful
            // load, so both overlays are hidden and no request is sent.
            if (SortquestionList != null) {
                ll_net.setVisibility(View.INVISIBLE);
                ll_loading.setVisibility(View.INVISIBLE);
            } else {
                new HttpUtils(60000);
                // The request parameters depend on type; the intent's "id" is sent under a
                // different name for each kind of load.
                HashMap<Object, Object> map = new HashMap<>();
                // 查看错题任务对应的题目详情
                if (type.equals("hightWrongLook")) {
                    map.put("TaskID", StuTaskID);
                }
                // 通用做作业接口，老师、学生都可以使用
                else if (type.equals("StuDoWork") || type.equals("StuDetails") || type.equals("TeaDetail") || type.equals("reDone")) {
                    map.put("StuTaskID", StuTaskID);
                }
                // 获取单道题目
                else if (type.equals("GetQuestionInfo")) {
                    // For a single question the intent "id" is the question id itself.
                    map.put("QuestionID", StuTaskID);
                } else if (type.equals("Exercise")) {
                    map.put("UnitID", StuTaskID);
                    map.put("UnitName", unitName);
                }

                // POST is the default; the types set to GET below override it. For "ErrTask" the
                // ids from the error-task extras are added here, together with the user id.
                String url = null;
                String requestType = "POST";
                if (type.equals("StuDoWork") || type.equals("StuDetails") || type.equals("TeaDetail")) {
                    requestType = "GET";
                    url = Config.NEWGetStuTaskDetails;
                } else if (type.equals("hightWrongLook")) {
                    url = "http://web.school.example//SunnyTask/Api/TeacherTask/GetWrongQuestions";
                } else if (type.equals("reDone")) {
                    requestType = "GET";
                    url = "http://api.school.example/SunnyTask/Api/StudentTask/GetTaskWrongList";
                } else if (type.equals("GetQuestionInfo")) {
                    url = Config.GetQuestionInfo;
                } else if (type.equals("Exercise")) {
                    url = Config.GetExerQuestionList;
                    requestType = "GET";
                } else if (type.equals("ErrTask")) {
                    url = Config.ERR_GetQuestionList;
                    map.put("UnitId", UnitId);
                    map.put("QuestionID", QuestionID);
                    map.put("StuId", SharedPreferencesUtil.getUserID());
                    requestType = "GET";
                }
                RequestCallback requestCallback = new RequestCallback() {

                    @Override
                    public void requestFailCallback(String messege) {

                        // Any message containing "java.net" counts as a timeout; the error text
                        // changes, but both branches show the overlay with the reload button.
                        if (messege.contains("java.net.SocketTimeoutException") || messege.contains("ConnectException") || messege.contains("UnKnownHostException")
                                || messege.contains("java.net")) {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接超时");
                        } else {
                            ll_net.setVisibility(View.VISIBLE);
                            tv_news_busy.setText("网络连接失败");
                        }

                    }

                    @Override
                    public void requestSuccessCallback(String data) {
                        Log.e(TAG, "data: " + data);
                        Gson gson = new Gson();
                        // The response body is expected to be a JSON array of Question objects.
                        questionList = gson.fromJson(data, new TypeToken<List<Question>>() {
                        }.getType());
                        for (int i = 0; i < questionList.size(); i++) {
                            // Questions of model "M21" are renamed "Y21" so they are rendered as
                            // Y21 questions.
                            if (questionList.get(i).getQuestionModel().equals("M21")) {
                                questionList.get(i).setQuestionModel("Y21");
                            }
                        }

                        QuestionUtil questionUtil = new QuestionUtil();
                        SortquestionList = questionUtil.SortQuestion(questionList);
                        // For "StuDoWork", answers saved locally but not yet submitted, keyed by
                        // the task id from preferences, are merged into the sorted list, so
                        // earlier work reappears.
                        if (type.equals("StuDoWork")) {
                            localHomeworkBeans = DataBaseUtil.findUnSaveQuestionList(getApplicationContext(), SharedPreferencesUtil.getStuTaskID());
                            SortquestionList = questionUtil.getSaveDataFromDB(getApplicationContext(), SortquestionList, localHomeworkBeans);
                        }
                        // Adds one null slot per question, so pages can later register their
                        // listener by index with setmViewPagerListioner.
                        for (int i = 0; i < SortquestionList.size(); i++) {
                            viewPagerListionerList.add(null);
                        }
                        // Building the pager is left to handleMessage, through a message to the
                        // handler, instead of happening inside the callback.
                        handler.sendEmptyMessage(17895732);
                    }
                };
                // HttpReqest is given this listener; only the method call differs between POST and
                // GET.
                if (requestType.equals("POST")) {
                    new HttpReqest(this, url, map, requestCallback, false).PostRequet();
                } else {
                    new HttpReqest(this, url, map, requestCallback, false).GetRequet();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.re_get_data:
                loadData();
                break;
            // 提交作业按钮
            case R.id.item_homework_public_resultbtn:
                submitBtn.setEnabled(false);
                MediaPlayerUtil.stop();
                SummitHomeWork(false);
                break;
            // 返回键
            case R.id.item_homework_public_layout_backimg:
                // The back control stays disabled unless SummitHomeWork takes the path that shows
                // the result fragment without an upload, which enables it again.
                backImageView.setEnabled(false);
                MediaPlayerUtil.stop();
                // In a task being answered, back first goes through submission with isBack true,
                // which uploads or finishes; error tasks report RESULT_OK to the caller.
                if (type.equals("StuDoWork")) {
                    SummitHomeWork(true);
                } else {
                    if (isErrTask) {
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }
                break;
            case R.id.reload:
                loadData();
                break;

            default:
                break;
        }
    }

    private ArrayList<Question> questionList;
    /**
     * The questions in display order, one page each; it stays null until the first successful
     * load, which is how loadData and SummitHomeWork tell whether loading has happened.
     */
    public ArrayList<Question> SortquestionList;

    ArrayList<View> views = new ArrayList<>();
    private String StuTaskID;
    private String type;
    private Session session;
    /**
     * Delivers messages to handleMessage through MyHandlerCallBack; the adapter, the network
     * receiver and the upload listener are all given this handler.
     */
    public MyHandler handler = new MyHandler(this);
    private final String TAG = "ErrorDetailActivity";
    //记录未做完的第一个题目
    public int firstUnFinishPosition = -1;
    /**
     * Count of pages whose listener reports not finished, computed by isComlpleed and sent to
     * SummitResultFragment.
     */
    private int numForUndone;

    /**
     * Walks every registered page. A null slot, meaning a page that never registered, is neither
     * counted nor blocking. For [done, null, undone at 2, undone at 3] the method returns false,
     * numForUndone becomes 2 and firstUnFinishPosition becomes 2. If an exception stops the walk,
     * the counts so far are kept.
     */
    public boolean isComlpleed() {
        boolean isFinish = true;
        firstUnFinishPosition = -1;
        numForUndone = 0;
        try {
            for (int i = 0; i < viewPagerListionerList.size(); i++) {
                if (viewPagerListionerList.get(i) == null) {
                } else if (!viewPagerListionerList.get(i).onResult()) {
                    isFinish = false;
                    numForUndone++;
                    if (firstUnFinishPosition < 0) {
                        firstUnFinishPosition = viewPagerListionerList.get(i).onPosition();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isFinish;
    }

    /**
     * Listener of the currently selected page; static and shared with setmViewPagerListioner, so
     * onDestroy sets it to null.
     */
    private static OnViewPagerListioner mViewPagerListioner;
    /**
     * One slot per question, indexed by page position, static so pages can register through the
     * static setter.
     */
    public static ArrayList<OnViewPagerListioner> viewPagerListionerList = new ArrayList<>();
    /**
     * Built from the stored answers and the sorted questions in SummitHomeWork and passed to the
     * upload listener.
     */
    public List<UploadHomeworkBean> uploadHomeworkList = new ArrayList();
    /**
     * Read records from the local database, replaced on each submit only when the database holds
     * some.
     */
    public List<ReadRecord> ReadList = new ArrayList();
    private GifDrawable gifImageView = null;
    public ExtGifImageView gifLoading;
    /**
     * Rebuilt on every submit from the answers that are still unsaved.
     */
    private List<UploadHomeworkBean> uploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
    private Gson gson = new Gson();
    private String UnitId;
    private String QuestionID;
    private MyGifLoadingDilog mGifLoadingDilog;
    private List<HomeworkBean> localHomeworkBeans;
    /**
     * LoadingForGif hands the object behind this weak reference to the dialog and its listener.
     */
    private WeakReference<Activity> mReference = new WeakReference<Activity>(this);
    private boolean isErrTask;
    private void SummitHomeWork(boolean isBack) {
        // Local answers are read again for the task id in preferences; the list is cleared first
        // so repeated submits do not stack duplicates.
        List<HomeworkBean> localHomeworkBeans = DataBaseUtil.findUnSaveQuestionList(getApplicationContext(), SharedPreferencesUtil.getStuTaskID());
        uploadHomeworkBeans.clear();
        if (localHomeworkBeans != null && localHomeworkBeans.size() != 0) {
            for (int i = 0; i < localHomeworkBeans.size(); i++) {
                HomeworkBean homeworkBean = localHomeworkBeans.get(i);
                uploadHomeworkBeans.add(homeworkBean.getUploadHomeworkBean(homeworkBean));
            }
        }
        // If there are no read records in the database, ReadList keeps its previous contents.
        List<ReadRecord> readRecords = DataBaseUtil.findAllRecordList(getApplicationContext(), SharedPreferencesUtil.getStuTaskID());
        if (readRecords != null && readRecords.size() != 0) {
            ReadList.clear();
            ReadList.addAll(readRecords);
        }
        if (SortquestionList != null) {
            // handleUploadList decides from the answers and read records whether there is anything
            // to upload.
            Boolean isUploadForTask = QuestionUtil.handleUploadList(uploadHomeworkBeans, ReadList);

            if (isUploadForTask) {
                uploadHomeworkList.clear();
                if (uploadHomeworkBeans != null && uploadHomeworkBeans.size() != 0) {
                    // The answers are mapped against the sorted questions only when there are
                    // some; otherwise the freshly cleared list stays empty.
                    List<UploadHomeworkBean> uploadHomeworkList = QuestionUtil.handleHomeWorkBean(SortquestionList, uploadHomeworkBeans);
                    this.uploadHomeworkList = uploadHomeworkList;
                }
                // The upload path: the loading dialog's listener receives everything it needs,
                // including isBack.
                LoadingForGif(isBack);
            } else {
                // Nothing to upload: back simply finishes, while submit shows the result fragment
                // as a success and enables both controls again.
                if (isBack) {
                    finish();
                } else {
                    if (manager == null) {
                        manager = getSupportFragmentManager();
                    }
                    FragmentTransaction frgmentTrasaction = manager.beginTransaction();
                    SummitResultFragment fragment = new SummitResultFragment();
                    Bundle bundle = new Bundle();
                    isComlpleed();
                    bundle.putInt("numForUndone", numForUndone);
                    bundle.putBoolean("isUploadSuccess", true);
                    fragment.setArguments(bundle);
                    frgmentTrasaction.add(R.id.fragment_container, fragment, "submmitFragment");
                    frgmentTrasaction.commitAllowingStateLoss();
                    backImageView.setEnabled(true);
                    submitBtn.setEnabled(true);
                    MediaPlayerUtil.stop();
                }
            }

        } else if (isBack) {
            finish();
        }
    }

    private void LoadingForGif(boolean isBack) {
        // The dialog and the listener get this activity, the handler, all three upload lists and
        // isBack; the listener is set before show().
        mGifLoadingDilog = new MyGifLoadingDilog(mReference.get());
        MyAnimationListener myAnimationListener = new MyAnimationListener(uploadHomeworkBeans, uploadHomeworkList, ReadList, handler, (TaskDetailActivity) mReference.get(), isBack, mGifLoadingDilog);
        mGifLoadingDilog.setListener(myAnimationListener);
        mGifLoadingDilog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the QueTypeY20Holder stored in the session, if there is one;
        // requestCode is not filtered here.
        super.onActivityResult(requestCode, resultCode, data);
        QueTypeY20Holder holder = (QueTypeY20Holder) session.get("QueTypeY20Holder");
        if (holder != null) {
            holder.postImage(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in stages: first an open "imageFragment" is closed. Otherwise, in
        // "StuDoWork", an open result fragment is removed unless it is still uploading, and with
        // none open the work is submitted with isBack true. Other types finish. Returning true
        // consumes the key, so the default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            Fragment gifFragment = manager.findFragmentByTag("imageFragment");
            if (gifFragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(gifFragment);
                transaction.commitAllowingStateLoss();
            } else {
                MediaPlayerUtil.stop();
                if (type.equals("StuDoWork")) {
                    SummitResultFragment fragment = (SummitResultFragment) manager.findFragmentByTag("submmitFragment");
                    if (fragment != null) {
                        // While the result fragment reports an upload in progress, the back press
                        // is ignored.
                        if (fragment.mIsUploading) {

                        } else {
                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            fragmentTransaction.remove(fragment);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    } else {
                        SummitHomeWork(true);
                    }
                } else {
                    if (isErrTask) {
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addWrong(Question question) {
        // Without a connection the request is not sent and the network overlay is shown instead.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            ll_net.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.INVISIBLE);
        } else {
            S_DialogUtil.showProgressDialog(this);
            RequestParams params = new RequestParams();
            SendTaskQuesBean bean = new SendTaskQuesBean();
            ArrayList<SendTaskQuesBean.QuesBean> sendList = new ArrayList<SendTaskQuesBean.QuesBean>();
            int isRight = 0;
            // Each small question goes into the body as its own entry with its id, the string form
            // of its isRight() value, the parent id and the split flag.
            if (question.getSmallQuestions() != null && question.getSmallQuestions().size() > 0) {
                for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                    SendTaskQuesBean.QuesBean quesBean = new SendTaskQuesBean.QuesBean();
                    quesBean.setQuestionID(question.getSmallQuestions().get(i).getQuestionID());
                    quesBean.setIsRight(question.getSmallQuestions().get(i).isRight() + "");
                    quesBean.setParentID(question.getQuestionID());
                    quesBean.setIsSplit(question.getIsSplit());
                    sendList.add(quesBean);
                }
                bean.setSplitAnswerList(sendList);
            }
            bean.setQuestionID(question.getQuestionID());
            bean.setSchoolId(SharedPreferencesUtil.getSaveData("SCHOOL"));
            bean.setUserID(SharedPreferencesUtil.getUserID());
            bean.setIsRight(isRight + "");
            bean.setIsSplit(question.getIsSplit());
            // The bean is sent as a UTF-8 JSON body with a 15 s timeout. The progress dialog is
            // dismissed on both outcomes, and only a failure is reported to the user.
            String send = gson.toJson(bean);
            HttpUtils httpUtils = new HttpUtils(15000);
            StringEntity entity = null;
            try {
                entity = new StringEntity(send, "UTF-8");
                params.setContentType("application/json");
                params.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, Config.ExerAddWrong, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    S_DialogUtil.dismissDialog();
                    String result = (String) responseInfo.result;
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    S_DialogUtil.dismissDialog();
                    Toast_Util.ToastTisString(TaskDetailActivity.this, "网络不好，请重试");

                }
            });
        }

    }

    int onPageScrolled = -1;

    private void delQuestion(String cuurentTaskId) {
        // Same offline handling as addWrong.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            ll_net.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.INVISIBLE);
        } else {
            S_DialogUtil.showProgressDialog(this);
            RequestParams params = new RequestParams();
            SendTaskBean bean = new SendTaskBean();
            bean.setStuId(SharedPreferencesUtil.getUserID());
            // The same id is set through both setters, setQuestionId and setQuestionID.
            bean.setQuestionId(cuurentTaskId);
            bean.setQuestionID(cuurentTaskId);
            String send = gson.toJson(bean);
            StringEntity entity = null;
            try {
                entity = new StringEntity(send, "UTF-8");
                params.setContentType("application/json");
                params.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpUtils utils = new HttpUtils();
            // Connection and socket timeouts are 5 s each, and cached responses expire after 500
            // ms.
            utils.configTimeout(5 * 1000);
            utils.configSoTimeout(5 * 1000);
            utils.configCurrentHttpCacheExpiry(500);
            utils.send(HttpRequest.HttpMethod.POST, Config.DeleteQuestion, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // On success the response is only logged; on failure a toast asks the user to
                    // retry. The dialog closes in both cases.
                    S_DialogUtil.dismissDialog();
                    String s = (String) responseInfo.result;
                    Elog(TAG, "result end : " + s);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    S_DialogUtil.dismissDialog();
                    Toast_Util.ToastTisString(TaskDetailActivity.this, "请求失败请重试");
                }
            });
        }

    }

    /**
     * Index of the page treated as shown, used by onPageSelected to pause the previous page before
     * this value is updated.
     */
    int number = 0;


    private void changeTitle(int position) {
        // Negative positions are ignored; an empty list gives -1 in initJazzyPager. The bounds
        // check protects the list access.
        if (position >= 0) {
            MyApplication.getInstance().setCurrentIndex(position);
            if (SortquestionList != null && SortquestionList.size() > 0 && position < SortquestionList.size() && SortquestionList.get(position) != null) {
                Question question = SortquestionList.get(position);
                // The model is trimmed before lookup, so surrounding spaces do not change the
                // chosen layout.
                switch (QuestionTypes.getType(question.getQuestionModel().trim())) {
                    case Y1:
                    case S1:
                    case M1:
                    case Y2:
                    case S2:
                    case M2:
                    case Y3:
                    case S3:
                    case M3:
                    case M37: {
                        tv_title.setVisibility(View.VISIBLE);
                        // Listed types show a numbered title: position 2 of 10 questions titled
                        // "X" gives "3、X(3/10)".
                        tv_title.setText((position + 1) + "、" + question.getQuestionTitle() + "(" + (position + 1) + "/"
                                + SortquestionList.size() + ")");
                        item_homework_public_backimg.setImageResource(R.drawable.nav_con_back);
                        relativeLayout_back.setBackgroundColor(getResources().getColor(R.color.m3_layout_bg));
                        if (type.equals("StuDoWork")) {
                            submitBtn.setTextColor(getResources().getColor(R.color._303937));
                            submitBtn.setBackground(null);
                        }
                    }
                    break;
                    default:
                        // All other types hide the title, make the bar transparent and, in
                        // "StuDoWork", give the submit button its green framed look.
                        if (type.equals("StuDoWork")) {
                            submitBtn.setTextColor(getResources().getColor(R.color.text_green));
                            submitBtn.setBackground(getResources().getDrawable(R.drawable.shape_btn_submit));
                        }
                        tv_title.setVisibility(View.GONE);
                        item_homework_public_backimg.setImageResource(R.drawable.item_homework_public_back);
                        relativeLayout_back.setBackgroundColor(getResources().getColor(R.color.s_transparent));
                        break;
                }
            }
        }
    }
}
