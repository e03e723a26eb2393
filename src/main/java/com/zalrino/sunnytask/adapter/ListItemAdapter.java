/*
 * Base adapter that keeps items in myList along with the context given to its constructor, so
 * subclasses only have to build rows in getView. Every mutator changes the list and then calls
 * notifyDataSetChanged so the attached view redraws. myList starts null: getCount and isNull treat
 * null as empty, while addList, addItem and changeItem create an ArrayList first.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {


    protected Context context;
    protected List<T> myList;


    public ListItemAdapter(Context applicationContext) {
        this.context = applicationContext;
    }

    public List<T> getList() {
        return myList;
    }

    /**
     * The given list is stored by reference, and null is accepted, which reads as an empty list.
     */
    public void setList(List<T> list) {
        myList = list;
        notifyDataSetChanged();
    }

    /**
     * The argument must be non-null, because addAll is called on it.
     */
    public void addList(List<T> list) {
        if (myList == null) {
            myList = new ArrayList<T>();
        }
        myList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (myList == null) {
            myList = new ArrayList<T>();
        }
        myList.add(item);
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, but pos must lie within the current size or remove throws.
     */
    public void deleteItem(int pos) {
        if (myList != null) {
            myList.remove(pos);
            notifyDataSetChanged();
        }
    }


    /**
     * set only replaces an existing slot, so pos must be below the current size. On a freshly
     * created empty list any pos throws IndexOutOfBoundsException.
     */
    public void changeItem(T item, int pos) {
        if (myList == null) {
            myList = new ArrayList<T>();
        }

        myList.set(pos, item);
        notifyDataSetChanged();
    }

    public Boolean isNull() {
        if (myList == null || myList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never calls getItem or getView while the
        // list is null.
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null; it relies on positions coming from below
        // getCount.
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }


    @Override
    public abstract View getView(int position, android.view.View convertView, android.view.ViewGroup parent);

}
