/*
 * Helpers around downloaded files. One hashes a file to a lowercase hex MD5 string, and another
 * compares that hash with a value from the server. The others delete a file or a whole directory
 * through FileUtils and report the free space, in megabytes, on the storage that holds the app's
 * root directory.
 */
package com.zalrino.sunnytask.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验
 */
public class Util {

	/** 文件的MD5（小写十六进制） */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so that callers only need to handle IOException.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks, so a large file is hashed without being loaded whole.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff stops sign extension, so each byte prints as exactly two hex
			// digits; for example, -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 删除文件（目录连同其内容） */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			FileUtils.deleteDir(file);
		}
	}

	/** 应用目录所在存储的可用空间（MB） */
	public static long getSDFreeSize() {
		// Bytes are divided by 1024*1024 and truncated; for example, 1,610,612,736 bytes gives
		// 1536.
		return new File(FileUtils.getSunnyTaskRootFile()).getUsableSpace() / (1024 * 1024);
	}

	/** 校验MD5是否与服务器给出的一致 */
	public static boolean md5Matches(String md5, String serverMd5) {
		// Only the server value is trimmed, and case is ignored; if either value is null the
		// result is false.
		return md5 != null && serverMd5 != null && md5.equalsIgnoreCase(serverMd5.trim());
	}
}
