/*
 * Lists the teachers linked to the logged-in student. initVariables sets the layout, binds the
 * views and click handlers, creates the adapter, then calls Loading, which POSTs a fixed AppID and
 * the stored UserID; the reload image calls Loading again. Gson parses the response's Data array
 * into Teachers objects and hands them to ListAdapter, whose getView fills one recycled row per
 * teacher. Each outcome leaves at most one of ll_net, ll_loading, ll_fail and ll_isnull visible.
 */
package com.zalrino.sunnytask.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.utils.MyHttpUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:老师信息
 */
public class TeachersInfoActivity extends BaseActivity {

	private LinearLayout rl_left;
	private TextView tv_title;
	private LinearLayout ll_loading;
	private LinearLayout ll_net;
	private LinearLayout ll_fail;
	private LinearLayout ll_isnull;
	private ListView s_t_listview;
	private ImageView reload;
	/**
	 * Created once in initVariables and reused by every load.
	 */
	private ListAdapter adapter;
	/**
	 * Replaced by the Gson result on each successful response.
	 */
	private List<Teachers> list=new ArrayList<Teachers>();

	@Override
	protected void initVariables() {
		// All view fields are assigned here, before the Loading call at the end of this method,
		// because initViews is empty and Loading's callbacks touch these views.
		setContentView(R.layout.s_teachers_info);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("\u6559\u5e08\u4fe1\u606f");
		s_t_listview = (ListView) findViewById(R.id.s_t_listview);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_isnull = (LinearLayout) findViewById(R.id.ll_isnull);
		ll_net = (LinearLayout) findViewById(R.id.ll_net);
		ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
		rl_left = (LinearLayout) findViewById(R.id.back_iv);
		reload = (ImageView) findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Loading();
			}
		});
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeachersInfoActivity.this.finish();
			}
		});
		adapter=new ListAdapter(TeachersInfoActivity.this);
		Loading();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	/**
	 * Sends AppID and the user id from SharedPreferencesUtil as POST body parameters; the result
	 * shows only through panel visibility and the list contents.
	 */
	private void Loading() {
			HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
			RequestParams params = new RequestParams();
			params.addBodyParameter("AppID", "SKS0213");
			params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
			httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.school.example//SunnyTask/Api/Account/GetTeachersByStuID", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String s) {
							// Timeout-like messages get one toast text and all others another;
							// after the if, both paths set ll_net to VISIBLE (0) and the other
							// three panels to GONE (8), so the first branch's own calls repeat
							// that.
							if (s.contains("SocketTimeoutException") || s.contains("ConnectException") || s.contains("UnKnownHostException") || s.contains("java.net")) {
								Toast_Util.ToastTisString(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
								ll_net.setVisibility(0);
								ll_loading.setVisibility(8);
								ll_fail.setVisibility(8);
								ll_isnull.setVisibility(8);
							} else {
								Toast_Util.ToastTisString(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
							}
							ll_net.setVisibility(0);
							ll_loading.setVisibility(8);
							ll_fail.setVisibility(8);
							ll_isnull.setVisibility(8);

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("S_TaskReport", "\u83b7\u53d6\u8001\u5e08\u4fe1\u606f:" +arg0.result);
							JSONObject obj = null;
							try {
								obj = new JSONObject(arg0.result);
								// Success with a non-empty Data list shows the list and hides
								// every panel; an empty or null list shows ll_fail; Success false
								// shows ll_isnull.
								if (obj.getBoolean("Success")){
									Gson gson=new Gson();
									// The previous list is cleared, then the field is pointed at
									// the fresh list that Gson builds.
									if (list != null) {
										list.clear();
									}
									// The anonymous TypeToken subclass keeps the generic type
									// List<Teachers>, so Gson builds Teachers elements and matches
									// JSON keys to their field names.
									list=gson.fromJson(obj.getString("Data"), new TypeToken<List<Teachers>>(){}.getType());
									if(list!=null&&list.size()!=0){
										// Setting the adapter and then its list on each success
										// makes the ListView show the newest data.
										s_t_listview.setAdapter(adapter);
										adapter.setList(list);
										s_t_listview.setVisibility(0);
										ll_net.setVisibility(8);
										ll_loading.setVisibility(8);
										ll_fail.setVisibility(8);
										ll_isnull.setVisibility(8);
									}else{
										ll_net.setVisibility(8);
										ll_loading.setVisibility(8);
										ll_fail.setVisibility(0);
										ll_isnull.setVisibility(8);
									}
								}else {
									ll_net.setVisibility(8);
									ll_loading.setVisibility(8);
									ll_fail.setVisibility(8);
									ll_isnull.setVisibility(0);

								}
							} catch (JSONException e) {
								// Unparsable JSON, or a response with no boolean "Success", is
								// shown the same way as a network failure.
								ll_net.setVisibility(0);
								ll_loading.setVisibility(8);
								ll_fail.setVisibility(8);
								ll_isnull.setVisibility(8);
							}
						}
					});
			}

	/**
	 * Uses context and myList from ListItemAdapter; setList feeds myList, which getView reads by
	 * position.
	 */
	class ListAdapter extends ListItemAdapter<Teachers> {
		public ListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Only a new row is inflated and has its three TextViews looked up; a recycled row
			// gets its Holder back from the view tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_teachers_info_item, null);
				holder.t_name = (TextView) convertView.findViewById(R.id.s_t_name);
				holder.t_type = (TextView) convertView.findViewById(R.id.s_t_type);
				holder.t_id = (TextView) convertView.findViewById(R.id.s_t_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Teachers bean =  myList.get(position);
			// Each label is set only when StringUtils.isEmpty reports its field non-empty;
			// otherwise the TextView keeps whatever text it already had.
			if (!StringUtils.isEmpty(bean.getTrueName())) {
				holder.t_name.setText("\u59d3\u540d \uff1a"+ bean.getTrueName());
			}
			if (!StringUtils.isEmpty(bean.getSubjectName())) {
				holder.t_type.setText(bean.getSubjectName()+ "\u8001\u5e08");
			}
			if (!StringUtils.isEmpty(bean.getUserName())) {
				holder.t_id.setText("ID \uff1a"+ bean.getUserName());
			}
			return convertView;
		}
		class Holder {
			private TextView t_name;
			private TextView t_type;
			private TextView t_id;
		}
	}
	@Override
	protected void loadData() {

	}
		//返回集合类--返回的数据
	public class Teachers {
		private String UserName;
		private String TrueName;
		private String SubjectName;

		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getTrueName() {
			return TrueName;
		}
		public void setTrueName(String trueName) {
			TrueName = trueName;
		}
		public String getSubjectName() {
			return SubjectName;
		}
		public void setSubjectName(String subjectName) {
			SubjectName = subjectName;
		}
	}
}
