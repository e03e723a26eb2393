/*
 * Runs queued ZipExtractorTask objects one after another. Each startzip call adds a task and
 * starts a thread that, while the list is non-empty, posts a what=-1 message to downHandler every
 * 500 ms. handleMessage reads the shared zipList and its tasks' iszip/isshow flags to decide what
 * to do. It clears the queue once the last task is no longer extracting, and otherwise executes
 * the first pending task and any pending task that follows a finished one.
 */
package com.zalrino.sunnytask.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zalrino.sunnytask.adapter.UnitDownLoadAdapter;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.UnitDownLoadCallBack;
import com.zalrino.sunnytask.widgets.MyHandler;

import java.util.ArrayList;
import java.util.List;

public class ZipExtractorList implements MyHandlerCallBack {

    public  ZipExtractorList zel;
    Handler downHandler=new MyHandler(this);

    public List<Object> zipList=new ArrayList<>();
    UnitDownLoadAdapter unitDownLoadAdapter;
    UnitDownLoadCallBack mDownLoadCallBack;
    /**
     * Creates zel on the first call and returns that same object on later calls to this instance.
     */
    public ZipExtractorList getZipExtractorList(){
        if (zel==null){
            zel=new ZipExtractorList();
            return zel;
        }else {
            return zel;
        }
    }
    /**
     * Every entry must be a ZipExtractorTask, because handleMessage casts each one. Each call
     * starts another polling thread, so several threads may post messages while the list is
     * non-empty.
     */
    public void startzip(Object task, UnitDownLoadAdapter adapter,UnitDownLoadCallBack downLoadCallBack)
    {
        unitDownLoadAdapter=adapter;
        mDownLoadCallBack=downLoadCallBack;
        zipList.add(task);
        new Zipthread().start();
    }

    /** Polls the handler every 500 ms while tasks are queued. */
    private class Zipthread extends Thread {

        @Override
        public void run() {
            try {
                // The loop stops only after handleMessage clears the list.
                while (zipList.size() > 0) {
                    Message ms = new Message();
                    ms.what = -1;
                    downHandler.sendMessage(ms);
                    sleep(500);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (zipList.size()>0)
        {
           // Only the last task is checked: once its onPostExecute has set iszip to false, the
           // whole queue is dropped.
           ZipExtractorTask task=(ZipExtractorTask)zipList.get(zipList.size()-1);
            if (!task.iszip)
            {
                zipList.clear();
            }else {


                ZipExtractorTask task0=(ZipExtractorTask)zipList.get(0);
                if(task0.iszip)
                {
                    // The PENDING check means execute runs at most once per task, since AsyncTask
                    // rejects a second execute. isshow turns true as soon as the task has reached
                    // a file entry.
                    if (!task0.isshow && task0.getStatus() == AsyncTask.Status.PENDING)
                    {
                        task0.execute();
                    }
                }
                // start the next pending task once its predecessor has finished
                for (int i=0;i<zipList.size()-1;i++)
                {
                    // Example: with [A finished, B pending, C pending], only B starts on this
                    // tick; C waits until B's iszip turns false.
                    ZipExtractorTask task1=(ZipExtractorTask)zipList.get(i);
                    if (!task1.iszip) {
                        ZipExtractorTask task2=(ZipExtractorTask)zipList.get(i+1);
                        if(task2.iszip)
                        {
                            if (!task2.isshow && task2.getStatus() == AsyncTask.Status.PENDING)
                            {
                                task2.execute();
                            }
                        }
                    }
                }
            }
        }
    }
}
