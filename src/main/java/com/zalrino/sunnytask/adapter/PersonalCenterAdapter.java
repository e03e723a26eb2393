/*
 * Shows a fixed personal-center menu of four rows. Each row's icon and title are chosen by
 * position, and a tap on a row starts the matching activity with FLAG_ACTIVITY_NEW_TASK. The tag
 * string given at construction picks the row background selector, and "slidMenu" gets the
 * side-menu style.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.CallWeActivity;
import com.zalrino.sunnytask.activity.FeedBackActivity;
import com.zalrino.sunnytask.activity.TeachersInfoActivity;
import com.zalrino.sunnytask.activity.UserManageActivity;

import java.util.List;

public class PersonalCenterAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * One holder field shared by all rows and reassigned on each getView call; only its value
     * within the current call matters.
     */
    PersonHold personHold;
    private String tagString;
    List<String> titleList;

    public PersonalCenterAdapter(Context context, List<String> titleList,String tag) {
        super();
        this.context = context;
        this.titleList = titleList;
        this.tagString = tag;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Always reports four rows, whatever titleList holds, so positions run only from 0 to 3.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.s_item_person_center, null);
            personHold = new PersonHold();

            personHold.img = (ImageView) convertView.findViewById(R.id.lvitem_img);
            personHold.title = (TextView) convertView.findViewById(R.id.lv_title);
            personHold.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

            // The background is set only when a row is first inflated; tagString never changes, so
            // recycled rows already have the right selector.
            if(tagString != null && "slidMenu".equals(tagString)){
                personHold.rl_item.setBackgroundResource(R.drawable.bg_slidemenu_lv_item_selector);
            }else{
                personHold.rl_item.setBackgroundResource(R.drawable.bg_lv_item_selector);
            }

            convertView.setTag(personHold);
        } else {
            personHold = (PersonHold) convertView.getTag();
        }

        // Icon and title are set on every bind because a recycled row may have shown a different
        // position.
        if (position == 0) {
            personHold.img.setBackgroundResource(R.drawable.usermanage);
            personHold.title.setText("账号管理");
        } else if (position == 1) {
            personHold.img.setBackgroundResource(R.drawable.tea_info);
            personHold.title.setText("教师信息");
        } else if (position == 2) {
            personHold.img.setBackgroundResource(R.drawable.callwe);
            personHold.title.setText("联系客服");
        } else if (position == 3) {
            personHold.img.setBackgroundResource(R.drawable.feedback);
            personHold.title.setText("建议反馈");
        } else if (position == 4) {
            personHold.img.setBackgroundResource(R.drawable.my_record);
            personHold.title.setText("我的配音");
        }

        // The click target is chosen by the same position mapping as the titles above: 0 account,
        // 1 teacher info, 2 customer service, 3 feedback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Intent intent2 = new Intent(context, UserManageActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context
                    // that is not an Activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                } else if (position == 1) {
                    Intent intent2 = new Intent(context, TeachersInfoActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                } else if (position == 2) {
                    Intent intent2 = new Intent(context, CallWeActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                } else if(position == 3) {
                    Intent intent2 = new Intent(context, FeedBackActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views and is kept in the row's tag for reuse.
     */
    public class PersonHold {
        public ImageView img;
        public TextView title,content;

        public RelativeLayout rl_item;
    }

}
