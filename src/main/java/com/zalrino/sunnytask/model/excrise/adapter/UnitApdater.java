/*
 * Presents units in a two-level expandable list and opens TaskDetailActivity when a unit is
 * tapped. A group with no children acts as a leaf: its row gets a click listener that opens the
 * detail screen directly. A group with children leaves clicks to the list so it can expand. Before
 * either kind of launch, QuestionUtil.isLoadSuccess is checked for the group's unit id; if it
 * returns false, QuestionUtil.getUnitInfo runs first and the launch happens in its onDissMiss
 * callback.
 */
package com.zalrino.sunnytask.model.excrise.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.callback.DissMissCallBack;
import com.zalrino.sunnytask.model.excrise.bean.UnitEntry;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.ArrayList;

public class UnitApdater extends BaseExpandableListAdapter {
    /**
     * Hold the holder of the last group and child row built or reused; getGroupView and
     * getChildView overwrite them on every call.
     */
    ViewHolder groupViewHolder;
    ChildViewHolder childHolder;
    /**
     * Stored by reference, so group and child counts are read from the caller's list at each call.
     */
    private final ArrayList<UnitEntry> utitEntries;
    /**
     * Used to inflate rows and to start the detail screen from leaf group taps.
     */
    private final Context applicationContext;
    /**
     * Passed to QuestionUtil.getUnitInfo and used to start the detail screen from child taps.
     */
    private Activity activity;

    public UnitApdater(Activity activity, ArrayList<UnitEntry> utitEntries) {
        applicationContext = activity.getApplicationContext();
        this.activity = activity;
        this.utitEntries = utitEntries;
    }

    @Override
    public int getGroupCount() {
        return utitEntries.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null child list counts as zero children here, but getChild reads the list without
        // this check.
        return utitEntries.get(i).getChilds() == null ? 0 : utitEntries.get(i).getChilds().size();
    }

    @Override
    public UnitEntry getGroup(int i) {
        return utitEntries.get(i);
    }

    @Override
    public UnitEntry getChild(int i, int i1) {

        return (UnitEntry) utitEntries.get(i).getChilds().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0; hasStableIds returns false, so these ids do not
        // identify rows.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPostion, boolean b, View view, ViewGroup viewGroup) {
        // A recycled row already carries its ViewHolder in its tag, so inflation and binding
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(applicationContext).inflate(R.layout.item_util_group, null);
            groupViewHolder = new ViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ViewHolder) view.getTag();
        }
        groupViewHolder.tvKeyword.setText(getGroup(groupPostion).getKeyWord());
        groupViewHolder.tvName.setText(getGroup(groupPostion).getUnitName());
        // b is the expanded state: up3 shows for an open group, down2 for a closed one.
        if (b) {
            groupViewHolder.ivInto.setImageResource(R.drawable.up3);
        } else {
            groupViewHolder.ivInto.setImageResource(R.drawable.down2);
        }
        if (getChildrenCount(groupPostion) == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the unit is not yet loaded, the launch waits for getUnitInfo's
                    // callback, and the return stops an immediate second launch. Otherwise the
                    // same intent is built and started at once.
                    if(!QuestionUtil.isLoadSuccess(String.valueOf(getGroup(groupPostion).getUnitID()))){
                        QuestionUtil.getUnitInfo(activity, String.valueOf(getGroup(groupPostion).getUnitID()), new DissMissCallBack() {
                            @Override
                            public void onDissMiss() {
                                Intent intent = new Intent(applicationContext, TaskDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", String.valueOf(getGroup(groupPostion).getUnitID()));
                                bundle.putString("type", "Exercise");
                                // A leaf group sends an empty unit name, while child taps send the
                                // child's name.
                                bundle.putString("unitName", "");
                                intent.putExtras(bundle);
                                // This launch starts from the application context rather than an
                                // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                applicationContext.startActivity(intent);
                            }
                        });
                        return;
                    }
                    Intent intent = new Intent(applicationContext, TaskDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(getGroup(groupPostion).getUnitID()));
                    bundle.putString("type", "Exercise");
                    bundle.putString("unitName", "");
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(intent);
                }
            });
        } else {
            // setOnClickListener(null) leaves the row clickable, so setClickable(false) is also
            // needed for a recycled leaf row to pass taps to the list for expanding.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    @Override
    public View getChildView(final int parentPostion, final int childPostion, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(applicationContext).inflate(R.layout.item_util_child, null);
            childHolder = new ChildViewHolder(view);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) view.getTag();
        }
        childHolder.tvName.setText(getChild(parentPostion, childPostion).getUnitName());
        // Both lines are reset to visible first because a recycled row may have had one hidden.
        // With three children, index 0 hides the top line, index 2 hides the bottom, and index 1
        // keeps both; a single child hides both.
        childHolder.lineTop.setVisibility(View.VISIBLE);
        childHolder.lineBottom.setVisibility(View.VISIBLE);
        if (childPostion == 0) {
            childHolder.lineTop.setVisibility(View.INVISIBLE);
        }
        if (childPostion == getChildrenCount(parentPostion) - 1) {
            childHolder.lineBottom.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A child tap uses its parent group's unit id, so every child of one group opens
                // the same unit and differs only in the unitName extra.
                if(!QuestionUtil.isLoadSuccess(String.valueOf(getGroup(parentPostion).getUnitID()))){
                    QuestionUtil.getUnitInfo(activity, String.valueOf(getGroup(parentPostion).getUnitID()), new DissMissCallBack() {
                        @Override
                        public void onDissMiss() {
                            Intent intent = new Intent(applicationContext, TaskDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", String.valueOf(getGroup(parentPostion).getUnitID()));
                            bundle.putString("type", "Exercise");
                            bundle.putString("unitName", getChild(parentPostion, childPostion).getUnitName());
                            intent.putExtras(bundle);
                            // Started from the activity, so unlike the group path no new-task flag
                            // is set.
                            activity.startActivity(intent);
                        }
                    });
                    return;
                }
                Intent intent = new Intent(applicationContext, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(getGroup(parentPostion).getUnitID()));
                bundle.putString("type", "Exercise");
                bundle.putString("unitName", getChild(parentPostion, childPostion).getUnitName());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable through the list, so taps on them are handled only by the
        // listener set on each child row.
        return false;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_into)
        ImageView ivInto;
        @BindView(R.id.tv_keyword)
        TextView tvKeyword;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ChildViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.line_top)
        View lineTop;
        @BindView(R.id.line_bottom)
        View lineBottom;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
