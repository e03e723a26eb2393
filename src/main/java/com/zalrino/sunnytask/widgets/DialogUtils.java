/*
 * Lets a fragment choose an avatar from the camera or the gallery and turns the chosen image into
 * a 300-pixel square JPEG. getHeadImageDialog2 starts the camera with request code 1 or the
 * gallery with request code 0. The fragment must pass its onActivityResult on to PicFragmentResult
 * with those same codes. That method decodes a downsampled bitmap, applies the camera photo's EXIF
 * rotation, crops it to a centred square, scales it and writes it to savePath, then sends the
 * handler a message. Camera shots go through one fixed temporary file, so each new capture
 * overwrites the last one.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.Toast_Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像：拍照或从相册选图，裁成正方形保存后通知上传
 */
public class DialogUtils {

	/** 从相册选择 */
	public static final int IMAGE_REQUEST_CODE = 0;
	/** 拍照 */
	public static final int CAMERA_REQUEST_CODE = 1;
	/** 头像边长（像素） */
	private static final int HEAD_SIZE = 300;

	/** 照相机输出的临时文件 */
	private static String cameraFile() {
		// The capture is written to this path and later read back from it, so both sides must
		// build it the same way.
		return FileUtils.getImageDir() + "camera.jpg";
	}

	/** 选择头像来源 */
	public static void getHeadImageDialog2(final Fragment fragment) {
		new AlertDialog.Builder(fragment.getActivity()).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera writes the full-size photo to the file
							// instead of returning a thumbnail, so this branch never reads the
							// result Intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile())));
							fragment.startActivityForResult(intent, CAMERA_REQUEST_CODE);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							fragment.startActivityForResult(intent, IMAGE_REQUEST_CODE);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 处理拍照或选图的结果：摆正、居中裁成正方形、缩到 HEAD_SIZE，存到 savePath，
	 * 然后给 handler 发 17895729（上传头像）
	 */
	public static void PicFragmentResult(int requestCode, int resultCode, Intent data, Fragment fragment,
			String savePath, Handler handler) {
		// Cancelled results and request codes that belong to other flows are ignored without any
		// message.
		if (resultCode != Activity.RESULT_OK
				|| (requestCode != CAMERA_REQUEST_CODE && requestCode != IMAGE_REQUEST_CODE)) {
			return;
		}
		Bitmap bitmap = null;
		int degree = 0;
		try {
			if (requestCode == CAMERA_REQUEST_CODE) {
				bitmap = decode(new FileInputStream(cameraFile()));
				// Only camera shots have their EXIF rotation read; gallery images keep a degree of
				// 0.
				degree = readDegree(cameraFile());
			} else if (data != null && data.getData() != null) {
				// If a gallery result has no data URI, bitmap stays null and the code falls
				// through to the failure toast below.
				bitmap = decode(fragment.getActivity().getContentResolver().openInputStream(data.getData()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast_Util.ToastString(fragment.getActivity(), "读取图片失败");
			return;
		}
		// side is the shorter edge of the decoded bitmap. For example, 600x800 gives side 600 and
		// a crop origin of (0, 100); a scale of 300/600 = 0.5 then yields 300x300.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// The rotation is applied to the cropped square, so the output stays square at all four
		// angles.
		matrix.postRotate(degree);
		matrix.postScale((float) HEAD_SIZE / side, (float) HEAD_SIZE / side);
		Bitmap head = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side, matrix, true);
		try {
			OutputStream out = new FileOutputStream(savePath);
			try {
				head.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast_Util.ToastString(fragment.getActivity(), "保存头像失败");
			return;
		}
		// Sent only after the file has been written and closed, so the receiver can read savePath.
		handler.sendEmptyMessage(17895729);
	}

	/** 按大约两倍头像尺寸抽样读图 */
	private static Bitmap decode(InputStream in) throws IOException {
		// The stream is read into memory once so the bytes can be decoded twice: first for the
		// bounds only, then with a sample size. If the bytes are not an image, the second decode
		// returns null and the caller reports it.
		try {
			byte[] bytes = readAll(in);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			// Doubles sample while the shorter edge would still be at least 600 after the next
			// halving. For example, a shorter edge of 3000 gives 1500 (sample becomes 2), then 750
			// (sample becomes 4), then 375, which stops the loop, so the image decodes at 750.
			while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= HEAD_SIZE * 2) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} finally {
			// The stream is closed here in every case, so callers hand over ownership of it.
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies until read returns -1 at end of stream, so the whole image is held in memory.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** 照片的 EXIF 旋转角度 */
	private static int readDegree(String path) {
		try {
			// Only the three pure rotations are mapped; flipped orientations and unreadable files
			// give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
