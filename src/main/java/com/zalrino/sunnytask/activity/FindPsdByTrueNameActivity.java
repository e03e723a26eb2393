/*
 * Runs a password-recovery screen where the user picks province, city, district and school from
 * drop-down lists and types a real name. On creation it requests the area lists with empty names
 * and starts a location client; a fix that carries all three place names fills the labels and
 * repeats the request with those names. Network callbacks only store parsed data in fields and
 * post a numbered message to handler, and handleMessage then swaps the lists, resets lower-level
 * labels to their first entries and closes the shared progress dialog. The next button posts the
 * school ID and name, and a user whose phone equals the "phone" extra is sent on to the reset
 * screen with user name and ID.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalrino.sunnytask.bean.UserBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过真实姓名找回密码
 */
public class FindPsdByTrueNameActivity extends BaseActivity implements View.OnClickListener ,MyHandlerCallBack{

    /**
     * Tag for the log lines written by the request methods.
     */
    private static final String TAG = "LoginTruthActivity";
    private TextView mProvince;
    private TextView mCity;
    private TextView mDistract;
    private TextView mSchool;
    private RelativeLayout mLogin_p1;
    private RelativeLayout mLogin_City;
    private RelativeLayout mLogin_Distract;
    private RelativeLayout mLogin_School;
    /**
     * Filled by the location listener; also the argument for getCities when the province list has
     * not arrived yet, and the name searched for in initHandlerData to find selection_province.
     */
    private  String GPSProvince;//通过GPS获取到的省份
    private String GPScity;//通过GPS定位到的城市
    private String GPSdistract;//通过GPS定位到的区域
    private PopupWindow pop;
    private PopupWindow pop_City;
    private PopupWindow pop_Distract;
    private PopupWindow pop_School;
    private TextView mTitle;
    /**
     * Result of the area-list request; ProvinceAdapter.getView and the province item click read
     * names from its province list, which initHandlerData also copies into dataProvince.
     */
    private GPSLoginInfo GPSLogin_list;//通过GPS或者切换城市获取到新数据
    private LayoutInflater inflater;//用与popWindow加载布局
    private MyProgressDialog dialog;
    private EditText trueNamEditText;//真实姓名输入框
    private Button nextBtn;//下一步
    private Button login_l1;//按用号找回
    /**
     * These four lists back the four adapters and are read at draw time, so replacing a list in
     * handleMessage shows up the next time its popup opens.
     */
    private ArrayList<GPSLoginInfo.ProvincesInfo> dataProvince;//获取的省份数据
    private ArrayList<GPSLoginInfo.CityInfo> datas_city;//获取的城市集合
    private ArrayList<GPSLoginInfo.DistrictInfo> datas_District;//获取到的区域集合
    private ArrayList<GPSLoginInfo.SchoolInfo> datas_School;//获取到学校的数据
    private ListView listView = null;
    private ListView listView_City = null;
    private ListView listView_D = null;
    private ListView listView_School = null;
    private LocationClient mLocationClient;
    /**
     * Request callbacks never touch views directly; they post a what code here and handleMessage
     * applies the result.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Holds the parsed city or district response until handleMessage copies its non-empty parts
     * into the display lists.
     */
    private GPSLoginInfo temporary_list;//临时集合，用在切换城市的时候
    private ArrayList<GPSLoginInfo.SchoolInfo> temporary_school_list;//临时学校集合
    /**
     * Row to check when the province popup opens; stays 0 unless initHandlerData finds the located
     * province name.
     */
    private int selection_province;//保存到选择省份的索引
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private DistractAdapter mDistractAdapter;
    private SchoolAdapter mSchoolAdapter;
    private UserBean userBean;
    private MyBaduSdkReceiver baduSdkReceiver;
    /**
     * Set when a school is picked or defaulted to the first school of a new list, and reset to
     * null when a new list has no schools; the next button sends the request only while it is
     * non-null.
     */
    private String schoolID;//学生学校ID
    /**
     * Compared against the phone in the name-lookup result, and handed on unchanged when switching
     * to the user-name recovery screen.
     */
    private String phoneString;

    /**
     * Reads the "phone" extra that the name lookup later has to match.
     */
    @Override
    protected void initVariables() {
        phoneString = getIntent().getStringExtra("phone");
    }

    /**
     * 定位监听服务
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //友盟
        MobclickAgent.onEvent(getApplicationContext(),"student_truename_findpassword");
        // The analytics event is sent before super.onCreate; initManager must then run before
        // setContentView.
        super.onCreate(savedInstanceState);
        //初始化百度地图管理
        initManager();
        setContentView(R.layout.s_activity_findpsd_truename);

        mTitle = (TextView) findViewById(R.id.title_tv);
        mTitle.setText("真实姓名找回");
        // setLocationOption later replaces this client with one built on the application context,
        // so the client that start() runs is that second one.
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        mLogin_p1 = (RelativeLayout) findViewById(R.id.login_p1);
        mLogin_City = (RelativeLayout) findViewById(R.id.login_city);
        mLogin_Distract = (RelativeLayout) findViewById(R.id.login_distract);
        mLogin_School = (RelativeLayout) findViewById(R.id.login_school);
        mProvince = (TextView) findViewById(R.id.tv_text_province);
        mCity = (TextView) findViewById(R.id.tv_text_city);
        mDistract = (TextView) findViewById(R.id.tv_text_distract);
        mSchool = (TextView) findViewById(R.id.tv_text_school);
        nextBtn = (Button) findViewById(R.id.btn_next);
        login_l1 = (Button) findViewById(R.id.login_l1);
        trueNamEditText = (EditText) findViewById(R.id.tv_true_name);
        //给选择省份城市区域学校控件设置监听
        mProvince.setOnClickListener(this);
        mCity.setOnClickListener(this);
        mDistract.setOnClickListener(this);
        mSchool.setOnClickListener(this);
        //给按钮设置监听
        nextBtn.setOnClickListener(this);
        //给省份城市地区学校找回父类布局设置监听
        mLogin_p1.setOnClickListener(this);
        mLogin_City.setOnClickListener(this);
        mLogin_Distract.setOnClickListener(this);
        mLogin_School.setOnClickListener(this);
        //给按用号找回设置监听
        login_l1.setOnClickListener(this);
        //初始化inflater用于popwindow布局加载
        inflater = LayoutInflater.from(this);
        //配置定位参数
        setLocationOption();
        //开启定位
        mLocationClient.start();
        //一开始进来的时候同GPS定位城市
        getAreaListByGPS("", "", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Dispatches by view id; each selector has both its label and its parent layout wired here, so
     * tapping either opens the same popup.
     */
    @Override
    public void onClick(View v) {
        // back_iv is checked apart from the chain below, returning to LoginActivity and finishing
        // this screen.
        if (v.getId() == R.id.back_iv) {
            Intent intent = new Intent(FindPsdByTrueNameActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // Province selector: shows the popup when provinces are loaded, otherwise fetches cities
        // for the located province instead.
        if (v.getId() ==R.id.tv_text_province ||
                v.getId() == R.id.login_p1){
                //切换省份
                if (dataProvince != null && dataProvince.size() > 0) {
                    // The popup and its list are built once, sized to the province row's width at
                    // the first tap, and reused on later taps.
                    if (pop == null) {
                        //创建listView
                        listView = new ListView(this);
                        //列表线条间距
                        listView.setDividerHeight(1);
                        //设置listView透明
                        listView.setCacheColorHint(Color.TRANSPARENT);
                        //设置listView适配器
                        mProvinceAdapter = new ProvinceAdapter();
                        //创建pop
                        pop = new PopupWindow(listView, mLogin_p1.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    }
                    // Marks the row of the located province found in initHandlerData.
                    listView.setItemChecked(selection_province,true);
                    listView.setAdapter(mProvinceAdapter);
                    pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));//设置白色背景
                    pop.showAsDropDown(mProvince, 0, 0); //设置pop显示的位置
                }else {
                    // With no province list yet, the located province name is sent to getCities,
                    // whose response is handled under 0x1064 like a normal pick.
                    getCities(GPSProvince);
                }

                // 省份数据未加载时列表尚未创建
                if (listView != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a province sets the label and requests its cities;
                            // handleMessage under 0x1064 then resets city, district and school to
                            // the first entries of the response.
                            mProvince.setText(GPSLogin_list.getProvinces().get(position).getProvinceName());
                            getCities(GPSLogin_list.getProvinces().get(position).getProvinceID());
                            dismissPopWindow();
                        }
                    });
                }
        }else if (v.getId() ==R.id.tv_text_city ||
                v.getId() == R.id.login_city){
                //切换城市
               if (isEmpty(mProvince.getText().toString())){
                    Toast_Util.ToastTisString(getApplicationContext(),"请先选择省市，再确定城区和学校！");
               }else {
                    // Built once with the city label's width; the adapter reads datas_city at draw
                    // time.
                    if (pop_City == null){
                        //创建listView
                        listView_City = new ListView(this);
                        //列表线条间距
                        listView_City.setDividerHeight(1);
                        //设置listView透明
                        listView_City.setCacheColorHint(Color.TRANSPARENT);
                        //设置listView适配器
                        mCityAdapter = new CityAdapter();
                        //创建pop
                        pop_City = new PopupWindow(listView_City, mCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    }
                    listView_City.setAdapter(mCityAdapter);
                    pop_City.setBackgroundDrawable(new ColorDrawable(Color.WHITE));//设置白色背景
                    pop_City.showAsDropDown(mCity, 0, 0); //设置pop显示的位置
                    listView_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A city pick requests its districts, whose response is applied under
                            // 0x1065 and resets district and school.
                            mCity.setText(datas_city.get(position).getCityName());
                            getDistricts(datas_city.get(position).getCityID());
                            dismissPopWindow();
                        }
                    });
                }
        }else if (v.getId() ==R.id.tv_text_distract ||
                v.getId() == R.id.login_distract){
                //切换区域
                if (isEmpty(mProvince.getText().toString()) || isEmpty(mCity.getText().toString())){
                    Toast_Util.ToastTisString(getApplicationContext(),"请先选择省市，再确定城区和学校！");
                }else {
                    if (pop_Distract == null){
                        //创建listView
                        listView_D = new ListView(this);
                        //列表线条间距
                        listView_D.setDividerHeight(1);
                        //设置listView透明
                        listView_D.setCacheColorHint(Color.TRANSPARENT);
                        //设置listView适配器
                        mDistractAdapter = new DistractAdapter();
                        //创建pop
                        pop_Distract = new PopupWindow(listView_D, mLogin_Distract.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    }
                    listView_D.setAdapter(mDistractAdapter);
                    pop_Distract.setBackgroundDrawable(new ColorDrawable(Color.WHITE));//设置白色背景
                    pop_Distract.showAsDropDown(mDistract, 0, 0); //设置pop显示的位置
                    listView_D.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A district pick requests its schools, applied under 0x1066.
                            mDistract.setText(datas_District.get(position).getDistrictName());
                            getSchools(datas_District.get(position).getDistrictID());
                            dismissPopWindow();
                        }
                    });
                }
        }else if (v.getId() ==R.id.tv_text_school ||
                v.getId() == R.id.login_school){
                //选择学校
                if (isEmpty(mProvince.getText().toString()) ||
                        isEmpty(mCity.getText().toString()) ||
                        isEmpty(mDistract.getText().toString())){
                    Toast_Util.ToastTisString(getApplicationContext(),"请先选择省市，再确定城区和学校！");
                }else {
                    if (pop_School == null){
                        //创建listView
                        listView_School = new ListView(this);
                        //列表线条间距
                        listView_School.setDividerHeight(1);
                        //设置listView透明
                        listView_School.setCacheColorHint(Color.TRANSPARENT);
                        //设置listView适配器
                        mSchoolAdapter = new SchoolAdapter();
                        //创建pop
                        pop_School = new PopupWindow(listView_School, mLogin_School.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    }
                    listView_School.setAdapter(mSchoolAdapter);
                    pop_School.setBackgroundDrawable(new ColorDrawable(Color.WHITE));//设置白色背景
                    pop_School.showAsDropDown(mSchool, 0, 0); //设置pop显示的位置
                    listView_School.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing a school only stores its name and ID; no request is made.
                            mSchool.setText(datas_School.get(position).getSchoolName());
                            schoolID = datas_School.get(position).getSchoolID();
                            dismissPopWindow();
                        }
                    });
                }
        }else if (v.getId() ==R.id.btn_next){
            //下一步
            if (isEmpty(mProvince.getText().toString()) || isEmpty(mCity.getText().toString()) ||
                    isEmpty(mDistract.getText().toString()) || isEmpty(mSchool.getText().toString())) {
                Toast_Util.ToastTisString(getApplicationContext(),"请先选择省市，再确定城区和学校！");
            }else {
                if ( schoolID != null){
                    validaName(schoolID);
                }
            }
        }else if (v.getId() ==R.id.login_l1){
                //按用号找回
                Intent intent = new Intent(getApplicationContext(),ForgetPsdByUserActivity.class);
                intent.putExtra("phone", phoneString);
                startActivity(intent);
                finish();
        }
    }


    /**
     * 真实姓名登陆接口
     * @param schoolId
     */
    private void validaName(String schoolId) {
        String trueNameString = trueNamEditText.getText().toString().trim();
        if (trueNameString.equals("")){
            Toast_Util.ToastTisString(getApplicationContext(),"请输入姓名哦~");
        }else {
            Loading();
            RequestParams params = new RequestParams();
            params.addBodyParameter("SchoolID",schoolId);
            params.addBodyParameter("TrueName",trueNameString);

            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://api.example//SunnyTask/Api/Account/GetUserByTrueName", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            disMissDialog();
                            // Failure text is matched by substring, and "java.net" catches any
                            // message naming a java.net class; for example text with
                            // "java.net.SocketTimeoutException" shows the timeout toast, while
                            // anything else shows the general failure toast.
                            if (s.contains("SocketTimeoutException") || s.contains("ConnectException") ||
                                    s.contains("UnKnownHostException") || s.contains("java.net")) {
                                Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                            } else {
                                Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                            }
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            try {
                                Log.e("tTAG","真实姓名登陆"+responseInfo.result);
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                boolean issuccess = jsonObject.getBoolean("Success");
                                if (issuccess){
                                    Gson gson = new Gson();

                                    userBean = gson.fromJson(jsonObject.get("Data").toString(), UserBean.class);
                                    // A null phone in the result does not match here and falls to
                                    // the branch below.
                                    if (phoneString.equals(userBean.getPhone()) ) {
                                        // Message.obtain takes a pooled message; the user name
                                        // rides in obj so handleMessage can pass it to the reset
                                        // screen.
                                        Message message = Message.obtain();
                                        message.what = 0x1111115;
                                        message.obj = userBean.getUserName();
                                        handler.sendMessage(message);

                                    } else {
                                        disMissDialog();
                                        if (userBean.getPhone() == null) {
                                            // This second dismiss finds dialog already null and
                                            // does nothing.
                                            disMissDialog();
                                            Toast_Util.ToastString(getApplicationContext(), "您的账号未绑定手机,请联系客服400-000-0000!");
                                        } else {
                                            Toast_Util.ToastTisString(getApplicationContext(),"您输入的姓名有误，请重新输入！");
                                        }
                                    }
                                }else {
                                    disMissDialog();
                                    // The server's own Message text is shown when Success is
                                    // false.
                                    Toast_Util.ToastTisString(getApplicationContext(),jsonObject.get("Message").toString());
                                }

                            } catch (JSONException e) {
                                disMissDialog();
                                Toast_Util.ToastTisString(getApplicationContext(), "请重新再试一次");
                            }
                        }


            });
        }

    }


    /**
     * 根据定位到的数据加载对应区域数据
     * @param Province
     * @param City
     * @param District
     */
    private void getAreaListByGPS(String Province,String City,String District){
        Loading();
        RequestParams params = new RequestParams();
        params.addBodyParameter("Province",Province);
        params.addBodyParameter("City",City);
        params.addBodyParameter("District",District);
        Log.i(TAG,"获取请求体");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        Log.i(TAG,"获取HttpUtils对象");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example//SunnyTask/Api/Account/GetAreaListByGPS", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean issuccess = jsonObject.getBoolean("Success");
                            if (issuccess) {
                                Gson gson = new Gson();
                                // getString returns the Data value as text even when it is a JSON
                                // object, which Gson then parses into GPSLoginInfo.
                                GPSLogin_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
                                handler.sendEmptyMessage(0x1003);
                            } else {
                                handler.sendEmptyMessage(0x1004);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0x1004);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        disMissDialog();
                        Log.e(TAG,"onFailure:失败");
                        handler.sendEmptyMessage(0x1005);
                    }
                });
    }

    /**
     * 根据传入的省份ID进行加载城市数据
     */
    private void getCities(String ProvinceID){
        Loading();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ProvinceID", ProvinceID);
        Log.i(TAG,"获取请求体");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        Log.i(TAG,"获取HttpUtils对象");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example//SunnyTask/Api/Account/GetCities", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean issuccess = jsonObject.getBoolean("Success");
                            if (issuccess) {
                                Gson gson = new Gson();
                                // The same GPSLoginInfo shape is reused, so a city response may
                                // also carry districts and schools that 0x1064 applies.
                                temporary_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
                                handler.sendEmptyMessage(0x1064);
                            }else {
                                handler.sendEmptyMessage(0x1004);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0x1004);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG,"onFailure:失败");
                        handler.sendEmptyMessage(0x1005);
                    }
                });
    }

    /**
     * 根据传入的组城市ID进行加载区域数据
     */
    private void getDistricts(final String CityID){
          Loading();
          RequestParams params = new RequestParams();
          params.addBodyParameter("CityID",CityID);
          Log.i(TAG,"获取请求体");
          HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
          Log.i(TAG,"获取HttpUtils对象");
          httpUtils.send(HttpRequest.HttpMethod.POST,
                  "http://api.example//SunnyTask/Api/Account/GetDistricts", params, new RequestCallBack<String>() {
                      @Override
                      public void onSuccess(ResponseInfo<String> responseInfo) {
                          String result = responseInfo.result;
                          try {
                              JSONObject jsonObject = new JSONObject(result);
                              boolean issuccess = jsonObject.getBoolean("Success");
                              if (issuccess) {
                                  Gson gson = new Gson();
                                  temporary_list = gson.fromJson(jsonObject.getString("Data").toString(), GPSLoginInfo.class);
                                  handler.sendEmptyMessage(0x1065);
                              }else {
                                  handler.sendEmptyMessage(0x1004);
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                              handler.sendEmptyMessage(0x1004);
                          }
                      }
                      @Override
                      public void onFailure(HttpException e, String s) {
                          Log.e(TAG,"onFailure:失败");
                          handler.sendEmptyMessage(0x1005);
                      }
                  });
    }
    /**
     * 根据区域ID获取学校
     */
    private void getSchools(String DistrictID){
        Loading();
        RequestParams params = new RequestParams();
        params.addBodyParameter("DistrictID",DistrictID);
        Log.i(TAG,"获取请求体");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        Log.i(TAG,"获取HttpUtils对象");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example//SunnyTask/Api/Account/GetSchools", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean issuccess = jsonObject.getBoolean("Success");
                            if (issuccess) {
                                Gson gson = new Gson();
                                // For a List type Gson builds an ArrayList, which the ArrayList
                                // field accepts.
                                temporary_school_list = gson.fromJson(jsonObject.getString("Data"), new TypeToken<List<GPSLoginInfo.SchoolInfo>>(){}.getType());
                                handler.sendEmptyMessage(0x1066);
                            }else {
                                handler.sendEmptyMessage(0x1004);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0x1004);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG,"onFailure:失败");
                        handler.sendEmptyMessage(0x1005);
                    }
                });
    }


    /**
     * Applies request results by the what codes posted above; every branch ends by closing the
     * progress dialog.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1003://加载到的数据进行展示
                disMissDialog();
                initHandlerData();
                break;
            case 0x1004://解析GPS获取到的数据失败
                // 0x1004 covers both Success false and unparsable JSON from any of the four area
                // requests.
                Toast_Util.ToastStringLong(getApplicationContext(), "解析数据失败");
                disMissDialog();
                break;
            case 0x1005://加载GPS数据失败
                Toast_Util.ToastStringLong(getApplicationContext(), "获取数据失败");
                disMissDialog();
                break;
            // Each level is replaced only when non-empty, so an empty city or district list leaves
            // the old list and label in place; schools instead are cleared. Example: cities [A,
            // B], districts [X] and no schools give labels A and X, a blank school label and a
            // null schoolID, so the next button does nothing until a school exists.
            case 0x1064://加载到切换省份的城市数据
                if (temporary_list.getCities() != null && temporary_list.getCities().size() != 0) {
                    datas_city = temporary_list.getCities();
                    mCity.setText(datas_city.get(0).getCityName());
                }
                if (temporary_list.getDistricts() != null && temporary_list.getDistricts().size() != 0) {
                    datas_District = temporary_list.getDistricts();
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
            // Same rule as 0x1064 starting one level lower; the city list and label are never
            // touched here.
            case 0x1065://加载到切换城市的对应区域数据
                if (temporary_list.getDistricts() != null && temporary_list.getDistricts().size() != 0) {
                    datas_District = temporary_list.getDistricts();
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
            // An empty or missing school list blanks the school label and clears schoolID.
            case 0x1066://加载到切换地区新对应学校数据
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
            // Opens the reset screen with the user name from msg.obj, the ID from userBean and a
            // tag naming the caller, then finishes this screen.
            case 0x1111115:      //下一步跳转到密码输入页面

                Intent intent = new Intent(this, ForgetPsdForResetPsd.class);
                intent.putExtra("userName",msg.obj.toString());
                intent.putExtra("userId",userBean.getUserID());
                intent.putExtra("tag","S_FindPsdByTrueNameActivity");
                startActivity(intent);
                finish();
                disMissDialog();

                break;

        }
    }



    /**
     * 初始化加载到的城市，街区，学校的数据
     */
    private void initHandlerData(){
        dataProvince = GPSLogin_list.getProvinces();
        datas_city = GPSLogin_list.getCities();
        datas_District = GPSLogin_list.getDistricts();
        if (isGPSoff){
            mProvince.setText(dataProvince.get(0).getProvinceName());
            mCity.setText(datas_city.get(0).getCityName());
            mDistract.setText(datas_District.get(0).getDistrictName());
        }else {
            for (int i = 0; i < dataProvince.size(); i++) {
                if (GPSProvince.equals(dataProvince.get(i).getProvinceName())){
                    selection_province = i;
                }
            }
        }
        datas_School = GPSLogin_list.getSchools();
            // Because it breaks at index 0, this loop acts as "if the list is non-empty, take the
            // first school".
            for (int i = 0; i < datas_School.size(); i++) {
                if (i == 0){
                    mSchool.setText(datas_School.get(i).getSchoolName());
                    schoolID = datas_School.get(i).getSchoolID();
                    break;
                }
            }
    }

    /**
     * 省份集合适配器
     */
    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so the popup opens with no entries rather than
            // failing.
            return dataProvince != null && dataProvince.size() > 0 ? dataProvince.size() : 0;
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
            ViewHolder_P holder;
            // Rows are inflated once and reused through the holder stored in the view tag, so only
            // the text is reset when scrolling.
            if (convertView == null) {
                holder = new ViewHolder_P();
                convertView = inflater.inflate(R.layout.s_login_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_P) convertView.getTag();
            }
            holder.tv_name.setText(GPSLogin_list.getProvinces().get(position).getProvinceName());
            return convertView;
        }
    }

    /**
     * Caches the row's single TextView so getView skips repeated findViewById calls.
     */
    class ViewHolder_P {
        TextView tv_name;
    }

    /**
     *  城市适配器
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas_city != null && datas_city.size() > 0 ? datas_city.size() : 0;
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
            ViewHolder_C holder;
            if (convertView == null) {
                holder = new ViewHolder_C();
                convertView = inflater.inflate(R.layout.s_login_item, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_C) convertView.getTag();
            }
            holder.tv_name.setText(datas_city.get(position).getCityName());
            return convertView;
        }
    }

    class ViewHolder_C {
        TextView tv_name;
    }
    /**
     * 获取区域数据集合的适配器
     */
    class DistractAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas_District != null && datas_District.size() > 0 ? datas_District.size() : 0;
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
            ViewHolder_D holder;
            if (convertView == null) {
                holder = new ViewHolder_D();
                convertView = inflater.inflate(R.layout.s_login_item, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_D) convertView.getTag();
            }
            holder.tv_name.setText(datas_District.get(position).getDistrictName());
            return convertView;
        }
    }
    class ViewHolder_D {
        TextView tv_name;
    }
    /**
     * 获取学校数据的适配器
     */
    class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Becomes zero after a level with no schools sets datas_School to null.
            return datas_School != null && datas_School.size() > 0 ? datas_School.size() : 0;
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
            ViewHolder_D holder;
            if (convertView == null) {
                holder = new ViewHolder_D();
                convertView = inflater.inflate(R.layout.s_login_item, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.login_item_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_D) convertView.getTag();
            }
            holder.tv_name.setText(datas_School.get(position).getSchoolName());
            return convertView;
        }
    }
    class ViewHolder_School {
        TextView tv_name;
    }

    /**
     * 判断是否为空
     * @param input
     * @return 为空返回一个true,不为空返回false
     */
    public static boolean isEmpty(String input) {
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
     * 百度定位服务监听类
     */
    class  MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            GPSProvince = bdLocation.getProvince();
            GPScity = bdLocation.getCity();
            GPSdistract = bdLocation.getDistrict();
            // The client is stopped on the first callback, so at most one fix is used, whether or
            // not it had an address.
            mLocationClient.stop();

            if (GPSProvince != null && GPScity != null && GPSdistract != null) {
                isGPSoff = false;
                mCity.setText(GPScity);
                mProvince.setText(GPSProvince);
                mDistract.setText(GPSdistract);
                getAreaListByGPS(bdLocation.getProvince(),bdLocation.getCity(),bdLocation.getDistrict());
            }
        }
    }


    /**
     * 设置定位参数
     */
    private void setLocationOption() {

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // Address data is needed because the listener reads province, city and district names from
        // the fix.
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 关闭popWindow
     */
    public void dismissPopWindow(){
        if ((pop != null && pop.isShowing())){
            pop.dismiss();
        }else if (pop_City != null && pop_City.isShowing()){
            pop_City.dismiss();
        }else if (pop_Distract != null && pop_Distract.isShowing()){
            pop_Distract.dismiss();
        }else if (pop_School != null && pop_School.isShowing()){
            pop_School.dismiss();
        }
    }

    /**
     * Only one dialog exists at a time: when requests overlap, later calls see it non-null and
     * show nothing new, and it cannot be cancelled by the user.
     */
    private void Loading(){
        if (dialog == null){
            this.dialog = new MyProgressDialog(this,"正在很努力的加载数据...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Nulling the field lets the next Loading create a new dialog; the first response to arrive
     * closes the dialog for all pending requests.
     */
    private void disMissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * True until a fix with all three place names arrives; initHandlerData uses it to choose
     * between first-entry labels and the located ones.
     */
    boolean isGPSoff = true;

    /**
     * Registers a receiver for two literal action strings, and onDestroy unregisters it.
     */
    private void initManager() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        // 注册SDK广播监听者
        baduSdkReceiver = new MyBaduSdkReceiver();

        IntentFilter myIntentFilter = new IntentFilter();

        // These strings are matched by equals in onReceive, so the filter and the receiver must
        // use the same text.
        myIntentFilter.addAction("network error");
        myIntentFilter.addAction("permission check error");
        registerReceiver(baduSdkReceiver, myIntentFilter);
    }
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    class MyBaduSdkReceiver extends BroadcastReceiver{

        /**
         * Shows a short toast for each of the two registered actions and ignores any other action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("network error")){
                Toast.makeText(getApplicationContext(),"无网络",Toast.LENGTH_SHORT).show();
            }else if (action.equals("permission check error")){
                Toast.makeText(getApplicationContext(),"正在获取GPS自动定位",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(baduSdkReceiver);
    }

}
