/*
 * Lists a student's preview tasks. Each row shows the creation date and title, shows a marker when
 * the task state is "0", and shows a subject image chosen by subject ID. A tap on a row opens
 * PreparedActivity with the task's student-task ID under the key "id". Rows reuse a ViewHolder
 * whose fields ButterKnife fills.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.PreparedActivity;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;

/**
 * 预习任务列表适配器
 */
public class PreAdapter extends ListItemAdapter {

    /**
     * Reassigned on every getView call; it refers to the holder of the row currently being bound.
     */
    ViewHolder viewHolder;

    public PreAdapter(Context c) {
        super(c);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_prelist, null);
            // The holder constructor binds its annotated fields to this row's views.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The adapter is untyped, so every item in myList must be a TaskStuBean or this cast
        // throws.
        final TaskStuBean taskStuBean = (TaskStuBean) myList.get(position);

        viewHolder.tvTime.setText(taskStuBean.getCreateDate());
        viewHolder.tvTitle.setText(taskStuBean.getTaskTitle());

        // The marker is shown only when the state string is exactly "0"; a null or any other state
        // hides it.
        if ("0".equals(taskStuBean.getStuTaskState()))
            viewHolder.ivLook.setVisibility(View.VISIBLE);
        else
            viewHolder.ivLook.setVisibility(View.GONE);

        // Subject IDs "1", "2" and "3" load the Chinese, maths and English images; any other ID
        // loads no image.
        if (taskStuBean.getSubjectID().equals("1"))
            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.bg_sub_chinese);
        else if (taskStuBean.getSubjectID().equals("2"))
            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.bg_sub_math);
        else if (taskStuBean.getSubjectID().equals("3"))
            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.bg_sub_eng);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreparedActivity.class);
                Bundle bundle = new Bundle();
                // PreparedActivity gets the task's ID through the extra named "id".
                bundle.putString("id", taskStuBean.getStuTaskID());
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Its fields are filled by the generated PreAdapter$ViewHolder$$ViewBinder through
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_subject)
        SimpleDraweeView ivSubject;
        @BindView(R.id.iv_look)
        ImageView ivLook;
        @BindView(R.id.tv_title)
        TextView tvTitle;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


}
