/*
 * Generic base adapter that keeps a context and a list for subclasses' getView; setList replaces
 * the list, addList appends to it, and both call notifyDataSetChanged so the attached view
 * redraws.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带类型的列表适配器基类（旧版页面使用），用法同 ListItemAdapter。
 */
public abstract class S_ListItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> myList;

    public S_ListItemAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        // Keeps the caller's list, not a copy; passing null makes getCount return 0.
        myList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        // Creates an empty list on first use so addList works before any setList.
        if (myList == null) {
            myList = new ArrayList<T>();
        }
        myList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    @Override
    public T getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
