/*
 * Shows a list of units with their download status and downloads the missing ones one at a time.
 * startDownLoadFirst queues the units that still need downloading in mDownLoadUnitInfos and starts
 * the first one. Every download callback calls notifyDataSetChanged, which reruns refresh for each
 * visible row. When refresh finds a finished download that is not yet marked "3", it marks and
 * saves it, then calls zip. zip checks the MD5 and starts extraction with myHandler. The finish
 * message reaches handleMessage, which drops the queue head and starts the next unit, or reports
 * onEnd(true) once the queue is empty.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.DownLoadUnitInfo;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.UnitDownLoadCallBack;
import com.zalrino.sunnytask.download.DownloadInfo;
import com.zalrino.sunnytask.download.DownloadManager;
import com.zalrino.sunnytask.download.DownloadService;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytask.utils.ZipExtractorList;
import com.zalrino.sunnytask.utils.ZipExtractorTask;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UnitDownLoadAdapter extends BaseAdapter implements MyHandlerCallBack {
    private LayoutInflater inflater;
    /**
     * Kept as given rather than copied, so list positions match the caller's list and the ListView
     * rows.
     */
    List<DownLoadUnitInfo> mUnitInfos;
    private DownloadManager downloadManager;
    private UnitDownLoadCallBack mUnitDownLoadCallBack;
    Context mcontext;
    private DbUtils db;
    /**
     * Queue of units still to download. Index 0 is the one in progress, and it is removed only
     * when its extraction finishes.
     */
    ArrayList<DownLoadUnitInfo> mDownLoadUnitInfos = new ArrayList<>();
    /**
     * Set false when an archive fails its MD5 check or extraction cannot start, and passed to
     * onEnd. It is reset to true when the queue empties.
     */
    private boolean isAllSuccess = true;
    /**
     * Built with this adapter, so messages sent to it arrive in handleMessage.
     */
    MyHandler myHandler = new MyHandler(this);
    /**
     * Holds the activity weakly, so get() may return null once it is collected. The value is
     * passed to toasts and to the extraction task.
     */
    WeakReference<Activity> mReference;
    ListView mLv_units;


    public UnitDownLoadAdapter(List<DownLoadUnitInfo> unitInfos, Activity activity,
                               ListView lv_units) {
        mReference = new WeakReference<>(activity);
        mUnitInfos = unitInfos;
        // The inflater, DownloadManager and DbUtils are built from the application context, so
        // they do not hold the activity.
        mcontext = activity.getApplicationContext();
        inflater = (LayoutInflater) this.mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadManager = DownloadService.getDownloadManager(mcontext);
        mLv_units = lv_units;

        db = DbUtils.create(mcontext);
    }

    public int getCount() {
        // A null list is shown as empty.
        return mUnitInfos == null ? 0 : mUnitInfos.size();
    }

    public Object getItem(int position) {
        return mUnitInfos == null ? 0 : mUnitInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        UnitDownLoadHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_unit_download, parent,
                    false);
            holder = new UnitDownLoadHolder();
            holder.tv_unit_Name = (TextView) convertView
                    .findViewById(R.id.tv_unit_name);
            holder.tv_process = (TextView) convertView
                    .findViewById(R.id.tv_process);
            holder.img_isDownload = (ImageView) convertView
                    .findViewById(R.id.img_undownload);

            convertView.setTag(holder);

        } else {
            holder = (UnitDownLoadHolder) convertView.getTag();
        }
        // Recycled rows may still show an old icon, so it is reset before refresh sets it for this
        // unit.
        holder.img_isDownload.setImageResource(R.drawable.downloading);
        // refresh can start extraction as a side effect, because getView runs again after every
        // notifyDataSetChanged.
        holder.refresh(mUnitInfos.get(position));

        return convertView;
    }

    class UnitDownLoadHolder {
        TextView tv_unit_Name;
        TextView tv_process;
        ImageView img_isDownload;
        boolean md5error = false;

        /**
         * Chooses the row's look. With no DownloadInfo the row shows the downloading icon, and
         * with extracted files it shows the accomplish icon. Otherwise it shows a percentage, or
         * triggers zip once the download is complete.
         */
        public void refresh(DownLoadUnitInfo unitLoadInfo) {

            tv_unit_Name.setText(unitLoadInfo.getKeyWord());

            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(unitLoadInfo.getUnitID());
            if (downloadInfo == null) {
                tv_process.setVisibility(View.GONE);
                img_isDownload.setVisibility(View.VISIBLE);
                img_isDownload.setImageResource(R.drawable.downloading);

            } else {


                // DownLoadUnitInfos passes the unit ID as the download's file name, so this path
                // is the folder zip extracts into. Any file there counts as done.
                if (FileUtils.getFileNum(FileUtils.getQuesFilePath(downloadInfo.getFileName())) > 0) {
                    img_isDownload.setVisibility(View.VISIBLE);
                    img_isDownload.setImageResource(R.drawable.accomplish);
                    tv_process.setVisibility(View.GONE);
                } else {
                    if (!"SUCCESS".equals(downloadInfo.getState().toString())) {
                        img_isDownload.setVisibility(View.GONE);
                        tv_process.setVisibility(View.VISIBLE);


                        // Skips the percentage while the length is still 0, which avoids dividing
                        // by zero.
                        if (downloadInfo.getFileLength() != 0) {
                            // Multiplies before dividing so integer division keeps whole percents.
                            // For example, progress 512 of length 2048 gives 51200 / 2048 = 25,
                            // shown as "25%".
                            tv_process.setText((int) ((downloadInfo.getProgress() * 100 / downloadInfo.getFileLength())) + "%");
                            // Reaching 100% is treated as finished even while the state is not yet
                            // SUCCESS.
                            if ((int) ((downloadInfo.getProgress() * 100 / downloadInfo.getFileLength())) == 100) {
                                Log.e("test", "进度100");
                                // Marking "3" and saving it before zip means later refreshes of
                                // this row do not start extraction again.
                                if (!"3".equals(downloadInfo.getDownloadstate())) {
                                    try {
                                        downloadInfo.setDownloadstate("3");
                                        db.saveOrUpdate(downloadInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("test", "正要解压");
                                    zip(unitLoadInfo, downloadInfo);
                                }

                            }
                        }

                    } else {
                        Log.e("test", "下载完成状态");
                        // Same one-time hand-off as the 100% case, for downloads whose state is
                        // already SUCCESS.
                        if (!"3".equals(downloadInfo.getDownloadstate())) {
                            try {
                                downloadInfo.setDownloadstate("3");
                                db.saveOrUpdate(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            Log.e("test", "正要解压");
                            zip(unitLoadInfo, downloadInfo);
                        }

                    }
                }

            }
        }

        /**
         * Rebuilds the archive path from the last URL segment, the same target DownLoadUnitInfos
         * gave the download; for example ".../unit1.zip" maps to getQuesFilePath("unit1.zip"). On
         * a match it extracts into the unit-ID folder. On a mismatch it deletes the archive,
         * removes the download record and reports onEnd(false).
         */
        private void zip(DownLoadUnitInfo unitLoadInfo, DownloadInfo downloadInfo) {
            String md5 = "";
            String path = FileUtils.getQuesFilePath(unitLoadInfo.getUrl().substring(
                    unitLoadInfo.getUrl().lastIndexOf("/") + 1, unitLoadInfo.getUrl().length()));

            File unzipFile = new File(path);

            try {
                md5 = Util.getFileMD5String(unzipFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("ttttttttttttttttttttt", "MD5===" + md5);

            String MD5 = unitLoadInfo.getMD5();

            if (Util.md5Matches(md5, MD5)) {
                md5error = false;
                try {
                    // Extraction reports back through myHandler, so the queue only advances when
                    // handleMessage gets the finish message.
                    ZipExtractorTask zipExtractorTask = new ZipExtractorTask(path, FileUtils
                            .getQuesFilePath(unitLoadInfo.getUnitID()) + "/",
                            mReference.get(), myHandler);

                    ZipExtractorList zipTool = new ZipExtractorList();

                    ZipExtractorList extractorList = zipTool.getZipExtractorList();
                    extractorList.startzip(zipExtractorTask, UnitDownLoadAdapter.this, mUnitDownLoadCallBack);
                } catch (Exception e1) {

                    // If extraction cannot be started, the archive is treated like a failed MD5
                    // check.
                    Util.deleteFile(unzipFile);
                    Toast_Util.ToastString(mReference.get(), "资源包数据不全,请重新下载。");
                    md5error = true;
                    try {
                        downloadManager.removeDownload(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    isAllSuccess = false;
                    mUnitDownLoadCallBack.onEnd(isAllSuccess);

                }


            } else {
                Util.deleteFile(unzipFile);
                Toast_Util.ToastString(mReference.get(), "资源包数据不全,请重新下载。");
                md5error = true;
                try {
                    downloadManager.removeDownload(downloadInfo);

                    isAllSuccess = false;
                    if (mUnitDownLoadCallBack != null) {
                        mUnitDownLoadCallBack.onEnd(isAllSuccess);
                    }
                    // Redraws the rows now that this unit's download record has been removed.
                    notifyDataSetChanged();

                } catch (DbException e) {
                    e.printStackTrace();
                    Log.e("2222222222222222", "wwwwwwwwwwwwwwwwwww---" + e);
                }

            }
        }
    }

    /**
     * Stores the callback and rebuilds the queue, then calls onClick and downloads the first
     * queued unit. If nothing is queued, neither onClick nor onEnd is called.
     */
    public void startDownLoadFirst(UnitDownLoadCallBack unitDownLoadCallBack) {
        mUnitDownLoadCallBack = unitDownLoadCallBack;
        mDownLoadUnitInfos.clear();
        for (int i = 0; i < mUnitInfos.size(); i++) {
            DownLoadUnitInfo unitInfo = mUnitInfos.get(i);
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(unitInfo.getUnitID());

            // Because && binds tighter than ||, a unit is queued if it has no record, or if it is
            // not SUCCESS and its length is 0 or its percentage is not 100. A unit at 100% but not
            // SUCCESS is skipped, since refresh will extract it.
            if (downloadInfo == null
                    || downloadInfo != null
                    && !"SUCCESS".equals(downloadInfo.getState().toString())
                    && (downloadInfo.getFileLength() == 0 || (int) ((downloadInfo.getProgress() * 100 / downloadInfo.getFileLength())) != 100)) {

                mDownLoadUnitInfos.add(unitInfo);

            }
        }


        if (mDownLoadUnitInfos.size() != 0) {
            mUnitDownLoadCallBack.onClick();
            DownLoadUnitInfos(mDownLoadUnitInfos.get(0));
        }

    }


    /**
     * Always scrolls to and works on the queue head. Completion is not handled here: the callbacks
     * only redraw, and refresh detects the finished file.
     */
    private void DownLoadUnitInfos(DownLoadUnitInfo unitInfo) {
        // indexOf uses equals, so this needs the queued object to match an entry in mUnitInfos.
        mLv_units.smoothScrollToPosition(mUnitInfos.indexOf(mDownLoadUnitInfos.get(0)));
        long memorySize = Util.getSDFreeSize();
        // Compares with the value from Util.getSDFreeSize. When it is below 3 the user only sees a
        // toast: no download is added, and no callback fires.
        if (memorySize < 3) {

            Toast_Util.ToastString(mcontext, "内存卡空间不足。");

        } else {

            try {
                // Arguments are URL, file name (the unit ID), target path, auto-resume on and
                // auto-rename off.
                downloadManager.addNewDownload(unitInfo.getUrl(),
                        unitInfo.getUnitID(), FileUtils
                                .getQuesFilePath(unitInfo.getUrl().substring(
                                        unitInfo.getUrl().lastIndexOf("/") + 1,
                                        unitInfo.getUrl().length())), true,
                        false, new RequestCallBack<File>() {

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                                // Each progress tick redraws all rows, which recomputes their
                                // percentages.
                                UnitDownLoadAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // Extraction is not started here. The redraw lets refresh see
                                // SUCCESS and call zip.
                                UnitDownLoadAdapter.this.notifyDataSetChanged();


                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The queue is not advanced on failure, so later units wait until
                                // startDownLoadFirst is called again.
                                mUnitDownLoadCallBack.onFail(msg);
                                UnitDownLoadAdapter.this.notifyDataSetChanged();
                            }

                        });
            } catch (DbException e) {
                // A database error while adding the download is only logged, and the queue stays
                // where it is.
                LogUtils.e(e.getMessage(), e);

                Log.e("================", "===========9999=下载错误=" + e);
            }

        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            // sent by ZipExtractorTask when extraction has finished
            case 17895699:
                Log.e("test", "解压成功");

                if (mDownLoadUnitInfos != null && mDownLoadUnitInfos.size() != 0) {
                    // Drops the unit whose extraction just finished.
                    mDownLoadUnitInfos.remove(0);
                }

                if (mDownLoadUnitInfos != null && mDownLoadUnitInfos.size() != 0) {
                    DownLoadUnitInfos(mDownLoadUnitInfos.get(0));
                } else {
                    if (mUnitDownLoadCallBack != null) {
                        // Reset to true before reporting, so an earlier failure does not carry
                        // over into this result.
                        isAllSuccess = true;
                        mUnitDownLoadCallBack.onEnd(isAllSuccess);
                    }
                }
                // Redraws so the finished unit shows its accomplish icon.
                notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

}
