/*
 * Process-wide application object that runs one-time startup in onCreate and then serves as a
 * shared holder for state and services. onCreate prepares preferences, the xUtils runtime, an
 * HttpUtils client, a main-thread Handler, the image loaders, the map SDK, push messaging and two
 * fonts. It publishes itself and its context through static getters, which return null until
 * onCreate has run (the thread id returns 0). Instance fields such as the current page, index and
 * task type are plain slots that screens reach through getInstance(). The image loader is
 * configured twice, and the second configuration is the one left active.
 */
package com.zalrino.sunnytask.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;

/**
 * 全局的app
 */
public class MyApplication extends Application implements
        Thread.UncaughtExceptionHandler {
	/**
	 * Set to this instance in onCreate and null before that.
	 */
	private static MyApplication app;
	/**
	 * Captures the library's singleton at class load, so it is the same object that both init
	 * calls configure.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Filled only by initImageLoader; initImageLoaderNew builds its own local options and leaves
	 * this field holding the first version.
	 */
	public static DisplayImageOptions options;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getTranslateX() {
		return TranslateX;
	}

	public void setTranslateX(int translateX) {
		TranslateX = translateX;
	}

	/**
	 * Plain UI state slots (horizontal offset, page, index, task type) kept on the single
	 * application object so separate screens share them for the life of the process; nothing in
	 * this class resets them.
	 */
	private int TranslateX;
	private int currentPage;
	private int currentIndex;
	private String taskType;

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean clear) {
		isClear = clear;
	}

	private boolean isClear;

	public ArrayList<Activity> activities = new ArrayList<Activity>();

	private static Context mContext;
	/**
	 * Created in onCreate, which runs on the main thread, so messages posted to it run on that
	 * thread.
	 */
	private static Handler mHandler;
	/** 主线程id */
	private static long mMainThreadId;

	/**
	 * Shared client built by initHttp; null until onCreate calls it.
	 */
	private static HttpUtils httpUtils;

	/**
	 * 获取一个全局的application对象 * @return
	 */
	public static MyApplication getInstance() {
		// app is assigned in onCreate, so a call made before then returns null.
		if (app == null) {
			new Throwable("MyApplication is null");
		}
		return app;
	}

	/**
	 * 获取application中的context对象 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 获取application中的handler对象 * @return
	 */
	public static Handler getHandler() {
		return mHandler;
	}

	public static HttpUtils getHttpUtils() {

		return httpUtils;
	}

	public boolean isErrTask() {
		return isErrTask;
	}

	public void setErrTask(boolean errTask) {
		isErrTask = errTask;
	}

	private boolean isErrTask;

	/**
	 * @return the mSHtypeface
	 */
	public static Typeface getSHTypeface() {
		return mSHtypeface;
	}

	/**
	 * @return the mPinyingtypeface
	 */
	public static Typeface getPinyinTypeface() {
		return mPinyingtypeface;
	}

	/**
	 * @return the mainThreadId
	 */
	public static long getMainThreadId() {
		return mMainThreadId;
	}

	private static Typeface mSHtypeface = null;

	private static Typeface mPinyingtypeface = null;

	// 初始化HttpUtils
	public void initHttp() {
		// The client uses a pool of 10 request threads, a 1000 * 20 = 20 000 ms socket read
		// timeout and up to 3 retries, with UTF-8 for both request and response text.
		httpUtils = new HttpUtils("utf-8");
		httpUtils.configRequestThreadPoolSize(10);
		httpUtils.configSoTimeout(1000 * 20);
		httpUtils.configResponseTextCharset("utf-8");
		httpUtils.configRequestRetryCount(3);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up before the other startup steps; HomeworkBean's constructors read the user and
		// task IDs through SharedPreferencesUtil.
		SharedPreferencesUtil.initPreferences(getApplicationContext());
		x.Ext.init(this);
		x.Ext.setDebug(false); // 关闭debug日志
		initHttp();
		// Must be assigned before initImageLoader below, which passes mContext to
		// Fresco.initialize.
		mContext = getApplicationContext();
		mHandler = new Handler();
		// Process.myTid() on the thread running onCreate records the main thread's id for
		// getMainThreadId.
		mMainThreadId = android.os.Process.myTid();
		app = this;
		initImageLoader(getApplicationContext());
		// Releases the first configuration and initializes the same ImageLoader singleton again
		// with a larger configuration; the configuration passed here is the one intended to apply.
		ImageLoader.getInstance().destroy();
		initImageLoaderNew(getApplicationContext());
		SDKInitializer.initialize(this);
		// 初始化JPush
		JPushInterface.init(this);
		initPinyingTypeFace();
		initSHTypeFace();
	}

	private void initPinyingTypeFace() {
		// Parses the SDK level string into an int; at level 5 or above the font file is loaded
		// from assets, otherwise the system default face is used.
		int version = Integer.valueOf(Build.VERSION.SDK);
		if (version >= 5)
			mPinyingtypeface = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "font/guojipinying.TTF");
		else
			mPinyingtypeface = Typeface.DEFAULT;
	}

	private void initSHTypeFace() {
		// Same level check as initPinyingTypeFace, loading a different asset font.
		int version = Integer.valueOf(Build.VERSION.SDK);
		if (version >= 5)
			mSHtypeface = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "font/kaiti.ttf");
		else
			mSHtypeface = Typeface.DEFAULT;
	}

	public static void initImageLoader(Context context) {
		// Uses three loader threads and library defaults for everything else; onCreate destroys
		// this configuration right after calling this method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.s_defult)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.s_defult)
				// 空URL显示
				.showImageOnFail(R.drawable.s_defult) // 不可用的URL时显示
				.cacheInMemory().cacheOnDisc().build();
		// Reads the static mContext, so it depends on onCreate having set that field first.
		Fresco.initialize(mContext);
	}

	/** 超大内存 图片 **/
	public static ImageLoader initImageLoaderNew(Context context) {
		// Fetches the singleton before configuring it; because it is the same object, the returned
		// loader carries the configuration applied at the end.
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The disc cache lives under this relative path inside the directory that
		// StorageUtils.getOwnCacheDirectory resolves for the app.
		final String defaultCachePath = "SunnyTask_ST/Cache";
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				defaultCachePath);
		// Four threads, a weak-reference memory cache capped at 1024 * 100 = 102 400 bytes, one
		// cached size per image in memory, MD5-hashed file names on an unlimited disc cache, and
		// LIFO order so the most recently requested image loads first; images decode as RGB_565
		// with IN_SAMPLE_INT downscaling and fade in over 300 ms.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(4)
				.threadPoolSize(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1024 * 100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(configuration);
		return imageLoader;
	}

	/**
	 * Builds the same configuration as the one-argument overload, except that images are shown
	 * through RoundedBitmapDisplayer(300), a 300-pixel corner radius, instead of a fade.
	 */
	public static ImageLoader initImageLoaderNew(Context context, int type) {
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.s_defult)
				.showImageForEmptyUri(R.drawable.s_defult)
				.showImageOnFail(R.drawable.s_defult).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
		final String defaultCachePath = "SunnyTask_ST/Cache";
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				defaultCachePath);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(4)
				.threadPoolSize(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1024 * 100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		// ImageLoader.init on an already initialized singleton keeps the existing configuration
		// unless destroy() was called first, as onCreate does before the one-argument overload.
		ImageLoader.getInstance().init(configuration);
		return imageLoader;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		// Goes through getInstance() rather than this, so onCreate must have run; returns false
		// when there is no active network, otherwise whether the active one reports itself
		// available.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getInstance()
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so installing MultiDex here lets classes in
		// secondary dex files load during startup.
		MultiDex.install(this);
	}
}
