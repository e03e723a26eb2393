/*
 * Tracks unit resource downloads, with an in-memory list of DownloadInfo that mirrors the xUtils
 * database table. At construction the list is loaded from the table; addNewDownload starts an HTTP
 * download, adds the record and saves it; the remove methods cancel the live handler and delete
 * the rows. Each download's callback is wrapped in ManagerCallBack, which updates the record's
 * state and progress and saves it only while that exact record object is still in the list, then
 * forwards the event.
 */
package com.zalrino.sunnytask.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单元资源包下载管理：每个任务一条 DownloadInfo 记录（xUtils.db），
 * 下载中的进度、长度和状态随回调写回数据库
 */
public class DownloadManager {

	/**
	 * Package-private so DownloadService can compare it with the current application context.
	 */
	final Context context;
	private final DbUtils db;
	private final List<DownloadInfo> downloadInfoList;

	DownloadManager(Context appContext) {
		context = appContext;
		// This is the default xUtils database, not the file opened by DataBaseConfig.
		db = DbUtils.create(appContext);
		List<DownloadInfo> saved = null;
		// If the read fails, the error is logged and the manager starts with an empty list instead
		// of throwing.
		try {
			saved = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// 清除缓存在子线程里清空列表，所以用线程安全的列表
		downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>();
		// Loaded records carry no handler, so stopping them is a no-op until they are re-added.
		if (saved != null) {
			downloadInfoList.addAll(saved);
		}
	}

	/** 按ID（单元ID）找下载记录，没有为null */
	public DownloadInfo getDownloadInfo(String id) {
		// Returns the first match by linear scan; with no match it returns null.
		for (DownloadInfo info : downloadInfoList) {
			if (info.getId().equals(id)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 新建下载：fileName 作为记录ID，target 为保存路径；同ID的旧任务先停掉并替换
	 */
	public void addNewDownload(String url, String fileName, String target,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
		// Looks up by fileName because that string becomes the record ID below.
		DownloadInfo old = getDownloadInfo(fileName);
		if (old != null) {
			// Cancel the old request before dropping it; once removed, its later callbacks fail
			// the contains check and no longer write to the database.
			stop(old);
			downloadInfoList.remove(old);
		}
		// DownloadInfo has no equals override, so the list and the contains check compare object
		// identity; this new object is distinct from the old one even with the same ID.
		DownloadInfo info = new DownloadInfo();
		info.setId(fileName);
		info.setFileName(fileName);
		info.setDownloadUrl(url);
		info.setFileSavePath(target);
		HttpUtils http = new HttpUtils();
		// A fresh HttpUtils per download; autoResume and autoRename go straight to xUtils.
		HttpHandler<File> handler = http.download(url, target, autoResume, autoRename,
				new ManagerCallBack(info, callback));
		info.setHandler(handler);
		// Records the handler's state right away so the saved row has a state before any callback
		// arrives.
		info.setState(handler.getState());
		downloadInfoList.add(info);
		// This runs after the download has started and the record was added, so a DbException here
		// leaves a running, tracked download with no row.
		db.saveOrUpdate(info);
	}

	/** 停止并删除一条下载记录（不删文件） */
	public void removeDownload(DownloadInfo info) throws DbException {
		// Cancel first, so the cancellation callback finds the record already gone and writes
		// nothing.
		stop(info);
		downloadInfoList.remove(info);
		// Deletes by the id column; the downloaded file stays on disk.
		db.delete(DownloadInfo.class, WhereBuilder.b("id", "=", info.getId()));
	}

	/** 停止并删除全部下载记录 */
	public void removeDownloadALL() throws DbException {
		// CopyOnWriteArrayList iterates a snapshot, so this loop is unaffected by clear or by
		// changes from other threads.
		for (DownloadInfo info : downloadInfoList) {
			stop(info);
		}
		downloadInfoList.clear();
		// Clears the table even for records whose handler was already null.
		db.deleteAll(DownloadInfo.class);
	}

	private void stop(DownloadInfo info) {
		// Records loaded from the database have no handler, so this skips them.
		if (info.getHandler() != null) {
			info.getHandler().cancel();
		}
	}

	/** 回调先更新记录再转给调用者；记录已被删除或替换时不再写库 */
	private class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo info;
		private final RequestCallBack<File> callback;

		ManagerCallBack(DownloadInfo info, RequestCallBack<File> callback) {
			this.info = info;
			this.callback = callback;
		}

		/**
		 * The in-memory state always updates, but the row is written only while this object is
		 * still tracked; a DbException is only logged.
		 */
		private void save(HttpHandler.State state) {
			info.setState(state);
			if (downloadInfoList.contains(info)) {
				try {
					db.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
			}
		}

		@Override
		public void onStart() {
			// The record is saved before the caller's callback runs, so the caller sees an
			// up-to-date row.
			save(HttpHandler.State.STARTED);
			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Length and progress are set before save, so every progress tick writes the latest
			// bytes, for example 300 of 1000, to the row.
			info.setFileLength(total);
			info.setProgress(current);
			save(HttpHandler.State.LOADING);
			// The caller's callback is optional; with null, only the record is updated.
			if (callback != null) {
				callback.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The state becomes SUCCESS, but downloadstate is left alone; that field is set
			// elsewhere.
			save(HttpHandler.State.SUCCESS);
			if (callback != null) {
				callback.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure is saved the same way as the other states, so the row keeps FAILURE after a
			// restart.
			save(HttpHandler.State.FAILURE);
			if (callback != null) {
				callback.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			// Also reached when stop cancels a record; for a removed or replaced record only the
			// in-memory state changes.
			save(HttpHandler.State.CANCELLED);
			if (callback != null) {
				callback.onCancelled();
			}
		}
	}
}
