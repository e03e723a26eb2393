/*
 * Abstract BaseAdapter with only a no-argument constructor; subclasses implement every adapter
 * method.
 */
package com.zalrino.sunnytask.adapter;

import android.widget.BaseAdapter;

/**
 * 听力、阅读、跟读题页里小题选项列表的适配器基类
 */
public abstract class LisSpeakingBaseAdapter extends BaseAdapter {

    public LisSpeakingBaseAdapter() {
        super();
    }
}
