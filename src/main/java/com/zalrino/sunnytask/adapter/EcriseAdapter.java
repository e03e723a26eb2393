/*
 * Renders a tree of units and questions in a ListView, with TreeListViewAdapter supplying the
 * nodes and mInflater. Level-0 nodes are unit headers coloured by book name and showing a
 * selected-question count. Level-1 nodes are question rows that open TaskDetailActivity when
 * tapped, and level-2 nodes get no content changes. Rows are recycled through a ViewHolder stored
 * in the view tag, and the adapter keeps maps of created row views and of unit nodes by unit id.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.widgets.Node;

import java.util.HashMap;
import java.util.List;

public class EcriseAdapter<T> extends TreeListViewAdapter<T> {

    private Context context;

    /**
     * Holds each newly inflated row under the tag passed to getConvertView. Recycled rows are not
     * added again, and a repeated tag replaces the earlier view.
     */
    HashMap<String, View> hashMap=new HashMap<String, View>();
    /**
     * Unit nodes keyed by unit id, filled as level-0 rows are bound; binding the same unit again
     * overwrites its entry.
     */
    HashMap<String,Node> hashMap2=new HashMap<String,Node>();
    private String bookNameString;

    public EcriseAdapter(String bookName, ListView tree, Context context, List<T> datas,
                         int defaultExpandLevel, Handler handler, String editionID) throws IllegalArgumentException,
            IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel, editionID);
        this.context = context;
        this.bookNameString = bookName;
    }


    public void updateList() {
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }
    private class ViewHolder {
        ImageView expandIco;
        TextView tilename;
        TextView numText;
        TextView questionName;
        TextView questionTimes;

        ImageView icoSeclect;
        RelativeLayout itemLayout;
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent,String converViewTag) {
        final EcriseAdapter<T>.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.expandIco = (ImageView) convertView.findViewById(R.id.id_item_icon);
            holder.tilename = (TextView) convertView.findViewById(R.id.title_name);
            holder.numText = (TextView) convertView.findViewById(R.id.num_selected);
            holder.icoSeclect = (ImageView) convertView.findViewById(R.id.ico_seclect);
            holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
            holder.questionTimes = (TextView) convertView.findViewById(R.id.question_times);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
            hashMap.put(converViewTag, convertView);
        } else {
            holder = (EcriseAdapter<T>.ViewHolder) convertView.getTag();
        }
        // Set on every bind, whatever the level, so this tag always matches the row's current
        // position.
        holder.questionTimes.setTag(position);
        if (node.getLevel() != 2) {
            holder.expandIco.setVisibility(View.VISIBLE);

            // 设置图标
            holder.expandIco.setImageResource(node.getIcon());
            if (node.getLevel() == 1) {


                // Net result for a question row: the selection icon and the question title show,
                // while the unit title, count and times stay invisible. The name first set on
                // questionName is replaced by the question title two steps later.
                holder.itemLayout.setBackgroundResource(R.drawable.bg_lv_item_selector);

                holder.icoSeclect.setVisibility(View.INVISIBLE);
                holder.questionName.setVisibility(View.INVISIBLE);
                holder.questionTimes.setVisibility(View.INVISIBLE);

                holder.tilename.setVisibility(View.VISIBLE);
                holder.tilename.setTextColor(Color.GRAY);
                holder.tilename.setText(node.getName());

                holder.numText.setVisibility(View.INVISIBLE);

                holder.icoSeclect.setVisibility(View.VISIBLE);
                holder.numText.setVisibility(View.INVISIBLE);
                holder.questionName.setVisibility(View.VISIBLE);
                holder.tilename.setVisibility(View.INVISIBLE);

                holder.questionName.setText(node.getName());

                holder.questionName.setText(node.getQuestionInfo().getQuestionTitle());

                // The listener uses the node passed to onClick, not the node bound here, so the
                // detail screen opens for the tapped question. For example, tapping a question
                // whose id is "42" sends id "42" with type "GetQuestionInfo".
                setOnTreeNodeClickListener(new OnTreeNodeClickListener() {


                    @Override
                    public void onClick(Node node, int position) {
                        Intent intent = new Intent(mContext, TaskDetailActivity.class);
                        intent.putExtra("id", node.getQuestionInfo().getQuestionID());
                        intent.putExtra("type", "GetQuestionInfo");
                        Log.i("id", node.getQuestionInfo().getQuestionID());
                        context.startActivity(intent);
                    }
                });

            } else if (node.getLevel() == 0) {
                hashMap2.put(node.getUnitInfoBean().getUnitId(),node);

                // Only these two book names set a colour; any other name leaves the background as
                // it was.
                if(bookNameString.equals("活动手册")){
                    holder.itemLayout.setBackgroundResource(R.color.s_green_94d125);

                }else if(bookNameString.equals("评价手册")){
                    holder.itemLayout.setBackgroundResource(R.color.s_yellow_94d125);
                }

                holder.icoSeclect.setVisibility(View.INVISIBLE);
                holder.questionName.setVisibility(View.INVISIBLE);
                holder.questionTimes.setVisibility(View.INVISIBLE);

                holder.tilename.setVisibility(View.VISIBLE);
                holder.tilename.setTextColor(Color.WHITE);
                holder.tilename.setText(node.getUnitInfoBean().getUnitName());

                // A count of 3 shows "已选3题". A count of 0 hides the label, so a recycled row shows
                // no stale count.
                if(node.getUnitInfoBean().getNumSelected()==0){
                    holder.numText.setVisibility(View.INVISIBLE);
                }else{
                    holder.numText.setVisibility(View.VISIBLE);
                    holder.numText.setText("已选" + node.getUnitInfoBean().getNumSelected() + "题");
                }
            }
        }

        return convertView;
    }

}
