/*
 * Shows a list of help questions as text rows. Tapping a row opens AnswerActivity with that row's
 * position as the "item" extra. Rows reuse a GridHolder stored in the view tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.AnswerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 任务帮助显示
 */
public class HelpAdapter extends BaseAdapter {
    private List<String> mhelp_list = new ArrayList<String>();
    private Context mcontext;
    private LayoutInflater inflater;
    private GridHolder holder;
    /**
     * Time of the last accepted tap, shared by all rows.
     */
    long exitTime = 0;

    public HelpAdapter(Context context, List<String> help_list) {
        this.mcontext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The given list is kept by reference, so later changes to it show after a refresh.
        this.mhelp_list = help_list;
    }

    @Override
    public int getCount() {
        return mhelp_list.size();
    }

    @Override
    public Object getItem(int position) {
        return mhelp_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.s_item_help, null);

            holder = new GridHolder();

            holder.ask_tv = (TextView) convertView.findViewById(R.id.ask_tv);

            convertView.setTag(holder);// 保存至缓存

        } else {
            holder = (GridHolder) convertView.getTag();// 获取缓存
        }
        holder.ask_tv.setText(mhelp_list.get(position));
        // Set on every bind so the click uses the position currently shown by this row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps within 1.5 s of the last accepted tap on any row are ignored. For example,
                // if a tap is accepted at T, a tap at T+1200 ms does nothing and one at T+1600 ms
                // opens the answer.
                if (System.currentTimeMillis() - exitTime > 1500) {
                    exitTime = System.currentTimeMillis();
                    Intent intent = new Intent(mcontext, AnswerActivity.class);
                    // Needed because mcontext may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("item", position);
                    mcontext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private class GridHolder {
        TextView ask_tv;
    }
}
