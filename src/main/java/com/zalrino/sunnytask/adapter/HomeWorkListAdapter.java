/*
 * Fills rows of the home-page homework list from TaskStuBean items and starts the work screen when
 * a row or its button is tapped. The base class gets the application context, which is used to
 * build rows, while the activity is kept for the path that first loads the task's units.
 * toStartWork asks QuestionUtil whether the units are already loaded. If they are not, it has
 * QuestionUtil fetch them and opens TaskDetailActivity from the callback. Otherwise it opens
 * TaskDetailActivity at once.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.callback.DissMissCallBack;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页面作业列表
 */

public class HomeWorkListAdapter extends ListItemAdapter {

    /**
     * This is reassigned on every getView call and only read within that call.
     */
    ViewHolder viewHolder;

    private Activity activity;

    /**
     * The activity must be non-null, because getApplicationContext is called on it before anything
     * else.
     */
    public HomeWorkListAdapter(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_homeworklist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaskStuBean taskStuBean = (TaskStuBean) myList.get(position);

        if (taskStuBean.getSubjectID().equals("1")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_chinese);

        } else if (taskStuBean.getSubjectID().equals("2")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_math);
        } else if (taskStuBean.getSubjectID().equals("3")) {

            ImageLoaderUtils.loadLoacalImg(viewHolder.ivSubject, R.drawable.ico_eng);
        }

        // This resets the overdue block first, so a recycled row that showed it for a state "3"
        // item hides it again unless this item is also in state "3".
        viewHolder.llDataout.setVisibility(View.GONE);

        // State "0" shows the look marker with a grey title and red time. Every other state hides
        // the marker and greys both texts.
        if ("0".equals(taskStuBean.getStuTaskState())) {

            viewHolder.ivLook.setVisibility(View.VISIBLE);

            viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.black_848484));
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.red_FA6A69));
        } else {
            viewHolder.ivLook.setVisibility(View.GONE);

            viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.black_7E7E7E));
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.black_7E7E7E));

        }

        viewHolder.tvTitle.setText(taskStuBean.getTaskTitle());
        // This remaining-time text is the default. For state "3" the next block overwrites it with
        // the deadline and shows the overdue block.
        viewHolder.tvTime.setText("截止时间：还剩" + taskStuBean.getRemainTime());

        if ("3".equals(taskStuBean.getStuTaskState())) {
            viewHolder.llDataout.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setText("截止时间：" + taskStuBean.getDeadline());
        }

        // The row and its button both lead to toStartWork, so either tap opens the same task.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStartWork(taskStuBean);
            }
        });

        viewHolder.btnGodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStartWork(taskStuBean);
            }
        });

        return convertView;
    }

    private void toStartWork(final TaskStuBean taskStuBean) {
        // The unit ids decide whether the question data must be fetched before the detail screen
        // can open.
        boolean isLoadSuccess = QuestionUtil.isLoadSuccess(taskStuBean.getUnitIDs());

        if (!isLoadSuccess) {
            // The launch waits for the dismiss callback, so the screen opens only after the unit
            // fetch finishes. Starting from the activity needs no new-task flag and allows the
            // slide transition. This path also logs the "student_dohomework" analytics event.
            QuestionUtil.getUnitInfo(activity, taskStuBean.getUnitIDs(), new DissMissCallBack() {
                @Override
                public void onDissMiss() {
                    Intent intent = new Intent(activity, TaskDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", taskStuBean.getStuTaskID());
                    // The detail screen receives the student task id and the "StuDoWork" mode in
                    // these extras.
                    bundle.putString("type", "StuDoWork");

                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.s_in_from_right, R.anim.s_out_to_left);
                    MobclickAgent.onEvent(activity, "student_dohomework");
                }
            });
        } else {
            // When units are already loaded, the screen starts from the application context. That
            // needs FLAG_ACTIVITY_NEW_TASK, and this branch runs no transition and logs no event.
            Intent intent = new Intent(context, TaskDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", taskStuBean.getStuTaskID());
            bundle.putString("type", "StuDoWork");

            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * ButterKnife fills these from the row layout when the holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.iv_look)
        ImageView ivLook;
        @BindView(R.id.iv_subject)
        SimpleDraweeView ivSubject;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.btn_godo)
        Button btnGodo;
        @BindView(R.id.tv_tip)
        TextView tvTip;
        @BindView(R.id.ll_dataout)
        PercentLinearLayout llDataout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
