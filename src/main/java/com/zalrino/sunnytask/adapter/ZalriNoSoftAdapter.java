/*
 * Abstract BaseAdapter that adds a static blank-string test.
 */
package com.zalrino.sunnytask.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类，附带字符串判空工具。
 */
public abstract class ZalriNoSoftAdapter extends BaseAdapter {

    public ZalriNoSoftAdapter() {
    }

    /**
     * null、空白或 "null" 都算空。
     */
    public static boolean isStrNull(String str) {
        // Trimming before the case-insensitive compare makes " NULL " count as empty too.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
