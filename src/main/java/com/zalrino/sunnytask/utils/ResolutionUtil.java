/*
 * Reads the current display's metrics into static fields once getResolution has run with an
 * Activity. Until that call, the measured fields hold 0.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ResolutionUtil {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float standardWidth = 800;
	public static float standardHeight = 1232;
	public static float density = 0;
	public static double Screen_size = 0;
	public static double standardScreen_size = 9.180958555619343;
	public static int densityDpi = 0;

	public static void getResolution(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Swaps the two values in landscape, so screenWidth always holds the shorter side; for
		// example, 1920x1080 is stored as width 1080 and height 1920.
		if(screenWidth>screenHeight){
			screenWidth = metrics.heightPixels;
			screenHeight = metrics.widthPixels;
		}
		
		density = metrics.density;
		densityDpi = metrics.densityDpi;
		// Divides the pixel diagonal by densityDpi to get the diagonal in inches: 1080x1920 at 480
		// dpi gives sqrt(1080² + 1920²) ≈ 2202.9, and 2202.9 / 480 ≈ 4.59.
		Screen_size = Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth) / densityDpi;
		Log.e("ResolutionUtil===", "screenWidth=" + screenWidth + "=====screenHeight=" + screenHeight);
		Log.e("ResolutionUtil===", "density=" + density + "=====densityDpi=" + densityDpi + "====手机屏幕尺寸=" + Screen_size);
	}
}
