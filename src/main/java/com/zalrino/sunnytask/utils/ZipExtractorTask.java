/*
 * Extracts a zip archive on an AsyncTask background thread and sorts its files by extension into
 * Img/, Mp3/ or the output root. The constructors build the three destination directories and set
 * iszip. doInBackground runs unzip, which reads entries with GB2312 names, creates parent
 * directories and streams each file through copy into a ProgressReportingOutputStream that
 * publishes running byte totals. onPostExecute deletes the source archive, posts the top-level
 * folder name to the handler if there is one, and clears iszip. ZipExtractorList polls that flag
 * to start the next task.
 */
package com.zalrino.sunnytask.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private final String TAG = "ZipExtractorTask";

    private final File mInput;
    private final File mOutput1,mOutput2,mOutput3;
    private int mProgress = 0;
    public ProgressDialog mDialog;
    private Context mContext;
    private boolean mReplaceAll;
    private String zipfilename="";
    private Handler zipHandler;
    /**
     * iszip stays true from construction until onPostExecute. isshow becomes true once unzip
     * reaches its first file entry. ZipExtractorList reads both flags.
     */
    public boolean isshow=false,iszip=false;
    public ZipExtractorTask(final String in, final String out, final Context context,Handler handler) {
        zipHandler=handler;
        iszip=true;
        String dirstr1="",dirstr2="",dirstr3="";
        try {
            // Example: out "/sdcard/unit" gives "/sdcard/unit/Img/", "/sdcard/unit/Mp3/" and
            // "/sdcard/unit".
            dirstr1=new String((out+"/Img/").getBytes("GB2312"),"GB2312");
            dirstr2 =new String(( out + "/Mp3/").getBytes("GB2312"), "GB2312");
            dirstr3 = new String(out.getBytes("GB2312"), "GB2312");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mInput = new File(in);
        mOutput1 = new File(dirstr1);
        mOutput2 = new File(dirstr2);
        mOutput3 = new File(dirstr3);
    }

    /**
     * This constructor stores no handler, so onPostExecute sends no message. replaceAll is stored
     * in mReplaceAll.
     */
    public ZipExtractorTask(final String in, final String out, final Context context, final boolean replaceAll) {
        iszip=true;
        String dirstr1="",dirstr2="",dirstr3="";
        try {
            dirstr1=new String((out+"/Img/").getBytes("GB2312"),"GB2312");
            dirstr2 =new String(( out + "/Mp3/").getBytes("GB2312"), "GB2312");
            dirstr3 = new String(out.getBytes("GB2312"), "GB2312");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mInput = new File(in);
        mOutput1 = new File(dirstr1);
        mOutput2 = new File(dirstr2);
        mOutput3 = new File(dirstr3);

        mReplaceAll = replaceAll;
    }

    @Override
    protected void onPreExecute() throws WindowManager.BadTokenException {
    }

    @Override
    protected Long doInBackground(final Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(final Long result) {
        // The archive is deleted whether or not extraction completed, because unzip catches its
        // own exceptions and still returns.
        mInput.delete();
        if (zipHandler!=null)
        {
            Message msg=new Message();
            // filename holds the top-level folder of the last file entry that unzip processed.
            msg.getData().putString("filename",zipfilename);
            msg.what= 17895699;
            zipHandler.sendMessage(msg);
        }
        // Clearing iszip here lets the next ZipExtractorList poll start the following task.
        iszip=false;
        if (isCancelled()) {

            return;
        }

    }

    private long unzip() {
       ZipFile zipFile = null;
        long extractedSize = 0L;
        try {

            // Opening the archive as GB2312 decodes the entry names in that charset.
            zipFile = new ZipFile(mInput,"GB2312");

            final Enumeration<ZipEntry> e = zipFile.getEntries();

            // This walks a separate enumeration, so e is not consumed. The total goes out as the
            // second progress value alongside 0.
            final long originSize = getOriginalSize(zipFile);

            publishProgress(0, (int) originSize);
            while (e.hasMoreElements()) {
                final ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    isshow=true;
                    try {
                         // Example: "lesson1/img/a.jpg" gives "lesson1". A name with no '/' makes
                         // indexOf return -1, substring throws, and the catch uses the whole name
                         // instead.
                         zipfilename = entry.getName().substring(0,entry.getName().indexOf('/'));
                    }catch (Exception ex)
                    {
                        zipfilename = entry.getName();
                    }
                    String entryname = entry.getName();
                    // The extension is the text after the last dot and is case-sensitive, so
                    // "a.JPG" falls through to the output root.
                    String lastname =entryname.substring(entryname.lastIndexOf('.') + 1);
                    // Example: "lesson1/img/a.jpg" has no backslash (index -1 + 1 = 0 keeps it
                    // whole). Dropping up to the first '/' then gives "img/a.jpg", which lands at
                    // out/Img/img/a.jpg.
                    String newfilename=entryname.substring(entryname.indexOf("\\")+1,entryname.length());
                    newfilename=newfilename.substring(newfilename.indexOf('/')+1);
                    // images go to Img/, audio to Mp3/, everything else to the output root
                    if (lastname.equals("jpg") || lastname.equals("png")) {
                        final File destination= new File(mOutput1, newfilename);
                        // Entries may sit in nested folders, so missing parent directories are
                        // created before the file is opened.
                        if (!destination.getParentFile().exists()) {
                            Log.e(TAG, "make=" + destination.getParentFile().getAbsolutePath());
                            destination.getParentFile().mkdirs();
                        }
                        if (!destination.exists() || mContext==null || mReplaceAll) {
                        } else {
                        }
                        // Opening a FileOutputStream truncates any existing file, so an existing
                        // destination is overwritten.
                        final ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
                        InputStream input=zipFile.getInputStream(entry);
                        extractedSize += copy(input, outStream);
                        outStream.close();
                    }
                    else if (lastname.equals("mp3")){
                        final File destination= new File(mOutput2, newfilename);
                        if (!destination.getParentFile().exists()) {
                            Log.e(TAG, "make=" + destination.getParentFile().getAbsolutePath());
                            destination.getParentFile().mkdirs();
                        }
                        if (!destination.exists() || mContext==null || mReplaceAll) {
                        } else {
                        }
                        final ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
                        InputStream input=zipFile.getInputStream(entry);
                        extractedSize += copy(input, outStream);
                        outStream.close();
                    }
                    else {
                        final File destination= new File(mOutput3, newfilename);
                        if (!destination.getParentFile().exists()) {
                            Log.e(TAG, "make=" + destination.getParentFile().getAbsolutePath());
                            destination.getParentFile().mkdirs();
                        }
                        if (!destination.exists() || mContext==null || mReplaceAll) {

                        } else {

                        }
                        final ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
                        InputStream input=zipFile.getInputStream(entry);
                        extractedSize += copy(input, outStream);
                        outStream.close();
                    }
                }
            }
            return extractedSize;
        } catch (ZipException e) {
            e.printStackTrace();
            return extractedSize;
        } catch (IOException e) {
            e.printStackTrace();
            return extractedSize;
        } finally {

            // Closes the archive on every path, including after exceptions.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sums the uncompressed sizes of all entries and skips those that report -1 (unknown).
     * Example: sizes 100, -1 and 50 give 150.
     */
    private long getOriginalSize(ZipFile file) {
        Enumeration<ZipEntry> entries =  file.getEntries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if ((entry.getSize()) >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }

    /**
     * Copies in 8 KB chunks and returns the number of bytes written. On an IOException it returns
     * the count reached so far. Both streams, and with them the ones they wrap, are closed before
     * returning.
     */
    private int copy(InputStream input, OutputStream output) {
        final byte[] buffer = new byte[8 * 1024];
        final BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
        final BufferedOutputStream out = new BufferedOutputStream(output, 8 * 1024);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Counts bytes as they reach the file and publishes the running total after each write.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(final File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(final byte[] buffer, final int byteOffset, final int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);

            // mProgress is never reset between entries, so the published value is cumulative over
            // the whole archive. Example: a 10 KB file followed by a 3 KB file ends at 13 KB.
            mProgress += byteCount;
            publishProgress(mProgress);
        }
    }
}
