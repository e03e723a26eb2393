/*
 * Builds two dialogs from layouts: a contact dialog whose number fields open the dialer, and a
 * unit download dialog. The download dialog drives UnitDownLoadAdapter through a
 * UnitDownLoadCallBack and reports completion through DissMissCallBack. It listens for
 * connectivity changes only while shown, registering a receiver before the downloads start and
 * unregistering it on dismiss. Stale download records for units whose folders hold no files are
 * cleared before starting, and again when the user closes the dialog.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.lidroid.xutils.exception.DbException;
import com.zalrino.sunnytask.adapter.UnitDownLoadAdapter;
import com.zalrino.sunnytask.bean.DownLoadUnitInfo;
import com.zalrino.sunnytask.callback.DissMissCallBack;
import com.zalrino.sunnytask.callback.UnitDownLoadCallBack;
import com.zalrino.sunnytask.download.DownloadInfo;
import com.zalrino.sunnytask.download.DownloadManager;
import com.zalrino.sunnytask.download.DownloadService;
import com.zalrino.sunnytask.receiver.DownloadNetReceiver;

import java.util.List;

/**
 * 客服与单元资源下载弹框
 */
public class DialogUtil {

	/** 客服电话，点号码拨号 */
	public static void Dialog_Kefu(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.dlg_kefu);
		View.OnClickListener dial = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialed number is whatever text the tapped view shows, so both phone views
				// must be TextViews.
				String phone = ((TextView) v).getText().toString();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		};
		dialog.findViewById(R.id.dlg_kefu_phone1).setOnClickListener(dial);
		dialog.findViewById(R.id.dlg_kefu_phone2).setOnClickListener(dial);
		dialog.findViewById(R.id.dlg_kefu_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 单元资源下载框：逐个下载、校验并解压 unitList 的资源包，全部成功后关闭并回调 onDissMiss。
	 * isSuccess 为 false（获取资源列表失败）时只提示失败。taskId、workType 为旧的调用处传入，不使用。
	 */
	public static void showUnitLoadDialog(final Activity activity, final List<DownLoadUnitInfo> unitList,
			String taskId, String workType, boolean isSuccess, final DissMissCallBack callBack) {
		// Nothing is shown for a missing or finishing activity, and callBack is not called in that
		// case.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (isSuccess && (unitList == null || unitList.isEmpty())) {
			// 没有要下载的资源
			callBack.onDissMiss();
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.dlg_unit_download);
		// Not cancelable, so back presses and outside taps do nothing; the close button is the
		// only manual way out.
		dialog.setCancelable(false);
		final TextView status = (TextView) dialog.findViewById(R.id.dlg_unit_status);
		final Button close = (Button) dialog.findViewById(R.id.dlg_unit_close);
		ListView listView = (ListView) dialog.findViewById(R.id.dlg_unit_list);
		final DownloadManager manager = DownloadService.getDownloadManager(activity);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 停掉没完成的下载，下次打开重新下载（已下的部分续传）
				if (unitList != null) {
					// unitList can be null only on the failure path, which is where this guard
					// matters.
					removeUnfinished(manager, unitList);
				}
				dialog.dismiss();
			}
		});
		if (!isSuccess) {
			status.setText("获取单元资源失败，请稍后重试");
			close.setText("关闭");
			dialog.show();
			return;
		}
		// 有下载记录但目录里没有文件的单元（上次中断或解压失败）重新下载
		removeUnfinished(manager, unitList);
		// A single-element array so the anonymous callback can set it; it records whether any
		// download started.
		final boolean[] started = {false};
		UnitDownLoadAdapter adapter = new UnitDownLoadAdapter(unitList, activity, listView);
		listView.setAdapter(adapter);
		dialog.show();
		UnitDownLoadCallBack downLoadCallBack = new UnitDownLoadCallBack() {
			@Override
			public void onEnd(boolean isEnd) {
				if (isEnd) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// callBack fires once all units end successfully; a false result leaves the
					// dialog open with the close button.
					callBack.onDissMiss();
				} else {
					status.setText("资源包数据不全,请重新下载。");
					close.setText("关闭");
				}
			}

			@Override
			public void onClick() {
				started[0] = true;
				status.setText("正在下载单元资源...");
			}

			@Override
			public void onNet(boolean isNet) {
				if (!isNet) {
					status.setText("网络已断开");
				}
			}

			@Override
			public void onFail(String str) {
				status.setText("下载失败，请检查网络后重试");
				close.setText("关闭");
			}

			@Override
			public void onZiping() {
				status.setText("正在解压...");
			}

			@Override
			public void onZipSuccess() {
				status.setText("解压完成");
			}

			@Override
			public void onZipfail(String str) {
				status.setText("解压失败，请重新下载");
				close.setText("关闭");
			}
		};
		// 下载框显示期间把网络变化告诉下载框
		final DownloadNetReceiver netReceiver = new DownloadNetReceiver(downLoadCallBack);
		// Registered after the dialog is shown and unregistered in the dismiss listener, so every
		// dismissal, including the immediate one below, releases it.
		activity.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.unregisterReceiver(netReceiver);
			}
		});
		adapter.startDownLoadFirst(downLoadCallBack);
		// Checked right after startDownLoadFirst returns: if that did not call onClick
		// synchronously, the dialog closes and callBack fires at once.
		if (!started[0]) {
			// 所有单元都已下载
			dialog.dismiss();
			callBack.onDissMiss();
		}
	}

	private static void removeUnfinished(DownloadManager manager, List<DownLoadUnitInfo> unitList) {
		for (DownLoadUnitInfo unit : unitList) {
			DownloadInfo info = manager.getDownloadInfo(unit.getUnitID());
			// A record with an empty question folder means an interrupted download or a failed
			// unzip; removing the record makes that unit download again. Database errors are
			// printed and that unit is skipped.
			if (info != null && FileUtils.getFileNum(FileUtils.getQuesFilePath(unit.getUnitID())) == 0) {
				try {
					manager.removeDownload(info);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
