/*
 * Lists TaskGradeBean entries as text rows in a popup list and highlights the entry whose
 * isCurrent flag is "1". setData swaps in the list and refreshes it. getView reuses rows through a
 * KingSoftInfo holder kept in the view tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.TaskGradeBean;

import java.util.ArrayList;

public class ERRTaskPopItemAdpater extends ZalriNoSoftAdapter {

	private Context context;

	private LayoutInflater listContainer; // 视图容器
	private ArrayList<TaskGradeBean> data;

	public ERRTaskPopItemAdpater(Context tcontext) {
		context = tcontext;
		this.listContainer = LayoutInflater.from(context);
	}


	public void setData(ArrayList<TaskGradeBean> info) {
		// A null list is ignored, so the previous data and row count stay on screen.
		if (info != null) {
			data = info;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Before any data is set, the list shows zero rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KingSoftInfo info = null;
		if (convertView == null) {
			info = new KingSoftInfo();
			convertView = listContainer.inflate(R.layout.item_gradelist, null);
			info.tv_content = (TextView) convertView.findViewById(R.id.tv_data);
			convertView.setTag(info);
		} else {
			info = (KingSoftInfo) convertView.getTag();
		}

		TaskGradeBean bean = data.get(position);

		if (null != bean) {
			info.tv_content.setText(bean.getName());
			// Both branches set a colour because recycled rows keep the last one. For example,
			// isCurrent "1" gets bg_title, while "0" or null gets black_676767.
			if ("1".equals(bean.getIsCurrent())){
				info.tv_content.setTextColor(context.getResources().getColor(R.color.bg_title));
			}else {
				info.tv_content.setTextColor(context.getResources().getColor(R.color.black_676767));
			}
		}
		return convertView;
	}

	public final class KingSoftInfo {
		private TextView tv_content;
		private SimpleDraweeView img_connect;
	}
}
