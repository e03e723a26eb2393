/*
 * Decodes a drawable resource as an RGB_565 bitmap, which uses two bytes per pixel and has no
 * alpha. It then wraps the bitmap in a BitmapDrawable bound to the context's resources, for use as
 * a view background.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换
 */
public class FormatTools {

	/** 以省内存的 RGB_565 读图片资源，做成背景用的 Drawable */
	public Drawable bitmapBackground(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
