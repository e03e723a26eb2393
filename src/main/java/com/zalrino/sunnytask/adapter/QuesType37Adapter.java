/*
 * Shows plain option strings, one TextView per entry, with cells recycled through a ViewHolder
 * tag; setData swaps the array and asks the attached view to redraw.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.sunnytaskstu.R;

public class QuesType37Adapter extends LisSpeakingBaseAdapter {

	private String[] selections;
	private LayoutInflater mInflater;

	public QuesType37Adapter(Context context, String[] selections) {
		super();
		this.selections = selections;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] selections) {
		// A null array is ignored, so the adapter keeps showing the previous options.
		if (selections != null) {
			this.selections = selections;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return selections != null ? selections.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return selections != null ? selections[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hoder = null;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_adpter_layout_m37, parent, false);
			hoder.select = ((TextView) convertView.findViewById(R.id.tv_content));

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		// String concatenation turns a null element into the text "null" instead of throwing.
		hoder.select.setText("" + selections[position]);
		return convertView;
	}

	private class ViewHolder {
		public TextView select;
	}

}
