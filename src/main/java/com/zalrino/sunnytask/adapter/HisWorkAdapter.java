/*
 * Fills rows of the history homework list from TaskStuBean items: title, creation date, the score
 * with a happy or crying marker, and a subject icon. Tapping a row opens the task report for that
 * row's student task id. It extends ListItemAdapter, reading items from the inherited myList and
 * building rows with the inherited context. Row views are reused through a ViewHolder that
 * ButterKnife binds and that is stored as the row's tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskReportActivity;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;

/**
 * 历史作业列表
 */

public class HisWorkAdapter extends ListItemAdapter {

    /**
     * Reassigned on every getView call and only read within that call, so it always holds the
     * holder of the row being built.
     */
    ViewHolder viewHolder;


    public HisWorkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // The holder is created once per inflated row and kept in the tag, so recycled rows
            // skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hislist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaskStuBean taskStuBean = (TaskStuBean) myList.get(position);

        viewHolder.tvTitle.setText(taskStuBean.getTaskTitle());
        viewHolder.tvTime.setText(taskStuBean.getCreateDate());
        // A score of "-1" hides the score text and still shows the happy image. Any other value is
        // shown with "分" appended and must parse as an integer, or parseInt throws
        // NumberFormatException. For example, "59" shows the crying image and "60" shows the happy
        // one.
        if ("-1".equals(taskStuBean.getStuScore())) {
            viewHolder.tvSore.setVisibility(View.GONE);

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSoretag, R.drawable.happy);

        } else {
            viewHolder.tvSore.setVisibility(View.VISIBLE);
            viewHolder.tvSore.setText(taskStuBean.getStuScore() + "分");
            if (Integer.parseInt(taskStuBean.getStuScore()) >= 60) {
                ImageLoaderUtils.loadLoacalImg(viewHolder.ivSoretag, R.drawable.happy);
            } else {
                ImageLoaderUtils.loadLoacalImg(viewHolder.ivSoretag, R.drawable.cry);
            }
        }

        // Only the ids "1", "2" and "3" set an icon; any other id leaves the image view as it was.
        if (taskStuBean.getSubjectID().equals("1")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_chinese);

        } else if (taskStuBean.getSubjectID().equals("2")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_math);
        } else if (taskStuBean.getSubjectID().equals("3")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_eng);
        }
        // The listener is set again on every bind, so a recycled row opens the report for the item
        // it shows now, not for an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TaskReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", taskStuBean.getStuTaskID());

                intent.putExtras(bundle);
                // This flag lets startActivity run from a context that is not an Activity, such as
                // the one held by the base class.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * ButterKnife fills these fields from the ids in the row layout when the holder is
     * constructed.
     */
    static class ViewHolder {
        @BindView(R.id.iv_subject)
        SimpleDraweeView ivSubject;
        @BindView(R.id.iv_soretag)
        SimpleDraweeView ivSoretag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_sore)
        TextView tvSore;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
