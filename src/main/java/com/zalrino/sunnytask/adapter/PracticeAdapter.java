/*
 * Shows each item of the inherited list in Android's built-in two-line row, title above creation
 * date, reusing recycled rows.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.TaskStuBean;

/**
 * 练习列表适配器（TaskListActivity tag 4）：每行显示任务标题和创建时间。
 */
public class PracticeAdapter extends ListItemAdapter {

    public PracticeAdapter(Context c) {
        super(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; a reused row just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Every item must be a TaskStuBean, otherwise this cast throws ClassCastException.
        TaskStuBean bean = (TaskStuBean) myList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTaskTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCreateDate());
        return convertView;
    }
}
