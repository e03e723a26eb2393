/*
 * Wraps android.util.Log so that, when the capacity is nonzero, every call is also appended to an
 * in-memory text buffer. Each entry holds the thread id, a timestamp, the level, the tag, the
 * optional message and the optional stack trace, separated by tabs. ONE is the shared instance
 * used across the SDK; SETONE replaces it with a buffer of 100 * 1024 initial capacity, or with a
 * zero-capacity one that records nothing. getString hands back the collected text and starts a new
 * buffer.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBuffer {
    static final String E = "err";
    static final String D = "dbg";
    static final String W = "war";

    static final String I = "inf";
    static final String V = "veb";

    /**
     * Not final: SETONE replaces it, and code holding the earlier instance keeps writing to that
     * one.
     */
    static public LogBuffer ONE = new LogBuffer(0);
    synchronized static public void  SETONE(boolean logon) {
        if(logon)
            LogBuffer.ONE = new LogBuffer(100 * 1024);
        else
            LogBuffer.ONE = new LogBuffer(0);
    }
    /**
     * Serves as both the StringWriter's initial size and the on/off switch in append; the buffer
     * still grows past it, so it is not a limit.
     */
    private final int _initCap;
    StringWriter sw;

    public LogBuffer(int initCap) {
        this._initCap = initCap;
        sw = new StringWriter(initCap);
        pw = new PrintWriter(sw);
    }
    PrintWriter pw;
    /**
     * Synchronized on the same instance as append, so no entry can be written between reading the
     * text and swapping in the new writer.
     */
    public synchronized String getString() {
        String ret;
        pw.close();
        ret = sw.getBuffer().toString();
        i("LogBuffer", "to reset");
        sw = new StringWriter(_initCap);
        pw = new PrintWriter(sw);
        return ret;
    }

    /**
     * Month/day and time to the millisecond, with no year.
     */
    static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
    synchronized private void append(String level, String tag, Throwable tr, String msg) {
        if(_initCap > 0) {
            pw.print(Thread.currentThread().getId());
            pw.print('\t');
            pw.print(DATE_FORMAT.format(new Date()));
            pw.print('\t');
            pw.print(level);
            pw.print('\t');
            pw.print(tag);
            if(msg != null) {
                pw.print('\t');
                pw.print(msg);
            }
            if(tr != null) {
                pw.print('\t');
                tr.printStackTrace(pw);
            }
            pw.println();
        }
    }
    /**
     * Each logging method first appends to the buffer and then returns Android Log's own result.
     */
    public int d(String tag, String msg) {
        append(D, tag, null, msg);
        return Log.d(tag, msg);
    }

    public int d(String tag, String msg, Throwable tr) {
        append(D, tag, tr, msg);
        return Log.d(tag, msg, tr);
    }

    public int e(String tag, String msg) {
        append(E, tag, null, msg);
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        append(E, tag, tr, msg);
        return Log.e(tag, msg, tr);
    }

    public int i(String tag, String msg) {
        append(I, tag, null, msg);
        return Log.i(tag, msg);
    }


    public int i(String tag, String msg, Throwable tr) {
        append(I, tag, tr, msg);
        return Log.i(tag, msg, tr);
    }

    public int v(String tag, String msg, Throwable tr) {
        append(V, tag, tr, msg);
        return Log.v(tag, msg, tr);
    }

    public int v(String tag, String msg) {
        append(V, tag, null, msg);
        return Log.v(tag, msg);
    }

    /**
     * Passes a null message, so the buffered entry holds only the tag and the stack trace.
     */
    public int w(String tag, Throwable tr) {
        append(W, tag, tr, null);
        return Log.w(tag, tr);
    }

    public int w(String tag, String msg, Throwable tr) {
        append(W, tag, tr, msg);
        return Log.w(tag, msg, tr);
    }


    public int w(String tag, String msg) {
        append(W, tag, null, msg);
        return Log.w(tag, msg);
    }
}
