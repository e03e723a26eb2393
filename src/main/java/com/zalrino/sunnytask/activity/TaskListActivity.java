/*
 * Shows one of several student task lists, chosen by the intent's tag and filtered by a semester
 * and a subject picked from a shared drop-down grid. Every full load goes through getData, which
 * checks the network. getSemester fetches the semester list when needed and then calls
 * getStutasks. getStutasks requests one batch with Skip as an item offset and fills the adapter
 * that belongs to the tag. Pull-to-refresh and load-more reuse getStutasks, steered by the shared
 * isRefresh, isLoadMore and page fields. The ll_* panels and refreshLayout are toggled to show the
 * loading, no-network, failure, empty or list state.
 */
package com.zalrino.sunnytask.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.HisWorkAdapter;
import com.zalrino.sunnytask.adapter.HomeWorkListAdapter;
import com.zalrino.sunnytask.adapter.ZalriNoSoftAdapter;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.adapter.PracticeAdapter;
import com.zalrino.sunnytask.adapter.PreAdapter;
import com.zalrino.sunnytask.bean.TaskGradeBean;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.callback.RequestCallback;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.myview.AVLoadingIndicatorView;
import com.zalrino.sunnytask.myview.PullToRefreshLayout;
import com.zalrino.sunnytask.myview.PullableListView;
import com.zalrino.sunnytask.myview.popuwindow.SupportPopupWindow;
import com.zalrino.sunnytask.utils.HttpReqest;
import com.zalrino.sunnytask.utils.NetUtils;
import com.zalrino.sunnytask.utils.S_DialogUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_iv)
    PercentLinearLayout backIv;
    @BindView(R.id.tv_wait)
    TextView tvWait;
    @BindView(R.id.ll_wait)
    LinearLayout llWait;
    @BindView(R.id.tv_news_busy)
    TextView tvNewsBusy;
    @BindView(R.id.reload)
    ImageView reload;
    @BindView(R.id.ll_busy)
    LinearLayout llBusy;
    @BindView(R.id.re_get_data)
    ImageView reGetData;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_null)
    TextView tvNull;
    @BindView(R.id.news_listView)
    PullableListView newsListView;
    @BindView(R.id.top_bg)
    PercentRelativeLayout topBg;
    @BindView(R.id.fenlei_pull_icon)
    ImageView fenleiPullIcon;
    @BindView(R.id.fenlei_refresh_progress)
    AVLoadingIndicatorView fenleiRefreshProgress;
    @BindView(R.id.fenlei_state_tv)
    TextView fenleiStateTv;
    @BindView(R.id.fenlei_state_iv)
    ImageView fenleiStateIv;
    @BindView(R.id.fenlei_head_view)
    RelativeLayout fenleiHeadView;
    @BindView(R.id.fenlei_pullup_icon)
    ImageView fenleiPullupIcon;
    @BindView(R.id.fenlei_load_progress)
    AVLoadingIndicatorView fenleiLoadProgress;
    @BindView(R.id.fenlei_loadstate_tv)
    TextView fenleiLoadstateTv;
    @BindView(R.id.fenlei_loadstate_iv)
    ImageView fenleiLoadstateIv;
    @BindView(R.id.fenlei_loadmore_view)
    RelativeLayout fenleiLoadmoreView;
    @BindView(R.id.task_refreshview)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.ll_net)
    LinearLayout ll_net;
    @BindView(R.id.ll_fail)
    LinearLayout ll_fail;
    @BindView(R.id.ll_isnull)
    LinearLayout ll_isnull;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.iv_gdico)
    ImageView ivGdico;
    @BindView(R.id.ll_grade)
    PercentLinearLayout llGrade;
    @BindView(R.id.iv_sbico)
    ImageView ivSbico;
    @BindView(R.id.ll_subject)
    PercentLinearLayout llSubject;
    @BindView(R.id.ll_select)
    PercentLinearLayout llSelect;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    private String TAG = "TaskListActivity";
    /**
     * This is the popup's content view. It is inflated once and reused by every later
     * showPopupWindow call.
     */
    View view;

    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Semesters returned by the server. It stays null until getSemester succeeds, and getStutasks
     * will not request tasks while it is null or empty.
     */
    private List<TaskGradeBean> gradeList = null;
    /**
     * Name of the selected semester, sent as the Semester parameter. It is set from the server's
     * current item, from the added all-semesters item, or by a grid click.
     */
    private String Semester;
    /**
     * Four fixed subject entries. Only the first is built with both flags set to 1, so it is the
     * one getSemester finds as current and SubjectId defaults to its id.
     */
    private List<TaskGradeBean> subjectList = new ArrayList<>(Arrays.asList(
            new TaskGradeBean("0", "全学科", "1", "1"),
            new TaskGradeBean("3", "英语", "0", "0"),
            new TaskGradeBean("1", "语文", "0", "0"),
            new TaskGradeBean("2", "数学", "0", "0")
    ));
    private String SubjectId;

    private HomeWorkListAdapter homeWorkListAdapter;
    private HisWorkAdapter hisWorkAdapter;  //历史
    private PreAdapter preAdapter; //预习
    private PracticeAdapter practiceAdapter;  //练习

    /**
     * Created lazily on the first showPopupWindow call and reused for both the grade grid and the
     * subject grid.
     */
    private SupportPopupWindow popupWindow;
    /**
     * True while a request comes from a pull gesture. Such requests keep the list on screen, and
     * their responses close the header or footer with refreshFinish or loadmoreFinish.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Offset of the first item to fetch, sent as Skip. It is 0 for a fresh load and stuList.size()
     * for load-more, so after 10 rows have loaded it is 10.
     */
    private int page = 0;
    private int Limit = 10;
    /**
     * Records which grid the popup last showed: 1 for grades, 2 for subjects. A second tap on the
     * same header uses it to close the popup instead of reopening it.
     */
    private int currentIndex = 1;
    private ArrayList<TaskStuBean> stuList = new ArrayList<>();
    private boolean canOnclick;

    @OnClick({R.id.back_iv, R.id.reload, R.id.re_get_data, R.id.title_tv, R.id.ll_grade, R.id.ll_subject})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Both retry buttons restart the full getData path, including the network check.
            case R.id.re_get_data:
            case R.id.reload:
                getData();
                break;
            case R.id.ll_grade: //年级
                // Tapping the grade header while the grade popup is open closes it. In every other
                // case, including while the subject grid is showing, the popup is refilled with
                // grades and shown under llSelect.
                if(currentIndex==1){
                    if (popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else{
                        currentIndex=1;
                        showPopupWindow(llSelect,currentIndex);
                    }
                }else {
                    currentIndex=1;
                    showPopupWindow(llSelect,currentIndex);
                }
                break;
            case R.id.ll_subject: //科目
                // The same toggle applies to the subject header, using index 2.
                if(currentIndex==2){
                    if (popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else{
                        currentIndex=2;
                        showPopupWindow(llSelect,currentIndex);
                    }
                }else {
                    currentIndex=2;
                    showPopupWindow(llSelect,currentIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param parent
     * @param tag    1：点击年级   2：点击科目
     */
    private void showPopupWindow(View parent, int tag) {
        // Highlights the tapped header with the up arrow and the title color, and resets the other
        // header. The dismiss listener below later resets both.
        if (tag==1){
            ivGdico.setImageResource(R.drawable.up);
            ivSbico.setImageResource(R.drawable.down);
            tvGrade.setTextColor(getResources().getColor(R.color.bg_title));
            tvSubject.setTextColor(getResources().getColor(R.color.black_676767));
        }else{
            ivSbico.setImageResource(R.drawable.up);
            ivGdico.setImageResource(R.drawable.down);
            tvGrade.setTextColor(getResources().getColor(R.color.black_676767));
            tvSubject.setTextColor(getResources().getColor(R.color.bg_title));
        }
        // The popup is built only once. Its width is the full display width, so the grid spans the
        // screen under the header bar.
        if (popupWindow == null) {
            view = LayoutInflater.from(this).inflate(R.layout.task_popupwindow, null);
            View viewBtn = view.findViewById(R.id.view_btn);
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            WindowManager wm =(WindowManager) getSystemService(WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            popupWindow = new SupportPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is neither focusable nor outside-touchable, so it closes through view_btn,
            // a header tap or an item click rather than an outside touch.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xDDDDDD));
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
        // These lookups run on every call because the same content view is reused for both grids.
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        View view_btn = view.findViewById(R.id.view_btn);
        view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        GridView tvData = (GridView) view.findViewById(R.id.gv_data);
        // Without a selected semester, a tip replaces the grid, so neither list can be picked.
        if (StringUtils.isEmpty(Semester)) {
            tvTip.setVisibility(View.VISIBLE);
            tvData.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.GONE);
            tvData.setVisibility(View.VISIBLE);
            if (tag == 1) {
                // A new adapter is built over the live gradeList each time, so isCurrent changes
                // made by earlier clicks appear when the popup opens again.
                GradeApter gradeApter = new GradeApter(gradeList);
                tvData.setAdapter(gradeApter);
                tvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked item becomes the only current one and its name becomes
                        // Semester. Paging is then reset so getStutasks reloads from offset 0 with
                        // the full-screen loading panel.
                        Semester = gradeList.get(position).getName();
                        for (TaskGradeBean bean:gradeList) {
                            bean.setIsCurrent("0");
                        }
                        gradeList.get(position).setIsCurrent("1");
                        tvGrade.setText(gradeList.get(position).getName());
                        popupWindow.dismiss();
                        isRefresh=false;
                        isLoadMore=false;
                        page=0;
                        getStutasks();
                    }
                });
            } else {
                GradeApter subjectApter = new GradeApter(subjectList);
                tvData.setAdapter(subjectApter);
                tvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A subject choice feeds SubjectId instead of Semester, and the reload
                        // resets the same paging state as a grade choice.
                        tvSubject.setText(subjectList.get(position).getName());
                        SubjectId=subjectList.get(position).getId();
                        for (TaskGradeBean bean:subjectList) {
                            bean.setIsCurrent("0");
                        }
                        subjectList.get(position).setIsCurrent("1");
                        popupWindow.dismiss();
                        isRefresh=false;
                        page=0;
                        isLoadMore=false;
                        getStutasks();
                    }
                });
            }
        }
        popupWindow.showAsDropDown(parent);
    }

    /**
     * Grid adapter shared by the grade list and the subject list. Each row shows the item name,
     * drawn in the title color when its isCurrent is "1" and in grey otherwise.
     */
    public class GradeApter extends ListItemAdapter {
        ViewHolder holder;

        public GradeApter(List<TaskGradeBean> gradeList) {
            super(getApplicationContext());
            setList(gradeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row is inflated and bound once, and a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_gradelist, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items are cast to TaskGradeBean, so only lists of TaskGradeBean may be given to this
            // adapter.
            TaskGradeBean bean = (TaskGradeBean) myList.get(position);
            holder.tvData.setText(bean.getName());
            if ("1".equals(bean.getIsCurrent())) {
                holder.tvData.setTextColor(getResources().getColor(R.color.bg_title));
            } else {
                holder.tvData.setTextColor(getResources().getColor(R.color.black_676767));
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_data)
            TextView tvData;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        tag = getIntent().getIntExtra("tag", 0);// 0 未完成  1 历史  2 预习 3 错题本  4 练习

    }

    int tag;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout is set before binding so the bound fields can be found. Each tag picks its
        // title and list adapter, and tag 3 sets a title but no adapter. getStutasks later pushes
        // data into the adapter for the same tag.
        setContentView(R.layout.activity_tasklist);
        ButterKnife.bind(this);
        setStatusBarColor2(0);
        if (tag == 0) {
            titleTv.setText("未完成作业");
            homeWorkListAdapter = new HomeWorkListAdapter(this);
            newsListView.setAdapter(homeWorkListAdapter);
        } else if (tag == 1) {
            titleTv.setText("历史作业");
            hisWorkAdapter = new HisWorkAdapter(getApplicationContext());
            newsListView.setAdapter(hisWorkAdapter);
        } else if (tag == 2) {
            titleTv.setText("预习资料");
            preAdapter = new PreAdapter(getApplicationContext());
            newsListView.setAdapter(preAdapter);
        } else if (tag == 3) {
            titleTv.setText("错题本");
        } else if (tag == 4) {
            titleTv.setText("练习");
            practiceAdapter = new PracticeAdapter(getApplicationContext());
            newsListView.setAdapter(practiceAdapter);
        }
        // Pull gestures on the list go to the refresh listener defined at the end of the class.
        refreshLayout.setOnRefreshListener(refresh);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the screen reloads from offset 0 and replaces the current list.
        page=0;
        isLoadMore=false;
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause=true;
    }

    /**
     * 获取网络数据的接口
     */
    private void getData() {
        Log.e(TAG, "getData 111 ");
        // Without a connection, the no-network panel is shown and no request is made.
        if (!NetUtils.netState(getApplicationContext())) {
            ll_loading.setVisibility(View.GONE);
            ll_fail.setVisibility(View.GONE);
            ll_isnull.setVisibility(View.GONE);
            ll_fail.setVisibility(View.GONE);
            ll_finish.setVisibility(View.GONE);
            ll_net.setVisibility(View.VISIBLE);
            Log.e(TAG, "getData 222 ");
        } else {
            ll_fail.setVisibility(View.GONE);
            ll_isnull.setVisibility(View.GONE);
            ll_net.setVisibility(View.GONE);
            ll_fail.setVisibility(View.GONE);
            ll_finish.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);

            // The semester list is fetched only when neither Semester nor FindSemesterFromDb gives
            // a value. Even on the other branch, getStutasks falls back to getSemester while
            // gradeList is still empty.
            if (StringUtils.isEmpty(Semester)&&StringUtils.isEmpty(FindSemesterFromDb())) {
                getSemester();
            } else {
                getStutasks();
            }
        }
    }

    private String FindSemesterFromDb() {
        return null;
    }

    /**
     * 分页获取数据
     */
    private void getStutasks() {
        // Cleared here and set back to true when a response or failure has been handled.
        canOnclick=false;
        // Tasks are requested only after the semester list exists. getSemester calls back into
        // this method once it has a non-empty gradeList.
        if(gradeList==null || gradeList.size()==0){
            getSemester();
           return;
        }

        // Pull gestures keep the list visible and rely on the layout's own indicator, while other
        // loads swap everything for the full-screen loading panel.
        if(!isRefresh){
            ll_fail.setVisibility(View.GONE);
            ll_isnull.setVisibility(View.GONE);
            ll_net.setVisibility(View.GONE);
            ll_finish.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
        }
        String url = null;
        // The endpoint is chosen by tag: unfinished tasks, history or preview material.
        if (tag == 0) {
            url = "http://api.schoolwork.example/SunnyTask/Api/StudentTask/GetTaskList";
        } else if (tag == 1) {
            url = "http://api.schoolwork.example/SunnyTask/Api/StudentTask/GetTaskHistoryList";
        } else if (tag == 2) {
            url = "http://api.schoolwork.example/SunnyTask/Api/StudentTask/GetPreviewList";
        } else if (tag == 3) {
        } else if (tag == 4) {
        }

        // Skip carries an item offset, not a page number. A load-more after 10 loaded items sends
        // Skip 10, together with the current Semester and SubjectId.
        HashMap<Object, Object> p = new HashMap<>();
        p.put("StudentID", SharedPreferencesUtil.getUserID());
        p.put("Semester", Semester);
        p.put("SubjectID", SubjectId);
        p.put("Skip", page);
        Elog(TAG, "page ==> "+page+";SubjectId "+SubjectId+";url "+url);

        new HttpReqest(this, url, p, new RequestCallback() {
            @Override
            public void requestFailCallback(String messege) {
                // A failed pull still closes the pull header or footer before the failure panel
                // replaces the list.
                if (isRefresh) {
                    if (isLoadMore) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
                ll_net.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                ll_isnull.setVisibility(View.GONE);
                ll_finish.setVisibility(View.GONE);
                ll_fail.setVisibility(View.VISIBLE);
                canOnclick=true;
            }

            @Override
            public void requestSuccessCallback(String data) {
                Log.e(TAG, "data ===> " + data);
                try {
                    // Only the StuTaskList field of the response is read, and Gson maps its array
                    // to TaskStuBean objects.
                    ArrayList<TaskStuBean> taskStuBeanArrayList = new Gson().fromJson(new JSONObject(data)
                            .getString("StuTaskList"), new TypeToken<List<TaskStuBean>>() {
                    }.getType());
                    if (taskStuBeanArrayList != null && taskStuBeanArrayList.size() != 0) {

                        ll_fail.setVisibility(View.GONE);
                        ll_isnull.setVisibility(View.GONE);
                        ll_net.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        ll_finish.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Load-more appends to stuList, and any other successful load replaces its
                        // contents.
                        if (isLoadMore) {
                            stuList.addAll(taskStuBeanArrayList);
                        } else {
                            stuList.clear();
                            stuList.addAll(taskStuBeanArrayList);
                        }

                        // The same stuList instance is handed to the adapter that matches tag.
                        if (tag == 0) {
                            homeWorkListAdapter.setList(stuList);
                        } else if (tag == 1) {
                            hisWorkAdapter.setList(stuList);
                        } else if (tag == 2) {
                            preAdapter.setList(stuList);
                        } else if (tag == 3) {
                        } else if (tag == 4) {
                            practiceAdapter.setList(stuList);
                        }
                        if (isRefresh) {
                            if (isLoadMore) {
                                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }
                        }
                        // isLoadMore is cleared only on this non-empty path, and onResume, refresh
                        // and the grid clicks set it again before their next request.
                        isLoadMore=false;
                    } else {
                        // For an empty result, a pull load-more marks the footer NO_MORE and keeps
                        // the rows. A pull refresh empties the list. A plain load shows the empty
                        // panel with a message chosen by tag.
                        if (isRefresh) {
                            //  没有数据了
                            if (isLoadMore) {
                                ll_fail.setVisibility(View.GONE);
                                ll_isnull.setVisibility(View.GONE);
                                ll_net.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                refreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                            } else {
                                // 刷新后没有数据，清空列表
                                ll_fail.setVisibility(View.GONE);
                                ll_isnull.setVisibility(View.GONE);
                                ll_net.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                stuList.clear();
                                ((ListItemAdapter) newsListView.getAdapter()).notifyDataSetChanged();

                            }
                        } else {
                            ll_fail.setVisibility(View.GONE);
                            ll_net.setVisibility(View.GONE);
                            ll_loading.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                            ll_finish.setVisibility(View.GONE);
                            ll_isnull.setVisibility(View.VISIBLE);
                            if (tag == 0) {
                                tvNull.setText("老师还没有布置新作业哦！");
                            } else if (tag == 1) {
                                tvNull.setText("没有历史作业哦！");
                            } else if (tag == 2) {
                                tvNull.setText("老师还没有发布新的预习资料哦！");
                            } else if (tag == 3) {
                            } else if (tag == 4) {
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every success callback, including one whose JSON parse failed and was
                // only printed.
                isRefresh = false;
                canOnclick=true;

            }
        }, false).GetRequet();
    }
    /**
     * 获取学期列表
     */
    private void getSemester(){
        Elog(TAG, "getSemester " + Config.NEWGetSemester);
        // The progress dialog is dismissed at the start of both callbacks.
        S_DialogUtil.showProgressDialog(TaskListActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());

        // Five-second connect and read timeouts plus a short cache expiry.
        httpUtils.configTimeout(5000);
        httpUtils.configSoTimeout(5000);
        httpUtils.configCurrentHttpCacheExpiry(500);
        String url=Config.NEWGetSemester;
        // Tag 2 asks for the preview semester list instead of the task semester list.
        if(tag==2){
            url=Config.NEWGetPreviewSemester;
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                S_DialogUtil.dismissDialog();
                // The body is cast to String. Any other type, or malformed JSON, ends in the outer
                // catch with a toast.
                String result = (String) responseInfo.result;
                Elog(TAG, "result end : " + result);
                boolean strNull = ZalriNoSoftAdapter.isStrNull(result);
                try {
                    if (!strNull) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A false Success shows the server's Message and leaves the panels as they
                        // were.
                        boolean success = jsonObject.getBoolean("Success");
                        if (success) {
                            Elog(TAG, "data ==> " + jsonObject.getString("Data"));
                            try {
                                gradeList = new Gson().fromJson(jsonObject.getString("Data"), new TypeToken<List<TaskGradeBean>>() {
                                }.getType());
                                if(gradeList!=null&&gradeList.size()>0){
                                    // The first item flagged "1" becomes the semester. If no item
                                    // is flagged, any earlier Semester is kept.
                                    for (int i = 0; i <gradeList.size(); i++) {
                                        if("1".equals(gradeList.get(i).getIsCurrent())){  // isCurrent  当前学期
                                            Semester=gradeList.get(i).getName();
                                            break;
                                        }
                                    }
                                    // With no current semester, an extra all-semesters item is
                                    // inserted at index 0 as current and shown in tvGrade, so the
                                    // grade grid lists it first.
                                    if(StringUtils.isEmpty(Semester)){
                                        // 没有当前学期时，加入全学期
                                        TaskGradeBean bean=new TaskGradeBean();
                                        bean.setName("全学期");
                                        bean.setIsCurrent("1");
                                        gradeList.add(0,bean);
                                        Semester=gradeList.get(0).getName();
                                        tvGrade.setText(Semester);
                                    }
                                    // The subject id follows the first current subject entry. With
                                    // the default list, that is the first entry.
                                    for (TaskGradeBean subject:subjectList) {
                                        if("1".equals(subject.getIsCurrent())){
                                            SubjectId=subject.getId();
                                            break;
                                        }
                                    }
                                    // Now that gradeList is non-empty, this goes straight into the
                                    // first task request.
                                    getStutasks();
                                }else{
                                    // An empty semester list ends on the empty panel with a retry
                                    // message and requests no tasks.
                                    ll_net.setVisibility(View.GONE);
                                    ll_loading.setVisibility(View.GONE);
                                    ll_fail.setVisibility(View.GONE);
                                    ll_finish.setVisibility(View.GONE);
                                    ll_isnull.setVisibility(View.VISIBLE);
                                    tvFail.setText("获取学期科目失败，请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast_Util.ToastTisString(TaskListActivity.this, jsonObject.getString("Message"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_Util.ToastTisString(TaskListActivity.this, "解析失败，请返回重试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_DialogUtil.dismissDialog();
                // A transport failure shows the failure panel, whose retry button calls getData
                // again.
                canOnclick = true;
                Elog(TAG, "errMsg :" + s);
                ll_net.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                ll_finish.setVisibility(View.GONE);
                ll_isnull.setVisibility(View.GONE);
                ll_fail.setVisibility(View.VISIBLE);
                Toast_Util.ToastTisString(TaskListActivity.this, "请求失败请重试");
            }
        });
    }

    boolean isPause=false;
    /**
     * Connects PullToRefreshLayout gestures to getStutasks. Both paths set isRefresh so the
     * response closes the header or footer.
     */
    private PullToRefreshLayout.OnRefreshListener refresh = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新
            if (!NetUtils.netState(getApplicationContext())) {
                // When offline, the no-network panel replaces the list and the header is closed
                // with FAIL.
                ll_loading.setVisibility(View.GONE);
                ll_fail.setVisibility(View.GONE);
                ll_isnull.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                ll_finish.setVisibility(View.GONE);
                ll_net.setVisibility(View.VISIBLE);
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else {
                // A refresh restarts at offset 0 and replaces the list while keeping it on screen.
                isLoadMore=false;
                isRefresh = true;
                page = 0;
                getStutasks();
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (!NetUtils.netState(getApplicationContext())) {
                ll_loading.setVisibility(View.GONE);
                ll_fail.setVisibility(View.GONE);
                ll_isnull.setVisibility(View.GONE);
                ll_finish.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                ll_net.setVisibility(View.VISIBLE);
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else {
                isLoadMore = true;
                isRefresh = true;
                // The next request skips what is already loaded: with 30 items in stuList, Skip is
                // 30.
                page = stuList.size();
                getStutasks();
            }
        }
    };

}
