/*
 * Describes one download task as a row in the xUtils database, with the ID, URL, save path,
 * progress and state. The live HttpHandler is marked transient, so it exists only for downloads
 * started in this process; rows loaded back from the database have a null handler.
 */
package com.zalrino.sunnytask.download;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一个下载任务（单元资源包），存在 xUtils.db 的 DownloadInfo 表里；id 即单元ID
 */
public class DownloadInfo {

	/**
	 * DownloadManager sets this to the same value as fileName, so looking up by either is the
	 * same.
	 */
	@Id
	private String id;
	/** 下载状态，按名字存 */
	private HttpHandler.State state;
	/**
	 * Only written here; there is no getter.
	 */
	private String downloadUrl;
	/** 文件名（单元ID） */
	private String fileName;
	/**
	 * Write-only like downloadUrl; DownloadManager passes the same target to the download call.
	 */
	private String fileSavePath;
	/**
	 * Bytes received so far, copied from the loading callback's current value.
	 */
	private long progress;
	/**
	 * Total length reported by the loading callback, which may be unknown until the first progress
	 * update.
	 */
	private long fileLength;
	/** "3"：已开始解压 */
	private String downloadstate;

	/**
	 * Kept out of the table because a live request cannot be stored; it is null after a reload.
	 */
	@Transient
	private HttpHandler<File> handler;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getDownloadstate() {
		return downloadstate;
	}

	public void setDownloadstate(String downloadstate) {
		this.downloadstate = downloadstate;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
