/*
 * Shows a student's task list with a pending tab and a done tab, pull-to-refresh, paged load-more,
 * and a popup for choosing semester and subject. Each onResume runs haveNet, which checks the
 * network and calls getSemester. getSemester loads the semester list, picks the current semester
 * and then calls getStutasks, which posts the filters and fills StuAdapter. The shared fields
 * page, isRefresh, isLoadMore, mPosition and canOnclick decide which status view is visible and
 * whether a response replaces or appends rows. Tapping a row opens a preview, report or detail
 * screen; for homework, missing unit resources are fetched and offered for download first.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.EcriseActivity;
import com.zalrino.sunnytask.activity.HelpActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.PreparedActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.DownLoadUnitInfo;
import com.zalrino.sunnytask.bean.StuBook;
import com.zalrino.sunnytask.bean.TaskGradeBean;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.callback.DissMissCallBack;
import com.zalrino.sunnytask.callback.NetworkCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.myview.PullToRefreshLayout;
import com.zalrino.sunnytask.myview.PullableListView;
import com.zalrino.sunnytask.utils.DialogUtil;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.NetUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.XUtilsNetwork;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tabs, title, arrow, avatar, book shortcuts and both retry views all send clicks to onClick,
 * which switches on the view id.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TaskFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshLayout refreshLayout;
	// 当前任务列表
	private PullableListView listView;
	private StuAdapter stuAdapter;
	private GradeAdapter adapter;
	private SubjectAdapter subjectAdapter;
	private RelativeLayout task_ll_undone;
	private LinearLayout task_ll_done;
	private TextView task_tv_undone;
	private TextView task_tv_done;
	private LinearLayout tv_ll_unfinish;
	private TextView tv_task_unfinish_num;
	private LinearLayout ll_loading;
	private LinearLayout ll_isnull;
	private TextView tv_fail;
	private LinearLayout ll_net;
	private LinearLayout ll_fail;
	private LinearLayout ll_finish;
	private View layout;
	private TextView tv_title;
	private ImageView iv_title_center;
	private RelativeLayout rl_left;
	/**
	 * Set to false when a semester or task request starts and back to true when the task request
	 * answers or the semester request fails; while false, tab taps only show a toast.
	 */
	private boolean canOnclick =true;
	private MyProgressDialog dialog;
	/**
	 * Gate for row taps: a tap sets it false and later taps are ignored until haveNet, a failed
	 * unit request or a dismissed unit dialog sets it true again.
	 */
	private boolean finish=true;
	/**
	 * Sent as SubjectID; "0" is the id of the first entry in subjectList, so every subject is
	 * requested until the popup picks another.
	 */
	private String mSubjectID="0";
	/**
	 * Overwritten from preferences in onCreateView and again in getSemester, before any request
	 * uses it.
	 */
	private String StudentID="753204225";
	private LinearLayout rl_title_right;
	private ImageView iv_title_right;
	public boolean isPenDrawer;
	/**
	 * Chooses the StuTaskState filter sent by getStutasks ("2" for tab 0, "4" for tab 1), and
	 * StuAdapter shows the finished tag on rows when it is 1.
	 */
	private int mPosition = 0;// 0待完成 1已完成
	/**
	 * Stays null until getSemester gets a non-empty array; while it is null or empty, getStutasks
	 * fetches semesters first and the popup shows its failure panel.
	 */
	private List<TaskGradeBean> gradeList = null;
	/**
	 * Fixed subject choices shared by every popup opening; the id of the selected entry becomes
	 * mSubjectID, and its state "1" draws the selection mark.
	 */
	private List<TaskGradeBean> subjectList = new ArrayList<TaskGradeBean>(Arrays.asList(new TaskGradeBean[] {
			new TaskGradeBean("0", "全部", "1", "1"), new TaskGradeBean("3", "英语", "0", "0"),
			new TaskGradeBean("1", "语文", "0", "0"), new TaskGradeBean("2", "数学", "0", "0") }));
	private List<TaskStuBean> stuList = null;
	/**
	 * One-based page index sent as PageIndex; it is reset to 1 by a pull-down, a tab switch, a
	 * popup confirm and haveNet, and raised by one for each load-more.
	 */
	private int page = 1;
	/**
	 * True while a request comes from a pull gesture, so the loading view stays hidden and the
	 * gesture must be finished; a successful response clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Read only while isRefresh is true: when set, the page is appended to the rows; when clear,
	 * the page replaces them.
	 */
	private boolean isLoadMore = false;
	/**
	 * Semester name sent as-is in the task request, set by getSemester or by a tap in the popup
	 * grid.
	 */
	private String Semester;
	private boolean ISFIRST=true;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		layout = inflater.inflate(R.layout.s_fragment_task,
				container, false);
		// Preferences must be initialised before the user id and the stored book list are read.
		SharedPreferencesUtil.initPreferences(getActivity());
		StudentID = SharedPreferencesUtil.getUserID();
		bookListStrings = SharedPreferencesUtil.getBookList();
		// A non-empty stored book list shows two book shortcuts; otherwise the right title slot
		// becomes a help button that opens HelpActivity.
		if(!(bookListStrings==null||bookListStrings.equals(""))){
			getBookList(layout);
		}else{
			ImageView  imageView = (ImageView) layout.findViewById(R.id.iv_title_right);
			imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.selector_img_help));
			imageView.setVisibility(View.VISIBLE);
			rl_title_right=  (LinearLayout) layout.findViewById(R.id.rl_title_right);
			rl_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),HelpActivity.class);
					startActivity(intent);
				}
			});
		}

		// initView looks up every view through layout, so it must run after the inflate above.
		initView();
		return layout;
	}

	private ArrayList<StuBook> bookInfos;
	private String bookListStrings;
	/**
	 * Parses the stored JSON into bookInfos and fills the two shortcut rows; it expects at least
	 * two entries, because it reads index 0 and index 1 directly.
	 */
	private void getBookList(View rootView) {
		Gson gson=new Gson();
		 // The anonymous TypeToken keeps the generic element type, so Gson builds StuBook objects
		 // and not plain maps.
		 bookInfos=(ArrayList<StuBook>) gson.fromJson(bookListStrings,new TypeToken<List<StuBook>>(){}.getType());
		TextView tv_book_one=(TextView) rootView.findViewById(R.id.tv_book_one);
		tv_book_one.setText(bookInfos.get(0).getBookName());
		TextView book_two=(TextView) rootView.findViewById(R.id.tv_book_two);
		book_two.setText(bookInfos.get(1).getBookName());
		RelativeLayout rl_book_one=(RelativeLayout) rootView.findViewById(R.id.rl_book_one);
		rl_book_one.setVisibility(View.VISIBLE);
		rl_book_one.setOnClickListener(this);
		RelativeLayout rl_book_two=(RelativeLayout) rootView.findViewById(R.id.rl_book_two);
		rl_book_two.setVisibility(View.VISIBLE);
		rl_book_two.setOnClickListener(this);
		 // Only made visible here; initView later attaches the click that opens HelpActivity.
		 ImageView imageView=(ImageView)rootView.findViewById(R.id.help);
		imageView.setVisibility(View.VISIBLE);
	}	

	/**
	 * One listener serves both gestures; each branch first checks connectivity, because the
	 * request would only fail without it.
	 */
	private PullToRefreshLayout.OnRefreshListener refresh = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Offline, every status view and the list are hidden, the no-network view is shown,
			// and the pull ends with the FAIL status.
			if (!NetUtils.netState(getActivity())) {
				ll_loading.setVisibility(View.GONE);
				ll_fail.setVisibility(View.GONE);
				ll_isnull.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				ll_finish.setVisibility(View.GONE);
				ll_net.setVisibility(View.VISIBLE);
				refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				// A pull-down reloads from page 1; with isLoadMore false, getStutasks replaces the
				// rows instead of appending.
				isLoadMore = false;
				isRefresh = true;
				page = 1;
				getStutasks();
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (!NetUtils.netState(getActivity())) {
				ll_loading.setVisibility(View.GONE);
				ll_fail.setVisibility(View.GONE);
				ll_isnull.setVisibility(View.GONE);
				ll_finish.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				ll_net.setVisibility(View.VISIBLE);
				refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				// A pull-up asks for the next page; for example, after the first load page is 1,
				// so this request sends PageIndex "2" and the result is appended.
				isLoadMore = true;
				isRefresh = true;
				page++;
				getStutasks();
			}
		}
	};

	private void initView() {
		// Sets up the avatar first, because its views and click handler are separate from the list
		// setup.
		getSlidMenu();
		// A translucent status bar is only requested on API 19 and later, where the flag exists.
		if (Build.VERSION.SDK_INT >= 19) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tv_ll_unfinish = (LinearLayout) layout.findViewById(R.id.tv_ll_unfinish);
		tv_task_unfinish_num = (TextView) layout.findViewById(R.id.tv_task_unfinish_num);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		iv_title_center = (ImageView) layout.findViewById(R.id.iv_title_center);
		rl_left = (RelativeLayout) layout.findViewById(R.id.rl_left);
		iv_title_right = (ImageView) layout.findViewById(R.id.help);
		task_ll_undone = (RelativeLayout) layout.findViewById(R.id.task_ll_undone);
		task_ll_done = (LinearLayout) layout.findViewById(R.id.task_ll_done);
		task_tv_undone = (TextView) layout.findViewById(R.id.task_tv_undone);
		task_tv_done = (TextView) layout.findViewById(R.id.task_tv_done);
	

		 ll_loading = (LinearLayout) layout.findViewById(R.id.ll_loading);//加载中
		 ll_isnull = (LinearLayout) layout.findViewById(R.id.ll_isnull);//无数据
		 tv_fail=(TextView) layout.findViewById(R.id.tv_fail);//无数据提示
		 ll_net = (LinearLayout) layout.findViewById(R.id.ll_net);//无网络
		 ll_fail = (LinearLayout) layout.findViewById(R.id.ll_fail);//请求失败
		 ll_finish = (LinearLayout) layout.findViewById(R.id.ll_finish);//已全部完成
		 	
		refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.task_refreshview);
		refreshLayout.setOnRefreshListener(refresh);
		listView = (PullableListView) layout.findViewById(R.id.news_listView);
		// The adapter starts empty; rows arrive only after getStutasks succeeds.
		stuAdapter = new StuAdapter(getActivity());
		listView.setAdapter(stuAdapter);
		// The two retry views both call haveNet, which restarts from the semester request.
		layout.findViewById(R.id.re_get_data).setOnClickListener(this);
		layout.findViewById(R.id.reload).setOnClickListener(this);
		rl_left.setVisibility(View.GONE);
		tv_title.setText("学习任务");
		// The arrow next to the title, like the title itself, opens the semester and subject
		// popup.
		iv_title_center.setBackgroundResource(R.drawable.s_iv_spinner);
		iv_title_center.setVisibility(View.VISIBLE);
		iv_title_center.setOnClickListener(this);
		iv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HelpActivity.class);
				startActivity(intent);
			}
		});
		task_tv_undone.setText("待完成");
		task_tv_done.setText("已完成");
		// The starting colours mark the pending tab as selected, matching the starting mPosition
		// of 0.
		task_tv_undone.setTextColor(getResources().getColor(R.color.s_blue_22b2d6));
		task_tv_done.setTextColor(getResources().getColor(R.color.s_gray_66));
		task_ll_undone.setOnClickListener(this);
		task_ll_done.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting finish false before anything else stops a second tap from opening the
				// same task twice.
				if(finish){
					finish=false;
				TaskStuBean bean = (TaskStuBean) parent.getAdapter().getItem(position);
				// TaskType "1" is a preview and always opens PreparedActivity with the task id,
				// whatever its state.
				if ("1".equals(bean.getTaskType())) {
					Intent intent = new Intent(getActivity(),PreparedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getStuTaskID());
					intent.putExtras(bundle);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "student_preview");
				}
				// For homework, state "2" opens the report; state "3" and any other state open the
				// detail screen once the unit resources check out.
				if ("3".equals(bean.getTaskType())) {
					if ("2".equals(bean.getStuTaskState())) {
						Intent intent = new Intent(getActivity(),TaskReportActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", bean.getStuTaskID());
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
					} else if ("3".equals(bean.getStuTaskState())) {//被打回
						// When local question files are missing and UnitIDs is not empty, the row
						// does not open yet; getUnitInfo fetches the units and shows the download
						// dialog.
						if(!isLoadSuccess(bean.getUnitIDs())){
							if(!StringUtils.isEmpty(bean.getUnitIDs())){
								getUnitInfo(bean.getUnitIDs(),bean.getStuTaskID(),bean.getTaskType());
							}else{
								Intent intent = new Intent(getActivity(),TaskDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", bean.getStuTaskID());
								bundle.putString("type","StuDoWork");
								intent.putExtras(bundle);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
								MobclickAgent.onEvent(getActivity(), "student_redo_homework");
							}
						}else{
							Intent intent = new Intent(getActivity(),TaskDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", bean.getStuTaskID());
							bundle.putString("type","StuDoWork");
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
							MobclickAgent.onEvent(getActivity(), "student_redo_homework");
						}
					}else{// 其余状态：先确认单元资源已下载
						if(!isLoadSuccess(bean.getUnitIDs())){
							if(!StringUtils.isEmpty(bean.getUnitIDs())){
								getUnitInfo(bean.getUnitIDs(),bean.getStuTaskID(),bean.getTaskType());
							}else{
								Intent intent = new Intent(getActivity(),TaskDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", bean.getStuTaskID());
								bundle.putString("type","StuDoWork");
								intent.putExtras(bundle);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
								MobclickAgent.onEvent(getActivity(), "student_redo_homework");
							}
						}else{
							Intent intent = new Intent(getActivity(),TaskDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", bean.getStuTaskID());
							bundle.putString("type","StuDoWork");
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
							// Only this branch, where resources are present and the task was not
							// returned, logs the do-homework event; the other detail openings log
							// the redo event.
							MobclickAgent.onEvent(getActivity(), "student_dohomework");
						}
					}
				}
			}
			}

			// Splits the comma-separated ids and returns false as soon as one unit has a question
			// path whose file count is zero or less; a null path is skipped. For example, with
			// "12,15", if the folder for 15 holds no files, the result is false. Any exception,
			// including one from a null argument, also gives false.
			private boolean isLoadSuccess(String unitIDs) {
				try {
					final String[] unitIdList = unitIDs.split(",");
					for (int i = 0; i < unitIdList.length; i++) {
						if (FileUtils.getQuesFilePath(unitIdList[i])!=null&&FileUtils.getFileNum(FileUtils.getQuesFilePath(unitIdList[i]))<=0) {
							return false;
						}
					}
										
				} catch (Exception e) {
					return false;
				}
				return true;
			}
			// Shows a waiting dialog, then posts UnitIDs to the unit resource endpoint; finish
			// stays false until the request fails or the download dialog is dismissed.
			private void getUnitInfo(final String UnitIDs,final String taskId,final String workType){
				Loading("请稍候...");
				final RequestParams params=new RequestParams();
				params.addBodyParameter("UnitIDs", UnitIDs);
				MyHttpUtils.getInstence(getActivity().getApplicationContext()).send(HttpRequest.HttpMethod.POST,Config.GetUnitResourceList, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog is closed and row taps are allowed again before the toast, so
						// the list can be tapped right away.
						disMissDialog();
						finish=true;
						if(arg0.equals("java.net.SocketTimeoutException")){
							Toast_Util.ToastTisString(getActivity().getApplicationContext(), "网络连接超时");
						}else{
							Toast_Util.ToastTisString(getActivity().getApplicationContext(), "网络连接失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson=new Gson();
						try {
							disMissDialog();
							List<DownLoadUnitInfo> unitList;
							JSONObject jsonObject=new JSONObject(arg0.result);
							// The event is logged as soon as the body parses as JSON, before the
							// Success flag is checked.
							MobclickAgent.onEvent(getActivity(), "student_dohomework");
							// On success, Data is parsed into DownLoadUnitInfo items and the
							// download dialog is shown in its success mode; otherwise the same
							// dialog is shown with no list and the flag false. Both dismiss
							// callbacks set finish back to true.
							if(jsonObject.getBoolean("Success")){
							 unitList=gson.fromJson(jsonObject.getString("Data").toString(), new TypeToken<List<DownLoadUnitInfo>>() {}.getType());
								DialogUtil.showUnitLoadDialog(getActivity(), unitList, taskId, workType, true, new DissMissCallBack() {
									
									@Override
									public void onDissMiss() {
										finish=true;
									}
								});
						    }else{
						    	DialogUtil.showUnitLoadDialog(getActivity(), null, taskId, workType, false, new DissMissCallBack() {
									
									@Override
									public void onDissMiss() {
										finish=true;
									}
								});
						    }
						} catch (JSONException e) {
							// On a JSONException only the stack trace is printed.
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	public ImageView head_image;
	private ImageView head_image_bg;
/**
 * Shows the avatar and its background, and routes avatar taps to onClick, which opens or closes
 * the drawer.
 */
private	void getSlidMenu(){
		head_image = (ImageView) layout.findViewById(R.id.head_image);
		head_image_bg = (ImageView) layout.findViewById(R.id.head_image_bg);
		head_image_bg.setVisibility(View.VISIBLE);
		head_image.setOnClickListener(this);
		head_image.setVisibility(View.VISIBLE);
		// With no stored avatar URL, the bundled default image is used; otherwise the image loader
		// shows a stub while loading, falls back to the default on an empty URI or an error, and
		// caches the image in memory and on disc.
		if (StringUtils.isEmpty(SharedPreferencesUtil.getAvatarUrl())) {
			head_image.setImageResource(R.drawable.student);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.s_defult)
					.showImageForEmptyUri(R.drawable.student).showImageOnFail(R.drawable.student).cacheInMemory()
					.cacheOnDisc().build();
			MyApplication.imageLoader.displayImage(SharedPreferencesUtil.getAvatarUrl(), head_image, options);
		}
}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_image:
			// Assumes the host activity is MainActivity; the avatar toggles its left drawer.
			MainActivity mainActivity = (MainActivity) getActivity();
			if (!mainActivity.drawer_layout.isDrawerOpen(Gravity.LEFT)) {
				mainActivity.drawer_layout.openDrawer(Gravity.LEFT);
			} else {
				mainActivity.drawer_layout.closeDrawer((Gravity.LEFT));
			}
			break;
		// bookInfos is filled only by getBookList, which is also the only place that attaches this
		// listener, so it is set whenever this case runs. The host activity is finished after the
		// book screen starts.
		case R.id.rl_book_one:
		{
			Intent intent=new Intent(getActivity(),EcriseActivity.class);
			intent.putExtra("title", bookInfos.get(0).getBookName());
			intent.putExtra("bookID", bookInfos.get(0).getBookID());
			getActivity().startActivity(intent);
			getActivity().finish();
		}
			break;
		case R.id.rl_book_two:
		{
			Intent intent=new Intent(getActivity(),EcriseActivity.class);
			intent.putExtra("title", bookInfos.get(1).getBookName());
			intent.putExtra("bookID", bookInfos.get(1).getBookID());
			getActivity().startActivity(intent);
			getActivity().finish();
		}
			break;

		case R.id.task_ll_undone:
			// A tab switch only happens when no request is running and the tab is not already
			// selected. It resets page and isRefresh, so the loading view shows and the new rows
			// replace the old ones.
			if(canOnclick){
			if (mPosition != 0) {
				mPosition = 0;
				ISFIRST=true;
				isRefresh=false;
				page=1;
				task_tv_undone.setTextColor(getResources().getColor(R.color.s_blue_22b2d6));
				task_tv_done.setTextColor(getResources().getColor(R.color.s_gray_66));
				task_ll_undone.setBackgroundResource(R.drawable.s_task_title_left_press);
				task_ll_done.setBackgroundResource(R.drawable.s_task_title_right);
				ISFIRST=true;
				getStutasks();
			}}else{
				Toast.makeText(getActivity(), "数据加载中,请勿频繁点击", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.task_ll_done:
			// Mirror of the pending tab: the colours and background drawables are swapped, and
			// mPosition 1 makes getStutasks request state "4".
			if(canOnclick){
			if (mPosition != 1) {
				mPosition = 1;
				ISFIRST=true;
				isRefresh=false;
				page=1;
				task_tv_undone.setTextColor(getResources().getColor(R.color.s_gray_66));
				task_tv_done.setTextColor(getResources().getColor(R.color.s_blue_22b2d6));
			
				task_ll_undone.setBackgroundResource(R.drawable.s_task_title_right);
				task_ll_done.setBackgroundResource(R.drawable.s_task_title_left_press);
				ISFIRST=true;
				getStutasks();
			}}else{
				Toast.makeText(getActivity(), "数据加载中,请勿频繁点击", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_get_data:
			haveNet();
			break;
		case R.id.reload:
			haveNet();
			break;
		case R.id.tv_title:
			showPopupWindow(tv_title);
			break;
		case R.id.iv_title_center:
			showPopupWindow(tv_title);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Re-enables row taps and resets to page 1. Offline it only shows the no-network view; online
	 * it shows the loading view and starts the semester-then-tasks chain.
	 */
	private void haveNet() {
		finish=true;
		page=1;
		if (!NetUtils.netState(getActivity())) {
			ll_loading.setVisibility(View.GONE);
			ll_fail.setVisibility(View.GONE);
			ll_isnull.setVisibility(View.GONE);
			ll_fail.setVisibility(View.GONE);
			ll_finish.setVisibility(View.GONE);
			ll_net.setVisibility(View.VISIBLE);
			
		} else {
			
			ll_fail.setVisibility(View.GONE);
			ll_isnull.setVisibility(View.GONE);
			ll_net.setVisibility(View.GONE);
			ll_fail.setVisibility(View.GONE);
			ll_finish.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			// Each call rebuilds gradeList and picks the server's current semester again, while
			// mSubjectID and mPosition keep their values.
			getSemester();
		}
	}

	/**
	 * Locks the tabs, re-reads the user id, and posts it to the semester endpoint; on a non-empty
	 * result it chains into getStutasks.
	 */
	private void getSemester() {
		canOnclick=false;
		Map<String, Object> map = new TreeMap<String, Object>();
		SharedPreferencesUtil.initPreferences(getActivity());
		StudentID = SharedPreferencesUtil.getUserID();
		map.put("StudentID", StudentID);
		XUtilsNetwork.doPostRequest(Config.GetSemester, map, new NetworkCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyLog.i("获取学生学期列表success=========" + t);
				try {
					JSONObject josnObject = new JSONObject(t);
					// Data holds the semester array as a string, so it is parsed a second time.
					JSONArray array = new JSONArray(josnObject.optString("Data"));
					if (array.length() != 0) {
						gradeList = new ArrayList<TaskGradeBean>();
						for (int i = 0; i < array.length(); i++) {
							TaskGradeBean bean = new TaskGradeBean();
							JSONObject j_array = array.optJSONObject(i);
							bean.setName(j_array.optString("Semester"));
							bean.setState(j_array.optString("IsCurrent"));
							gradeList.add(bean);
						}
						// The first semester whose IsCurrent is "1" is chosen; optString returns
						// "" for a missing field, so getState is never null here.
						for (int i = 0; i < gradeList.size(); i++) {
							TaskGradeBean bean = gradeList.get(i);
							if (bean.getState().equals("1")) {
								Semester = gradeList.get(i).getName();
								break;
							}
						}
						// If no entry is current and Semester has no earlier value, the first
						// listed semester is used; an earlier value is kept otherwise.
						if(StringUtils.isEmpty(Semester)){
							Semester = gradeList.get(0).getName();
						}
						getStutasks();
					} else {
						ll_net.setVisibility(View.GONE);
						ll_loading.setVisibility(View.GONE);
						ll_fail.setVisibility(View.GONE);
						ll_finish.setVisibility(View.GONE);
						ll_isnull.setVisibility(View.VISIBLE);
						tv_fail.setText("获取学期科目失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				// Unlocks the tabs and shows the failure view, whose reload button calls haveNet
				// again.
				canOnclick=true;
				MyLog.i("获取学生学期列表success=========" + error);
				ll_net.setVisibility(View.GONE);
				ll_loading.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				ll_finish.setVisibility(View.GONE);
				ll_isnull.setVisibility(View.GONE);
				ll_fail.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Locks the tabs, makes sure a semester is known, then posts the filters and updates the list
	 * or a status view from the response.
	 */
	private void getStutasks() {
		canOnclick=false;
		//获取数据时，下拉刷新控件不显示，显示加载控件
		if (gradeList == null||gradeList.size()==0) {
			// getSemester calls back into this method after it succeeds, so the caller's page and
			// tab settings are kept.
			getSemester();return;
		} else {
			// For pull gestures the list stays on screen, because the pull layout shows its own
			// progress.
			if (!isRefresh) {
				ll_fail.setVisibility(View.GONE);
				ll_isnull.setVisibility(View.GONE);
				ll_net.setVisibility(View.GONE);
				ll_finish.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				ll_loading.setVisibility(View.VISIBLE);
			}
			final Map<String, Object> map = new TreeMap<String, Object>();
			map.put("StudentID", StudentID);
			if (mPosition == 0) {
				map.put("StuTaskState", "2");
			} else {
				map.put("StuTaskState", "4");
			}
			map.put("Semester", Semester);
			// Page size is fixed at 20 rows per PageIndex.
			map.put("PageIndex", page + "");
			map.put("PageCount", 20 + "");
			map.put("SubjectID", mSubjectID);
			XUtilsNetwork.doPostRequest(Config.GetStuTasks, map, new NetworkCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					MyLog.i("获取全部任务列表success=========" + t);
					try {
						JSONObject josnObject = new JSONObject(t);
						// Data is an object inside a string: the badge is hidden when
						// UnFinishCount is empty or "0", and otherwise shows that count, for
						// example "5".
						if (StringUtils.isEmpty(new JSONObject(josnObject.optString("Data")).optString("UnFinishCount"))) {
							tv_ll_unfinish.setVisibility(View.GONE);
						} else {
							if ("0".equals(
									new JSONObject(josnObject.optString("Data")).optString("UnFinishCount"))) {
								tv_ll_unfinish.setVisibility(View.GONE);
							} else {
								tv_task_unfinish_num
										.setText(new JSONObject(josnObject.optString("Data")).optString("UnFinishCount"));
								tv_ll_unfinish.setVisibility(View.VISIBLE);
							}
						}
						JSONArray array = new JSONArray(
								new JSONObject(josnObject.optString("Data")).optString("StuTaskList"));
						// Each response builds a new stuList, so an appended page never shares its
						// list with earlier pages.
						if (array.length() != 0) {
							stuList = new ArrayList<TaskStuBean>();
							for (int i = 0; i < array.length(); i++) {
								TaskStuBean bean = new TaskStuBean();
								JSONObject j_array = array.optJSONObject(i);
								bean.setSubjectID(j_array.optString("SubjectID"));
								bean.setStuTaskID(j_array.optString("StuTaskID"));
								bean.setTaskTitle(j_array.optString("TaskTitle"));
								bean.setTaskType(j_array.optString("TaskType"));
								bean.setDeadline(j_array.optString("Deadline"));
								bean.setStuTaskState(j_array.optString("StuTaskState"));
								bean.setStuScore(j_array.optString("StuScore"));
								bean.setRemainTime(j_array.optString("RemainTime"));
								bean.setUnitIDs(j_array.optString("UnitIDs"));
								stuList.add(bean);
							}
							ll_fail.setVisibility(View.GONE);
							ll_isnull.setVisibility(View.GONE);
							ll_net.setVisibility(View.GONE);
							ll_loading.setVisibility(View.GONE);
							ll_finish.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
							// Load-more appends and finishes the pull-up; a pull-down replaces and
							// finishes the pull-down; a normal load only replaces the rows.
							if (isRefresh) {
								if (isLoadMore) {
									stuAdapter.addList(stuList);
									refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									
								} else {
									stuAdapter.setList(stuList);
									refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							} else {
								stuAdapter.setList(stuList);
							}
						} else {
							// An empty page during load-more ends the pull with status 2 and keeps
							// the existing rows. An empty pull-to-refresh clears the rows and ends
							// the pull, and a fresh empty result shows the empty view on the pending
							// tab or the all-done view on the done tab.
							if (isRefresh) {
								if (isLoadMore) {
									ll_fail.setVisibility(View.GONE);
									ll_isnull.setVisibility(View.GONE);
									ll_net.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.VISIBLE);
									refreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
								} else {
									stuAdapter.setList(new ArrayList<TaskStuBean>());
									refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							} else {
								//第一次加载显示的数据& 完成任务显示不一样
								if (mPosition == 0) {
									ll_fail.setVisibility(View.GONE);
									ll_net.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.GONE);
									ll_finish.setVisibility(View.GONE);
									ll_isnull.setVisibility(View.VISIBLE);
								} else {
									ll_fail.setVisibility(View.GONE);
									ll_net.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.GONE);
									ll_isnull.setVisibility(View.GONE);
									ll_finish.setVisibility(View.VISIBLE);
								}
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after any success callback, even when parsing failed, so the tabs
					// unlock and the next request counts as a normal load unless a gesture sets
					// isRefresh again.
					ISFIRST=false;
					isRefresh=false;
					canOnclick=true;
				}

				@Override
				public void onFailure(String error) {
					MyLog.i("获取全部任务列表fail=========" + error);
					// Any pending gesture is ended with the SUCCEED status before the failure view
					// is shown.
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
			});
		}

	}

	/**
	 * Builds a popup anchored under the title, with a semester grid, a subject grid and a button
	 * that applies both choices.
	 */
	private void showPopupWindow(View parent) {
		// 加载popupWindow的布局文件
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.s_task_popupwindow, null);
		LinearLayout task_popup_fail = (LinearLayout) view.findViewById(R.id.task_popup_fail);
		LinearLayout task_popup_netfail = (LinearLayout) view.findViewById(R.id.task_popup_netfail);
		LinearLayout task_popup_success = (LinearLayout) view.findViewById(R.id.task_popup_success);
		LinearLayout task_item_ll_subject = (LinearLayout) view.findViewById(R.id.task_item_ll_subject);
		GridView gridView = (GridView) view.findViewById(R.id.task_gv_grade);
		GridView gridViewSubject = (GridView) view.findViewById(R.id.task_gv_subject);
		final Button task_btn_gettask = (Button) view.findViewById(R.id.task_btn_gettask);
		// Offline, only the network-failure panel is shown and no adapters are created.
		if (!NetUtils.netState(getActivity())) {
			task_popup_fail.setVisibility(View.GONE);
			task_popup_success.setVisibility(View.GONE);
			task_popup_netfail.setVisibility(View.VISIBLE);
		} else {
			//如果学期列表为空，此时就不再次请求数据，暂先做个加载失败的提醒界面，点击重新加载再重新获取学期数据
			if (gradeList == null) {
				task_popup_success.setVisibility(View.GONE);
				task_popup_netfail.setVisibility(View.GONE);
				task_item_ll_subject.setVisibility(View.GONE);
				gridViewSubject.setVisibility(View.GONE);
				task_popup_fail.setVisibility(View.VISIBLE);
			} else {
			// New adapters are made on each opening but wrap the shared gradeList and subjectList,
			// so selections made earlier are still marked.
			adapter = new GradeAdapter(getActivity());
			gridView.setAdapter(adapter);
			adapter.setList(gradeList);
			subjectAdapter = new SubjectAdapter(getActivity());
			gridViewSubject.setAdapter(subjectAdapter);
			subjectAdapter.setList(subjectList);
			task_popup_netfail.setVisibility(View.GONE);
			task_popup_fail.setVisibility(View.GONE);
			task_popup_success.setVisibility(View.VISIBLE);
			}

		}
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The popup is as wide as the screen and as tall as its content.
		int width = wm.getDefaultDisplay().getWidth();
		// 宽度为屏幕宽，高度自适应
		final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 获取当前Activity的窗口属性值
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// 0.0-1.0
		lp.alpha = 0.7f;
		// 设置Activity的alpha值
		getActivity().getWindow().setAttributes(lp);
		// 设置popwindow可获取焦点
		popupWindow.setFocusable(true);
		// Focusable and outside-touchable, with a background drawable set, so a touch outside or
		// the back key closes it.
		popupWindow.setOutsideTouchable(true);

		// With no alpha byte, this colour is fully transparent.
		ColorDrawable dw = new ColorDrawable(0xdddddd);
		popupWindow.setBackgroundDrawable(dw);

		/*
		 * 为弹出框的OnDismiss事件设置一个监听器， 当弹出框消失后，恢复屏幕亮度为原来的属性
		 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 当dissmiss后，调节Activity窗口对应的属性值
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		// Drops 30 px below the title.
		popupWindow.showAsDropDown(parent, 0, 30);
		// 监听gridView中item的点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaskGradeBean pp = (TaskGradeBean) parent.getAdapter().getItem(position);
				update(position);
				Semester = pp.getName();
			}
		});
		// A subject tap marks it and stores its id as the SubjectID for the next request.
		gridViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaskGradeBean pp = (TaskGradeBean) parent.getAdapter().getItem(position);
				updateSubjectAdapter(position);
				mSubjectID = pp.getId();
			}
		});
		// Restores the window alpha, closes the popup, and reloads page 1 with the loading view,
		// using the chosen semester and subject.
		task_btn_gettask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
				popupWindow.dismiss();
				ISFIRST=true;
				isRefresh=false;
				page=1;
				getStutasks();
			}
		});

	}
	/**
	 * Renders semester cells with a reused holder; a state of "1" shows the selection background
	 * behind the name.
	 */
	class GradeAdapter extends S_ListItemAdapter<TaskGradeBean> {

		public GradeAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_task_grade_item, null);
				holder.task_grade_name = (TextView) convertView.findViewById(R.id.task_grade_name);
				holder.grade_iv = (ImageView) convertView.findViewById(R.id.grade_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			TaskGradeBean bean = myList.get(position);
			if ("1".equals(bean.getState())) {
				holder.grade_iv.setVisibility(View.VISIBLE);
				holder.grade_iv.setBackgroundResource(R.drawable.s_grade_bg);
			} else {
				holder.grade_iv.setVisibility(View.GONE);
			}
			// An empty name leaves whatever text the recycled cell already had.
			if (!StringUtils.isEmpty(bean.getName())) {
				holder.task_grade_name.setText(bean.getName());
			}
			return convertView;
		}

		class Holder {
			private TextView task_grade_name;// 名称
			private ImageView grade_iv;
		}
	}

	/**
	 * Subject cells use the same item layout and view ids as semester cells; only the holder type
	 * differs.
	 */
	class SubjectAdapter extends S_ListItemAdapter<TaskGradeBean> {
		public SubjectAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubjectHolder holder;
			if (null == convertView) {
				holder = new SubjectHolder();
				convertView = View.inflate(context, R.layout.s_task_grade_item, null);
				holder.task_subject_name = (TextView) convertView.findViewById(R.id.task_grade_name);
				holder.subject_iv = (ImageView) convertView.findViewById(R.id.grade_iv);
				convertView.setTag(holder);
			} else {
				holder = (SubjectHolder) convertView.getTag();
			}
			TaskGradeBean bean = myList.get(position);
			if ("1".equals(bean.getState())) {
				holder.subject_iv.setVisibility(View.VISIBLE);
				holder.subject_iv.setBackgroundResource(R.drawable.s_grade_bg);
			} else {
				holder.subject_iv.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(bean.getName())) {
				holder.task_subject_name.setText(bean.getName());
			}
			return convertView;
		}

		class SubjectHolder {
			private TextView task_subject_name;// 名称
			private ImageView subject_iv;
		}
	}

	/**
	 * Single selection: every semester is cleared to "0", then the tapped one is set to "1". For
	 * example, tapping index 2 of 4 gives states 0,0,1,0. The list is then handed back to the
	 * adapter to redraw.
	 */
	private void update(int position) {
		for (int i = 0; i < gradeList.size(); i++) {
			gradeList.get(i).setState("0");
		}
		gradeList.get(position).setState("1");
		adapter.setList(gradeList);
	}

	/**
	 * Same single-selection pass as update, over the fixed subject list.
	 */
	private void updateSubjectAdapter(int position) {
		for (int i = 0; i < subjectList.size(); i++) {
			subjectList.get(i).setState("0");
		}
		subjectList.get(position).setState("1");
		subjectAdapter.setList(subjectList);
	}

	/**
	 * Draws one task row; the icon, colours, score, deadline and prompt all depend on TaskType and
	 * StuTaskState.
	 */
	class StuAdapter extends S_ListItemAdapter<TaskStuBean> {
		public StuAdapter(Context context) {
			super(context);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_task_stu_item, null);
				holder.task_item_iv_state = (ImageView) convertView.findViewById(R.id.task_item_iv_state);
				holder.task_item_iv_tag_finish = (ImageView) convertView.findViewById(R.id.task_item_iv_tag_finish);
				holder.task_item_iv_stop = (ImageView) convertView.findViewById(R.id.task_item_iv_stop);
				holder.task_item_tv_subject = (TextView) convertView.findViewById(R.id.task_item_tv_subjectt);
				holder.task_item_tv_title = (TextView) convertView.findViewById(R.id.task_item_tv_title);
				holder.task_item_tv_prompt = (TextView) convertView.findViewById(R.id.task_item_tv_prompt);
				holder.task_item_tv_time = (TextView) convertView.findViewById(R.id.task_item_tv_time);
				holder.task_item_tv_score = (TextView) convertView.findViewById(R.id.task_item_tv_scoree);
				holder.no_sorce = (ImageView) convertView.findViewById(R.id.no_sorce);
				holder.task_item_tv_diliver = (View) convertView.findViewById(R.id.task_item_tv_diliver);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The finished tag depends only on the tab, not on the row's own state.
			if (mPosition == 1) {
				holder.task_item_iv_tag_finish.setVisibility(View.VISIBLE);
			} else {
				holder.task_item_iv_tag_finish.setVisibility(View.GONE);
			}
			TaskStuBean bean = myList.get(position);
			// 任务类型：1预习 3作业

			if (!StringUtils.isEmpty(bean.getTaskType())) {
				// A preview row always hides the deadline, score and divider; only state "3" shows
				// the stop mark.
				if ("1".equals(bean.getTaskType())) {
					holder.task_item_tv_title.setTextColor(getResources().getColor(R.color.s_gray_66));
					holder.task_item_iv_state.setBackgroundResource(R.drawable.s_prep_finish);
					if ("3".equals(bean.getStuTaskState())) {
						holder.task_item_iv_stop.setVisibility(View.VISIBLE);
					}
					if ("2".equals(bean.getStuTaskState())) {
						holder.task_item_tv_title.setTextColor(getResources().getColor(R.color.s_gray_66));
						holder.task_item_iv_stop.setVisibility(View.GONE);
					}
					holder.task_item_tv_time.setVisibility(View.GONE);
					holder.task_item_tv_score.setVisibility(View.INVISIBLE);
					holder.no_sorce.setVisibility(View.INVISIBLE);
					holder.task_item_tv_diliver.setVisibility(View.GONE);
				}

				// A homework row shows the deadline and divider unless state "2" or "3" hides them
				// below.
				if ("3".equals(bean.getTaskType())) {
					holder.task_item_tv_time.setVisibility(View.VISIBLE);
					holder.task_item_tv_diliver.setVisibility(View.VISIBLE);
					if ("0".equals(bean.getStuTaskState()) || "1".equals(bean.getStuTaskState())) {
						holder.task_item_iv_state.setBackgroundResource(R.drawable.s_operation_new);
						holder.task_item_tv_title.setTextColor(getResources().getColor(R.color.s_gray_4A));
						holder.task_item_tv_prompt.setTextColor(getResources().getColor(R.color.s_gray_66));
						holder.task_item_tv_subject.setTextColor(getResources().getColor(R.color.s_gray_33));
						holder.task_item_tv_time.setTextColor(getResources().getColor(R.color.s_gray_66));
						holder.task_item_iv_stop.setVisibility(View.GONE);
						holder.task_item_tv_score.setVisibility(View.INVISIBLE);
						holder.no_sorce.setVisibility(View.INVISIBLE);
					}
					if ("2".equals(bean.getStuTaskState())) {
						holder.task_item_iv_state.setBackgroundResource(R.drawable.s_operation_new);
						holder.task_item_tv_title.setTextColor(getResources().getColor(R.color.s_gray_929191));
						holder.task_item_tv_prompt.setTextColor(getResources().getColor(R.color.s_gray_929191));
						holder.task_item_tv_subject.setTextColor(getResources().getColor(R.color.s_gray_929191));
						holder.task_item_tv_time.setTextColor(getResources().getColor(R.color.s_gray_929191));
						// StuScore must be an integer string. A negative value shows the no-score
						// image instead of a number; for example, "-1" shows the image and "85"
						// shows "85" followed by the points suffix.
						if (Integer.valueOf(bean.getStuScore()) < 0) {
							holder.task_item_tv_score.setText("100");
							holder.task_item_tv_score.setVisibility(View.INVISIBLE);
							holder.no_sorce.setVisibility(View.VISIBLE);
						} else {
							holder.no_sorce.setVisibility(View.INVISIBLE);
							holder.task_item_tv_score.setVisibility(View.VISIBLE);
							holder.task_item_tv_score.setText(bean.getStuScore() + "分");
						}
						holder.task_item_tv_time.setVisibility(View.GONE);
						holder.task_item_iv_stop.setVisibility(View.GONE);
						holder.task_item_tv_diliver.setVisibility(View.GONE);
					}
					// 3 被打回
					if ("3".equals(bean.getStuTaskState())) {
						holder.task_item_iv_state.setBackgroundResource(R.drawable.s_operation_new);
						holder.task_item_tv_title.setTextColor(getResources().getColor(R.color.s_gray_4A));
						holder.task_item_tv_prompt.setTextColor(getResources().getColor(R.color.s_gray_66));
						holder.task_item_tv_subject.setTextColor(getResources().getColor(R.color.s_black));
						holder.task_item_tv_time.setVisibility(View.GONE);
						holder.task_item_iv_stop.setVisibility(View.VISIBLE);
						holder.task_item_tv_score.setVisibility(View.INVISIBLE);
						holder.no_sorce.setVisibility(View.INVISIBLE);
					}
				}
				// StuTaskState
				// 0 待提交 1 正批改 2 已批改 3 被打回
				if ("0".equals(bean.getStuTaskState())) {
					if ("1".equals(bean.getTaskType())) {
						holder.task_item_tv_prompt.setText("预习资料来啦~");
						
					} else if ("3".equals(bean.getTaskType())) {
						holder.task_item_tv_prompt.setText("作业来啦~");
						
					}
				}
				// 0 待提交 1 正批改 2 已批改 3 被打回
				if ("1".equals(bean.getStuTaskState())) {
					holder.task_item_tv_prompt.setText("还没完成哦,加油!");
				}
				// 0 待提交 1 正批改 2 已批改 3 被打回
				if ("2".equals(bean.getStuTaskState())) {
					if ("1".equals(bean.getTaskType())) {
						holder.task_item_tv_prompt.setText("预习完成啦!");
					} else if ("3".equals(bean.getTaskType())) {
						holder.task_item_tv_prompt.setText("作业完成啦!");
					}
				}
				// 0 待提交 1 正批改 2 已批改 3 被打回
				if ("3".equals(bean.getStuTaskState())) {
					holder.task_item_tv_prompt.setText("赶紧补做吧!");
				}
			}
			// 1 语文 2 数学 3 英语
			if (bean.getSubjectID().equals("1")) {
				holder.task_item_tv_subject.setText("语文");
			} else if (bean.getSubjectID().equals("2")) {
				holder.task_item_tv_subject.setText("数学");
			} else if (bean.getSubjectID().equals("3")) {
				holder.task_item_tv_subject.setText("英语");
			}
			if (!StringUtils.isEmpty(bean.getTaskTitle())) {
				holder.task_item_tv_title.setText(bean.getTaskTitle());
			}

			// The remaining time is drawn in red inside the deadline label through Html.fromHtml.
			if (!StringUtils.isEmpty(bean.getRemainTime())) {
				String remainTime = bean.getRemainTime();
				holder.task_item_tv_time.setText(
						Html.fromHtml("截止时间:" + "还有" + "<font color=#e55054>" + remainTime + "</font>"));
			}

			return convertView;
		}

		class Holder {
			private TextView task_item_tv_subject;// 科目
			private TextView task_item_tv_title;// 标题
			private ImageView task_item_iv_state;// 状态
			private ImageView task_item_iv_stop;// 终止
			private ImageView task_item_iv_tag_finish;// 完成
			private TextView task_item_tv_score;// 分数
			private TextView task_item_tv_time;// 截止时间
			private TextView task_item_tv_prompt;// 提示
			private ImageView no_sorce; // 无分数
			private View task_item_tv_diliver;
		}
	}

	/**
	 * The list reloads every time the fragment resumes, including after returning from a task
	 * screen; this also frees the row-tap gate.
	 */
	public void onResume() {
		super.onResume();
		haveNet();
	}

	/**
	 * Creates and shows a non-cancelable progress dialog only when the field is null, and skips it
	 * when the activity is destroyed or finishing. isDestroyed needs API 17, which the class
	 * TargetApi annotation covers.
	 */
	private void Loading(String content) {
		if(dialog==null){
			Activity activity = getActivity();
			if ( activity.isDestroyed() || activity.isFinishing() ) return;
			dialog = new MyProgressDialog(getActivity(), content);
			dialog.show();
			dialog.setCancelable(false);
		}
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void disMissDialog(){
		// Dismisses only a dialog that exists and is showing.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
	}
}
