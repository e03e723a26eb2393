/*
 * Lets a user choose a province, city, district and school from four chained dropdowns, then
 * continue to a real-name login detail screen, with the fields pre-filled from a device location
 * fix. onCreate registers a broadcast receiver and starts the location client. The fix, or its
 * absence, triggers a POST for the area lists, and each later pick asks for the level below it:
 * province to cities, city to districts, district to schools. Each reply is parsed into shared
 * fields and announced to handler as a numeric code, and handleMessage turns each code into list
 * updates, pre-filled text and dialog dismissal. The four lists, schoolID and the single progress
 * dialog are shared by all these steps, and the dropdown adapters read the lists directly.
 */
package com.zalrino.sunnytask.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.GPSLoginInfo;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.PinyinCityComparator;
import com.zalrino.sunnytask.utils.PinyinDistractComparator;
import com.zalrino.sunnytask.utils.PinyinProvincesComparator;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTruthActivity extends BaseActivity implements View.OnClickListener, MyHandlerCallBack {
	private static final String TAG = "LoginTruthActivity";
	private RelativeLayout mLogin_p1, mLogin_City, mLogin_Distract, mLogin_School;
	private EditText mProvince, mCity, mDistract, mSchool;
	private LayoutInflater inflater;
	private PopupWindow pop, pop_City, pop_Distract, pop_School;
	/**
	 * Province list behind the province dropdown. After sorting, each entry's name is rewritten as
	 * getOther() + "-" + name.
	 */
	private ArrayList<GPSLoginInfo.ProvincesInfo> dataProvince;
	private ArrayList<GPSLoginInfo.CityInfo> datas_city;
	private ArrayList<GPSLoginInfo.DistrictInfo> datas_District;
	private ArrayList<GPSLoginInfo.SchoolInfo> datas_School;
	/**
	 * Whole parsed reply of the location-based area request. initHandlerData takes all four lists
	 * from it.
	 */
	private GPSLoginInfo GPSLogin_list;
	private TextView mTitle;
	/**
	 * Province from the location fix. When there is no fix, initHandlerData overwrites it with the
	 * first province in the server's list.
	 */
	private String GPSProvince;
	private String GPScity;
	private String GPSdistract;
	/**
	 * Set only when a school is picked or filled in automatically. The Next button does nothing
	 * while this is null, even when all four fields hold text.
	 */
	private String schoolID;
	private Button nextBtn;
	private Button login_l1;
	private ProvinceAdapter mProvinceAdapter;
	private CityAdapter mCityAdapter;
	private DistractAdapter mDistractAdapter;
	private SchoolAdapter mSchoolAdapter;
	/**
	 * Latest text of each of the four fields, captured by the watchers. A field that has never
	 * changed stays null, which keeps the Next button gray.
	 */
	private CharSequence pString;
	private CharSequence cString;
	private CharSequence dString;
	private CharSequence sString;
	private MyBaduSdkReceiver baduSdkReceiver;
	public MyLocationListenner myListener=new MyLocationListenner();
	private ListView listView = null;
	private ListView listView_City = null;
	private ListView listView_D = null;
	private ListView listView_School = null;
	/**
	 * The one progress dialog. Null means none is showing, and Loading relies on this to avoid
	 * stacking dialogs.
	 */
	private MyProgressDialog dialog;
	private LocationClient mLocationClient;
	/**
	 * HTTP callbacks send numeric codes through this handler. handleMessage, this class's
	 * MyHandlerCallBack method, switches on those codes.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Holds the parsed reply of getCities or getDistricts until handleMessage consumes it under
	 * code 4196 or 4197.
	 */
	private GPSLoginInfo temporary_list;
	/**
	 * Parsed school array from getSchools, consumed under code 4198.
	 */
	private ArrayList<GPSLoginInfo.SchoolInfo> temporary_school_list;
	/**
	 * Stays true until a fix arrives with province, city and district all present. It decides
	 * whether initHandlerData matches the fields against the fix or falls back to first entries.
	 */
	boolean isGPSoff=true;
	/**
	 * The "outlog" extra, kept so it can be handed back to LoginActivity.
	 */
	String tagString="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the SDK broadcast receiver. onDestroy unregisters it, so the two calls must
		// stay paired.
		initManager();
		setContentView(R.layout.s_login_truename);

		((TextView)findViewById(R.id.title_tv)).setText("真实姓名登录");
		((LinearLayout)findViewById(R.id.back_iv)).setVisibility(View.GONE);
		mTitle	 = (TextView) findViewById(R.id.title_tv);
		// This resource string replaces the literal title set a few lines above, because the later
		// setText wins.
		mTitle.setText(this.getResources().getString(R.string.loging_truth_title));
		mLogin_p1 = (RelativeLayout) findViewById(R.id.login_p1);
		mLogin_City = (RelativeLayout) findViewById(R.id.login_city);
		mLogin_Distract = (RelativeLayout) findViewById(R.id.login_distract);
		mLogin_School = (RelativeLayout) findViewById(R.id.login_school);
		mProvince = (EditText) findViewById(R.id.tv_text_province);
		// Each field gets its own watcher so that every edit, including text set from code,
		// recolors the Next button.
		mProvince.addTextChangedListener(pTextWatcher);
		mCity = (EditText) findViewById(R.id.tv_text_city);
		mCity.addTextChangedListener(cTextWatcher);
		mDistract = (EditText) findViewById(R.id.tv_text_distract);
		mDistract.addTextChangedListener(dTextWatcher);
		mSchool = (EditText) findViewById(R.id.tv_text_school);
		
		mSchool.addTextChangedListener(sTextWatcher);
		nextBtn = (Button) findViewById(R.id.btn_l_t);
		login_l1 = (Button) findViewById(R.id.login_l1);
		/*输入框*/
		mProvince.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mDistract.setOnClickListener(this);
		mSchool.setOnClickListener(this);
		/*下一步*/
		nextBtn.setOnClickListener(this);
		/*布局*/
		mLogin_p1.setOnClickListener(this);
		mLogin_City.setOnClickListener(this);
		mLogin_Distract.setOnClickListener(this);
		mLogin_School.setOnClickListener(this);
		/*用户名登录*/
		login_l1.setOnClickListener(this);
		
		inflater = LayoutInflater.from(this);
		
		// Starts the location request and shows the "locating" dialog. Everything else on the
		// screen is driven by the fix that comes back.
		setLocationOption();
	}

	@Override
	protected void loadData() {
		// The extra is read only when the launching intent carries extras; otherwise tagString
		// stays "".
		if (getIntent().getExtras()!= null) {
			tagString = getIntent().getStringExtra("outlog");
		}
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}
	
	/**
	 * onTextChanged stores the field's current text and afterTextChanged recomputes the button
	 * background from all four stored texts. Only the color changes here, and the click rule is
	 * checked separately in onClick.
	 */
	TextWatcher pTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			pString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Blue only when all four captured texts are non-null and non-empty. For example,
			// filling province, city and district but not school leaves the button gray.
			if (pString != null && cString != null && dString != null && sString != null && pString.length() > 0 && cString.length() > 0 && dString.length() > 0 && sString.length() > 0 ) {
				nextBtn.setBackgroundResource(R.drawable.btn_blue);
			}else {
				nextBtn.setBackgroundResource(R.drawable.btn_gray);
			}
		}
	};
	
	/**
	 * Same rule as pTextWatcher, capturing the city field's text into cString.
	 */
	TextWatcher cTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (pString != null && cString != null && dString != null && sString != null && pString.length() > 0 && cString.length() > 0 && dString.length() > 0 && sString.length() > 0 ) {
				nextBtn.setBackgroundResource(R.drawable.btn_blue);
			}else {
				nextBtn.setBackgroundResource(R.drawable.btn_gray);
			}
		}
	};
	
	/**
	 * Same rule as pTextWatcher, capturing the district field's text into dString.
	 */
	TextWatcher dTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			dString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (pString != null && cString != null && dString != null && sString != null && pString.length() > 0 && cString.length() > 0 && dString.length() > 0 && sString.length() > 0 ) {
				nextBtn.setBackgroundResource(R.drawable.btn_blue);
			}else {
				nextBtn.setBackgroundResource(R.drawable.btn_gray);
			}
		}
	};
	
	
	/**
	 * Same rule as pTextWatcher, capturing the school field's text into sString.
	 */
	TextWatcher sTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			sString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (pString != null && cString != null && dString != null && sString != null && pString.length() > 0 && cString.length() > 0 && dString.length() > 0 && sString.length() > 0 ) {
				nextBtn.setBackgroundResource(R.drawable.btn_blue);
			}else {
				nextBtn.setBackgroundResource(R.drawable.btn_gray);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Both the field and its surrounding row open the province dropdown. If no province list
		// has loaded yet, the click instead triggers a city request.
		if (v.getId() == R.id.tv_text_province || v.getId() == R.id.login_p1) {
			if (dataProvince != null && dataProvince.size() > 0) {
				// The ListView, adapter and popup are built once, on first use, and the popup
				// width is taken from the row at that moment. Later clicks reuse them.
				if (pop == null) {
					listView = new ListView(this);
					listView.setDividerHeight(1);
					// 00000000 is an octal literal equal to 0, which is a fully transparent color.
					listView.setCacheColorHint(00000000);
					mProvinceAdapter = new ProvinceAdapter();
					pop = new PopupWindow(listView, mLogin_p1.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				}
				listView.setAdapter(mProvinceAdapter);
				pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				pop.showAsDropDown(mProvince,0,0);
				// The listener is replaced on every open. Picking a province clears the district,
				// the school, their lists and schoolID, because they belong to the old province.
				// It then fetches that province's cities, and the 4196 reply refills the levels
				// below.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mProvince.setText(GPSLogin_list.getProvinces().get(position).getProvinceName());
						mDistract.setText("");
						mSchool.setText("");
						datas_District = null;
						datas_School = null;
						schoolID = null;
						getCities(GPSLogin_list.getProvinces().get(position).getProvinceID());
						dismissPopWindow();
					}
				});
			}else {
				// Fallback when provinces are missing: GPSProvince is sent as the ProvinceID
				// parameter.
				getCities(GPSProvince);
			}
			
		} else if (v.getId() == R.id.tv_text_city || v.getId() == R.id.login_city) {
			// The city dropdown opens only once the province field has non-blank text, as judged
			// by isEmpty.
			if (isEmpty(mProvince.getText().toString())) { // 提示框
				Toast_Util.ToastTisString(getApplicationContext(), "请先选择省市，再确定城区和学校！");
			} else {
				if (pop_City == null) {
					listView_City  = new ListView(this);
					listView_City.setDividerHeight(1);
					listView_City.setCacheColorHint(00000000);
					mCityAdapter = new CityAdapter();
					pop_City = new PopupWindow(listView_City, mCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				}
				
				listView_City.setAdapter(mCityAdapter);
				pop_City.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				pop_City.showAsDropDown(mCity,0,0);
				listView_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Fetching districts for the picked city. The 4197 reply replaces the
						// districts and either fills or clears the school.
						mCity.setText(datas_city.get(position).getCityName());
						getDistricts(datas_city.get(position).getCityID());
						dismissPopWindow();
					}
				});
			}

		} else if (v.getId() == R.id.tv_text_distract || v.getId() == R.id.login_distract) {
			// The district dropdown needs both province and city filled in.
			if (isEmpty(mProvince.getText().toString()) || isEmpty(mCity.getText().toString())) {
				Toast_Util.ToastTisString(getApplicationContext(), "请先选择省市，再确定城区和学校！");
			} else {
				if (pop_Distract == null) {
					listView_D  = new ListView(this);
					listView_D .setDividerHeight(1);
					listView_D .setCacheColorHint(00000000);
					mDistractAdapter = new DistractAdapter();
					pop_Distract = new PopupWindow(listView_D, mLogin_Distract.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				}
				
				listView_D.setAdapter(mDistractAdapter);
				pop_Distract.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				pop_Distract.showAsDropDown(mDistract,0,0);
				listView_D.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mDistract.setText(datas_District.get(position).getDistrictName());
						getSchools(datas_District.get(position).getDistrictID());
						dismissPopWindow();
					}
				});
			}

		} else if (v.getId() == R.id.tv_text_school || v.getId() == R.id.login_school) {
			// The school dropdown needs province, city and district filled in.
			if (isEmpty(mProvince.getText().toString()) || isEmpty(mCity.getText().toString()) || isEmpty(mDistract.getText().toString())) {
				Toast_Util.ToastTisString(getApplicationContext(), "请先选择省市，再确定城区和学校！");
			} else {
				if (pop_School == null) {
					
					listView_School = new ListView(this);
					listView_School.setDividerHeight(1);
					listView_School.setCacheColorHint(00000000);
					mSchoolAdapter = new SchoolAdapter();
					pop_School = new PopupWindow(listView_School, mLogin_School.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				}
				
				listView_School.setAdapter(mSchoolAdapter);
				pop_School.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				pop_School.showAsDropDown(mSchool,0,0);
				listView_School.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mSchool.setText(datas_School.get(position).getSchoolName());
						// Recording the picked school's ID, which is what the Next button hands
						// on.
						schoolID =  datas_School.get(position).getSchoolID();
						dismissPopWindow();
					}
				});
			}
		} else if (v.getId() == R.id.btn_l_t) {
				// All four fields must be non-blank. If they are but no schoolID is set, nothing
				// happens and no message is shown.
				if (!isEmpty(mProvince.getText().toString()) && !isEmpty(mCity.getText().toString()) && !isEmpty(mDistract.getText().toString()) && !isEmpty(mSchool.getText().toString())) {
					if (schoolID != null) {
						// The details screen receives the four displayed names, including any
						// "prefix-" added after sorting, under keys p, c, d and s, plus the school
						// ID under "id".
						Intent intent = new Intent(this,LoginTruthActivityDetails.class);
						intent.putExtra("p", mProvince.getText().toString());
						intent.putExtra("c", mCity.getText().toString());
						intent.putExtra("d", mDistract.getText().toString());
						intent.putExtra("s", mSchool.getText().toString());
						intent.putExtra("id", schoolID);
						startActivity(intent);
					}

				}else {
					Toast_Util.ToastTisString(getApplicationContext(), "请先选择省市，再确定城区和学校！");
				}

		}else if (v.getId() == R.id.login_l1) {
			// Switches to username login, passing on the outlog tag. finish() removes this screen
			// from the back stack.
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			intent.putExtra("outlog",tagString);
			intent.putExtra("intent",false);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * 根据定位地址，获取地区列表
	 */
	private void getAreaListByGPS(String Province, String City, String District) {
		// Posts the three location names. Success true parses Data into GPSLogin_list and sends
		// 4099, which runs initHandlerData. Success false or malformed JSON sends 4100, and a
		// transport failure sends 4101. Empty strings are sent when the fix lacked names.
		Loading(this.getResources().getString(R.string.s_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("Province", Province);
		params.addBodyParameter("City", City);
		params.addBodyParameter("District", District);
		
		Log.i(TAG, "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
		Log.i(TAG, "获取HttpUtils对象");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/Api/Account/GetAreaListByGPS", params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("Success")) {
								Gson gson = new Gson();
								// GPSLogin_list is reset before parsing, so a failed parse cannot
								// leave the previous reply in place.
								GPSLogin_list = null;
								GPSLogin_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
								handler.sendEmptyMessage(4099);
							}else {
								handler.sendEmptyMessage(4100);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4100);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissDialog();
						Log.e(TAG, "onFailure:失败");
						// Failures whose message names a network exception, or whose exception
						// code is 0, get an extra toast before the 4101 toast. The dialog is
						// dismissed here and again in handleMessage, and the second call does
						// nothing.
						if (s.contains("SocketTimeoutException") || s.contains("ConnectException") || s.contains("UnKnownHostException") || s.contains("java.net")) {
							Toast_Util.ToastString(getApplicationContext(), "网络不稳定，请稍后再试");
						}else if (e.getExceptionCode() == 0){
							Toast_Util.ToastString(getApplicationContext(), "网络不稳定，请稍后再试");
						}
						handler.sendEmptyMessage(4101);
					}
				});
	}

	/**
	 * 获取城市
	 */
	private void getCities(String ProvinceID) {
		// Reply handled under code 4196. The same reply object may carry cities, districts and
		// schools, and handleMessage uses whichever are non-empty.
		Loading(this.getResources().getString(R.string.s_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("ProvinceID", ProvinceID);

		Log.i(TAG, "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
		Log.i(TAG, "获取HttpUtils对象");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/Api/Account/GetCities", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("Success")) {
								Gson gson = new Gson();
								// Stored in the shared temporary_list. A getDistricts reply that
								// arrives later overwrites it.
								temporary_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
								handler.sendEmptyMessage(4196);
							}else {
								handler.sendEmptyMessage(4100);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4100);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e(TAG, "onFailure:失败");
						handler.sendEmptyMessage(4101);
					}
				});
	}

	/**
	 * 获取城区
	 */
	private void getDistricts(String CityID) {
		// Reply handled under code 4197, which refreshes districts and schools for the picked
		// city.
		Loading(this.getResources().getString(R.string.s_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("CityID", CityID);

		Log.i(TAG, "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
		Log.i(TAG, "获取HttpUtils对象");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/Api/Account/GetDistricts", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("Success")) {
								Gson gson = new Gson();
								temporary_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
								handler.sendEmptyMessage(4197);
							}else {
								handler.sendEmptyMessage(4100);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4100);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e(TAG, "onFailure:失败");
						handler.sendEmptyMessage(4101);
					}
				});
	}

	/**
	 * 获取学校列表
	 */
	private void getSchools(String DistrictID) {
		// Unlike the other requests, Data here is a bare JSON array. It is parsed through a
		// TypeToken into a list of schools and handled under code 4198.
		Loading(this.getResources().getString(R.string.s_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("DistrictID", DistrictID);

		Log.i(TAG, "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
		Log.i(TAG, "获取HttpUtils对象");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//SunnyTask/Api/Account/GetSchools", params,
				new RequestCallBack<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("Success")) {
								Gson gson = new Gson();
								// The cast holds because Gson builds an ArrayList for a List type
								// by default.
								temporary_school_list = (ArrayList<GPSLoginInfo.SchoolInfo>) gson.fromJson( jsonObject.getString("Data") , 
										 new TypeToken<List<GPSLoginInfo.SchoolInfo>>(){}.getType());
								handler.sendEmptyMessage(4198);
							}else {
								handler.sendEmptyMessage(4100);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4100);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e(TAG, "onFailure:失败");
						handler.sendEmptyMessage(4101);
					}
				});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Location-based reply: rebuild all lists and pre-fill the fields.
		case 4099:
			initHandlerData();
			break;
		// Both error codes dismiss the dialog, so the non-cancelable spinner does not stay on
		// screen.
		case 4100:
			Toast_Util.ToastStringLong(getApplicationContext(), "解析数据失败");
			disMissDialog();
			break;

		case 4101:
			Toast_Util.ToastStringLong(getApplicationContext(), "无法连接到网络，请检查网络配置");
			disMissDialog();
			break;
		// Each list in the city reply is applied only when it is non-empty, so an empty part
		// leaves the previous list in place. Pinyin is computed and used for sorting before the
		// "getOther()-" prefix is added. The first sorted city is then written into the city
		// field.
		case 4196:
			
			if (temporary_list.getCities() != null && temporary_list.getCities().size() != 0) {
				datas_city = temporary_list.getCities();
				for (GPSLoginInfo.CityInfo item : datas_city) {
					item.setPinyin(PinyinHelper.convertToPinyinString(item.getCityName().toString(), item.getCityName().toString(), PinyinFormat.WITHOUT_TONE));
					System.out.println("拼音 =>    " + item.getPinyin());
				}
				// Sorting must happen while names are still unprefixed, because the loop below
				// changes every name.
				Collections.sort(datas_city, new PinyinCityComparator());
				for (int i = 0 ; i < datas_city.size() ; i++) {
					datas_city.get(i).setCityName(datas_city.get(i).getOther() + "-" + datas_city.get(i).getCityName());
				}
				mCity.setText(datas_city.get(0).getCityName());
			}
			if (temporary_list.getDistricts() != null && temporary_list.getDistricts().size() != 0) {
				datas_District = temporary_list.getDistricts();
				for (GPSLoginInfo.DistrictInfo item : datas_District) {
					item.setPinyin(PinyinHelper.convertToPinyinString(item.getDistrictName().toString(), item.getDistrictName().toString(), PinyinFormat.WITHOUT_TONE));
					System.out.println("拼音 =>    " + item.getPinyin());
				}
				Collections.sort(datas_District, new PinyinDistractComparator());
				for (int i = 0 ; i < datas_District.size() ; i++) {
					datas_District.get(i).setDistrictName(datas_District.get(i).getOther() + "-" + datas_District.get(i).getDistrictName());
				}
				mDistract.setText(datas_District.get(0).getDistrictName());
			}
			// Schools are replaced and the first one auto-selected only when the list is
			// non-empty. A province pick has already cleared the old school.
			if (temporary_list.getSchools() != null && temporary_list.getSchools().size() != 0) {
				datas_School = temporary_list.getSchools();
				mSchool.setText(datas_School.get(0).getSchoolName());
				schoolID = datas_School.get(0).getSchoolID();
			}
			disMissDialog();
			break;
		// Same processing as the district part of 4196. The difference is that a missing or empty
		// school list clears the school field and schoolID, so no school from another city stays
		// selected.
		case 4197:
			if (temporary_list.getDistricts() != null && temporary_list.getDistricts().size() != 0) {
				datas_District = temporary_list.getDistricts();
				for (GPSLoginInfo.DistrictInfo item : datas_District) {
					item.setPinyin(PinyinHelper.convertToPinyinString(item.getDistrictName().toString(), item.getDistrictName().toString(), PinyinFormat.WITHOUT_TONE));
					System.out.println("拼音 =>    " + item.getPinyin());
				}
				Collections.sort(datas_District, new PinyinDistractComparator());
				for (int i = 0 ; i < datas_District.size() ; i++) {
					datas_District.get(i).setDistrictName(datas_District.get(i).getOther() + "-" + datas_District.get(i).getDistrictName());
				}
				mDistract.setText(datas_District.get(0).getDistrictName());
			}
			if (temporary_list.getSchools() != null && temporary_list.getSchools().size() != 0) {
				datas_School = temporary_list.getSchools();
				mSchool.setText(datas_School.get(0).getSchoolName());
				schoolID = datas_School.get(0).getSchoolID();
			} else {
				datas_School = null;
				mSchool.setText("");
				schoolID = null;
			}
			disMissDialog();
			break;
		// A null or empty school list clears the school and schoolID.
		case 4198:
			if (temporary_school_list != null && temporary_school_list.size() != 0) {
				datas_School = temporary_school_list;
				mSchool.setText(datas_School.get(0).getSchoolName());
				schoolID = datas_School.get(0).getSchoolID();
			} else {
				datas_School = null;
				mSchool.setText("");
				schoolID = null;
			}
			disMissDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the province, city and district lists from GPSLogin_list: it adds pinyin, sorts,
	 * then prefixes each name with getOther() + "-". It then fills the fields from the fix, or
	 * from the first entries when there is no fix, and finally selects the first school.
	 */
	private void initHandlerData() {
		// Empties any previous lists before the references are replaced with the new reply's
		// lists.
		if (dataProvince != null) {
			dataProvince.clear();
		}
		if (datas_city != null) {
			datas_city.clear();
		}
		if (datas_District != null) {
			datas_District.clear();
		}
		if (datas_School != null) {
			datas_School.clear();
		}
		dataProvince = GPSLogin_list.getProvinces();
		for (GPSLoginInfo.ProvincesInfo item : dataProvince) {
			// Without a fix, GPSProvince becomes the first province's name. It is read before
			// sorting and prefixing, so it is the server's first entry, not the first one
			// alphabetically.
			if (isGPSoff) {
				GPSProvince = dataProvince.get(0).getProvinceName();
			}
			item.setPinyin(PinyinHelper.convertToPinyinString(item.getProvinceName().toString(), item.getProvinceName().toString(), PinyinFormat.WITHOUT_TONE));
			System.out.println("拼音 =>    " + item.getPinyin());
		}
		Collections.sort(dataProvince, new PinyinProvincesComparator());
		for (int i = 0 ; i < dataProvince.size() ; i++) {
			
			dataProvince.get(i).setProvinceName(dataProvince.get(i).getOther() + "-" +dataProvince.get(i).getProvinceName());
		}

		datas_city = GPSLogin_list.getCities();
		for (GPSLoginInfo.CityInfo item : datas_city) {
			item.setPinyin(PinyinHelper.convertToPinyinString(item.getCityName().toString(), item.getCityName().toString(), PinyinFormat.WITHOUT_TONE));
			System.out.println("拼音 =>    " + item.getPinyin());
		}
		Collections.sort(datas_city, new PinyinCityComparator());
		for (int i = 0 ; i < datas_city.size() ; i++) {
			datas_city.get(i).setCityName(datas_city.get(i).getOther() + "-" + datas_city.get(i).getCityName());
		}
		datas_District = GPSLogin_list.getDistricts();
		for (GPSLoginInfo.DistrictInfo item : datas_District) {
			item.setPinyin(PinyinHelper.convertToPinyinString(item.getDistrictName().toString(), item.getDistrictName().toString(), PinyinFormat.WITHOUT_TONE));
			System.out.println("拼音 =>    " + item.getPinyin());
		}
		Collections.sort(datas_District, new PinyinDistractComparator());
		for (int i = 0 ; i < datas_District.size() ; i++) {
			datas_District.get(i).setDistrictName(datas_District.get(i).getOther() + "-" + datas_District.get(i).getDistrictName());
		}
		// No fix: the province field is set to the entry matching that first name, and the first
		// sorted city and district are written into their fields. With a fix: each field is set to
		// the entry whose unprefixed name equals the located name. When nothing matches, the field
		// keeps the raw name the location listener wrote.
		if (isGPSoff) {
			for (int i = 0; i < dataProvince.size(); i++) {
				// substring(2) drops the first two characters. This undoes the prefix added above
				// when getOther() is one character long: for example "G-Name" becomes "Name",
				// which is then compared with GPSProvince.
				String s = dataProvince.get(i).getProvinceName().substring(2, dataProvince.get(i).getProvinceName().length());
				if (GPSProvince.equals(s)) {
					mProvince.setText(dataProvince.get(i).getProvinceName());
				}
			}
			if (datas_city != null && datas_city.size() > 0) {
				mCity.setText(datas_city.get(0).getCityName());
			}
			if (datas_District != null && datas_District.size() > 0) {
				mDistract.setText(datas_District.get(0).getDistrictName());
			}
			
		}else {
			for (int i = 0; i < dataProvince.size(); i++) {
				String s = dataProvince.get(i).getProvinceName().substring(2, dataProvince.get(i).getProvinceName().length());
				if (GPSProvince.equals(s)) {
					mProvince.setText(dataProvince.get(i).getProvinceName());
				}
			}
			for (int i = 0; i < datas_city.size(); i++) {
				String s = datas_city.get(i).getCityName().substring(2, datas_city.get(i).getCityName().length());
				if (GPScity.equals(s)) {
					mCity.setText(datas_city.get(i).getCityName());
				}
			}
			for (int i = 0; i < datas_District.size(); i++) {
				String s = datas_District.get(i).getDistrictName().substring(2, datas_District.get(i).getDistrictName().length());
				if (GPSdistract.equals(s)) {
					mDistract.setText(datas_District.get(i).getDistrictName());
				}
			}
		}
		
		
		
		datas_School = GPSLogin_list.getSchools();
		// The loop stops at index 0, so only the first school is used. An empty list leaves the
		// school field and schoolID unchanged.
		for (int i = 0 ; i < datas_School.size() ; i++) {
			if (i == 0 ) {
				mSchool.setText(datas_School.get(i).getSchoolName());
				schoolID = datas_School.get(i).getSchoolID();
				break;
			}
		}

		disMissDialog();
	}
	
	/**
	 * 判断String是否是空值
	 * 
	 * @param input
	 *            需要判断的字符串
	 * @return true 是空值 false 非空值
	 */
	public static boolean isEmpty(String input) {
		// Null, "", or a string made only of spaces, tabs, carriage returns and newlines counts as
		// empty. For example, " \n" returns true and " a" returns false.
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * getCount follows dataProvince. getView reads names from GPSLogin_list.getProvinces(), which
	 * is the list initHandlerData assigned to dataProvince, so rows show the sorted, prefixed
	 * names.
	 */
	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (dataProvince != null && dataProvince.size() > 0) ? dataProvince.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataProvince.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_P holder_p;
			// Standard recycling: a new row is inflated only when the ListView has none to reuse,
			// and its TextView is cached in the tag.
			if (convertView == null) {
				holder_p = new ViewHolder_P();
				convertView = inflater.inflate(R.layout.s_login_item, null);
				holder_p.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
				convertView.setTag(holder_p);
			}else {
				holder_p = (ViewHolder_P) convertView.getTag();
			}
			
			holder_p.tv_name.setText(GPSLogin_list.getProvinces().get(position).getProvinceName());
			return convertView;
		}

	}

	/**
	 * Rows show datas_city, which is replaced whenever a 4196 or location reply arrives. The next
	 * time the popup opens, setAdapter redraws from the current list.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (datas_city != null && datas_city.size() > 0) ? datas_city.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas_city.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_C holder_c;
			if (convertView == null) {
				holder_c = new ViewHolder_C();
				convertView = inflater.inflate(R.layout.s_login_item, parent, false);
				holder_c.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
				convertView.setTag(holder_c);
			}else {
				holder_c = (ViewHolder_C) convertView.getTag();
			}

			holder_c.tv_name.setText(datas_city.get(position).getCityName());
			return convertView;
		}

	}

	/**
	 * Reads datas_District on every call, so the list can be replaced or set to null between
	 * openings. A null list gives zero rows.
	 */
	class DistractAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (datas_District != null && datas_District.size() > 0) ? datas_District.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas_District.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_D holder_d;
			if (convertView == null) {
				holder_d = new ViewHolder_D();
				convertView = inflater.inflate(R.layout.s_login_item, parent, false);
				holder_d.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
				convertView.setTag(holder_d);
			}else {
				holder_d = (ViewHolder_D) convertView.getTag();
			}
			
			holder_d.tv_name.setText(datas_District.get(position).getDistrictName());
			return convertView;
		}

	}

	/**
	 * Reuses ViewHolder_D for its tags. Recycled rows only come from the school list, so every tag
	 * is a ViewHolder_D and the cast holds.
	 */
	class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (datas_School != null && datas_School.size() > 0) ? datas_School.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas_School.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_D holder_d;
			if (convertView == null) {
				holder_d = new ViewHolder_D();
				convertView = inflater.inflate(R.layout.s_login_item, parent, false);
				holder_d.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
				convertView.setTag(holder_d);
			}else {
				holder_d = (ViewHolder_D) convertView.getTag();
			}

			holder_d.tv_name.setText(datas_School.get(position).getSchoolName());
			return convertView;
		}

	}
	
	/**
	 * Each holder caches the one TextView in a row so getView does not call findViewById on reused
	 * rows.
	 */
	class ViewHolder_P{
		TextView tv_name;
	}
	
	class ViewHolder_C{
		TextView tv_name;
	}

	class ViewHolder_D{
		TextView tv_name;
	}

	class ViewHolder_School{
		TextView tv_name;
	}
	
	
	/**
	 * Checks the four popups in a fixed order and dismisses only the first one that is showing.
	 * Each dropdown's item click calls this after storing its pick.
	 */
	public void dismissPopWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}else if (pop_City != null && pop_City.isShowing()) {
			pop_City.dismiss();
		}else if (pop_Distract != null && pop_Distract.isShowing()) {
			pop_Distract.dismiss();
		}else if (pop_School != null && pop_School.isShowing()) {
			pop_School.dismiss();
		}
	}

	/**
	 * Does nothing when a dialog already exists, so a second call's message is ignored until
	 * disMissDialog clears the field. setCancelable(false) means only disMissDialog can close it.
	 */
	private void Loading(String message) {
		if (dialog == null) {
			dialog = new MyProgressDialog(this, message);
			dialog.show();
			dialog.setCancelable(false);
		}
		
	}

    /**
     * Nulling the field lets the next Loading create a fresh dialog. Any exception from dismiss is
     * printed and swallowed.
     */
    private void disMissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Initializes the location SDK and listens for its "network error" and "permission check
	 * error" broadcasts. A failure is printed and onCreate continues.
	 */
	private void initManager() {
		try {
			SDKInitializer.initialize(getApplicationContext());
			baduSdkReceiver = new MyBaduSdkReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("network error");
			filter.addAction("permission check error");
			registerReceiver(baduSdkReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one high-accuracy fix that includes address fields, with a 5000 ms timeout.
	 * myListener stops the client after the first result, and the "locating" dialog is closed
	 * there.
	 */
	private void setLocationOption() {
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		mOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系

		mOption.setIsNeedAddress(true);// 设置需要地址信息

		mOption.setIsNeedLocationDescribe(true);// 设置需要地址描述

		mOption.setNeedDeviceDirect(false);// 设置不需要设备方向结果

		mOption.setLocationNotify(false);// 设置GPS有效时不按1S/1次频率输出GPS结果

		mOption.setIgnoreKillProcess(true);// 设置stop的时候不杀死定位进程

		mOption.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果

		mOption.setIsNeedLocationPoiList(true);// 设置需要POI结果

		mOption.SetIgnoreCacheException(false);// 设置是否收集CRASH信息

		mOption.setTimeOut(5000);// 设置定位超时时间，单位ms

		mOption.setOpenGps(true);// 开启GPS

		mLocationClient.setLocOption(mOption);
		mLocationClient.start();
		Loading("正在定位中...");
	}
	
	/**
	 * Only "network error" produces feedback, as a short toast. "permission check error" is
	 * received and ignored.
	 */
	class MyBaduSdkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("network error")) {
				Toast.makeText(getApplicationContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
			} else if (action.equals("permission check error")) {
			}
		}

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initManager.
		unregisterReceiver(baduSdkReceiver);
	}
	
	/**
	 * Handles the single location result. It stops the client and closes the "locating" dialog.
	 * With province, city and district all present, it clears isGPSoff, writes the raw names into
	 * the fields and requests area lists for them. Otherwise it requests with empty strings, and
	 * isGPSoff stays true so initHandlerData falls back to first entries.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			GPSProvince = location.getProvince();
			GPScity = location.getCity();
			GPSdistract = location.getDistrict();
			mLocationClient.stop();
			disMissDialog();
			if (GPSProvince != null && GPScity != null && GPSdistract != null) {
				isGPSoff = false;
				mCity.setText(GPScity);
				mProvince.setText(GPSProvince);
				mDistract.setText(GPSdistract);
				getAreaListByGPS(location.getProvince(), location.getCity(), location.getDistrict());
			}else {
				getAreaListByGPS("", "", "");
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. 0 ensures the first press always
	 * shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled= true;
		// Action 0 is KeyEvent.ACTION_DOWN. A first back press shows a toast and records the time,
		// and a second within 2000 ms clears the session, logs out and exits. For example, presses
		// at 0 and 1500 ms exit, while presses at 0 and 2500 ms just show the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == 0)) {
			if (System.currentTimeMillis() - this.exitTime > 2000L) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				Session ss = Session.getSession();
				// 清理session后退出
				ss.cleanUpSession();

				StringUtils.loginout("S_LoginActivity", false, null, "");

				StringUtils.exitApplication();
				finish();
			}
			// Returning true for back consumes the key, so the default handling does not finish
			// the screen on a single press. Other keys go to super.
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
