/*
 * Builds absolute paths under a SunnyTask folder on external storage, and also counts and deletes
 * files recursively. Every getter runs mkdirs on its directory part before returning it, so
 * callers can write into the returned folder at once. Question, audio, image and record paths
 * append a file or unit name, and that last part is not created here.
 */
package com.zalrino.sunnytask.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录
 */
public class FileUtils {

	/** 应用根目录 */
	public static String getSunnyTaskRootFile() {
		return mkdirs(Environment.getExternalStorageDirectory() + "/SunnyTask/");
	}

	/** 安装包下载目录 */
	public static String getDownloadDir() {
		return mkdirs(getSunnyTaskRootFile() + "Download/");
	}

	/** 图片目录（头像、拍照） */
	public static String getImageDir() {
		return mkdirs(getSunnyTaskRootFile() + "Image/");
	}

	/** 单元资源目录下的文件或文件夹：单元压缩包、单元解压目录 */
	public static String getQuesFilePath(String name) {
		return mkdirs(getSunnyTaskRootFile() + "Question/") + name;
	}

	/** 单元图片：<单元>/Img/<文件名> */
	public static String getQuesImgFilePath(String unitId, String name) {
		// Only the Question folder is created here; the unit, Img and Mp3 levels are left to the
		// caller. Example: name a/b/c.png gives <unit>/Img/c.png.
		return getQuesFilePath(unitId) + "/Img/" + lastName(name);
	}

	/** 单元音频：<单元>/Mp3/<文件名>，传入网址时取最后一段 */
	public static String getQuesAudioFilePath(String unitId, String name) {
		return getQuesFilePath(unitId) + "/Mp3/" + lastName(name);
	}

	/** 录音文件：Record/<题目ID>/<文件名> */
	public static String getRecordFilePathString(String questionId, String name) {
		return mkdirs(getSunnyTaskRootFile() + "Record/" + questionId + "/") + name;
	}

	/** 目录（含子目录）中的文件个数，目录不存在为0 */
	public static int getFileNum(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return 0;
		}
		int num = 0;
		for (File file : files) {
			// A subfolder adds its own recursive count, so an empty folder adds zero.
			num += file.isDirectory() ? getFileNum(file.getPath()) : 1;
		}
		return num;
	}

	/** 删除文件或整个目录 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		// Children are deleted first, because File.delete does not remove a directory that still
		// has entries.
		dir.delete();
	}

	private static String lastName(String name) {
		// With no slash, lastIndexOf is -1, so the whole name is kept; null gives an empty name.
		return name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
	}

	private static String mkdirs(String dir) {
		// The boolean result of mkdirs is not checked, and the same path string is returned either
		// way.
		new File(dir).mkdirs();
		return dir;
	}
}
