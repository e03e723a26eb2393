/*
 * Shows a task's preview page in a bridged WebView. onCreate reads the task id from the intent,
 * getData asks the server for the preview address, and doThing registers the JavaScript handlers
 * before loading that address. The page can close the activity or open an office file in
 * OpenOfficeAty. Back walks the web history before leaving, and onDestroy releases the WebView.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.callback.NetworkCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.KeyBoardListener;
import com.zalrino.sunnytask.utils.MyProgressDialog;
import com.zalrino.sunnytask.utils.XUtilsNetwork;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PreparedActivity extends BaseActivity implements  View.OnClickListener {

    private String TAG = "PreparedActivity";

    private MyProgressDialog dialog;

    private int screenHeight;
    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    private BridgeWebView webView;
	private boolean isPause;

    /**
     * Preview address from the last successful response; empty until then.
     */
    private String loadUrl = "";
	private String StuTaskID;

	/**
	 * requestWindowFeature must run before any content is set, so it comes before super.onCreate
	 * and setContentView; the soft input mode keeps the keyboard hidden at start and resizes the
	 * window when it opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.s_prepared_activity);
        KeyBoardListener.getInstance(this).init();
        Log.e(TAG,"onCreate come");
        // initView has to run first because getData puts StuTaskID into the request.
        initView();
		getData();
	}

	private void initView() {
		webView = (BridgeWebView) findViewById(R.id.webView);

		Bundle bundle = getIntent().getExtras();
		// StuTaskID stays null when the intent has no id extra.
		if (bundle != null && bundle.containsKey("id")) {
			StuTaskID = bundle.getString("id");
		}
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG,"onResume come ");
		// isPause is true only between onPause and the next onResume.
		if(isPause){
			isPause = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void loadData() {
	}

	private void getData() {
		Log.e(TAG,"stutaskid========="+StuTaskID);
        // The task id travels in the query string; only a response whose Success field reads as
        // true passes its Data, the page address, on to doThing.
        XUtilsNetwork.doGetRequest(Config.NEWGetStuPreview+"?StuTaskID="+StuTaskID, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String response) {
				Log.e(TAG,"获取预习信息success========="+response);
				try {
					JSONObject json = new JSONObject(response);
					String success = json.optString("Success");
					if ("true".equals(success)) {
						String Data = json.optString("Data");
						loadUrl = Data;
						doThing(Data);
						Log.e(TAG,"Data======"+Data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(String error) {
				// Failure is only logged, so the WebView stays blank.
				Log.e(TAG,"获取预习fail========="+error);
            }
        });
    }
    
    /**
     *注册JS桥接处理并加载页面
     */
    private void doThing(String url) {
		// Handlers are registered before loadUrl so the page can call them as soon as it runs; the
		// default handler takes messages sent without a handler name.
		webView.setDefaultHandler(new DefaultHandler());
		webView.registerHandler("goBackPreview", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.e(TAG,"goBackPreview come :"+data);
				finish();
			}
		});
		// Expects JSON with title and url; a missing key becomes an empty string through
		// optString, while text that is not JSON is logged and ignored.
		webView.registerHandler("ViewOfficeFile", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.e(TAG,"ViewOfficeFile come :"+data);
				try {
					JSONObject json = new JSONObject(data);
					String name = json.optString("title");
					String url = json.optString("url");
					Log.e(TAG,"url======"+url+";name "+name);
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("name", name);
					intent.setClass(PreparedActivity.this, OpenOfficeAty.class);
					startActivityForResult(intent,1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

		});
		// Returning true consumes long presses, which suppresses the WebView's default long-press
		// actions such as text selection.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		webView.loadUrl(url);
		
	}
	
	/**
	 * Back steps through the page history first and only leaves the activity when there is none.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs when OpenOfficeAty returns result code 1; the request code is not checked.
		if(resultCode == 1){
			Log.e(TAG,"onActivityResult --");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	
	public interface OnSoftKeyboardStateChangedListener {  
        void OnSoftKeyboardStateChanged(boolean isShowing, int keyboardHeight);  
    }  
  
    public void addSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener listener) {  
        if (listener != null) {  
            mKeyboardStateListeners.add(listener);  
        }  
    }  
  
    public void removeSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener listener) {  
        if (listener != null) {  
            mKeyboardStateListeners.remove(listener);  
        }  
    }  
  
    @Override  
    protected void onDestroy() {  
        // The listener is removed through removeOnGlobalLayoutListener from API 16 on and through
        // the older method name before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);  
        } else {  
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);  
        }  
        if (webView != null) {  
        	webView.destroy();
        	webView.clearHistory();
        	webView.clearCache(true);
        }
        super.onDestroy();  
    }  
    
   
    /**
     * Shows a progress dialog the user cannot cancel; disMissDialog closes it and swallows any
     * exception, such as one from dismissing after the window is gone.
     */
    private void Loading() {
		dialog = new MyProgressDialog(this, "加载中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    
}
