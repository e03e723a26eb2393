/*
 * Reads the image bounds first without decoding pixels, picks a power-of-two sample size from
 * them, then decodes once at that size and saves the result.
 */
package com.zalrino.sunnytask.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtil {

	/** 缩小后的最长边（像素） */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把 srcPath 的图片缩到最长边不超过 MAX_SIDE，以 JPEG 存到 destPath 并返回该文件
	 */
	public static File minBitMap(String srcPath, String destPath) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Example: 4000×3000 gives 4000 > 1280, then 2000 > 1280, then 1000 ≤ 1280, so sample is 4
		// and the decode is about 1000×750. An unreadable source leaves sample at 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			// The second decode returns null for a missing or unreadable source, which is reported
			// as FileNotFoundException.
			throw new FileNotFoundException(srcPath);
		}
		File dest = new File(destPath);
		FileOutputStream out = new FileOutputStream(dest);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closing and recycling happen even if compress throws; an existing file at destPath
			// is overwritten.
			bitmap.recycle();
		}
		return dest;
	}
}
